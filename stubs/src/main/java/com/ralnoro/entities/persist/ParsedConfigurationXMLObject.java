// Stand-in for the maker's platform class com.ralnoro.entities.persist.ParsedConfigurationXMLObject: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities.persist;

/**
 * Every method here throws UnsupportedOperationException whatever its argument, so any range,
 * enumeration or setter call on a parsed configuration object fails in this stub.
 */
public class ParsedConfigurationXMLObject {
    public java.util.List getEnumerationItems() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getEnumerationItems: not available in this stand-in");
    }
    public java.util.Map getIntegerRange() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getIntegerRange: not available in this stand-in");
    }
    public java.util.Map getNumericRange() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getNumericRange: not available in this stand-in");
    }
    public Number getNumericRangeMaximum() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getNumericRangeMaximum: not available in this stand-in");
    }
    public Number getNumericRangeMinimum() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getNumericRangeMinimum: not available in this stand-in");
    }
    public java.util.Map getSelectionRange() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getSelectionRange: not available in this stand-in");
    }
    public java.util.Map getStringLengthRange() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.getStringLengthRange: not available in this stand-in");
    }
    public boolean isEnumerationOthersAllowed() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.isEnumerationOthersAllowed: not available in this stand-in");
    }
    public boolean isEnumerationOthersAllowedSet() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.isEnumerationOthersAllowedSet: not available in this stand-in");
    }
    public boolean isNumericRangeMaximumExclusive() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.isNumericRangeMaximumExclusive: not available in this stand-in");
    }
    public boolean isNumericRangeMaximumSet() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.isNumericRangeMaximumSet: not available in this stand-in");
    }
    public boolean isNumericRangeMinimumExclusive() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.isNumericRangeMinimumExclusive: not available in this stand-in");
    }
    public boolean isNumericRangeMinimumSet() {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.isNumericRangeMinimumSet: not available in this stand-in");
    }
    public void setEnumerationData(java.util.ArrayList a0) {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.setEnumerationData: not available in this stand-in");
    }
    public void setEnumerationData(java.util.List a0) {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.setEnumerationData: not available in this stand-in");
    }
    public void setNumericRange(java.util.Map a0) {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.setNumericRange: not available in this stand-in");
    }
    public void setSelectionRange(java.util.Map a0) {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.setSelectionRange: not available in this stand-in");
    }
    public void setStringLengthRange(java.util.Map a0) {
        throw new UnsupportedOperationException("ParsedConfigurationXMLObject.setStringLengthRange: not available in this stand-in");
    }
}
