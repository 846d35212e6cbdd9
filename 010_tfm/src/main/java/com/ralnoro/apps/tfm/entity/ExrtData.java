package com.ralnoro.apps.tfm.entity;

/**
 * An exchange rate keyed by its abbreviation string.
 */
public class ExrtData extends Data {
    public String name;

    public double rate;

    public String abbrev;

    /**
     * ExrtData Records contain an exchange rate keyed by its abbreviation.
     */
    public ExrtData(String name, double rate, String abbrev) {
        this.name = name;
        this.rate = rate;
        this.abbrev = abbrev;
        // Two records with the same abbrev get equal keys.
        setPrimaryKey(abbrev);
    }

    /**
     * Return debugging information 
     */
    public String toString() {
        return new StringBuffer("ExrtData (name=").append(name).append(",rate=").append(rate).append(",abbrev=").append(abbrev).append(")").toString();
    }
}
