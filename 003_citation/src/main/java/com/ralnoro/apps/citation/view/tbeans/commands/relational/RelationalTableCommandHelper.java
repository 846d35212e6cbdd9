/*
 * Finds the CitationTable behind a report adapter. It asks the report's rendering callbacks for
 * the current section and looks up the adapter's view element there. Lookup failures are logged
 * and give null.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

public class RelationalTableCommandHelper
{

  private AbstractDynamicTransformationBeanAdapter _tableAdapter;
  private Log _log = null;
  public RelationalTableCommandHelper(AbstractDynamicTransformationBeanAdapter adapter)
  {
    _tableAdapter = adapter;
  }

  public CitationTable getCitationTable()
  {
    // These casts and calls are outside the try, so their failures reach the caller instead of
    // yielding null.
    WRSReportHintsInterface reportHints = (WRSReportHintsInterface)_tableAdapter.
       getReportSession().getReportHints();
    RenderingCallbacksInterface callback = reportHints.getRenderingCallbacks();
    CitationTable citationTable = null;
    try {
      citationTable = (CitationTable)callback.
         getCurrentCitationSectionForCallback().lookupReportElement(
         _tableAdapter.getViewElement());
    } catch (Exception e) 
    {
      _getLog().log(Log.ERROR,e);
    }
    return citationTable;
  }

  private Log _getLog()
  {
    // The log is created on first use and reused for this helper's lifetime.
    if(_log==null)
    {
      _log = SessionScopeManager.getLogWOSession(this);
    }
    return _log;
  }
}
