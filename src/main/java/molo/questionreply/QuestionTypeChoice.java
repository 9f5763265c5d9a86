/*
 * Lists the question categories through TypeListAdapter; a tap on an item is handled by
 * TypeItemClickListener, which is given this activity.
 */
package molo.questionreply;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import molo.appr.R;
import molo.appr.moloActivity;

public class QuestionTypeChoice extends moloActivity {

    ListView typeList;
    TypeListAdapter typeAdapter;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set when the base setup runs.
        activity = this;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.question_typechoice_panel);
        typeList = (ListView) this.findViewById(R.id.lv_TypeList);
        typeAdapter = new TypeListAdapter(this);
        typeList.setOnItemClickListener(new TypeItemClickListener(this));
        typeList.setAdapter(typeAdapter);
    }
}
