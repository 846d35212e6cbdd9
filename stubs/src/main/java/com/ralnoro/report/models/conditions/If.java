// Stand-in for the maker's platform class com.ralnoro.report.models.conditions.If: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.conditions;

public class If {
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("If.getInlineStyle: not available in this stand-in");
    }
    public Object getName() {
        throw new UnsupportedOperationException("If.getName: not available in this stand-in");
    }
    public String getNestedElementPosition() {
        throw new UnsupportedOperationException("If.getNestedElementPosition: not available in this stand-in");
    }
    public String getTest() {
        throw new UnsupportedOperationException("If.getTest: not available in this stand-in");
    }
    public Object getVisualElement() {
        throw new UnsupportedOperationException("If.getVisualElement: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("If.setInlineStyle: not available in this stand-in");
    }
    public void setName(Object a0) {
        throw new UnsupportedOperationException("If.setName: not available in this stand-in");
    }
    public void setNestedElementAlign(String a0) {
        throw new UnsupportedOperationException("If.setNestedElementAlign: not available in this stand-in");
    }
    public Object setNestedElementPosition(String a0) {
        throw new UnsupportedOperationException("If.setNestedElementPosition: not available in this stand-in");
    }
    public void setTest(Object a0) {
        throw new UnsupportedOperationException("If.setTest: not available in this stand-in");
    }
    public void setVisualElement(com.ralnoro.report.models.Image a0) {
        throw new UnsupportedOperationException("If.setVisualElement: not available in this stand-in");
    }
    public void setVisualElement(com.ralnoro.report.models.text.Text a0) {
        throw new UnsupportedOperationException("If.setVisualElement: not available in this stand-in");
    }
}
