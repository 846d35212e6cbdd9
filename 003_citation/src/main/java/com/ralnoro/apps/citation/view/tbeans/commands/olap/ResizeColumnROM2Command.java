/*
 * Resizes a column or row of a ROM2 CitationTable after the base ResizeCommand has run. It walks
 * the table's result-set data item beans to find the one the request names. Measures are matched
 * by member name, which is the result-set ID on ROLAP tables and the label otherwise; other items
 * are matched by hierarchy. resizeColumn is then called on the matching view element with the
 * requested pixel size. The first match ends the command, and a warning is logged when nothing
 * matches.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.ResizeCommand;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Row;

import javax.servlet.http.HttpServletRequest;

/**
 * This extends the <code>ResizeCommand</code> and is specialized to handle
 * ROLAP/OLAP grids.
 * <br><br>
 *
 */
public class ResizeColumnROM2Command extends ResizeCommand
{
    /**
     * Resize OLAP columns.
     *
     * @param theData    contextual data object
     */
    public final synchronized void execute(Object theData)
    {
    	ResizeCommand theCommand = this;
        // The base resize runs before the table lookup, so it takes effect even when no ROM2 table
        // is found.
        super.execute(theData) ;

        HttpServletRequest request = getCurrentHttpRequest();
        CitationTable table = null;
        try { 
        	// Any exception, including a ClassCastException when the element is not a
        	// CitationTable, is logged and leaves table null, which skips the rest.
        	table = (CitationTable)CitationAdapterUtils.getROM2Object(ReportElementActionManager.findReportElementAdapterInCurrentReport(request));
        }
        catch (Exception e) { 
			_getLog().log(Log.WARN, "Unable locate adapter for table resizing request.");
        }
        // validation
        if (table != null) {
	        String theMember = theCommand.getMember() ;
	        String theHierarchy = theCommand.getDimension() ;
	        String theLevel = theCommand.getLevel() ;

    		DataItemBean[] dibs = table.getResultSetDataItems();
	        for (int i=0; i < dibs.length; ++i) {

        		DataItemBean cdibcol = dibs[i];
        		ViewElement ve = cdibcol.getView();
        		
        		if (ve == null) { 
        			// A bean without its own view falls back to the view that the table finds by
        			// the bean's result-set ID.
        			ve = CitationTable.findView(cdibcol.getDataItem().getResultSetID(), table.getTable());
        		}
        		Length l = null;
        		try {
        			// Built from getSize() with a "px" suffix; if Length rejects the text, l stays
        			// null and is passed on unchanged.
        			l = new Length(theCommand.getSize() + "px");
        		}
        		catch (IllegalArgumentException e) { }
      
        		if (theCommand.isMeasure()) {
        			if (ve instanceof Column ||
        					ve instanceof Row) { 

			            // Without a member name, the parent of the first Column or Row view met is
			            // resized with empty member and level, and the command ends.
			            if (theMember == null) { 
			            	ViewElement mve = (ViewElement)ve.getParent();
			            	table.resizeColumn(mve, "", "", l);
			            	return;
			            }
        				String mbrname = table.isROLAP() 
        									? cdibcol.getDataItem().getResultSetID()
        									: getMeasureName(cdibcol, ve);
			            if (mbrname.equals(theMember)) { 
			            	table.resizeColumn(ve, "", "", l);
			            	return;
			            }
        			}
        		}
        		else { 
        			if (table.isROLAP()) { 
        				// ROLAP items are matched by result-set ID against the hierarchy string
        				// with its first two characters dropped.
        				if (cdibcol.getResultSetId().equals(theHierarchy.substring(2))) { 
        					table.resizeColumn(ve, theMember, theLevel, l);
        					return ;
        				}
        			}
        			else { 
        				String hname = getHierarchyName(cdibcol);
        				// Non-ROLAP hierarchy matching ignores case.
        				if (hname.equalsIgnoreCase(theHierarchy)) { 
        					table.resizeColumn(ve, theMember, theLevel, l);
        					return ;
        				}
        			}
        		}
	        }
	        // Reached only when no bean matched.
	        _getLog().log(Log.WARN, "Could not find column to resize " + getColumnIndex());
        }
    }

    /**
     * Takes the dimension name from the business model and falls back to the bean's label when the
     * metadata lookup throws.
     */
    private String getHierarchyName(DataItemBean dib) { 
		DataItem di = dib.getDataItem() ;
		try {
			return BusinessQueryOLAPUtil.getDimensionName(di.getBusinessModel(), di);
		}
		catch (MetadataException e) { 
		}
		// fall back to the label
		return dib.getLabel();
    }

    private String getMeasureName(DataItemBean dib, ViewElement ve) {
    	// the label serves as the measure name
		return dib.getLabel();
    }

    /**
     * Uses the session-scoped log when a request is attached, and a session-less log otherwise.
     */
    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        if (request != null) {
        	return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

	private HttpServletRequest getCurrentHttpRequest() {
		return (HttpServletRequest)getAttribute("request");
	}

}
