/*
 * Link command for image elements: both hooks cast the adapter to ImageAdapter (any other adapter
 * causes a ClassCastException). One hook asks the adapter for the destination HttpAction built
 * from the link definition. The other hook uses the adapter's transformation bean as the viewer.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

class ImageLinkCommand extends TokenLinkCommand {

    ImageLinkCommand(final AbstractAction romDefinition) {
        super(romDefinition);
    }

    protected HttpAction createDestinationAction(
            final AbstractAction romDefinition,
            final VisualAdapterInterface visualAdapter)
            throws Exception {

        ImageAdapter imageAdapter = (ImageAdapter) visualAdapter;
        return imageAdapter.createReportLink(romDefinition);
    }

    @Override
    protected HttpActionProviderViewInterface getLinkedViewer(
            final VisualAdapterInterface linkedVisualAdapter) {

        ImageAdapter imageAdapter =
                (ImageAdapter) linkedVisualAdapter;
        // Besides being an ImageAdapter, the adapter's transformation bean must implement
        // HttpActionProviderViewInterface for this cast.
        return (HttpActionProviderViewInterface) imageAdapter.getTransformationBean();
    }
}
