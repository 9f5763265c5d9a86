/*
 * Chat server stand-in.
 *
 * It stands in for the messenger's own chat server: the TCP service (with its optional UDP
 * locator on port+1) that gs.molo.moloapp.communication.CommunicationManager reaches through
 * ServerList, whose built-in 203.0.113.x entries are placeholders; the app is pointed at this
 * program by the server-list setting SETTING_NEW_IP_LIST. The real server cannot be had, so this
 * plain Java program (no android.*) speaks the same wire protocol, as the client code writes and
 * reads it (shared notes protocol.md §1), from memory and on loopback:
 *   - frames: a 3-byte big-endian length, then the payload, written in one piece;
 *   - the 4-byte greeting frame the client waits for after connecting;
 *   - 112 (new session) answered with [112, localId4, serverId4]; 113 (resume) answered with [113],
 *     or with [35] (reconnect afresh) when the session is unknown;
 *   - channels: 31 open (0 = fresh, otherwise the sequence number the client expects next, and
 *     the frames it missed are sent again), 32 close, 33 client gone; [34, chan, seq] asks the
 *     client to resend from seq when its numbering skips;
 *   - data frames [30, chan2, seq2, reqId2, payload], numbered 1..60000 in each direction;
 *   - keepalive: [255] is echoed, and a sequenced no-op push (reqId 0, category 0) goes out every
 *     2 s so that the client's idle check keeps it online;
 *   - requests: dispatched by their leading category bytes to a {@link RequestHandler}; the reply
 *     echoes the request id and goes out about 20 ms later (the client registers a request only
 *     after sending it). Pushes use request id 0.
 * It holds the private half of the RSA key whose public half molo.util.MoloUtils.rsaEncrypt uses
 * ({@link ServerKeys}). The requests it serves: registration and login ({@link AccountHandlers}),
 * the account's profile ({@link ProfileHandlers}), the syncs after login ({@link SyncHandlers}) and
 * friends ({@link FriendHandlers}).
 * Beside the TCP service it serves the forgotten-password web API forgetAPI.ashx over plain HTTP
 * ({@link ForgotPasswordHttp}) on {@link #httpPort()}, and there the portal's services ({@link PortalHttp});
 * partner apps' one-time passwords come from {@link PartnerHandlers}.
 *
 * SMS codes are not sent anywhere: each one is printed as "PIN for +886912345678: 123456" and
 * {@link Store#lastPin(int, long)} returns it.
 *
 * Run: java -cp target/classes molo.chatserver.ChatServer [port [bind address [HTTP port]]]
 * (defaults 19580, 127.0.0.1 and port + 2). In-process: new ChatServer().start(0) returns the
 * port (and picks a free HTTP port); httpPort(); stop().
 */
package molo.chatserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public final class ChatServer {

    public static final int DEFAULT_PORT = 19580;
    /** Sequence numbers and request ids run 1..SEQ_MAX and wrap to 1; 0 means "none". */
    static final int SEQ_MAX = 60000;
    static final long PUSH_INTERVAL_MS = 2000;
    static final long REPLY_DELAY_MS = 20;
    /** How long a session waits for its client to resume, and how long sent frames are kept. */
    static final long SESSION_KEEP_MS = 10 * 60 * 1000L;
    static final int SENT_KEEP = 2000;
    /** The sequenced no-op push: request id 0, category 0 (OfflineService.dispatchPacket ignores it). */
    static final byte[] NOOP_PUSH = {0, 0, 0};

    /** Accounts and other state that outlives a connection. */
    public final Store store = new Store();

    private final Map<String, RequestHandler> handlers = new HashMap<>();
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final Set<Connection> connections = new HashSet<>();
    private final byte[] serverId = new byte[4];
    private volatile boolean verbose = true;
    private PrivateKey privateKey;

    private ServerSocket tcp;
    private DatagramSocket udp;
    /** The UDP address each probe came from, by the session key it was answered with (voice relay). */
    private final Map<String, java.net.SocketAddress> udpByKey = new java.util.concurrent.ConcurrentHashMap<>();
    private final ForgotPasswordHttp http = new ForgotPasswordHttp(this);
    /** The HTTP port asked for; -1 = TCP port + 2 (a free one when the TCP port is picked). */
    private int httpPortWanted = -1;
    private ScheduledExecutorService loop;
    private volatile Thread loopThread;
    private volatile boolean running;

    public ChatServer() {
        store.random.nextBytes(serverId);
        AccountHandlers.register(this);
        ProfileHandlers.register(this);
        SyncHandlers.register(this);
        GroupHandlers.register(this);
        PortalHttp.register(this);
        PartnerHandlers.register(this);
        FriendHandlers.register(this);
        ChatHandlers.register(this);
        CallHandlers.register(this);
        QrHandlers.register(this);

        FileHostHttp.register(this);
        StickerHandlers.register(this);
        PlaceSearchHttp.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        final ChatServer server = new ChatServer();
        if (args.length > 2) {
            server.setHttpPort(Integer.parseInt(args[2]));
        }
        server.start(host, port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- API

    /**
     * Registers the handler of a request type, keyed by its leading category bytes joined with
     * dots ("8.1.0", "11.2", "13"). The longest registered key (up to 3 bytes) wins.
     */
    public void on(String key, RequestHandler handler) {
        handlers.put(key, handler);
    }

    /**
     * Serves the HTTP paths that start with the prefix on the stand-in's HTTP server (the longest matching
     * prefix wins); the handler runs on the HTTP thread and closes the exchange.
     */
    public void onHttp(String pathPrefix, com.sun.net.httpserver.HttpHandler handler) {
        http.route(pathPrefix, handler);
    }

    /** The port of the forgetAPI.ashx HTTP service, to be set before start (0 = a free one). */
    public void setHttpPort(int port) {
        httpPortWanted = port;
    }

    /** The port the forgetAPI.ashx HTTP service listens on (same address as TCP), or -1 when stopped. */
    public int httpPort() {
        return http.port();
    }

    /** The last SMS code issued to the phone (registration, verification or password reset), or null. */
    public String lastPin(int countryCode, long phone) {
        return store.lastPin(countryCode, phone);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. Returns the TCP port. */
    public int start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public synchronized int start(String host, int port) throws IOException {
        if (running) {
            throw new IllegalStateException("already started");
        }
        InetAddress address = InetAddress.getByName(host);
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        try {
            tcp.bind(new InetSocketAddress(address, port));
        } catch (IOException e) {
            closeQuietly(tcp);
            throw e;
        }
        int bound = tcp.getLocalPort();
        try {
            udp = new DatagramSocket(new InetSocketAddress(address, bound + 1));
        } catch (IOException e) {
            udp = null;
            log("no UDP locator on port " + (bound + 1) + " (" + e.getMessage() + "); clients fall back to TCP after 2 s");
        }
        int wanted = httpPortWanted >= 0 ? httpPortWanted : port == 0 ? 0 : bound + 2;
        try {
            http.start(new InetSocketAddress(address, wanted));
        } catch (IOException e) {
            log("HTTP port " + wanted + " unavailable (" + e.getMessage() + "), taking a free one");
            http.start(new InetSocketAddress(address, 0));
        }
        privateKey = ServerKeys.privateKey();
        loop = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "chatserver-loop");
            t.setDaemon(true);
            loopThread = t;
            return t;
        });
        running = true;
        loop.scheduleWithFixedDelay(this::tick, PUSH_INTERVAL_MS, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        thread("chatserver-accept", this::acceptLoop, false);
        if (udp != null) {
            thread("chatserver-udp", this::udpLoop, true);
        }
        log("listening on " + address.getHostAddress() + ":" + bound + " TCP"
                + (udp != null ? ", " + (bound + 1) + " UDP" : "") + ", " + http.port() + " HTTP ("
                + ForgotPasswordHttp.PATH + ")");
        return bound;
    }

    /** Told of each session that resumes (ChatHandlers: the 11,10 list of the messages its account sent). */
    java.util.function.Consumer<Session> onResume;

    /** While set, the clients' network is down: their connections are closed at once (tests drop the live ones). */
    public volatile boolean unreachable;

    public int getPort() {
        return tcp == null ? -1 : tcp.getLocalPort();
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        closeQuietly(tcp);
        if (udp != null) {
            udp.close();
        }
        http.stop();
        try {
            loop.submit(() -> {
                for (Connection c : new ArrayList<>(connections)) {
                    c.close();
                }
                connections.clear();
                sessions.clear();
            }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            log("stop: " + e);
        }
        loop.shutdownNow();
        try {
            loop.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("stopped");
    }

    /** Runs the task on the loop thread and returns its result (for tests and tools). */
    public <T> T call(Callable<T> task) throws Exception {
        if (Thread.currentThread() == loopThread) {
            return task.call();
        }
        return loop.submit(task).get(10, TimeUnit.SECONDS);
    }

    /** A snapshot of the sessions, live or waiting for a resume. */
    public List<Session> sessions() throws Exception {
        return call(() -> new ArrayList<>(sessions.values()));
    }

    /**
     * Sends a push [reqId 0][payload] to the session on its main channel, numbered like every
     * data frame. A session that is away gets it when it resumes.
     */
    public void push(final Session session, final byte[] payload) {
        execute(() -> {
            Session.Channel ch = mainChannel(session);
            if (ch == null) {
                log(session + ": no open channel, push dropped");
                return;
            }
            sendData(session, ch, concat(new byte[] {0, 0}, payload));
        });
    }

    /** Sends a numbered body (no request id) on one channel of the session, if it has it open. */
    void sendOn(final Session session, final int channel, final byte[] body) {
        execute(() -> {
            Session.Channel ch = session.channels.get(channel);
            if (ch != null) {
                sendData(session, ch, body);
            }
        });
    }

    /** The UDP address the session's client probed from, or null. */
    java.net.SocketAddress udpAddress(Session session) {
        return udpByKey.get(Wire.hex(session.sessionKey));
    }

    /** Sends a datagram from the UDP port (voice relay). */
    void sendUdp(byte[] datagram, java.net.SocketAddress to) {
        try {
            udp.send(new DatagramPacket(datagram, datagram.length, to));
        } catch (IOException e) {
            log("udp send: " + e);
        }
    }

    /** Closes the session's socket (as a network drop would); the session waits for a resume. */
    public void dropConnection(final Session session) {
        execute(() -> {
            if (session.connection != null) {
                session.connection.close();
            }
        });
    }

    /** Decrypts an RSA block made by MoloUtils.rsaEncrypt (the password blocks of §2.1). */
    public byte[] rsaDecrypt(byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(block);
    }

    public void log(String message) {
        if (verbose) {
            System.out.println("[chatserver " + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + "] " + message);
        }
    }

    // ---------------------------------------------------------------- threads

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = tcp.accept();
                if (unreachable) {
                    socket.close();
                    continue;
                }
                socket.setTcpNoDelay(true);
                final Connection c = new Connection(socket);
                execute(() -> {
                    connections.add(c);
                    log(c + ": connected, sending greeting");
                    c.send(new byte[4]);
                });
                thread("chatserver-read-" + socket.getPort(), () -> readLoop(c), true);
            } catch (IOException e) {
                if (running) {
                    log("accept: " + e);
                }
            }
        }
    }

    private void readLoop(final Connection c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] header = new byte[3];
            while (running) {
                in.readFully(header);
                int length = (header[0] & 0xFF) << 16 | (header[1] & 0xFF) << 8 | (header[2] & 0xFF);
                final byte[] frame = new byte[length];
                in.readFully(frame);
                execute(() -> onFrame(c, frame));
            }
        } catch (IOException e) {
            // socket closed by either side
        } finally {
            c.close();
            execute(() -> onClosed(c));
        }
    }

    /** UDP locator: a probe (empty, or [9] when resuming) gets [8 or 9, sessionKey6]. */
    private void udpLoop() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                int n = packet.getLength();
                if (n < 4 || readIntBE(buffer, 0) != n - 4) {
                    continue;
                }
                int type;
                if (n == 4) {
                    type = 8;
                } else if (n == 5 && buffer[4] == 9) {
                    type = 9;
                } else if (n > 23 && buffer[4] == 40) {
                    final byte[] datagram = Arrays.copyOf(buffer, n);
                    final java.net.SocketAddress from = packet.getSocketAddress();
                    execute(() -> CallHandlers.relay(this, datagram, from));
                    continue;
                } else if (buffer[4] == 101) {
                    // a call's peers keep their UDP path open with these; the relay needs none
                    continue;
                } else {
                    log("UDP from " + packet.getSocketAddress() + " ignored: " + Wire.hex(Arrays.copyOfRange(buffer, 4, n)));
                    continue;
                }
                byte[] reply = new byte[4 + 7];
                reply[3] = 7;
                reply[4] = (byte) type;
                byte[] key = new byte[6];
                store.random.nextBytes(key);
                System.arraycopy(key, 0, reply, 5, 6);
                udpByKey.put(Wire.hex(key), packet.getSocketAddress());
                udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                log("UDP probe from " + packet.getSocketAddress() + " answered [" + type + ", key " + Wire.hex(key) + "]");
            } catch (IOException e) {
                if (running) {
                    log("udp: " + e);
                }
            }
        }
    }

    /** Every 2 s: the no-op push that keeps connected clients online; forget abandoned sessions. */
    private void tick() {
        long now = System.currentTimeMillis();
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.connection != null) {
                Session.Channel ch = mainChannel(s);
                if (ch != null) {
                    sendData(s, ch, NOOP_PUSH);
                }
            } else if (now - s.lastSeen > SESSION_KEEP_MS) {
                log(s + ": not resumed, forgotten");
                it.remove();
                continue;
            }
            for (Session.Channel ch : s.channels.values()) {
                while (!ch.sent.isEmpty() && now - ch.sent.peekFirst().time > SESSION_KEEP_MS) {
                    ch.sent.removeFirst();
                }
            }
        }
    }

    // ---------------------------------------------------------------- protocol (loop thread)

    private void onFrame(Connection c, byte[] f) {
        if (f.length == 0) {
            return;
        }
        Session s = c.session;
        if (s != null) {
            s.lastSeen = System.currentTimeMillis();
        }
        switch (f[0] & 0xFF) {
            case 112:
                newSession(c, f);
                break;
            case 113:
                resume(c, f);
                break;
            case 255:
                c.send(new byte[] {(byte) 255});
                break;
            case 8:
                // The client asks for the server list after 112. The stand-in cannot know the
                // address the client sees it at, and an empty [8] would clear the client's list,
                // so the client keeps the list it has.
                break;
            case 30:
                if (s != null && f.length >= 5) {
                    onData(s, c, f);
                } else {
                    log(c + ": data frame outside a session dropped");
                }
                break;
            case 31:
                if (s != null && f.length >= 3) {
                    openChannel(s, u16(f, 1), f.length >= 5 ? u16(f, 3) : 0);
                }
                break;
            case 32:
                if (s != null && f.length >= 3) {
                    s.channels.remove(u16(f, 1));
                    log(s + ": channel " + u16(f, 1) + " closed");
                }
                break;
            case 33:
                if (s != null) {
                    log(s + ": client disconnected, session ended");
                    sessions.remove(s.localId);
                    s.connection = null;
                    c.session = null;
                }
                break;
            default:
                log(c + ": unknown frame " + Wire.hex(f));
        }
    }

    /** [112, 00 3C, sessionKey6] -> [112, localId4, serverId4]. */
    private void newSession(Connection c, byte[] f) {
        byte[] key = f.length >= 9 ? Arrays.copyOfRange(f, 3, 9) : new byte[6];
        byte[] id = new byte[4];
        int localId;
        do {
            store.random.nextBytes(id);
            localId = readIntBE(id, 0);
        } while (localId == 0 || sessions.containsKey(localId));
        Session s = new Session(id, key);
        sessions.put(s.localId, s);
        attach(c, s);
        c.send(concat(new byte[] {112}, id, serverId));
        log(s + ": new session on " + c);
    }

    /** [113, chan2, localId4, serverId4, sessionKey6] -> [113], or [35] if the session is gone. */
    private void resume(Connection c, byte[] f) {
        Session s = f.length >= 11 ? sessions.get(readIntBE(f, 3)) : null;
        if (s == null || !Arrays.equals(serverId, Arrays.copyOfRange(f, 7, 11))) {
            log(c + ": resume of an unknown session, telling the client to start afresh");
            c.send(new byte[] {35});
            return;
        }
        attach(c, s);
        c.send(new byte[] {113});
        log(s + ": resumed on " + c);
        if (onResume != null) {
            onResume.accept(s);
        }
    }

    private void attach(Connection c, Session s) {
        if (c.session != null && c.session != s && c.session.connection == c) {
            c.session.connection = null;
        }
        if (s.connection != null && s.connection != c) {
            s.connection.session = null;
            s.connection.close();
        }
        s.connection = c;
        c.session = s;
        s.lastSeen = System.currentTimeMillis();
    }

    /**
     * [31, chan2, seq2, 00 3C]. seq 0 opens the channel afresh; otherwise it is the number the
     * client expects next after a resume, and the frames from there on are sent again.
     */
    private void openChannel(Session s, int id, int expected) {
        Session.Channel ch = s.channels.get(id);
        if (expected == 0 || ch == null) {
            ch = new Session.Channel(id);
            if (expected != 0) {
                // A channel this server never numbered: continue from the client's count.
                ch.nextOut = expected;
                ch.nextIn = 0;
            }
            s.channels.put(id, ch);
            log(s + ": channel " + id + " open");
            return;
        }
        while (!ch.sent.isEmpty() && ch.sent.peekFirst().seq != expected) {
            ch.sent.removeFirst();
        }
        if (!ch.sent.isEmpty()) {
            log(s + ": channel " + id + " resumed, resending " + ch.sent.size() + " frame(s) from " + expected);
            for (Session.Channel.Sent sent : ch.sent) {
                s.connection.send(sent.frame);
            }
        } else if (expected != ch.nextOut) {
            log(s + ": channel " + id + " resumed at " + expected + ", frames up to " + ch.nextOut + " are lost");
            ch.nextOut = expected;
        } else {
            log(s + ": channel " + id + " resumed, nothing missed");
        }
    }

    /** [30, chan2, seq2, reqId2, payload]: check the numbering, then hand the request to its handler. */
    private void onData(Session s, Connection c, byte[] f) {
        int id = u16(f, 1);
        int seq = u16(f, 3);
        Session.Channel ch = s.channels.get(id);
        if (ch == null) {
            ch = new Session.Channel(id);
            ch.nextIn = 0;
            s.channels.put(id, ch);
        }
        if (seq != 0) {
            if (ch.nextIn != 0 && seq != ch.nextIn) {
                int ahead = (seq - ch.nextIn + SEQ_MAX) % SEQ_MAX;
                if (ahead < SEQ_MAX / 2) {
                    if (ch.resendAsked != ch.nextIn) {
                        ch.resendAsked = ch.nextIn;
                        log(s + ": channel " + id + " got " + seq + ", expected " + ch.nextIn + "; asking for a resend");
                        c.send(new byte[] {34, (byte) (id >> 8), (byte) id, (byte) (ch.nextIn >> 8), (byte) ch.nextIn});
                    }
                } else {
                    log(s + ": channel " + id + " duplicate " + seq + " dropped");
                }
                return;
            }
            ch.nextIn = seq % SEQ_MAX + 1;
        }
        if (f.length < 8) {
            log(s + ": short data frame " + Wire.hex(f));
            return;
        }
        int reqId = u16(f, 5);
        byte[] payload = Arrays.copyOfRange(f, 7, f.length);
        s.requestChannel = id;
        dispatch(s, id, reqId, payload);
    }

    private void dispatch(Session s, int channel, int reqId, byte[] payload) {
        for (int n = Math.min(3, payload.length); n >= 1; n--) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < n; i++) {
                key.append(i == 0 ? "" : ".").append(payload[i] & 0xFF);
            }
            RequestHandler handler = handlers.get(key.toString());
            if (handler != null) {
                log(s + ": request " + key + " #" + reqId + " " + Wire.hex(payload));
                try {
                    handler.handle(new Request(this, s, channel, reqId, payload, key.toString(), n));
                } catch (Exception e) {
                    log(s + ": request " + key + " #" + reqId + " failed: " + e);
                }
                return;
            }
        }
        log(s + ": no handler for request #" + reqId + " " + Wire.hex(payload));
    }

    /** Called by {@link Request#reply}: [reqId][payload] on the channel, a little later. */
    void sendReply(final Session s, final int channel, final int reqId, final byte[] payload) {
        try {
            loop.schedule(() -> {
                Session.Channel ch = s.channels.get(channel);
                if (ch == null) {
                    log(s + ": channel " + channel + " gone, reply #" + reqId + " dropped");
                    return;
                }
                sendData(s, ch, concat(new byte[] {(byte) (reqId >> 8), (byte) reqId}, payload));
                log(s + ": reply #" + reqId + " " + Wire.hex(payload));
            }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // stopped
        }
    }

    /** Numbers the body, keeps the frame for a resume, and sends it if the client is connected. */
    private void sendData(Session s, Session.Channel ch, byte[] body) {
        int seq = ch.nextOut;
        ch.nextOut = seq % SEQ_MAX + 1;
        byte[] frame = concat(new byte[] {30, (byte) (ch.id >> 8), (byte) ch.id, (byte) (seq >> 8), (byte) seq}, body);
        ch.sent.addLast(new Session.Channel.Sent(seq, frame));
        while (ch.sent.size() > SENT_KEEP) {
            ch.sent.removeFirst();
        }
        if (s.connection != null) {
            s.connection.send(frame);
        }
    }

    /** The channel of the session's last request if still open, else the first one opened. */
    private static Session.Channel mainChannel(Session s) {
        Session.Channel ch = s.channels.get(s.requestChannel);
        return ch != null ? ch : s.mainChannel();
    }

    private void onClosed(Connection c) {
        connections.remove(c);
        Session s = c.session;
        if (s != null && s.connection == c) {
            s.connection = null;
            s.lastSeen = System.currentTimeMillis();
            log(s + ": socket closed, session kept for a resume");
        } else {
            log(c + ": closed");
        }
    }

    // ---------------------------------------------------------------- helpers

    /** One client socket. Written only on the loop thread. */
    final class Connection {
        final Socket socket;
        private final OutputStream out;
        Session session;
        private volatile boolean closed;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Writes [length3][payload] in one piece: the client must get the header in one read. */
        void send(byte[] payload) {
            if (closed) {
                return;
            }
            byte[] frame = new byte[3 + payload.length];
            frame[0] = (byte) (payload.length >> 16);
            frame[1] = (byte) (payload.length >> 8);
            frame[2] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 3, payload.length);
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            closed = true;
            closeQuietly(socket);
        }

        @Override
        public String toString() {
            return "client " + socket.getRemoteSocketAddress();
        }
    }

    private void execute(Runnable task) {
        if (Thread.currentThread() == loopThread) {
            task.run();
            return;
        }
        try {
            loop.execute(task);
        } catch (RejectedExecutionException e) {
            // stopped
        }
    }

    private static void thread(String name, Runnable body, boolean daemon) {
        Thread t = new Thread(body, name);
        t.setDaemon(daemon);
        t.start();
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
    }

    static int readIntBE(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] r = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, r, at, p.length);
            at += p.length;
        }
        return r;
    }
}
