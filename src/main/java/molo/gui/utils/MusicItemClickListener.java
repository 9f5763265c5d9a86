package molo.gui.utils;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;
import molo.app.util.AppConfig;
import molo.appr.OfflineService;

/**
 * Applies a chosen font size: it updates the activity, persists the setting, re-applies settings
 * and closes the dialog.
 */
final class MusicItemClickListener implements View.OnClickListener
{
	final MusicOptionAdapter adapter;

	MusicItemClickListener(MusicOptionAdapter optionAdapter)
	{
		adapter = optionAdapter;
	}

	@Override
	public final void onClick(View view)
	{
		MusicItemHolder holder = (MusicItemHolder) view.getTag();
		adapter.host.activity.textSizeIndex = holder.position;
		adapter.host.activity.textSizeButton.setText(AppConfig.FONT_SIZE_NAMES[holder.position]);

		// Store App Font Size
		ChatManager chatManagerObj = OfflineService.getModel().chatManager;
		// The size is saved as the index string, e.g. "2", not as the point size.
		chatManagerObj.host.handlerDispatcher.dataStore.setSetting9("" + holder.position);
		
		// Runs only after the setter has saved, so the screen confirms the stored value.
		OfflineService.instance.getCoreService().notifyScroll();
		
		adapter.host.activity.dialog.dismiss();
	}
}
