/*
 * Rotates the axes of the ROM2 CitationTable behind the adapter that the current request targets;
 * when no table is found, nothing happens.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.AdapterCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;

/** A <code>BaseCommand</code> that will simply rotate the axes for
 * the targeted ROM2 <code>CitationTable</code> object.  
 *
 */
public class RotateROM2Command extends BaseCommand {

	
	public void execute(Object data) {
		try {
    		CitationTable table = (CitationTable)CitationAdapterUtils.getROM2Object(ReportElementActionManager.findReportElementAdapterInCurrentReport(AdapterCommandHelper.getHttpRequest(this)));
    		if (table != null) { 
        		table.rotate();
    		}
		}
		catch (Exception e) { 
			// Any failure, including an element that is not a CitationTable, is logged as an error
			// and not rethrown.
			AdapterCommandHelper.getLog(this).log(Log.ERROR, e);			
		}
	}

}
