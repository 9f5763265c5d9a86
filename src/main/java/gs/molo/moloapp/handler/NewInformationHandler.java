/*
 * Routes messages by their what code to a NewInformationActivity held as target. Codes 2001 to
 * 2003 pass the first element of the Object[] payload as a String, and 2004 carries no payload.
 * setTarget must supply that activity before any of these codes arrive.
 */
package gs.molo.moloapp.handler;

import android.os.Message;

import gs.molo.moloapp.controller.BaseController;
import gs.molo.moloapp.controller.ControllerManager;

import molo.gui.other.newsInformation.NewInformationActivity;

public final class NewInformationHandler extends BaseController
{
	Object target;
	ControllerManager host;
	
	public NewInformationHandler(ControllerManager host)
	{
		super(host);
		this.host = host;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// The cast runs for every message, so msg.obj must be an Object[] or null even for codes
		// the switch ignores.
		Object[] content = (Object[])msg.obj;
		
		switch(msg.what)
		{
			
		// Example: what 2001 with obj {"x"} calls showNewsResult("x"). Codes outside 2001 to 2004
		// fall through with no action.
		case 2001:
		{
			((NewInformationActivity)target).showNewsResult((String)content[0]);
			
			break;
		}
		
		case 2002:
		{
			((NewInformationActivity)target).onNewNewsLoaded((String)content[0]);
			
			break;
		}
		case 2003:
		{
			((NewInformationActivity)target).onOldNewsLoaded((String)content[0]);
			
			break;
		}
		case 2004:
		{
			((NewInformationActivity)target).showNoNetwork();
			
			break;
		}
		
		}
	}

	public final void setTarget(Object target) 
	{
		this.target = target;
	}
}
