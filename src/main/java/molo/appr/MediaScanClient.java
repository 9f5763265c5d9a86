/*
 * Connection client for MediaScanHelper. Once the media scanner connects, it scans the single path
 * and then every listed path, all with the helper's MIME type. It then clears those fields. The
 * connection is disconnected when the first scan completes.
 */
package molo.appr;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient
{
    final MediaScanHelper helper;

    MediaScanClient(MediaScanHelper _helper) {
        this.helper = _helper;
    }

    @Override
    public final void onMediaScannerConnected()
    {
        if (this.helper.scanPath != null)
            this.helper.scanner.scanFile(this.helper.scanPath, this.helper.mimeType);
        if (this.helper.scanPaths != null)
        {
            for (String scanPath : this.helper.scanPaths)
                this.helper.scanner.scanFile(scanPath, this.helper.mimeType);
        }

        // Cleared after the scans are requested, so the next scanFile call must supply its path
        // again before reconnecting.
        this.helper.scanPath = null;
        this.helper.mimeType = null;
        this.helper.scanPaths = null;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri)
    {
        this.helper.scanner.disconnect();
    }
}
