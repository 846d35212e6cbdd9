/*
 * Wraps the platform ServerInterface taken from a session's user context, with one instance cached
 * per session through getServer. Most methods delegate to that interface and turn any failure into
 * a CitationRepositoryException, usually OPERATION_FAILED. Repository names are fetched lazily,
 * sorted so FOUNDATION-type repositories come first, and cached in fields. The foundation
 * repository name is the first sorted entry. getFoundationRepository, getSoftwareComponent and
 * getApplicationActions each build on the one before, so a failure early in that chain stops the
 * later calls.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.services.configuration.WIPBeans;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PersonFilter;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.information.metadata.RootFolderInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserIdentityInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wrapper of repository Server.
 */
public class Server
{
    /**
     * Compared against RepositoryInfo.getType() by ReposInfoSorter to put foundation repositories
     * ahead of the others.
     */
    static private final String FOUNDATION = "FOUNDATION";

    /**
     * Raw Comparator shared by all instances; it holds no state, so sharing it is harmless.
     */
    static private final Comparator REPOS_INFO_COMPARATOR = new ReposInfoSorter();

    /**
     * Session that owns this instance; the constructor takes the server interface from its user
     * context, and it also supplies logging and public-user checks.
     */
    private SessionScopeManager _session;
    /**
     * Both fields are set once in the constructor; a failure there means no Server is ever built
     * or cached.
     */
    private ServerInterface _serverInterface;
    private String _serverName;

    /**
     * Cache filled by getRepositoryNames; while it is null or empty, the next call fetches and
     * sorts the names again.
     */
    private String []__repositoryNames;
    /**
     * Always assigned together with __repositoryNames, so reading it after getRepositoryNames
     * returns normally gives a value from the same fetch.
     */
    private String __foundationRepositoryName;

    /**
     * Type name put on the search filter so that only software-component objects match the name.
     */
    private static final String SOFTWARE_COMPONENT_TYPE = "SoftwareComponent";
    /**
     * Meant as the onlyGrants argument of getApplicationActions; true drops authorizations that
     * are not granted.
     */
    public static final boolean ONLY_GRANTS = true;

    /**
     * Get the server of the session, creating it if needed.
     * 
     * @throws IllegalStateException
     */
    public static Server getServer(SessionScopeManager session) throws IllegalStateException
    {
        // The session stores the server as an untyped value, so a cast is needed; a non-null value
        // is reused without checking its state.
        Server rval = (Server) session.getServer();
        if (rval == null)
        {
            // Any constructor failure becomes an unchecked IllegalStateException with the original
            // as its cause. initCause is used because the no-argument constructor takes no cause.
            try
            {
                rval = new Server(session);
            }
            catch (Exception e)
            {
                IllegalStateException ise = new IllegalStateException();
                ise.initCause(e);
                throw ise;
            }
            // Stored only after successful construction, so a failed attempt leaves the session
            // empty and a later call tries again.
            session.setServer(rval);
        }
        return rval;
    }

    /**
     * Private, so getServer is the only way to obtain an instance and keep it tied to its session.
     */
    private Server(SessionScopeManager session) throws CitationRepositoryException
    {
        _session = session;
        try
        {
            // Both getAuthServer and getName are inside the try, so a failure in either one is
            // reported as "repository access failure".
            _serverInterface = session.getUserContext().getAuthServer();
            _serverName = _serverInterface.getName();
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }

    public ServerInterface getPlatformServerInterface()
    {
        return _serverInterface;
    }

    public String getServerName()
    {
        return _serverName;
    }

    public FolderInterface getMyFolder(UserFolderType folderType) throws CitationRepositoryException
    {
        // Public users get null without any call to the server, so callers must handle a missing
        // folder.
        if (_session.isPublicUser())
            return null;

        // A null folder type is rejected as a programming error with an unchecked exception rather
        // than a CitationRepositoryException.
        if (folderType == null)
            throw new IllegalArgumentException("CODE BUG: folder type 'HOMEFOLDER' should not be used");

        try
        {
            String userName = null;
            Filter filter = null;
            // Passes a null user name and a null filter straight through to getHomeFolder.
            FolderInterface rval = _serverInterface.getHomeFolder(userName, folderType, filter);
            return rval;
        }
        catch (Exception e)
        {
            // The localized message is logged at WARN before the same exception is thrown, so the
            // failure is recorded even if the caller swallows it.
            String msg = new LogL10N("wrs.model.server.homeFolderFailure.txt").toString();
            CitationRepositoryException cre = new CitationRepositoryException(
                    CitationRepositoryException.INTERNAL_ERROR, e, msg);
            getLog().log(Log.WARN, cre); // Throwable
            throw cre;
        }
    }

    /**
     * Same delegate-and-wrap pattern as the accessors below: any exception from the interface
     * becomes OPERATION_FAILED with the original as cause.
     */
    public String getHost() throws CitationRepositoryException
    {
        try
        {
            return _serverInterface.getHost();
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }

    public String getDomain() throws CitationRepositoryException
    {
        try
        {
            return _serverInterface.getDomain();
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }

    public PersonInterface getPerson() throws CitationRepositoryException
    {
        try
        {
            return _serverInterface.getPerson();
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }

    /**
     * Passes the caller's user string through unchanged and returns the identity the interface
     * produces.
     */
    public UserIdentityInterface generatePassword(String user) throws CitationRepositoryException
    {
        try
        {
            return _serverInterface.generatePassword(user);
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }

    // returns the path of the root folder
    public CitationUrl getRootFolderUrl() throws CitationRepositoryException
    {
        // getRootFolder already wraps its own failures, so only the getPathUrl call needs a try
        // here.
        FolderInterface root = getRootFolder();

        PathUrl url;
        try
        {
            url = root.getPathUrl();
        }
        catch (Exception e) // RepositoryException
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "root path");
        }

        CitationUrl rval = new CitationUrl(url);
        return rval;
    }

    // returns the path of the top-level folders
    public CitationUrl[] getTopLevelFolderUrls() throws CitationRepositoryException
    {
        try
        {
            // Called inside the try, but the first catch below rethrows its
            // CitationRepositoryException unchanged instead of rewrapping it.
            RootFolderInterface root = getRootFolder();
            // Raw list; each element is cast to FolderInterface, and a wrong element type ends in
            // the generic catch below.
            List subFolders = root.getSASFolders();

            // The result array matches the list one-to-one in order; an empty list gives a
            // zero-length array.
            int size = subFolders.size();
            CitationUrl[] rval = new CitationUrl[size];
            for (int i = 0; i < size; i++)
            {
                FolderInterface subfolder = (FolderInterface) subFolders.get(i);

                rval[i] = new CitationUrl(subfolder.getPathUrl());
            }
            return rval;
        }
        catch (CitationRepositoryException cre)
        {
            throw cre;
        }
        catch (Exception e) // NOSONAR
        {
            // Any other failure becomes OPERATION_FAILED with an empty message, and the original
            // exception is not attached.
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,  "");
        }
    }

    public RootFolderInterface getRootFolder() throws CitationRepositoryException
    {
        try
        {
            RootFolderInterface rval = _serverInterface.getRootFolder();
            return rval;
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }

    public String []getRepositoryNames() throws CitationRepositoryException
    {
        // The guard uses CommonUtils.isEmpty, so both an unset and an empty cache lead to a new
        // fetch.
        if (CommonUtils.isEmpty(__repositoryNames))
        {
            try
            {
                RepositoryInfo []info = getRepositoryInfo();
                // No repositories is treated as an internal error. The first catch below lets this
                // exception through unchanged instead of wrapping it as OPERATION_FAILED.
                if (CommonUtils.isEmpty(info))
                {
                    String msg = new LogL10N("wrs.model.server.noRepositories.txt").toString();
                    throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR,  msg);
                }
                // For example, entries (Sales, CUSTOM), (Base, FOUNDATION) and (Archive, CUSTOM)
                // sort to Base, Archive, Sales: foundation types first, then by name.
                Arrays.sort(info, REPOS_INFO_COMPARATOR);
                String []names = new String[info.length];
                for (int i = 0; i < info.length; i++)
                {
                    names[i] = info[i].getName();
                }
                // The fields are assigned only after the whole name array is built, so a failure
                // partway leaves the cache unset for the next call.
                __repositoryNames = names;
                // Index 0 is a FOUNDATION-type repository whenever one exists; otherwise it is
                // simply the alphabetically first name.
                __foundationRepositoryName = __repositoryNames[0];
            }
            catch (CitationRepositoryException e)
            {
                throw e;
            }
            catch (Exception e) // NOSONAR
            {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                        "repository access failure");
            }
        }
        return __repositoryNames;
    }

    public String getFoundationRepositoryName() throws CitationRepositoryException
    {
        // Called only for its side effect of filling both cache fields; the returned array is not
        // needed here.
        getRepositoryNames(); // ensures __repositoryNames and
                                     // __foundationRepositoryName are set.
        return __foundationRepositoryName;
    }

    public OMIRepositoryInterface getFoundationRepository() throws CitationRepositoryException
    {
        String foundationRepositoryName = getFoundationRepositoryName();
        // This guard also matters because getInfoServiceRepository treats an empty name as a
        // request for the foundation repository and would call back into this method.
        if (CommonUtils.isEmpty(foundationRepositoryName))
        {
            throw new IllegalStateException("Internal Error?  Foundation Repository name is null");
        }
        OMIRepositoryInterface rval = getInfoServiceRepository(foundationRepositoryName);
        return rval;
    }

    RepositoryInfo []getRepositoryInfo()
         throws CitationRepositoryException

     {
         try
         {
             // Converts the raw list to a typed array; an element that is not a RepositoryInfo
             // ends in the catch and is reported as an access failure.
             List reposInfo = getPlatformServerInterface().getRepositoryInfo();
             RepositoryInfo [] rval = new RepositoryInfo[reposInfo.size()];
             rval = (RepositoryInfo []) reposInfo.toArray(rval);

             return rval;
         }
         catch (Exception e)
         {
             throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                     "repository access failure");
         }
     }


    /**
     * Returns false when the names cannot be loaded, because the exception is swallowed. name must
     * be non-null, since equals is called on it.
     */
    public boolean isValidRepositoryName(String name)
    {
        boolean rval = false;

        try
        {
            String [] repositoryNames = getRepositoryNames();
            for (String repositoryName : repositoryNames)
            {
                if (name.equals(repositoryName))
                {
                    rval = true;
                    break;
                }
            }
        }
        catch (CitationRepositoryException cre) // NOSONAR
        {
        }
        return rval;
    }


    public OMIRepositoryInterface getInfoServiceRepository(String reposName) throws CitationRepositoryException
    {
        OMIRepositoryInterface rval;
        try
        {
            // An empty or null name selects the foundation repository. Any exception from that
            // path, including a CitationRepositoryException, is rewrapped below as
            // OPERATION_FAILED.
            if (CommonUtils.isEmpty(reposName))
            {
                rval = getFoundationRepository();
            }
            else
            {
                // The lookup goes through the session's user context rather than the cached server
                // interface, and the result is cast to the OMI repository type.
                rval = (OMIRepositoryInterface) _session.getUserContext().getRepository(reposName);
            }
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
        // A lookup that succeeds but finds nothing is reported as NOT_FOUND, with the requested
        // name as the message.
        if (rval == null)
        {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,  reposName);
        }
        return rval;
    }


    public OMIRepositoryInterface []getAllInfoServiceRepositories() throws CitationRepositoryException
    {
        try
        {
            // Typed-array conversion as in getRepositoryInfo; an element of another type makes
            // toArray fail, and that failure is wrapped as OPERATION_FAILED.
            List result = getPlatformServerInterface().getRepositories(true);
            OMIRepositoryInterface [] rval = new OMIRepositoryInterface[result.size()];
            rval = (OMIRepositoryInterface []) result.toArray(rval);

            return rval;
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }


    /**
     * Names come back sorted in natural String order. Exceptions from the search are not wrapped
     * and reach the caller as they are.
     */
    public String []getAllPersonNames() throws Exception
    {
        PersonInterface []people = getAllPeople();
        String []rval = new String[people.length];
        for (int i = 0; i < people.length; i++)
        {
            rval[i] = people[i].getName();
        }
        Arrays.sort(rval);
        return rval;
    }

    private PersonInterface []getAllPeople() throws Exception
    {
        // A person search limited to the "omi" protocol, run through the local information service
        // with this session's user context.
        Filter filter = new PersonFilter();
        List protocolList = new ArrayList(1);
        protocolList.add("omi");
        filter.setProtocols(protocolList);

        List people = WIPBeans.getLocalInformationService().search(_session.getUserContext(), filter);
        PersonInterface []rval = new PersonInterface[people.size()];
        // The array is presized to the list, so toArray fills it in place and its return value can
        // be ignored.
        people.toArray(rval);
        return rval;
    }


    /**
     * Static, and it works on any session's context rather than this instance's; a null session
     * gives a null name instead of an exception.
     */
    public static String getTargetUserName(SessionScopeManager targetUserSession) throws CitationRepositoryException
    {
        if (targetUserSession == null)
            return null;

        try
        {
            IdentityInterface me = targetUserSession.getUserContext().getPerson();
            String rval = me.getName();
            return rval;
        }
        catch (Exception e)
        {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
                    "repository access failure");
        }
    }


    public SoftwareComponentInterface getSoftwareComponent() throws CitationRepositoryException
    {
        String swCompName = SoftwareComponent.getName();
        try
        {
            // A missing component name is logged with a logger that needs no session, then thrown
            // as an Error. Error is not an Exception, so neither catch below intercepts it.
            if (CommonUtils.isEmpty(swCompName))
            {
                String msg = "**\n** FATAL CONFIGURATION ERROR ** WRS software component name is not defined.  Check Runtime property (wrs.softwareComponentName)\n**";
                Error e = new Error(msg);
                SessionScopeManager.getLogWOSession(this).log(Log.ERROR, e);
                throw e;
            }
            // Every failure from resolving the foundation repository or running the search ends in
            // one of the two catches below.
            RepositoryInterface foundation = getFoundationRepository();
            List softwareComponents = listMatchingComponents(foundation, swCompName, SOFTWARE_COMPONENT_TYPE);
            if (CommonUtils.isEmpty(softwareComponents))
            {
                LogL10N msg;
                // Public users get a message that also carries the full user name from their logon
                // credential.
                if (_session != null && _session.isPublicUser())
                {
                    msg = new LogL10N ("wrs.model.server.missingSoftwareComponent.publicUser.fmt.txt", _session.getLogonCredential().getFullUserName(), swCompName);
                }
                else
                {
                    msg = new LogL10N ("wrs.model.server.missingSoftwareComponent.fmt.txt",  swCompName);
                }
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, msg.toString());
            }
            // With several matches the method only warns and goes on using the first one in search
            // order.
            if (softwareComponents.size() > 1)
            {
                String msg = _session.getL10N().processFormat("wrs.model.server.excessSoftwareComponents.fmt.txt", swCompName, softwareComponents.size());
                getLog().log(Log.WARN, msg);
            }
            SoftwareComponentInterface rval = (SoftwareComponentInterface) softwareComponents.get(0);
            return rval;
        }
        catch (CitationRepositoryException e)
        {
            // NOT_FOUND from this method and failures from getFoundationRepository pass through
            // unchanged; the next catch wraps only other exceptions.
            throw e;
        }
        catch (Exception e)
        {
            // The localized message names the component, so the log shows which configured name
            // failed.
            String msg = new LogL10N("wrs.model.server.otherErrorSearchingSoftwareComponent.fmt.txt",  swCompName).toString();
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, msg);
        }
    }

    private  List listMatchingComponents(RepositoryInterface repos, String componentName, String componentType)
        throws Exception
    {
        // Searches on the Name attribute for the given component name, narrowed by type and the
        // "omi" protocol; the search result is returned without any filtering.
        Filter filter = new Filter("Name", 0,  componentName);
        filter.setType(componentType);
        filter.addProtocol("omi");
        List rval = repos.search(filter);
        return rval;
    }

    public WRSApplicationAuthorization[] getApplicationActions(boolean onlyGrants)
    throws CitationRepositoryException
    {
        // Called outside the try, so its NOT_FOUND or OPERATION_FAILED exceptions reach the caller
        // directly.
        SoftwareComponentInterface softwareComponent =  getSoftwareComponent();
        List result;
        try
        {
            // Assumes the platform server also implements MetadataServerInterface; if it does not,
            // the ClassCastException is reported as "Role Processing".
            MetadataServerInterface metadataServer = (MetadataServerInterface) getPlatformServerInterface();
            List allAuths = metadataServer.getApplicationActionsAuthorizations(softwareComponent);
            if (CommonUtils.isEmpty(allAuths))
            {
                result = Collections.EMPTY_LIST;
            }
            else
            {
                result = new ArrayList();
                for (Object allAuth : allAuths)
                {
                    ApplicationAuthorization auth = (ApplicationAuthorization) allAuth;
                    // For example, with authorizations A (granted) and B (denied), onlyGrants true
                    // gives [A] and false gives [A, B]; order follows the platform list.
                    if (!auth.isGranted() && onlyGrants)
                    {
                        continue;
                    }
                    result.add(new WRSApplicationAuthorization(auth));
                }
            }
        }
        catch (Exception e)
        {
            // Checked inside a single catch so that repository exceptions keep their own code
            // instead of being rewrapped.
            if (e instanceof CitationRepositoryException)
            {
                throw (CitationRepositoryException) e;
            }
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Role Processing");
        }
        // An empty or null authorization list gives a zero-length array, not null.
        WRSApplicationAuthorization[] rval = new WRSApplicationAuthorization[result.size()];
        result.toArray(rval);
        return rval;
    }

    private Log getLog()
    {
        // The logger comes from the owning session for this instance, so it depends on the session
        // set in the constructor.
        return _session.getLog(this);
    }


    /**
     * Orders FOUNDATION-type repositories before all others, and sorts by name within each group.
     * This makes the first element of the sorted array the foundation candidate.
     */
    private static class ReposInfoSorter implements Comparator
    {
        public int compare(Object r1, Object r2)
        {
            RepositoryInfo repos1 = (RepositoryInfo)r1;
            RepositoryInfo repos2 = (RepositoryInfo)r2;
            int rval;
            // For example, comparing (Zeta, FOUNDATION) with (Alpha, CUSTOM) gives -1, so Zeta
            // sorts first even though its name is later.
            if (FOUNDATION.equals(repos1.getType()))
            {
                if (FOUNDATION.equals(repos2.getType()))
                    rval = repos1.getName().compareTo(repos2.getName());
                else
                    rval = -1;
            }
            else
            {
                if (FOUNDATION.equals(repos2.getType()))
                    rval = 1;
                else
                    rval = repos1.getName().compareTo(repos2.getName());
            }
            return rval;
        }
    }
}
