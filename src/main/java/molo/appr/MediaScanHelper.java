/*
 * Requests a media scan of one file. scanFile stores the path and MIME type in package fields and
 * connects, and MediaScanClient reads them once the connection is up. Because the request travels
 * through these fields, a second call made before the connection completes replaces the first.
 */
package molo.appr;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanHelper {
    MediaScannerConnection scanner = null;
    private MediaScanClient client = null;

    String scanPath = null;
    String mimeType = null;
    String[] scanPaths = null;

    @SuppressWarnings("deprecation")
    public MediaScanHelper(Context context)
    {
        if (this.client == null)
            this.client = new MediaScanClient(this);
        if (this.scanner == null)
            this.scanner = new MediaScannerConnection(context, client);
    }

    public final void scanFile(String path, String mimeType){
        this.scanPath = path;
        this.mimeType = mimeType;
        scanner.connect();
    }
}
