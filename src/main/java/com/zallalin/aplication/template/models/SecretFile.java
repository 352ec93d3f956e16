/*
 * A plain model of one vault entry with a selection flag, ordered by compareTo for listing.
 */
package com.zallalin.aplication.template.models;

/**
 * A file or folder of the vault. Types: 0 folder, 1 text, 2 image, 3 video, -1 any other file.
 * Folders sort before files, then names sort ignoring case.
 */
public class SecretFile implements Comparable<SecretFile> {
    private String name;
    private String path;
    /**
     * Defaults to -1, so an entry whose type is never set sorts and counts as another file.
     */
    private short type = -1;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(SecretFile other) {
        boolean folder = type == 0;
        boolean otherFolder = other.type == 0;
        // When exactly one side is a folder, it comes first whatever the names, e.g. folder "zeta"
        // before text file "alpha".
        if (folder != otherFolder) {
            return folder ? -1 : 1;
        }
        // When both sides are the same kind, names decide ignoring case, so "b.txt" and "B.txt"
        // compare as equal.
        return name.compareToIgnoreCase(other.name);
    }
}
