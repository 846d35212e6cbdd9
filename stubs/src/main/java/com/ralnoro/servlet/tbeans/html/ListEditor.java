// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ListEditor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class ListEditor extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** A list editor's add, update and delete buttons (as its components and its button properties). */
    public ListEditor() {
        String[][] buttons = {{"addButton", "LISTEDITOR_ADD_BUTTON", "Add"}, {"updateButton", "LISTEDITOR_UPDATE_BUTTON", "Update"},
            {"deleteButton", "LISTEDITOR_DELETE_BUTTON", "Delete"}};
        for (String[] b : buttons) {
            Button button = new Button();
            button.setId(b[1]);
            button.setLabel(b[2]);
            _beanState.put(b[0], button);
            setComponent(b[1], button);
        }
    }
    public com.ralnoro.servlet.tbeans.BaseButton getAddButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("addButton");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getDeleteButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("deleteButton");
    }
    public com.ralnoro.servlet.tbeans.BaseButton getUpdateButton() {
        return (com.ralnoro.servlet.tbeans.BaseButton) _beanState.get("updateButton");
    }
    public void setPostAddTrigger(String a0) {
        _beanState.put("postAddTrigger", a0);
    }
}
