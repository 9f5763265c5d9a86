/*
 * Handles the reply to one CategoryManager.deleteCategory request, whose tag is the Integer
 * category ID. On success the ID is removed from the host's category map and ID list, and the
 * category's members are cleared. A failure with code 1 clears CategoryManager.batchOk and
 * dispatches message 10041.
 */
package gs.molo.moloapp.model.friends;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.appr.R;

final class CategoryDeleteCallback extends ChannelListener
{
  final CategoryManager manager;

  CategoryDeleteCallback(CategoryManager categoryManager, Handler handler)
  {
    super(handler);
    this.manager = categoryManager;
  }

  /**
   * Status reports dispatch the generic error string as message 10039, the same code
   * CategoryEditCallback uses.
   */
  @Override
  public final void onStatus(int status)
  {
    DataManager.dispatchMessage(MessageFactory.createMessage(10039, OfflineService.instance.getString(R.string.error_Msg)));
  }

  @Override
  public final void onEvent(PacketBuffer pb)
  {
    pb.seek(2);
    switch (pb.readByte()) {
    case 0:
      switch (pb.readByte()) {
      case 1:
        // Stops the remaining deletions of the current batch
        manager.batchOk = false;
        DataManager.dispatchMessage(MessageFactory.createMessage(10041, OfflineService.instance.getString(R.string.error_Msg2)));
        break;
      }
      // Failure codes other than 1 are dropped without a message.
      break;
    case 1:
      int categoryId = ((Integer)tag).intValue();
      manager.model.host.categoryMap.remove(Integer.valueOf(categoryId));
      synchronized (OfflineService.lock) {
        manager.model.host.categoryIds.remove(Integer.valueOf(categoryId));
      }
      manager.model.clearGroupMembers(categoryId);
    }
  }
}
