/*
 * Compares Long values after dividing any value above a threshold by ten. The threshold is fixed
 * at construction from the current time.
 */
package molo.gui.pages;

import java.util.Comparator;
import java.util.Date;

import molo.util.MoloUtils;

/**
 * Orders Long values, scaling down those above a time-based threshold
 */
final class RecencyComparator implements Comparator {

	final PageRegistry owner;

	Long threshold;
	
	public RecencyComparator(PageRegistry owner) {
		this.owner = owner;
		this.threshold = MoloUtils.formatTimestamp(new Date().getTime()) * 5;
	}
	
	/**
	 * For example, with a threshold of 1000, 5000 scales to 500 and so sorts before 800.
	 */
	private long scaleTime(long t) {
		if (t > this.threshold) {
			return t / 10;
		}
		return t;
	}

	public int compare(Object o1, Object o2) {
		Long l1 = (Long) o1;
		Long l2 = (Long) o2;

		// Equal scaled values give 1.
		return scaleTime(l1) < scaleTime(l2) ? -1 : 1;
	}

}
