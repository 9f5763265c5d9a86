/*
 * Decodes sync replies from the server, stores the time stamps they carry on the user's own info
 * record, and starts the matching reloads. requestGroupSync and requestStrangeSync send two-byte
 * {8,20} and {8,22} requests through RequestManager2, and their callbacks route replies to
 * handleSyncPacket. SyncHandler can do the same on the background thread the constructor starts.
 * Packet fields are read by position, so the order of reads is the format.
 */
package molo.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.contactsync.ContactSyncMission;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.favorite.FriendManager;
import molo.ser.model.MoloUser;
import molo.ser.model.EmptyModel;
import molo.ser.model.EmptyRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SyncManager
{
  public List pendingRequests = new ArrayList();
  public List completedRequests = new ArrayList();
  public ConcurrentLinkedQueue outgoingQueue = new ConcurrentLinkedQueue();
  public ConcurrentLinkedQueue incomingQueue = new ConcurrentLinkedQueue();
  public ConcurrentHashMap callbacks = new ConcurrentHashMap();
  public long groupSyncTime = 0L;
  public long strangeSyncTime = 0L;
  public long friendSyncTime = 0L;
  public long categorySyncTime = 0L;
  public long lastDataSyncTime = 0L;
  public long lastMsgSyncTime = 0L;
  public long groupSyncStamp = 0L;
  public long strangeSyncStamp = 0L;
  public long syncStamp = 0L;
  public int retryCount = 0;
  public int errorCount = 0;
  OfflineService service;
  MoloUser currentRequest = null;
  boolean friendsDirty = true;
  boolean categoriesDirty = true;
  boolean lastDataDirty = true;
  boolean lastMsgDirty = true;
  boolean groupDirty = true;
  boolean strangeDirty = true;
  HandlerThread updateThread;
  public Handler handler;
  boolean friendSynced = true;
  boolean categorySynced = true;
  boolean lastDataSynced = true;
  boolean lastMsgSynced = true;
  boolean groupSynced = true;
  public EmptyModel pendingResponse = null;
  public int responseCode = 0;
  public long responseTime = 0L;
  public List friendList = new ArrayList();
  public List categoryList = new ArrayList();
  public ArrayList strangerList = new ArrayList();
  public ConcurrentLinkedQueue userInfoQueue = new ConcurrentLinkedQueue();
  public ConcurrentLinkedQueue messageQueue = new ConcurrentLinkedQueue();
  public ConcurrentLinkedQueue groupQueue = new ConcurrentLinkedQueue();
  public ConcurrentLinkedQueue dataQueue = new ConcurrentLinkedQueue();
  public ConcurrentLinkedQueue notifyQueue = new ConcurrentLinkedQueue();
  public ConcurrentLinkedQueue updateQueue = new ConcurrentLinkedQueue();
  EmptyRecord pendingUpdate = null;

  /**
   * The thread must be started before getLooper, which blocks until the looper exists, so that
   * messages sent to handler run on updateThread instead of the caller's thread.
   */
  public SyncManager(OfflineService paramOfflineService)
  {
    this.service = paramOfflineService;
    this.updateThread = new HandlerThread("updateThread");
    this.updateThread.start();
    this.handler = new SyncHandler(this, this.updateThread.getLooper());
  }

  /**
   * Rewinds to offset 0 so an already-read buffer parses from the start. The first byte must be 8,
   * and the second picks the layout: 21 carries one stamp chosen by a type byte, while 22 and 20
   * carry fixed runs of stamps. Any other byte pair is ignored without error.
   */
  public final void handleSyncPacket(PacketBuffer paramPacketBuffer)
  {
    paramPacketBuffer.seek(0);
    if (paramPacketBuffer.readByte() != 8)
      return;
    switch (paramPacketBuffer.readByte())
    {
    case 21:
      // Masking with 0xFF keeps the type in 0 to 255, so a raw byte of -98 becomes 158 rather than
      // a negative value.
      int stampType = 0xFF & paramPacketBuffer.readByte();
      MyUserInfo localMyUserInfo4 = OfflineService.getModel().selfManager.getUserInfo();
      // Each listed type reads exactly one long. Types 7, 8, 15 and 16 store it on the user info
      // before reloading, 30 and 5 only pass it to the group manager, and 12 and 13 drop it.
      // Unlisted types read nothing.
      switch (stampType)
      {
      case 7:
        localMyUserInfo4.friendDataST = paramPacketBuffer.readLong();
        this.service.friendManager.loadFriendDetail(localMyUserInfo4.friendDataST);
        return;
      case 8:
        long l7 = paramPacketBuffer.readLong();
        localMyUserInfo4.categoryST = l7;
        this.service.friendManager.loadChatHistory(l7);
        return;
      case 15:
        localMyUserInfo4.lastDataST = paramPacketBuffer.readLong();
        OfflineService.getModel().selfManager.syncData(localMyUserInfo4.lastDataST);
        return;
      case 16:
        localMyUserInfo4.lastMsgST = paramPacketBuffer.readLong();
        OfflineService.model.chatManager.checkMsgSync(localMyUserInfo4.lastMsgST);
        return;
      case 30:
        long l6 = paramPacketBuffer.readLong();
        Log.d("GroupSyncMission", "{8,21,30} 群組異動時戳：" + l6);
        this.service.groupManager.loadGroupDetails(l6);
        return;
      case 5:
        long l5 = paramPacketBuffer.readLong();
        Log.d("GroupStrangeSyncMission", "{8,21,5} 陌生人異動時間：" + l5);
        this.service.groupManager.loadGroupMembers(l5);
        return;
      case 12:
        paramPacketBuffer.readLong();
        return;
      case 13:
        paramPacketBuffer.readLong();
        return;
      default:
        return;
      }
    // Nine longs in fixed order: the stranger stamp, then the friend, category, last-data and
    // last-message stamps, three skipped longs, and finally the group stamp. The skipped reads
    // still advance the position, so the last long lines up.
    case 22:
      MyUserInfo localMyUserInfo3 = OfflineService.getModel().selfManager.getUserInfo();
      long l2 = paramPacketBuffer.readLong();
      Log.d("GroupStrangeSyncMission", "{8,22} 陌生人異動時間：" + l2);
      this.service.groupManager.loadGroupMembers(l2);
      long l3 = paramPacketBuffer.readLong();
      localMyUserInfo3.friendDataST = l3;
      long l4 = paramPacketBuffer.readLong();
      localMyUserInfo3.categoryST = l4;
      localMyUserInfo3.lastDataST = paramPacketBuffer.readLong();
      localMyUserInfo3.lastMsgST = paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      long l1 = paramPacketBuffer.readLong();
      Log.d("GroupSyncMission", "{8,22} 群組異動時戳：" + l1);
      this.service.groupManager.loadGroupDetails(l1);
      // Data sync starts last, after every stamp has been stored on the user info.
      OfflineService.getModel().selfManager.syncData(localMyUserInfo3.lastDataST);
      return;
    // Calls startLoginSync before parsing. The layout is the group, name, status, public id,
    // setting, stranger-notify, friend and category stamps, two skipped longs, last-data and
    // last-message stamps, an int contact id, three skipped longs, and a char flag: 15 longs, an
    // int and a char.
    case 20:
      OfflineService.model.loginHandler.loginAction.startLoginSync();
      MyUserInfo localMyUserInfo1 = OfflineService.getModel().selfManager.getUserInfo();
      long l9 = paramPacketBuffer.readLong();
      localMyUserInfo1.groupST = l9;
      Log.d("GroupSyncMission", "{8,20} 群組異動時戳：" + localMyUserInfo1.groupST);
      localMyUserInfo1.nameST = paramPacketBuffer.readLong();
      localMyUserInfo1.statusST = paramPacketBuffer.readLong();
      localMyUserInfo1.publicIdST = paramPacketBuffer.readLong();
      localMyUserInfo1.settingST = paramPacketBuffer.readLong();
      long l8 = paramPacketBuffer.readLong();
      localMyUserInfo1.strangeNotifyST = l8;
      Log.d("GroupStrangeSyncMission", "{8,20} 陌生人異動時間：" + localMyUserInfo1.strangeNotifyST);
      localMyUserInfo1.friendDataST = paramPacketBuffer.readLong();
      localMyUserInfo1.categoryST = paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      localMyUserInfo1.lastDataST = paramPacketBuffer.readLong();
      localMyUserInfo1.lastMsgST = paramPacketBuffer.readLong();
      FriendManager localFriendManager = OfflineService.instance.friendManager;
      // The contact id is a four-byte int between longs, so reading it as a long would misalign
      // every later field.
      int i = paramPacketBuffer.readInt();
      FriendManager.setServerContactId(i);
      paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      paramPacketBuffer.readLong();
      char c = paramPacketBuffer.readChar();
      OfflineService.getModel().settings.serverFlag.set(c);
      FriendManager localFriendManager2 = OfflineService.instance.friendManager;
      // The contact sync mission is handed to the friend manager's executor instead of running
      // inline in this parser.
      ContactSyncMission localContactSyncMission = new ContactSyncMission(localFriendManager2, localFriendManager2.executor);
      localFriendManager2.executor.execute(localContactSyncMission);
      OfflineService.getModel().selfManager.syncData(localMyUserInfo1.lastDataST);
      OfflineService.injector.getController(MessageController.class);
      // Message 11025 is posted only after the stamps are stored.
      Message localMessage = MessageFactory.createMessage(11025);
      OfflineService.model.postMessage(localMessage);
      return;
    default:
      return;
    }
  }

  /**
   * Builds the two-byte {8,20} request and sends it with a fresh GroupSyncCallback and a timeout
   * value of 10000, so any reply reaches handleSyncPacket.
   */
  public final void requestGroupSync()
  {
    PacketBuffer localPacketBuffer = new PacketBuffer();
    localPacketBuffer.writeUnsignedByte(8);
    localPacketBuffer.writeUnsignedByte(20);
    GroupSyncCallback localGroupSyncCallback = new GroupSyncCallback(this);
    RequestManager2.send(localPacketBuffer, localGroupSyncCallback, 10000);
  }

  /**
   * Same as requestGroupSync, except the second byte is 22 and replies come back through a
   * StrangeSyncCallback.
   */
  public final void requestStrangeSync()
  {
    PacketBuffer localPacketBuffer = new PacketBuffer();
    localPacketBuffer.writeUnsignedByte(8);
    localPacketBuffer.writeUnsignedByte(22);
    StrangeSyncCallback localStrangeSyncCallback = new StrangeSyncCallback(this);
    RequestManager2.send(localPacketBuffer, localStrangeSyncCallback, 10000);
  }
}
