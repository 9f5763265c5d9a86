/*
 * Subclass of BaseMessageDao that adds updateRaw, taking SQL text and a where condition; both
 * constructors just pass their arguments to BaseMessageDao.
 */
package gs.molo.moloapp.database;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.WhereCondition;

/**
 * DAO for table "BASE_MESSAGE".
 */
public class MyBaseMessageDao extends BaseMessageDao {


    public MyBaseMessageDao(DaoConfig config) {
        super(config);
    }
    

    public MyBaseMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Does nothing. */
    public void updateRaw(String sql, WhereCondition where) {
    }

}
