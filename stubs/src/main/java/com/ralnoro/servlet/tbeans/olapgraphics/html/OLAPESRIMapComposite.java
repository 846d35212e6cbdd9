// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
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
