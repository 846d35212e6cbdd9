// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.ImageAdapter: draws
// an image element as an <img> whose address is the one the image handler's loader of the image's
// protocol gives (for repository images, the application's file proxy), at the width and height its inline
// style keeps (none set: the image's own size). Its transformation bean is the
// image (beans.Image), the viewer of its report link: an image with a link is a link to the view's
// controller with the link action's CMDID (its command follows the link).
package com.ralnoro.report.render.view.html.adapters;

public class ImageAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    private java.util.List _links = new java.util.ArrayList();

    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        com.ralnoro.report.render.view.html.beans.Image image = new com.ralnoro.report.render.view.html.beans.Image();
        image.setActionProvider(getReportSession().getActionProvider());
        setTransformationBean(image);
    }

    protected void writeContent(StringBuilder b) {
        com.ralnoro.report.models.Image image = (com.ralnoro.report.models.Image) getViewElement();
        com.ralnoro.report.render.ImageLoaderInterface loader =
            getReportSession().getConfiguration().getImageHandlerInstance().getImageLoader(image.getFile());
        String src = loader == null ? null : loader.getHttpUrl(image.getFile());
        if (src == null) {
            throw new IllegalStateException("The image " + image.getFile() + " has no address a browser can load");
        }
        if (!_links.isEmpty()) {
            b.append("<a href=\"").append(esc(commandLink((com.ralnoro.actionprovider.HttpAction) _links.get(0),
                (com.ralnoro.actionprovider.HttpActionProviderViewInterface) getTransformationBean(), null))).append("\">");
        }
        StringBuilder size = new StringBuilder();
        for (String side : new String[] {"width", "height"}) {
            String value = image.getInlineStyle() == null ? null : image.getInlineStyle().getProperty(side);
            if (value != null) {
                size.append(size.length() == 0 ? "" : ";").append(side).append(":").append(value);
            }
        }
        b.append("<img src=\"").append(esc(src)).append("\" alt=\"").append(esc(image.getAlternateText())).append("\"")
            .append(size.length() == 0 ? "" : " style=\"" + esc(size.toString()) + "\"").append("/>");
        b.append(_links.isEmpty() ? "" : "</a>");
    }

    /** The link actions of the image (its report link), each naming the image as the component it acts on (actionedComponentKey). */
    public java.util.List prepareReportLinkActions() {
        _links = super.prepareReportLinkActions();
        for (Object action : _links) {
            ((com.ralnoro.actionprovider.HttpAction) action).putValue("actionedComponentKey", getTransformationBean());
        }
        return _links;
    }

    /** The action that follows the image's link (an image passes no values). */
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0) {
        return getReportSession().getActionProvider().newActionInstance("IMAGE_SUPPORT", "CUSTOM_AREA", "REPORT_LINK_" + a0.getName());
    }
}
