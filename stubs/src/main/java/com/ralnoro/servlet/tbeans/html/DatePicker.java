// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.DatePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class DatePicker extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public DatePicker(String a0) {
    }
    public DatePicker() {
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("DatePicker.getComponent: not available in this stand-in");
    }
    public Object getDate() {
        throw new UnsupportedOperationException("DatePicker.getDate: not available in this stand-in");
    }
    public java.text.DateFormat getFormat() {
        throw new UnsupportedOperationException("DatePicker.getFormat: not available in this stand-in");
    }
    public com.ralnoro.util.validators.Validator getValidator() {
        throw new UnsupportedOperationException("DatePicker.getValidator: not available in this stand-in");
    }
    public void setDate(java.util.Date a0) {
        throw new UnsupportedOperationException("DatePicker.setDate: not available in this stand-in");
    }
    public void setTimeZone(java.util.TimeZone a0) {
        throw new UnsupportedOperationException("DatePicker.setTimeZone: not available in this stand-in");
    }
}
