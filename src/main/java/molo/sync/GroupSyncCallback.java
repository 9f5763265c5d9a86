/*
 * Channel listener created by requestGroupSync: each reply packet goes to
 * SyncManager.handleSyncPacket, and status updates are ignored.
 */
package molo.sync;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class GroupSyncCallback extends ChannelListener
{
  final SyncManager manager;

  GroupSyncCallback(SyncManager paramSyncManager)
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
