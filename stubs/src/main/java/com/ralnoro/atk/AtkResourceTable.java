// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkResourceTable: the toolkit's own message texts
// (bundle com/ralnoro/atk/AtkResources.properties).
package com.ralnoro.atk;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AtkResourceTable {
    private static AtkResourceTable _instance;
    private final ResourceBundle _bundle = ResourceBundle.getBundle("com/ralnoro/atk/AtkResources");

    public static synchronized AtkResourceTable getInstance() {
        if (_instance == null) {
            _instance = new AtkResourceTable();
        }
        return _instance;
    }

    public String getString(String key) {
        try {
            return _bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
