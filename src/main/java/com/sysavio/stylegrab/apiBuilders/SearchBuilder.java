/*
 * Builds a ShopStyle product query from the search settings exposed by MyApplication's static
 * getters: search term, category, color, brand and retailer maps, and a price range. The
 * constructor reads them all once, caches the filter fragments and price range in fields, and
 * assembles total. updateTotal later rebuilds total from those cached pieces with a new random
 * offset, so settings changed in MyApplication after construction are not picked up.
 */
package com.sysavio.stylegrab.apiBuilders;

import com.sysavio.stylegrab.applicationState.MyApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SearchBuilder {
    private String apiIntro;
    private String gender;
    /**
     * The d2 filter is included in every query; no setting changes it.
     */
    private String sale = "&fl=d2";
    private String catagory;
    /**
     * Each builder gathers one "&fl=" fragment per selected map key, prefixed c, b or r.
     */
    private StringBuilder colors = new StringBuilder();
    private StringBuilder brands = new StringBuilder();
    private StringBuilder retailers = new StringBuilder();
    private String prices;
    private int offset, limit;
    private String total;
    private String country;

    public SearchBuilder(String country){
        this.country = country;
        if(country.equals("ca")) {
            apiIntro = "http://api.shopstyle.ca/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else if(country.equals("us")){
            apiIntro = "http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else if(country.equals("de")) {
            apiIntro = "http://api.shopstyle.de/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else if(country.equals("au")) {
            apiIntro = "http://api.shopstyle.com.au/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else if(country.equals("fr")) {
            apiIntro = "http://api.shopstyle.fr/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else if(country.equals("gb")) {
            apiIntro = "http://api.shopstyle.co.uk/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else if(country.equals("jp")) {
            apiIntro = "http://api.shopstyle.co.jp/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }else{
            apiIntro = "http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&";
        }

        // The search type stored in MyApplication becomes the free-text fts term.
        gender = "fts="+ MyApplication.getSearchType();

        this.catagory = MyApplication.getCatagory();
        HashMap filterMap;

        filterMap = MyApplication.getHashColor();
        Set filterSet = filterMap.entrySet();
        Iterator filterIterator = filterSet.iterator();

        // Only the map keys are used, as filter ids; fragments follow the HashMap's unspecified
        // iteration order, so the order of filters in the query can vary but not their set.
        while (filterIterator.hasNext()) {
            Map.Entry me = (Map.Entry) filterIterator.next();
            colors.append("&fl=c" + me.getKey().toString());
        }

        filterMap = MyApplication.getHashBrand();
        filterSet = filterMap.entrySet();
        filterIterator = filterSet.iterator();

        while (filterIterator.hasNext()) {
            Map.Entry me = (Map.Entry) filterIterator.next();
            brands.append("&fl=b" + me.getKey().toString());
        }

        filterMap = MyApplication.getHashRetailer();
        filterSet = filterMap.entrySet();
        filterIterator = filterSet.iterator();

        while (filterIterator.hasNext()) {
            Map.Entry me = (Map.Entry) filterIterator.next();
            retailers.append("&fl=r" + me.getKey().toString());
        }

        String minP = getMinP();
        String maxP = getMaxP();
        prices = minP + maxP;
        // The first offset is random from 0 to 5 inclusive and the page size is fixed at 100.
        offset = randomInteger(0, 5);
        String offsetTotal = "&offset=" + Integer.toString(offset);
        limit = 100;
        String limitTotal = "&limit=" + Integer.toString(limit);
        total = apiIntro + gender + sale;
        // A category of one character or fewer, including empty, adds no cat parameter.
        if(this.catagory.length() > 1){
            total += "&cat=" + this.catagory;
        }
        if(brands.length() > 0){
            total += brands;
        }
        if(retailers.length() > 0){
            total += retailers;
        }
        if(colors.length() > 0) {
            total += colors;
        }
        // Final order: fts, sale, category, brands, retailers, colors, price range, offset, limit.
        total+= prices;
        total+= offsetTotal;
        total+= limitTotal;
    }

    /**
     * Inclusive range via nextInt(max - min + 1) + min, so (0, 5) yields 0 to 5.
     */
    public int randomInteger(int min, int max){
        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Maps the from-price to a bucket code p21 to p34 by testing thresholds from the top down with
     * strict greater-than; e.g. 100 fails >101 and passes >76, giving p24, while 0 to 26 give p21.
     * A negative price returns an empty string.
     */
    public String getMinP(){
        int numb =  MyApplication.getFromPrice();
        String returner = new String();
        if(numb > 601){
            returner = "&fl=p34";
        }else if(numb > 501){
            returner = "&fl=p33";
        }else if(numb > 401){
            returner = "&fl=p32";
        }else if(numb > 351){
            returner = "&fl=p31";
        }else if(numb > 301){
            returner = "&fl=p30";
        }else if(numb > 251){
            returner = "&fl=p29";
        }else if(numb > 201){
            returner = "&fl=p28";
        }else if(numb > 151){
            returner = "&fl=p27";
        }else if(numb > 126){
            returner = "&fl=p26";
        }else if(numb > 101){
            returner = "&fl=p25";
        }else if(numb > 76){
            returner = "&fl=p24";
        }else if(numb > 51){
            returner = "&fl=p23";
        }else if(numb > 26){
            returner = "&fl=p22";
        }else if(numb >= 0){
            returner = "&fl=p21";
        }
        return returner;
    }

    /**
     * Uses the same thresholds for the to-price but emits only ":NN", meant to follow getMinP's
     * fragment; from 30 to 200 gives "&fl=p22" + ":27" = "&fl=p22:27".
     */
    public String getMaxP(){
        int numb =  MyApplication.getToPrice();
        String returner = new String();
        if(numb > 601){
            returner = ":34";
        }else if(numb > 501){
            returner = ":33";
        }else if(numb > 401){
            returner = ":32";
        }else if(numb > 351){
            returner = ":31";
        }else if(numb > 301){
            returner = ":30";
        }else if(numb > 251){
            returner = ":29";
        }else if(numb > 201){
            returner = ":28";
        }else if(numb > 151){
            returner = ":27";
        }else if(numb > 126){
            returner = ":26";
        }else if(numb > 101){
            returner = ":25";
        }else if(numb > 76){
            returner = ":24";
        }else if(numb > 51){
            returner = ":23";
        }else if(numb > 26){
            returner = ":22";
        }else if(numb >= 0){
            returner = ":21";
        }

        return returner;
    }

    /**
     * Rebuilds in the constructor's order from the cached fragments and prices, with a fresh
     * offset from 0 to 100 inclusive instead of 0 to 5.
     */
    public void updateTotal(){

        this.total = apiIntro + gender + sale;
        if(!this.catagory.equals(null) && this.catagory.length() > 1){
            total += "&cat=" + this.catagory;
        }
        if(brands.length() > 0){
            total += brands;
        }
        if(retailers.length() > 0){
            total += retailers;
        }
        if(colors.length() > 0) {
            total += colors;
        }
        offset = randomInteger(0, 100);
        String offsetTotal = "&offset=" + Integer.toString(offset);
        limit = 100;
        String limitTotal = "&limit=" + Integer.toString(limit);

        total+= prices;
        total+= offsetTotal;
        total+= limitTotal;
    }

    public String getTotal(){

        return this.total;
    }
}
