/*
 * An immutable pair of an icon drawable id and a display name for one settings row.
 */
package com.zallalin.aplication.template.models;

/**
 * A row of the vault settings, known by its icon's drawable id.
 */
public class SecretSettingsItem {
    private int resId;
    private String name;

    public SecretSettingsItem(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
