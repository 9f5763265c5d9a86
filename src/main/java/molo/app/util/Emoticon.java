package molo.app.util;

import android.graphics.drawable.Drawable;

import gs.molo.moloapp.http.mission.Mission;

/**
 * Holds one emoticon entry. The no-argument constructor leaves every field at its Java default
 * (null, 0, false); only the full constructor sets the display fields.
 */
public final class Emoticon {
    public int type;

    public String name;

    public String imagePath;

    public Drawable icon;

    public String summary;

    public int size;

    public String tag;

    public boolean visible;

    private Mission parent;

    private boolean hidden;

    private String label;

    private int flags;

    public boolean checked;

    private int index;

    public Emoticon() {
    }

    /**
     * Sets flags, checked and hidden explicitly. parent, label, index, icon and visible still keep
     * their defaults until set separately.
     */
    public Emoticon(int type, String name, String imagePath, String summary,
                    int size, String tag) {
        this.type = type;
        this.name = name;
        this.imagePath = imagePath;
        this.summary = summary;
        this.size = size;
        this.tag = tag;
        this.flags = 0;
        this.checked = false;
        this.hidden = false;
    }

    /**
     * The owning Mission. It stays null unless setParent has been called.
     */
    public Mission getParent() {
        return parent;
    }

    public void setParent(Mission parent) {
        this.parent = parent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
