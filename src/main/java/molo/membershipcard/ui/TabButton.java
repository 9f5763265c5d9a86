/*
 * A tab-style compound view that inflates a layout with a title button and an underline view,
 * taking the title and the underline's visibility from XML attributes. It does not hand the click
 * listener to the framework; it keeps the listener itself and calls it from the key and touch
 * dispatch overrides. Each of those overrides still passes the event on to the normal dispatch
 * afterwards.
 */
package molo.membershipcard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import molo.appr.R;
import molo.appr.ThemeAttrs;

public class TabButton extends FrameLayout {

    private Button titleButton;
    private View lineView;
    private String title;
    private OnClickListener clickListener;

    public TabButton(Context context) {
        super(context);
        initViews();
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(context, attrs);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        readAttributes(context, attrs);
    }

    private void initViews() {
        inflate(getContext(), R.layout.tab_button, this);
        titleButton = (Button) findViewById(R.id.btn_title);
        lineView = findViewById(R.id.v_line);
        // The underline starts hidden. The one-argument constructor never reads attributes, so
        // there it stays hidden until setLineVisible is called.
        lineView.setVisibility(View.GONE);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 of the TAB_BUTTON set is read as the title and index 1 as the underline flag,
        // which defaults to false when absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.TAB_BUTTON, 0, 0);
        try {
            title = a.getString(0);
            boolean isLineVisible = a.getBoolean(1, false);

            lineView.setVisibility(isLineVisible ? View.VISIBLE: View.GONE);

            titleButton.setText(title);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    public final void setLineVisible(boolean visible) {
        if (visible) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Fires the listener when a D-pad centre or Enter key is released, then lets normal key
     * dispatch continue.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (clickListener != null) {
                    this.clickListener.onClick(this);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fires the listener on each ACTION_UP dispatched to this view, before the event goes on to
     * the child button.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                this.clickListener.onClick(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored here rather than passed to super, so clicks reach the listener only through the
        // two dispatch overrides.
        this.clickListener = listener;
    }

}
