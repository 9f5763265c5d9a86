/*
 * Keeps a server-based clock and per-table store times. setServerTime anchors serverTime to
 * SystemClock.elapsedRealtime, and getTimestamp advances it by the real time elapsed since then,
 * so wall-clock changes do not shift it.
 */
package gs.molo.moloapp.os;

import android.os.SystemClock;

import java.util.HashMap;

public class TimeUtils
{
    private static long updateTime = 0L;
    private static long lastTimestamp = 0L;
    private static long serverTime = 0L;
    
    private static HashMap storeTimesMap = new HashMap();
    
    public static synchronized long getStoreTime(String tableName)
    {
        long tmpTime = 0L;
        
        // A table that was never set reports 0.
        if (storeTimesMap.containsKey(tableName))
        {
            tmpTime = (Long) storeTimesMap.get(tableName);
        }
        
        return tmpTime;
    }
    
    // server time advanced by the elapsed time since the last sync, never repeating the previous value
    public static synchronized long getTimestamp()
    {
        long tmpTime = 0L;
        
        // Without a server sync, the device clock becomes the anchor.
        if (serverTime == 0L)
        {
            setServerTime(System.currentTimeMillis());
        }
        
        tmpTime = serverTime + (SystemClock.elapsedRealtime() - updateTime);
        
        // Example: serverTime 1000 set at elapsed 500 and read at elapsed 700 gives 1200. A second
        // read in the same millisecond gives 1201, and a third gives 1200 again, since only the
        // immediately previous value is compared.
        if (tmpTime == lastTimestamp)
        {
            tmpTime += 0x1L;
        }
        
        lastTimestamp = tmpTime;
        
        return tmpTime;
    }
    
    public static synchronized void setServerTime(long time)
    {
        serverTime = time;
        updateTime = SystemClock.elapsedRealtime();
        lastTimestamp = 0L;
    }
    
    public static synchronized void setStoreTime(String tableName, long time)
    {
        if (storeTimesMap.containsKey(tableName))
        {
            storeTimesMap.remove(tableName);
        }
        
        storeTimesMap.put(tableName, time);
    }
}
