/*
 * Channel listener created by requestStrangeSync. It behaves like GroupSyncCallback, forwarding
 * each reply packet to handleSyncPacket and ignoring status updates.
 */
package molo.sync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class StrangeSyncCallback extends ChannelListener
{
  final SyncManager manager;

  StrangeSyncCallback(SyncManager paramSyncManager)
  {
    this.manager = paramSyncManager;
  }

  @Override
  public final void onEvent(PacketBuffer paramPacketBuffer)
  {
    manager.handleSyncPacket(paramPacketBuffer);
  }

  @Override
  public final void onStatus(int paramInt)
  {
  }
}
