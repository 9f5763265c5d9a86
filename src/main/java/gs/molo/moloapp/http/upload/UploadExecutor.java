/*
 * Supplies MissionExecutor with a fixed thread pool whose size is the inherited maxThreads.
 */
package gs.molo.moloapp.http.upload;

import gs.molo.moloapp.http.mission.MissionExecutor;

import java.util.concurrent.Executors;

public final class UploadExecutor extends MissionExecutor {

	public UploadExecutor() {
    	executorService = Executors.newFixedThreadPool( maxThreads );
    }
}
