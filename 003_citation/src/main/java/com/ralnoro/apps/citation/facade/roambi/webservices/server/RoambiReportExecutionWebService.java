/*
 * Exposes report execution and prompt retrieval as web-service calls by forwarding each method
 * unchanged to RoambiReportExecutionWebServiceImpl.instance(), the lazily built shared
 * implementation. Nothing is stored here, so every wrapper object ends up using that one
 * implementation.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.server;

import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ExecuteReportOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.PromptsResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReportResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Response;
import com.ralnoro.apps.citation.facade.roambi.webservices.server.impl.RoambiReportExecutionWebServiceImpl;

/**
 * SAS Facade to Roambi.  Exposes methods as web service calls for purpose of rendering SAS reports.
 * 
 * <p>Implements default, stateless subclass of {@link RoambiReportExecutionWebServiceInterface}.  
 * 
 */
public class RoambiReportExecutionWebService implements RoambiReportExecutionWebServiceInterface {
	
	
	@Override
	public int getInterfaceVersion() {
		return getImpl().getInterfaceVersion();
	}

	@Override
	public String getApplicationVersion() {
		return getImpl().getApplicationVersion();
	}

	/**
	 * The ReportResponse is returned untouched; the implementation catches exceptions and reports
	 * failures as result codes inside it.
	 */
	@Override 
	public ReportResponse executeReport(Credential credential, ExecuteReportOptions options) {
		return getImpl().executeReport(credential, options);

	}
	
	
	/**
	 * Takes the same options type as executeReport, but the implementation runs the report in
	 * prompts-only mode.
	 */
	@Override 
	public PromptsResponse getPrompts(Credential credential, ExecuteReportOptions options)  {
		return getImpl().getPrompts(credential, options);
	}	

	
	/* These methods are placeholders for testing. */
	public Response testLogon(String userId, String pw) {
		return getImpl().testLogon(userId, pw);
	}
	
	public  Response testExecuteReport(String userId, String pw, String reportUrl) {		
		return getImpl().testExecuteReport(userId, pw, reportUrl);
	}
	
		
	/**
	 * The first call blocks until properties are initialized and then builds the shared
	 * implementation; later calls return that same object.
	 */
	private RoambiReportExecutionWebServiceInterface getImpl() {
		return RoambiReportExecutionWebServiceImpl.instance();
	}


	
	
}
