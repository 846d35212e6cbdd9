/*
 * Base for helper objects that act for one CitationReportElement. The report, session manager, ROM
 * and change notifications are all reached through that element, so subclasses use these protected
 * accessors instead of holding their own references. After close clears the element, any accessor
 * that goes through it throws NullPointerException.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

public abstract class
AbstractReportElementManager
{
	private CitationReportElement	_reportElement;
	private Log						_log;
	
	protected
	AbstractReportElementManager(CitationReportElement reportElement)
	{
		_reportElement = reportElement;
	}	
	
	protected CitationReportElement
	getReportElement()
	{
		return _reportElement;
	}
	
	protected CitationReport
	getReport()
	{
		return getReportElement().getReport();
	}
	
	protected SessionScopeManager
	getSessionScopeManager()
	{
		return getReport().getSessionScopeManager();
	}
	
	protected Log
	getLog()
	{
		// The logger is looked up only once and then cached. It is session-bound when a
		// SessionScopeManager exists, otherwise session-less. The first call fixes which kind is
		// used until close clears it.
		if ( null == _log )
		{
			SessionScopeManager ssm = getSessionScopeManager();
			if ( null == ssm )
				_log = SessionScopeManager.getLogWOSession(this);
			else
				_log = ssm.getLog(this);
		}
		return _log;
	}
	
	protected L10N
	getResourceBundle()
	{
		return ( (getSessionScopeManager() != null)
				    		? L10N.getL10N(getSessionScopeManager())
							: L10N.getThreadL10N() );
	}
	
	protected void
	noteChange(int change)
	{
		getReportElement().noteChange(change);
	}
	
	protected void
	noteChange(int change, ReportElement element)
	{
		getReportElement().noteChange(change, element);
	}
	
	protected SASReport
	getROM()
	{
		return getReportElement().getROM();
	}
	
	protected static ReportElement
	getReportElement(CitationReportElement e)
	{
		return CitationReportElement.getReportElement(e);
	}
	
	protected static void
	onByGroupsChanged(CitationVisualElement e)
	{
		e.onByGroupsChanged();
	}
	
	protected static Style
	calculateEffectiveStyle(ViewElement viewElemen)
	{
		return CitationReportElement.calculateEffectiveStyle(viewElemen);
	}
	
	protected void
	close()
	{
		_reportElement = null;
		_log = null;
	}
}
