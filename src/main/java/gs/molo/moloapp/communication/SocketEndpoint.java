/*
 * Builds InetSocketAddress values that keep the host string they were given, either from a host
 * and port or from six raw bytes.
 */
package gs.molo.moloapp.communication;

import java.net.InetSocketAddress;

public final class SocketEndpoint extends InetSocketAddress
{
    public final String host;

    private SocketEndpoint(String host, int port)
    {
        super(host, port);

        this.host = host;
    }

    public static SocketEndpoint ofHostAndPort(String host, int port)
    {
        return new SocketEndpoint(host, port);
    }

    public static SocketEndpoint fromAddressBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<4;i++){
            sb.append(bytes[i]&0xff);
            sb.append(".");
        }
        sb.deleteCharAt(sb.length()-1);
        String host = sb.toString();
        // The four octets become the dotted host, and bytes 4 and 5 form a big-endian port, e.g.
        // 0x1F, 0x90 give 8080.
        int port = ((bytes[4] & 0xff)  << 8) | (bytes[5] & 0xff);
        return new SocketEndpoint(host, port);
    }
}
