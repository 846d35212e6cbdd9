// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.FontPicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.html;

public class FontPicker extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** A font picker's parts: its model and its background and foreground colour pickers. */
    public FontPicker() {
        _beanState.put("model", new com.ralnoro.servlet.tbeans.remotefileselector2.Model());
        for (String key : new String[] {"FONTPICKER_BACKGROUND_COLOR_COMPONENT", "FONTPICKER_FOREGROUND_COLOR_COMPONENT"}) {
            ColorPicker color = new ColorPicker();
            color.setId(key);
            setComponent(key, color);
        }
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.Model getModel() {
        return (com.ralnoro.servlet.tbeans.remotefileselector2.Model) _beanState.get("model");
    }
}
