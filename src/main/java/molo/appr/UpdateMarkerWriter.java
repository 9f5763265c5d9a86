/*
 * Handles the reply to a request made for MoloRoot. When the response body is exactly "success",
 * it overwrites destFile with a single "1" line as a marker; any other reply leaves the file as it
 * was. A write error is printed and otherwise ignored.
 */
package molo.appr;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import gs.molo.moloapp.http.mission.MissionListener;

final class UpdateMarkerWriter extends MissionListener
{
    final MoloRoot root;
    final File destFile;

    UpdateMarkerWriter(MoloRoot _root, File _destFile)
    {
        this.root = _root;
        this.destFile = _destFile;
    }

    @Override
    public final void onSuccess(String respText)
    {
        boolean hasUpdate = "success".equals(respText);

        if (hasUpdate)
        {
            // 写入标记文件
            try
            {
                // false opens the file for overwrite rather than append, so the marker file holds
                // only the one line.
                FileWriter fstream = new FileWriter(destFile.getPath(), false);
                BufferedWriter out = new BufferedWriter(fstream);
                out.write("1");
                out.newLine();
                out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
