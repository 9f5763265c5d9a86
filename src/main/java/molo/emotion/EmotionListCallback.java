/*
 * Declares the three calls a sticker panel receives: a plain refresh, one loaded list, and a
 * change given as two lists.
 */
package molo.emotion;

import java.util.List;

import gs.molo.moloapp.controller.ControllerListener;

/**
 * Sticker list events that EmotionController forwards to the emotion panels.
 */
public interface EmotionListCallback extends ControllerListener {
	void onRefresh();

	void onDataLoaded(List list);

	void onDataChanged(List list1, List list2);
}
