/*
 * Caches the views of one contact row built by ShakeAdapter.getChildView and is stored as the
 * row's tag, so a recycled row reuses them without another findViewById.
 */
package molo.shake;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class ChildViewHolder
{
    final ShakeAdapter adapter;
    NetworkImageView faceImage;
    ImageView checkBox;
    /** 顯示內容姓名*/
    TextView nameText;
    /** 發送回應訊息*/
    TextView messageText;
    LinearLayout itemLayout;
    /**
     * Shown instead of itemLayout when the row's item is the "progress" placeholder.
     */
    FrameLayout progressLayout;
    Button selectButton;

    public ChildViewHolder(ShakeAdapter shakeAdapter)
    {
        adapter = shakeAdapter;
    }
}
