/*
 * Holds one gallery image for the picker, filled through setters and read back by name, path and
 * selection.
 */
package com.alveren.core.entity;

/** One image of the device gallery shown in the photo picker. */
public class PhotoItem {

    private String id;
    private String name;
    private String path;
    /**
     * An int rather than a boolean, so it can hold more than two states; it stays 0 until
     * setSelect is called.
     */
    private int select;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getSelect() {
        return select;
    }
}
