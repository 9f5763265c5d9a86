/*
 * Plain mutable holder for an image's timestamp, resource id and path.
 */
package molo.gui;

public final class ImageSource {
    public long timestamp;
    public int resourceId;
    public String path;
}
