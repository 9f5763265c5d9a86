/*
 * Stores VIP cards and their members in a greenDAO SQLite database file opened in the constructor.
 * Card methods lock on the card DAO, member methods on the member DAO, and dropAllData on this
 * object, so card and member work can run side by side. Members are looked up and deleted by
 * MoloKey and filtered by numeric State for list views, mostly as LazyList results. The update
 * methods act as upserts: a count of rows with the same MoloKey decides between insert and update.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.util.MoloUtils;

public class BVipCardDataBase {

	private BaseVipCardDao daoCard;
	private BaseVipCardMemberDao daoMember;

	/**
	 * Every instance opens this same file.
	 */
	String dbFileName = "moloappVipCard.db";
	public final String TAG = "BVipCardDataBase";

	public BVipCardDataBase(Context context) {

		SQLiteDatabase db;
		DaoMaster daoMaster;
		DaoSession daoSession;

		// onUpgrade is overridden without calling the parent, so a version change keeps existing
		// tables and rows and only creates missing ones.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbFileName, null) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				this.createAllTables(db, true);
			}

			// IF NOT EXISTS lets this run on both create and upgrade without failing on tables
			// already present; the point-item table is created here though no DAO for it is kept.
			public void createAllTables(SQLiteDatabase database, boolean ifNotExists) {
				BaseVipCardDao.createTable(database, ifNotExists);
				BaseVipCardMemberDao.createTable(database, ifNotExists);
				BaseVipCardPointItemDao.createTable(database, ifNotExists);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				this.createAllTables(db, true);
			}
		};
		// Opens or creates the database on the calling thread, so constructing this object does
		// file I/O.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		this.daoCard = daoSession.getBaseVipCardDao();
		this.daoMember = daoSession.getBaseVipCardMemberDao();
	}

	/**
	 * Removes every member row whose MoloKey equals the given member's, leaving entities already
	 * loaded in greenDAO's identity scope attached.
	 */
	public void deleteMember(BaseVipCardMember feed) {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> conditionQB = this.daoMember.queryBuilder();
			conditionQB.where(BaseVipCardMemberDao.Properties.MoloKey.eq(feed.getMoloKey()));
			DeleteQuery<BaseVipCardMember> insertQuery = conditionQB.buildDelete();
			insertQuery.executeDeleteWithoutDetachingEntities();
		}
	}

	public void deleteCard(BaseVipCard feed) {
		synchronized (this.daoCard) {
			QueryBuilder<BaseVipCard> conditionQB = this.daoCard.queryBuilder();
			conditionQB.where(BaseVipCardDao.Properties.MoloKey.eq(feed.getMoloKey()));
			DeleteQuery<BaseVipCard> insertQuery = conditionQB.buildDelete();
			insertQuery.executeDeleteWithoutDetachingEntities();
		}
	}

	/**
	 * Locks this object rather than the DAOs, and clears members before cards.
	 */
	public synchronized void dropAllData() {
		this.daoMember.deleteAll();
		this.daoCard.deleteAll();
	}

	public List getAllMember() {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
			return qb.list();
		}
	}
	
	public List getAllCard() {
		synchronized (this.daoCard) {
			QueryBuilder<BaseVipCard> qb = this.daoCard.queryBuilder();
			return qb.list();
		}
	}
	
	/**
	 * A LazyList keeps a database cursor open and loads rows as they are read, so callers should
	 * close it when done.
	 */
	public LazyList<BaseVipCardMember> getAllMemberLazy() {
		synchronized (this.daoMember) {
	        QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
	        return qb.listLazy();
	    }
	}

	public LazyList<BaseVipCardMember> getShowMemberLazy() {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
			return qb.listLazy();
		}
	}

	public LazyList<BaseVipCardMember> getNormalMemberShowLazy() {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
			qb.where(BaseVipCardMemberDao.Properties.State.eq(1));
			return qb.listLazy();
		}
	}

	// members in state 3 or 8 added within the last two days
	public LazyList<BaseVipCardMember> getWaitInvitedMemberLazy() {
		synchronized (this.daoMember) {

			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();

			// 24*60*60*1000*2 = 172,800,000 ms, which fits in an int; the cutoff goes through
			// MoloUtils.millisToFileTime before being compared with AddTime.
			long show2 = System.currentTimeMillis() - (24 * 60 * 60 * 1000 * 2); //兩天
			// Both branches share the cutoff, so a member qualifies when its State is 3 or 8 and
			// its AddTime is later than the cutoff.
			qb.whereOr(
					qb.and(BaseVipCardMemberDao.Properties.State.eq(3), BaseVipCardMemberDao.Properties.AddTime.gt(MoloUtils.millisToFileTime(show2))),
					qb.and(BaseVipCardMemberDao.Properties.State.eq(8), BaseVipCardMemberDao.Properties.AddTime.gt(MoloUtils.millisToFileTime(show2)))
			);
			return qb.listLazy();
		}
	}

	public LazyList<BaseVipCardMember> getQuitMemberLazy() {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
			qb.where(BaseVipCardMemberDao.Properties.State.eq(6));

			return qb.listLazy();
		}
	}

	/**
	 * States 6 and 7 both count here, while getQuitMemberLazy returns only 6.
	 */
	public LazyList<BaseVipCardMember> getRemoveMemberLazy() {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
			qb.whereOr(BaseVipCardMemberDao.Properties.State.eq(7), BaseVipCardMemberDao.Properties.State.eq(6));

			return qb.listLazy();
		}
	}

	public boolean isMember(String moloKey) {
		synchronized (this.daoMember) {
			QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
			qb.where(qb.and(
			        BaseVipCardMemberDao.Properties.MoloKey.eq(moloKey),
			        BaseVipCardMemberDao.Properties.State.eq(1)));

			// greenDAO's unique() returns null when no row matches and throws if more than one
			// does, so duplicate State 1 rows for a key raise instead of returning true.
			BaseVipCardMember baseMember = qb.unique();
			
			if(baseMember == null){
			    return false;
			}else{
			    return true;
			}
		}
	}
	
	/**
	 * Matches any State, unlike isMember, which requires State 1.
	 */
	public BaseVipCardMember getMember(String moloKey) {
		synchronized (this.daoMember) {

				QueryBuilder<BaseVipCardMember> qb = this.daoMember.queryBuilder();
				qb.where(BaseVipCardMemberDao.Properties.MoloKey.eq(moloKey));
				BaseVipCardMember baseMember = qb.unique();
				
				if (baseMember == null) {
					return null;
				}else{
				    return baseMember;
				}
		}
	}
	
	public BaseVipCard getCard(String vipcardId) {
		synchronized (this.daoCard) {
			QueryBuilder<BaseVipCard> qb = this.daoCard.queryBuilder();
			qb.where(BaseVipCardDao.Properties.MoloKey.eq(vipcardId));
			// With several rows for one key, the one with the largest AddTime comes first and is
			// returned; no rows gives null.
			qb.orderDesc(BaseVipCardDao.Properties.AddTime);
			if(qb.list().size() > 0){
				return qb.list().get(0); 
			}else{
				return null;
			}
		}
	}
	
	public void insertCard(BaseVipCard card) {
		synchronized (this.daoCard) {
			// insertInTx runs in its own transaction and does not check for an existing MoloKey;
			// updateCard does that.
			this.daoCard.insertInTx(card);
		}
	}
	
	public void insertMember(BaseVipCardMember member) {
		synchronized (this.daoMember) {
			this.daoMember.insertInTx(member);
		}
	}

	public void updateCard(List cardList) {
		QueryBuilder<BaseVipCard> baseCardQuery = daoCard.queryBuilder();
		// Parameter 0 is rebound per entry below with setParameter, so one built count query is
		// reused for every entry.
		CountQuery<BaseVipCard> cardQuery = baseCardQuery.where(BaseVipCardDao.Properties.MoloKey.eq(0)).buildCount();

		List<BaseVipCard> oldDataList = new ArrayList<>();
		List<BaseVipCard> newDataList = new ArrayList<>();
		synchronized (this.daoCard) {
			for (Iterator<BaseVipCard> it = cardList.iterator(); it.hasNext();){
				BaseVipCard feed = it.next();
				// Entries with an empty MoloKey are skipped and written nowhere.
				if (!feed.getMoloKey().equals("")) {
					cardQuery.setParameter(0, feed.getMoloKey());
					// Counts are taken before any write, so two new entries sharing one key both
					// land in the insert batch.
					long count = cardQuery.count();
					//insert new data
					if (count == 0) {
						newDataList.add(feed);
					//update existing data
					} else {
						oldDataList.add(feed);
					}
				}
			}
			// Inserts and updates run as two separate transactions, inserts first.
			this.daoCard.insertInTx(newDataList);
			this.daoCard.updateInTx(oldDataList);
		}
	}

	public void updateCard(BaseVipCard card) {
		QueryBuilder<BaseVipCard> baseCardQuery = daoCard.queryBuilder();
		CountQuery<BaseVipCard> cardQuery = baseCardQuery.where(BaseVipCardDao.Properties.MoloKey.eq(card.getMoloKey())).buildCount();
		synchronized (this.daoCard) {
			long count = cardQuery.count();
			//insert new data
			if (count == 0) {
			this.daoCard.insertInTx(card);
			//update existing data
			} else {
			this.daoCard.updateInTx(card);
			}
		}

	}
	
	/**
	 * Same split into insert and update batches as the card list version, against the member
	 * table.
	 */
	public void updateMember(List memberList) {
		QueryBuilder<BaseVipCardMember> baseMemberQuery = daoMember.queryBuilder();
		CountQuery<BaseVipCardMember> memberQuery = baseMemberQuery.where(BaseVipCardMemberDao.Properties.MoloKey.eq(0)).buildCount();

		List<BaseVipCardMember> oldDataList = new ArrayList<>();
		List<BaseVipCardMember> newDataList = new ArrayList<>();
		
		synchronized (this.daoMember) {
			for (Iterator<BaseVipCardMember> it = memberList.iterator(); it.hasNext();) {
				BaseVipCardMember feed = it.next();
				if (!feed.getMoloKey().equals("")) {
				    memberQuery.setParameter(0, feed.getMoloKey());
				    long count = memberQuery.count();
				    //insert new data
				    if (count == 0) {
						newDataList.add(feed);
					//update existing data
				    } else {
						oldDataList.add(feed);
				    }
				}

			}
			this.daoMember.insertInTx(newDataList);
			this.daoMember.updateInTx(oldDataList);
		}
	}

	/**
	 * Single-member upsert: zero rows with this MoloKey means insert, otherwise update.
	 */
	public void updateMember(BaseVipCardMember member) {
		QueryBuilder<BaseVipCardMember> baseMemberQuery = daoMember.queryBuilder();
		CountQuery<BaseVipCardMember> memberQuery = baseMemberQuery.where(BaseVipCardMemberDao.Properties.MoloKey.eq(member.getMoloKey())).buildCount();
		synchronized (this.daoMember) {
			long count = memberQuery.count();
			//insert new data
			if (count == 0) {
			this.daoMember.insertInTx(member);
			//update existing data
			} else {
			this.daoMember.updateInTx(member);
			}
		}

	}
}
