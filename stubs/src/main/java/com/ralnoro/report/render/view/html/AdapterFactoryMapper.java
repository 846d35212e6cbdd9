// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.AdapterFactoryMapper: which
// adapter factory (a class with createAdapter(ViewElement)) serves each type of report element, and the
// images to show for an element of that type that can't be drawn.
package com.ralnoro.report.render.view.html;

public class AdapterFactoryMapper implements com.ralnoro.report.render.factory.AdapterFactoryMapperInterface {
    private final java.util.Map<String, Class> _factories = new java.util.HashMap<>();
    private final java.util.Map<String, java.util.Map> _brokenImages = new java.util.HashMap<>();

    public Class getMapping(String a0) {
        return _factories.get(a0);
    }
    public void setMapping(String a0, Class a1) {
        _factories.put(a0, a1);
    }
    public void setMapping(String a0, Class a1, java.util.Map a2) {
        _factories.put(a0, a1);
        _brokenImages.put(a0, a2);
    }
    public void setMapping(Object a0, Class a1, java.util.Map a2) {
        setMapping(String.valueOf(a0), a1, a2);
    }
    /** The images to show for elements of the type that can't be drawn (keyed as the caller gave them), or null. */
    public java.util.Map getBrokenImageMapping(String type) {
        return _brokenImages.get(type);
    }
}
