/*
 * Removes sorting from the report element that the current request points at, and reports whether
 * that action is available. When the element's section is synchronized, execute clears sorting on
 * the whole section; otherwise it clears it on the element alone. getCommandStatus finds the
 * adapter through the filter rather than the request. It returns 0 when the section is
 * synchronized or the element has some sorting, 8 when neither holds, and 16 when no adapter or
 * element is found or a lookup throws.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.remove;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.AdapterCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * This command removes sorting from all the columns of a table
 */
public class RemoveAllSortingCommand
  extends BaseCommand
  implements CommandStatusInterface
{
  /**
   * @see com.ralnoro.commands.Command#execute(java.lang.Object)
   */
  public void execute(Object arg)
  {
    try
    {
      HttpServletRequest request   = AdapterCommandHelper.getHttpRequest(this);
      VisualAdapterInterface vai     = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
      CitationVisualElement  element = CitationAdapterUtils.getROM2Object(vai);
      
      // A null element makes the command do nothing, and nothing is logged.
      if(element != null)
      {
        // A null section would throw a NullPointerException inside the try, so it ends up logged
        // rather than propagated.
        CitationSection section = element.getSection();
      
        // The section-level call covers a synchronized section as a whole; otherwise only this
        // element's sorting is touched.
        if(section.isSynchronized())
          section.removeAllSorting();
        else        
          element.removeAllSorting();
      }
    }
    catch (Exception e)
    {
      // The exception is swallowed after logging, so callers never see a failure from execute.
      AdapterCommandHelper.getLog(this).log(Log.ERROR, e);
    }    
  }

  /**
   * @see com.ralnoro.actionprovider.CommandStatusInterface#getCommandStatus(com.ralnoro.actionprovider.ActionSupportFilter)
   */
  public int getCommandStatus(ActionSupportFilter filter)
  {
    try
    {
      VisualAdapterInterface vai = ReportElementActionManager.findReportElementAdapter(filter);

      if (vai == null)
        return 16;

      CitationVisualElement element = CitationAdapterUtils.getROM2Object(vai);

      if (element == null)
      {
        return 16;
      }
      else
      {
        CitationSection section = element.getSection();
        
        // A synchronized section yields 0 even when this element has no sorting of its own.
        if(section.isSynchronized()  || element.hasSomeSorting())
          return 0;
        
        else
          return 8;
      }
    }
    catch (Exception e)
    {
      // Uses the session-independent log, since no request is available here; after logging,
      // control falls through to return 16.
      SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
    }

    return 16;
  }
}
