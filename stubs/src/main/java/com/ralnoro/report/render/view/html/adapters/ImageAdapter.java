// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.ImageAdapter: draws
// an image element as an <img> whose address is the one the image handler's loader of the image's
// protocol gives (for repository images, the application's file proxy). Members no job reaches fail
// with UnsupportedOperationException.
package com.ralnoro.report.render.view.html.adapters;

public class ImageAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    protected void writeContent(StringBuilder b) {
        com.ralnoro.report.models.Image image = (com.ralnoro.report.models.Image) getViewElement();
        com.ralnoro.report.render.ImageLoaderInterface loader =
            getReportSession().getConfiguration().getImageHandlerInstance().getImageLoader(image.getFile());
        String src = loader == null ? null : loader.getHttpUrl(image.getFile());
        if (src == null) {
            throw new IllegalStateException("The image " + image.getFile() + " has no address a browser can load");
        }
        b.append("<img src=\"").append(esc(src)).append("\" alt=\"").append(esc(image.getAlternateText())).append("\"/>");
    }

    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("ImageAdapter.createReportLink: not available in this stand-in");
    }
}
