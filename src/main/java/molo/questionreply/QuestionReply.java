/*
 * An activity for composing a question whose category comes from the launching intent's "Type"
 * index. It inflates the form, attaches length watchers to the title and content fields, refills
 * them from a saved draft and wires the send button. Pressing back leaves at once when both fields
 * are empty; otherwise it asks whether to save the draft first.
 */
package molo.questionreply;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.app.util.AppUtils;
import molo.appr.R;
import molo.appr.moloActivity;

public class QuestionReply extends moloActivity {
    public String[] typeNames;
    LinearLayout panel;
    TextView typeNameView;
    TextView titleCountView;
    TextView contentCountView;
    EditText titleEdit;
    EditText contentEdit;
    Button sendButton;
    int typeIndex = 0;
    Activity activity;

    @Override
    public void onBackPressed() {
        // Only when both fields are empty is there nothing to keep, so back proceeds directly.
        if (titleEdit.getText().toString().equals("") && contentEdit.getText().toString().equals("")) {
            super.onBackPressed();
        }
        else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(this.getString(R.string.ask_Save_Draft));
            // The positive button carries the "no" label and discards; the negative carries "yes"
            // and saves.
            b.setPositiveButton(this.getString(R.string.no), new DiscardDraftListener(this));
            b.setNegativeButton(this.getString(R.string.yes), new SaveDraftListener(this));
            b.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        // Array order defines the meaning of the "Type" extra: 0 to 3 map to these names, and any
        // other index fails at typeNames[typeIndex].
        typeNames = new String[] { this.getString(R.string.function), this.getString(R.string.about_Game), this.getString(R.string.chest), this.getString(R.string.title_Other) };
        panel = (LinearLayout) this.getLayoutInflater().inflate(R.layout.question_reply_panel, null);
        typeNameView = (TextView) panel.findViewById(R.id.tv_TypeName);
        titleCountView = (TextView) panel.findViewById(R.id.tv_Title_CountWords);
        contentCountView = (TextView) panel.findViewById(R.id.tv_Content_CountWords);
        titleEdit = (EditText) panel.findViewById(R.id.et_Title);
        contentEdit = (EditText) panel.findViewById(R.id.et_Content);
        sendButton = (Button) panel.findViewById(R.id.btn_Send);

        // Extras get.
        typeIndex = this.getIntent().getExtras().getInt("Type");

        typeNameView.setText(typeNames[typeIndex]);
        // The watchers are attached before the draft is restored, so setText below also passes
        // through them.
        titleEdit.addTextChangedListener(new TitleWatcher(this));
        contentEdit.addTextChangedListener(new ContentWatcher(this));

        // Drafts are read from the "MoloApp" preferences with "" as the default; the result is
        // cast to String.
        String draftTitle = (String) AppUtils.readPreference(this, "MoloApp", "QuestionTitle", "", 4);
        String draftContent = (String) AppUtils.readPreference(this, "MoloApp", "QuestionContent", "", 4);

        if (!draftTitle.equals("")) {
            titleEdit.setText(draftTitle);
        }

        if (!draftContent.equals("")) {
            contentEdit.setText(draftContent);
        }

        sendButton.setOnClickListener(new SendClickListener(this));
        // The form goes to moloActivity's setView rather than setContentView.
        setView(panel);
    }
}
