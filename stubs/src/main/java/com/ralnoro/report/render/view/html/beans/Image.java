// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.beans.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The image an image element is drawn as: the viewer its report link actions are registered for (its actions are the image support's).
package com.ralnoro.report.render.view.html.beans;

public class Image extends com.ralnoro.servlet.tbeans.BaseImage implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _beanState.put("actionProvider", a0);
    }
    public String getActionSupportType() {
        return "IMAGE_SUPPORT";
    }
}
