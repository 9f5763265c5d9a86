/*
 * Holds the two int codes a state listener can receive; no other value is defined here.
 */
package molo.handler;

/**
 * The states ChatNotifier.setActivity reports to its StateListener: ACTIVE while an activity is
 * set, INACTIVE once it is cleared.
 */
public final class ActivityState
{
	public static final int INACTIVE = 0;
	public static final int ACTIVE = 1;
}
