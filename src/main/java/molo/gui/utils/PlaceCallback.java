/*
 * Lookup callbacks: onStart first, then onAddress, onResults or onError.
 */
package molo.gui.utils;

import java.util.List;

public interface PlaceCallback{
	void onStart();
	void onError();
	void onResults(List addresses);
	void onAddress(String address);
}
