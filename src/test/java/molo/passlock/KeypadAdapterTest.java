/*
 * Renders keys from a KeypadAdapter given a phone-style twelve-key list and checks the views
 * getView returns. Position 10 is the digit 0, shown as text with the icon hidden. Position 9 is
 * the cancel string, drawn smaller than a digit. Position 11, the arrow, shows the icon.
 */
package molo.passlock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import molo.appr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The passcode keypad: twelve keys, backspace drawn as its icon, cancel in smaller text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeypadAdapterTest {

    @Test
    public void keysAreDrawnFromTheRealItemLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String cancel = activity.getString(R.string.cancel);
        String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", cancel, "0", "←" };
        KeypadAdapter adapter = new KeypadAdapter(activity, keys);
        // A plain parent for getView; null as convertView asks for a new view each time rather
        // than reusing one.
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(12, adapter.getCount());

        View digit = adapter.getView(10, null, parent);
        TextView digitText = digit.findViewById(R.id.tv_griditem);
        assertEquals("0", digitText.getText().toString());
        assertEquals(View.GONE, digit.findViewById(R.id.iv_griditem).getVisibility());

        View cancelKey = adapter.getView(9, null, parent);
        TextView cancelText = cancelKey.findViewById(R.id.tv_griditem);
        assertEquals(cancel, cancelText.getText().toString());
        // Measured against the digit's size rather than a fixed value, so the check holds whatever
        // sizes the layout sets.
        assertEquals(true, cancelText.getTextSize() < digitText.getTextSize());

        View back = adapter.getView(11, null, parent);
        assertEquals(View.VISIBLE, back.findViewById(R.id.iv_griditem).getVisibility());
    }
}
