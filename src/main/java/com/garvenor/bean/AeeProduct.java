package com.garvenor.bean;

/**
 * A product of the product list, shown by its picture.
 */
public class AeeProduct {
    private int imagePhoto;

    public AeeProduct(int imagePhoto) {
        this.imagePhoto = imagePhoto;
    }

    public int getImagePhoto() {
        return imagePhoto;
    }
}
