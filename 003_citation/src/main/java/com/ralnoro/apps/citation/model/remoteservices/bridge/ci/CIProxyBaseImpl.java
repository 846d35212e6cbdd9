/*
 * Wraps a remote query-transfer service object (QueryTransferInterfaceV1) behind CIProxyInterface
 * for one user session. A caller starts with interactionBegins, which resets any earlier state and
 * builds a per-session context of locale, log name and logon credentials. It pushes that context
 * onto the remote object and negotiates protocol version 1. Before each request,
 * updateRequestParams copies the information map URL and attributes onto that same remote object.
 * interactionComplete detaches the remote object and clears the cached connection and context, and
 * the nested Converter maps web-service responses and column descriptors to and from the local CI
 * types.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceException;
import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceProxyBaseImpl;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.svcs.querytransfer.client.ColumnDescriptor;
import com.ralnoro.svcs.querytransfer.client.PromptResponse;
import com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1;
import com.ralnoro.svcs.querytransfer.client.Response;
import com.ralnoro.svcs.querytransfer.client.WebServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class CIProxyBaseImpl extends RemoteServiceProxyBaseImpl implements CIProxyInterface
{
    /**
     * Routine progress messages go out at WARN unless the property wrs.ciproxy.logAsWarn is set to
     * false (it defaults to true), in which case they use INFO; the choice is made once, when the
     * class loads.
     */
    protected static int INFO_LOG_LEVEL = PropertyHelper.getPropertyAsBool("wrs.ciproxy.logAsWarn", true) ? Log.WARN : Log.INFO;

    /**
     * Optional fixed credential, read once at class load; SessionBasedContext uses it only when
     * all three properties are non-null.
     */
    private static final String OVERRIDE_CREDENTIAL_UID=PropertyHelper.getProperty("wrs.ci.integration.credentialOverride.uid");
    private static final String OVERRIDE_CREDENTIAL_PW=PropertyHelper.getProperty("wrs.ci.integration.credentialOverride.pw");
    private static final String OVERRIDE_CREDENTIAL_DOMAIN=PropertyHelper.getProperty("wrs.ci.integration.credentialOverride.domain");

    /**
     * Built lazily by getSessionBasedContext and set back to null by reset, so each interaction
     * builds a fresh context from the current session.
     */
    private SessionBasedContext _sessionBasedContext;
    /**
     * Created lazily by getRemoteCIConnection and set back to null by reset; a non-null value is
     * also how safelyDetachFromRealCIObject knows there is a remote object to detach.
     */
    private RemoteCIConnection _remoteCIConnection;


    protected CIProxyBaseImpl(final String displayName)
    {
        super(displayName);
    }


    /**
     * Synchronized so that two threads asking at once share one context instead of each building
     * its own from the session.
     */
    private synchronized SessionBasedContext getSessionBasedContext()
    {
        if (_sessionBasedContext == null)
        {
            _sessionBasedContext = new SessionBasedContext(getSession());
        }
        return _sessionBasedContext;
    }


    /**
     * Inner (non-static) class so it can use the enclosing proxy's getLog and getLogContext;
     * locale, log name and logger are captured once at construction, and the credentials come
     * either from the override properties or from the session's identity.
     */
    private class SessionBasedContext
    {
        private final Locale _locale;
        private final String _userNameForLog;

        private String _userLogonName;
        private String _userPW;
        private String _authDomain;

        private final LoggerInterface _lowLevelLogger;
        private String _remoteSessionId;

        SessionBasedContext(final SessionScopeManager session)
        {
            _locale = session.getLocale();
            _userNameForLog = session.getLogonCredential().getFullUserName();
            // The low-level logger is registered under the proxy's log context with ".lowLevel"
            // appended.
            _lowLevelLogger = session.getLog(getLogContext()+".lowLevel").getLogger();

            //begin special debug code, taken (only) when properties are set
            if (establishForeignCredentialFromProperties())
            {
                getLog().log(Log.WARN,
                    "\n**\n** SPECIAL DEBUG CODE IN PLACE, USING FIXED (property based) CREDENTIAL TO TRANSFER TO CI\n**\n**");
            }
            //end special debug code
            else
            {
                // Reached only when at least one override property is missing; an
                // IllegalStateException from here makes the constructor, and so
                // getSessionBasedContext and interactionBegins, fail.
                establishForeignCredentialFromSession(session);
                getLog().log(INFO_LOG_LEVEL, "Credentials established from session.");
            }
        }

        private void establishForeignCredentialFromSession(final SessionScopeManager session)
        {
            // May be null when neither a primary identity nor a DefaultAuth identity could be
            // found.
            UserIdentityInterface ui = getPrimaryIdentity(session);
            if (ui == null)
            {
                throw new IllegalStateException(
                    "No primary or DefaultAuth identity available for the session user; cannot establish credentials.");
            }

            // Principal and credential are turned into strings with toString, so a null principal
            // or credential here throws a NullPointerException.
            _userLogonName =  ui.getPrincipal().toString();
            _userPW        =  ui.getCredential().toString();
            _authDomain    =  ui.getDomain();                                   // e.g. ActiveDirectory
        }

        private boolean establishForeignCredentialFromProperties()
        {
            boolean foreignCredentialSet=false;
            // All three values must be present; if any one is null nothing is assigned, false is
            // returned and the caller falls back to the session credentials.
            if (OVERRIDE_CREDENTIAL_UID != null && OVERRIDE_CREDENTIAL_PW != null && OVERRIDE_CREDENTIAL_DOMAIN != null)
            {
                // override credential taken from the properties instead of the session
                _userLogonName = OVERRIDE_CREDENTIAL_UID;
                _userPW        = OVERRIDE_CREDENTIAL_PW;
                _authDomain    = OVERRIDE_CREDENTIAL_DOMAIN;
                foreignCredentialSet=true;
            }
            return foreignCredentialSet;
        }

        @Override
        public String toString()
        {
            // The password is never appended: an empty password shows as "null" and any other as
            // six asterisks whatever its length, so the context can be logged, as
            // interactionBegins does.
            final StringBuilder sb = new StringBuilder();
            sb.append("userLogonName(").append(getUserLogonName());
            sb.append("), userPW(");
            if (CommonUtils.isEmpty(getUserPW()))
            {
                sb.append("null");
            }
            else
            {
                sb.append("******");
            }
            sb.append("), domain(").append(getAuthDomain());
            sb.append("), userNameForLog(").append(getUserNameForLog());
            sb.append("), remoteSessionId(").append(getRemoteSessionId());
            sb.append("), logger(").append(getLowLevelLogger());
            sb.append("), locale(").append(getLocale());
            sb.append(")");
            return sb.toString();
        }

        /**
         * Picks the first identity whose isPrimary is true. Entries that fail the cast or throw
         * are skipped, and a RemoteException while listing is logged and treated like "no primary
         * found". The fallback is the identity for the domain "DefaultAuth", and null is returned
         * if that lookup also fails or finds nothing.
         */
        private final UserIdentityInterface getPrimaryIdentity(final SessionScopeManager session)
        {
            UserIdentityInterface pi = null;

            try
            {
                for (final Object o : session.getUserContext().getIdentities())
                {
                    try
                    {
                        final UserIdentityInterface ui = (UserIdentityInterface) o;
                        if (ui.isPrimary())
                        {
                            pi = ui;
                            break;
                        }
                    }
                    catch (RuntimeException ignored)
                    {
                        // we'll just carry on to either find the primary identity
                        // or use the default auth identity
                    }
                }
            }
            catch (final RemoteException e)
            {
                getLog().log(Log.WARN, e);
            }
            // Fallback: used when no identity reported itself as primary or the identity list
            // could not be read.
            if (pi == null)
            {
                try
                {
                    pi = session.getUserContext().getIdentityByDomain("DefaultAuth");
                }
                catch (final RemoteException e)
                {
                    getLog().log(Log.WARN, e);
                }
            }
            return pi;
        }

        Locale getLocale()
        {
            return _locale;
        }

        String getUserNameForLog()
        {
            return _userNameForLog;
        }

        String getUserLogonName()
        {
            return _userLogonName;
        }

        String getUserPW()
        {
            return _userPW;
        }

        String getAuthDomain()
        {
            return _authDomain;
        }

        LoggerInterface getLowLevelLogger()
        {
            return _lowLevelLogger;
        }

        String getRemoteSessionId()
        {
            return _remoteSessionId;
        }
    }

    @Override
    public long ping() throws RemoteServiceException
    {
        // Times one round trip through the connection's pingRemote; the returned value is the
        // elapsed time measured by Time.
        final Time t=new Time("remote CI ping");
        getRemoteCIConnection().pingRemote(getSession(), getRealCIObject(), true);
        t.end();
        getLog().log(INFO_LOG_LEVEL, this, "DEBUG: ping successfully sent: ", t);
        return t.elapsed();
    }

    @Override
    public void interactionBegins() throws RemoteServiceException
    {
        // Reset first so that a connection left from an earlier interaction is detached and the
        // context is rebuilt from the current session.
        reset();
        super.interactionBegins();
        final SessionBasedContext session=getSessionBasedContext();
        getLog().log(INFO_LOG_LEVEL, this, "interactionBegins: ", session);
        // Locale and credentials are set on the remote object before negotiateProtocol makes its
        // remote call.
        initCIObjectLocalContext();
        negotiateProtocol();
    }

    protected void negotiateProtocol() throws RemoteServiceException
    {
        final Time t=new Time("negotiateProtocol");
        // Exactly one version, 1, is offered to the remote side.
        final List<Long> knownVersions=new ArrayList<Long>(1);
        // only one protocol version is offered
        knownVersions.add(Long.valueOf(1L));

        final QueryTransferInterfaceV1 remote=getRealCIObject();
        final CIResponse negResponse;
        
        try
        {
            // A WebServiceException from the negotiation is rethrown as a RemoteServiceException
            // with CODE_EXCEPTION_FROM_REMOTE.
            negResponse=Converter.toCIResponse(remote.negotiateProtocol(knownVersions, getSessionBasedContext().getUserNameForLog()));
        }
        catch (WebServiceException e)
        {
            throw new RemoteServiceException(e, RemoteServiceException.CODE_EXCEPTION_FROM_REMOTE, e.getMessage());
        }
        
        // Any status other than SUCCESS, including FAILURE_AUTH and FAILURE_REPROMPT, is reported
        // as CODE_VERSION_INCOMPATIBLE; the message is the remote status string followed by, for
        // example, " (attempted version(s) [1])".
        if (negResponse.getStatusCode().equals(CIResponse.Status.SUCCESS))
        {
            final long version=remote.getVersion();
            getLog().log(INFO_LOG_LEVEL, "remotely negotiated version is: ", Long.valueOf(version));
            getLog().log(INFO_LOG_LEVEL,t);
        }
        else
        {
            throw new RemoteServiceException(RemoteServiceException.CODE_VERSION_INCOMPATIBLE,
                negResponse.getRemoteStatusStr()+
                " (attempted version(s) "+knownVersions+")");
        }
    }

    @Override
    public void interactionComplete() throws RemoteServiceException
    {
        getLog().log(INFO_LOG_LEVEL, this, "...interaction completed");
        // A RuntimeException while resetting is logged and rethrown with CODE_UNKNOWN; the finally
        // block runs super.interactionComplete whether or not the reset succeeded.
        try
        {
            reset();
        }
        catch (RuntimeException e)
        {
            getLog().log(Log.WARN, this, e);
            throw new RemoteServiceException(e, RemoteServiceException.CODE_UNKNOWN,
                "Failure Disconnecting");
        }
        finally
        {
            super.interactionComplete();
        }
    }

    /**
     * Order matters: the detach must run while _remoteCIConnection is still set, because it checks
     * that field and because getRealCIObject would otherwise create a new connection just to close
     * it.
     */
    private void reset()
    {
        safelyDetachFromRealCIObject();
        _remoteCIConnection = null;
        _sessionBasedContext = null;
    }

    private void safelyDetachFromRealCIObject()
    {
        // Nothing was connected in this interaction, so no remote object is created only to be
        // detached.
        if (_remoteCIConnection==null)
        {
            return;
        }
        try
        {
            // Any exception is logged and swallowed so that reset still goes on to clear both
            // fields.
            getRealCIObject().interactionComplete();
        }
        catch (final Exception e)
        {
            getLog().log(Log.WARN,
                "Unexpected error detaching from remote, proceeding...", e);
        }
    }

    /**
     * Copies locale, log user, logon name, password and domain from the session context onto the
     * remote object; interactionBegins calls it before protocol negotiation.
     */
    protected synchronized void initCIObjectLocalContext() throws RemoteServiceException
    {
        final SessionBasedContext session=getSessionBasedContext();
        final QueryTransferInterfaceV1 ci=getRealCIObject();
        ci.setLocale(session.getLocale());
        ci.setLogUser(session.getUserNameForLog());
        ci.setAuthUserName(session.getUserLogonName());
        ci.setAuthPassword(session.getUserPW());
        ci.setAuthDomain(session.getAuthDomain());
    }

    /**
     * Created through RemoteCIFactory for the current session on first use after a reset; it is
     * not synchronized itself, but getRealCIObject, which calls it, is.
     */
    protected RemoteCIConnection getRemoteCIConnection()
    {
        if (_remoteCIConnection == null)
        {
            _remoteCIConnection=RemoteCIFactory.instance().createRemoteCIConnection(
                getSession());
        }
        return _remoteCIConnection;
    }

    /** sets a remote CI connection... 
     *  NOTE: the connection set here is discarded again by reset(), which
     *        interactionBegins() and interactionComplete() call.
     *
     * @param remoteCIConnection the connection to use from now on
     */
    protected void setRemoteCIConnection(final RemoteCIConnection remoteCIConnection)
    {
        _remoteCIConnection=remoteCIConnection;
    }

    /**
     * Every remote call in this class and its subclasses obtains the remote object here, via the
     * current connection.
     */
    protected synchronized QueryTransferInterfaceV1 getRealCIObject()
            throws RemoteServiceException
    {
        return getRemoteCIConnection().getCachedRemoteConnectionBuildingIfNeeded();
    }

    /**
     * Shared by all request kinds: sets the information map URL only when the request has one,
     * then the extended attributes. MetadataException and RemoteException are both rethrown as
     * RemoteServiceException with CODE_EXCEPTION_FROM_REMOTE.
     */
    private void updateRequestParams(final CIRequest request) throws RemoteServiceException
    {
        final QueryTransferInterfaceV1 ci=getRealCIObject();

        final CitationUrl infoMapUrl=request.getInfoMapUrl();
        if (null!=infoMapUrl)
        {
            ci.setInformationMapURL(infoMapUrl.toUrlStr());
        }

        try
        {
            ci.setIMapExtendedAttributes(request.getInfoMap());
        }
        catch (MetadataException e)
        {
            throw new RemoteServiceException(e, RemoteServiceException.CODE_EXCEPTION_FROM_REMOTE, e.getMessage());
        }
        catch (RemoteException e)
        {
            throw new RemoteServiceException(e, RemoteServiceException.CODE_EXCEPTION_FROM_REMOTE, e.getMessage());
        }
    }

    /**
     * A prompts request also carries the user selection context, which is set after the shared
     * parameters.
     */
    protected void updateRequestParams(final CIPromptsRequest request)
            throws RemoteServiceException
    {
        updateRequestParams((CIRequest)request);

        final QueryTransferInterfaceV1 ci=getRealCIObject();

        ci.setUserSelectionContext(request.getUserSelectionContext());
    }

    /**
     * Validation requests add nothing beyond the shared parameters.
     */
    protected void updateRequestParams(final CIPromptValidationRequest request)
            throws RemoteServiceException
    {
        updateRequestParams((CIRequest)request);
    }

    /**
     * Submission requests add nothing beyond the shared parameters; the selected-subjects query is
     * passed with the remote call instead.
     */
    protected void updateRequestParams(final CIPromptSubmissionRequest request)
            throws RemoteServiceException
    {
        updateRequestParams((CIRequest)request);
    }

    public static class Converter
    {
        /**
         * Maps the remote status through toCIResponseCode and copies the remote status text
         * unchanged.
         */
        protected static CIResponse toCIResponse(final Response webRs)
        {
            final CIResponse r = new CIResponse();
            r.setStatusCode(toCIResponseCode(webRs.getStatus()));
            r.setRemoteStatusStr(webRs.getStatusString());
            return r;
        }

        /**
         * Both prompt values and candidate export subjects are taken from the response.
         */
        protected static CIPrompts toCIPrompts(final PromptResponse webRs)
        {
            final CIPrompts rs = new CIPrompts(toCIResponse(webRs));
            rs.setPromptContainer(webRs.getPromptValues());
            rs
                    .setCandidateExportSubjects(toPhysicalColumnDescriptors(webRs
                            .getColumnDescriptors()));
            return rs;
        }

        protected static CIPromptValidationResponse toCIPromptValidationResponse(
                final CIPromptValidationRequest delta, final PromptResponse webRs)
        {
            final CIPromptValidationResponse rs = new CIPromptValidationResponse(
                    toCIResponse(webRs));

            final CIPrompts prompts = new CIPrompts();
            prompts.setPromptContainer(webRs.getPromptValues());
            // Candidate export subjects are carried over from the request, while the response's
            // column descriptors become the selected export subjects.
            prompts.setCandidateExportSubjects(delta.getPromptsAndAnswers()
                    .getCandidateExportSubjects());
            rs.setPrompts(prompts);
            rs
                    .setSelectedExportSubjects(toPhysicalColumnDescriptors(webRs
                            .getColumnDescriptors()));

            return rs;
        }

        protected static CIPromptSubmissionResponse toCIPromptSubmissionResponse(
                final CIPromptSubmissionRequest delta, final PromptResponse webRs)
        {
            final CIPromptSubmissionResponse rs = new CIPromptSubmissionResponse(
                    toCIResponse(webRs));

            final CIPrompts prompts = new CIPrompts();
            prompts.setPromptContainer(webRs.getPromptValues());
            // Same split as for validation: candidates come from the request, selections from the
            // response.
            prompts.setCandidateExportSubjects(delta.getPromptsAndAnswers()
                    .getCandidateExportSubjects());
            rs.setPrompts(prompts);
            rs
                    .setSelectedExportSubjects(toPhysicalColumnDescriptors(webRs
                            .getColumnDescriptors()));

            return rs;
        }

        protected static CIResponse.Status toCIResponseCode(final QueryTransferInterfaceV1.Status status)
        {
            CIResponse.Status code;

            switch (status)
            {
            case SUCCESS:
                code = CIResponse.Status.SUCCESS;
                break;
            case FAILURE_TERMINAL:
                code = CIResponse.Status.FAILURE_TERMINAL;
                break;
            case FAILURE_AUTH:
                code = CIResponse.Status.FAILURE_AUTH;
                break;
            case FAILURE_REPROMPT:
                code = CIResponse.Status.FAILURE_REPROMPT;
                break;
            // Any status not listed above is treated as FAILURE_TERMINAL.
            default:
                code = CIResponse.Status.FAILURE_TERMINAL;
            }

            return code;
        }

        /**
         * Keeps the input order; unlike toColumnDescriptors it does not guard against a null list,
         * which would throw at size().
         */
        protected static PhysicalColumnDescriptor[] toPhysicalColumnDescriptors(
                final List<ColumnDescriptor> columnDescriptors)
        {
            final List<PhysicalColumnDescriptor> physCols = new ArrayList<PhysicalColumnDescriptor>(
                    columnDescriptors.size());
            for (final ColumnDescriptor col : columnDescriptors)
            {
                physCols.add(toPhysicalColumnDescriptor(col));
            }
            return physCols.toArray(new PhysicalColumnDescriptor[physCols.size()]);
        }

        protected static PhysicalColumnDescriptor toPhysicalColumnDescriptor(
                final ColumnDescriptor webRS)
        {
            return new PhysicalColumnDescriptor(webRS.getIntraModelID(), webRS
                    .getPhysColumnName(), webRS.getResultSetID());
        }

        /**
         * When CommonUtils.isNotEmpty rejects the array, an empty mutable list is returned rather
         * than null, so the remote call always receives a list.
         */
        protected static List<ColumnDescriptor> toColumnDescriptors(
                final PhysicalColumnDescriptor[] colDeltas)
        {
            final List<ColumnDescriptor> colRequests = new ArrayList<ColumnDescriptor>();
            if (CommonUtils.isNotEmpty(colDeltas))
            {
                for (final PhysicalColumnDescriptor col : colDeltas)
                {
                    colRequests.add(toColumnDescriptor(col));
                }
            }
            return colRequests;
        }

        protected static ColumnDescriptor toColumnDescriptor(
                final PhysicalColumnDescriptor colDelta)
        {
            return new ColumnDescriptor(colDelta.getIntraModelID(), colDelta
                    .getPhysicalColumnName(), colDelta.getResultSetID());
        }
    }
}
