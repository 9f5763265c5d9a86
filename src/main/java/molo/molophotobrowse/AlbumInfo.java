/*
 * Plain holder for one album: untyped lists of media items and thumbnails, created empty, plus
 * count, id, title and position.
 */
package molo.molophotobrowse;

import java.util.ArrayList;

public final class AlbumInfo {
	public ArrayList mediaItems;
	public ArrayList thumbnails;
	public int count;
	public int id;
	public String title;
	public int position;
	public AlbumInfo() {
		mediaItems = new ArrayList();
		thumbnails = new ArrayList();
	}
}
