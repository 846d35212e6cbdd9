// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.getComponent: not available in this stand-in");
    }
    public void removeComponent(String a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.removeComponent: not available in this stand-in");
    }
    public void setResetMeasureModelAllowed(boolean a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.setResetMeasureModelAllowed: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.setTemplate: not available in this stand-in");
    }
    public void setTemplateFileName(String a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.setTemplateFileName: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.setTemplateKey: not available in this stand-in");
    }
    public void setUseSession(boolean a0) {
        throw new UnsupportedOperationException("OLAPESRIMapComposite.setUseSession: not available in this stand-in");
    }
}
