/*
 * Picks a table adapter for a view element from the data type code that the inherited getDataType
 * reports. Non-visual elements, unmapped codes and metadata lookup failures all end with a null
 * return, so callers must handle a null adapter.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;

/**
 * Factory for returning a new Table Adapter
 */
public class CitationTableAdapterCreator extends TableAdapterFactory {

    /**
     * Returns an instance of a Table Adapter.
     *
     * {@inheritDoc}
     */
    public Object createAdapter(ViewElement visual) {
      if(visual instanceof VisualElement) {
          Object adapter = null;
          // Codes 4 and 5 share the embedded adapter. For example, a code of 3 yields a new
          // CitationMDTableAdapter, while a code of 6 falls to default and yields null.
          try{
               // chosen by the element's data type code
               switch(getDataType((VisualElement)visual)) {
                   case 1:
                        adapter = new CitationTableAdapter();
                        break;
                    case 2:
                        adapter =  new CitationROLAPTableAdapter();
                        break;
                    case 3:
                        adapter =  new CitationMDTableAdapter();
                        break;    
                    case 4:
                    case 5:
                        adapter =  new CitationMDEmbeddedTableAdapter();
                        break;
                    default:
                        adapter = null;
                }
            }catch(MetadataException me){
              // The metadata failure is logged at debug level without a session and then
              // swallowed, so the caller sees only null.
              SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me);
              adapter = null;
            }
            return adapter;
      }
      return null;
    }
}
