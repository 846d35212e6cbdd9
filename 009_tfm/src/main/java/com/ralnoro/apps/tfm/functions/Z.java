package com.ralnoro.apps.tfm.functions;

public class Z {
    // maps NaN to zero
    static double nm( double value) {
        return Double.isNaN( value)? 0d:value;
    }
}
