/*
 * Uses the same data-type-to-adapter mapping as CitationTableAdapterCreator, written with direct
 * returns, and also turns off templates for every view. Non-visual elements, unmapped codes and
 * metadata lookup failures return null.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

public class CitationViewTableAdapterCreator extends TableAdapterFactory {

    /**
     * {@inheritDoc}
     */
    public Object createAdapter(ViewElement viewElement) {
        if (viewElement instanceof VisualElement) {
            try {
                // chosen by the element's data type code
                switch (getDataType((VisualElement)viewElement)) {
                case 1:
                    return new CitationTableAdapter();
                case 2:
                    return new CitationROLAPTableAdapter();
                case 3:
                    return new CitationMDTableAdapter();
                case 4:
                case 5:
                    return new CitationMDEmbeddedTableAdapter();
                default:
                    return null;
                }
            } catch(MetadataException me){
                SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns false regardless of the view passed in, including null.
     */
    public boolean useTemplate(ViewElement view) {
        return false;
    }
}
