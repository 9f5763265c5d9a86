/*
 * Loads an image for cropping off the main thread, and provides saveTempBitmap to write a bitmap
 * to a fixed PNG file. onCreate reads the source URI or path plus output-size, proportion and type
 * extras, and resolves a URI to a file path through the media store. It then posts a CropLoadTask
 * to a private HandlerThread and shows a loading state while the crop view stays hidden.
 * mainHandler is created on the UI thread so other code can post UI work back to it. onDestroy
 * stops the worker thread and recycles the held bitmap.
 */
package molo.cropimage;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import molo.appr.R;
import molo.appr.moloProcActivity;

public class CropImageActivity extends moloProcActivity
{
    private Uri sourceUri;
    private String sourcePath;
    int cropType;
    int outputWidth;
    int outputHeight;
    int proportionWidth;
    int proportionHeight;

    CropImageView cropView;
    Bitmap bitmap;

    Handler mainHandler;
    private HandlerThread workerThread;
    Handler workerHandler;

    @Override
    public void onBackPressed() {
        // -1 is the value of Activity.RESULT_OK, so backing out reports OK rather than
        // RESULT_CANCELED.
        this.setResult(-1);
        super.onBackPressed();
    }
    /**
     * Writes to crop.png at the root of external storage and recycles the bitmap afterwards, so
     * callers must not use it again. Returns null when storage is not mounted. Otherwise it
     * returns the path even if the bitmap was null or the write failed.
     */
    public static String saveTempBitmap(Bitmap bitmap)
    {
        String return_path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File saveDir = Environment.getExternalStorageDirectory();
            String filename = "crop.png";
            File saveFile = new File(saveDir.getPath() + "/" + filename);
            if (!saveFile.exists())
            {
                saveFile.delete();
            }
            if (bitmap != null)
            {
                try {
                    FileOutputStream stream = new FileOutputStream(saveFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    bitmap.recycle();
                } catch (IOException i) {
                }
            }
            return_path =  saveDir.getPath() + "/" + filename;
        }
        return return_path;
    }
    /**
     * Reads the DATA column of the first row. Any failure, such as a null cursor or an empty
     * result, is caught and gives "", as does a null value; the cursor is always closed.
     */
    private String getPathFromUri(Uri uri)
    {
        Cursor cursor = null;
        try
        {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = this.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String data = cursor.getString(column_index);
            return data != null ? data : "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try
        {
            // Hardware acceleration flags exist from API 11 on; any exception from setting them is
            // ignored.
            if (Build.VERSION.SDK_INT >= 11)
            {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch (Exception e)
        {

        }
        
        mainHandler = new Handler();
        workerThread = new HandlerThread("CropImageActivity");
        // The thread must be started before getLooper, otherwise there is no looper to build
        // workerHandler on.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.cropimage_activity);


        Bundle extras = getIntent().getExtras();
        // With no extras, both sources stay null and the sizes stay 0, so CropLoadTask receives a
        // null path.
        if (extras != null)
        {
            sourceUri = (Uri) extras.getParcelable("uri");
            sourcePath = extras.getString("path");

            outputWidth = extras.getInt("output_w");
            outputHeight = extras.getInt("output_h");
            proportionWidth = extras.getInt("Proportion_w");
            proportionHeight = extras.getInt("Proportion_h");
            cropType = extras.getInt("type", 0);
        }
        String path;
        // A URI takes priority over a plain path when both are given.
        if (sourceUri != null)
            path = this.getPathFromUri(sourceUri);
        else
            path = sourcePath;
        Button btn = (Button) findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new ConfirmClickListener(this));

        cropView = (CropImageView) findViewById(R.id.cropImageView);
        // The crop view is kept hidden while loading runs in the background.
        cropView.setVisibility(View.INVISIBLE);
        workerHandler.post(new CropLoadTask(this, path));
        this.showLoading();

    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // quit discards any tasks still queued on the worker thread that have not started yet.
        workerThread.quit();
        cropView.setVisibility(View.INVISIBLE);

        // The reference is nulled after recycling so nothing later in this activity draws from a
        // recycled bitmap.
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
