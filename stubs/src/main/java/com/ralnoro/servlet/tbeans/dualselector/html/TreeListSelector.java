// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dualselector.html.TreeListSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dualselector.html;

public class TreeListSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.BaseButton getDefaultButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("defaultButton");
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
        return (com.ralnoro.servlet.tbeans.form.html.Form) _beanState.get("formObject");
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public void setCustomAttributes(Object a0) {
        _beanState.put("customAttributes", a0);
    }
    public void setDescription(Object a0) {
        _beanState.put("description", a0);
    }
    public void setFormEnabled(boolean a0) {
        _beanState.put("formEnabled", a0);
    }
    public void setFormObject(Object a0) {
        _beanState.put("formObject", a0);
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setImageLocation(String a0) {
        _beanState.put("imageLocation", a0);
    }
    public void setLocale(Object a0) {
        _beanState.put("locale", a0);
    }
    public void setModel(Object a0) {
        _beanState.put("model", a0);
    }
    public void setMultipleSelections(boolean a0) {
        _beanState.put("multipleSelections", a0);
    }
    public void setPostSourceTrigger(Object a0) {
        _beanState.put("postSourceTrigger", a0);
    }
    public void setPostTargetTrigger(Object a0) {
        _beanState.put("postTargetTrigger", a0);
    }
    public void setPreSourceTrigger(Object a0) {
        _beanState.put("preSourceTrigger", a0);
    }
    public void setPreTargetTrigger(Object a0) {
        _beanState.put("preTargetTrigger", a0);
    }
    public void setSourceAlphabetized(boolean a0) {
        _beanState.put("sourceAlphabetized", a0);
    }
    public void setStaticSourceAllowed(boolean a0) {
        _beanState.put("staticSourceAllowed", a0);
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
    public void setSubmitButtonVisible(boolean a0) {
        _beanState.put("submitButtonVisible", a0);
    }
    public void setTargetAlphabetized(boolean a0) {
        _beanState.put("targetAlphabetized", a0);
    }
    public void setTargetButtonsVisible(boolean a0) {
        _beanState.put("targetButtonsVisible", a0);
    }
    public void setTargetDuplicateAllowed(boolean a0) {
        _beanState.put("targetDuplicateAllowed", a0);
    }
    public void setTargetMaximumCount(int a0) {
        _beanState.put("targetMaximumCount", a0);
    }
    public void setTargetModel(Object a0) {
        _beanState.put("targetModel", a0);
    }
    public void setTransferAllButtonVisible(boolean a0) {
        _beanState.put("transferAllButtonVisible", a0);
    }
}
