// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJRendererItem: what a renderer is asked to show
// (the value and its state), handed to the cell decoders.
package com.ralnoro.atk.visual;

public class AtkJRendererItem {
    private final Object _value;
    private final boolean _selected, _focus;

    public AtkJRendererItem(Object value, boolean selected, boolean focus) {
        _value = value;
        _selected = selected;
        _focus = focus;
    }

    public Object getValue() { return _value; }

    /** Hands the item to the renderer's listeners (the Swing default renderers fire no property changes). */
    static void fire(javax.swing.JComponent renderer, AtkJRendererItem item) {
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(renderer, "item", null, item);
        for (java.beans.PropertyChangeListener l : renderer.getPropertyChangeListeners()) {
            l.propertyChange(event);
        }
    }
    public boolean isSelected() { return _selected; }
    public boolean hasFocus() { return _focus; }
}
