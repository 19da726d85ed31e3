/*
 * Holds one product as shown in the grid: its id, brand, price labels and image URL. All are set
 * once in the constructor and only read afterwards. Prices stay as display strings, not numbers.
 */
package com.sysavio.stylegrab.clothing;

public class ClothingItem {

    private String brandName;
    private String beforePrice;
    private String salePrice;
    private String imageUrl;
    private String id;

    public ClothingItem(String id, String brandName, String beforePrice, String salePrice, String imageUrl) {
        this.id = id;
        this.brandName = brandName;
        this.beforePrice = beforePrice;
        this.salePrice = salePrice;
        this.imageUrl = imageUrl;
    }

    public String getId(){
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBeforePrice() {
        return beforePrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }



    @Override
    public String toString() {

        // Builds a multi-line text form with one labelled field per line, ending in a blank line
        // so that several items printed in a row stay apart.
        String myString = "Brand : " + brandName +
                " \nBefore: " + beforePrice +
                "\nAfter:" + salePrice +
                "\nImage: " + imageUrl + "\n \n";

        return myString;
    }
}
