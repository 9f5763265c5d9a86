/*
 * Enumerates connection states: connect stages, online, offline, and UDP send, wait and retry.
 */
package gs.molo.moloapp.communication;

enum ConnectState {
	CONNECT_START,
	CONNECT_WAIT_CONNECT,
	CONNECT_CONNECT_SUCCESS,
	CONNECT_WAIT_SN,

	ONLINE,

	OFFLINE,

	CONNECT_UDP_SEND,

	CONNECT_UDP_WAIT,

	RETRY_UDP_WAIT;

}
