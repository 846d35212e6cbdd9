// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.ComboBoxView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class ComboBoxView {
    public ComboBoxView(String a0, javax.swing.DefaultComboBoxModel a1) {
    }
    public ComboBoxView() {
    }
    public String getId() {
        throw new UnsupportedOperationException("ComboBoxView.getId: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("ComboBoxView.getName: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("ComboBoxView.getStyleMap: not available in this stand-in");
    }
    public void setEditable(boolean a0) {
        throw new UnsupportedOperationException("ComboBoxView.setEditable: not available in this stand-in");
    }
    public void setId(Object a0) {
        throw new UnsupportedOperationException("ComboBoxView.setId: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("ComboBoxView.setLocale: not available in this stand-in");
    }
    public void setModel(javax.swing.DefaultComboBoxModel a0) {
        throw new UnsupportedOperationException("ComboBoxView.setModel: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ComboBoxView.setName: not available in this stand-in");
    }
    public void setOnChange(String a0) {
        throw new UnsupportedOperationException("ComboBoxView.setOnChange: not available in this stand-in");
    }
    public void setRenderUsingIFrame(boolean a0) {
        throw new UnsupportedOperationException("ComboBoxView.setRenderUsingIFrame: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("ComboBoxView.setRequest: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("ComboBoxView.setResponse: not available in this stand-in");
    }
    public void setSelectedIndex(int a0) {
        throw new UnsupportedOperationException("ComboBoxView.setSelectedIndex: not available in this stand-in");
    }
    public void setSelectedItem(String a0) throws java.io.IOException {
        throw new UnsupportedOperationException("ComboBoxView.setSelectedItem: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("ComboBoxView.setStyleClassPrefix: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("ComboBoxView.setStyleInfo: not available in this stand-in");
    }
    public void setValidator(com.ralnoro.util.validators.CompositeValidator a0) {
        throw new UnsupportedOperationException("ComboBoxView.setValidator: not available in this stand-in");
    }
}
