/*
 * Holds one media entry: its file name, full path and a selected flag that the adapters set to 1
 * or 0. The SerializedName keys fix the JSON field names used when the list is sent to a viewer.
 */
package com.melrimex.statdownloader.w;

import com.google.gson.annotations.SerializedName;

public class StatusItem {
    @SerializedName("selected")
    int selected;
    @SerializedName("name")
    String name;
    @SerializedName("fullpath")
    String fullpath;

    public StatusItem(int selected, String name, String fullpath) {
        this.selected = selected;
        this.name = name;
        this.fullpath = fullpath;
    }

    public int getSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getFullpath() {
        return fullpath;
    }
}
