/*
 * Runs one length-framed TCP or TLS connection on a worker thread started by the constructor,
 * which loops over the state every 10 ms until DISCONNECT. connect moves NONE to START_CONNECT;
 * the worker then opens the socket, handshakes and checks the hostname when a server name is
 * given, opens the streams and reaches RECIVE_PACKET. Each frame is a 3-byte big-endian length
 * followed by that many bytes. init must supply the Looper first: writes run on its thread, and
 * authenticated bodies are posted back to it as DeliveryTask objects.
 */
package gs.molo.moloapp.communication.tcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gs.molo.moloapp.communication.SocketEndpoint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

public final class TcpConnection implements Runnable, HandshakeCompletedListener
{

    /**
     * Length prefix reused by every send; it is only written inside tasks run one at a time on the
     * handler's thread.
     */
    byte[] header;
    OutputStream output;
    public long lastSendTime;
    public long lastReceiveTime;
    private Handler handler;
    private PacketReceiver receiver;
    public long connectTime;
    private final int receiveBufferSize = 65536;
    /**
     * Caps each continuation read of a partly received body at 32 KiB; the first read of a body
     * asks for the whole length.
     */
    private final int readChunkSize = 32768;
    private ArrayList queue = new ArrayList();
    /**
     * Set once a 4-byte body arrives; bodies that arrive before that are consumed and not
     * delivered.
     */
    private boolean authenticated = false;
    /**
     * Null or empty selects a plain socket; otherwise TLS is used and the session is verified
     * against this name.
     */
    private String serverName;
    private final long createdTime = System.currentTimeMillis();
    /**
     * Body length decoded from the last complete header, 0 to 16777215.
     */
    private int packetLength;
    /**
     * Body buffer kept between passes while a body is only partly read; null otherwise.
     */
    private byte[] partialBuffer;
    /**
     * Bytes already read of the current header while readingHeader is true, or of the current body
     * otherwise; reset to 0 after each completes.
     */
    private int partialOffset;
    private InputStream input;
    private byte[] headerBuffer = new byte[3];

    ConnectionState state = ConnectionState.NONE;
    private boolean readingHeader;

    private Socket socket;

    public SocketEndpoint remoteAddress;

    public TcpConnection()
    {
        this.header = new byte[3];
        this.headerBuffer = new byte[3];
        this.state = ConnectionState.NONE;
        // The thread starts immediately and idles in NONE, sleeping 10 ms per pass, until connect
        // is called.
        Thread t = new Thread(this, "TcpSocketThread");
        t.start();
    }

    /**
     * DISCONNECT is final: once reached, any further transition keeps it, clears the receiver and
     * closes the socket. From other states the target is set, and for DISCONNECT the socket is
     * closed so a read blocked in run throws and the loop ends.
     */
    private void transition(ConnectionState targetState)
    {
        synchronized (this.state)
        {
            if (this.state == ConnectionState.DISCONNECT)
            {
                this.state = ConnectionState.DISCONNECT;
                this.receiver = null;
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    socket = null;
                }
            }
            else
            {
                this.state = targetState;
                System.out.println(this.createdTime + ":" + this.state.toString());
                Socket s = socket;
                if (targetState == ConnectionState.DISCONNECT && s != null)
                {
                    try
                    {
                        s.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    final static void logBytes(byte[] buffer)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer)
        {
            sb.append((int) (b) & 0xff);
            sb.append(",");
        }
    }

    /**
     * Usable from any thread; the worker stops on its next state check or when its blocked read
     * fails on the closed socket, then closes the streams and clears the handler.
     */
    public final void disconnect()
    {
        transition(ConnectionState.DISCONNECT);
        System.out.println(this.createdTime + ":disConnect");
    }

    /**
     * Call before send: without a Handler, send's post throws a NullPointerException, which its
     * catch turns into a disconnect.
     */
    public final void init(Looper looper, PacketReceiver receiver)
    {
        this.handler = new Handler(looper);
        this.receiver = receiver;
    }

    public final void connect(String serverName,SocketEndpoint remoteAddress)
    {
        // Only a fresh connection connects; a repeated call, or one after disconnect, returns
        // without effect.
        if (this.state != ConnectionState.NONE)
            return;
        System.out.println(this.createdTime + ":connect");
        this.serverName = serverName;
        this.remoteAddress = remoteAddress;

        this.connectTime = System.currentTimeMillis();
        this.lastReceiveTime = this.connectTime;
        this.lastSendTime = this.connectTime;
        // 此時進入執行緒開始連線

        transition(ConnectionState.START_CONNECT);
    }

    /**
     * Returns at once; the frame is written later on the handler's thread. Null data, or data sent
     * before RECIVE_PACKET is reached, is dropped, not queued.
     */
    public final void send(final byte[] data)
    {
        try
        {
            handler.post(new Runnable()
            {
                public final void run()
                {
                    try
                    {
                        if (data != null)
                        {
                            if (state == ConnectionState.RECIVE_PACKET)
                            {
                                logBytes(data);
                                // Only the low 24 bits of the length fit the header; for 300 bytes
                                // it is 0x00, 0x01, 0x2C.
                                int len = data.length;
                                header[0] = (byte) ((len >> 16) & 0xff);
                                header[1] = (byte) ((len >> 8) & 0xff);
                                header[2] = (byte) (len & 0xff);
                                output.write(header);
                                output.write(data);
                                output.flush();
                                lastSendTime = System.currentTimeMillis();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failed write ends the connection.
                        transition(ConnectionState.DISCONNECT);
                        System.out.println(e.toString());
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Reached when the post itself fails, as when init was never called or the handler was
            // cleared after disconnect.
            e.printStackTrace();
            transition(ConnectionState.DISCONNECT);
        }
    }

    public final boolean isAuthenticated()
    {
        // True only while frames are being received and the 4-byte authentication body has
        // arrived.
        return ((this.state == ConnectionState.RECIVE_PACKET) && this.authenticated);
    }

    /**
     * Called by the TLS socket once startHandshake succeeds, so the worker opens the streams on
     * its next pass. A failed hostname check still ends in DISCONNECT whichever runs first, since
     * the worker's catch sets it and transition never leaves it.
     */
    public final void handshakeCompleted(HandshakeCompletedEvent event)
    {
        transition(ConnectionState.CONNECT_SUCCESS);
        System.out.println(this.createdTime + ":handshakeCompleted");
    }

    public final void run()
    {
        int b;
        int read;

        while (this.state != ConnectionState.DISCONNECT)
        {
            switch (this.state)
            {
                case NONE:
                    break;

                case START_CONNECT:
                    try
                    {
                        System.out.println("建立連線" + this.remoteAddress.toString());
                        SocketFactory socketFactory;
                        if (TextUtils.isEmpty(this.serverName))
                        {
                            socketFactory = SocketFactory.getDefault();
                        }
                        else
                        {
                            SSLContext ctx = SSLContext.getInstance("TLS");
                            ctx.init(null, null, new SecureRandom());
                            socketFactory = ctx.getSocketFactory();
                        }

                        this.socket = socketFactory.createSocket();
                        this.socket.setReceiveBufferSize(receiveBufferSize);
                        // Blocks until the TCP connection is made or fails, with no timeout given.
                        this.socket.connect(this.remoteAddress);

                        this.readingHeader = true;
                    }
                    catch (Exception e)
                    {

                        System.out.println(e.toString());
                        transition(ConnectionState.DISCONNECT);
                    }
                    // Also runs after a failure above, but the DISCONNECT already set stays, so
                    // the loop exits instead of waiting for a connection.
                    transition(ConnectionState.WAIT_CONNECT);
                    break;
                case WAIT_CONNECT:
                    if (this.socket.isConnected())
                    {
                        try
                        {
                            // 未指定伺服器名稱時使用一般連線，不進行 SSL 握手。
                            if (TextUtils.isEmpty(this.serverName))
                            {
                                transition(ConnectionState.CONNECT_SUCCESS);
                            }
                            else
                            {
                                // No case handles WAIT_HANDSHAKE, so if the callback has not fired
                                // yet the worker just sleeps there until it does.
                                transition(ConnectionState.WAIT_HANDSHAKE);
                                ((SSLSocket) this.socket).addHandshakeCompletedListener(this);
                                ((SSLSocket) this.socket).startHandshake();
                                // The session is matched against serverName with the default
                                // hostname verifier; a mismatch throws and the catch disconnects.
                                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.serverName,
                                        ((SSLSocket) this.socket).getSession()))
                                {
                                    throw new SSLPeerUnverifiedException(this.serverName);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            System.out.println(e.toString());
                            transition(ConnectionState.DISCONNECT);
                        }
                    }
                    break;
                case CONNECT_SUCCESS:
                    try
                    {
                        // Streams are fetched once per connection; if either call throws, the
                        // state stays CONNECT_SUCCESS and the next pass tries again.
                        if (this.input == null)
                            this.input = this.socket.getInputStream();

                        if (this.output == null)
                            this.output = this.socket.getOutputStream();

                        transition(ConnectionState.RECIVE_PACKET);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case RECIVE_PACKET:
                    try
                    {
                        if (this.readingHeader)
                        {
                            // A short read of fewer than 3 bytes is kept as a partial header and
                            // completed by later reads.
                            b = this.input.read(this.headerBuffer, this.partialOffset, this.headerBuffer.length - this.partialOffset);

                            // On end of stream (-1) the peer has closed, so the connection is torn
                            // down.
                            if (b != -1)
                            {
                                this.partialOffset += b;
                                if (this.partialOffset == this.headerBuffer.length)
                                {
                                    // Big-endian: header bytes 0x00, 0x01, 0x2C give a 300-byte
                                    // body.
                                    this.packetLength = ((this.headerBuffer[0] & 0xff) << 16)
                                            | ((this.headerBuffer[1] & 0xff) << 8)
                                            | (this.headerBuffer[2] & 0xff);
                                    this.partialOffset = 0;
                                    this.readingHeader = false;
                                }
                            }
                            else
                            {
                                transition(ConnectionState.DISCONNECT);
                            }

                        }
                        else
                        {
                            byte[] buffer;

                            // First read of a body: a length of 0 gives an empty buffer, a read of
                            // 0 and an immediately complete packet.
                            if (this.partialBuffer == null)
                            {
                                buffer = new byte[this.packetLength];
                                read = this.input.read(buffer);
                            }
                            else
                            {
                                buffer = this.partialBuffer;
                                this.partialBuffer = null;
                                // Continuation: for a 100000-byte body whose first read returned
                                // 65536, this asks for min(32768, 34464) = 32768 bytes at offset
                                // 65536.
                                read = this.input.read(buffer, this.partialOffset, Math.min(this.readChunkSize, this.packetLength - this.partialOffset));
                            }

                            if (read != -1)
                            {
                                if (this.partialOffset + read < this.packetLength)
                                {
                                    // packet not complete yet, keep reading without waiting.
                                    this.partialBuffer = buffer;
                                    this.partialOffset += read;
                                    continue;
                                }

                                this.lastReceiveTime = System.currentTimeMillis();
                                logBytes(buffer);

                                // Until authenticated, each complete body is consumed here: one of
                                // exactly 4 bytes sets the flag and is not itself delivered, and
                                // any other is dropped.
                                if (!this.authenticated)
                                {
                                    if (buffer.length == 4)
                                        this.authenticated = true;
                                }
                                else
                                {
                                    // deliver message from socket buffer to caller thread buffer.
                                    handler.post(new DeliveryTask(this.receiver, buffer));
                                }

                                this.partialOffset = 0;

                                // ready for next packet.
                                this.readingHeader = true;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any read failure, including one caused by disconnect closing the socket,
                        // ends the loop.
                        transition(ConnectionState.DISCONNECT);
                    }
                    break;
            }
            try
            {
                // Every pass sleeps 10 ms except when a body is still incomplete, which loops back
                // at once through continue.
                Thread.sleep(10);
            }
            catch (Exception e)
            {
            }
        }

        if (this.input != null)
        {
            try
            {
                this.input.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            this.input = null;
        }

        if (this.output != null)
        {
            try
            {
                this.output.close();
            }
            catch (Exception e)
            {
                System.out.println(e.toString());
            }
            this.output = null;
        }

        if (this.socket != null)
        {
            try
            {
                this.socket.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            this.socket = null;
        }

        if (this.handler != null)
        {
            // Drops posted tasks not yet run, such as pending sends and DeliveryTask deliveries,
            // so none runs after shutdown.
            this.handler.removeCallbacksAndMessages(null);
        }

        // With the handler gone, a later send fails in its outer catch and only repeats the final
        // DISCONNECT.
        this.handler = null;
        this.receiver = null;

        System.out.println(this.createdTime + ":die");
    }
}
