/*
 * Edits a self-introduction on the shared one-field edit screen it inherits: the title, input,
 * length label and save button come from EditOneDataActivity. The input is prefilled from the
 * "originalData" extra and capped at 100 characters, and a counter shows the current length.
 * IntroductionTextWatcher is attached after the input is filled. Replies come from the
 * AlertDispatcher, which the activity listens to only while resumed. Success returns code 2 with
 * the edited text in the "result" extra. Failure codes pick a toast.
 */
package molo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch2.AlertDispatcher;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.other.set.EditOneDataActivity;

public class EditSelfIntroductionActivity extends EditOneDataActivity implements IntStringEventListener {
    AlertDispatcher presenter;

	String originalData;
	long moloId;
	boolean isSelf;
    /**
     * This is a field initializer, so the listener is built when the activity is constructed,
     * before onCreate runs.
     */
    View.OnClickListener clickListener = new IntroductionSubmitListener(this);

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        this.presenter = (AlertDispatcher) ((MainController) OfflineService.injector.getController(MainController.class)).getController(AlertDispatcher.class);
		///////////////////////////////////////
		// setup title and button
		titleView.setText(OfflineService.instance.getString(R.string.title_SelfIntroduction));
		saveButton.setOnClickListener(clickListener);
		
		originalData = ((String) getIntent().getExtras().getString("originalData"));
		isSelf = getIntent().getExtras().getBoolean("isSelf");
		moloId = getIntent().getExtras().getLong("moloid");

		final int limitLength = 100;
		
		// The filter is installed before setText, so a longer prefilled text is also cut to 100
		// characters.
		InputFilter[] nickNameFilter = new InputFilter[] {  new InputFilter.LengthFilter(limitLength) };
		
		nameInput.setFilters(nickNameFilter);
		nameInput.setText( originalData );
		
		// Sets the starting counter. For example, a prefill of "Hello" shows "5/100".
		nameLengthView.setText( nameInput.getText().length() + "/" + limitLength);
		
		// Added after setText, so filling the input does not fire the watcher.
		nameInput.addTextChangedListener(new IntroductionTextWatcher(this));

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy(); 
	}

    protected void onPause() 
	{
		this.presenter.removeListener(this);
		super.onPause();
	}
	
	protected void onResume() 
	{
		super.onResume();
		this.presenter.addListener(this);
	}


	/** 
	 * 修改自我介紹回復成功時
	 * 
	 */
    @Override
	public final void notifyId(int code) 
    {
		dismissLoading();
		Toast.makeText(activity, getString(R.string.change_Introduction_Success), Toast.LENGTH_SHORT).show();

		Intent intent = new Intent();
		// Returns whatever is in the input now, which is the text that was submitted.
		intent.putExtra("result", nameInput.getText().toString());
		setResult(2, intent);
		finish();
	}

    /** 
     * 修改自我介紹回復失敗時
     * 
     */
	@Override
	public final void notifyIdText(int code, String text) {
		dismissLoading();
		  
		// Code 1 shows the text sent with the reply. Code 0 shows a generic error, and 65535 shows
		// a disconnect hint. Any other code only hides the loading indicator.
		switch(code)
		{
		    case 1:
		    {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
		    }
		
			case 0:
			{
                Toast.makeText(activity, getString(R.string.change_Sign_Error), Toast.LENGTH_SHORT).show();
                break;
			}

			case 65535:
			{
				Toast.makeText(activity, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
				break;
			}
		}        
	}		

	public void onBackPressed() 
	{
		// This calls finish() directly instead of super.onBackPressed. The caller still gets code
		// 3.
		System.out.println("我接收到編輯姓名要返回上一頁");
		activity.setResult(3);
		activity.finish();
	}
}
