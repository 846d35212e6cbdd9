// Stand-in for the maker's platform class com.ralnoro.report.models.text.Date: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class Date extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.text.RichTextElementInterface {
    public java.util.Properties getAttributeExtensions() {
        return (java.util.Properties) bag("attributeExtensions", java.util.Properties::new);
    }
    public Object getData() {
        return value("data");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public java.util.Date getValue() {
        return (java.util.Date) transientValue("value");
    }
    public boolean isShowDate() {
        return boolProp("showDate");
    }
    public boolean isShowTime() {
        return boolProp("showTime");
    }
    public void setData(Object a0) {
        value("data", a0);
    }
    public void setSASFormat(String a0) {
        prop("sASFormat", a0);
    }
    public void setShowDate(boolean a0) {
        prop("showDate", a0);
    }
    public void setShowTime(boolean a0) {
        prop("showTime", a0);
    }
    public void setValue(java.util.Date a0) {
        transientValue("value", a0);
    }
}
