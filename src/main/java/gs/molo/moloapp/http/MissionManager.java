package gs.molo.moloapp.http;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.mission.Mission;
import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.http.request.FixedPoolMissionExecutor;
import gs.molo.moloapp.http.request.RequestTask;
import gs.molo.moloapp.http.upload.UploadExecutor;
import gs.molo.moloapp.http.upload.UploadRequest;

import java.io.File;
import java.util.List;

/**
 * <p>文件名称: MissionManager.java</p>
 * <p>描述: 管理状态信息类</p>
 */
public final class MissionManager {
    /*** The upload executor. */
    private static UploadExecutor defaultExecutor;
    /*** The request executor. */
    private static FixedPoolMissionExecutor fixedExecutor;


    /**
     * <p>描述: 發送連線</p>
     */
    public static RequestTask runGet(MissionListener missionListener, String newString) {
        // Uses RequestTask's 30000 ms connect and read timeouts, and no form body, so the request
        // goes out as a plain GET.
        RequestTask requestTask = RequestTask.newGet(missionListener, newString);
        MissionManager.submit(requestTask);
        return requestTask;
    }

    /**
     * <p>描述: 發送表單</p>
     */
    public static RequestTask runPost(MissionListener missionListener, String newString, String string, MultipartBuilder body) {
        // Uses 10000 ms timeouts. A null string builds a string request; any other value is taken
        // as a local file path and the response body is written there.
        RequestTask requestTask = RequestTask.newPostWithTimeout(missionListener, newString, string, body, 10000L, 10000L);
        MissionManager.submit(requestTask);
        return requestTask;
    }

    /**
     * <p>描述: 連線下載</p>
     */
    public static RequestTask runListDownload(MissionListener missionListener, List arrayList) {
        // Runs every item of the list inside one task, on the same pool as the other RequestTask
        // missions.
        RequestTask requestTask = RequestTask.newListDownload(missionListener, arrayList);
        MissionManager.submit(requestTask);
        return requestTask;
    }

    /**
     * <p>描述: 發送檔案</p>
     */
    public static UploadRequest runFileDownload(MissionListener missionListener, String newString, File file, String string, MultipartBuilder body) {
        // An UploadRequest is not a RequestTask, so submit routes it to defaultExecutor.
        UploadRequest uploadRequest = UploadRequest.createFromFile(missionListener, newString, file, string, body);
        MissionManager.submit(uploadRequest);
        return uploadRequest;
    }

    /**
     * <p>描述: 發送路徑上的檔案</p>
     *
     * @param missionListener the event listener
     * @param requestAddress  the request address
     * @param path            the local file path
     * @return the upload request
     */
    public static UploadRequest runFileDownloadToPath(MissionListener missionListener, String requestAddress, String path, String fileLength, MultipartBuilder body) {
        UploadRequest uploadRequest = UploadRequest.createFromPath(missionListener, requestAddress, path, fileLength, body);
        MissionManager.submit(uploadRequest);
        return uploadRequest;
    }

    /**
     * <p>Initializes the default upload executor.</p>
     * <p>Initialize the thread pool to allow up to 3 threads work in the meantime.</p>
     */
    public static void initDefaultPool() {
        // Creating the executor lazily keeps one instance per process, and calling this again only
        // resets the pool size.
        if (defaultExecutor == null)
            defaultExecutor = new UploadExecutor();
        defaultExecutor.setPoolSize(3);
    }

    /**
     * <p>描述: 取消連線</p>
     */
    public static void cancel(Mission mission) {
        // Cancel and isTracked must route a mission to the same executor that submit picked;
        // nothing guards against the executor still being null.
        if (mission instanceof RequestTask)
            fixedExecutor.cancel(mission);
        else
            defaultExecutor.cancel(mission);
    }

    /**
     * <p>描述: 發送表單</p>
     */
    public static RequestTask runPostWithTimeout(MissionListener missionListener, String strRequest, String locationPath, MultipartBuilder body) {
        // Unlike runPost, this uses the 30000 ms defaults from RequestTask.newPost.
        RequestTask requestTask = RequestTask.newPost(missionListener, strRequest, locationPath, body);
        MissionManager.submit(requestTask);
        return requestTask;
    }

    /**
     * <p>Initializes the default request executor.</p>
     * <p>Initialize the thread pool to allow up to 5 threads work in the meantime.</p>
     */
    public static void initFixedPool() {
        // Five threads are set here, while a new FixedPoolMissionExecutor starts with three.
        if (fixedExecutor == null)
            fixedExecutor = new FixedPoolMissionExecutor();
        MissionManager.fixedExecutor.setPoolSize(5);
    }

    /**
     * 這些項目是否存在
     *
     * @param mission the mission
     *
     * @return true means is found
     */
    public static boolean isTracked(Mission mission) {
        // Tracking ends once a mission reports success, failure or a cancel made through its
        // executor.
        return mission instanceof RequestTask
                ? fixedExecutor.contains(mission)
                : defaultExecutor.contains(mission);
    }

    /**
     * If no init method has run, the first submit creates the executor with its constructor
     * default of three threads.
     */
    private static void submit(Mission mission) {
        if (mission instanceof RequestTask) {
            if (fixedExecutor == null) {
                fixedExecutor = new FixedPoolMissionExecutor();
            }
            fixedExecutor.execute(mission);
        } else {
            if (defaultExecutor == null) {
                defaultExecutor = new UploadExecutor();
            }
            defaultExecutor.execute(mission);

        }
    }
}
