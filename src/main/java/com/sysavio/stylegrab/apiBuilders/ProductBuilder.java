/*
 * Builds ShopStyle product-search query strings for a country and keeps the finished string for
 * getTotal. Each constructor picks a regional host from the country code, falling back to the .com
 * host for an unrecognized code, and assembles total at once. Each update method rebuilds total
 * with a new random offset from fields its matching constructor stored, so it must only be called
 * on an instance built by that constructor.
 */
package com.sysavio.stylegrab.apiBuilders;

import java.util.Random;

public class ProductBuilder {
    /**
     * Host plus the leading query; in the home and kids constructors it already ends with
     * "&offset=", so their update methods only append the number.
     */
    private String apiIntro;
    private String gender;
    private String total;
    /**
     * These hold query fragments ready to append; type, prices and shipping become an empty string
     * when their argument matches no known option.
     */
    private String type;
    private String prices;
    private String shipping;
    private String sale;
    private int offset;
    private int limit;
    private String country;

    /**
     * Turns each plain option into a fragment, then joins them in the fixed order fts, sale, sort,
     * price, shipping, offset, limit; e.g. gender "women", sale "normal", type "pop", prices "10",
     * shipping "free", offset 0, limit 50 gives
     * fts=women&fl=d2&sort=Popular&fl=p20:20&fl=o0&offset=0&limit=50 after the pid parameter.
     */
    public ProductBuilder(String country, String gender, String sale, String type, String prices, String shipping, int offset, int limit){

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

        // The gender argument goes in as the free-text search term.
        this.gender = "fts=" + gender;

        if(sale.equals("normal")){
            this.sale = "&fl=d2";
        }else if(sale.equals("50")){
            this.sale = "&fl=d4";
        } else if(sale.equals("70")){
            this.sale = "&fl=d6";
        }

        if(type.equals("pop")){
            this.type = "&sort=Popular";
        }else{
            this.type = "";
        }

        if(prices.equals("100")){
            this.prices = "&fl=p20:24";
        }else if(prices.equals("10")){
            this.prices = "&fl=p20:20";
        } else{
            this.prices = "";
        }

        if(shipping.equals("free")){
            this.shipping = "&fl=o0";
        }else{
            this.shipping = "";
        }

        this.offset = offset;
        this.limit = limit;

        total = apiIntro + this.gender + this.sale;
        // These test the raw arguments rather than the built fragments; an unmatched argument
        // appends an empty fragment, so the result is the same either way.
        if(type.length() > 1) {
            total += this.type;
        }
        if(prices.length() > 1) {
            total += this.prices;
        }
        if(shipping.length() > 1) {
            total += this.shipping;
        }
        total += "&offset=" + Integer.toString(this.offset) + "&limit=" + Integer.toString(this.limit);
    }

    /**
     * Builds the fixed home query (fts=home with the d2 filter); with offset 0 and limit 20 the
     * tail is &offset=0&limit=20.
     */
    public ProductBuilder(String country, int offset, int limit){
        this.country = country;
        if(country.equals("ca")) {
            this.apiIntro = "http://api.shopstyle.ca/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else if(country.equals("us")){
            this.apiIntro = "http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else if(country.equals("de")) {
            this.apiIntro = "http://api.shopstyle.de/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else if(country.equals("au")) {
            this.apiIntro = "http://api.shopstyle.com.au/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else if(country.equals("fr")) {
            this.apiIntro = "http://api.shopstyle.fr/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else if(country.equals("gb")) {
            this.apiIntro = "http://api.shopstyle.co.uk/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else if(country.equals("jp")) {
            this.apiIntro = "http://api.shopstyle.co.jp/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }else{
            this.apiIntro = "http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=home&fl=d2&offset=";
        }
        this.total = apiIntro;
        this.offset = offset;
        this.total += Integer.toString(offset);
        this.limit = limit;
        this.total += "&limit=" + Integer.toString(limit);
    }

    /**
     * Draws an offset from 0 to 5000 inclusive and rebuilds total from apiIntro and the stored
     * limit, which works only because apiIntro ends in "&offset=".
     */
    public void updateHome(){
        this.offset = randomInteger(0,5000);
        this.total = apiIntro +  Integer.toString(offset) + "&limit=" + Integer.toString(this.limit);
    }

    /**
     * Same layout as the home constructor, with the search term kids instead of home.
     */
    public ProductBuilder(String kid, String country, int offset, int limit){
        this.country = country;
        if(country.equals("ca")) {
            this.apiIntro = "http://api.shopstyle.ca/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else if(country.equals("us")){
            this.apiIntro = "http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else if(country.equals("de")) {
            this.apiIntro = "http://api.shopstyle.de/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else if(country.equals("au")) {
            this.apiIntro = "http://api.shopstyle.com.au/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else if(country.equals("fr")) {
            this.apiIntro = "http://api.shopstyle.fr/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else if(country.equals("gb")) {
            this.apiIntro = "http://api.shopstyle.co.uk/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else if(country.equals("jp")) {
            this.apiIntro = "http://api.shopstyle.co.jp/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }else{
            this.apiIntro = "http://api.shopstyle.com/api/v2/products?pid=YOUR_SHOPSTYLE_PID&fts=kids&fl=d2&offset=";
        }
        this.total = apiIntro;
        this.offset = offset;
        this.total += Integer.toString(offset);
        this.limit = limit;
        this.total += "&limit=" + Integer.toString(limit);
    }

    /**
     * Same rebuild as updateHome, so it also needs an instance from the kids or home constructor.
     */
    public void updateKids(){
        this.offset = randomInteger(0,5000);
        this.total = apiIntro +  Integer.toString(offset) + "&limit=" + Integer.toString(this.limit);
    }

    public String getTotal(){
        return this.total;
    }

    /**
     * Draws uniformly in the inclusive range min to max: nextInt(max - min + 1) gives 0 to max -
     * min, then min shifts it, so (0, 5000) picks one of 5001 values. max must be at least min, or
     * nextInt throws IllegalArgumentException.
     */
    public int randomInteger(int min, int max){
        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }


    /**
     * Rebuilds the eight-argument query with an offset from 0 to 1000 inclusive. It checks the
     * stored fragments, skipping empty ones. It needs an instance from the eight-argument
     * constructor, since the others leave gender, sale and type unset.
     */
    public void updateUrl() {
        offset = randomInteger(0, 1000);

        total = apiIntro + gender + sale;
        if(type.length() > 1) {
            total += this.type;
        }
        if(prices.length() > 1) {
            total += this.prices;
        }
        if(shipping.length() > 1) {
            total += this.shipping;
        }
        total += "&offset=" + Integer.toString(offset) + "&limit=" + Integer.toString(this.limit);
    }
}
