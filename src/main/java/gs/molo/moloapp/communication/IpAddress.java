/*
 * Host and port pair, which ServerList reads when it loads saved entries.
 */
package gs.molo.moloapp.communication;

public class IpAddress {
	public String m_host = "";
	public int m_port = 0;

	public IpAddress(String host, int port) {
		this.m_host = host;
		this.m_port = port;
	}

}
