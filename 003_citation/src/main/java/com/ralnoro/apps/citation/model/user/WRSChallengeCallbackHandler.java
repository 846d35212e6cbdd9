package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;
import com.ralnoro.services.security.RemoteDomainCallbackInterface;
import com.ralnoro.services.user.SimpleUserIdentity;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Participates with Symmetric Multi Processing (SMP) authentication challenges. Records the authentication domains
 * for which the user context received a challenge, so that password management can be offered to the user.
 */
public class WRSChallengeCallbackHandler implements RemoteCallbackHandler {

    /**
     * Whether should MUST activate (or at least check for SMP authentication challenges)
     */
    public static final boolean ENABLED = PropertyHelper.getPropertyAsBool("wrs.WRSChallengeCallbackHandler.enabled",
            true);

    /**
     * Whether Password Management should ALWAYS be presented to the user - no matter whether there have been no failed
     * authentication challenges. This can be toggled to examine behavior when one does NOT appear to have SMP
     * challenges. Default is FALSE, only present if there have been authentication failures.
     */
    private static final boolean ALWAYS_SHOW_PW_MGMT = PropertyHelper.getPropertyAsBool(
            "wrs.alwaysShowPasswordManagement", false);

    /**
     * Whether to remove ALL identities from the user context when this handler is initialized. Debug only. Default is
     * FALSE.
     */
    private static final boolean DEBUG_AUTO_REMOVE_ALL_CREDENTIALS = PropertyHelper
            .getPropertyAsBool("wrs.WRSChallengeCallbackHandler.debugAutoRemoveAllCredentials", false);

    /**
     * Shared zero-length result for getChallenges() when nothing is pending; a zero-length array
     * has no slots, so callers cannot alter it.
     */
    private static final ChallengeEvent[] EMPTY_CHALLENGES = new ChallengeEvent[0];

    private SessionScopeManager _session;

    /**
     * Set of ChallengeEvent's, one ChallengeEvent per "unique" ChallengeEvent.getDomain() per session.
     */
    private Set _challengeEvents;

    private boolean _hasEverHadChallenge;
    private boolean _hasUndeliveredFailure;

    /*
     * Cached list of possible Domains that User would have chosen as source of credential. Used to populate dropdown
     * box. Here so we only make one approach to repository per session.
     */
    private String[] _possibleAuthenticationDomains;

    private int _nextId = 1;

    /**
     * Identities last returned by getExistingIdentities(), each with a String id. A token passed back in is matched
     * against these ids to map back to the original domain/principle.
     */
    private IdentInfo[] _previouslyReturnedIdents;

    /*package*/WRSChallengeCallbackHandler(SessionScopeManager session) {
        // Reject a null session before init() uses it to reach the user context and log.
        if (session == null) {
            throw new IllegalStateException();
        }
        _session = session;
        init();
    }

    private void init() {
        if (ENABLED) {
            try {
                // The handler is registered with the user context only when ENABLED; when
                // disabled, no field below is initialised here.
                _session.getUserContext().setChallengeCallbackHandler(this);

                // Seeding with ALWAYS_SHOW_PW_MGMT lets password maintenance show before any
                // challenge. If the registration above throws, this line is skipped and the flag
                // stays false.
                _hasEverHadChallenge = ALWAYS_SHOW_PW_MGMT;

                if (DEBUG_AUTO_REMOVE_ALL_CREDENTIALS) {
                    debugRemoveAllIdentities();
                }
            } catch (RemoteException e) {
                // A failed registration is logged, not rethrown, so constructing the handler still
                // succeeds.
                getLog().log(Log.WARN, e);
            }
        }
    }

    /**
     * The domain comes from the last domain callback in the array. The undelivered flag is set
     * only when such a callback is present, but _hasEverHadChallenge is set either way.
     */
    public synchronized void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

        String domain = null;

        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof RemoteDomainCallbackInterface) {
                RemoteDomainCallbackInterface domainC = (RemoteDomainCallbackInterface)callbacks[i];
                domain = domainC.getDomain();
                _hasUndeliveredFailure = true;
            }
        }

        if (_challengeEvents == null) {
            // Equality is by domain only, so a repeated challenge for the same domain is not added
            // again. The first event, with its failure time and its place in the order, is kept.
            _challengeEvents = new LinkedHashSet(4); // left-to-right so 1st item is first one to send to browser
        }

        if (domain != null) {
            ChallengeEvent event = new ChallengeEvent(domain);
            _challengeEvents.add(event);
        }
        _hasEverHadChallenge = true;

        getLog().log(Log.WARN, new LogL10N("wrs.model.user.WRSChallengeCallbackHandler.challengeReceived.fmt.txt", this));
    }

    private Log getLog() {
        return _session.getLog(this);
    }

    public boolean challengesExist() {
        return !CommonUtils.isEmpty(_challengeEvents);
    }

    /**
     * ENABLED gates everything; when it is off, neither a challenge nor the override makes this
     * return true.
     */
    public boolean shouldPresentPasswordMaintenance() {
        if (!ENABLED) {
            return false;
        } else {
            return _hasEverHadChallenge;
        }
    }

    /**
     * Forces maintenance on without any challenge being recorded; challengesExist() is unaffected.
     */
    void overrideAndActivatePasswordMaintenance() {
        _hasEverHadChallenge = true;
    }

    /**
     * Every call hands out new ids from _nextId, so ids are never reused within this handler. For
     * example, two identities give "1","2", and the next call gives "3","4". Only the ids from the
     * latest non-empty result are accepted by removeIdentityBasedOnToken().
     */
    public IdentInfo[] getExistingIdentities() throws RemoteException {
        UserContextInterface user = _session.getUserContext();
        List userIdents = user.getIdentities();

        if (CommonUtils.isEmpty(userIdents)) {
            // An empty result returns here without replacing _previouslyReturnedIdents.
            return new IdentInfo[0];
        }

        List rval = new ArrayList(userIdents.size());
        Iterator idents = userIdents.iterator();
        while (idents.hasNext()) {
            UserIdentityInterface ident = (UserIdentityInterface)idents.next();
            Object principle = ident.getPrincipal();
            // A null principal is reported as an empty name.
            String userName = (principle == null) ? "" : principle.toString();
            String domain = ident.getDomain();

            rval.add(new IdentInfo(_nextId++, domain, userName));
        }

        IdentInfo[] array = new IdentInfo[rval.size()];
        rval.toArray(array);

        _previouslyReturnedIdents = array;
        return array;
    }

    /**
     * Returns all possible <code>AuthenticationDomain</code>(s) known to this Workspace Server and represented in the
     * Foundation Server repository. These can be used to prompt for SMP Authentication of users to logon.
     */
    public String[] getPossibleAuthenticationDomains() {
        // The result is cached after the first call, including an empty array, so a lookup that
        // failed or found nothing is not retried by this handler.
        if (_possibleAuthenticationDomains != null) {
            return _possibleAuthenticationDomains;
        }

        List domains = new ArrayList();

        try {
            RepositoryInterface foundation = Server.getServer(_session).getFoundationRepository();
            if (foundation != null) {
                Filter filter = new Filter();
                filter.setType("AuthenticationDomain");
                List rawDomains = foundation.search(filter);

                Iterator iter = rawDomains.iterator();
                while (iter.hasNext()) {
                    MetadataInterface mi = (MetadataInterface)iter.next();
                    String domain = mi.getName();
                    // Domains with empty names are left out of the dropdown list.
                    if (CommonUtils.isNotEmpty(domain)) {
                        domains.add(domain);
                    }
                }
            }
        }
        catch (CitationRepositoryException cre) {
        }
        catch (ServiceException se) {
        }
        catch (RemoteException re) {
        }
        catch (RuntimeException rte) {
        }

        _possibleAuthenticationDomains = new String[domains.size()];
        domains.toArray(_possibleAuthenticationDomains);
        return _possibleAuthenticationDomains;
    }

    public boolean hasUndeliveredFailure() {
        return _hasUndeliveredFailure;
    }

    public void clearUndeliveredFailure() {
        _hasUndeliveredFailure = false;
    }

    public synchronized ChallengeEvent[] getChallenges() {
        // Fetching the challenges counts as delivering the failure, so the flag is cleared even
        // when the list is empty.
        clearUndeliveredFailure();

        ChallengeEvent[] rval;
        if (challengesExist()) {
            rval = new ChallengeEvent[_challengeEvents.size()];
            _challengeEvents.toArray(rval);
        } else {
            rval = EMPTY_CHALLENGES;
        }

        return rval;
    }

    public void addIentity(String domain, String name, String password) throws RemoteException {
        UserContextInterface user = _session.getUserContext();
        UserIdentityInterface newIdent = new SimpleUserIdentity(name, password, domain);
        user.addIdentity(newIdent);

        synchronized (this) {
            if (challengesExist()) {
                /*
                 * A credential has been supplied for this domain, so drop its pending ChallengeEvent.
                 */
                _challengeEvents.remove(new ChallengeEvent(domain));
            }
        }
    }

    /**
     * Removes identity matching the exact same <code>domain</code> and <code>name</code>.
     *
     * @param domain
     * @param name
     * @return <code>true</code> if ident was found and removed; otherwise false
     * @throws RemoteException
     */
    public boolean removeIdentity(String domain, String name) throws RemoteException {
        boolean rval = false;

        UserIdentityInterface ident = findIdentity(_session, domain, name);

        if (ident != null) {
            _session.getUserContext().removeIdentity(ident);
            rval = true;
        }

        return rval;

    }

    public boolean removeIdentityBasedOnToken(String previousToken) throws RemoteException {
        boolean rval = false;

        // A token only matches an id from the array most recently stored by
        // getExistingIdentities(); ids from earlier calls no longer match.
        if (CommonUtils.isNotEmpty(previousToken) && _previouslyReturnedIdents != null) {
            for (int i = 0; i < _previouslyReturnedIdents.length; i++) {
                IdentInfo ident = _previouslyReturnedIdents[i];

                if (previousToken.equals(ident.getId())) {
                    rval = removeIdentity(ident.getDomain(), ident.getName());
                    break;
                }
            }
        }
        return rval;
    }

    private void debugRemoveAllIdentities() {
        // Identities are kept when the logon credential needs special admin rights.
        if (_session.getLogonCredential().needsSpecialWRSAdminRights()) {
            return; /* DONT do, would stop SMP or help users */
        }

        getLog().log(Log.WARN, "DEBUG: Removing all identities from my context");
        try {
            // This call also replaces _previouslyReturnedIdents and uses up ids.
            IdentInfo[] idents = getExistingIdentities();
            for (int i = 0; i < idents.length; i++) {
                removeIdentity(idents[i].getDomain(), idents[i].getName());
            }
        }
        catch (RemoteException e) {
            //fail our debugging, not much worse we can do but die
            throw new RuntimeException("Unexpected, debug failure:", e);
        }
    }

    private UserIdentityInterface findIdentity(SessionScopeManager session, String domain, String name)
            throws RemoteException {
        UserIdentityInterface rval = null;

        UserContextInterface user = session.getUserContext();
        List userIdents = user.getIdentities();

        Iterator iter = userIdents.iterator();
        while (iter.hasNext()) {
            UserIdentityInterface ident = (UserIdentityInterface)iter.next();
            if (domain.equals(ident.getDomain()) && ident.getPrincipal() != null
                    && name.equals(ident.getPrincipal().toString())) {
                rval = ident; // found it
                break;
            }
        }

        return rval;
    }

    public synchronized String toString() {
        // The flag is captured here and put back below, so building this text leaves it as it was.
        boolean hasUndeliveredFailure = _hasUndeliveredFailure;
        L10N l10n = _session.getL10N();

        if (!challengesExist()) {
            String msg = l10n.getString("wrs.model.user.WRSChallengeCallbackHandler.noCallbacks.txt");
            return msg;
        }

        StringBuilder buf = new StringBuilder(100);

        buf.append(l10n.processFormat("wrs.model.user.WRSChallengeCallbackHandler.thereAreCallbacks.fmt.txt",
                _challengeEvents.size()));

        int challengeNum = 1;
        Iterator iter = _challengeEvents.iterator();
        while (iter.hasNext()) {
            ChallengeEvent event = (ChallengeEvent)iter.next();
            String msg = l10n.processFormat("wrs.model.user.WRSChallengeCallbackHandler.callbackDomain.fmt.txt",
                    challengeNum, event.getDomain());
            buf.append("\n").append(msg);
            challengeNum++;
        }

        _hasUndeliveredFailure = hasUndeliveredFailure;

        return buf.toString();
    }

    public static class IdentInfo {
        private String _name;
        private String _domain;
        private String _id;

        private IdentInfo(int id, String domain, String name) {
            _id = String.valueOf(id);
            _domain = domain;
            _name = name;
        }

        public String getDomain() {
            return _domain;
        }

        public String getName() {
            return _name;
        }

        public String getId() {
            return _id;
        }

        public String toString() {
            StringBuilder rval = new StringBuilder(40);
            rval.append(getDomain()).append("=").append(getName());
            rval.append(" (").append(getId()).append(")");
            return rval.toString();
        }
    }

    /**
     * Equality and hash use the domain only; the failure time takes no part, so one set entry
     * exists per domain.
     */
    public static class ChallengeEvent {
        private String _domain;
        private long _failureTime;

        ChallengeEvent(String domain) {
            _domain = domain;
            _failureTime = System.currentTimeMillis();
        }

        public String getDomain() {
            return _domain;
        }

        public long getFailureTime() {
            return _failureTime;
        }

        public String toString() {
            StringBuilder buf = new StringBuilder();

            buf.append(_domain);

            Date time = new Date(_failureTime);
            buf.append(": ").append(time);
            return buf.toString();
        }

        public boolean equals(Object obj) {
            boolean rval = false;

            // An exact class match is required, so a subclass instance is never equal.
            if ((obj == null) || (getClass() != obj.getClass())) {
                // rval = false
            } else {
                rval = _domain.equals(((ChallengeEvent)obj)._domain);
            }

            return rval;
        }

        public int hashCode() {
            return _domain.hashCode();
        }
    }
}
