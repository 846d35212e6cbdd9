// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); its parts are the map chart, the measure drop-down and the menu bar.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public OLAPESRIMapComposite() {
        setComponent("OLAPGRAPH_CHART", new OLAPESRIMapChart());
        setComponent("MAPCOMPOSITE_MEASURE_DROPDOWN", new com.ralnoro.servlet.tbeans.form.BaseChoiceBox());
        com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar menubar = new com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar();
        // the map's tool bar holds selector actions (the map modes, export)
        menubar.setActionSupportType("ESRIMAP_MENUBAR_SELECTOR_SUPPORT");
        setComponent("OLAPGRAPH_MENUBAR", menubar);
    }
    public void setResetMeasureModelAllowed(boolean a0) {
        _beanState.put("resetMeasureModelAllowed", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setTemplateFileName(String a0) {
        _beanState.put("templateFileName", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public void setUseSession(boolean a0) {
        _beanState.put("useSession", a0);
    }
}
