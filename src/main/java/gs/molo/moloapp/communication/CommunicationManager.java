/*
 * Keeps a client connected to a server over TCP, and uses UDP both to find a server endpoint and
 * to exchange data directly with peers. The constructor starts two HandlerThreads whose loopers
 * carry UDP and TCP receive callbacks, then a worker thread that runs run(). That method is a 100
 * ms polling state machine: CONNECT_UDP_SEND, CONNECT_UDP_WAIT, CONNECT_START,
 * CONNECT_WAIT_CONNECT, CONNECT_CONNECT_SUCCESS, CONNECT_WAIT_SN, ONLINE. handleUdpMessage and
 * handleTcpPacket read incoming frames by their first byte and update the state, server list,
 * channel map and per-peer session tables, which run() then reads to send keepalives and probes.
 * Callers start a session with connect(), and register channels with addChannel only once a TCP
 * connection exists.
 */
package gs.molo.moloapp.communication;

import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import gs.molo.moloapp.communication.tcp.PacketReceiver;
import gs.molo.moloapp.communication.tcp.TcpConnection;
import gs.molo.moloapp.communication.udp.MessageListener;
import gs.molo.moloapp.communication.udp.UdpMessage;
import gs.molo.moloapp.communication.udp.UdpClient;
import gs.molo.moloapp.os.TimeUtils;
import gs.molo.moloapp.log.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import molo.appr.OfflineService;
import molo.appr.R;

/**
 * One instance is shared between the worker thread and the receive callbacks. State changes go
 * through setState/getState, and the activity and backoff fields go through stateLock.
 */
public final class CommunicationManager
  implements Runnable
{
  /**
   * Null until run() first reaches CONNECT_START. Each CONNECT_START disconnects and replaces it,
   * and checkConnectionTimeout sets it back to null.
   */
  TcpConnection tcpConnection;
  private UdpClient udpSocket;
  private MessageListener udpListener;
  private PacketReceiver tcpListener;
  /**
   * Raw map from channel id (the int read by bytesToShort) to PacketChannel. Several paths lock on
   * the map itself before changing it.
   */
  HashMap channels;
  /**
   * Server endpoints built from 6-byte entries. A TCP type-8 packet or a long UDP type-8 reply
   * replaces the whole list, and TCP types 202/203 add to it.
   */
  ServerList addresses;
  private long lastConnectTime;
  /**
   * Six bytes taken from a server's UDP reply. It is reset to six zero bytes on each
   * CONNECT_UDP_SEND and appended at the end of both the login and the resume frames.
   */
  byte[] sessionKey;
  /**
   * Filled only by the TCP type-112 login reply. handlePeerCommand compares it with the target id
   * of incoming peer frames, and the peer-list handlers use it to skip our own entry.
   */
  int localId;
  byte[] localIdBytes;
  byte[] serverIdBytes;
  /**
   * Set when the manager becomes active and on each in-order data packet. checkConnectionTimeout
   * measures silence from it.
   */
  long lastReceiveTime;
  /**
   * Silence limits used by checkConnectionTimeout: 30 minutes while longIdle is set, 5 seconds
   * otherwise.
   */
  private final int LONG_IDLE_MS = 1800000;
  private final int SHORT_IDLE_MS = 5000;
  private final int MAX_RETRY_COUNT = 15;
  private final int SEND_BURST = 2;
  private final int PEER_TIMEOUT_MS = 60000;
  private final boolean USE_UDP = true;
  /**
   * Incremented once per CONNECT_START. Above 15 it forces a timeout check. Login, resume,
   * connect() and setActive(true) reset it to zero.
   */
  int retryCount;
  ConnectionListener listener;
  private ConnectState state = ConnectState.OFFLINE;
  private final int MAX_BACKOFF_MS = 60000;
  private final boolean autoReconnect = true;
  private final String emptyKey = "";
  /**
   * A single 0xFF byte, sent every 5 seconds while ONLINE and healthy.
   */
  private final byte[] KEEPALIVE_PACKET = { -1 };

  /**
   * While true, setLongIdle stores true whatever it is given.
   */
  private boolean longIdlePinned = false;

  /**
   * Chooses the idle limit, and whether a timeout retries with backoff or waits a full day.
   */
  private boolean longIdle = false;

  /**
   * The resume frame (type 113) carries this channel's id, so it must be set before a resume
   * attempt.
   */
  private PacketChannel currentChannel;

  /**
   * While false, run() does nothing but sleep until nextRetryTime has passed.
   */
  private boolean active = false;

  private Object stateLock = new Object();

  /**
   * Wall-clock time at which run() sets itself active again. The initial 0 means the first loop
   * turn becomes active at once.
   */
  private long nextRetryTime = 0L;

  /**
   * Doubled on each long-idle timeout, with a floor of 60000. Starting from 0, successive waits
   * are 60 s, 120 s, 240 s, and so on. sendToChannel resets it to 0.
   */
  private long backoffMs = 0L;
  /**
   * Time of the last switch to active. checkConnectionTimeout gives the connection a 15-second
   * grace period after it.
   */
  private long lastActiveTime;
  /**
   * When the state has not been ONLINE for this long since lastConnectTime, the listener hears
   * once that the network is offline.
   */
  private int offlineTimeoutMs;
  /**
   * Starts true, so no offline callback fires before connect() clears it. When ONLINE is reached
   * while it is true, the listener is told the network is back.
   */
  private boolean notifiedOffline;
  private HandlerThread udpThread;
  private HandlerThread tcpThread;
  /**
   * Time the current connect step began, also the time of the last keepalive while ONLINE. Each
   * waiting state measures its own timeout from it.
   */
  long stateTime;
  /**
   * Set by connect(), so the next handshake sends a fresh login (112). Cleared by a successful
   * login, so later cycles send a resume (113) instead.
   */
  boolean reconnecting;
  /**
   * TCP endpoint derived from the address a UDP reply came from. Cleared on each CONNECT_UDP_SEND,
   * and preferred over a random server in CONNECT_START.
   */
  SocketEndpoint udpEndpoint;
  /**
   * True once a server has answered over UDP. sendToPeer and the peer keepalive loop send nothing
   * until it is set.
   */
  boolean udpReady;

  /**
   * The order of steps matters here. Each HandlerThread is started before its looper is taken, and
   * the adapters exist before the UDP client is attached. The worker thread starts last, because
   * run() immediately reads channels and addresses.
   */
  public CommunicationManager(IpAddress[] servers)
  {
    this.lastActiveTime = 0L;

    this.offlineTimeoutMs = 5000;
    this.notifiedOffline = true;

    // Asks java.net lookups to prefer IPv4. The UDP reply handling builds a dotted address from
    // the first four address bytes.
    System.setProperty("java.net.preferIPv6Addresses", "false");

    this.udpThread = new HandlerThread("UdpReceiveHandlerThread");
    this.udpThread.start();
    this.tcpThread = new HandlerThread("TcpReceiveHandlerThread");
    this.tcpThread.start();
    // The initial OFFLINE state keeps run() idle in its default branch until connect() is called.
    setState(ConnectState.OFFLINE);
    this.udpSocket = new UdpClient();
    this.udpListener = new ConnectionEventAdapter(this);
    this.tcpListener = new ReceiveAdapter(this);
    this.udpSocket.attachLooper(this.udpThread.getLooper(), this.udpListener);
    this.udpSocket.start2();
    this.channels = new HashMap();
    this.addresses = new ServerList(servers);
    // This worker thread never leaves run(), so it lives as long as the process.
    new Thread(this).start();
  }

  /**
   * Dispatches a received datagram on its first byte, read as unsigned (0–255). An empty or
   * missing payload is ignored.
   */
  final void handleUdpMessage(UdpMessage message)
  {
    byte[] data = message.payload;
    if (data == null || data.length == 0) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    for (byte b : data) {
      builder.append(b & 0xFF);
      builder.append(",");
    }
    new StringBuilder().append("").append(":").append(builder.toString());

    switch (data[0] & 0xFF)
    {
    // Server reply carrying a 6-byte session key at offset 1, optionally followed by server
    // entries. udpReady is set on any such reply, but the key, endpoint and list are taken only
    // while waiting in CONNECT_UDP_WAIT.
    case 8:
      if (data.length < 7) break;
      System.out.println("");
      this.udpReady = true;
      if (getState() == ConnectState.CONNECT_UDP_WAIT) {
        // The helper takes a start and a length, as its calls elsewhere show; for example,
        // (packet, 5, packet.length - 5) copies the rest of a packet. So this copies the six bytes
        // at offsets 1 to 6.
        this.sessionKey = ByteUtils.copyOfRange(data, 1, 6);
        try {
          byte[] address = message.address.getAddress().getAddress();
          if (address != null) {
            String ip = (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + (address[2] & 0xFF)
                + "." + (address[3] & 0xFF);
            System.out.println("UDP_IP:" + ip);
            // the TCP port is one below the port the UDP reply came from
            this.udpEndpoint = SocketEndpoint.ofHostAndPort(ip, message.address.getPort() - 1);
          }
        } catch (Exception e) {
          // without a reply address the server list is used
        }
        // Entries are 6 bytes each, starting after the 7-byte header, and a trailing partial entry
        // is dropped. With a 20-byte reply, entries start at 7 and 13; then 19 + 6 > 20 ends the
        // loop, so byte 19 is ignored.
        if (data.length > 7) {
          this.addresses.clear();
          for (int i = 7; i + 6 <= data.length; i += 6) {
            this.addresses.add(ByteUtils.copyOfRange(data, i, 6));
          }
          Log.i("serverIP", "====start====");
          for (int i = 0; i < this.addresses.size(); i++) {
            Log.i("serverIP", this.addresses.get(i).toString());
          }
          Log.i("serverIP", "====end====");
        }
        this.stateTime = System.currentTimeMillis();
        setState(ConnectState.CONNECT_START);
      }
      break;
    // Unlike type 8, this reply never replaces the server list, and it keeps the first session key
    // seen since the last UDP reset.
    case 9:
      if (data.length < 7) break;
      System.out.println("");
      if (!this.udpReady) {
        this.sessionKey = ByteUtils.copyOfRange(data, 1, 6);
        this.udpReady = true;
      }
      if (getState() == ConnectState.CONNECT_UDP_WAIT) {
        try {
          byte[] address = message.address.getAddress().getAddress();
          if (address != null) {
            String ip = (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + (address[2] & 0xFF)
                + "." + (address[3] & 0xFF);
            System.out.println("UDP_IP:" + ip);
            // the TCP port is one below the port the UDP reply came from
            this.udpEndpoint = SocketEndpoint.ofHostAndPort(ip, message.address.getPort() - 1);
          }
        } catch (Exception e) {
          // without a reply address the server list is used
        }
        setState(ConnectState.CONNECT_START);
      }
      break;
    // A peer frame relayed over UDP, handled exactly like the TCP form.
    case 40:
      handlePeerCommand(data);
      break;
    // Layout: type, 2-byte channel id, 4-byte packet id, 4-byte peer id. run() builds its probes
    // as type 101, channel id, packet id, then its own id, so the id read here is the sender's. A
    // missing channel, packet or session leaves session null, and the message is dropped.
    case 101:
    {
      // a peer acknowledged our UDP probe
      if (data.length < 11) break;
      int channelId = ByteUtils.bytesToShort(data[1], data[2]);
      int packetId = ByteUtils.bytesToInt(data[3], data[4], data[5], data[6]);
      int peerId = ByteUtils.bytesToInt(data[7], data[8], data[9], data[10]);
      PacketChannel channel = (PacketChannel)this.channels.get(channelId);
      SessionState session;
      if (channel == null) {
        session = null;
      } else {
        Packet packet = (Packet)channel.requests.get(packetId);
        if (packet == null) {
          session = null;
        } else {
          session = (SessionState)packet.attributes.get(peerId);
        }
      }
      if (session != null) {
        session.connected = true;
      }
      break;
    }
    default:
      break;
    }
  }

  /**
   * Dispatches a TCP frame on its unsigned first byte. Type 30 carries channel data, 31 to 35 are
   * channel and session control, 112/113 answer login and resume, 202/203 add servers, and 255 is
   * the server's keepalive.
   */
  final void handleTcpPacket(byte[] packet)
  {
    if (packet == null || packet.length == 0) {
      return;
    }
    switch (packet[0] & 0xFF)
    {
    // Replaces the server list with 6-byte entries starting at offset 1. A 13-byte packet yields
    // entries at offsets 1 and 7.
    case 8:
    {
      this.addresses.clear();
      for (int i = 1; i + 6 <= packet.length; i += 6) {
        this.addresses.add(ByteUtils.copyOfRange(packet, i, 6));
      }
      Log.i("serverIP", "====start====");
      for (int i = 0; i < this.addresses.size(); i++) {
        Log.i("serverIP", this.addresses.get(i).toString());
      }
      Log.i("serverIP", "====end====");
      break;
    }
    // Layout: 30, 2-byte channel id, 2-byte sequence, body. Sequence 0 is delivered at once. Any
    // other sequence is accepted only if it equals the channel's expected ackNo.
    case 30:
    {
      if (packet.length < 5) break;
      int channelId = ByteUtils.bytesToShort(packet[1], packet[2]);
      int sequence = ByteUtils.bytesToShort(packet[3], packet[4]);
      byte[] body = ByteUtils.copyOfRange(packet, 5, packet.length - 5);
      synchronized (this.channels) {
        if (this.channels.containsKey(channelId)) {
          PacketChannel channel = (PacketChannel)this.channels.get(channelId);
          if (sequence == 0) {
            try {
              channel.onPacketSent(body);
            } catch (Exception e) {
              AppLog.logError(e);
            }
          } else if (channel.ackNo == sequence) {
            // Keeps ackNo in the range 1 to 60000: 5 becomes 6, and 60000 wraps to 60000 % 60000 +
            // 1 = 1. It never returns to 0, which marks unsequenced packets.
            channel.ackNo = channel.ackNo % 60000 + 1;
            // A body beginning with 0xFF is a server command that updates the peer tables; any
            // other body goes to the channel.
            if (body.length > 0 && body[0] == -1) {
              System.out.println("recv:255");
              if (body.length > 1) {
                // The command is the body without its 0xFF marker, so command[0] is the command
                // type.
                byte[] command = ByteUtils.copyOfRange(body, 1, body.length - 1);
                switch (command[0] & 0xFF)
                {
                // Layout: command type, one byte, a 2-byte count, then count 16-byte peer records
                // from offset 4, a 4-byte packet id, and the packet name. With count 2, records
                // start at 4 and 20, the id sits at 36–39, the name starts at 40, and the minimum
                // length is 2*16+8 = 40.
                case 51:
                {
                  // full list of peers for a packet
                  if (command.length < 4) break;
                  int count = ByteUtils.bytesToShort(command[2], command[3]);
                  if (count < 0 || command.length < count * 16 + 8) break;
                  byte[] idBytes = ByteUtils.copyOfRange(command, count * 16 + 4, 4);
                  int packetId = ByteUtils.bytesToInt(idBytes[0], idBytes[1], idBytes[2], idBytes[3]);
                  Packet localPacket = (Packet)channel.requests.get(packetId);
                  if (localPacket == null) {
                    // An unknown packet id creates a Packet whose data holds the raw id bytes. A
                    // known packet keeps its existing name.
                    localPacket = new Packet();
                    localPacket.data = idBytes;
                    localPacket.sequence = packetId;
                    localPacket.name = ByteUtils.bytesToString(ByteUtils.copyOfRange(command, count * 16 + 8, command.length - (count * 16 + 8)));
                  }
                  synchronized (localPacket.attributes) {
                    for (int i = 0; i < count; i++) {
                      byte[] peer = ByteUtils.copyOfRange(command, i * 16 + 4, 16);
                      int peerId = ByteUtils.bytesToInt(peer[0], peer[1], peer[2], peer[3]);
                      // Our own record is skipped, so no session ever points back at this client.
                      if (this.localId != peerId) {
                        SessionState session = (SessionState)localPacket.attributes.get(peerId);
                        if (session == null) {
                          localPacket.attributes.put(peerId, new SessionState(peer));
                        } else {
                          session.reset(peer);
                        }
                      }
                    }
                  }
                  // Re-registering under both the id and the name lets sendToPeer, which looks
                  // packets up by name, reach the same object as the id-based handlers.
                  synchronized (channel.requests) {
                    channel.requests.remove(Integer.valueOf(localPacket.sequence));
                    channel.requests.put(localPacket.sequence, localPacket);
                  }
                  synchronized (channel.replies) {
                    channel.replies.remove(localPacket.name);
                    channel.replies.put(localPacket.name, localPacket);
                  }
                  break;
                }
                // Layout: 52, 4-byte packet id, then a 16-byte peer record from offset 5 whose
                // first four bytes are the peer id, for a minimum of 21 bytes. It only affects
                // packets already known.
                case 52:
                {
                  // a single peer joined or changed
                  if (command.length < 21) break;
                  int packetId = ByteUtils.bytesToInt(command[1], command[2], command[3], command[4]);
                  int peerId = ByteUtils.bytesToInt(command[5], command[6], command[7], command[8]);
                  if (this.localId != peerId) {
                    Packet localPacket = (Packet)channel.requests.get(packetId);
                    if (localPacket != null) {
                      synchronized (localPacket.attributes) {
                        SessionState session = (SessionState)localPacket.attributes.get(peerId);
                        byte[] peer = ByteUtils.copyOfRange(command, 5, 16);
                        if (session == null) {
                          localPacket.attributes.put(peerId, new SessionState(peer));
                        } else {
                          session.reset(peer);
                        }
                      }
                    }
                  }
                  break;
                }
                // Layout: 53, 4-byte packet id, 4-byte peer id. A removed session that has a
                // callback gets disconnect() if it was alive, and its queues and addresses are
                // then released.
                case 53:
                {
                  // a peer left
                  if (command.length < 9) break;
                  int packetId = ByteUtils.bytesToInt(command[1], command[2], command[3], command[4]);
                  Packet localPacket = (Packet)channel.requests.get(packetId);
                  if (localPacket != null) {
                    int peerId = ByteUtils.bytesToInt(command[5], command[6], command[7], command[8]);
                    synchronized (localPacket.attributes) {
                      SessionState session;
                      if (localPacket.attributes.containsKey(peerId)) {
                        session = (SessionState)localPacket.attributes.remove(Integer.valueOf(peerId));
                      } else {
                        session = null;
                      }
                      if (session != null) {
                        if (session.callback != null) {
                          if (session.alive) {
                            session.callback.disconnect();
                          }
                          session.callback = null;
                        }
                        session.pending.clear();
                        session.pending = null;
                        session.localAddress = null;
                        session.remoteAddress = null;
                      }
                    }
                  }
                  break;
                }
                // Drops the packet from both the id and name maps and empties its peer table.
                case 54:
                {
                  // a packet was closed
                  if (command.length < 5) break;
                  int packetId = ByteUtils.bytesToInt(command[1], command[2], command[3], command[4]);
                  Packet localPacket = (Packet)channel.requests.get(packetId);
                  if (localPacket != null) {
                    synchronized (channel.requests) {
                      channel.requests.remove(Integer.valueOf(localPacket.sequence));
                    }
                    synchronized (channel.replies) {
                      channel.replies.remove(localPacket.name);
                    }
                    localPacket.attributes.clear();
                    localPacket.attributes = null;
                  }
                  break;
                }
                default:
                  break;
                }
              }
            } else {
              try {
                this.lastReceiveTime = System.currentTimeMillis();
                channel.onPacketSent(body);
              } catch (Exception e) {
                AppLog.logError(e);
              }
            }
          } else {
            // A sequence other than the expected one drops the packet and restarts the connect
            // cycle from the UDP step. The resume reply (113) then re-registers each channel with
            // its current ackNo.
            for (int i = 0; i < 10; i++) {
              Log.e("CommunicationManager",
                  "\u6389\u5305\u4e86\uff5e\u6389\u5305\u4e86\uff5e\uff5e\u6389\u5305\u4e86\uff5e\uff5e\uff5e\u6389\u5305\u4e86\uff5e\uff5e\uff5e");
            }
            setState(ConnectState.CONNECT_UDP_SEND);
            Log.i("Test", "");
          }
        }
      }
      break;
    }
    // Layout: 31, 2-byte channel id, reason text. The channel is removed and detached before
    // onError receives the reason.
    case 31:
    {
      if (packet.length < 3) break;
      int channelId = ByteUtils.bytesToShort(packet[1], packet[2]);
      String reason = ByteUtils.bytesToString(ByteUtils.copyOfRange(packet, 3, packet.length - 3));
      if (this.channels.containsKey(channelId)) {
        PacketChannel channel = (PacketChannel)this.channels.remove(Integer.valueOf(channelId));
        if (channel != null) {
          channel.detach();
          channel.onError(reason);
        }
      }
      System.out.println("" + channelId);
      break;
    }
    case 32:
    {
      if (packet.length < 3) break;
      int channelId = ByteUtils.bytesToShort(packet[1], packet[2]);
      this.channels.get(channelId);
      break;
    }
    // The service closed the channel; it is removed and fails with a localized message.
    case 33:
    {
      if (packet.length < 3) break;
      int channelId = ByteUtils.bytesToShort(packet[1], packet[2]);
      System.out.println("" + channelId);
      if (this.channels.containsKey(channelId)) {
        PacketChannel channel = (PacketChannel)this.channels.remove(Integer.valueOf(channelId));
        if (channel != null) {
          channel.detach();
          channel.onError(OfflineService.instance.getString(R.string.out_By_Service));
        }
      }
      break;
    }
    // Layout: 34, 2-byte channel id, 2-byte sequence. The channel resends from that sequence, and
    // the listener's heartbeat is reset.
    case 34:
    {
      if (packet.length < 5) break;
      int channelId = ByteUtils.bytesToShort(packet[1], packet[2]);
      int status = ByteUtils.bytesToShort(packet[3], packet[4]);
      PacketChannel channel = (PacketChannel)this.channels.get(channelId);
      if (channel != null) {
        channel.resendFrom(status);
        if (this.listener != null) {
          this.listener.resetHeartbeat();
        }
      }
      break;
    }
    // The server ended the session. Every channel fails, and disconnect's reconnect flag starts a
    // fresh login.
    case 35:
      disconnect(OfflineService.instance.getString(R.string.server_Disconnect), true);
      break;
    case 40:
      handlePeerCommand(packet);
      break;
    // Login accepted. The ids are copied out, a single-byte [8] request follows (a TCP type-8
    // server list arrives as a reply), and reconnecting is cleared so later cycles resume instead
    // of logging in again.
    case 112:
      // login accepted: local id followed by server id
      if (packet.length < 9) break;
      this.localIdBytes = new byte[4];
      this.serverIdBytes = new byte[4];
      System.arraycopy(packet, 1, this.localIdBytes, 0, this.localIdBytes.length);
      System.arraycopy(packet, 5, this.serverIdBytes, 0, this.serverIdBytes.length);
      this.localId = ByteUtils.bytesToInt(this.localIdBytes[0], this.localIdBytes[1], this.localIdBytes[2], this.localIdBytes[3]);
      this.tcpConnection.send(new byte[] { 8 });
      if (this.listener != null) {
        this.listener.updateIpList();
      }
      this.stateTime = System.currentTimeMillis();
      this.retryCount = 0;
      this.reconnecting = false;
      setState(ConnectState.ONLINE);
      break;
    // Each channel is re-registered as [31, channel id, ackNo, 60], so numbering continues from
    // the last accepted sequence.
    case 113:
      // session resumed: register all channels again
      synchronized (this.channels) {
        for (PacketChannel channel : (Collection<PacketChannel>)this.channels.values()) {
          byte[] localObject = ByteUtils.concat(new byte[][] { ByteUtils.concat(new byte[][] { { 31 }, channel.getIdBytes() }), ByteUtils.shortToBytes(channel.ackNo) });

          localObject = ByteUtils.concat(new byte[][] { localObject, ByteUtils.shortToBytes(60) });

          this.tcpConnection.send(localObject);
          if (channel != null) channel.onDisconnect();
        }
      }
      this.retryCount = 0;
      setState(ConnectState.ONLINE);
      break;
    // Type 202 appends the six bytes at offsets 1 to 6 unconditionally; type 203 adds them only if
    // the list lacks that endpoint.
    case 202:
      if (packet.length < 7) break;
      this.addresses.add(ByteUtils.copyOfRange(packet, 1, 6));
      break;
    case 203:
      if (packet.length < 7) break;
      this.addresses.addIfAbsent(SocketEndpoint.fromAddressBytes(ByteUtils.copyOfRange(packet, 1, 6)));
      break;
    case 255:
      checkConnectionTimeout();
      break;
    default:
      break;
    }
  }

  /**
   * Locks on the enum constant held before the change, then replaces it.
   */
  private void setState(ConnectState state) {
    synchronized (this.state) {
      this.state = state;
    }
  }

  /**
   * Frame layout: 40, 4-byte target id, 2-byte channel, 4-byte packet id, 4-byte sender id, kind,
   * then kind-specific data. Frames for another target, or for an unknown channel, packet or
   * sender, are dropped.
   */
  private void handlePeerCommand(byte[] data)
  {
    if (data.length < 16) {
      return;
    }
    if (ByteUtils.bytesToInt(data[1], data[2], data[3], data[4]) != this.localId) {
      return;
    }

    PacketChannel localChannel = (PacketChannel)this.channels.get(Integer.valueOf(ByteUtils.bytesToShort(data[5], data[6])));
    if (localChannel == null) return;

    Packet localPacket = (Packet)localChannel.requests.get(Integer.valueOf(ByteUtils.bytesToInt(data[7], data[8], data[9], data[10])));
    if (localPacket == null) return;

    int i = ByteUtils.bytesToInt(data[11], data[12], data[13], data[14]);
    SessionState localSessionState = (SessionState)localPacket.attributes.get(Integer.valueOf(i));
    if (localSessionState == null) return;

    switch (data[15] & 0xFF)
    {
    case 30:
      // Kind 30 needs two zero bytes before its subtype at offset 18. Subtype 1 marks the sender
      // closed; subtype 2 passes everything from offset 19 to the channel.
      if (data.length > 18 && ByteUtils.bytesToShort(data[16], data[17]) == 0)
      {
        switch (data[18])
        {
        case 1:
          // A closed session is addressed at its remote address by sendToPeer, and receives the
          // slower 15-second probe in run().
          localSessionState.closed = true;
          break;
        case 2:
          localChannel.onPacketReceived(ByteUtils.copyOfRange(data, 19, data.length - 19));
          break;
        default:
          break;
        }
      }
      break;
    default:
      break;
    }
  }

  final ConnectState getState()
  {
    synchronized (this.state) {
      return this.state;
    }
  }

  /**
   * Declares the connection dead only when it is active and it has either retried more than 15
   * times or been silent past the idle limit, and only if it became active over 15 s ago. For
   * example, short idle, 6 s of silence and 20 s active: the TCP link is dropped and the next try
   * is scheduled a day later, unless sendToChannel reactivates it sooner.
   */
  final void checkConnectionTimeout() {
    synchronized (this.stateLock) {
      if (!this.active) {
        return;
      }
      if (this.retryCount <= 15) {
        int limit;
        if (this.longIdle) {
          limit = LONG_IDLE_MS;
        } else {
          limit = SHORT_IDLE_MS;
        }
        if (System.currentTimeMillis() - this.lastReceiveTime <= limit)
          return;
      }
      if (System.currentTimeMillis() - this.lastActiveTime <= 15000L) {
        return;
      }

      if (this.longIdle) {
        this.backoffMs = Math.max(this.backoffMs * 2L, 60000L);
        this.nextRetryTime = (System.currentTimeMillis() + this.backoffMs);
      }
      else
      {
        this.nextRetryTime = (System.currentTimeMillis() + 86400000L);
      }

      setActive(false);
      // Reads the field directly under stateLock. Dropping out of ONLINE restarts the
      // offline-notice clock.
      if (this.state == ConnectState.ONLINE) this.lastConnectTime = System.currentTimeMillis();
      if (this.tcpConnection != null) {
        this.tcpConnection.disconnect();
        this.tcpConnection = null;
      }

      setState(ConnectState.CONNECT_UDP_SEND);
    }
  }

  /**
   * Finds the packet by name, then sends one UDP frame to each of its peers, but only once
   * udpReady is set. A packet with no peers sends nothing.
   */
  public final void sendToPeer(int channelId, String data, byte[] additionalData) {
    PacketChannel channel = (PacketChannel)this.channels.get(Integer.valueOf(channelId));
    if (channel == null) return;

    Packet packet = (Packet)channel.replies.get(data);

    if (packet == null) return;

    for (SessionState session : (Collection<SessionState>)packet.attributes.values())
    {
      // [40, peer's id, channel, packet id, own id, 30, 00 00, 2, audio]: the frame handlePeerCommand reads
      byte[] arrayOfByte = ByteUtils.concat(new byte[][] { { 40 }, session.header, channel.getIdBytes(), packet.data, this.localIdBytes, { 30, 0, 0, 2 }, additionalData });

      if (this.udpReady)
        if (session.closed)
        {
          this.udpSocket.send(arrayOfByte, session.remoteAddress.host, session.remoteAddress.getPort());
        } else {
          this.udpSocket.send(arrayOfByte, session.localAddress.host, session.localAddress.getPort() + 1);
        }
    }
  }

  /**
   * Application traffic makes the manager active and clears the backoff, which wakes a paused
   * run() loop. The frame goes out only while a TCP connection exists in one of the listed states;
   * otherwise it is dropped, not queued.
   */
  final synchronized void sendToChannel(int channelId, byte[] data)
  {
    setActive(true);
    this.backoffMs = 0L;
    if (!this.channels.containsKey(Integer.valueOf(channelId))) return;

    data = ByteUtils.concat(new byte[][] { { 30 }, data });
    switch (getState())
    {
    case CONNECT_START:
    case CONNECT_WAIT_CONNECT:
    case CONNECT_CONNECT_SUCCESS:
    case CONNECT_WAIT_SN:
    case ONLINE:
      this.tcpConnection.send(data);
      break;
    default:
      break;
    }
  }

  public final void setListener(ConnectionListener listener)
  {
    this.listener = listener;
  }

  public final void setCurrentChannel(PacketChannel channel) {
    this.currentChannel = channel;
  }

  /**
   * Each channel leaves the map before its detach/onError runs. The server gets [33] if a TCP
   * connection exists, and the state returns to OFFLINE so that connect() can proceed.
   */
  public final void disconnect(String reason, boolean reconnect) {
    System.out.println("" + reason);

    for (Iterator localIterator = this.channels.keySet().iterator(); localIterator.hasNext(); ) {
      Object key = localIterator.next();
      PacketChannel channel = (PacketChannel)this.channels.get(key);
      localIterator.remove();
      if (channel != null)
      {
        channel.detach();
        channel.onError(reason);
      }
    }

    if (this.listener != null) {
      this.listener.reconnectNetwork();
    }

    this.channels.clear();
    if (this.tcpConnection != null) {
      this.tcpConnection.send(new byte[] { 33 });
    }

    setState(ConnectState.OFFLINE);
    if (reconnect) connect(false);
  }

  /**
   * Does nothing unless OFFLINE. Otherwise it starts a fresh login cycle and restarts the
   * 45-second limit through lastConnectTime; setActive is touched only when asked.
   */
  public final void connect(boolean setActive) {
    if (getState() != ConnectState.OFFLINE) return;

    this.notifiedOffline = false;
    this.channels.clear();
    this.retryCount = 0;
    this.lastConnectTime = System.currentTimeMillis();
    setState(ConnectState.CONNECT_UDP_SEND);
    this.reconnecting = true;
    if (setActive) setActive(true);
  }

  public final byte[] getLocalIdBytes() {
    return this.localIdBytes;
  }

  public final int getLocalId() {
    return this.localId;
  }

  /**
   * A duplicate id is ignored. A new channel is registered as [31, channel id, 0, 60] and needs
   * tcpConnection to be non-null when called.
   */
  public final void addChannel(PacketChannel channel) {
    synchronized (this.channels) {
      if (this.channels.containsKey(channel.getChannelId())) return;

      System.out.println("" + channel.getChannelId());

      this.channels.put(channel.getChannelId(), channel);

      channel.attach(this);

      byte[] localObject = ByteUtils.concat(new byte[][] { ByteUtils.concat(new byte[][] { { 31 }, channel.getIdBytes() }), ByteUtils.shortToBytes(0) });

      localObject = ByteUtils.concat(new byte[][] { localObject, ByteUtils.shortToBytes(60) });

      this.tcpConnection.send(localObject);
      if (channel != null) channel.onDisconnect();
    }
  }

  /**
   * Unknown channels are ignored; a known one is removed, detached and announced to the server as
   * [32, channel id].
   */
  public final void removeChannel(PacketChannel channel) {
    synchronized (this.channels) {
      if (!this.channels.containsKey(channel.getChannelId())) return;

      this.channels.remove(channel.getChannelId());
      channel.detach();
      byte[] localObject = ByteUtils.concat(new byte[][] { { 32 }, channel.getIdBytes() });

      this.tcpConnection.send(localObject);
    }
  }

  public final void setLongIdlePinned(boolean longIdlePinned) {
    synchronized (this.stateLock) {
      this.longIdlePinned = longIdlePinned;
    }
  }

  public final void setLongIdle(boolean longIdle)
  {
    synchronized (this.stateLock) {
      this.longIdle = (this.longIdlePinned ? true : longIdle);
    }
  }

  /**
   * Returns the list's copy() rather than the live server list.
   */
  public final ArrayList getServerAddresses()
  {
    ArrayList localArrayList = this.addresses.copy();
    return localArrayList;
  }

  public final PacketChannel getCurrentChannel()
  {
    return this.currentChannel;
  }

  /**
   * Acts only on a change. Becoming active restarts the silence and grace timers and the retry
   * count, and every change is recorded against elapsed realtime.
   */
  public final void setActive(boolean active) {
    synchronized (this.stateLock) {
      if (this.active != active) {
        if (active) {
          this.lastReceiveTime = System.currentTimeMillis();
          this.lastActiveTime = System.currentTimeMillis();
          this.retryCount = 0;
          Log.i("CommunicationManager", "Communication is active");
        }

        this.active = active;
        TimeUtils.setStoreTime("NETWORK_STATE_CHANGE_TIME", SystemClock.elapsedRealtime());
      }
    }
  }

  public final boolean isOnline() {
    return getState() == ConnectState.ONLINE;
  }

  /**
   * The outer loop catches any exception from a tick, prints it and carries on, so the state
   * machine keeps running in whatever state it had reached.
   */
  @Override
  public final void run() {
    while (true) {
      try {
        while (true) {
          if (!this.active) {
            if (System.currentTimeMillis() <= this.nextRetryTime) {
              Thread.sleep(100L);
              continue;
            }
            setActive(true);
          }

          // Tells the listener at most once per cycle, when the state has not been ONLINE for
          // offlineTimeoutMs since lastConnectTime.
          if ((getState() != ConnectState.ONLINE) && (!this.notifiedOffline) && (System.currentTimeMillis() - this.lastConnectTime > this.offlineTimeoutMs))
          {
            if (this.listener != null) this.listener.onNetworkStateChanged(false);
            this.notifiedOffline = true;
          }

          switch (getState())
          {
          // Resets the UDP results and probes every server at its port plus one: an empty datagram
          // during a fresh login, [9] otherwise. The plus one matches the minus one applied when
          // an endpoint is derived from a reply.
          case CONNECT_UDP_SEND:
            this.udpReady = false;
            this.sessionKey = new byte[6];

            this.udpEndpoint = null;
            setState(ConnectState.CONNECT_UDP_WAIT);
            for (int k = 0; k < this.addresses.size(); k++) {
              SocketEndpoint localSocketEndpoint2 = this.addresses.get(k);
              if (this.reconnecting)
                this.udpSocket.send(new byte[] {}, localSocketEndpoint2.host, localSocketEndpoint2.getPort() + 1);
              else
                this.udpSocket.send(new byte[] { 9 }, localSocketEndpoint2.host, localSocketEndpoint2.getPort() + 1);
            }
            this.stateTime = System.currentTimeMillis();
            break;
          // After 2 s without a reply, moves on anyway and connects to a random server.
          case CONNECT_UDP_WAIT:
            if (System.currentTimeMillis() - this.stateTime > 2000L)
            {
              setState(ConnectState.CONNECT_START);
            }
            break;
          case CONNECT_START:
          {
            // On the 16th attempt, the forced timeout check can stop the cycle and schedule a
            // later retry.
            this.retryCount += 1;
            if (this.retryCount > 15) {
              checkConnectionTimeout();
              this.retryCount = 0;
            }

            // Once 45 s have passed since lastConnectTime, the whole session is torn down and
            // connect() restarts it with a fresh timer.
            if (System.currentTimeMillis() - this.lastConnectTime > 45000L) {
              disconnect(OfflineService.instance.getString(R.string.over_Connect_Limit), true);
              break;
            }

            if (this.tcpConnection != null) {
              this.tcpConnection.disconnect();
              this.tcpConnection = null;
            }

            this.tcpConnection = new TcpConnection();
            this.tcpConnection.init(this.tcpThread.getLooper(), this.tcpListener);
            SocketEndpoint localSocketEndpoint;

            // An empty server list with no UDP endpoint returns to the UDP step instead of
            // connecting.
            if (this.udpEndpoint != null)
              localSocketEndpoint = this.udpEndpoint;
            else {
              localSocketEndpoint = this.addresses.pickRandom();
            }
            if (localSocketEndpoint == null) {
              setState(ConnectState.CONNECT_UDP_SEND);
              break;
            }
            this.tcpConnection.connect("", localSocketEndpoint);
            this.stateTime = System.currentTimeMillis();
            setState(ConnectState.CONNECT_WAIT_CONNECT);
            break;
          }
          case CONNECT_WAIT_CONNECT:
            // Polls until the connection reports authenticated; if the servers have not answered
            // over UDP by then, they are probed again. Without success after 5 s, the cycle
            // restarts from UDP.
            if (this.tcpConnection.isAuthenticated()) {
              setState(ConnectState.CONNECT_CONNECT_SUCCESS);
              if (!this.udpReady) {
                System.out.println("\u9023\u7dda\u5efa\u7acb\u5b8c\u6210 \u91cd\u8a66UDP");
                for (int k = 0; k < this.addresses.size(); k++) {
                  SocketEndpoint localSocketEndpoint2 = this.addresses.get(k);
                  if (this.reconnecting)
                    this.udpSocket.send(new byte[] {}, localSocketEndpoint2.host, localSocketEndpoint2.getPort() + 1);
                  else
                    this.udpSocket.send(new byte[] { 9 }, localSocketEndpoint2.host, localSocketEndpoint2.getPort() + 1);
                }
              }
              break;
            }
            if (System.currentTimeMillis() - this.stateTime > 5000L) {
              setState(ConnectState.CONNECT_UDP_SEND);
            }
            break;
          case CONNECT_CONNECT_SUCCESS:
          {
            if (System.currentTimeMillis() - this.lastConnectTime > 45000L) {
              disconnect(OfflineService.instance.getString(R.string.over_Connect_Limit), true);
              break;
            }

            byte[] localObject2;

            // A login frame is [112, short 60, session key]. A resume frame is [113, current
            // channel id, local id, server id, session key], which needs setCurrentChannel and an
            // earlier login.
            if (this.reconnecting)
            {
              // new login
              this.localIdBytes = null;
              this.serverIdBytes = null;
              byte[] localObject3 = { 112 };
              localObject3 = ByteUtils.concat(new byte[][] { localObject3, ByteUtils.shortToBytes(60) });

              localObject2 = ByteUtils.concat(new byte[][] { localObject3, this.sessionKey });
            } else {
              // resume the previous session
              PacketChannel p = getCurrentChannel();
              localObject2 = ByteUtils.concat(new byte[][] { { 113 }, p.getIdBytes() });

              localObject2 = ByteUtils.concat(new byte[][] { localObject2, this.localIdBytes });

              localObject2 = ByteUtils.concat(new byte[][] { localObject2, this.serverIdBytes });

              localObject2 = ByteUtils.concat(new byte[][] { localObject2, this.sessionKey });
            }
            this.tcpConnection.send(localObject2);
            this.stateTime = System.currentTimeMillis();
            setState(ConnectState.CONNECT_WAIT_SN);
            break;
          }
          // A login reply has 6 s before the cycle restarts. Resume tries get 10 s each, and a
          // full disconnect comes once 60 s have passed since lastConnectTime.
          case CONNECT_WAIT_SN:
          {
            if (this.reconnecting) {
              if (System.currentTimeMillis() - this.stateTime > 6000L)
                setState(ConnectState.CONNECT_UDP_SEND);
              break;
            }
            if (System.currentTimeMillis() - this.lastConnectTime > 60000L) {
              disconnect(OfflineService.instance.getString(R.string.re_Connect_Over_Time), true);
              break;
            }
            if (System.currentTimeMillis() - this.stateTime > 10000L) setState(ConnectState.CONNECT_UDP_SEND);
            break;
          }
          // The first ONLINE tick after an offline notice reports the network back.
          case ONLINE:
            if (this.notifiedOffline) {
              if (this.listener != null) this.listener.onNetworkStateChanged(true);
              this.notifiedOffline = false;
            }

            // Healthy means authenticated with TCP data within 15 s. Then a keepalive goes out
            // every 5 s, each followed by a timeout check.
            if (this.tcpConnection.isAuthenticated() && (System.currentTimeMillis() - this.tcpConnection.lastReceiveTime <= 15000L)) {
              if (System.currentTimeMillis() - this.stateTime > 5000L) {
                this.tcpConnection.send(this.KEEPALIVE_PACKET);
                this.stateTime = System.currentTimeMillis();
                checkConnectionTimeout();
              }
              break;
            }

            // With channels still open, the connection is rebuilt through the UDP step; with none,
            // the session is dropped and started again.
            if (this.channels.size() > 0) {
              System.out.println("RECONNECT_START");
              this.lastConnectTime = System.currentTimeMillis();
              setState(ConnectState.CONNECT_UDP_SEND);
              break;
            }
            System.out.println("OFFLINE");
            disconnect(OfflineService.instance.getString(R.string.no_Service), true);
            break;
          default:
            break;
          }

          // keep the UDP paths to the peers open
          for (PacketChannel channel : (Collection<PacketChannel>)this.channels.values()) {
            for (Packet packet : (Collection<Packet>)channel.requests.values()) {
              for (SessionState session : (Collection<SessionState>)packet.attributes.values()) {
                // Sessions with a remote port are probed only after UDP is ready. Peers active
                // within 5 s get a type-101 probe every 500 ms (unless closed), plus a frame to
                // their local address at port plus one once they are connected. Idle closed peers
                // get a probe every 15 s with a zero byte inserted after the type.
                if ((this.udpReady) && (session.remoteAddress.getPort() > 0)) {
                  if (System.currentTimeMillis() - session.lastActive < 5000L) {
                    if (System.currentTimeMillis() - session.updatedTime > 500L) {
                      if (!session.closed)
                      {
                        ByteBuffer localObject5 = ByteBuffer.allocate(12);
                        localObject5.put((byte)101);
                        localObject5.put(channel.getIdBytes());
                        localObject5.put(packet.data);
                        localObject5.put(this.localIdBytes);

                        this.udpSocket.send(localObject5.array(), session.remoteAddress.host, session.remoteAddress.getPort());
                      }

                      if (session.connected) {
                        // This frame has no type byte: it is the peer header, channel id, packet
                        // id and our id joined together.
                        byte[] probe = ByteUtils.concat(new byte[][] { new byte[0], session.header, channel.getIdBytes(), packet.data, this.localIdBytes, new byte[0] });

                        this.udpSocket.send(probe, session.localAddress.host, session.localAddress.getPort() + 1);
                      }

                      session.updatedTime = System.currentTimeMillis();
                    }
                    continue;
                  }
                  if ((session.closed) && (System.currentTimeMillis() - session.updatedTime > 15000L)) {
                    session.updatedTime = System.currentTimeMillis();

                    ByteBuffer buffer = ByteBuffer.allocate(12);
                    buffer.put((byte)101);
                    buffer.put((byte)0);
                    buffer.put(channel.getIdBytes());
                    buffer.put(packet.data);
                    buffer.put(this.localIdBytes);

                    this.udpSocket.send(buffer.array(), session.remoteAddress.host, session.remoteAddress.getPort());
                  }
                }
              }
            }
          }
          // Sets the 100 ms tick on which every timeout above is checked.
          Thread.sleep(100L);
        }
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }
}
