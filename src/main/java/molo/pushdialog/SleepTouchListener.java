/*
 * Finishes the dialog on any touch when the touch-to-close setting is "1".
 */
package molo.pushdialog;

import android.view.MotionEvent;
import android.view.View;

import molo.appr.OfflineService;

final class SleepTouchListener implements View.OnTouchListener {
				
				final PushDialogSleepActivity activity;
				 SleepTouchListener(final PushDialogSleepActivity activity){
					this.activity=activity;
				}
				
				public boolean onTouch(View v, MotionEvent event) {
					if (OfflineService.getModel().handlerDispatcher.dataStore.getTouchToClose().equals("1")) {
						activity.activity4.finish();
					}

					// Returning false leaves the touch unconsumed, so the view still handles it.
					return false;
				}
			}
