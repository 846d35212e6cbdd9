package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.services.configuration.CapabilityVerificationBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.comments.client.ViewCommentsDirective;
import com.ralnoro.svcs.verification.client.CapabilityVerificationInterface;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.util.ArrayList;
import java.util.List;

/*---------------------------+-----------------------------------------------+
 | The object of this class is to prepare for transfer to the 'comment       |
 | manager' (CM).                                                            |
 | Prerequisites:                                                            |
 | 	a.	If the capability 'comment manager' is not enabled then this       |
 | 		class will never provide anything in the way of CM interface.      |
 |	b.	Certain properties must exist                                       |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public class CommentManager
{
private static final boolean PRETEND_CM_IS_PRESENT = PropertyHelper.getPropertyAsBool("wrs.commentManager.pretendCMIsPresent", false);
private static final boolean ATTEMPT_ACCESS_TO_CM = PropertyHelper.getPropertyAsBool("wrs.commentManager.activate", true);
private static final String COMMENT_MANAGER_DIRECTIVE_OVERRIDE = PropertyHelper.getProperty("wrs.commentManager.directiveNameOverride");
private static final boolean USE_EMBEDDED_MODE = PropertyHelper.getPropertyAsBool("wrs.commentManager.useEmbeddedMode", true );

/**
 * Shared by all sessions and decided on the first check. A skipped or failed check is cached as
 * FALSE and is never retried.
 */
private static Boolean      CM_APPEARS_TO_BE_ONLINE;
private SessionScopeManager _session;
private Boolean 			_cmAccessAllowed;

/*---------------------------+-----------------------------------------------+
 | Animate and allow access to this functionality                            |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public static CommentManager getCommentManager(SessionScopeManager session)
{
	// One instance per session, stored on the session, so _cmAccessAllowed is cached per session.
	CommentManager work = (CommentManager) session.getCommentManager();
	if ( work == null )
	{
		work = new CommentManager(session);
		session.setCommentManager(work);
	}

	return work;
}

/*---------------------------+-----------------------------------------------+
 | C'tor (priv)                                                              |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private CommentManager(SessionScopeManager session)
{
	_session = session;
}

/*---------------------------+-----------------------------------------------+
 | Determine if the special capability exists for this session to a 'CM'     |
 | link.                                                                     |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public static boolean allowed(SessionScopeManager session)
{
	CommentManager work = getCommentManager(session);

	return work.allowed();
}

/*---------------------------+-----------------------------------------------+
 | This operation does an extremely basic verification that the service is   |
 | present.                                                                  |
**+---------------------------------------------------------------------------+
|
|
+======================================================================*/
private static boolean staticAnalysisAllowsCM() {

	// If we're pretending (i.e. set up for development purposes) then return true
	if ( PRETEND_CM_IS_PRESENT ) {
		// The pretend flag bypasses both the activation flag and the online check. allowed() still
		// requires the session's comment manager capability.
		return true;
	}

	// Ask if there's any pre-requiste checks enabled for this environment
	boolean attemptingAccess = ATTEMPT_ACCESS_TO_CM;

	if ( CM_APPEARS_TO_BE_ONLINE == null ) {
		if ( attemptingAccess ) {
		 	if ( WIPIntegration.useWIPIntegration() ) {
				// With WIP, can ask the target server to verify the comment service
				CapabilityVerificationInterface cv = CapabilityVerificationBean.getCapabilityVerificationService();
		 		// A null verification service leaves the status null, and the check below then
		 		// caches FALSE.
		 		if ( cv != null ) {
		 			CM_APPEARS_TO_BE_ONLINE = cv.verify("CommentService");
		 		}
		 	} else {
		 		// Currently no way to tell
		 		CM_APPEARS_TO_BE_ONLINE = Boolean.FALSE;
		 	}
		}
		// It may be that there was a problem above or possibly we're not trying - in either case, assume it's not online
		if ( CM_APPEARS_TO_BE_ONLINE == null ) {
			CM_APPEARS_TO_BE_ONLINE = Boolean.FALSE;
		}
	}
	
	// CM_APPEARS_TO_BE_ONLINE is never null here, so unboxing it with the non-short-circuit & is
	// sound.
	return attemptingAccess & CM_APPEARS_TO_BE_ONLINE;
}


/*---------------------------+-----------------------------------------------+
 | Determine if comment manager access is allowed                            |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private boolean allowed()
{
	if ( _cmAccessAllowed == null)
	{
		boolean appearsToBeOnLine = staticAnalysisAllowsCM();
		boolean licensed = this._session.getCapabilities().isCommentManagerAllowed();;
		// Access needs both the service to appear online and the session capability. The result is
		// cached for the life of this session's instance.
		_cmAccessAllowed = ( appearsToBeOnLine & licensed ) ? Boolean.TRUE : Boolean.FALSE;
	}

	return _cmAccessAllowed;
}

// Useful for debugging; returns the previous setting
public Boolean debugOverrideAllowed( Boolean overrideTo ) {
	Boolean prev = this._cmAccessAllowed;
	this._cmAccessAllowed = overrideTo;

	return prev;
}

/*---------------------------+-----------------------------------------------+
 | ***** MAIN INTERFACE METHOD *****                                         |
 | Here's where all the magic happens; the current session will produce a    |
 | link to another web application...  The last two parameters deal with     |
 | 'back navigation'                                                         |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public String prepareRemoteSessionForTransfer(
		  CitationUrl currentReportUrl
		, String backUrl
		, String backLabel
		)
throws CitationException
{
	try {
		SessionContextInterface remoteSession = getRemoteSession();
			// Any failure here, such as a null report URL or a missing entry, reaches the caller
			// as a CitationException.
			String reportGuid = AdapterFactory.getRepository(this._session).getEntry(currentReportUrl).getGUID(true);
			String reportTitle = currentReportUrl.getFileNameSuitableForHtmlDisplay();
			
		    ViewCommentsDirective directive = new ViewCommentsDirective( reportGuid, reportTitle, USE_EMBEDDED_MODE );
		    // The override replaces only the directive name. The GUID, title and embedded mode set
		    // above are kept.
		    if ( CommonUtils.isNotEmpty( COMMENT_MANAGER_DIRECTIVE_OVERRIDE ) ) {
		    	directive.setDirective( COMMENT_MANAGER_DIRECTIVE_OVERRIDE );
		    }
		    WebappContextParams params = new WebappContextParams(remoteSession, directive.getUrl());
		    // Exactly one back URL and one back label are always sent, even when they are null, so
		    // the two lists always match in size.
		    List backUrlStack = new ArrayList(1);
		    backUrlStack.add(backUrl);
		    params.setParamRequestBackurlList(backUrlStack);
		    List <String> backNameStack = new ArrayList(1);
		    backNameStack.add(backLabel);
		    params.setParamRequestBacklabelList(backNameStack);
		    params.setParamRequestPathUrl(currentReportUrl.toUrlStr());
		    params.setParamRequestSource("WRS");

			String returnedRemoteUrl = params.getURL();
			return returnedRemoteUrl;
	} catch (Exception e) {
		// Unlike ApplicationSingleSignonTransfer, a CitationException thrown inside the try is
		// also wrapped again here.
		throw new CitationException( e, e.toString() );
	}
}

private SessionContextInterface getRemoteSession()
{
	return _session.getRemoteSessionManager().getRemoteOrLocalSession();
}
}
