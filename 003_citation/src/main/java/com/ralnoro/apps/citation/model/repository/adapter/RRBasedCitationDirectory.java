/*
 * Wraps one repository directory entry behind the citation directory interface and hands out
 * citation wrappers for the folders and files inside it. Lookups check the per-instance entry
 * cache first; on a miss they build RRBasedCitationDirectory or RRBasedCitationFile objects from
 * the real entries and store them back under their CitationUrl. Mutating calls run under
 * getLock(), check a write permission, act on the underlying DirectoryInterface, and then call the
 * repository's updateCaches with a change kind. Construction checks that the real entry exists and
 * is a directory, and can optionally create it. Case-insensitive existence checks can be answered
 * from a name set that is rebuilt after 30 seconds.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.ChooseReportHelper;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryDeleteException;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFilter;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.report.repository.SortOrder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Package-private with package-private constructors, so instances come only from the repository
 * and from parent directories in this package.
 */
class RRBasedCitationDirectory extends RRBasedCitationEntry implements
		CitationDirectoryInterface {
	/**
	 * Read once at class load, with a default of false. When true, createFile(name, true) deletes
	 * an existing file and creates a new one; when false, it reuses the existing file object.
	 */
	public static final boolean DELETE_BEFORE_OVERWRITE = PropertyHelper.getPropertyAsBool(
			"citation.model.repository.deleteBeforeOverwrite", false);

	//When true, entryExistsIngoreCase() answers from a short-lived cache of
	//lower-cased entry names instead of listing the directory each time.
	private static final boolean USE_ENTRY_NAMES_LC_CACHE = PropertyHelper
			.getPropertyAsBool("wrs.RRBasedCitationDirectory.useEntryNamesCache", true);
	
    /**
     * @param repos     The enclosing repository.
     * @param url      Url of the directory.
     * @param create    If true, creates the directory (and missing parents) if it doesn't exist.
     */
	RRBasedCitationDirectory(CitationRepositoryInterface repos,
			CitationUrl url, boolean create) throws CitationRepositoryException {
		// The entry must exist before validateExistsAsDir runs, so the super constructor only
		// records the repository and URL.
		super(repos, url);
		getLog().log(Log.DEBUG, "Ctor(1) ", this , " (url[", url, "]), create flag: ", (create? "true" : "false"));
		// With create true, a missing directory is built under its parent; with false, absence
		// throws NOT_FOUND.
		validateExistsAsDir(create);
	}
	
	/**
	 * Child-by-name form: the directory must already exist, because create is always false here.
	 */
	RRBasedCitationDirectory(RRBasedCitationDirectory parent, String dirName) throws CitationRepositoryException {
		super(parent, dirName);
		getLog().log(Log.DEBUG, "Ctor(2) ", this ," (parent[", parent, "], relativeName[", dirName, "])");
		validateExistsAsDir(false);
	}
	
	/**
	 * Built from an entry returned by a listing or lookup; it is still checked to be a directory.
	 */
	RRBasedCitationDirectory(RRBasedCitationDirectory parent, EntryInterface ei) throws CitationRepositoryException {
		super(parent, ei);
		getLog().log(Log.DEBUG, "Ctor(3) ", this);
		validateExistsAsDir(false);
	}

	
	/**
	 * The only constructor that sets the real entry directly and skips validateExistsAsDir, so the
	 * caller must pass an existing directory.
	 */
	RRBasedCitationDirectory(CitationRepositoryInterface repos,	CitationUrl url, DirectoryInterface di)
			throws CitationRepositoryException {
		super(repos, url);
		setRealEntry(di);
		getLog().log(Log.DEBUG, "Ctor(4) ", this);
	}

	/**
	 * Any exception from getRealEntry counts as "does not exist". When creating, the parent is
	 * fetched from the repository with the create flag passed on, and this entry's name is created
	 * inside it.
	 */
	private void validateExistsAsDir(boolean create) throws CitationRepositoryException {
		Log log = getLog();
		EntryInterface ei;
		try {
			ei = getRealEntry();
		}
		catch(Exception e1){
		    log.log(Log.INFO, "Dir does not exist [", getUrl(), "] create flag=", (create? "true" : "false"));
			if(!create){
				throw new CitationRepositoryException(
						CitationRepositoryException.NOT_FOUND, e1,
						getL10N().processFormat(
								"wrs.model.repository.adapter.cannotFindDir.fmt.txt", getUrl()));
			}
			// Every failure in this block, including the explicit OPERATION_FAILED thrown for a
			// null result, reaches the catch below and is rethrown as NOT_FOUND with the
			// createDirFailed message.
			try {
			    String parentUrl = getParentUrl();
			    log.log(Log.INFO, "Attempting to create [",  getName(), "] in directory [",parentUrl, "]");
				RRBasedCitationDirectory parentDir = (RRBasedCitationDirectory)
					((RRBasedCitationRepository) getRepos()).getDirectory(new CitationUrl(parentUrl), create);
				log.log(Log.DEBUG, "  Just got my parent directory: ", parentDir);
				ei = parentDir.getRealDirectory().createDirectory(getName());
				if (ei == null) {
					throw new CitationRepositoryException(
							CitationRepositoryException.OPERATION_FAILED,
							getL10N().processFormat(
									"wrs.model.repository.adapter.createDirFailed.fmt.txt", getName()));
				}
				setRealEntry(ei);
				// Runs only after setRealEntry, so the creation is recorded against a wrapper that
				// already has its real entry.
				noteCreation();
				log.log(Log.INFO, "JUST CREATED DIRECTORY [", getUrl(), "]");
			} catch (Exception e2) {
				throw new CitationRepositoryException(
						CitationRepositoryException.NOT_FOUND, e2,
						getL10N().processFormat("wrs.model.repository.adapter.createDirFailed.fmt.txt", getUrl()));
			}
		}
		// Also runs for an entry that was just created; an existing non-directory entry at this
		// URL yields ENTRY_WRONG_TYPE.
		if(!ei.isDirectory()){
			throw new CitationRepositoryException(
					CitationRepositoryException.ENTRY_WRONG_TYPE,
					getL10N().processFormat("wrs.model.repository.adapter.notADir.fmt.txt", realEntryToUrl(ei)));
		}
	}

	@Override
	public String toString() {
		return "Directory: " + super.toString();
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface#createDirectory(String)
	 */
	public CitationDirectoryInterface createDirectory(final String relativePath)
			throws CitationRepositoryException {
		// A null relativePath fails here, before the lock is taken. The trimmed name is used for
		// the collision check and for error messages, and the fixupUrlStr form is what the
		// repository receives.
		String fileName = relativePath.trim();
		String relPathAfterTrim = RRBasedCitationRepository.fixupUrlStr(fileName, false);
		CitationDirectoryInterface dir;
		
		synchronized (getLock()){
			verifyWriteMemberPermission();
			// Refuses a folder whose name equals an existing file's name, ignoring case, before
			// anything is created.
			executeFolderCollisionCheck(this, fileName);
			try {
				DirectoryInterface tmp = getRealDirectory();
				tmp.createDirectory(relPathAfterTrim);
				// Fetches the new folder through getDirectory, so it goes through the cache and
				// the existence check in constructor 2.
				dir = getDirectory(relPathAfterTrim);
				((RRBasedCitationDirectory) dir).noteCreation();
				// The second argument is false because a directory was added; delete and
				// setDescription pass isFile() in this position.
				getRepos().updateCaches(dir.getCitationUrl(), false, RepositoryChangeData.C_ADD);
			} catch (CitationRepositoryException e) {
				getLog().log(Log.WARN, e);
				throw e;
			} catch (RepositoryDuplicateNameException e) {
				CitationRepositoryException cre = new CitationRepositoryException(
						CitationRepositoryException.ALREADY_EXISTS,
						e, fileName);
				getLog().log(Log.INFO, cre);
				throw cre;
			} catch (RepositoryIllegalNameException e) {
				CitationRepositoryException cre = new CitationRepositoryException(
						CitationRepositoryException.BAD_NAME,
						e, fileName);
				getLog().log(Log.INFO, cre);
				throw cre;
			} catch (IllegalArgumentException e) {
				CitationRepositoryException cre = new CitationRepositoryException(
						CitationRepositoryException.BAD_NAME,
						e, fileName);
				getLog().log(Log.INFO, cre);
				throw cre;
			}catch (Exception e) {
				CitationRepositoryException cre = new CitationRepositoryException(
						CitationRepositoryException.OPERATION_FAILED,
						e, "Failed to create directory " + fileName);
				getLog().log(Log.WARN, cre);
				throw cre;
			}
			// Reached only on success, because every catch above rethrows.
			getCreateDeleteLog().log(Log.INFO, "CreateDIR: ", dir); 
		}
		return dir;
	}

	/**
	 * Static so callers can check any directory; a null dir means there is nothing to check.
	 * Example: dirName "Sales" throws when the directory holds a file named "sales". Listing the
	 * files also fills the entry cache.
	 */
	static void executeFolderCollisionCheck(CitationDirectoryInterface dir, String dirName) throws CitationRepositoryException{
		if(dir == null)
			return; //nothing to check
		CitationFileInterface[] files = dir.getFiles();
		for (int i = 0; i < files.length; i++) {
			CitationFileInterface file = files[i];
			if (dirName.equalsIgnoreCase(file.getCitationUrl().getFileName())){
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, "Report of the same name already exists");
			}
		}
	}
	
	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#getDirectory(java.lang.String)
	 */
	public CitationDirectoryInterface getDirectory(String relativePath) throws CitationRepositoryException {
		// ensure92Url and setTypeFolder run before the cache lookup, so the key matches the one
		// getDirectories stores for the same folder.
		CitationUrl url = new CitationUrl(getCitationUrl(), relativePath);
		ensure92Url(url);
		url.setTypeFolder();
		EntryCache cache = getEntryCache();
		CitationDirectoryInterface dir = cache.getDirectory(url);
		// The cache is read outside the lock; on a miss a wrapper is built under the lock, which
		// throws if the folder does not exist, and then cached.
		if (dir == null) {
			synchronized (getLock()){
				dir = new RRBasedCitationDirectory(this, relativePath);
				cache.setEntry(url, dir);
			}
		}
		return dir;
	}

	/**
	 * 
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#getDirectories()
	 */
	public CitationDirectoryInterface[] getDirectories() throws CitationRepositoryException {
		CitationDirectoryInterface dirs[];
		synchronized(getLock()){
			final Log log = getLog();
			log.log(Log.DEBUG, "getDirectories() [", this, "] begins...");
			try{
				// Returns ascending real subdirectories through listDirs; see getRealEntries.
				List aeis = getRealEntries(RETURN_DIRECTORIES);
				EntryCache cache = getEntryCache();
				dirs = new CitationDirectoryInterface[aeis.size()];
				int i = 0;
		
				Iterator iter = aeis.iterator();
				while (iter.hasNext()) {
					CitationDirectoryInterface dir;
					DirectoryInterface di = (DirectoryInterface) iter.next();
					// The key comes from the entry's own location URL, marked as a folder in the
					// same way as in getDirectory, so existing cached wrappers are reused.
					CitationUrl url = new CitationUrl(di.getLocationUrl());
					ensure92Url(url);
					url.setTypeFolder();
		
					dir = cache.getDirectory(url);
					if (dir == null) {
						dir = new RRBasedCitationDirectory(this, di);
						cache.setEntry(url, dir);
					}
		
					dirs[i++] = dir;
		
				}
			}
			catch(Exception e){
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, getL10N().
						processFormat("wrs.model.repository.adapter.cannotListDirs.fmt.txt", this));
			}
			log.log(Log.DEBUG, "...getDirectories() [", this, "] returns:", dirs);
		}
		return dirs;
	}

	/**
	 * Casts without a check; constructors 1 to 3 have already verified that the entry is a
	 * directory.
	 */
	private DirectoryInterface getRealDirectory() throws CitationRepositoryException{
		DirectoryInterface di = (DirectoryInterface) getRealEntry();
		return di;
	}
	
	/**
	 * Returns the metadata Tree behind this folder.
	 * Throws if getMetadataObject() returns something other than a tree.
	 */
	public Tree getTree() throws CitationRepositoryException {
		// A RemoteException from the metadata call maps to OPERATION_FAILED; a non-Tree entity
		// maps to INTERNAL_ERROR.
		try {
			Object o = getMetadataObject().getRepositoryEntity();
			if(! (o instanceof Tree)){
				throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR, "folder expected to be type 'Tree', it is: " + o.getClass());
			}
			return (Tree)o;
		} catch (RemoteException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "getTree()");
		}
	}
	
	/**
	 * getRealEntries recognizes this instance and RETURN_FILES by reference and uses listDirs or
	 * listFiles instead of calling accept.
	 */
	private static final RepositoryFilter RETURN_DIRECTORIES = new RepositoryFilter(){
		public boolean accept(EntryInterface ei) {
			return ei.isDirectory();
		}
	};

 
	private static final RepositoryFilter RETURN_FILES = new RepositoryFilter(){
		public boolean accept(EntryInterface ei) {
			return !ei.isDirectory();
		}
	};
	
	private List getRealEntries(RepositoryFilter filter)
			throws CitationRepositoryException {
		List aeis;
		try {
			DirectoryInterface di = getRealDirectory();
			// Compared by identity, so only these exact instances get the specialized calls. Any
			// other filter goes to the generic list, which fills a new ArrayList in ascending
			// order.
			if(filter == RETURN_DIRECTORIES)
				aeis = di.listDirs(null,SortOrder.ASCENDING);
			else if(filter == RETURN_FILES)
				aeis = di.listFiles(null,SortOrder.ASCENDING);
			else{
				
				aeis = new ArrayList();
				di.list(aeis,filter, SortOrder.ASCENDING);
			}
		} catch (Exception e) {
			// Any repository failure becomes OPERATION_FAILED with the reposAccessError message.
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e, getL10N().
					getString("wrs.model.repository.adapter.reposAccessError.txt"));
		}
		return aeis;

	}

	/**
	 * 
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface#createFile(java.lang.String)
	 */
	public CitationFileInterface createFile(String name)
			throws CitationRepositoryException {
		// Checks member permission, builds the file with create set to true, reports it to the
		// repository as an added file, and caches it. Existence is not checked here; the
		// RRBasedCitationFile constructor handles that.
		CitationFileInterface cfi;
		synchronized (getLock()){
			verifyWriteMemberPermission();
			cfi = new RRBasedCitationFile(this, name, true);
			getRepos().updateCaches(cfi.getCitationUrl(), true, RepositoryChangeData.C_ADD);
			getEntryCache().setEntry(cfi.getCitationUrl(), cfi);
		}
		return cfi;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#createFile(java.lang.String, boolean)
	 */
	public CitationFileInterface createFile(String name, boolean overwrite)
			throws CitationRepositoryException {
		
		// Cases: the file is missing, so it is created after a permission check; it exists and
		// overwrite is false, so ALREADY_EXISTS; it exists with overwrite and
		// DELETE_BEFORE_OVERWRITE, so it is deleted and recreated; it exists with overwrite only,
		// so the same object is returned. Nested getFile and createFile calls re-enter the same
		// monitor.
		CitationFileInterface file;
		synchronized (getLock()){
			CitationFileInterface target = null;

			// See whether the file being created already exists.
			CitationUrl cu = new CitationUrl(getCitationUrl(), name);
			ensure92Url(cu);
			file = getEntryCache().getFile(cu);
			if(file == null){
				// A CitationRepositoryException from getFile is treated as "file not present", so
				// file stays null.
				try{
					// not cached; look it up in the repository
					file = getFile(name);
				}catch (CitationRepositoryException e){}
			}

			// Permission is checked here only for a new file. The reuse path returns the existing
			// object without this check.
			if(file == null){
				// new file, verify write permission
				verifyWriteMemberPermission();
			}

			if (file != null) {
				if (overwrite){
					if (DELETE_BEFORE_OVERWRITE) {
						getLog().log(Log.INFO, "File overwrite, first deleting: ", file);
						file.delete();
						file = null;
					} else {
						getLog().log(Log.INFO, "Create w/ Overwrite finds existing entry... reusing it");
						target = file;
						file = null;
					}
				} else {
					throw new CitationRepositoryException(
								CitationRepositoryException.ALREADY_EXISTS,
								getL10N().processFormat("wrs.model.repository.adapter.refuseOverwrite.fmt.txt", file));
				}
			}

			if (null == file) {
				if (target == null) {
					// The one-argument createFile checks member permission again and registers the
					// file with the repository caches.
					file = createFile(name);
				}else{
					file = target;
				}
			}
			// Caches the result under the key built above on every path.
			getEntryCache().setEntry(cu, file);
		}
		return file;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#getFile(java.lang.String)
	 */
	public CitationFileInterface getFile(String name)
			throws CitationRepositoryException {
		CitationFileInterface file;
		synchronized (getLock()){
			CitationUrl url = new CitationUrl(getCitationUrl(), name);
			ensure92Url(url);
			// Hit or miss, the result is cached under the ensure92Url form of the child URL;
			// getEntry stores its results under a key built the same way.
			file = getEntryCache().getFile(url);
			if (file == null) {
				file = new RRBasedCitationFile(this, name, false);	//will throw if file !exists.
				getEntryCache().setEntry(url, file);
			}
		}
		return file;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#getFiles()
	 */
	public CitationFileInterface[] getFiles()
			throws CitationRepositoryException {
		CitationFileInterface files[];
		synchronized (getLock()){
			try {
				// Returns ascending real file entries through listFiles; keys are not marked as
				// folders, unlike the directory paths.
				List entries = getRealEntries(RETURN_FILES);
				EntryCache cache = getEntryCache();
				files = new CitationFileInterface[entries.size()];
				int i = 0;
				Iterator iter = entries.iterator();
				while (iter.hasNext()) {
					CitationFileInterface file;
					EntryInterface f = (EntryInterface) iter.next();
					CitationUrl url = new CitationUrl(f
							.getLocationUrl());
					ensure92Url(url);
					file = cache.getFile(url);
					if (file == null) {
						file = new RRBasedCitationFile(this, f);
						cache.setEntry(url, file);
					}
					files[i++] = file;
				}

			} catch (Exception e) {
				throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e, getL10N().
					processFormat("wrs.model.repository.adapter.cannotListFiles.fmt.txt", this));
	
			}
		}
		return files;
		
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#getFiles(java.lang.Object, boolean)
	 */
	public CitationFileInterface[] getFiles(Object type, boolean match)
			throws CitationRepositoryException {
		CitationFileInterface files[];
		synchronized (getLock()){
			// Lists all files, then keeps those whose report type equals type. When match is true
			// it also keeps files with an empty type. Example: types "X", "" and "Y" with type "X"
			// and match true keep the first two; with match false, only the first.
			CitationFileInterface[] temp = getFiles();
			List faves = new ArrayList(temp.length);
			for (int i = 0; i < temp.length; i++) {
				String reportType = temp[i].getReportDescription().getType();
				if (reportType.equals(type)
						|| (match && reportType.equals("")))
					faves.add(temp[i]);
			}
			files = (CitationFileInterface[]) faves
					.toArray(new CitationFileInterface[faves.size()]);
					
		}
		return files;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#getEntry(java.lang.String)
	 */
	public CitationEntryInterface getEntry(String name)
			throws CitationRepositoryException {
		CitationEntryInterface cei;
		synchronized (getLock()){
			try {
				CitationUrl url = new CitationUrl(getCitationUrl(), name);
				ensure92Url(url);
				// Looks up the cache by name alone; on a miss it asks the real directory and picks
				// a directory or file wrapper based on the entry's kind.
				cei = getEntryCache().getEntry(url);
				if (cei == null) {
					EntryInterface ei = getRealDirectory().getEntry(name);
					if(ei.isDirectory()){
						cei = new RRBasedCitationDirectory(this, ei);
					}else{
						cei = new RRBasedCitationFile(this, ei);
					}
					getEntryCache().setEntry(url, cei);
				}
			} catch (Exception e) {
				throw new CitationRepositoryException(
					CitationRepositoryException.NOT_FOUND, e, getL10N().
					processFormat("wrs.model.repository.adapter.cannotFind.fmt.txt", name));
	
			}
		}
		return cei;
	}
	
	/**
	 * Guards changes to this folder itself (see setDescription) and relies on canWrite. The
	 * message depends on whether the session's capabilities allow saving at all.
	 */
	@Override
	void verifyWritePermission() throws CitationRepositoryException{
		if(!canWrite()){
			if (!getSessionManager().getCapabilities().isSaveAllowed()){
				throw new CitationRepositoryException(
						CitationRepositoryException.NO_PERMISSION_DIR,
						getL10N().processFormat(
								"wrs.model.repository.adapter.excNoPermissionDirCapability.fmt.txt", getUrl()));
			} else {
				throw new CitationRepositoryException(
						CitationRepositoryException.NO_PERMISSION_DIR,
						getL10N().processFormat(
								"wrs.model.repository.adapter.excNoPermissionDir.fmt.txt", getUrl()));
			}
		}
	}
	
	/**
	 * Same message choice as verifyWritePermission, but it guards adding members and relies on
	 * canModifyFolderContents.
	 */
	void verifyWriteMemberPermission() throws CitationRepositoryException{
		if(!canModifyFolderContents()){
			if (!getSessionManager().getCapabilities().isSaveAllowed()){
				throw new CitationRepositoryException(
						CitationRepositoryException.NO_PERMISSION_DIR,
						getL10N().processFormat(
								"wrs.model.repository.adapter.excNoPermissionDirCapability.fmt.txt", getUrl()));
			} else {
				throw new CitationRepositoryException(
						CitationRepositoryException.NO_PERMISSION_DIR,
						getL10N().processFormat(
								"wrs.model.repository.adapter.excNoPermissionDir.fmt.txt", getUrl()));
			}
		}
	}

    /**
     * Null means not yet computed. Once set it stays for the life of this wrapper, and nothing in
     * this class clears it.
     */
    private Boolean _canModifyFolderContents;
    
	private Boolean getCachedModifyFolderContents(){
		return _canModifyFolderContents;
	}
	
	private void setCachedModifyFolderContents(boolean state){
		_canModifyFolderContents = state? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Skips the metadata query and answers false when the session cannot save. Any exception also
	 * gives false, and that false is cached as well, so later calls repeat it without retrying.
	 */
	public boolean canModifyFolderContents() throws CitationRepositoryException	{
		
		// The authorization name passed to the folder's metadata isAuthorized call.
		final String IS_AUTHORIZED = "WriteMemberMetadata";
		if(getCachedModifyFolderContents() != null)
			return getCachedModifyFolderContents().booleanValue();
		boolean allowed = false;
		synchronized(getLock()){
			try {
				if (getSessionManager().getCapabilities().isSaveAllowed()) {
					allowed = getMetadataObject().isAuthorized(IS_AUTHORIZED);
				}
			} catch (Exception e) {
				getLog().log(Log.WARN, "canWrite->false due to exception: ",e);		
			}
			setCachedModifyFolderContents(allowed);
		}
		return allowed;
	}
	
    void verifyRenameMoveFolderStructurallyAllowed() throws CitationRepositoryException{
		CitationUrl cu = getCitationUrl();
		// Folders whose URL has two or fewer components cannot be deleted here. Example: a URL
		// with 2 components is refused; one with 3 passes.
		if(cu.getComponents().length <= 2){
			String s = getL10N().processFormat(
					"wrs.model.repository.adapter.excTopLevelFolderChangeNotAllowed.fmt.txt",cu);
			CitationRepositoryException cre = new CitationRepositoryException(
					CitationRepositoryException.NO_PERMISSION_DIR,
					s);
			getLog().log(Log.WARN, cre);
			throw cre;
		}
	}
    
	@Override
	public void delete() throws CitationRepositoryException 
	{
		// A null filter makes delete(filter) use WRS_DELETE_FILTER.
		delete(null);
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface#delete()
	 */
	public void delete(RepositoryMetadataFilter filter)  throws CitationRepositoryException {
		// The action log entry is written before the checks below, so a refused delete is still
		// recorded.
		KeyUserActionLog.instance().logReportOperation(getSessionManager(), getCitationUrl(), 5);
				
		// The structural, batch-save and open-report checks all run before the lock, and any one
		// of them aborts the delete before the repository is touched.
		verifyRenameMoveFolderStructurallyAllowed();
		getCreateDeleteLog().log(Log.INFO, "DELETE: ", getUrl());

		// Ensure this directory is safe to delete:
		Util.verifyNoBatchSaveConflicts(getCitationUrl());
		Util.checkForOpenReport(getCitationUrl());
		
		synchronized (getLock()){
			if(filter == null) filter = WRS_DELETE_FILTER;
			
			try {
				((DirectoryInterface)getRealEntry()).delete(filter);
				// A full delete is reported as C_DELETE. A RepositoryDeleteException is reported
				// as C_PARTIAL_DELETE, logged with its failures, and rethrown as
				// FOLDER_DELETE_FAIL.
				getRepos().updateCaches(getCitationUrl(), isFile(), RepositoryChangeData.C_DELETE);
			} catch (RepositoryDeleteException e) {
				getRepos().updateCaches(getCitationUrl(), isFile(), RepositoryChangeData.C_PARTIAL_DELETE);

				getLog().log(Log.WARN, getL10N().processFormat(
								"wrs.model.repository.adapter.partialdelete.fmt.txt", getUrl(), e, e.getFailures()));
				throw new CitationRepositoryException(
								CitationRepositoryException.FOLDER_DELETE_FAIL, e,
								getL10N().processFormat(
								"wrs.model.repository.adapter.deleteFailed.fmt.txt", this));
			} catch (Exception e) {
				throw new CitationRepositoryException(
								CitationRepositoryException.OPERATION_FAILED, e,
								getL10N().processFormat(
								"wrs.model.repository.adapter.deleteFailed.fmt.txt", this));
			}finally {
				// The entry cache is cleared whether the delete succeeds, fails partly or fails
				// outright.
				getEntryCache().clear();
			}
		}
	}
		
	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface#entryExistsIngoreCase(java.lang.String)
	 */
	public boolean entryExistsIngoreCase(String fileName) throws CitationRepositoryException {
		boolean exists = false;
		
		// With the cache turned off, the real directory is listed with an EQUALS name filter. A
		// null impl or any exception gives false.
		if (!USE_ENTRY_NAMES_LC_CACHE) {
			try {
				Object impl = getImpl();
				if (null != impl) {
					exists = 0 < ((DirectoryInterface) impl)
							.list(new RepositoryNameFilterIgnoreCase(fileName,
									RepositoryNameFilterIgnoreCase.EQUALS)).length;
				}
			} catch (Exception e) {
			}
		}
		else
			exists = getEntryNamesLCCache().entryExistsIgnoreCase(fileName);

		return exists;
	}
	
	/*
	 *  Remove entryNames cache object.  Next entryExisiteIngoreCase() call will
	 *  create a new one
	 */
	void flushEntryNamesLCCache(){
		// Only drops the reference; a caller holding the old object keeps using it.
		__entryNamesLCCache = null;
	}
	
	private volatile EntryNamesCache __entryNamesLCCache;
	
	private EntryNamesCache getEntryNamesLCCache(){
		// Reads the volatile field once, so a concurrent flush cannot null it between checks. A
		// stale or missing cache is rebuilt without the lock, so concurrent callers may each build
		// one and the last assignment wins.
		EntryNamesCache cache = __entryNamesLCCache;
		if (cache != null)
			if(cache.isStale())
				cache = null;
		if (cache == null) {
			cache = new EntryNamesCache();
			try {
				cache.LoadCache();
			} catch (Exception e) {
				// A load failure is only logged, and the partly filled or empty set is still
				// installed. Lookups may then return false until it expires.
				getLog().log(Log.WARN, e);
			}
			__entryNamesLCCache = cache;
		}
		return cache;
	}

	/*
	 *  Inner class to hold cached Entry names.  This purpose of this
	 *  object is for speed.
	 */
	private class EntryNamesCache {
		/**
		 * Set to the creation time plus 30000 ms, so the names are trusted for 30 seconds.
		 */
		private long _expireTime;
		/**
		 * Holds lower-cased names; lookups lower-case the query too, so "Report" and "REPORT" both
		 * match "report".
		 */
		Set _entryNamesLC = new HashSet();

		EntryNamesCache() {
		    _expireTime = System.currentTimeMillis() + 30000L;
		}

		boolean entryExistsIgnoreCase(String name) {
			return _entryNamesLC.contains(name.toLowerCase());
		}

		boolean isStale() {
			return System.currentTimeMillis() > _expireTime;
		}

		void LoadCache() throws CitationRepositoryException, RepositoryException, SecurityException {
			// Names come from ChooseReportHelper's file description data for this directory, not
			// from a direct directory listing.
			FileDescriptionInterface[] fdis = new ChooseReportHelper().getAvailableFileDescriptionData(RRBasedCitationDirectory.this);
			for (int i = 0; i < fdis.length; i++)
				_entryNamesLC.add(fdis[i].getName().toLowerCase());
		}
	}
	
	public String getDescription(){
		String desc;
		try {
			// Any failure reading the attribute is logged and treated as an empty description. The
			// value is passed through CommonUtils.nonNull before it is returned.
			desc = (String) getImpl().getAttribute(EntryAttributes.DESCRIPTION);
		} catch (Exception e) {
			getLog().log(Log.WARN, e);
			desc = "";
		}
		return CommonUtils.nonNull(desc);
	}
	
	public void setDescription(String desc)  throws CitationRepositoryException {
		try {
			synchronized(getLock()){
				// Uses the folder-level write check, not the member check, because the folder's
				// own attribute changes.
				verifyWritePermission();
				getImpl().setAttribute(EntryAttributes.DESCRIPTION, CommonUtils.nonNull(desc));
				getRepos().updateCaches(getCitationUrl(), isFile(), RepositoryChangeData.C_CHANGE);
			}
		} catch(CitationRepositoryException e){
			throw e;
		}catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "setDescription");
		}
	}
	
	/**
	 * Compares lower-cased names. STARTSWITH and ENDSWITH test whether the stored name starts or
	 * ends with the entry's name: stored "report1" accepts an entry named "rep" under STARTSWITH.
	 * An unknown mode accepts nothing.
	 */
	class RepositoryNameFilterIgnoreCase implements RepositoryFilter{
		static final int STARTSWITH = 0;
		static final int ENDSWITH = 1;
		static final int EQUALS = 2;
		protected final String _name;
		protected final int _mode;
		RepositoryNameFilterIgnoreCase(String name, int mode){
			_name = name.toLowerCase();
			_mode = mode;
		}

		public boolean accept(EntryInterface ei) {
			boolean b = false;
			switch (_mode){
			case STARTSWITH:
				b = _name.startsWith(ei.getName().toLowerCase());
				break;
			case ENDSWITH:
				b = _name.endsWith(ei.getName().toLowerCase());
				break;
			case EQUALS:
				b = _name.equalsIgnoreCase(ei.getName());
				break;
			}
			return b;
		}
	}


	/**
	 * A cast failure or other non-citation exception is wrapped as OPERATION_FAILED with an empty
	 * message.
	 */
	public FolderInterface getInfoServiceFolder() throws CitationRepositoryException {
		try {
			return (FolderInterface)getMetadataObject();
		} catch(CitationRepositoryException e){
			throw e;
		}catch(Exception e){
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
		}
	}

	/**
	 * Shared, stateless default for delete(filter) when the caller passes null.
	 */
	private static final RepositoryMetadataFilter WRS_DELETE_FILTER = new WRSRepositoryMetadataFilter();
	/**
	 * Delete filter accepting folders and file-role transformations.
	 */
	private static class WRSRepositoryMetadataFilter implements RepositoryMetadataFilter{
		/**
		 * Accepts Tree entities, accepts Transformation entities only when their role passes
		 * isOkToDeleteTransformRole, and rejects everything else. Errors are logged through the
		 * session-less logger and count as a rejection.
		 */
		public boolean accept(MetadataInterface mi) {
			boolean accept;
			try {
				Object o = mi.getRepositoryEntity();
				if(o instanceof Tree){
					accept = true;
				}
				else if (o instanceof Transformation){
					String role = ((Transformation)o).getTransformRole();
					accept = isOkToDeleteTransformRole(role);
				}
				else {
					accept = false;
				}
			} catch (Exception e1) {
				SessionScopeManager.getLogWOSession(RRBasedCitationDirectory.class).log(Log.WARN,
						L10N.getL10N((Locale)null).processFormat(
								"wrs.model.repository.adapter.excIgnoringUnexpectedDeleteFilter.fmt.txt", e1));
				accept = false;
			}
		return accept;
		}
		protected boolean isOkToDeleteTransformRole(String role){
			// Only the file role may be deleted; every other transformation role is kept.
			if(role.equals(EntryAttributes.FILE_ROLE))return true;
			return false;
		}
		/**
		 * Accepts every entry, so the decision comes only from the metadata overload above.
		 */
		public boolean accept(EntryInterface ei) {return true;}
	}

}
