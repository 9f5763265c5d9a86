/*
 * Closes the sleep push dialog by finishing the activity held in activity4.
 */
package molo.pushdialog;

import android.view.View;

final class SleepCloseListener implements View.OnClickListener {
				final PushDialogSleepActivity activity;
				SleepCloseListener(final PushDialogSleepActivity activity){
					this.activity=activity;
				}
				public void onClick(View v) {
						activity.activity4.finish();
					
					

				}
			}
