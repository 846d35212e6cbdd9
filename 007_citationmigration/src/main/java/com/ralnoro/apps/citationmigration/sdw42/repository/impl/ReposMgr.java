package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.information.publicobject.SecurityProcessorInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Primary client interface for the SDW common utils package.
 */
public class ReposMgr
{
	public static final String PERMISSION_NEEDED_KEYWORD = "wrs.permissions.needed";
	
	/**
	 * Shared by every instance. moveFolders reads it once per call, and only
	 * unitTest_forceMoveViaExportImport changes it.
	 */
	private static boolean _forceMoveViaExportImport = false;
	
	/**
	 * Use the <code>getAdmin</code> method to perform actions which
	 * require admin rights outside of this <code>ReposMgr</code> class.
	 * Use the <code>getReposLock</code> method to get a lock object
	 * used by this class when performing threadsafe activity against
	 * repositories.
	 */
	private UserContextInterface _admin;
	
	private ServerInterface _serverInterface;
	
	private RepositoryFactory _reportRepositoryFactory;
	
	/**
	 * The repository info for the foundation repository or null.
	 * The foundation repository name is needed to hit the publicly
	 * documented but really undocumented <code>getReportRepository</code>
	 * call in the <code>RepositoryFactory</code> class.
	 */
	private RepositoryInfo __foundationReposInfo;
	
	/**
	 * Set lazily by getReposLock. It holds either a report Repository or the admin context, and
	 * once set it is never recomputed.
	 */
	private Object _reposLock;
	
	public static final boolean DELETE_ORIG = true;
	public static final boolean ADD_SECURITY_REVIEW_FLAG = true;
	
	private static final String TYPE_FOUNDATION = "FOUNDATION";
	
	/**
	 * Constructor requiring the <code>UserContext</code> for an administrator.
	 * @param admin <code>UserContext</code> for an administrator.
	 * @throws SDWException if an error occurs initializing this repos manager.
	 */
	ReposMgr(UserContextInterface admin) throws SDWException
	{
		_admin = admin;
		init();
	}
	
	/**
	 * Any failure reaching the session context or auth server becomes an SDWException, so a
	 * constructed instance always has both the factory and the server interface.
	 */
	private void init() throws SDWException
	{
		try
		{
			_reportRepositoryFactory = new RepositoryFactory(_admin.getSessionContext());
			_serverInterface = _admin.getAuthServer();
		}
		catch(Exception e)
		{
			throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "report repository initial contact", e);
		}
	}
	
	/**
	 * Indicates if this <code>ReposMgr</code> instance has the capability
	 * to perform repository mutation operations.  The default is <code>true</code>.
	 * @return <code>true</code> if this <code>ReposMgr</code> instance mutates report repositories,
	 *         <code>false</code> otherwise.
	 */
	public boolean isMutating()
    {
		return true;
    }
	
	public UserContextInterface getAdmin()
	{
		return _admin;
	}
	
	/**
	 * Releases any objects held by this repos mgr.
	 * @param logAdminOut true if the admin user context should be logged out, false to preserve the admin user context.
	 */
	public void terminate(boolean logAdminOut)
	{
		// The finally block clears _admin even when logout is not requested or destroy fails.
		// After terminate, getAdmin returns null and every method that uses _admin fails.
		try
		{
			if(logAdminOut)
			{
				try
				{
					_admin.destroy();
				}
				catch(RemoteException e)
				{
					e.printStackTrace(System.out);
				}
			}
		}
		finally
		{
			_admin = null;
		}
	}
	
	/**
	 * The foundation repository name isn't even avaialble from the published report repository classes.
	 * @return the foundation repository name.
	 * @throws SDWException if the foundation repository cannot be found.
	 */
	public String getFoundationReposName() throws SDWException
	{
		String rval = getFoundationRepositoryInfo().getName();
		return rval;
	}
	
	/**
	 * Gets a folder by url, creating the specified folder in the repository if specified to do so.
	 * @param url folder url.
	 * @param create true to force creation of the folder in the repository if it does not exist.
	 * @return folder.
	 * @throws SDWException if an error occurs retrieving the folder, including when create is false
	 *                      and the folder does not exist.
	 */
	public ReposDir getFolder(String url, boolean create) throws SDWException
	{
		PathUrl pathUrl = new PathUrl(url);
		try
		{
			// The string form is converted here and again inside getFolder(PathUrl). Conversion
			// failures here are reported separately from lookup failures.
			pathUrl = PathUrl.newPathUrlFromExistingUrl(_serverInterface, pathUrl);
		}
		catch(Exception e)
		{
			throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "pathurl converstion", e);
		}
		ReposDir rval = getFolder(pathUrl, create);
		return rval;
	}
	
	/**
	 * Gets a folder by <code>PathUrl</code>, creating the specified folder in the repository if specified to do so.
	 * @param pathUrl folder <code>PathUrl</code>.
	 * @param create true to force creation of the folder in the repository if it does not exist.
	 * @return folder.
	 * @throws SDWException if an error occurs retrieving the folder, including when create is false
	 *                      and the folder does not exist.
	 */
	public ReposDir getFolder(PathUrl pathUrl, boolean create) throws SDWException
	{
		try
		{
			// An untyped PathUrl is marked as a Folder before conversion. Callers' PathUrl objects
			// are therefore modified when they have no type.
			if(SDWCommonUtils.isEmpty(pathUrl.getType()))
			{
				pathUrl.setType("Folder");  // give the PathUrl a type so conversion has meaning to read-only original
			}
			pathUrl = PathUrl.newPathUrlFromExistingUrl(_serverInterface, pathUrl);
			Repository reportRepository = _reportRepositoryFactory.getReportRepository(pathUrl);
			DirectoryInterface dir;
			try
			{
				dir = reportRepository.getDirectory(pathUrl);
			}
			catch(RepositoryNotFoundException e)
			{
				if(!create)
				{
					throw e;
				}
				dir = reportRepository.ensurePath(pathUrl);
			}
			ReposDir rval = new ReposDir(dir);
			return rval;
		}
		catch (Exception e)
		{
			// An SDWException is rethrown unchanged so it is not wrapped twice.
			if(e instanceof SDWException)
			{
				throw (SDWException) e;
			}
			e.printStackTrace(System.out);
			throw new SDWException(SDWException.REPOS_MISSING_ITEM, pathUrl.toString(), e);
		}
	}
	
	/**
	 * Obtain the user home, trying the alternate user stored in
	 * <code>optionaUserFQID</code> if <code>null</code> is returned
	 * for the specified user.
	 * @param userName username for the base user.
	 * @param optionalUserFQID fully qualified id for the alternate user.
	 * @return non-<code>null</code> user home directory.
	 * @throws SDWException if a non-<code>null</code> user home folder
	 *                      could not be found.
	 */
	public ReposDir getUserHome(String userName, String optionalUserFQID) throws SDWException
	{
		UserFolderType folderType = UserFolderType.MYFOLDER;
		return getUserHomeForType(userName, optionalUserFQID, folderType);
    }
	
	/**
	 * Errors from the first lookup are held back so the alternate FQID can still be tried. When
	 * both attempts fail, the first attempt's error is thrown.
	 */
	private ReposDir getUserHomeForType(String userName, String optionalUserFQID, final UserFolderType folderType) throws SDWException
    {
	    SDWException deferredException = null;
	    ReposDir rval = null;
		try
		{
			rval = getUserHome(userName, folderType);
		}
		catch(SDWException e)
		{
			deferredException = e;
		}
		catch(RuntimeException e)
		{
			deferredException = new SDWException(SDWException.REPOS_UNEXPECTED_ERROR, e.toString(), e);
		}
		if(rval == null)
		{
			try
			{
				String userName2 = lookupUserNameFromFQID(optionalUserFQID);
				// The alternate is skipped when it resolves to no name or to the same user name,
				// since that would only repeat the failed lookup.
				if(userName2 != null && !userName2.equals(userName))
				{
					rval = getUserHome(userName2, folderType);
					if(rval != null)
					{
						SDWLogger.log(SDWLogger.DEBUG, "found home folder for (" + userName + ") under (" + userName2 + ")");
					}
				}
			}
			catch(SDWException e)
			{
				if(deferredException == null)
				{
					deferredException = e;
				}
			}
			catch(RuntimeException e)
			{
				if(deferredException == null)
				{
					deferredException = new SDWException(SDWException.REPOS_UNEXPECTED_ERROR, e.toString(), e);
				}
			}
		}
		// The first attempt's error wins over the alternate's error because it was stored first. A
		// later error only fills an empty slot.
		if(rval == null && deferredException != null)
		{
			throw deferredException;
		}
	    return rval;
    }
	
	/**
	 * Looks up a username for the specified user FQID.  Any errors encountered during
	 * the lookup are swallowed.  The return value is <code>null</code> on error.
	 * @param optionalUserFQID FQID of a user.
	 * @return name of the user or <code>null</code>.
	 */
	private String lookupUserNameFromFQID(String optionalUserFQID)
    {
	    String rval = null;
	    try
	    {
			if(optionalUserFQID != null)
			{
				// The FQID is fetched as a Person object. A null FQID, a failed fetch or a wrong
				// object type all end up as a null result.
				String key = optionalUserFQID + "/Person";
				PersonInterface targetUser = (PersonInterface) _admin.getAuthServer().fetch(key);
				rval = targetUser.getName();
			}
        }
        catch(Exception e)
        {
        	// Swallow, this is a secondary optional attempt
        }
	    return rval;
    }
	
	/**
	 * getFolder is called with create false, so a home folder that exists in metadata but not in
	 * the repository raises an SDWException and is never created.
	 */
	private ReposDir getUserHome(String userName, final UserFolderType folderType) throws SDWException
    {
		PathUrl url;
	    try
        {
			FolderInterface userHome = _serverInterface.getHomeFolder(userName, folderType, null);
	        url = userHome.getPathUrl();
        }
        catch(Exception e)
        {
        	throw new SDWException(SDWException.REPOS_MISSING_SOURCE_HOME_FOLDER, "User home folder(" + userName + ")", e);
        }
		ReposDir rval = getFolder(url, false);
	    return rval;
    }
	
	/**
	 * Obtain the user application data home, trying the alternate user stored in
	 * <code>optionaUserFQID</code> if <code>null</code> is returned
	 * for the specified user.
	 * @param userName username for the base user.
	 * @param optionalUserFQID fully qualified id for the alternate user.
	 * @return non-<code>null</code> user application data home directory.
	 * @throws SDWException if a non-<code>null</code> user application data home folder
	 *                      could not be found.
	 */
	public ReposDir getUserApplicationHome(String userName, String optionalUserFQID) throws SDWException
    {
		UserFolderType folderType = UserFolderType.APPFOLDER;
		return getUserHomeForType(userName, optionalUserFQID, folderType);
    }
	
	/**
	 * Moves the specified source folders and any extra top-level files into the specified
	 * destination folder.  Uses the SAS InfoService Java API when the source and destination
	 * are in the same repository, otherwise the move goes via the export import framework.
	 * @param srcDirs source folders to move.
	 * @param srcDir folder holding the extra top-level files.
	 * @param extraFilesToMove (optional) top-level files to move along with the folders.
	 * @param dest folder to move the sources into.
	 * @throws SDWException if an error occurs moving the folders.
	 */
	public void moveFolders(ReposDir[] srcDirs, ReposDir srcDir, PathUrl[] extraFilesToMove, ReposDir dest) throws SDWException
	{
		SDWLogger.log(SDWLogger.DEBUG, "Move to (" + dest + ")");
		try
		{
			// The static flag is copied once so a concurrent change cannot switch strategies
			// partway through this move.
			boolean forceMoveViaExportImport = _forceMoveViaExportImport;
			FolderInterface[] infoServiceFolderSrcs = new FolderInterface[srcDirs.length];
			String sourceReposName = null;
			for(int i = 0; i < srcDirs.length; i++)
			{
				infoServiceFolderSrcs[i] = (FolderInterface) srcDirs[i].getImpl().getMetadataObject();
				
				// Calculate if the source set of folders all have the same repository name
				String reposName = infoServiceFolderSrcs[i].getRepositoryName();
				// The first source's repository name is kept. Any different name replaces it with
				// the marker "not same", which will not match the destination's repository name,
				// so mixed sources take the export/import path. For example, sources in
				// repositories A, A, B leave "not same".
				if(sourceReposName == null)
				{
					sourceReposName = reposName;
				}
				else if(!sourceReposName.equals(reposName))
				{
					sourceReposName = "not same";
				}
			}
			// With no source folders, only top-level extras, the repository of the folder holding
			// those extras decides.
			if(sourceReposName == null)
			{
				sourceReposName = srcDir.getInfoServiceImpl().getRepositoryName(); // handle the case with no folders, just top-level extras
			}
			FolderInterface infoServiceFolderDest = (FolderInterface) dest.getImpl().getMetadataObject();
			boolean sameRepos;
			try
            {
	            String destReposName = infoServiceFolderDest.getRepositoryName();
	            sameRepos = destReposName.equals(sourceReposName);
            }
            catch(RuntimeException e)
            {
            	// An unreadable destination repository name falls back to the in-repository move.
            	sameRepos = true;  // assume the same repository when the name cannot be read
            	e.printStackTrace(System.out);
            }
			try
			{
				if(sameRepos && !forceMoveViaExportImport)
				{
					intraRepositoryMoveUsingInfoService(infoServiceFolderSrcs, srcDir, extraFilesToMove, infoServiceFolderDest);
				}
				else
				{
					ExportImportFrameworkHelper.interRepositoryMoveUsingExportImport(_admin, srcDirs, infoServiceFolderSrcs, srcDir, extraFilesToMove, infoServiceFolderDest);
				}
			}
			finally
			{
				// The destination is updated whether the move succeeds or throws.
				infoServiceFolderDest.update();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
			throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "folder move", e);
		}
    }
	
	/**
	 * Performs a simple InfoService object move, which is restricted to intra-repository interactions.
	 * @param infoServiceFolderSrcs InfoService source folders for the move.
	 * @param srcDir wrapped ReposDir for source folders -- used to obtain a wrapped InfoService folder
	 *               in case extraFilesToMove is specified.
	 * @param extraFilesToMove (optional) top-level files to move along with the specified folders.
	 * @param infoServiceFolderDest InfoService destination folder for the move.
	 * @throws ServiceException on InfoService usage error.
	 * @throws RemoteException on InfoService net client error.
	 */
	private void intraRepositoryMoveUsingInfoService(FolderInterface[] infoServiceFolderSrcs, ReposDir srcDir, PathUrl[] extraFilesToMove, FolderInterface infoServiceFolderDest) throws ServiceException, RemoteException
    {
		// The destination may be replaced here by a new 'migrated' subfolder when names collide.
		infoServiceFolderDest = determineDestAvoidingCollisions(infoServiceFolderSrcs, extraFilesToMove, infoServiceFolderDest);
		
		for(FolderInterface infoServiceFolderSrc : infoServiceFolderSrcs)
		{
			// Each folder is moved and saved before the next one. A failure part-way leaves the
			// earlier folders already moved.
			infoServiceFolderSrc.moveTo(infoServiceFolderDest);
			infoServiceFolderSrc.update();
		}
		if(SDWCommonUtils.isNotEmpty(extraFilesToMove))
		{
			FolderInterface srcFolder = srcDir.getInfoServiceImpl();
			for(PathUrl extraFile : extraFilesToMove)
			{
				// A failing extra file is logged as an error and skipped, so the run reports it. The
				// folders moved above stay moved, and the caller still records them.
				try
				{
					SDWLogger.log(SDWLogger.DEBUG, "found top-level file to move (" + extraFile + ")");
					MetadataInterface extraFileObj = srcFolder.getItem(extraFile.getName());
					extraFileObj.moveTo(infoServiceFolderDest);
					extraFileObj.update();
				}
				catch(Throwable t)
				{
					SDWLogger.log(SDWLogger.ERROR, "top-level file not moved (" + extraFile + ")", t);
				}
			}
		}
    }
	
	/**
	 * Determines if any duplicates have been encountered, and if so creates a specially named
	 * 'migrated' (or 'migrated_N') sub-folder of the destination to migrate the content into.
	 * The first such name not already present in the destination is used; if none of the
	 * candidates is free, the destination is left unchanged.
	 * @param infoServiceFolderSrcs InfoService source folders -- hand checks names of source folders to
	 *                              determine if they already exist in the target directory.
	 * @param extraFilesToMove list of files to move -- hand checks file names of source files to determine
	 *                         if there is a duplicate file in the target directory.
	 * @param infoServiceFolderDest current InfoService destination folder for the move.
	 * @return a different InfoService destination folder decided upon via inspection of hand-checked name
	 *         collisions or the same InfoService destination folder passed into this method when no
	 *         name collisions are detected.
	 * @throws ServiceException on InfoService usage error.
	 * @throws RemoteException on InfoService net client error.
	 */
	private FolderInterface determineDestAvoidingCollisions(FolderInterface[] infoServiceFolderSrcs, PathUrl[] extraFilesToMove, FolderInterface infoServiceFolderDest) throws ServiceException, RemoteException
    {
		// Names are compared lowercased, so "Reports" in the destination collides with a source
		// named "reports".
		FolderInterface rval = infoServiceFolderDest;  // default prior to collision detection
		
		List<MetadataInterface> contents = infoServiceFolderDest.getChildren();
		Set<String> contentsNames = new HashSet();
		if(contents != null && contents.size() > 0)
		{
			for(MetadataInterface folderObj : contents)
			{
				contentsNames.add(folderObj.getName().toLowerCase());
			}
		}
		boolean collision = false;
		if(infoServiceFolderSrcs != null)
		{
			for(FolderInterface infoServiceFolderSrc : infoServiceFolderSrcs)
			{
				if(contentsNames.contains(infoServiceFolderSrc.getName().toLowerCase()))
				{
					collision = true;
					break;
				}
			}
		}
		if(!collision && extraFilesToMove != null)
		{
			for(PathUrl anExtraFilesToMove : extraFilesToMove)
			{
				if(contentsNames.contains(anExtraFilesToMove.getName().toLowerCase()))
				{
					collision = true;
					break;
				}
			}
		}
		// Candidates are tried in the order migrated, migrated_1 … migrated_49, and the first free
		// one is created. When all 50 are taken, rval stays the original destination, so the
		// content is moved there despite the collision.
		if(collision)
		{
			final String base = "migrated";
			for(int loop = 0; loop < 50; loop++)
			{
				String name = loop == 0 ? base : base + "_" + loop;
				if(!contentsNames.contains(name.toLowerCase()))  // If a 'migrated' (for example) folder has already been created, skip to the next choice, else use the name.
				{
					rval = infoServiceFolderDest.makeSubfolder(name);
					rval.update();  // For immediate visibility in the UI
					StringBuilder msg = new StringBuilder();
					msg.append("Content has already been migrated to (").append(infoServiceFolderDest.getPathUrl()).append("),")
					   .append("\n   this new content will be migrated to (").append(rval.getPathUrl()).append(").");
					SDWLogger.log(SDWLogger.INFO, msg.toString());
					break;
				}
			}
		}
		return rval;
    }
	
	/**
	 * Copies all files of the source folder and, recursively, of its sub-folders into the destination.
	 * @param srcUrl source folder.
	 * @param destUrl destination folder, created if it does not exist.
	 * @param deleteOrig true to delete the original folders after the copy,
	 *                   false to preserve the original folders.
	 * @param addSecurityNeededFlag true to mark the top destination folder with the
	 *                              permissions-needed keyword.
	 * @return failures encountered, or <code>null</code> if there were none or the
	 *         source folder could not be obtained.
	 */
	public FailureHolder[] copyFilesRecursive(PathUrl srcUrl, PathUrl destUrl, boolean deleteOrig, boolean addSecurityNeededFlag)
	{
		// Failures are collected rather than thrown, so one bad file does not stop the rest of the
		// tree.
		List<FailureHolder> failures = new ArrayList(1);
		FailureHolder[] rval = null;
		try
		{
			ReposDir src;
			try
            {
	            // A missing source returns null, the same value as a fully successful copy.
	            // Callers cannot tell the two apart.
	            src = getFolder(srcUrl, false);
            }
            catch(SDWException e)
            {
            	return rval;
            }
			ReposDir dest = getFolder(destUrl, true);
			// Recursive calls pass false, so only the top destination folder gets the keyword.
			// Failure to set it is printed and does not stop the copy.
			if(addSecurityNeededFlag)
			{
				try
                {
	                FolderInterface infoServiceImpl = dest.getInfoServiceImpl();
					infoServiceImpl.addKeyword(PERMISSION_NEEDED_KEYWORD);
					infoServiceImpl.update();
                }
                catch(Exception e)
                {
                	e.printStackTrace(System.out);
                }
			}
			String[] fnames = src.listContents(false);
			// Each file failure is recorded as a warning, and copying continues with the next
			// file.
			for(String fname : fnames)
			{
				try
                {
					copyTo(src, fname, dest);
                }
	            catch(SDWException e)
	            {
	            	String fullSrc = src + "/" + fname;
	            	String desc = SDWL10N.processFormat("wrs.reposMgr.copyFailure.fmt.txt", fullSrc, dest, e.getMessage());
					failures.add(new FailureHolder(FailureHolder.SEV_WARN, e, desc, fullSrc, dest.toString()));
	            }
			}
			ReposDir[] srcSubDirs = src.listDirs();
			for(ReposDir srcSubDir : srcSubDirs)
			{
				String subdirName = srcSubDir.getName();
				PathUrl newSrc = SDWCommonUtils.calcSubFolder(srcUrl, subdirName);
				PathUrl newDest = SDWCommonUtils.calcSubFolder(destUrl, subdirName);
				// With deleteOrig, each sub-folder is deleted inside its own recursive call before
				// its parent's delete runs below.
				FailureHolder[] subFailures = copyFilesRecursive(newSrc, newDest, deleteOrig, false);
				if(subFailures != null && subFailures.length > 0)
				{
					failures.addAll(Arrays.asList(subFailures));
				}
			}
			// Deletion happens after every file and sub-folder has been processed, and only when
			// no failures were recorded for them.
			if(deleteOrig && failures.isEmpty())
			{
				delete(src);
			}
		}
		catch (SDWException e)
		{
        	String msg = SDWL10N.processFormat("wrs.reposMgr.unexpectedCopyFailure.fmt.txt", e);
			failures.add(new FailureHolder(FailureHolder.SEV_WARN, e, msg, srcUrl.toString(), destUrl.toString()));
		}
		catch(RuntimeException e)
		{
        	String msg = SDWL10N.processFormat("wrs.reposMgr.unexpectedCopyFailure.fmt.txt", e);
			failures.add(new FailureHolder(FailureHolder.SEV_WARN, e, msg, srcUrl.toString(), destUrl.toString()));
		}
		if(!failures.isEmpty())
		{
			rval = failures.toArray(new FailureHolder[failures.size()]);
		}
		return rval;
	}
	
	/**
	 * Copies a file using the entry's copyTo method; the stream copy branch is
	 * kept but disabled.
	 * @param srcDir source directory.
	 * @param srcFileName file to copy in the src directory.
	 * @param destDir destination directory.
	 * @throws SDWException on any error.
	 */
	private void copyTo(final ReposDir srcDir, String srcFileName, final ReposDir destDir) throws SDWException
    {
	    EntryInterface srcFileEntry = srcDir.getFile(srcFileName);
	    final DirectoryInterface destDirImpl = destDir.getImpl();
	    try
        {
				// The flag is a constant true, so only the entry's own copyTo runs.
				final boolean copyToWorks = true;
				if(copyToWorks)
				{
	        		srcFileEntry.copyTo(destDirImpl);
				}
				else
				{
			        EntryInterface destFileEntry = destDirImpl.createEntry(srcFileName);
			        InputStream in = srcFileEntry.getInputStream();
			        OutputStream out = destFileEntry.getOutputStream();
		            SDWCommonUtils.copyAndCloseOutput(in, out);
				}
        }
        catch(Exception e)
        {
	        throw new SDWException(SDWException.REPOS_UNEXPECTED_ERROR, "unexpected copy failure", e);
        }
    }
	
	/**
	 * Holds the severity, exception and description of a problem encountered
	 * during file migration such that the problem can be detected at exactly
	 * the same point it occurs and then later sent to the DI job monitor
	 * log file for appropriate severe / warn / info rendering.
	 */
	public static class FailureHolder
	{
		public static final int SEV_INFO = 0;
		public static final int SEV_WARN = 1;
		public static final int SEV_MAJOR_ERROR = 2;
		
		private int _severity;
		private Exception _exception;
		private String _i18nDescription;
		private String _src;
		private String _dest;
		
		FailureHolder(int severity, Exception e, String i18nDescription, String src, String dest)
        {
			_severity = severity;
			_exception = e;
			_i18nDescription = i18nDescription;
			_src = src;
			_dest = dest;
        }

		/**
		 * Gets the severity of the failure.
		 * @return values defined by this class of type SEV_XXX, e.g. SEV_INFO,
		 *         SEV_WARN, SEV_MAJOR_ERROR.  The severity value is used to
		 *         raise a message to the proper level in the job monitor log.
		 */
		public int getSeverity()
        {
        	return _severity;
        }

		/**
		 * Gets the exception for the failure.
		 * @return exception or <code>null</code> if no exception is detected.
		 */
		public Exception getException()
        {
        	return _exception;
        }

		/**
		 * Gets the i18n description of the failure.
		 * @return description of the failure, bundled as an MRD.
		 */
		public String getI18nDescription()
        {
        	return _i18nDescription;
        }

		/**
		 * Gets the source of the failure.
		 * @return source of failure or <code>null</code> if not applicable or available.
		 */
		public String getSrc()
        {
        	return _src;
        }

		/**
		 * Gets the destination of the failure.
		 * @return destination of failure or <code>null</code> if not applicable or available.
		 */
		public String getDest()
        {
        	return _dest;
        }
		
		public String toString()
		{
			StringBuilder buf = new StringBuilder(500);
			buf.append("FailureHolder: severity(").append(_severity);
			buf.append("), description(").append(_i18nDescription);
			buf.append("), exception(").append(_exception);
			buf.append(")");
			return buf.toString();
		}
	}
	
	/**
	 * Intended solely for unit tests.
	 * @param force true to force all moves to go via export / import, false to allow the
	 *              move to go via the InfoService API.
	 * @return previous force value.
	 */
	public static boolean unitTest_forceMoveViaExportImport(final boolean force)
	{
		boolean rval = _forceMoveViaExportImport;
		_forceMoveViaExportImport = force;
		return rval;
	}
	
	/**
	 * Renames an existing repository folder.
	 * @param src folder to be renamed.
	 * @param newName new folder name.
	 * @throws SDWException if an error occurs renaming the folder.
	 */
	public void renameFolder(ReposDir src, String newName) throws SDWException
	{
		try
        {
	        src.getImpl().renameTo(newName);
        }
        catch(RepositoryException e)
        {
	        throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "folder rename", e);
        }
	}
	
	/**
	 * Deletes an existing directory including any contents of the directory.
	 * @param src directory to be deleted.
	 * @throws SDWException if an error occurs deleting the directory.
	 */
	public void delete(ReposDir src) throws SDWException
	{
		try
        {
	        src.getImpl().delete();
        }
        catch(Exception e)
        {
	        throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "folder delete error", e);
        }
	}
	
	/**
	 * Returns false instead of throwing when exceptionOnError is false. The folder is saved after
	 * each identity, so permissions removed before an error stay removed.
	 */
	public boolean removeAllPermissions(ReposDir src, boolean exceptionOnError) throws SDWException
	{
		boolean rval;
		try
        {
			FolderInterface infoServiceImpl = src.getInfoServiceImpl();
			SecurityProcessorInterface securityProcessor = getSecurityProcessor(infoServiceImpl);
			List<IdentityInterface> allIdents = securityProcessor.getIdentities();
			for(IdentityInterface ident : allIdents)
			{
				List perms = securityProcessor.getPermissions(ident);
				List<IdentityInterface> oneIdent = new ArrayList(1);
				oneIdent.add(ident);
				securityProcessor.removePermissions(oneIdent, perms);
				infoServiceImpl.update();
			}
			infoServiceImpl.update();
	        rval = true;
        }
        catch(Exception e)
        {
	        rval = false;
	        if(exceptionOnError)
	        {
	        	throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "folder permissions error", e);
	        }
        }
		return rval;
	}
	
	/**
	 * The processor is requested using the interface's fully qualified name as the key.
	 */
	private SecurityProcessorInterface getSecurityProcessor(final FolderInterface folder) throws Exception
    {
		final String METASERVER_AUTHORIZATION = "com.ralnoro.services.information.publicobject.SecurityProcessorInterface";
		SecurityProcessorInterface rval = (SecurityProcessorInterface) folder.getProcessorInterface(METASERVER_AUTHORIZATION);
	    return rval;
    }
	
	/**
	 * Deletes an existing directory but only if the directory is "mostly" empty.
	 * @param src directory to be deleted.
	 * @return <code>true</code> if the directory was deleted, <code>false</code> otherwise.
	 * @throws SDWException if an error occurs deleting the directory.
	 * @see ReposDir#isMostlyEmpty()
	 */
	public boolean deleteIfMostlyEmpty(ReposDir src) throws SDWException
	{
		boolean rval = false;
		try
        {
	        if(src.isMostlyEmpty())
	        {
	            src.getImpl().delete();
	            rval = true;
	        }
        }
        catch(Exception e)
        {
	        throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "folder delete error", e);
        }
        return rval;
	}
  
  /**
   * Marks only the given folder as type "System" and saves it immediately.
   */
  public void setTreeTypeToSystem(ReposDir src) throws SDWException
  {
	  final DirectoryInterface rrImpl = src.getImpl();

	  try
      {
		 final FolderInterface infoServiceFolder = (FolderInterface) rrImpl.getMetadataObject();

         infoServiceFolder.setFolderType("System");
        
         infoServiceFolder.update();

      }
      catch(Exception e)
      {
    	  throw new SDWException(SDWException.REPOS_CLEANUP_FAILURE, "Failed to set the folder type to the hidden code 'System', folder: " + src, e);
      }
  
  }
	
	private RepositoryInfo getFoundationRepositoryInfo() throws SDWException
	{
		// The first repository of type FOUNDATION is cached. When none is found nothing is cached,
		// so every later call scans again and throws again.
		if(__foundationReposInfo == null)
		{
			RepositoryInfo[] repositories = getRepositoryInfo();
			for(RepositoryInfo repository : repositories)
			{
				String reposType = repository.getType();
				if(TYPE_FOUNDATION.equals(reposType))
				{
					__foundationReposInfo = repository;
					break;
				}
			}
			if(__foundationReposInfo == null)
			{
				throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "Cannot find Foundation repository");
			}
		}
		return __foundationReposInfo;
	}
	
	private RepositoryInfo[] getRepositoryInfo() throws SDWException
	{
		try
        {
	        // An empty repository list gives an empty array, which makes the foundation lookup
	        // throw.
	        List<RepositoryInfo> reposInfo = _serverInterface.getRepositoryInfo();
	        RepositoryInfo[] rval = new RepositoryInfo[reposInfo.size()];
	        rval = reposInfo.toArray(rval);
	        return rval;
        }
        catch (Exception e)
        {
        	throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "repository access failure", e);
        }
	}
	
	/**
	 * Conversion failures are rethrown as an unchecked IllegalStateException, unlike the
	 * SDWException used elsewhere in this class.
	 */
	public PathUrl convertOldPathUrlTo92(PathUrl possiblyOldUrl)
	{
		try
		{
			PathUrl rval = PathUrl.newPathUrlFromExistingUrl(_serverInterface, possiblyOldUrl);
			return rval;
		}
		catch(Exception e)
		{
			throw new IllegalStateException("Unexpected error converting URL", e);
		}
	}
	
	/**
	 * Obtains an object that can be locked against in order to protect against
	 * asynchronous access to the underlying admin user context.
	 * @param srcPathUrl (optional) PathUrl corresponding to the source repository
	 *                   the migration process will be running against.  If this
	 *                   parameter is specified, a value will be obtained for this
	 *                   source repository instead of the foundation repository.
	 *                   Pass in <code>null</code> to obtain the foundation
	 *                   repository lock.
	 * @return lock object.
	 * @throws SDWException if an error occurs obtaining the lock object.
	 */
	public synchronized Object getReposLock(PathUrl srcPathUrl) throws SDWException
    {
		// The lock is computed once per instance. srcPathUrl only matters on the first call, and
		// later calls return the cached lock whatever they pass.
		if(_reposLock == null)
		{
			try
            {
				// The foundation name is looked up first, so a missing foundation repository
				// throws even when srcPathUrl alone would resolve.
				String foundationReposName = getFoundationReposName();
				Repository foundationReportRepository = _reportRepositoryFactory.getReportRepository(srcPathUrl);
				if(foundationReportRepository == null)
				{
					foundationReportRepository = _reportRepositoryFactory.getReportRepository(foundationReposName);
					if(foundationReportRepository == null)
					{
						// The last attempt prefixes the name, for example "Foundation" becomes
						// "METASERVER.Foundation". If that also fails, the admin context serves as
						// the lock.
						foundationReposName = "METASERVER." + foundationReposName;
						foundationReportRepository = _reportRepositoryFactory.getReportRepository(foundationReposName);
					}
				}
	            if(foundationReportRepository != null)
	            {
	            	_reposLock = foundationReportRepository;
	            }
	            else
	            {
	            	_reposLock = _admin;
	            }
            }
			catch(SDWException e)
			{
				throw e;
			}
            catch(RepositoryException e)
            {
            	throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "foundation repository", e);
            }
		}
		return _reposLock;
    }
}
