/*
 * Handles the reply to CategoryManager.createCategory, whose tag is the list of MoloUser members
 * sent with the request. A result byte of 0 is followed by an error code that picks one of two
 * localized messages for message 10037. A result byte of 1 is followed by the new category ID and
 * name: the category is fetched or inserted, renamed and saved. When a member list was attached,
 * each member gets the category ID as class ID, the category is registered in the host's ID list
 * and map, and listeners are notified.
 */
package gs.molo.moloapp.model.friends;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class CategoryAddCallback extends ChannelListener
{
  final CategoryManager manager;

  CategoryAddCallback(CategoryManager categoryManager, Handler handler)
  {
    super(handler);
    this.manager = categoryManager;
  }

  /**
   * Status reports produce no message here, unlike the other callbacks in this package.
   */
  @Override
  public final void onStatus(int status)
  {
  }

  @Override
  public final void onEvent(PacketBuffer pb)
  {
    pb.seek(2);
    switch (pb.readByte()) {
    case 0:
      String errorMsg = "";
      switch (pb.readByte()) {
      case 1:
        errorMsg = OfflineService.instance.getString(R.string.category_Error_Msg); break;
      case 2:
        errorMsg = OfflineService.instance.getString(R.string.category_Error_Msg2);
        break;
      // Any other error code leaves errorMsg empty, and 10037 is still dispatched.
      default:
        break;
      }
      DataManager.dispatchMessage(MessageFactory.createMessage(10037, errorMsg));
      break;
    case 1:
      int categoryId = pb.readInt();
      String name = pb.readString();
      CategoryItems category = manager.model.getCategory(categoryId);
      if (category == null) {
        category = manager.model.insertCategory(categoryId);
      }
      synchronized (category) {
        category.setName(name);
      }
      manager.model.updateCategoryItems(new CategoryItems[] { category });
      if (tag != null) {
        List addPlayers = (List)tag;
        for (MoloUser ui : (List<MoloUser>)addPlayers) {
          synchronized (ui) {
            ui.setClassID(categoryId);
          }
        }
        // The category's member list is replaced, not merged, with the users that were sent.
        category.items.clear();
        category.items.addAll(addPlayers);
        Long catID = category.getCategoryID();
        synchronized (OfflineService.lock) {
          manager.model.host.categoryIds.add(catID.intValue());
          manager.model.host.categoryMap.put(catID.intValue(), category);
        }
        OfflineService.getModel().categoryStore.notifyChanged();
        DataManager.dispatchMessage(MessageFactory.createMessage(10036));
      }
      break;
    }
  }
}
