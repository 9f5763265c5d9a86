/*
 * Formats a message timestamp for the chat list relative to now. It picks a time, a yesterday
 * label, a month/day or a full date by comparing calendar fields of both instants rather than
 * elapsed milliseconds.
 */
package molo.main.chat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

public final class ChatDateFormatter {

	private SimpleDateFormat timeFormat = null; 
	private SimpleDateFormat dayFormat = null; 
	private SimpleDateFormat fullDateFormat = null; 
	
	public ChatDateFormatter() {
		timeFormat = new SimpleDateFormat("HH:mm");
		dayFormat = new SimpleDateFormat("MM/dd");
		fullDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	}
	
	/**
	 * Field numbers are Calendar constants: 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH.
	 */
	private static Integer getCalendarField(Long time, Integer field) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(time));
		return date.get(field);
	}
	
	public final String formatTime(Long time) {
		// get current time
		long currentTime = System.currentTimeMillis();
		time = MoloUtils.adjustForTimeZone(time);

		// get year, month and day differences
		long byears = getCalendarField(currentTime, 1) - getCalendarField(time, 1);
		long bmonths = getCalendarField(currentTime, 2) - getCalendarField(time, 2);
		long bdays = getCalendarField(currentTime, 5) - getCalendarField(time, 5);

		// format time based on difference
		if (byears == 0 && bmonths == 0) {
			if (bdays > 0 && bdays < 2) 
				return OfflineService.instance.getString(R.string.yesterday);
			else if (bdays >= 2)
				return dayFormat.format(time);
			else 
				return timeFormat.format(time);
		} else if (byears > 0) {
			return fullDateFormat.format(time);
		} else {
			return dayFormat.format(time);
		}		
	}
}
