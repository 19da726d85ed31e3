/*
 * Holds process-wide search filters and a handle to the running Application in static fields, so
 * any screen can read or change them without passing objects around. The instance is stored in
 * onCreate, which Android runs before the app's other components, and getAppContext reads it from
 * there. Filters start as empty maps, an empty category, null search text and type, and a price
 * span of 0 to 750.
 */
package com.sysavio.stylegrab.applicationState;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public class MyApplication extends Application {
    private static MyApplication sInstance;
    /**
     * Each of the three filter maps takes string keys and string values; putting a key that is
     * already present replaces its old value.
     */
    private static HashMap searchColor = new HashMap();
    private static HashMap searchBrand = new HashMap();
    private static HashMap searchRetailer = new HashMap();
    private static String predictiveSearch;
    private static String searchType;
    private static String catagory = new String();
    private static int fromPrice = 0;
    private static int toPrice = 750;

    public static String getPredictiveSearch() {
        return predictiveSearch;
    }

    public static void setPredictiveSearch(String predictiveSearch) {
        MyApplication.predictiveSearch = predictiveSearch;
    }

    public static String getSearchType() {
        return searchType;
    }

    public static void setSearchType(String searchType) {
        MyApplication.searchType = searchType;
    }

    public static int getFromPrice() {
        return fromPrice;
    }

    public static void setFromPrice(int fromPrice) {
        MyApplication.fromPrice = fromPrice;
    }

    public static int getToPrice() {
        return toPrice;
    }

    public static void setToPrice(int toPrice) {
        MyApplication.toPrice = toPrice;
    }

    public static String getCatagory() {
        return catagory;
    }

    public static void setCatagory(String catagory) {
        MyApplication.catagory = catagory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved so static callers such as getAppContext can reach a context; until this runs,
        // sInstance is null.
        sInstance = this;
    }

    public static void addToHashColor(String key, String value){
        searchColor.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so any change the caller makes is seen by every
     * other reader.
     */
    public static HashMap getHashColor(){
        return searchColor;
    }

    public static void addToHashBrand(String key, String value){
        searchBrand.put(key, value);
    }

    public static HashMap getHashBrand(){
        return searchBrand;
    }

    public static void addToHashRetailer(String key, String value){
        searchRetailer.put(key, value);
    }

    public static HashMap getHashRetailer(){
        return searchRetailer;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }
}
