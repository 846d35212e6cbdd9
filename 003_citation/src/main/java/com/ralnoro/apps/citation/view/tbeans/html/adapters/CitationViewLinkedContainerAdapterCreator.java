/*
 * Chooses a linked container adapter from the container's data type code. Code 1 gets the plain
 * adapter, and codes 2 and 3 share the MD adapter. A view element that is not a LinkedContainer,
 * any other code, or a MetadataException from the lookup gives null.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.factory.LinkedContainerAdapterFactory;

/**
 * Factory for linked container adapters, chosen by the container's data type.
 */
public class CitationViewLinkedContainerAdapterCreator extends LinkedContainerAdapterFactory {
    /**
     * {@inheritDoc}
     */
    public Object createAdapter(ViewElement viewElement) {
        Object adapter = null;

        if(!(viewElement instanceof LinkedContainer))
            return adapter;

        LinkedContainer element = (LinkedContainer)viewElement;

        try {
            switch(getDataType(element)) {
                case 1:
                    adapter = new WRSLinkedContainerAdapter();
                    break;
                case 2:
                case 3:
                    adapter = new WRSMDLinkedContainerAdapter();
                    break;
                default:
                    adapter = null;
                    break;
                }
            }catch(MetadataException me){
                // The exception is logged at debug level without a session and not rethrown, so a
                // failed lookup looks the same to callers as an unsupported code.
                SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
                adapter = null;
            }

        return adapter;
    }
}
