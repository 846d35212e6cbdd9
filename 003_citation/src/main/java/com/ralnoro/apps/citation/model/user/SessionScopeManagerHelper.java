/*
 * Prepares a session scope manager once logon has completed. A credential is built from the
 * request and session context, and its name is filled in from the session's person when it is
 * empty. The manager is then told that logon is done, and a new work request is chained to the
 * previous one. Finally two report forms are looked up in the HTTP session, created only if they
 * are absent, and given a shared repository. configureSSM runs these steps in that order.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.SessionHelper;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionScopeManagerHelper
{
	private SessionScopeManagerHelper()
	{
		// static methods only, no instance
	}

	/**
	 * The session context has to be set on the credential first, because
	 * notifySessionManagerOfLogon builds its LogHelper from credential.getSessionContext().
	 */
	public static void configureSSM(
		SessionScopeManager ssm,
		SessionContextInterface localSession,
		HttpServletRequest httpRequest,
		boolean normalWarmup)
	{
		CitationLogonCredential cred = new CitationLogonCredential(httpRequest, null, null, null);
		cred.setSessionContext(localSession);
		fixupCred(localSession, cred);

		Boolean isPublicUser = SessionHelper.checkAndHandlePublicUserStatus(localSession);
		notifySessionManagerOfLogon(ssm, cred, isPublicUser, httpRequest, normalWarmup);
		establishRequiredSessionBeans(ssm);
	}


	private static void fixupCred(
		SessionContextInterface localSession,
		CitationLogonCredential cred)
	{
		// The name is only looked up when it is empty. Any exception from the lookup is logged as
		// a warning, and logon continues with the name unchanged.
		if (CommonUtils.isEmpty(cred.getName()))
		{
			try
			{
				IdentityInterface person = localSession.getUserContext().getPerson();
				if (person != null)
				{
					cred.setName(person.getName());
					cred.setFullUserName(person.getEffectiveDisplayName());
				}
			}
			catch (Exception e)
			{
				getLog().log(Log.WARN, "unexpected error getting user name", e);
			}
		}
	}


	static void notifySessionManagerOfLogon(
		SessionScopeManager ssm,
		CitationLogonCredential credential,
		Boolean isPublicUser,
		HttpServletRequest httpRequest,
		boolean normalWarmup)
	{
		// Logon is recorded and the logging-on flag is cleared before capabilities are fetched.
		// The results of getCapabilities and getChallengeHandler are not used here, and the
		// challenge handler is fetched only on a normal warmup.
		ssm.noteLogonHasCompleted(credential, new LogHelper(credential.getSessionContext()), isPublicUser);
		ssm.setIsLoggingOn(false);

		ssm.getCapabilities();
		if (normalWarmup)
			ssm.getChallengeHandler();

		// The new work request is given the manager's current work request, or null when there is
		// none.
		ssm.setWorkRequest(new WorkRequest(ssm, credential, ssm.getWorkRequestOrNull()));
	}


	/**
	 * Makes sure the session-scoped forms exist in the HTTP session.
	 */
	private static void establishRequiredSessionBeans(SessionScopeManager ssm)
	{
		// Each form gets stored in the HTTP session, with the repository LogonAction sets on them.
		ChooseReportForm chooseReportForm = getChooseReportFormInstance(ssm);
		ReportManagementForm reportManagementForm = getReportManagementFormInstance(ssm);
		// Both forms are already stored in the session before the repository lookup. If the lookup
		// fails, they stay there without a repository and only a warning is logged.
		try
		{
			CitationRepositoryInterface repository = AdapterFactory.getRepository(ssm);
			chooseReportForm.setRepository(repository);
			reportManagementForm.setRepository(repository);
		}
		catch (CitationRepositoryException e)
		{
			getLog().log(Log.WARN, "no repository for the session forms", e);
		}
	}


	/**
	 * A form already stored under the key is returned as it is, without setting the manager again.
	 * A new form gets the manager before it is stored.
	 */
	private static ChooseReportForm getChooseReportFormInstance(SessionScopeManager ssm)
	{
		HttpSession httpSession = ssm.getHttpSession();
		String formKey = "reportChooserForm";
		ChooseReportForm chooseReportForm = (ChooseReportForm) httpSession.getAttribute(formKey);
		if (chooseReportForm == null)
		{
			getLog().log(Log.DEBUG, " >>> Creating and storing session scoped ChooseReportForm... <<< ");
			chooseReportForm = new ChooseReportForm();
			chooseReportForm.setSessionScopeManager(ssm);
			httpSession.setAttribute(formKey, chooseReportForm);
		}
		return chooseReportForm;
	}


	private static ReportManagementForm getReportManagementFormInstance(SessionScopeManager ssm)
	{

		HttpSession httpSession = ssm.getHttpSession();
		String formKey = "reportManagementForm";
		ReportManagementForm reportManagementForm = (ReportManagementForm) httpSession.getAttribute(formKey);
		if (reportManagementForm == null)
		{
			getLog().log(Log.DEBUG, " >>> Creating and storing session scoped ReportManagementForm... <<< ");
			reportManagementForm = new ReportManagementForm();
			reportManagementForm.setSessionScopeManager(ssm);
			httpSession.setAttribute(formKey, reportManagementForm);
		}

		return reportManagementForm;
	}


	/**
	 * The logger is obtained without a session, so it can be used from static code.
	 */
	private static Log getLog() { return LogHelper.getLogWOSession(SessionScopeManagerHelper.class); }
}
