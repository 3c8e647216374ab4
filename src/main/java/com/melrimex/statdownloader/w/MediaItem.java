/*
 * Holds one selected grid entry: its adapter position, file name and full path. The Gson keys are
 * used when a fragment logs its selection as JSON.
 */
package com.melrimex.statdownloader.w;

import com.google.gson.annotations.SerializedName;

public class MediaItem {

    @SerializedName("mposition")
    int position;

    @SerializedName("name")
    String name;

    public String getFullPath() {
        return fullPath;
    }

    @SerializedName("fullpath")
    String fullPath;


    public MediaItem(int position, String name, String fullPath ) {
        this.position = position;
        this.name = name;
        this.fullPath = fullPath;
    }

    public int getPosition() {
        return position;
    }
}
