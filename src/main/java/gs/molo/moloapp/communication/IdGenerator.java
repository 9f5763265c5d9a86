/*
 * Hands out process-wide ids that cycle from 1 to 60000.
 */
package gs.molo.moloapp.communication;

public final class IdGenerator {
	private static int counter ;

	static {
		counter = 0;
	}

	public static synchronized int nextId() {
		// The first call returns 1, and after 60000 the expression wraps to 60000 % 60000 + 1 = 1.
		counter = counter % 60000 + 1;
		return counter;
	}
}
