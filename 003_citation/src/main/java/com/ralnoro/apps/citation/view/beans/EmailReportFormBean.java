package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.collection.Pair;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.struts.action.ActionForm;

/**
 * EmailReportFormBean is a form bean used when an email
 * request is being processed for a report.
 * 
 */
public final class EmailReportFormBean extends ActionForm implements HttpSessionBindingListener
{
    /**
	 * The maximum length of the URL passed to a mailto: handler
     */
    public final static int MAX_MAILTO_URL_LENGTH = PropertyHelper.getPropertyAsInt("wrs.email.report.max.url.length", 1800);

    /**
	 * Record of the sections which will be contained within the email body
	 * in the order in which they will appear.
     */
	private List _reportSections = new ArrayList();

	/**
	 * Record of the section which should be shown as the default
	 * section among the sections which will be contained within the email
     */
	private String _selectedSection;

	/**
	 * Whether or not the report to be emailed contains multiple sections or
	 * only one.
     */
    private boolean _multipleSections = false;
    
	/**
	 * Citation Url for the report which is being setup to be emailed.
     */
    private CitationUrl _reportCitationUrl;

    /**
	 * The mail to url which is to be sent to the result screen
     */
    private String _mailToUrl;

    /**
	 * Report url (mainly for long urls that cannot be sent through mailto)
     */
    private String _copyReportUrl;

    /**
	 * The manageable prompt processor for the request, if it exists.
     */
    private PromptProcessor _promptProcessor = null;

    /**
	 * Whether or not a URL should be included when a prompt page
	 * is displayed.  This will not be used if there are no prompts
	 * for the report being emailed.
     */
    private boolean _promptForReportLink = false;

    /**
	 * Whether or not the report being emailed will be closed when the
	 * email screen is closed.  This will be false whenever the report
	 * is also being viewed by the user, so any changes they have made 
	 * to the report are not lost.  
     */
    private boolean _closeReportOnEmailExit = false;
	
    /**
     * The session scope manger for the request associated with this form.
     */
    private SessionScopeManager _sessionScopeManager = null;
    
    /**
     * Set by initialize and read only by close.
     */
    private OpenReport _report = null;
    

    /**
	 * getter for closeReportOnEmailExit
     */
	public boolean isCloseReportOnEmailExit() {
		return _closeReportOnEmailExit;
	}

    /**
	 * setter for closeReportOnEmailExit
	 * @param value
     */
	public void setCloseReportOnEmailExit(boolean value) {
		_closeReportOnEmailExit = value;
	}


    
    /**
	 * setSelectedSections
	 * @param section
     */
    public void setSelectedSection( String section )
    {
        _selectedSection = section;
    }

    
    /**
	 * getSelectedSections
     */
    public String getSelectedSection()
    {
        return _selectedSection;
    }

    

	/**
	 * getHasMultipleSections
	 */	
	public boolean getHasMultipleSections() 
	{
		return _multipleSections;
	}

	/**
	 * setHasMultipleSections
	 * @param multiple
     */
	public void setHasMultipleSections(boolean multiple) 
	{
		_multipleSections = multiple;
	}

	public boolean getHasPrompts()
	{
		// True only when a processor exists and has at least one displayable prompt.
		return ( _promptProcessor != null && _promptProcessor.hasDisplayablePrompt() );
	}

	/**
	 * getterForThe MailTo URL which will be called if the user chooses to
	 * send the email.
     */
	public String getMailToUrl()
    {
		return _mailToUrl;
	}

	/**
	 * setterForThe MailTo URL which will be called if the user chooses to
	 * send the email.
	 * 
	 * @param mailToUrl
     */
	public void setMailToUrl(String mailToUrl)
	{
		_mailToUrl = mailToUrl;
	}
	
	/**
	 * getterForThe Citation URL which otherwise cannot be sent through mailTo.
     */
	public CitationUrl getReportCitationUrl()
    {
		return _reportCitationUrl;
	}

	/**
	 * setterForThe Citation URL which otherwise cannot be sent through mailTo.
	 * 
	 * @param citationUrl
     */
	public void setReportCitationUrl(CitationUrl citationUrl)
	{
		_reportCitationUrl = citationUrl;
	}

	/**
	 * getterForThe Citation URL which otherwise cannot be sent through mailTo.
     */
	public String getCopyReportUrl()
    {
		return _copyReportUrl;
	}

	/**
	 * setterForThe Citation URL which otherwise cannot be sent through mailTo.
	 * 
	 * @param copyReportUrl
     */
	public void setCopyReportUrl(String copyReportUrl)
	{
		_copyReportUrl = copyReportUrl;
	}

	/**
	 * Get the manageable prompt processor.
	 * 
	 * @return The prompt processor.  May be null if no processing is needed.
     */
	public PromptProcessor getPromptProcessor()
	{
		return _promptProcessor;
	}

	/**
	 * getter for sections (name and identifier)
     */
	public List getSections()
	{
		return _reportSections;
	}

	/**
	 * initialize is used to set the manageable prompt processor
	 * for use when choosing the user is working with an active report.
	 * 
	 */
	public void initialize(OpenReport report, SessionScopeManager csm) 
	{
		// Reset first so a reused bean starts with no sections, no selection and no mailto URL.
		// Reset swaps in a new section list, so a list handed out earlier by getSections keeps its
		// old entries.
		reset();
		
		setReportCitationUrl(report.getUrl());
		
		int sectionCount = report.getSectionCount();

		// We purposefully reuse the arrays returned by the Report object.
		// This should be safe since we won't make any modifications to
		// those arrays.
		
		String[] sectionLabels = report.getSectionLabels();
		String[] sectionIdentifiers = report.getSectionIdentifiers();
		
	
		// The default section is the identifier at the report's current section index. With zero
		// sections it is null, so an empty identifier array is never indexed.
		setSelectedSection((sectionCount > 0) ? sectionIdentifiers[report.getCurrentSection()] : null );
		
		 _reportSections.clear();
		// Each entry is a Pair of label and identifier, in report order. Both arrays are read up
		// to sectionCount, so each must hold at least that many elements.
		for ( int s = 0; s < sectionCount; s++ ) {
			String sectionLabel = sectionLabels[s];
			_reportSections.add(new Pair(sectionLabel,sectionIdentifiers[s]));
		}
		 
		 
		 
		// Only two or more sections count as multiple; zero or one gives false.
		setHasMultipleSections(sectionCount > 1);
		PromptProcessor promptProcessor = null;	


		try
		{
			// A prompt processor is built only for a prompted report that is not saved as batch.
			// Otherwise the field stays null and getHasPrompts returns false.
			if ( !report.isSavedAsBatch() && report.isPrompted() ) {
				promptProcessor = PromptProcessorFactory.newPromptProcessor(report, csm);				
			}
		}		
		catch(Exception e)
		{
			// Any failure building the processor is swallowed and leaves it null. The email screen
			// then shows no prompts, initialize does not fail, and close has nothing to close.
			promptProcessor = null;
		}
		if ( _promptProcessor != null && _promptProcessor != promptProcessor ) {
			_promptProcessor.close();
		}
		_promptProcessor = promptProcessor;	
		// The report and session scope manager are kept only so close() can release them when the
		// bean leaves the session.
		_report = report;
		_sessionScopeManager = csm;
	}
	
	
	/*
         * get the logger based on whether we have a session scope manager.
     */
    private Log _getLog()
    {
        // Without a session scope manager, for example before initialize, the logger is obtained
        // without a session.
        return _sessionScopeManager == null ? SessionScopeManager.getLogWOSession(EmailReportFormBean.class) : _sessionScopeManager.getLog(this);
    }
	
	
	/**
	 * Clears only the sections, the selection, the multiple-sections flag and the mailto URL. The
	 * prompt processor, report, citation URL, copy URL and close flag keep their values.
	 */
	public void reset() 
	{
		_reportSections = new ArrayList();
		_selectedSection = null;
		_multipleSections = false;
		
		_mailToUrl = null;
	}

	public boolean promptForReportLink()
	{
		return _promptForReportLink;
	}

	public void setPromptForReportLink( boolean promptForReportLink )
	{
		_promptForReportLink = promptForReportLink;

	}
	
	/**
     * Constructs the mailto URL whose body holds a link that opens the report
	 * in the viewer.
	 *      
	 * @param request The HttpServletRequest for this transaction.
	 * 
	 * @param response The response used to build the link to the report
	 * 
	 * @param url The url of the report to link to.
     *
	 */
    public static String constructMailToURL( HttpServletRequest request, 
                                             HttpServletResponse response, 
                                             CitationUrl url, 
                                             String section, 
                                             ReportParameters parameters )
	    throws IOException
	{
		// No recipient, only a body parameter. Every early return hands back this bare prefix so
		// the mail client opens an empty template.
		String mailToUrl = "MAILTO:?body=";

        AppServerInfo serverInfo = AppServerInfo.newAppServerInfo();
		
		// If serverInfo or url is null just return the MAILTO URL
		// in order to show an empty mail template.
		if ( serverInfo == null || url == null ) 
		{
			return mailToUrl;
        }
		
        String linkToReport = OpenReportTransactionAssembler.createLinkToOpenReportInViewer( new OpenReportRequest( serverInfo, url, section, parameters ), response );
		
        // If linkToReport is null or length 0, we should not try to
	    // URLEncode it. We just need to return.
        if ( linkToReport == null || linkToReport.length() < 1 )
		{
			return mailToUrl;
		}
		
		 // URLEncoder uses form encoding in UTF-8, so "?" becomes "%3F" and "&" becomes "%26". The
		 // whole link therefore stays inside the body parameter. Spaces become "+".
		 mailToUrl += URLEncoder.encode(linkToReport, "UTF-8");
				 
		 return mailToUrl;
	}
    
    
	/**
	 * Nothing happens on binding; all cleanup runs on unbinding.
	 */
	public void valueBound( HttpSessionBindingEvent event )
	{
	}

	/**
	 * The prompt processor is always closed. The report is closed only when closeReportOnEmailExit
	 * is set, so a report the user is still viewing keeps its changes.
	 */
	void close()
	{	
		// close the manageable prompt processor, if we have one.
		if ( getPromptProcessor() != null ) {
			getPromptProcessor().close();
		}		
		
		try {
			if ( _report != null)
			{
				if (isCloseReportOnEmailExit() )
				{
					if (_sessionScopeManager != null)
					{
					    OpenReportManager manager = OpenReportManager.getOpenReportManager(_sessionScopeManager);
					
					    // An extra report is removed from the session's open report manager before
					    // it is closed, so the manager keeps no closed report.
					    if (manager.isExtraReport(_report))
					    {
					        manager.closeExtraReport(_report);
					    }
					}
					
					// This check keeps close from being called on a report that is already closed.
					if ( !_report.isClosed() )
					{
					    _report.close();
					}
				}
			}
		} catch (Exception e) {
			// Report-closing failures are logged, not thrown, so unbinding from the session
			// completes.
			_getLog().log(Log.WARN, e);
		}
	}

	/**
	 * The servlet container calls this when the bean is removed from the session, including when
	 * the session is invalidated or times out.
	 */
	public void valueUnbound( HttpSessionBindingEvent event )
	{
		close();
	}
}
