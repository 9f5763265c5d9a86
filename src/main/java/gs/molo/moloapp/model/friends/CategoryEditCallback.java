/*
 * Handles the reply to CategoryManager.editCategory, whose tag is a two-element list: the users to
 * add, then the users to remove. Failure codes 1 and 2 pick a localized message for 10039; success
 * carries the category ID and the new name. If the category is known locally, it is renamed and
 * saved. Added users get the category ID as class ID and removed users get class ID 0, each saved
 * one at a time; the category is then put back in the host map and 10038 is dispatched.
 */
package gs.molo.moloapp.model.friends;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class CategoryEditCallback extends ChannelListener
{
  /**
   * Holds the last error text; each path sets it just before dispatching it.
   */
  String errorMessage = "";
  final CategoryManager manager;

  CategoryEditCallback(CategoryManager categoryManager, Handler handler)
  {
    super(handler);
    this.manager = categoryManager;
  }

  @Override
  public final void onStatus(int status)
  {
    errorMessage = OfflineService.instance.getString(R.string.error_Msg);
    DataManager.dispatchMessage(MessageFactory.createMessage(10039, errorMessage));
  }

  @Override
  public final void onEvent(PacketBuffer pb)
  {
    pb.seek(2);
    switch (pb.readByte()) {
    case 0:
      switch (pb.readByte()) {
      case 1:
    	  errorMessage = OfflineService.instance.getString(R.string.category_Error_Msg3); break;
      case 2:
    	  errorMessage = OfflineService.instance.getString(R.string.category_Error_Msg4);
        break;
      default:
        break;
      }
      DataManager.dispatchMessage(MessageFactory.createMessage(10039, errorMessage));
      break;
    case 1:
      int categoryId = pb.readInt();
      String name = pb.readString();
      CategoryItems category = manager.model.getCategory(categoryId);
      if (category != null) {
        synchronized (category) {
          category.setName(name);
        }
        manager.model.updateCategoryItems(new CategoryItems[] { category });
        if (tag != null) {
          List allPlayers = (List)tag;
          // Each remove(0) shifts the list, so the first call yields the add list and the second
          // the remove list, leaving the tag empty.
          List addPlayers = (List)allPlayers.remove(0);
          List removePlayers = (List)allPlayers.remove(0);
          for (MoloUser ui : (List<MoloUser>)addPlayers)
          {
            synchronized (ui) {
              ui.setClassID(categoryId);
            }
            manager.model.updatePlayers(new BaseUser[] { ui });
          }
          for (MoloUser ui : (List<MoloUser>)removePlayers) {
            synchronized (ui) {
              ui.setClassID(0);
            }
            manager.model.updatePlayers(new BaseUser[] { ui });
          }
        }
        // The category is looked up again after the member updates, and that instance is the one
        // stored in the host map.
        category = manager.model.getCategory(categoryId);
        Long catID = category.getCategoryID();
        manager.model.host.categoryMap.put(catID.intValue(), category);
        OfflineService.getModel().categoryStore.notifyChanged();
        DataManager.dispatchMessage(MessageFactory.createMessage(10038));
      }
      break;
    }
  }
}
