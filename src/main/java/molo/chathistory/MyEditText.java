/*
 * An EditText whose context-menu paste, copy, cut and select-all go through EmoticonParser, so
 * pasted text gets emoticon spans and copied text leaves as plain text.
 */
package molo.chathistory;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

import molo.app.util.EmoticonParser;

public class MyEditText extends EditText{
    Context context;
  
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    // custom paste, copy, cut and select-all handling for emoticon text
    @Override
    public boolean onTextContextMenuItem(int id) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        Spannable clipBuffer;
        
        switch (id) {
            case android.R.id.paste:
                // The current text and the clipboard text, with a fixed prefix, go to the parser.
                // With a selection the result is appended at the end; otherwise it is inserted at
                // the cursor.
                clipBuffer = EmoticonParser.parseEmoticonsWithOffset(context, getText().toString(),"01\t"+ clipboard.getText());
                if(getSelectionEnd() != getSelectionStart()){
                    append(clipBuffer);
                } else {
                    getText().insert(getSelectionEnd(), clipBuffer);
                }
                break;
            case android.R.id.copy:
                // Copy takes the whole text, not only the selection.
                clipboard.setText(EmoticonParser.toPlainText(getText()));
                break;
            case android.R.id.cut:
                // Start and end are put in order because the selection may run backwards.
                int cutStart = Math.min(getSelectionStart(), getSelectionEnd());
                int cutEnd = Math.max(getSelectionStart(), getSelectionEnd());
                clipboard.setText(EmoticonParser.toPlainText(new SpannableStringBuilder(getText(), cutStart, cutEnd)));
                // Cut copies and removes only the selected text.
                getText().delete(cutStart, cutEnd);
                break;
            case android.R.id.selectAll:
                this.setSelection(0,getText().length());
                break;
      
        }
        // The method returns false without calling super, so the platform's own handling never
        // runs for any of these ids.
        return false;
    }
}
