package gs.molo.moloapp.http.request;

import android.os.Environment;
import android.os.StatFs;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.mission.Mission;
import gs.molo.moloapp.http.mission.MissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * <p>文件名称: RequestTask.java</p>
 * <p>描述: 在其中沖電下載檔案以及是文字與表單的類別源</p>
 */
public abstract class RequestTask extends Mission {

    /**
     * <p>Call to build a mission by parent</p>
     *
     * @param missionListener the mission listener which contains basic event to override
     */
    protected RequestTask(MissionListener missionListener) {
        super(missionListener);
    }

    /**
     * <p>Call to build a mission by parent</p>
     *
     * @param missionListener        mission listener which contains basic event to override
     * @param strUrlPath string of download stream location
     */
    protected RequestTask(MissionListener missionListener, String strUrlPath) {
        super(missionListener, strUrlPath);
    }

    /**
     * <p>To return a Request with get method</p>
     *
     * @param missionListener            the mission listener contains basic event to override
     * @param strRequestAddress string of stream location
     *
     * @return the {@link RequestTask}
     */
    public static RequestTask newGet(MissionListener missionListener, String strRequestAddress) {
        // Thirty-second connect and read timeouts apply, with no body, so this is sent as a GET.
        return createGet(missionListener, strRequestAddress, null, 30000L, 30000L);
    }

    /*
     * <p>描述: 用來建立執行緒Get的實例</p>
     */
    private static RequestTask createGet(MissionListener missionListener, String strRequestAddress, MultipartBuilder body, long connectTimeout, long readTimeout) {
        // Only a null address is rejected here; a malformed URL fails later, when the request is
        // built on the worker thread.
        if (strRequestAddress == null) {
            throw new IllegalArgumentException("RequestAddress is Null");
        }
        return new StringRequestTask(missionListener, strRequestAddress, connectTimeout, readTimeout, body);
    }

    /**
     * 下載文件
     *
     * @param missionListener            listener for the moloapp event
     * @param strRequestAddress string for download stream location
     * @param file              local file location
     *
     * @return Request
     */
    private static RequestTask createFileDownload(MissionListener missionListener, String strRequestAddress, File file, MultipartBuilder body, long connectTimeout, long readTimeout) {
        // The parent directory is created first so that createNewFile and the FileOutputStream can
        // succeed.
        if (file.isDirectory()) {
            throw new IllegalArgumentException("File is a Directory Not a file");
        }
        File path = new File(file.getParent());
        if (!path.exists()) {
            path.mkdirs();
        }

        // If the file cannot be opened, the stream stays null and the check below turns that into
        // IllegalArgumentException for the caller.
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            System.out.print("OutputStream is null");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This check runs only after the file has been created and opened, so a null address
        // leaves an empty file behind and an open stream.
        if (strRequestAddress == null) {
            throw new IllegalArgumentException("RequestAddress is Null");
        }

        if (outputStream == null) {
            throw new IllegalArgumentException("OutputStreams is Null");
        }
        return new FileDownloadTask(missionListener, strRequestAddress, connectTimeout, readTimeout, body, outputStream);
    }

    /*
     * <p>描述: 以預設逾時建立任務</p>
     */
    public static RequestTask newPost(MissionListener missionListener, String strRequestAddress, String locationString, MultipartBuilder body) {
        // Thirty-second connect and read timeouts apply.
        return newPostWithTimeout(missionListener, strRequestAddress, locationString, body, 30000L, 30000L);
    }

    /*
     * <p>描述: 命令字串對照程序 </p>
     */
    public static RequestTask newPostWithTimeout(MissionListener missionListener, String strRequestAddress, String locationString, MultipartBuilder body, long connectTimeout, long readTimeout) {
        /* build the mission for get method */
        if (locationString == null) {
            // A null location means the response is returned as a string; a non-null body makes it
            // a POST.
            return createGet(missionListener, strRequestAddress, body, connectTimeout, readTimeout);
        }
        /* build the mission for download file */
        return createFileDownload(missionListener, strRequestAddress, new File(locationString), body, connectTimeout, readTimeout);
    }

    /**
     * imageItem 格式要求
     */
    public static RequestTask newListDownload(MissionListener missionListener, List arrayList) {
        // An empty list is accepted. The task then starts, reports no success, and returns -1.
        if (arrayList == null) {
            throw new IllegalArgumentException("The location of imageLoadOptions is Null");
        }
        /* build the mission */
        return new ListDownloadTask(missionListener, arrayList);
    }

    /**
     * <p>描述: 確認記憶卡容量</p>
     */
    protected static long getAvailableStorage() {
        // Blocks are widened to long before the multiply. For example, 1000000 available blocks
        // times 4096 bytes gives about 4.1e9, which is past the int range.
        String storageDirectory = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(storageDirectory);
        long avaliableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        return avaliableBlocks * blockSize;
    }
}
