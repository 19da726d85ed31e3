package com.sysavio.stylegrab.clothing;

/**
 * One row of a pick list (category, colour, brand or retailer): the shown name and the id that a
 * tap records. Categories also keep their short name, which the typed prefix is matched against.
 */
public class ResultItem {

    private String name;
    private String id;
    private String catPredict;

    public ResultItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getCatPredict() {
        return catPredict;
    }

    public void setCatPredict(String catPredict) {
        this.catPredict = catPredict;
    }
}
