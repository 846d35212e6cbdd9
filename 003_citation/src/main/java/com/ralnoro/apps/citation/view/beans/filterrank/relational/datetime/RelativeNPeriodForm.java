/*
 * Holds a period count and a period type as strings, with value equality over both fields. The
 * count starts at "1" and the type starts unset.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.CommonUtils;

public class RelativeNPeriodForm {
    private String _periodMultiplier;
    private String _periodType;
    
    public RelativeNPeriodForm() {
        // The multiplier defaults to the string "1", so a new form stands for a single period.
        _periodMultiplier = Integer.toString(1);
        _periodType = null;
    }
    
    public String getPeriodMultiplier() {
        return _periodMultiplier;
    }
    public void setPeriodMultiplier(String val) {
        _periodMultiplier = val;
    }
    
    public String getPeriodType() {
        return _periodType;
    }
    public void setPeriodType(String val) {
        _periodType = val;
    }
    
    /**
     * Forms are equal when both period type and multiplier match under
     * CommonUtils.equalsConsiderNull; the type is checked first.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof RelativeNPeriodForm))
            return false;
        
        RelativeNPeriodForm f = (RelativeNPeriodForm)obj;
        
        if (!CommonUtils.equalsConsiderNull(getPeriodType(),f.getPeriodType()))
            return false;
        if (!CommonUtils.equalsConsiderNull(getPeriodMultiplier(),f.getPeriodMultiplier()))
            return false;
        
        return true;
    }
    
    /**
     * Starts at 1 and XORs in the hash of each non-null field. A default form, with a null type
     * and multiplier "1", hashes to 1 ^ 49 = 48.
     */
    public int hashCode() {
        int result = 1;
        if (getPeriodType() != null)
            result = result ^ getPeriodType().hashCode();
        if (getPeriodMultiplier() != null)
            result = result ^ getPeriodMultiplier().hashCode();
        return result;
        
    }
}
