/*
 * Declares the report execution calls of a web service. executeReport and getPrompts both take a
 * Credential with the same ExecuteReportOptions. The two test calls take a user id and password as
 * plain strings and give a bare Response.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.server;

import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ExecuteReportOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.PromptsResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.ReportResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Response;

/**
 * Implemented by RoambiReportExecutionWebService, RoambiReportExecutionWebServiceImpl.
 */
public interface RoambiReportExecutionWebServiceInterface
{
	ReportResponse executeReport(Credential credential, ExecuteReportOptions options);

	String getApplicationVersion();

	int getInterfaceVersion();

	PromptsResponse getPrompts(Credential credential, ExecuteReportOptions options);

	/**
	 * Besides the logon strings, it takes the report's URL as a string.
	 */
	Response testExecuteReport(String userId, String pw, String reportUrl);

	Response testLogon(String userId, String pw);
}
