/*
 * Click handler for the emoticon tab grid. It builds an emoticon code from the clicked position,
 * using a fixed prefix and EmoticonParser.formatCode, and has EmoticonParser turn it, with the
 * input's current text, into a Spannable.
 */
package molo.chathistory;

import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;

import molo.app.util.EmoticonParser;

final class EmotionInsertListener implements AdapterView.OnItemClickListener {
    final EmotionPanel panel;

    EmotionInsertListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        MyEditText edit = panel.activity.inputEditText;
        Spannable textContent = EmoticonParser.parseEmoticonsWithOffset(panel.activity, edit
                .getText().toString(), "01\t`"
                + EmoticonParser
                .formatCode(String.valueOf(position)));

        // Equal start and end means a plain cursor, so the span goes there; when a range is
        // selected, the span goes at the end and the selection is left alone.
        if (edit.getSelectionStart() == edit.getSelectionEnd()) {
            edit.getText().insert(edit.getSelectionEnd(), textContent);
        } else {
            edit.append(textContent);
        }
    }
}
