/*
 * Edits a status line on the inherited one-field edit screen. The input is prefilled from the
 * "originalData" extra, and StatusSubmitListener is attached to save. The activity listens to the
 * PushDispatcher only between onResume and onPause. Success returns code 2 with the current text
 * in the "result" extra. Back returns code 3.
 */
package molo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch2.PushDispatcher;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.other.set.EditOneDataActivity;

public class EditStatusActivity extends EditOneDataActivity implements IntStringEventListener 
{
	String originalData;
	long moloId;
	boolean isSelf;

    PushDispatcher presenter;

    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        this.presenter = (PushDispatcher) ((MainController) OfflineService.injector.getController(MainController.class)).getController(PushDispatcher.class);

		///////////////////////////////////////
		originalData = ((String) getIntent().getExtras().getString("originalData"));
		isSelf = getIntent().getExtras().getBoolean("isSelf");
		moloId = getIntent().getExtras().getLong("moloid");
		
        // setup textView
		nameInput.setText(originalData);
		// Unlike the other edit screens, no length filter or counter is set up here.
		titleView.setText(R.string.string_Status);
		///////////////////////////////////////
		saveButton.setOnClickListener(new StatusSubmitListener(this));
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
	
	
	public void onBackPressed()
	{
		setResult(3);
		super.onBackPressed();
	}	

	/** 
	 * notify the change is complete.
	 * 
	 */
	@Override
	public final void notifyId( int code ) 
	{
        dismissLoading();
        Toast.makeText( activity, R.string.hint_changeStatusSuccess, Toast.LENGTH_SHORT ).show();
		Intent intent = new Intent();
		// The caller reads the new status from "result". It is taken from the input at the moment
		// the reply arrives.
		intent.putExtra("result", nameInput.getText().toString());
		setResult(2, intent);
		finish();
	}


    /** 
     * notify the change failed.
     * 
     */
	@Override
	public final void notifyIdText(int code, String text) {
		dismissLoading();
		
        // handleSpecialCode gets the first chance at the code. Only when it returns false does
        // code 0 show the status error. Other unhandled codes show nothing.
        if ( handleSpecialCode( code ) == false )
        {
            if ( code == 0 )
            {
                Toast.makeText( activity, R.string.hint_changeStatusError, Toast.LENGTH_SHORT ).show();
            }
        }
	}
}
