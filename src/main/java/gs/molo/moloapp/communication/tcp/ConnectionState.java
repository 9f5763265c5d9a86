/*
 * Stages a TcpConnection's worker thread steps through, from NONE to DISCONNECT.
 */
package gs.molo.moloapp.communication.tcp;

enum ConnectionState
{
    NONE,
    START_CONNECT,
    WAIT_CONNECT,
    WAIT_HANDSHAKE,
    CONNECT_SUCCESS,

    RECIVE_PACKET,
    DISCONNECT
}
