/*
 * Listener-holding base that keeps the MediaBrowseController it was created for.
 */
package gs.molo.moloapp.room;

import gs.molo.moloapp.controller.ListenerController;
import gs.molo.moloapp.controller.MediaBrowseController;

public class RoomBase extends ListenerController {
	MediaBrowseController owner;
	public RoomBase(final MediaBrowseController c) {
		this.owner = c;
	}
}
