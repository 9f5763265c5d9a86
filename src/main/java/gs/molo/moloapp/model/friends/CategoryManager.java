/*
 * Builds and sends the category requests (create, edit, delete) through RequestManager2 with a
 * 10000 timeout, each with a callback that carries its context in tag. It also keeps the UI state
 * for editing one category's members: selectedFriends are the members chosen, pendingFriends the
 * candidates still offered, and allFriends the users of category 0, loaded in setCategories.
 * Category order lives in the host's categoryIds list and the objects live in categoryMap. Results
 * go out as DataManager messages.
 */
package gs.molo.moloapp.model.friends;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

public final class CategoryManager
{
  FriendManager model;
  private Handler handler;
  private ConcurrentHashMap pendingRequests = new ConcurrentHashMap();
  private List groupList = new ArrayList();
  private List allFriends = new ArrayList();
  private List selectedFriends = new ArrayList();
  private List pendingFriends = new ArrayList();
  /**
   * Cleared by CategoryDeleteCallback on a failure with code 1; refreshCategories resets it and
   * checks it between deletions.
   */
  boolean batchOk = true;

  /**
   * Makes loadCategories fetch categories with their users only on its first call.
   */
  private boolean firstLoad = true;
  public CategoryManager(final FriendManager model)
  {
    this.model = model;
  }

  /**
   * Header bytes 9, 22, then the ID, which also travels as the callback's tag.
   */
  private synchronized void deleteCategory(final int i) {
    final PacketBuffer pb = new PacketBuffer();
    pb.writeUnsignedByte(9);
    pb.writeUnsignedByte(22);
    pb.writeInt(i);
    ChannelListener cb = new CategoryDeleteCallback(this, handler);
    cb.tag = i;
    RequestManager2.send(pb, cb, 10000);
  }

  /**
   * Takes a user out of selected and appends them to pending, even if they are already there or
   * were never selected.
   */
  public final void selectFriend(MoloUser user)
  {
    if (selectedFriends.contains(user))
      selectedFriends.remove(user);
    pendingFriends.add(user);
  }

  /**
   * The list counterpart of selectFriend in reverse: each user leaves pending, then all are
   * appended to selected without a duplicate check.
   */
  public final void selectFriends(List list)
  {
    for (MoloUser u : (List<MoloUser>)list) {
      if (pendingFriends.contains(u))
        pendingFriends.remove(u);
    }
    selectedFriends.addAll(list);
  }

  /**
   * Sends one delete per removed ID while batchOk holds. If it still holds, this saves the order
   * of items, rebuilds categoryIds in that order and dispatches 10040. Removed [3, 7] with items
   * [A, B] leaves categoryIds as A's ID, then B's.
   */
  public final void refreshCategories(List removed, List items)
  {
    batchOk = true;
    for (Integer i : (List<Integer>)removed) {
      if (!batchOk)
        break;
      deleteCategory(i.intValue());
    }
    if (batchOk) {
      model.updateCategorySort(items);
      synchronized (OfflineService.lock) {
        model.host.categoryIds.clear();
        for (CategoryItems item : (List<CategoryItems>)items) {
          Long catID = item.getCategoryID();
          model.host.categoryIds.add(catID.intValue()); } 
      }
      OfflineService.getModel().categoryStore.notifyChanged();
      DataManager.dispatchMessage(MessageFactory.createMessage(10040));
    }
  }

  public final void clearSelection()
  {
    selectedFriends.clear();
    pendingFriends.clear();
  }

  /**
   * Replaces the host's ID list and map with the given categories in their order, reloads
   * allFriends from category 0 and dispatches the list as 10042.
   */
  public final void setCategories(List categories)
  {
    synchronized (OfflineService.lock) {
      model.host.categoryIds.clear();
      model.host.categoryMap.clear();
    }
    allFriends.clear();
    for (CategoryItems category : (List<CategoryItems>)categories) {
      Long id = category.getCategoryID();
      model.host.categoryIds.add(id.intValue());
      model.host.categoryMap.put(id.intValue(), category);
    }
    allFriends = model.getCategoryUsers(0);
    DataManager.dispatchMessage(MessageFactory.createMessage(10042, categories));
  }

  /**
   * Starts editing one category: selected becomes its members and pending becomes every category-0
   * user.
   */
  public final void selectCategory(Long id)
  {
    CategoryItems category = (CategoryItems)model.host.categoryMap.get(id.intValue());
    selectedFriends.clear();
    selectedFriends.addAll(category.items);
    pendingFriends.clear();
    pendingFriends.addAll(allFriends);
    DataManager.dispatchMessage(MessageFactory.createMessage(10043, category));
  }

  public final void notifySelectedFriends()
  {
    DataManager.dispatchMessage(MessageFactory.createMessage(10044, selectedFriends));
  }

  /**
   * Matches the filter as a case-insensitive substring of each pending user's shown name and
   * dispatches the hits as 10051.
   */
  public final void filterFriends(String filter)
  {
    List results = new ArrayList();
    for (MoloUser u : (List<MoloUser>)pendingFriends) {
      if (u.getShowName().toLowerCase().contains(filter.toLowerCase())) {
        results.add(u);
      }
    }
    DataManager.dispatchMessage(MessageFactory.createMessage(10051, results));
  }

  public final void notifyPendingFriends()
  {
    DataManager.dispatchMessage(MessageFactory.createMessage(10045, pendingFriends));
  }

  public final void resetPending()
  {
    pendingFriends.clear();
    pendingFriends.addAll(allFriends);
    DataManager.dispatchMessage(MessageFactory.createMessage(10049, allFriends));
  }

  /**
   * Dispatches the categories in categoryIds order, copied under the lock; an ID missing from
   * categoryMap adds a null entry.
   */
  public final void loadCategories()
  {
    if (firstLoad) {
      model.loadCategoriesWithUsers();
      firstLoad = false;
    }

    List pendingItems = new ArrayList();
    synchronized (OfflineService.lock) {
      for (Integer i : (List<Integer>)model.host.categoryIds) {
        pendingItems.add(model.host.categoryMap.get(i));
      }
    }
    DataManager.dispatchMessage(MessageFactory.createMessage(10042, pendingItems));
  }

  /**
   * Header bytes 9, 21, the name, a short member count, then each molo key; the member list rides
   * along as tag.
   */
  public final void createCategory(String name, List items)
  {
    PacketBuffer pb = new PacketBuffer();
    pb.writeUnsignedByte(9);
    pb.writeUnsignedByte(21);
    pb.writeLengthPrefixedString(name);
    pb.writeShort((short)items.size());
    for (MoloUser item : (List<MoloUser>)items) {
      pb.writeLengthPrefixedString(item.getMoloKey());
    }
    ChannelListener cb = new CategoryAddCallback(this, handler);
    cb.tag = items;
    RequestManager2.send(pb, cb, 10000);
  }

  /**
   * Header bytes 9, 23, the ID and name, both counts as shorts, then the add keys followed by the
   * remove keys.
   */
  public final void editCategory(int categoryId, String name, List addUsers, List removeUsers)
  {
    PacketBuffer pb = new PacketBuffer();
    pb.writeUnsignedByte(9);
    pb.writeUnsignedByte(23);
    pb.writeInt(categoryId);
    pb.writeLengthPrefixedString(name);
    pb.writeShort((short)addUsers.size());
    pb.writeShort((short)removeUsers.size());
    // The callback takes the added users first, then the removed ones
    List changes = new ArrayList();
    changes.add(addUsers);
    changes.add(removeUsers);
    for (MoloUser user : (List<MoloUser>)addUsers) {
      pb.writeLengthPrefixedString(user.getMoloKey());
    }
    for (MoloUser user : (List<MoloUser>)removeUsers) {
      pb.writeLengthPrefixedString(user.getMoloKey());
    }
    ChannelListener cb = new CategoryEditCallback(this, handler);
    cb.tag = changes;
    RequestManager2.send(pb, cb, 10000);
  }
}
