package gs.molo.moloapp.http.mission;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * <p>文件名称: MissionExecutor.java</p>
 * <p>描述: 執行緒管理器，將Mission監控與控制。</p>
 */
public class MissionExecutor {

    /**
     * 用來管理目前已提交且尚未結束的Mission
     **/
    protected HashMap missions;
    /* 線程執行緒管理器 */
    protected ExecutorService executorService;
    /* The running or waiting threads size */
    protected int maxThreads;
    /* the future of the last submitted mission */
    protected Future lastFuture;


    /**
     * This default of three threads is only read by subclasses when they build their pool.
     */
    public MissionExecutor() {
        maxThreads = 3;
        missions = new HashMap();
    }

    /**
     * <p>Set the thread pool size.</p>
     *
     * @param i means pool size
     */
    public final void setPoolSize(int i) {
        // The core size may not exceed the maximum, so a larger pool raises the maximum first.
        if (i > ((ThreadPoolExecutor) executorService).getMaximumPoolSize())
            ((ThreadPoolExecutor) executorService).setMaximumPoolSize(i);
        ((ThreadPoolExecutor) executorService).setCorePoolSize(i);
        ((ThreadPoolExecutor) executorService).setMaximumPoolSize(i);
    }

    /**
     * <p>關閉程序</p>
     *
     * @param mission Mission
     */
    public final synchronized void cancel(Mission mission) {
        // Cancelling a mission that is not tracked does nothing but log.
        if (mission == null)
            throw new IllegalArgumentException("The mission is Null");
        if (missions.containsKey(mission)) {
            mission.cancelTask();
            missions.remove(mission);
        }
        Log.d("Mission is cancel", "Now MissionMap size =" + String.valueOf(missions.size()));
    }

    /**
     * <p>描述: 執行線程並且從Map尋求</p>
     */
    @SuppressWarnings("unchecked")
    public final synchronized void execute(Mission mission) {
        if (mission == null)
            throw new IllegalArgumentException("The mission is Null");
        //記錄創造的mission加入哈希表管理
        mission.setExecutor(this);
        // The stored value is the future of the previously submitted mission, not of this one;
        // lastFuture is replaced just below.
        if (!missions.containsKey(mission)) {
            // HashMap keys use Mission's identity equality, so the same object is tracked once
            // even if it is executed twice.
            missions.put(mission, lastFuture);
            Log.d("Mission is Start", "Now MissionMap size =" + String.valueOf(missions.size()));
        }
        // The mission is put into the map before submit, so a fast completion can still find it
        // and remove it.
        lastFuture = executorService.submit(mission);
        //將執行單元交給mission
        mission.setFuture(lastFuture);
    }

    /**
     * <p>描述: 確認是否已存在Mission</p>
     */
    public final synchronized boolean contains(Mission mission) {
        return missions.containsKey(mission);
    }


    /**
     * <p>描述: 從哈希對照表移除Mission</p>
     */
    protected final synchronized void remove(Mission mission) {
        // Remove is called from Mission's success and failure dispatch, on the worker thread.
        if (missions.containsKey(mission)) {
            missions.remove(mission);
        }
        Log.d("Mission is remove", "Now MissionMap size =" + String.valueOf(missions.size()));
    }

}
