/*
 * Lists the reports and folders inside a repository folder as FileDescriptionInterface arrays, and
 * runs searches below a starting folder. The browse path marks the url as a folder and turns it
 * into an entity key. It then picks a server-side template filter, browses the folder and picks a
 * client-side filter. ChooseReportTreeVisitor walks the entries, the user's My Folder may be
 * prepended, and the result is handed to the session's shared cache. The template override and
 * retain hint must be set before browsing to affect it. Every failure on the browse path reaches
 * the caller as a CitationRepositoryException built by wrapException.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.repository.cache.ReposCacheHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseReportHelper
{
    /**
     * Zero-length type pattern for toArray; because it is empty, toArray always allocates a new
     * array of the list's size.
     */
    private static final FileDescriptionInterface[] _fileDescriptionPattern = new FileDescriptionInterface[0];
    /**
     * When non-empty, this replaces both built-in choices in getChooseReportMetadataFilter.
     */
    private String _metadataTemplateOverride;
    /**
     * Passed to every ChooseReportTreeVisitor created here, which hands it on to each NameAndInfo
     * it builds.
     */
    private boolean _retainBrowseMetadataHint = false;
    
	/**
	 * Metadata template given to the server-side Filter when no override is set and the old-style
	 * property is on.
	 */
	private static final String CHOOSE_REPORT_METADATA_TEMPLATE = 
		"<Templates>\n" + 
		"  <SoftwareComponent Name=\"\" ClassIdentifier=\"\">\n" + 
		"     <SoftwareTrees/>\n" + 
		"  </SoftwareComponent>\n" + 
		"  <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">  </Tree>\n" +
        "  <Transformation>\n" + 
		"    <Keywords/>" + 
		"    <ResponsibleParties/>" + 
		"    <Properties/>" + 
		"    <Timestamps/>" + 
		"        <TransformationSources/>" + 
		"    <ExternalIdentities/>" + 
		"  </Transformation>\n" + 
		"    <PhysicalTable Name=\"\" Desc=\"\"/>" +
        "    <Cube Name=\"\" Desc=\"\">" +
        "        <AssociatedOLAPSchema/>" +
        "    </Cube>" +
        "    <OLAPSchema>" +
        "        <DeployedComponents/>" + 
        "    </OLAPSchema>" +
        "    <ServerContext  Name=\"\" PublicType=\"\"/>" + 
		"  <ClassifierMap>\n" + 
		"    <Keywords/>" + 
		"    <ResponsibleParties/>" + 
		"  </ClassifierMap>\n" + 
		"  <ResponsibleParty>\n" + 
		"    <Persons/>" + 
		"  </ResponsibleParty>\n" + 
		"     <Property>\n" + 
        "        <Id/>" +
        "        <Name/>" +
        "        <DefaultValue/>" + 
        "     </Property>\n" + 
		"  <ExternalIdentity Name=\"\" Identifier=\"\"/>" + 
		"</Templates>" ;

    // Smaller metadata template for data exploration browsing.
    static final String DATA_EXPLORATION_METADATA_TEMPLATE = 
        "<Templates>\n" + 
        "  <SoftwareComponent Name=\"\" ClassIdentifier=\"\">\n" + 
        "     <SoftwareTrees/>\n" + 
        "  </SoftwareComponent>\n" + 
        "  <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">  </Tree>\n" +
        "  <Transformation>\n" + 
        "    <Keywords/>" + 
        "    <Properties/>" + 
        "    <Notes/>" + 
        "  </Transformation>\n" + 
        "     <Property>\n" + 
        "        <Id/>" +
        "        <Name/>" +
        "        <DefaultValue/>" + 
        "     </Property>\n" + 
        "</Templates>"; 
    
    /**
     * True whenever getSingleEntry finds an entry for the plain filename.
     */
    public boolean verifyEntryExists(String filename, SessionScopeManager session)
    {
        return BrowseMetadataHelper.getSingleEntry(filename, session) != null;
    }

    public void setMetadataTemplateOverride(String metadataTemplateOverride)
    {
        _metadataTemplateOverride = metadataTemplateOverride;
    }

    public void setRetainBrowseMetadataHint(boolean retainBrowseMetadataHint)
    {
        _retainBrowseMetadataHint = retainBrowseMetadataHint;
    }

    public boolean verifyEntryExistsByUrl(String fullyQualifiedRepositoryFilename, SessionScopeManager session)
    {
        boolean result = false;
        // A bad URL string or a failed lookup is logged at warn level and answered as false, so
        // callers cannot tell a missing entry from an error.
        try
        {
            result = BrowseMetadataHelper.getSingleEntry(new CitationUrl(fullyQualifiedRepositoryFilename), session) != null;
        }
        catch (CitationRepositoryException e)
        {
            session.getLog(this).log(Log.WARN, "Unexpected", e);
        }
        return result;
    }

    public FileDescriptionInterface[] getAvailableFileDescriptionData(CitationDirectoryInterface cdi) throws CitationRepositoryException
    {
        // Uses no client filter, so the reports root's midtier filter or the default type filter
        // applies, and takes the session from the directory's repository.
        return getAvailableFileDescriptionData(cdi.getCitationUrl(), null, cdi.getCitationRepository().getSessionManager());
    }
    
    /**
     * @param filteredOnlyOnThisCriteria optional client side filter; when null the
     * reports root's midtier filter, or a default type filter, is used.
     */
    public FileDescriptionInterface[] getAvailableFileDescriptionData(CitationUrl url, BrowseMetadataFilterInterface filteredOnlyOnThisCriteria, SessionScopeManager session) throws CitationRepositoryException
    {
        // The timing is logged only on success, because an exception leaves the method before the
        // log call.
        Time t = new Time("ChooseReportHelper - repository check");
        FileDescriptionInterface[] fileDescriptions;
        try
        {
            // This is a directory.
            url.setTypeFolder();
            
            // The key is derived after setTypeFolder has been applied to url.
            String repositoryURI = BrowseMetadataHelper.toISEntityKey(url, session);
             
            // Built once and reused both for the folder browse and for fetching My Folder.
            FilterInterface chooseReportMetadataFilter = getChooseReportMetadataFilter();
            
            RepositoryInterface ri = BrowseMetadataHelper.getMetadataRepository(url, session);      
                        
            List browseInfoList = ri.browseFolder(repositoryURI, chooseReportMetadataFilter);
            
            // Client filter precedence: the caller's argument, then the reports root's midtier
            // filter, then the default type filter below.
            if (filteredOnlyOnThisCriteria == null)
            {
                filteredOnlyOnThisCriteria = ReposRootsManager.getReposRootsManager(session).getReposRootsInfo(ReposRootsManager.REPOS_TYPE_REPORTS).getMidtierFilter();
            }
            if (filteredOnlyOnThisCriteria == null)
            {
                // Default filter when none is configured.
                Filters.TypeSpecificFilter typeSpecificFilter = new Filters.TypeSpecificFilter("Report");
                // The default keeps Report, StoredProcess and Folder entries, with Report narrowed
                // to known report types.
                typeSpecificFilter.addType("StoredProcess");
                typeSpecificFilter.addType("Folder");
                typeSpecificFilter.setRestrictTypeReportToKnownReportTypes(true);
                filteredOnlyOnThisCriteria = typeSpecificFilter;
            }
            ChooseReportTreeVisitor treeVisitor = new ChooseReportTreeVisitor(filteredOnlyOnThisCriteria, _retainBrowseMetadataHint);

            // Each entry the walk passes to visitNode is kept only if the chosen client filter
            // accepts it.
            BrowseMetadataHelper.walkTree(session, url, browseInfoList, treeVisitor);
            
            fileDescriptions = maybeInjectMyFolder(url, session, ri, chooseReportMetadataFilter, treeVisitor.getResults());
        }
        catch (Exception e)
        {
            // Checked and runtime exceptions alike go through wrapException, so callers see one
            // exception type.
            throw wrapException(e); 
        }

        session.getLog(this).log(Log.INFO, t);
        
        // Only reached after a successful browse; the same array that is returned is handed to the
        // cache helper.
        addToSharedCache(session, fileDescriptions);

        return fileDescriptions;
    }

    private void addToSharedCache(SessionScopeManager session, FileDescriptionInterface[] fileDescriptions)
    {
        ReposCacheHelper.getHelper(session).asyncAddInfo(fileDescriptions);
    }

    private FileDescriptionInterface[] maybeInjectMyFolder(CitationUrl url, SessionScopeManager session, RepositoryInterface ri, FilterInterface chooseReportMetadataFilter, FileDescriptionInterface[] fileDescriptions)
    {
        // Only the top folder gets My Folder, and only when the helper flag allows it. With three
        // results the copy has four slots: the originals move to indexes 1 to 3 and My Folder goes
        // to 0. A null My Folder url or any exception leaves the original array unchanged, because
        // fileDescriptions is reassigned only after the copy is filled.
        if (BrowseMetadataHelper.SHOULD_INJECT_MY_FOLDER && url.isTopFolder())
        {
            try
            {
                CitationUrl myFolderUrl = session.getPathHelper().getMyFolder();
                if (myFolderUrl != null)
                {
                    BrowseMetadataInterface bmi = BrowseMetadataHelper.browseFetchFolder(session, ri, chooseReportMetadataFilter, myFolderUrl);
                    int length = fileDescriptions.length;
                    FileDescriptionInterface[] copy = new FileDescriptionInterface[length + 1];
                    // With no results the copy is skipped, giving a one-element array that holds
                    // only My Folder.
                    if (length > 0)
                    {
                        System.arraycopy(fileDescriptions, 0, copy, 1, length);
                    }
                    NameAndInfo nameAndInfo = new NameAndInfo(session, bmi, myFolderUrl); 
                    FileDescriptionInterface myFolderFdi = new FileDescriptionImpl(session, nameAndInfo , bmi);
                    copy[0] = myFolderFdi;
                    fileDescriptions = copy;
                }
            }
            catch (Exception e)
            {
                // ignore - injecting the user's folder is best effort.
            }
        }
        return fileDescriptions;
    }

    private CitationRepositoryException wrapException(Exception e)
    {
        CitationRepositoryException result;
        // A CitationRepositoryException passes through unchanged. A RemoteException gets one of
        // two flavors depending on whether its message contains "permission". Anything else
        // becomes OPERATION_FAILED.
        if (e instanceof CitationRepositoryException)
        {
            result = (CitationRepositoryException)e;
        }
        else if (e instanceof RemoteException)
        {
            String message = e.getMessage();
            // indexOf is case-sensitive, and a null message counts as no permission problem.
            boolean noPermission = message != null && (-1 != message.indexOf("permission")); 
            int flavor = (noPermission ? 10 : 2);
            result = new CitationRepositoryException(flavor, e, message);
        }
        else
        {
            result = new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Unexpected");
        }
        return result;
    }

    
    /**
     * @param filter optional extra filter (which is done on the client side)
     */
    public FileDescriptionInterface[] searchForFileDescriptionData(CitationUrl start, BrowseMetadataFilterInterface filter, SearchInfo searchInfo, SessionScopeManager session) throws CitationException
    {
        // The server filter comes from searchInfo for the chosen depth. The recursive flag picks a
        // recursive or a single-level browse. Date restriction and the optional client filter then
        // trim the list before conversion.
        try
        {
            RepositoryInterface ri = BrowseMetadataHelper.getMetadataRepository(start, session);
            String startISEntityKey = BrowseMetadataHelper.toISEntityKey(start, session);
            FilterInterface fi = searchInfo.getServerFilter(searchInfo.isRecursive());
            List results = null;
            if (searchInfo.isRecursive())
            {
                results = ri.browseFolderRecursive(startISEntityKey, fi);
            }
            else
            {
                results = ri.browseFolder(startISEntityKey, fi);
            }
            
            if (searchInfo.isDateRestricted())
            {
                // Date restriction is applied on the client side.
                searchInfo.filterOutByDate(results);
            }
            
            // Rejected entries are removed from the repository's own list, so that list must
            // support Iterator.remove.
            processFilter(filter, results);
            
            return convertToFileDescriptionInterface(results, session);
        }
        catch (Exception e)
        {
            // Any failure, including one from the removal above, becomes a CitationException.
            throw new CitationException(e, "Unexpected");
        }
    }

    private FileDescriptionInterface[] convertToFileDescriptionInterface(List results, SessionScopeManager session) throws IllegalStateException
    {
        List resultsList = new ArrayList(results.size());
        Iterator it = results.iterator();
        while(it.hasNext())
        {
            BrowseMetadataInterface bmi = (BrowseMetadataInterface)it.next();
            // Unlike the browse path, which builds urls from the starting folder, search results
            // get their url by looking up each entity key in UrlEntityKeyCache.
            CitationUrl url = UrlEntityKeyCache.instance().getUrlFromKey(session, bmi.getISEntityKey());
            NameAndInfo nameAndInfo = new NameAndInfo(session, bmi, url);
            resultsList.add(new FileDescriptionImpl(session, nameAndInfo, bmi));
        }
        return (FileDescriptionInterface[])resultsList.toArray(_fileDescriptionPattern);
    }

    private void processFilter(BrowseMetadataFilterInterface filter, List results)
    {
        // A null filter keeps every entry.
        if (filter == null)
            return;
        
        Iterator it = results.iterator();
        while (it.hasNext())
        {
            BrowseMetadataInterface va = (BrowseMetadataInterface)it.next();
            if (! filter.accept(va))
            {
                it.remove();
            }
        }
    }

    /**
     * Read once when the class loads, with true as the default passed to the lookup.
     */
    private static boolean USE_OLD_STYLE_FILTER = PropertyHelper.getPropertyAsBool("wrs.chooseReportHelper.useOldStyleFilter", true);
    private FilterInterface getChooseReportMetadataFilter()
    {
        FilterInterface result;
        // Precedence: a non-empty override template, then the built-in template when the old-style
        // flag is on, otherwise the shared non-recursive browse-fetch filter from Filters.
        if (CommonUtils.isNotEmpty(_metadataTemplateOverride))
        {
            result = new Filter();
            result.setOMRTemplate(_metadataTemplateOverride);
        }
        else if (USE_OLD_STYLE_FILTER)
        {
            result = new Filter();
            result.setOMRTemplate(CHOOSE_REPORT_METADATA_TEMPLATE);
        }
        else
        {
            result = Filters.getFileFilterForNonRecursiveBrowseFetch();
        }
        return result;
    }
}
