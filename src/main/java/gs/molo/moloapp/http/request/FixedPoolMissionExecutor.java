package gs.molo.moloapp.http.request;

import gs.molo.moloapp.http.mission.MissionExecutor;

import java.util.concurrent.Executors;

/**
 * The Class FixedPoolMissionExecutor is a {@link MissionExecutor} backed by a fixed thread pool
 * that manages user requests.
 */
public final class FixedPoolMissionExecutor extends MissionExecutor {

    /**
     * <p>描述: Call To get a thread pool</p>
     */
    public FixedPoolMissionExecutor() {
        super();
        // The thread count comes from maxThreads as set in the super constructor, which is three.
        executorService = Executors.newFixedThreadPool(maxThreads);
    }

}
