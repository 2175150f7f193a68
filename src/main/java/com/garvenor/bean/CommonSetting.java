package com.garvenor.bean;

/**
 * A row of the common settings menu. An image id of 0 marks a header row.
 */
public class CommonSetting {
    private String name;
    private int imageId;

    public CommonSetting(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
