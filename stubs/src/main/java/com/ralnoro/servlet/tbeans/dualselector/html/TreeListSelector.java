// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dualselector.html.TreeListSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dualselector.html;

public class TreeListSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("TreeListSelector.getComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getDefaultButton() {
        throw new UnsupportedOperationException("TreeListSelector.getDefaultButton: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
        throw new UnsupportedOperationException("TreeListSelector.getFormObject: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseButton a1) {
        throw new UnsupportedOperationException("TreeListSelector.setComponent: not available in this stand-in");
    }
    public void setComponent(String a0, com.ralnoro.servlet.tbeans.BaseLabel a1) {
        throw new UnsupportedOperationException("TreeListSelector.setComponent: not available in this stand-in");
    }
    public void setCustomAttributes(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setCustomAttributes: not available in this stand-in");
    }
    public void setDescription(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setDescription: not available in this stand-in");
    }
    public void setFormEnabled(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setFormEnabled: not available in this stand-in");
    }
    public void setFormObject(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setFormObject: not available in this stand-in");
    }
    public void setImageLocation(String a0) {
        throw new UnsupportedOperationException("TreeListSelector.setImageLocation: not available in this stand-in");
    }
    public void setModel(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setModel: not available in this stand-in");
    }
    public void setMultipleSelections(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setMultipleSelections: not available in this stand-in");
    }
    public void setPostSourceTrigger(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setPostSourceTrigger: not available in this stand-in");
    }
    public void setPostTargetTrigger(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setPostTargetTrigger: not available in this stand-in");
    }
    public void setPreSourceTrigger(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setPreSourceTrigger: not available in this stand-in");
    }
    public void setPreTargetTrigger(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setPreTargetTrigger: not available in this stand-in");
    }
    public void setSourceAlphabetized(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setSourceAlphabetized: not available in this stand-in");
    }
    public void setStaticSourceAllowed(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setStaticSourceAllowed: not available in this stand-in");
    }
    public void setSubmitButtonVisible(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setSubmitButtonVisible: not available in this stand-in");
    }
    public void setTargetAlphabetized(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setTargetAlphabetized: not available in this stand-in");
    }
    public void setTargetButtonsVisible(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setTargetButtonsVisible: not available in this stand-in");
    }
    public void setTargetDuplicateAllowed(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setTargetDuplicateAllowed: not available in this stand-in");
    }
    public void setTargetMaximumCount(int a0) {
        throw new UnsupportedOperationException("TreeListSelector.setTargetMaximumCount: not available in this stand-in");
    }
    public void setTargetModel(Object a0) {
        throw new UnsupportedOperationException("TreeListSelector.setTargetModel: not available in this stand-in");
    }
    public void setTransferAllButtonVisible(boolean a0) {
        throw new UnsupportedOperationException("TreeListSelector.setTransferAllButtonVisible: not available in this stand-in");
    }
}
