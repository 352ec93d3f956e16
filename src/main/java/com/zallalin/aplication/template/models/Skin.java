/*
 * Describes one calculator skin, with every value set once through the constructor.
 */
package com.zallalin.aplication.template.models;

/**
 * A calculator skin: its id (1 for the first of the "theme" list), name and preview drawable.
 */
public class Skin {
    private int id;
    private String name;
    private int resId;

    public Skin(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
