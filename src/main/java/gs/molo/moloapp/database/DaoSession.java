/*
 * Gives a session its own copy of each of the fourteen DAO configs, with an identity scope of the
 * requested type, and builds one DAO on each copy. The constructor clones and scopes every config,
 * constructs the DAOs with this session, then registers each DAO under its entity class.
 * AbstractDaoSession's generic operations find the right DAO by that class. clear() empties every
 * scope, so later loads read rows afresh instead of returning cached objects. Sessions made by one
 * DaoMaster share the database but not their caches.
 */
package gs.molo.moloapp.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs; each holds that DAO's identity scope, which
     * clear() reaches through these fields.
     */
    private final DaoConfig baseUserDaoConfig;
    private final DaoConfig baseMessageDaoConfig;
    private final DaoConfig baseChatRoomDaoConfig;
    private final DaoConfig baseChatUserDaoConfig;
    private final DaoConfig baseNewFriendDaoConfig;
    private final DaoConfig baseCategoryDaoConfig;
    private final DaoConfig baseContactDaoConfig;
    private final DaoConfig baseVipCardDaoConfig;
    private final DaoConfig baseVipCardMemberDaoConfig;
    private final DaoConfig baseGroupDaoConfig;
    private final DaoConfig baseChatUserInfoDaoConfig;
    private final DaoConfig baseGroupMemberDaoConfig;
    private final DaoConfig basePhotoPasteDaoConfig;
    private final DaoConfig baseVipCardPointItemDaoConfig;

    /**
     * Set once in the constructor and never replaced, so each getter returns the same DAO for the
     * whole life of the session.
     */
    private final BaseUserDao baseUserDao;
    private final BaseMessageDao baseMessageDao;
    private final BaseChatRoomDao baseChatRoomDao;
    private final BaseChatUserDao baseChatUserDao;
    private final BaseNewFriendDao baseNewFriendDao;
    private final BaseCategoryDao baseCategoryDao;
    private final BaseContactDao baseContactDao;
    private final BaseVipCardDao baseVipCardDao;
    private final BaseVipCardMemberDao baseVipCardMemberDao;
    private final BaseGroupDao baseGroupDao;
    private final BaseChatUserInfoDao baseChatUserInfoDao;
    private final BaseGroupMemberDao baseGroupMemberDao;
    private final BasePhotoPasteDao basePhotoPasteDao;
    private final BaseVipCardPointItemDao baseVipCardPointItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning is required because the master's map is shared by every session; scoping the
        // shared config would give all sessions one cache. A DAO class missing from the map makes
        // get return null and the clone call throw.
        baseUserDaoConfig = daoConfigMap.get(BaseUserDao.class).clone();
        // The type decides whether, and how, objects loaded by key are cached for this session.
        baseUserDaoConfig.initIdentityScope(type);

        baseMessageDaoConfig = daoConfigMap.get(BaseMessageDao.class).clone();
        baseMessageDaoConfig.initIdentityScope(type);

        baseChatRoomDaoConfig = daoConfigMap.get(BaseChatRoomDao.class).clone();
        baseChatRoomDaoConfig.initIdentityScope(type);

        baseChatUserDaoConfig = daoConfigMap.get(BaseChatUserDao.class).clone();
        baseChatUserDaoConfig.initIdentityScope(type);

        baseNewFriendDaoConfig = daoConfigMap.get(BaseNewFriendDao.class).clone();
        baseNewFriendDaoConfig.initIdentityScope(type);

        baseCategoryDaoConfig = daoConfigMap.get(BaseCategoryDao.class).clone();
        baseCategoryDaoConfig.initIdentityScope(type);

        baseContactDaoConfig = daoConfigMap.get(BaseContactDao.class).clone();
        baseContactDaoConfig.initIdentityScope(type);

        baseVipCardDaoConfig = daoConfigMap.get(BaseVipCardDao.class).clone();
        baseVipCardDaoConfig.initIdentityScope(type);

        baseVipCardMemberDaoConfig = daoConfigMap.get(BaseVipCardMemberDao.class).clone();
        baseVipCardMemberDaoConfig.initIdentityScope(type);

        baseGroupDaoConfig = daoConfigMap.get(BaseGroupDao.class).clone();
        baseGroupDaoConfig.initIdentityScope(type);

        baseChatUserInfoDaoConfig = daoConfigMap.get(BaseChatUserInfoDao.class).clone();
        baseChatUserInfoDaoConfig.initIdentityScope(type);

        baseGroupMemberDaoConfig = daoConfigMap.get(BaseGroupMemberDao.class).clone();
        baseGroupMemberDaoConfig.initIdentityScope(type);

        basePhotoPasteDaoConfig = daoConfigMap.get(BasePhotoPasteDao.class).clone();
        basePhotoPasteDaoConfig.initIdentityScope(type);

        baseVipCardPointItemDaoConfig = daoConfigMap.get(BaseVipCardPointItemDao.class).clone();
        baseVipCardPointItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped; each gets its own clone, so its cache
        // is separate from the same DAO in another session.
        baseUserDao = new BaseUserDao(baseUserDaoConfig, this);
        baseMessageDao = new BaseMessageDao(baseMessageDaoConfig, this);
        baseChatRoomDao = new BaseChatRoomDao(baseChatRoomDaoConfig, this);
        baseChatUserDao = new BaseChatUserDao(baseChatUserDaoConfig, this);
        baseNewFriendDao = new BaseNewFriendDao(baseNewFriendDaoConfig, this);
        baseCategoryDao = new BaseCategoryDao(baseCategoryDaoConfig, this);
        baseContactDao = new BaseContactDao(baseContactDaoConfig, this);
        baseVipCardDao = new BaseVipCardDao(baseVipCardDaoConfig, this);
        baseVipCardMemberDao = new BaseVipCardMemberDao(baseVipCardMemberDaoConfig, this);
        baseGroupDao = new BaseGroupDao(baseGroupDaoConfig, this);
        baseChatUserInfoDao = new BaseChatUserInfoDao(baseChatUserInfoDaoConfig, this);
        baseGroupMemberDao = new BaseGroupMemberDao(baseGroupMemberDaoConfig, this);
        basePhotoPasteDao = new BasePhotoPasteDao(basePhotoPasteDaoConfig, this);
        baseVipCardPointItemDao = new BaseVipCardPointItemDao(baseVipCardPointItemDaoConfig, this);

        // Maps each entity class to its DAO; session-level calls given an entity look up the DAO
        // by its class, so an entity type missing here has no DAO to use.
        registerDao(BaseUser.class, baseUserDao);
        registerDao(BaseMessage.class, baseMessageDao);
        registerDao(BaseChatRoom.class, baseChatRoomDao);
        registerDao(BaseChatUser.class, baseChatUserDao);
        registerDao(BaseNewFriend.class, baseNewFriendDao);
        registerDao(BaseCategory.class, baseCategoryDao);
        registerDao(BaseContact.class, baseContactDao);
        registerDao(BaseVipCard.class, baseVipCardDao);
        registerDao(BaseVipCardMember.class, baseVipCardMemberDao);
        registerDao(BaseGroup.class, baseGroupDao);
        registerDao(BaseChatUserInfo.class, baseChatUserInfoDao);
        registerDao(BaseGroupMember.class, baseGroupMemberDao);
        registerDao(BasePhotoPaste.class, basePhotoPasteDao);
        registerDao(BaseVipCardPointItem.class, baseVipCardPointItemDao);
    }
    
    /**
     * Touches only the caches, not the database: after rows change outside these DAOs, the next
     * load builds fresh objects, while objects callers already hold keep their old values.
     */
    public void clear() {
        baseUserDaoConfig.getIdentityScope().clear();
        baseMessageDaoConfig.getIdentityScope().clear();
        baseChatRoomDaoConfig.getIdentityScope().clear();
        baseChatUserDaoConfig.getIdentityScope().clear();
        baseNewFriendDaoConfig.getIdentityScope().clear();
        baseCategoryDaoConfig.getIdentityScope().clear();
        baseContactDaoConfig.getIdentityScope().clear();
        baseVipCardDaoConfig.getIdentityScope().clear();
        baseVipCardMemberDaoConfig.getIdentityScope().clear();
        baseGroupDaoConfig.getIdentityScope().clear();
        baseChatUserInfoDaoConfig.getIdentityScope().clear();
        baseGroupMemberDaoConfig.getIdentityScope().clear();
        basePhotoPasteDaoConfig.getIdentityScope().clear();
        baseVipCardPointItemDaoConfig.getIdentityScope().clear();
    }

    public BaseUserDao getBaseUserDao() {
        return baseUserDao;
    }

    public BaseMessageDao getBaseMessageDao() {
        return baseMessageDao;
    }

    public BaseChatRoomDao getBaseChatRoomDao() {
        return baseChatRoomDao;
    }

    public BaseChatUserDao getBaseChatUserDao() {
        return baseChatUserDao;
    }

    public BaseNewFriendDao getBaseNewFriendDao() {
        return baseNewFriendDao;
    }

    public BaseCategoryDao getBaseCategoryDao() {
        return baseCategoryDao;
    }

    public BaseContactDao getBaseContactDao() {
        return baseContactDao;
    }

    public BaseVipCardDao getBaseVipCardDao() {
        return baseVipCardDao;
    }

    public BaseVipCardMemberDao getBaseVipCardMemberDao() {
        return baseVipCardMemberDao;
    }

    public BaseGroupDao getBaseGroupDao() {
        return baseGroupDao;
    }

    public BaseChatUserInfoDao getBaseChatUserInfoDao() {
        return baseChatUserInfoDao;
    }

    public BaseGroupMemberDao getBaseGroupMemberDao() {
        return baseGroupMemberDao;
    }

    public BasePhotoPasteDao getBasePhotoPasteDao() {
        return basePhotoPasteDao;
    }

    public BaseVipCardPointItemDao getBaseVipCardPointItemDao() {
        return baseVipCardPointItemDao;
    }
}
