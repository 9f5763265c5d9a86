/*
 * Builds a ConfirmPopup on a bare activity and inspects its panel through the real layout's ids. A
 * null handler hides that button, while a button given a label and a handler shows the label and
 * runs the handler on click. setMessageRes and setTitle are then checked to fill the message and
 * reveal the title.
 */
package molo.gui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import molo.appr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two-button confirm panel that the app's dialogs use, on the real layout and strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmPopupTest {

    @Test
    public void aButtonWithoutHandlerIsHiddenAndTheOtherRunsItsHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, since a lambda cannot assign a
        // local variable.
        boolean[] opened = new boolean[1];
        // Arguments come in pairs: the close button's label and handler, then the open button's.
        ConfirmPopup popup = new ConfirmPopup(activity, "close", null, "open", v -> opened[0] = true);
        Button close = popup.getPanel().findViewById(R.id.btn_close);
        Button open = popup.getPanel().findViewById(R.id.btn_open);
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals("open", open.getText().toString());
        open.performClick();
        assertTrue(opened[0]);

        popup.setMessageRes(R.string.cancel);
        TextView message = popup.getPanel().findViewById(R.id.lbl_msg);
        assertEquals(activity.getString(R.string.cancel), message.getText().toString());
        popup.setTitle("title");
        assertEquals(View.VISIBLE, popup.getPanel().findViewById(R.id.tv_Title).getVisibility());
    }
}
