// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.DatePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class DatePicker extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public DatePicker(String a0) {
    }
    public DatePicker() {
    }
    public Object getDate() {
        return (Object) _beanState.get("date");
    }
    public java.text.DateFormat getFormat() {
        return (java.text.DateFormat) _beanState.get("format");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public com.ralnoro.util.validators.Validator getValidator() {
        return (com.ralnoro.util.validators.Validator) _beanState.get("validator");
    }
    public void setDate(java.util.Date a0) {
        _beanState.put("date", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void setTimeZone(java.util.TimeZone a0) {
        _beanState.put("timeZone", a0);
    }
}
