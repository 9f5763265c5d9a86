/*
 * Keeps the in-memory view of the signed-in user's relations with other players and routes friend,
 * invite, block and category changes between the UI, the database and the server. Player rows read
 * from host.database are wrapped as MoloUser objects and cached in two maps, by moloid and by
 * player id, so repeated lookups share one instance until a write evicts it. handleMessage
 * receives numbered requests, and most of them answer by posting a message with the same or a
 * related code through DataManager.dispatchMessage. reloadFriendLists rebuilds every list from the
 * database, and most mutations end with sortStore.scheduleRefresh and a CoreService notification
 * so the UI can redraw.
 */
package gs.molo.moloapp.model;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.database.BaseCategory;
import gs.molo.moloapp.database.BaseContact;
import gs.molo.moloapp.database.BaseNewFriend;
import gs.molo.moloapp.database.BaseUser;
import gs.molo.moloapp.model.friends.CategoryManager;
import gs.molo.moloapp.model.friends.FriendList;
import gs.molo.moloapp.model.friends.FriendList2;
import gs.molo.moloapp.model.friends.FriendRequester;
import gs.molo.moloapp.model.friends.FriendSearchBuilder;
import gs.molo.moloapp.model.friends.HiddenFriendManager;
import gs.molo.moloapp.model.friends.InvitedFriendManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.addfriend.AddFriendActivity;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.util.MoloUtils;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

public final class FriendManager extends ModelBase
{
  /**
   * reloadFriendLists fills this with players from getNewPlayerList. addFriend appends to it when
   * called with code 0, and removeFriend and removeFromBlacklist take entries out.
   */
  public List friendList = new ArrayList();

  /**
   * reloadFriendLists fills this from getFavoriteList, and setInvited adds or removes a single
   * player without creating duplicates.
   */
  public List inviteList = new ArrayList();

  /**
   * Moloids loaded from the database by loadNewFriends. addFriend appends to it and
   * removeNewFriend removes from it, each keeping OfflineService.newFriendCount and its
   * "newFriendCount" preference in step; its size answers message 10053.
   */
  public List newFriendIds = new ArrayList();

  public boolean initialSync = false;

  /**
   * Filled by toPlayerByMoloId when it wraps a database row that is not already a MoloUser.
   * updatePlayers and updatePlayerList evict entries so the next lookup reads the database again.
   */
  public ConcurrentHashMap playersByMoloId = new ConcurrentHashMap();

  /**
   * Filled by toPlayerByPlayerId, including placeholders for ids with no database row; evicted by
   * the same two update methods as playersByMoloId.
   */
  public ConcurrentHashMap playersByPlayerId = new ConcurrentHashMap();

  /**
   * Makes the containsKey-then-put sequence on both caches atomic, so two threads asking for the
   * same id get one shared wrapper; ConcurrentHashMap alone does not make that pair atomic.
   */
  private Object lock = new Object();
  /**
   * Holds the friend list read through getFriends and changed through addFriend, removeFriend and
   * setFriends; isRealFriend and the 10024 reply use it as the first relation test after self.
   */
  private FriendList2 realFriendStore;
  /**
   * Its invitedFriends list is loaded with relation-2 players by reloadFriendLists and updated by
   * applyRelationChange; messages 10013 and 10027 send it out.
   */
  private InvitedFriendManager virtualFriendStore;
  /**
   * Its blockList is loaded with relation-3 players; containsRoomer on it decides the 10024 reply
   * code 5 and blocks entry into invitedFriends.
   */
  private FriendList friendCache;
  /**
   * Its hiddenFriends list is loaded with players whose class ID is 1000; getFriendAt and
   * getGroupStoreCount read it.
   */
  private HiddenFriendManager groupStore;
  /**
   * Keeps the friendNames list that message 10057 appends to, and sends the friend, QR and block
   * requests of message 10029.
   */
  private FriendRequester blacklistStore;
  /**
   * Builds the sections returned under message 10032; scheduleRefresh is called after nearly every
   * change in this class.
   */
  private FriendSearchBuilder sortStore;
  /**
   * Receives the category list from loadCategoriesWithUsers and handles the category-editing and
   * selection messages 10036 to 10051.
   */
  private CategoryManager playerCollector;

  /**
   * Every store except virtualFriendStore gets a back reference to this manager, so they can call
   * into it.
   */
  public FriendManager(DataManager paramDataManager)
  {
    super(paramDataManager);
    this.realFriendStore = new FriendList2(this);
    this.virtualFriendStore = new InvitedFriendManager();
    this.friendCache = new FriendList(this);
    this.groupStore = new HiddenFriendManager(this);
    this.blacklistStore = new FriendRequester(this);
    this.sortStore = new FriendSearchBuilder(this);
    this.playerCollector = new CategoryManager(this);
  }

  /**
   * Null passes through. An object that is already a CategoryItems is returned as is, so it never
   * gets wrapped twice; any other category is wrapped in a new CategoryItems.
   */
  private static CategoryItems toCategoryWrapper(BaseCategory paramBaseCategory)
  {
    if (paramBaseCategory == null)
      return null;
    if ((paramBaseCategory instanceof CategoryItems))
      return (CategoryItems)paramBaseCategory;
    return new CategoryItems(paramBaseCategory);
  }

  /**
   * With no database row and a nonzero id, a placeholder MoloUser with relation 4 and player id 0
   * is built. Because the placeholder is already a MoloUser, it is returned without being cached:
   * getPlayerByMoloId(42) with no row yields a new object on every call. An id of 0 with no row
   * returns null, which is how wrapUsers and getPlayerByKey turn missing rows into null.
   */
  private MoloUser toPlayerByMoloId(long paramLong, BaseUser paramBaseUser)
  {
    if (paramBaseUser == null)
    {
      if (paramLong == 0L)
        return null;
      MoloUser localMoloUser2 = new MoloUser(paramLong);
      localMoloUser2.setRelationType(4);
      localMoloUser2.setPlayerID(0L);
      paramBaseUser = localMoloUser2;
    }

    if ((paramBaseUser instanceof MoloUser))
      return (MoloUser)paramBaseUser;
    // Only rows that are not MoloUser instances reach this point. Each is wrapped once per moloid
    // and then shared.
    synchronized (this.lock)
    {
      if (this.playersByMoloId.containsKey(Long.valueOf(paramBaseUser.getMoloid())))
      {
        MoloUser localMoloUser1 = (MoloUser)this.playersByMoloId.get(Long.valueOf(paramBaseUser.getMoloid()));
        return localMoloUser1;
      }
      MoloUser localMoloUser3 = new MoloUser(paramBaseUser);
      this.playersByMoloId.put(Long.valueOf(paramBaseUser.getMoloid()), localMoloUser3);
      return localMoloUser3;
    }
  }

  /**
   * Unlike the moloid variant, this checks the cache for every input, MoloUser or not, and stores
   * whatever it returns. For example, getPlayerByPlayerId(7) with no row caches a MoloUser with
   * moloid 0, relation 4 and player id 7 under key 7, and returns that same object until
   * updatePlayers or updatePlayerList evicts it.
   */
  private MoloUser toPlayerByPlayerId(BaseUser paramBaseUser, long paramLong)
  {
    if (paramBaseUser == null)
    {
      paramBaseUser = new MoloUser(0L);
      paramBaseUser.setRelationType(4);
      paramBaseUser.setPlayerID(paramLong);
    }
    synchronized (this.lock)
    {
      // The cache is checked before the incoming row, so a cached wrapper wins over the fresher
      // row just read from the database.
      if (this.playersByPlayerId.containsKey(Long.valueOf(paramBaseUser.getPlayerID())))
      {
        MoloUser localMoloUser = (MoloUser)this.playersByPlayerId.get(Long.valueOf(paramBaseUser.getPlayerID()));
        return localMoloUser;
      }
      MoloUser localMoloUser1;
      if ((paramBaseUser instanceof MoloUser))
        localMoloUser1 = (MoloUser)paramBaseUser;
      else
        localMoloUser1 = new MoloUser(paramBaseUser);
      this.playersByPlayerId.put(Long.valueOf(paramBaseUser.getPlayerID()), localMoloUser1);
      return localMoloUser1;
    }
  }

  /**
   * Static entry point that forwards to OfflineService.instance.friendManager with the arguments
   * in (id, flag) order. OfflineService.instance must be set, or the call throws a
   * NullPointerException.
   */
  public static void setFriendNotify(boolean paramBoolean, long paramLong)
  {
    OfflineService.instance.friendManager.setFriendNotify(paramLong, paramBoolean);
  }

  /**
   * This and the static methods below each pass their int straight to one CoreService method whose
   * name differs from theirs. They keep no state here, so what they do is whatever that
   * CoreService method does.
   */
  public static void removeFromGroupSummary(int paramInt)
  {
    OfflineService.instance.getCoreService().refreshGroupSummary(paramInt);
  }

  public static void updateGroupCount(int paramInt)
  {
    OfflineService.instance.getCoreService().refreshGroupCount(paramInt);
  }

  public static void removeGroupMembers(int paramInt)
  {
    OfflineService.instance.getCoreService().refreshRemovedGroupMembers(paramInt);
  }

  public static void addGroupMembers(int paramInt)
  {
    OfflineService.instance.getCoreService().postProgress(paramInt);
  }

  public static void moveGroupMembers(int paramInt)
  {
    OfflineService.instance.getCoreService().postCode(paramInt);
  }

  public static void deleteGroupMembers(int paramInt)
  {
    OfflineService.instance.getCoreService().refreshDeletedGroupMembers(paramInt);
  }

  /**
   * Wraps each row through toPlayerByMoloId with id 0, so rows already cached come back as the
   * shared instance and a null row becomes a null entry. Order is kept and an empty input gives an
   * empty list.
   */
  private List wrapUsers(List paramList)
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      BaseUser localBaseUser = (BaseUser)localIterator.next();
      localArrayList.add(this.host.friendManager.toPlayerByMoloId(0L, localBaseUser));
    }
    return localArrayList;
  }

  /**
   * Reads categories in their stored sort order and hands them to updateCategorySort, which
   * renumbers them by position. For example, sorts 0, 1, 3 left after a deletion become 0, 1, 2,
   * and only the third row is written.
   */
  private void reloadCategories()
  {
    FriendManager localFriendManager1 = this.host.friendManager;
    List localList = this.host.database.getCategoryListBySort();
    FriendManager localFriendManager2 = this.host.friendManager;
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      BaseCategory localBaseCategory = (BaseCategory)localIterator.next();
      localArrayList.add(toCategoryWrapper(localBaseCategory));
    }
    localFriendManager1.updateCategorySort(localArrayList);
  }

  public final int getRealFriendCount()
  {
    return this.realFriendStore.getFriends().size();
  }

  public final BaseContact getContact(int paramInt, long paramLong)
  {
    return this.host.database.getContact(paramInt, paramLong);
  }

  public final List searchCategoryByName(int paramInt, String paramString)
  {
    List localList = this.host.database.searchCategoryByPlayerShowName(paramInt, paramString);
    return this.host.friendManager.wrapUsers(localList);
  }

  /**
   * Indexes groupStore.hiddenFriends directly, so an index outside the list throws
   * IndexOutOfBoundsException.
   */
  public final RoomSummary getFriendAt(int paramInt)
  {
    return (RoomSummary)this.groupStore.hiddenFriends.get(paramInt);
  }

  /**
   * The alias is set on the shared wrapper, then updatePlayers writes it to the database and
   * evicts the cached copy. The CoreService update is posted even when getPlayerByMoloId returns
   * null, which happens for id 0.
   */
  public final void setFriendAlias(int paramInt, long paramLong, String paramString)
  {
    MoloUser localMoloUser = getPlayerByMoloId(paramLong);
    if (localMoloUser != null)
    {
      // Writes to a player are made while holding that player's monitor, as every other setter
      // call in this class that locks it does.
      synchronized (localMoloUser)
      {
        localMoloUser.setCustomName(paramString);
      }
      updatePlayers(new BaseUser[] { localMoloUser });
    }
    OfflineService.instance.getCoreService().postUpdateTime(paramInt, paramLong);
  }

  /**
   * Marks the player as relation 1 and counts them as new once. The database row is written and
   * applyRelationChange moves the player into realFriendStore. Code 0 also appends to friendList,
   * opens the chat room and updates the status count. Code 1 opens the chat room and answers with
   * 10028 and 10027; any other code posts a CoreService update for the moloid instead.
   */
  public final void addFriend(int paramInt, MoloUser paramMoloUser)
  {
    if (paramMoloUser != null)
    {
      synchronized (paramMoloUser)
      {
        paramMoloUser.setRelationType(1);
        // The contains check keeps the counter and the database new-friend row from growing when
        // the same player is added twice.
        if (!this.newFriendIds.contains(Long.valueOf(paramMoloUser.getMoloid())))
        {
          this.newFriendIds.add(Long.valueOf(paramMoloUser.getMoloid()));
          OfflineService.newFriendCount++;
          SharedPreferences.Editor localEditor = OfflineService.preferences.edit();
          localEditor.putInt("newFriendCount", OfflineService.newFriendCount);
          // SharedPreferences commit writes synchronously, so the stored count matches
          // newFriendCount before the database insert.
          localEditor.commit();
          this.host.database.insertNewFriend(paramMoloUser.getMoloid());
        }
      }
      FriendManager localFriendManager = OfflineService.model.friendManager;
      BaseUser[] arrayOfBaseUser = new BaseUser[1];
      arrayOfBaseUser[0] = paramMoloUser;
      localFriendManager.updatePlayers(arrayOfBaseUser);
      Log.d("PlayerRelation", "好友關係變動，來自friendAdd單筆");
      // Runs after the relation is set to 1, so this call puts the player into realFriendStore and
      // takes them out of blockList and hiddenFriends.
      applyRelationChange(paramMoloUser);
      if ((paramInt == 0) && (!this.friendList.contains(paramMoloUser)))
        this.friendList.add(paramMoloUser);
      if (paramInt == 0)
      {
        this.host.chatManager.getOrCreateChatRoom(paramMoloUser.getChatroomKey());
        this.host.statusTracker.updateCount(0, this.virtualFriendStore.invitedFriends.size());
      }
      else if (paramInt == 1)
      {
        this.host.chatManager.getOrCreateChatRoom(paramMoloUser.getChatroomKey());
      }
    }

    if (paramInt == 1)
    {
      DataManager.dispatchMessage(MessageFactory.createMessage(10028, Integer.valueOf(paramInt), paramMoloUser));
      DataManager.dispatchMessage(MessageFactory.createMessage(10027, this.virtualFriendStore.invitedFriends));
    }
    else
    {
      OfflineService.instance.getCoreService().postUpdateTime(paramInt, paramMoloUser.getMoloid());
    }
    // Rebuilds the sections so the new relation shows in the next 10032 reply.
    this.sortStore.scheduleRefresh();
  }

  /**
   * inviteList changes without duplicates in either direction. The CoreService update uses
   * paramMoloUser's moloid, so the player must not be null.
   */
  public final void setInvited(int paramInt, boolean paramBoolean, MoloUser paramMoloUser)
  {
    if (paramBoolean)
    {
      if (!this.inviteList.contains(paramMoloUser))
        this.inviteList.add(paramMoloUser);
    }
    else if (this.inviteList.contains(paramMoloUser))
      this.inviteList.remove(paramMoloUser);
    this.sortStore.scheduleRefresh();
    OfflineService.instance.getCoreService().postUpdateTime(paramInt, paramMoloUser.getMoloid());
  }

  /**
   * The moloid is passed to blacklistStore.removeFriendName as its decimal string.
   */
  public final void removeFriendById(long paramLong)
  {
    this.blacklistStore.removeFriendName(String.valueOf(paramLong));
  }

  /** Gives a friend a name of the user's own (9,12 s moloKey, s name); FriendAliasCallback keeps it once the server has it. */
  public final void renameFriend(long moloid, String name)
  {
    PacketBuffer packet = new PacketBuffer();
    packet.writeUnsignedByte(9);
    packet.writeUnsignedByte(12);
    // getPlayerByMoloId returns null for id 0, so the moloid must be nonzero for the key to be
    // read.
    packet.writeLengthPrefixedString(getPlayerByMoloId(moloid).getMoloKey());
    packet.writeLengthPrefixedString(name);
    RequestManager2.send(packet, new FriendAliasCallback(this, moloid), 10000);
  }

  /**
   * Unlike setFriendAlias, this sets the name on the wrapper but does not write it to the
   * database. The user's own id triggers notifyPaused; every other id posts an update with code 0.
   */
  public final void setPlayerName(long paramLong, String paramString)
  {
    MoloUser localMoloUser = this.host.friendManager.getPlayerByMoloId(paramLong);
    if (localMoloUser != null)
      synchronized (localMoloUser)
      {
        localMoloUser.setName(paramString);
      }
    if (paramLong == this.host.selfManager.getUserInfo().getMoloid())
      OfflineService.instance.getCoreService().notifyPaused();
    else
      OfflineService.instance.getCoreService().postUpdateTime(0, paramLong);
  }

  /**
   * obj is cast to Object[] before the switch, so every message routed here must carry an array or
   * null. Each code reads its arguments from fixed positions in that array, and unknown codes are
   * ignored.
   */
  @Override
  public final void handleMessage(Message paramMessage)
  {
    Object[] arrayOfObject = (Object[])paramMessage.obj;
    switch (paramMessage.what)
    {
    case 10001:
      DataManager.dispatchMessage(MessageFactory.createMessage(10001, this.realFriendStore.getFriends()));
      return;
    case 10002:
      DataManager.dispatchMessage(MessageFactory.createMessage(10002, searchPlayerByName((String)arrayOfObject[0])));
      return;
    // setVirtualFriends hands the list to friendCache.sendBlockAdd.
    case 10003:
      setVirtualFriends((List)arrayOfObject[0]);
      return;
    case 10004:
      List localList14 = (List)arrayOfObject[0];
      this.groupStore.requestAddHidden(localList14);
      return;
    case 10007:
      DataManager.dispatchMessage(MessageFactory.createMessage(10007, this.friendCache.blockList));
      return;
    case 10008:
      DataManager.dispatchMessage(MessageFactory.createMessage(10008, this.groupStore.hiddenFriends));
      return;
    case 10009:
      this.friendCache.sendBlockRemove((List)arrayOfObject[0]);
      return;
    case 10010:
      this.groupStore.requestRemoveHidden((List)arrayOfObject[0]);
      return;
    case 10013:
      DataManager.dispatchMessage(MessageFactory.createMessage(10013, this.virtualFriendStore.invitedFriends));
      return;
    case 10024:
      // Reply with the relation code of the requested player
      long l1 = ((Long)arrayOfObject[0]).longValue();
      MoloUser localMoloUser2 = getPlayerByMoloId(l1);
      // The checks run in a fixed order and the first match wins: self 0, real friend 1,
      // friendCache 5, invited 3, roomer moloid equal to 1 gives 9, and anything else gives 8. So
      // a player found both in realFriendStore and in friendCache is answered with 1.
      if (this.host.selfManager.getUserInfo().getMoloid() == l1)
      {
        DataManager.dispatchMessage(MessageFactory.createMessage(10024, localMoloUser2, Integer.valueOf(0)));
        return;
      }
      if (isRealFriend(localMoloUser2))
      {
        DataManager.dispatchMessage(MessageFactory.createMessage(10024, localMoloUser2, Integer.valueOf(1)));
        return;
      }
      if (isFriendCached(localMoloUser2))
      {
        DataManager.dispatchMessage(MessageFactory.createMessage(10024, localMoloUser2, Integer.valueOf(5)));
        return;
      }
      if (this.virtualFriendStore.isInvited(localMoloUser2))
      {
        DataManager.dispatchMessage(MessageFactory.createMessage(10024, localMoloUser2, Integer.valueOf(3)));
        return;
      }
      if (localMoloUser2.getRoomerMoloID() == 1L)
      {
        DataManager.dispatchMessage(MessageFactory.createMessage(10024, localMoloUser2, Integer.valueOf(9)));
        return;
      }
      DataManager.dispatchMessage(MessageFactory.createMessage(10024, localMoloUser2, Integer.valueOf(8)));
      return;
    case 10025:
      // The inbox's accept (PopupButtonClickListener): adds the player (9,5,6); the pending entry
      // that 10057 recorded is cleared when the server confirms (AddFriendByIdCallback).
      processUser(((Long)arrayOfObject[0]).longValue());
      return;
    // Arguments are (kind, string, string). Kinds 1, 2 and 3 choose one of three blacklistStore
    // senders and pass the kind along; other kinds do nothing.
    case 10029:
      int i = ((Integer)arrayOfObject[0]).intValue();
      String str1 = (String)arrayOfObject[1];
      String str2 = (String)arrayOfObject[2];
      switch (i)
      {
      case 1:
        this.blacklistStore.sendQrRequest(i, str1, str2);
        return;
      case 2:
        this.blacklistStore.sendFriendRequest(i, str1, str2);
        return;
      case 3:
        this.blacklistStore.sendBlockRequest(i, str1, str2);
        return;
      default:
        return;
      }
    case 10032:
      DataManager.dispatchMessage(MessageFactory.createMessage(10032, this.sortStore.getSections()));
      return;
    case 10033:
      // Search results are answered under 10032, the same code as the full section list, so one
      // listener receives both.
      DataManager.dispatchMessage(MessageFactory.createMessage(10032, sortStore.searchResults((String)arrayOfObject[0])));
      return;
    case 10034:
      long l2 = ((Long)arrayOfObject[0]).longValue();
      // The user's own id is ignored. For an unknown id, getPlayerByMoloId returns a placeholder
      // whose player id is 0, so the packet then carries 0.
      if (l2 == this.host.selfManager.getUserInfo().getMoloid())
        return;
      MoloUser localMoloUser1 = getPlayerByMoloId(l2);

      System.out.println("下達移除朋友指令");
      PacketBuffer localPacketBuffer = new PacketBuffer();
      // Header bytes 9 and 6, then the player id written as an int; MemberRemovalCallback handles
      // the server's answer.
      localPacketBuffer.writeUnsignedByte(9);
      localPacketBuffer.writeUnsignedByte(6);
      localPacketBuffer.writeInt((int)localMoloUser1.getPlayerID());
      RequestManager2.send(localPacketBuffer, new MemberRemovalCallback(this), 10000);
      return;
    case 10036:
      // Category create, edit and refresh are each followed by scheduleRefresh so the sections
      // reflect the change; the selection codes below do not refresh.
      this.playerCollector.createCategory((String)arrayOfObject[0], (List)arrayOfObject[1]);
      this.sortStore.scheduleRefresh();
      return;
    case 10038:
      this.playerCollector.editCategory(((Integer)arrayOfObject[0]).intValue(), (String)arrayOfObject[1], (List)arrayOfObject[2], (List)arrayOfObject[3]);
      this.sortStore.scheduleRefresh();
      return;
    case 10040:
      this.playerCollector.refreshCategories((List)arrayOfObject[0], (List)arrayOfObject[1]);
      this.sortStore.scheduleRefresh();
      return;
    case 10042:
      this.playerCollector.loadCategories();
      return;
    case 10043:
      this.playerCollector.selectCategory((Long)arrayOfObject[0]);
      return;
    case 10044:
      this.playerCollector.notifySelectedFriends();
      return;
    case 10045:
      this.playerCollector.notifyPendingFriends();
      return;
    case 10046:
      this.playerCollector.selectFriends((List)arrayOfObject[0]);
      return;
    case 10047:
      this.playerCollector.selectFriend((MoloUser)arrayOfObject[0]);
      return;
    case 10048:
      this.playerCollector.clearSelection();
      return;
    case 10049:
      this.playerCollector.resetPending();
      return;
    case 10051:
      this.playerCollector.filterFriends((String)arrayOfObject[0]);
      return;
    case 10052:
      removeNewFriend(((Long)arrayOfObject[0]).longValue());
      return;
    case 10053:
      DataManager.dispatchMessage(MessageFactory.createMessage(10053, Integer.valueOf(this.newFriendIds.size())));
      return;
    // Schedules a rebuild and immediately answers with the current sections under 10032.
    case 10055:
      this.sortStore.scheduleRefresh();
      DataManager.dispatchMessage(MessageFactory.createMessage(10032, this.sortStore.getSections()));
      return;
    case 10057:
    {
      FriendRequester localFriendRequester = this.blacklistStore;
      String str3 = (String)arrayOfObject[0];
      // Adds the key while holding the list's monitor so concurrent adds cannot insert it twice.
      // The whole list is then saved through AppUtils.saveList under the two AddFriendActivity
      // keys.
      synchronized (localFriendRequester.friendNames)
      {
        if (!localFriendRequester.friendNames.contains(str3))
          localFriendRequester.friendNames.add(str3);
      }
      OfflineService localOfflineService1 = OfflineService.instance;
      ArrayList localArrayList = localFriendRequester.friendNames;
      String str4 = AddFriendActivity.waitFriendClickKey;
      String str5 = AddFriendActivity.isClickKey;
      OfflineService localOfflineService = OfflineService.instance;
      AppUtils.saveList(localOfflineService1, localArrayList, str4, str5);
      return;
    }
    default:
      return;
    }
  }

  public final void sendText(String paramString)
  {
    // Forwards the string to fetchUserByKey on OfflineService.instance.friendManager.
    OfflineService.instance.friendManager.fetchUserByKey(paramString);
  }

  /**
   * Each item's list position becomes its sort value, and only items whose value changed are
   * written. For example, sorts [0, 2, 5] become [0, 1, 2] and two rows are updated. Elements must
   * be CategoryItems; an empty list writes an empty batch.
   */
  public final void updateCategorySort(List paramList)
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; ; ++i)
    {
      if (i >= paramList.size())
      {
        updateCategories(localArrayList);
        return;
      }
      CategoryItems localCategoryItems = (CategoryItems)paramList.get(i);
      if (i != localCategoryItems.getSort())
      {
        synchronized (localCategoryItems)
        {
          localCategoryItems.setSort(i);
        }
        localArrayList.add(localCategoryItems);
      }
    }
  }

  /**
   * Adds to realFriendStore in memory only, without writing the database.
   */
  public final void updateFriend(MoloUser paramMoloUser)
  {
    this.realFriendStore.addFriend(paramMoloUser);
  }

  public final void updateCategoryItems(CategoryItems... paramArrayOfCategoryItems)
  {
    this.host.database.updateCategory(paramArrayOfCategoryItems);
  }

  public final void updateContacts(BaseContact... paramArrayOfBaseContact)
  {
    this.host.database.updateContact(paramArrayOfBaseContact);
  }

  /**
   * The database write covers the whole array, while the loop evicts only element 0. Every call in
   * this class passes a single player, so eviction covers it; an empty array would throw at index
   * 0.
   */
  public final void updatePlayers(BaseUser... paramArrayOfBaseUser)
  {
    this.host.database.updatePlayer(Arrays.asList(paramArrayOfBaseUser));
    // Drop the cached wrapper of the first player so it is read again from the database
    for (int i = 0; ; ++i)
    {
      if (i > 0)
        return;
      BaseUser localBaseUser = paramArrayOfBaseUser[0];
      synchronized (this.lock)
      {
        // Evicting under both keys means a lookup by either moloid or player id rereads the
        // database next time.
        if (this.playersByMoloId.containsKey(Long.valueOf(localBaseUser.getMoloid())))
          this.playersByMoloId.remove(Long.valueOf(localBaseUser.getMoloid()));
        if (this.playersByPlayerId.containsKey(Long.valueOf(localBaseUser.getPlayerID())))
          this.playersByPlayerId.remove(Long.valueOf(localBaseUser.getPlayerID()));
      }
    }
  }

  public final boolean isRealFriend(RoomSummary paramRoomSummary)
  {
    if (this.realFriendStore == null)
      return false;
    return this.realFriendStore.containsFriend(paramRoomSummary);
  }

  public final List getRealFriends()
  {
    return this.realFriendStore.getFriends();
  }

  /**
   * Id 0 returns null, and the user's own id returns selfManager's user-info object without
   * touching the cache. Any other id gives the database row wrapped, or a relation-4 placeholder
   * when no row exists.
   */
  public final MoloUser getPlayerByMoloId(long paramLong)
  {
    if (paramLong != 0L)
    {
      if (paramLong == this.host.selfManager.getUserInfo().getMoloid())
        return this.host.selfManager.getUserInfo();
      return toPlayerByMoloId(paramLong, this.host.database.getPlayer(paramLong));
    }
    return null;
  }

  /**
   * A missing row reaches toPlayerByMoloId with id 0 and null, so the result is null rather than a
   * placeholder.
   */
  public final MoloUser getPlayerByCrid(String paramString)
  {
    return this.host.friendManager.toPlayerByMoloId(0L, this.host.database.getPlayerByCRID(paramString));
  }

  public final void deleteContact(int paramInt, long paramLong)
  {
    this.host.database.deleteContact(paramInt, paramLong);
  }

  /**
   * The status is set without the player's monitor and without a database write. CoreService is
   * notified only for players other than the user.
   */
  public final void setPlayerStatus(long paramLong, String paramString)
  {
    MoloUser localMoloUser = this.host.friendManager.getPlayerByMoloId(paramLong);
    if (localMoloUser != null)
      localMoloUser.setStatus(paramString);
    if (paramLong != this.host.selfManager.getUserInfo().getMoloid())
      OfflineService.instance.getCoreService().notifyConnected();
  }

  public final void setVirtualFriends(List paramList)
  {
    this.friendCache.sendBlockAdd(paramList);
  }

  public final void removeRealFriend(MoloUser paramMoloUser)
  {
    this.realFriendStore.removeFriend(paramMoloUser);
  }

  public final void insertContact(BaseContact... paramArrayOfBaseContact)
  {
    this.host.database.insertContact(paramArrayOfBaseContact);
  }

  public final boolean isFriendCached(RoomSummary paramRoomSummary)
  {
    return this.friendCache.containsRoomer(paramRoomSummary);
  }

  /**
   * Returns 0 when invitedFriends is null.
   */
  public final int getVirtualFriendCount()
  {
    if (this.virtualFriendStore.invitedFriends == null)
      return 0;
    return this.virtualFriendStore.invitedFriends.size();
  }

  public final List searchPlayerByName(String paramString)
  {
    List localList = this.host.database.searchPlayerByShowName(paramString, 1);
    return this.host.friendManager.wrapUsers(localList);
  }

  /**
   * Id 0 returns null. Unlike the moloid lookup there is no shortcut for the user's own record,
   * and a missing row yields a cached placeholder.
   */
  public final MoloUser getPlayerByPlayerId(long paramLong)
  {
    if (paramLong != 0L)
      return toPlayerByPlayerId(this.host.database.getPlayerByPlayerID(paramLong), paramLong);
    return null;
  }

  public final void setFriendsFromList(List paramList)
  {
    this.friendCache.onFriendsLoaded(0, paramList);
  }

  public final void removeVirtualFriend(MoloUser paramMoloUser)
  {
    this.virtualFriendStore.removeInvited(paramMoloUser);
  }

  public final List getVirtualFriends()
  {
    return this.virtualFriendStore.invitedFriends;
  }

  /**
   * A null or empty key returns null and the user's own key returns the self object. A key with no
   * row returns null, unlike getPlayerByMoloId, which builds a placeholder.
   */
  public final MoloUser getPlayerByKey(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      if (paramString.equals(this.host.selfManager.getUserInfo().getMoloKey()))
        return this.host.selfManager.getUserInfo();
      return toPlayerByMoloId(0L, this.host.database.getPlayer(paramString));
    }
    return null;
  }

  /**
   * Holds newFriendIds' monitor, and acts only when the id is present, so repeat calls cannot
   * decrement twice. Long.valueOf selects List.remove(Object) rather than remove(int), so the
   * entry goes by value, not by index. A count already at 0 would drop to -1 and is clamped back
   * to 0 before being stored.
   */
  public final void removeNewFriend(long paramLong)
  {
    synchronized (this.newFriendIds)
    {
      if (this.newFriendIds.contains(Long.valueOf(paramLong)))
      {
        this.newFriendIds.remove(Long.valueOf(paramLong));
        this.host.database.removeNewFriend(paramLong);
        this.sortStore.removeRoomerById(paramLong);
        OfflineService.newFriendCount -= 1;
        if (OfflineService.newFriendCount < 0)
          OfflineService.newFriendCount = 0;
        SharedPreferences.Editor localEditor = OfflineService.preferences.edit();
        localEditor.putInt("newFriendCount", OfflineService.newFriendCount);
        localEditor.commit();
        DataManager.dispatchMessage(MessageFactory.createMessage(10032, this.sortStore.getSections()));
      }
      return;
    }
  }

  public final void addFriendsFromList(List paramList)
  {
    this.friendCache.onBlockRemoved(0, paramList);
  }

  public final void removeFromGroups(MoloUser paramMoloUser)
  {
    this.groupStore.removeHiddenFriend(paramMoloUser);
  }

  /**
   * Counts friendCache.blockList.
   */
  public final int getFriendCacheCount()
  {
    return this.friendCache.blockList.size();
  }

  /**
   * The lookups' results are discarded. Their effect is the cache insert toPlayerByMoloId makes
   * for rows that are not already MoloUser. Afterward the sections are rebuilt and CoreService is
   * told through notifyConnected.
   */
  public final void syncNewFriends(List paramList)
  {
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        this.sortStore.scheduleRefresh();
        OfflineService.instance.getCoreService().notifyConnected();
        return;
      }
      Long localLong = (Long)localIterator.next();
      Log.d("Login", "同步一半通知，新增好友：" + localLong + " ,是否為初次同步 false");
      getPlayerByMoloId(localLong.longValue());
    }
  }

  /**
   * Removes the player from friendList.
   */
  public final void removeFromBlacklist(MoloUser paramMoloUser)
  {
    if (this.friendList.contains(paramMoloUser))
      this.friendList.remove(paramMoloUser);
  }

  public final int getGroupStoreCount()
  {
    return this.groupStore.hiddenFriends.size();
  }

  /**
   * Same warm-up loop as syncNewFriends, but it ends with notifyReload and schedules no section
   * rebuild.
   */
  public final void syncPendingFriends(List paramList)
  {
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        OfflineService.instance.getCoreService().notifyReload();
        return;
      }
      Long localLong = (Long)localIterator.next();
      Log.d("Login", "同步一半通知，新增好友：" + localLong + " ,是否為初次同步 false");
      getPlayerByMoloId(localLong.longValue());
    }
  }

  /**
   * Relation 6 leaves every store untouched. Any other relation first removes the player from
   * realFriendStore and invitedFriends, then re-adds them by type. Type 1 joins realFriendStore
   * and leaves blockList and hiddenFriends. Type 2 joins invitedFriends once, unless friendCache
   * holds the player. Other types, such as 4 set by removeFriend, stay out of both.
   */
  public final void applyRelationChange(MoloUser paramMoloUser)
  {
    if (paramMoloUser.getRelationType() != 6)
    {
      this.realFriendStore.removeFriend(paramMoloUser);
      this.virtualFriendStore.removeInvited(paramMoloUser);
      if (paramMoloUser.getRelationType() == 1)
      {
        this.realFriendStore.addFriend(paramMoloUser);
        this.friendCache.blockList.remove(paramMoloUser);
        this.groupStore.removeHiddenFriend(paramMoloUser);
      }
      else if ((paramMoloUser.getRelationType() == 2) && (!this.friendCache.containsRoomer(paramMoloUser)))
      {
        InvitedFriendManager localInvitedFriendManager = this.virtualFriendStore;
        if (!localInvitedFriendManager.isInvited(paramMoloUser))
          localInvitedFriendManager.invitedFriends.add(paramMoloUser);
      }
    }
  }

  public final void refresh()
  {
    this.sortStore.scheduleRefresh();
  }

  public final void updateCategories(List paramList)
  {
    this.host.database.updateCategory(paramList);
  }

  /**
   * Sets relation 4 and writes it, then drops the player from realFriendStore, friendList, the
   * new-friend ids (by roomer moloid) and inviteList. The sections are rebuilt, the chat room is
   * reset, the room list is requested and CoreService is notified.
   */
  public final void removeFriend(MoloUser paramMoloUser)
  {
    synchronized (paramMoloUser)
    {
      paramMoloUser.setRelationType(4);
    }
    FriendManager localFriendManager = OfflineService.getModel().friendManager;
    BaseUser[] arrayOfBaseUser = new BaseUser[1];
    arrayOfBaseUser[0] = paramMoloUser;
    localFriendManager.updatePlayers(arrayOfBaseUser);
    this.realFriendStore.removeFriend(paramMoloUser);
    Log.d("PlayerRelation", "好友關係變動，來自friendRemove單筆");
    long l = paramMoloUser.getMoloid();
    MoloUser localMoloUser = getPlayerByMoloId(l);
    // A moloid of 0 empties friendList entirely; otherwise only the looked-up player's entry is
    // removed.
    if (l == 0L)
      this.friendList.clear();
    else if (this.friendList.contains(localMoloUser))
      this.friendList.remove(localMoloUser);
    removeNewFriend(paramMoloUser.getRoomerMoloID());
    this.host.friendManager.setInvited(5, false, paramMoloUser);
    this.sortStore.scheduleRefresh();
    this.host.chatManager.resetRoom(paramMoloUser.getChatroomKey());
    this.host.chatManager.requestRoomList();
    OfflineService.instance.getCoreService().notifyConnected();
  }

  /**
   * Rebuilds every in-memory list from the database: friends by the user's own key, relation 2,
   * official users, relation 3, class ID 1000, favorites, and recently added players. Each is
   * wrapped so entries share cached instances.
   */
  public final void reloadFriendLists()
  {
    System.out.println("我有從db拿");
    String myMoloKey = this.host.selfManager.getUserInfo().getMoloKey();
    List friendList = wrapUsers(this.host.database.getFriendList(myMoloKey));

    List pendingList = wrapUsers(this.host.database.getAllPlayerListByRelation(2));

    List officialUsers = wrapUsers(this.host.database.getOfficialUser());

    List blockList = wrapUsers(this.host.database.getAllPlayerListByRelation(3));

    List playerList2 = wrapUsers(this.host.database.getAllPlayerListByClassID(1000));

    List favoriteList = wrapUsers(this.host.database.getFavoriteList());

    // players added within the last two days
    List newList = wrapUsers(this.host.database.getNewPlayerList(MoloUtils.formatTimestamp(System.currentTimeMillis() - 172800000L)));

    // The user's own info object is removed from every list, so the user never appears among their
    // own contacts.
    friendList.remove(this.host.selfManager.getUserInfo());
    pendingList.remove(this.host.selfManager.getUserInfo());
    officialUsers.remove(this.host.selfManager.getUserInfo());
    blockList.remove(this.host.selfManager.getUserInfo());
    playerList2.remove(this.host.selfManager.getUserInfo());
    favoriteList.remove(this.host.selfManager.getUserInfo());
    newList.remove(this.host.selfManager.getUserInfo());

    this.realFriendStore.setFriends(friendList);

    // Each target list is cleared and refilled under its own monitor instead of being replaced.
    // The list objects stay the same, so holders of a reference see the new contents.
    InvitedFriendManager virtualFriendStore = this.virtualFriendStore;
    synchronized (virtualFriendStore.invitedFriends)
    {
      virtualFriendStore.invitedFriends.clear();
      virtualFriendStore.invitedFriends.addAll(pendingList);
    }

    synchronized (this.host.officialUsers) {
      this.host.officialUsers.clear();
      this.host.officialUsers.addAll(officialUsers);
    }

    FriendList friendCache = this.friendCache;
    synchronized (friendCache.blockList) {
      friendCache.blockList.clear();
      friendCache.blockList.addAll(blockList);
    }

    HiddenFriendManager groupStore = this.groupStore;
    synchronized (groupStore.hiddenFriends) {
      groupStore.hiddenFriends.clear();
      groupStore.hiddenFriends.addAll(playerList2);
    }

    synchronized (this.inviteList) {
      this.inviteList.clear();
      this.inviteList.addAll(favoriteList);
    }

    synchronized (this.friendList) {
      this.friendList.clear();
      this.friendList.addAll(newList);
    }
    // loadCategoriesWithUsers also reloads categories with their members and hands them to
    // playerCollector. Each is put in a map keyed by its category id narrowed to int.
    FriendManager map = this.host.friendManager;
    ConcurrentHashMap ncategoryItems = new ConcurrentHashMap();
    for (CategoryItems categoryItems : (List<CategoryItems>) map.loadCategoriesWithUsers()) {
      ncategoryItems.put((int) categoryItems.getCategoryID(), categoryItems);
    }
    System.out.println("已經更新好友關係列表, 真實好友:" + map.realFriendStore.getFriends().size() + ", 虛假朋友:"
        + map.virtualFriendStore.invitedFriends.size());
    // After the lists are set, friendListSync reloads and the server contact id is requested. The
    // sections are rebuilt and sent under 10032, followed by 22001.
    map.host.friendListSync.reloadFriends();
    OfflineService.instance.friendManager.getServerContactId();
    this.sortStore.scheduleRefresh();
    DataManager.dispatchMessage(MessageFactory.createMessage(10032, this.sortStore.getSections()));
    DataManager.dispatchMessage(MessageFactory.createMessage(22001));
  }

  /**
   * Members are read first, moved to class 0 and written back before the category row is removed.
   * reloadCategories then renumbers the remaining categories so their sort values stay
   * consecutive.
   */
  public final void deleteCategory(int paramInt)
  {
    List localList1 = this.host.friendManager.getCategoryUsers(paramInt);
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = localList1.iterator();
    while (localIterator.hasNext())
    {
      MoloUser localMoloUser = (MoloUser)localIterator.next();
      synchronized (localMoloUser)
      {
        localMoloUser.setClassID(0);
      }
      localArrayList.add(localMoloUser);
    }
    this.host.database.updatePlayer(localArrayList);
    this.host.database.removeCategory(paramInt);
    this.host.friendManager.reloadCategories();
  }

  /**
   * Writes every player, then evicts each one from both caches, unlike updatePlayers, which evicts
   * only the first.
   */
  public final void updatePlayerList(List paramList)
  {
    this.host.database.updatePlayer(paramList);
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      BaseUser localBaseUser = (BaseUser)localIterator.next();
      synchronized (this.lock)
      {
        if (this.playersByMoloId.containsKey(Long.valueOf(localBaseUser.getMoloid())))
          this.playersByMoloId.remove(Long.valueOf(localBaseUser.getMoloid()));
        if (this.playersByPlayerId.containsKey(Long.valueOf(localBaseUser.getPlayerID())))
          this.playersByPlayerId.remove(Long.valueOf(localBaseUser.getPlayerID()));
      }
    }
  }

  /**
   * Sets relation 4, writes it and removes the player from invitedFriends and inviteList. After
   * the rebuild and the chat-room reset, the updated invited list is sent under 10013.
   */
  public final void removeInvitedFriend(MoloUser paramMoloUser)
  {
    synchronized (paramMoloUser)
    {
      paramMoloUser.setRelationType(4);
    }
    updatePlayers(new BaseUser[] { paramMoloUser });
    this.virtualFriendStore.removeInvited(paramMoloUser);
    Log.d("PlayerRelation", "好友關係變動，來自inviteFriendRemove單筆");
    this.host.friendManager.setInvited(5, false, paramMoloUser);
    this.sortStore.scheduleRefresh();
    this.host.chatManager.resetRoom(paramMoloUser.getChatroomKey());
    DataManager.dispatchMessage(MessageFactory.createMessage(10013, this.virtualFriendStore.invitedFriends));
    OfflineService.instance.getCoreService().notifyConnected();
  }

  /**
   * Lists are rebuilt before newFriendIds is reloaded from the database. Then the sections are
   * refreshed, CoreService is notified and the invited list is sent under 10013.
   */
  public final void syncFriendList()
  {
    reloadFriendLists();
    loadNewFriends();
    Log.d("molo.Sync", "好友同步完畢，是否為初次同步 false");
    this.sortStore.scheduleRefresh();
    Log.d("molo.Sync", "我接到要刷新     好友列表");
    OfflineService.instance.getCoreService().notifyConnected();
    DataManager.dispatchMessage(MessageFactory.createMessage(10013, this.virtualFriendStore.invitedFriends));
  }

  /**
   * Same steps as deleteCategory, without renumbering the remaining categories afterward.
   */
  public final void clearGroupMembers(int paramInt)
  {
    List localList1 = this.host.friendManager.getCategoryUsers(paramInt);
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = localList1.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        this.host.database.updatePlayer(localArrayList);
        this.host.database.removeCategory(paramInt);
        return;
      }
      MoloUser localMoloUser = (MoloUser)localIterator.next();
      synchronized (localMoloUser)
      {
        localMoloUser.setClassID(0);
      }
      localArrayList.add(localMoloUser);
    }
  }

  /**
   * Returns null when the database has no category with that id.
   */
  public final CategoryItems getCategory(int paramInt)
  {
    FriendManager localFriendManager = this.host.friendManager;
    return toCategoryWrapper(this.host.database.getCategory(paramInt));
  }

  /**
   * Rebuilds all lists, notifies CoreService through notifyReload and sends the invited list under
   * 10013.
   */
  public final void syncPendingList()
  {
    reloadFriendLists();
    Log.d("molo.Sync", "待加入好友同步完畢，是否為初次同步 false");
    OfflineService.instance.getCoreService().notifyReload();
    Log.d("molo.Sync", "我接到要刷新    待加 好友列表" + this.virtualFriendStore.invitedFriends.size() + "筆");
    DataManager.dispatchMessage(MessageFactory.createMessage(10013, this.virtualFriendStore.invitedFriends));
  }

  public final CategoryItems insertCategory(int paramInt)
  {
    return this.host.database.insertCategory(paramInt);
  }

  public final void syncAll()
  {
    reloadFriendLists();
  }

  public final List getBlacklist()
  {
    List localList = this.host.database.getPlayerBlcakList();
    return this.host.friendManager.wrapUsers(localList);
  }

  public final List getCategoryUsers(int paramInt)
  {
    return wrapUsers(this.host.database.getCategoryUser(paramInt));
  }

  /**
   * Runs under OfflineService.lock. It makes one member query per category, so three categories
   * cost four database reads. Each category is wrapped and its wrapped members stored in items, in
   * stored sort order. The finished list goes to playerCollector and is returned.
   */
  public final List loadCategoriesWithUsers()
  {
    synchronized (OfflineService.lock)
    {
      List localList1 = this.host.database.getCategoryListBySort();
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = localList1.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          this.sortStore.scheduleRefresh();
          this.playerCollector.setCategories(localArrayList);
          return localArrayList;
        }

        BaseCategory localBaseCategory = (BaseCategory)localIterator.next();
        FriendManager localFriendManager = this.host.friendManager;
        CategoryItems localCategoryItems = toCategoryWrapper(localBaseCategory);
        // The id is read as a Long and narrowed to int for the member query.
        Long cId = localCategoryItems.getCategoryID();
        List localList2 = this.host.database.getCategoryUser(cId.intValue());

        localCategoryItems.items = wrapUsers(localList2);
        localArrayList.add(localCategoryItems);
      }
    }
  }

  public final int getLastContactId()
  {
    return this.host.database.getLastContactID();
  }

  /**
   * Called after each batch of contact rows is written and acknowledged; records the time of the
   * contact sync that the friend settings page shows (CONTRACTS_LAST_SYNC_TIME).
   */
  public final void commit()
  {
    // Stores the current time in epoch milliseconds, with Long as its stored type.
    AppUtils.savePreference("CONTRACTS_LAST_SYNC_TIME", Long.valueOf(System.currentTimeMillis()), Long.class);
  }

  /**
   * Sends a friend request to the sender of a pushed message (the join button of the sleep push
   * dialog).
   */
  public final void processUser(long paramLong)
  {
    this.blacklistStore.addFriend(paramLong);
  }

  public final FriendRequester getBlacklistStore()
  {
    return this.blacklistStore;
  }

  /**
   * Replaces newFriendIds with the database's new-friend rows; the newFriendCount preference is
   * left as it is.
   */
  public final void loadNewFriends()
  {
    List localList = this.host.database.getNewFriendList();
    this.newFriendIds.clear();
    Iterator localIterator = localList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      BaseNewFriend localBaseNewFriend = (BaseNewFriend)localIterator.next();
      this.newFriendIds.add(Long.valueOf(localBaseNewFriend.getMoloID()));
    }
  }
}
