/*
 * Pager adapter that builds one page per entry of the activity's images list; each page holds a
 * ScaleImageView plus download and error overlays. instantiateItem resolves the message's local
 * file. An existing non-empty file goes straight to ImageLoader; otherwise a POST download starts,
 * and its reply later calls loadImage. Each page's ImageViewHolder is stored as the tag of both
 * the page and its retry button, which is how the retry, page-change and load code finds it.
 * setPrimaryItem records the page shown, for isCurrentLoaded.
 */
package molo.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.Glide.LoadOptions;
import gs.molo.moloapp.image.ImageLoader;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.http.MissionManager;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;

public final class ChatPhotoAdapter extends PagerAdapter {

    /**
     * Cast from the constructor's context, so the adapter only works inside a
     * ChatPhotoDetailActivity; its images list supplies the pages and its runOnUiThread carries
     * load and download results back to the UI thread.
     */
    ChatPhotoDetailActivity activity;
    private MissionManager loader;
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Screen size in pixels, read once when the adapter is built and used both as the load size
     * and as the image view size.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Vertical amount, set through setPosition, that is subtracted from screenHeight when sizing a
     * loaded image. For example, 1920 minus 120 gives a target 1800 pixels high.
     */
    int position;
    private View.OnClickListener retryListener = new RetryClickListener(this);
    private FrameLayout currentView;

    public ChatPhotoAdapter(Context context) {
        this.activity = (ChatPhotoDetailActivity) context;
        this.loader = new MissionManager();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    void loadImage(final ImageViewHolder viewHolder) {
        // Requests width screenWidth and height screenHeight minus position; the result arrives in
        // ImageLoadCallback, which moves it to the UI thread.
        ImageLoader.loadInto(viewHolder.filePath, screenWidth, screenHeight - position, new ImageLoadCallback(this, viewHolder));
    }

    final void startDownload(final ImageViewHolder viewHolder) {
        // The bar is zeroed and the download overlay shown before the request starts, so a retry
        // begins from an empty bar.
        viewHolder.progressBar.setProgress(0);
        viewHolder.downloadView.setVisibility(View.VISIBLE);
        // Sends the request body built in instantiateItem together with the holder's file path,
        // and keeps the returned task in the holder.
        viewHolder.downloadHandle = MissionManager.runPostWithTimeout(new DownloadCallback(this, viewHolder), "https://files.example/app/FileServerGet.php", viewHolder.filePath, viewHolder.glideRequest.requestBody);
    }

    public final void setPosition(int p) {
        position = p;
    }

    public final boolean isCurrentLoaded() {
        // Requires setPrimaryItem to have run first, since currentView starts null. loaded is true
        // once the file was found cached or a download reply came back.
        return ((ImageViewHolder) currentView.getTag()).loaded;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        // A null images list yields zero pages rather than an exception.
        return activity.images != null ? activity.images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A holder is made per page and kept only as view tags; the adapter keeps no list of
        // holders.
        final ImageViewHolder viewHolder = new ImageViewHolder(this);
        viewHolder.itemView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.viewpager_image_itemview, null);
        viewHolder.errorView = (FrameLayout) viewHolder.itemView.findViewById(R.id.fl_errorView);
        viewHolder.downloadView = (FrameLayout) viewHolder.itemView.findViewById(R.id.fl_downloadView);
        viewHolder.progressBar = (ProgressBar) viewHolder.itemView.findViewById(R.id.pb_downloadBar);
        viewHolder.retryButton = (Button) viewHolder.itemView.findViewById(R.id.btn_downloadAgain);
        viewHolder.retryButton.setOnClickListener(retryListener);
        viewHolder.imageView = (ScaleImageView) viewHolder.itemView.findViewById(R.id.iv_image);
        viewHolder.index = position;

        // The entry must be a BaseMessage whose converted extra is an IFileMsgExtra; either cast
        // throws otherwise.
        final BaseMessage dbMessage = (BaseMessage) activity.images.get(position);
        final MsgRecord message = ChatMessageConverter.toChatData(dbMessage);
        IFileMsgExtra extra = (IFileMsgExtra) message.extraInfo;
        viewHolder.filePath = DataManager.userDataDir + "person/" + extra.getDestinationDirectory() + "/" + extra.getFileName();
        final File destinationFile = new File(viewHolder.filePath);
        viewHolder.glideRequest = new LoadOptions();
        viewHolder.glideRequest.minWidth = screenWidth;
        viewHolder.glideRequest.minHeight = screenHeight;
        // Key text made from the message id plus a suffix; id 42 gives 42sourceImage.
        viewHolder.glideRequest.url = String.valueOf(message.msgId) + "sourceImage";
        // This request is also the POST body that startDownload sends, so a retry reuses it.
        viewHolder.glideRequest.requestBody = OfflineService.model.fileTransferManager.buildFileRequest(message, true);
        // These tags let RetryClickListener, PhotoPageChangeListener and isCurrentLoaded get from
        // a view back to its holder.
        viewHolder.retryButton.setTag(viewHolder);
        viewHolder.itemView.setTag(viewHolder);

        // 檔案沒下載過
        if (!destinationFile.exists() || destinationFile.length() == 0) {
            // A missing or zero-length file counts as not downloaded. The failure paths delete the
            // file, so a later visit to the page downloads it again.
            startDownload(viewHolder);
        } else {
            loadImage(viewHolder);
            // Marked loaded as soon as the load is requested, not when the bitmap arrives.
            viewHolder.loaded = true;
        }

        viewGroup.addView(viewHolder.itemView);
        return viewHolder.itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stores the page the pager treats as current; save and share act on it through
        // isCurrentLoaded.
        currentView = (FrameLayout) object;
    }
}
