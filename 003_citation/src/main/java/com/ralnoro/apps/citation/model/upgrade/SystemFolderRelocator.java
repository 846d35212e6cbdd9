/*
 * Moves or copies system subfolders from an older release's product folder into the current
 * release's common folder during an upgrade. doTheUpgrade logs on as the admin, works out the
 * source folder name and passes each direct subfolder to processFolders, which picks a strategy by
 * name. Two image folders are copied through the directory adapter along with their permissions.
 * Every other folder is moved through the metadata folder API, which either deletes or keeps items
 * whose names already exist at the target. The session in _ssm is shared by all helpers and is
 * logged off when doTheUpgrade ends, so the helpers only work inside that call.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.SecurityHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemFolderRelocator extends UpgraderBase
{
  /**
   * Result codes from doTheUpgrade; failures in this class are reported as WARN, so ERROR is never
   * returned here.
   */
  public static final int OK = 0;
  public static final int WARN = 1;
  public static final int ERROR = 2;
  
  /**
   * Decides what processMove does with a source item whose name already exists in the target
   * folder: delete removes the source item, while retain leaves it in the source folder.
   */
  private enum DuplicateHandling
  {
    delete, retain;
  }
  
  /**
   * Read once at class load and defaults to true; when false, doTheUpgrade stops before logging on
   * and returns WARN.
   */
  private static final boolean ALLOW_UPGRADE = PropertyHelper.getPropertyAsBool("wrs.upgrade.allowSystemFolderRelocation", true);
  
  private static final String[] MOVE_FOLDER_NAMES_RETAIN_DUPLICATES =
    new String[] { "Scheduling" };
  
  private static final String[] MOVE_FOLDER_NAMES_DELETE_DUPLICATES =
    new String[] { "ReportTemplates", "PublicUsersHistory" };
  
  /**
   * Folders whose contents are copied rather than moved; processFolders checks this set before
   * both move sets, so a name listed here takes precedence.
   */
  private static final String[] COPY_FOLDER_NAMES =
    new String[] { "BannerImages", "ConditionalHighlightingImages" };
  
  private Set<String> _expectedMoveFolderNamesRetainDuplicates;
  private Set<String> _expectedMoveFolderNamesDeleteDuplicates = new HashSet<String>();
  private Set<String> _expectedCopyFolderNames;
  
  private SessionScopeManager _ssm;
  private Log _log;

  /**
   * Turns the name arrays into sets so that processFolders can classify each subfolder with a
   * contains check.
   */
  public SystemFolderRelocator(String adminUid, String adminPw)
  {
    super(adminUid, adminPw);
    
    _expectedMoveFolderNamesDeleteDuplicates.addAll(Arrays.asList(MOVE_FOLDER_NAMES_DELETE_DUPLICATES));
    
    _expectedMoveFolderNamesRetainDuplicates = new HashSet<String>();
    _expectedMoveFolderNamesRetainDuplicates.addAll(Arrays.asList(MOVE_FOLDER_NAMES_RETAIN_DUPLICATES));
    
    _expectedCopyFolderNames = new HashSet<String>();
    _expectedCopyFolderNames.addAll(Arrays.asList(COPY_FOLDER_NAMES));
  }

  public int doTheUpgrade()
  {
    int result = OK;
    
    // A log without a session is used first so that the abort message can be written before any
    // logon; it is replaced by the session's log once logged on.
    _log = getLog();
    if (!ALLOW_UPGRADE) {
      _log.log(Log.ERROR, "SYSTEM FOLDER RELOCATION ABORTED - Property setting requests no changes.");
      return WARN;
    }
    try
    {
      // Passing false keeps write permission, which the moves and copies below require.
      _ssm = createSession(false);
      _log = _ssm.getLog(this);
      PathHelper pathHelper = _ssm.getPathHelper();
      
      CitationUrl folderUrl = pathHelper.getWRSProductDirForSWComponent();
      String summaryPath = folderUrl.getFileName();
      
      // Derive the 4.2 source folder name from the current product folder name
      String sourcePath = summaryPath.replace("Web Report Studio 4.3", "Web Report Studio 4.2");
      // When the 4.3 token is absent, replace returns an unchanged string, so the configured
      // product release is tried next; if that also changes nothing, the bare 4.2 folder name is
      // assumed.
      if (summaryPath.equals(sourcePath))
      {
        String upgradingFrom = PropertyHelper.getProperty("WRS.productRelease");
        sourcePath = summaryPath.replace("Web Report Studio " + upgradingFrom, "Web Report Studio 4.2");
        if (summaryPath.equals(sourcePath))
        {
          sourcePath = "Web Report Studio 4.2";
          _log.log(Log.INFO, "Assuming folder 'Web Report Studio 4.2' as source");
        }
      }
      
      boolean isTestMode = false;
      // The source is looked up as a sibling of the current product folder, under the same parent.
      CitationUrl strippedParentUrl = new CitationUrl(folderUrl.getParent(), sourcePath);
      CitationDirectoryInterface sourceDir = null;
      try
      {
        sourceDir =  AdapterFactory.getDirectory(strippedParentUrl, _ssm);
      }
      catch (CitationRepositoryException e)
      {
        // No source folder: not an error, there is nothing to process.
        L10N l10N = _ssm.getL10N();
        String msg = l10N.processFormat("wrs.systemFolderRelocator.noSourceToProcess.fmt.txt", strippedParentUrl);
        _log.log(Log.INFO, msg);
        sourceDir = null;
        result = OK;
        
        // maybe it exists strictly for recovery.
        CitationUrl recoverPath = pathHelper.getWRSProductDirForSWComponent();
        // If this second lookup also throws, the outer catch turns it into a WARN result.
        sourceDir = AdapterFactory.getDirectory(recoverPath, _ssm);
        _log.log(Log.INFO, "Recovery attempt, scanning (", sourceDir, ") for sources to move");
        // Marks that the current product folder itself is being scanned; processFolders forwards
        // this flag to processCopy as its move argument.
        isTestMode = true;
      }
      if (sourceDir != null) {

        CitationUrl targetPath = pathHelper.getWRSProductCommonDirForSubdirs();
        // The result is OK unless some subfolder failed, in which case it is WARN.
        result = processFolders(sourceDir, AdapterFactory.getDirectory(targetPath, _ssm), isTestMode);
      }
      
    }
    catch (Exception e)
    {
      result = WARN;
      _log.log(Log.WARN, e);
    }
    finally
    {
      // _ssm stays null when logon failed, so logoff is skipped in that case.
      if (_ssm != null) {
        _ssm.logoff();
      }
    }
    
    return result;
  }

  /**
   * Handles only the direct subfolders of source and dispatches each one by name. A failure in one
   * subfolder is logged and makes the result WARN without stopping the rest. A failure before the
   * loop, such as reading the target folder, also gives WARN.
   */
  private int processFolders(CitationDirectoryInterface source, CitationDirectoryInterface destDir, boolean isWriteSuppressed)
  {
    int result = OK;
    
    try
    {
      L10N l10N = _ssm.getL10N();
      String msg = l10N.processFormat("wrs.systemFolderRelocator.moveOrCopy.fmt.txt", source, destDir);
      _log.log(Log.INFO, msg);
      
      // processMove needs the metadata view of the target, whereas processCopy works on the
      // adapter directory itself.
      FolderInterface dest = destDir.getInfoServiceFolder();
      CitationDirectoryInterface[] subDirs = source.getDirectories();
      for (CitationDirectoryInterface subDir : subDirs)
      {
        try
        {
          String subDirName = subDir.getName();
          FolderInterface subFolder = subDir.getInfoServiceFolder();
          if (_expectedCopyFolderNames.contains(subDirName))
          {
            processCopy(subDir, subDirName, destDir, isWriteSuppressed);
          }
          else if (_expectedMoveFolderNamesDeleteDuplicates.contains(subDirName))
          {
            processMove(subFolder, subDirName, dest, DuplicateHandling.delete);
          }
          else if (_expectedMoveFolderNamesRetainDuplicates.contains(subDirName))
          {
            processMove(subFolder, subDirName, dest, DuplicateHandling.retain);
          }
          else
          {
            // Unexpected folders default to "move", retaining duplicates.
            String errMsg = l10N.processFormat("wrs.systemFolderRelocator.unexpectedFolder.fmt.txt", subDir);
            _log.log(Log.INFO, errMsg);
            
            processMove(subFolder, subDirName, dest, DuplicateHandling.retain);
          }

        } catch (Exception e) {
          result = WARN;
          msg = l10N.processFormat("wrs.systemFolderRelocator.unexpectedException.fmt.txt", subDir);
          _log.log(Log.WARN, msg, "\n", e);
        }
      }
    }
    catch (Exception e)
    {
      result = WARN;
      _log.log(Log.WARN, e);
    }
    
    return result;
  }
  
  /**
   * Merges source into the same-named subfolder of parentTarget. If that subfolder does not exist,
   * the whole folder is moved in one step. Otherwise items with new names are moved, same-named
   * items are deleted or left according to dupHandling, subfolders are merged recursively, and
   * source is deleted only if it ends up empty. Example: with retain, a duplicate stays behind, so
   * source is not empty and is kept.
   */
  private void processMove(FolderInterface source, String name, FolderInterface parentTarget,
    DuplicateHandling dupHandling) throws ServiceException, RemoteException
  {
    String msg = _ssm.getL10N().processFormat("wrs.systemFolderRelocator.Move.fmt.txt", source.getPathUrl(), parentTarget.getPathUrl());
    _log.log(Log.INFO, msg);

    FolderInterface target = getTarget(parentTarget, name, /*createIfRequired=*/ false);
    if (target == null) {
      source.moveTo(parentTarget);
      source.update();
    } else {

      Set<String> destNames = getChildNames(target);
      List<MetadataInterface> srcChildren = source.getItems();
      for (MetadataInterface entry : srcChildren) {
        if (!destNames.contains(entry.getName())) {
          entry.moveTo(target);
          entry.update();
        } else {
          if (dupHandling.equals(DuplicateHandling.delete)) {
            try {
              // Errors while deleting a duplicate are ignored, so one bad item does not stop the
              // merge.
              entry.delete();
              entry.update();
            } catch (Exception e) {
            }
          }
        }
      }
      List<FolderInterface> srcSubfolders = source.getSubfolders();
      for (FolderInterface subfolder : srcSubfolders) {
        processMove(subfolder, subfolder.getName(), target, dupHandling);
      }

      source.update();
      if (source.isEmpty()) {
        // A failed delete of the emptied source is logged at debug level and otherwise ignored.
        try {
          source.delete();
          source.update();
        } catch (Exception e) {
          _log.log(Log.DEBUG, "Ignoring...", e);
        }
      }
      
    }
  }
  
  /**
   * Copies, or when move is set moves, the files of source into the same-named directory of
   * parentTarget, then recurses into subdirectories. Files whose names already exist in the target
   * are skipped, not overwritten. Copied files receive the source file's permissions; moved files
   * do not pass through copySecurity.
   */
  private void processCopy(CitationDirectoryInterface source, String name, CitationDirectoryInterface parentTarget, boolean move) throws CitationRepositoryException, RepositoryException, SecurityException
  {
    String msg = move ? _ssm.getL10N().processFormat("wrs.systemFolderRelocator.Move.fmt.txt", source, parentTarget) :
      _ssm.getL10N().processFormat("wrs.systemFolderRelocator.Copy.fmt.txt", source, parentTarget);

    _log.log(Log.INFO, msg);

    // The lookup is done first without creating, so permissions are copied only onto a directory
    // this call creates; an existing target keeps its own permissions.
    CitationDirectoryInterface target = getTarget(parentTarget, name, false);
    if (target == null) {
      target = getTarget(parentTarget, name, true);
      copySecurity(source, target);
    }
    DirectoryInterface targetDir = (DirectoryInterface) target.getImpl();
    CitationFileInterface[] files = source.getFiles();
    Set<String> targetEntryNames = getChildNames(target);
    for (CitationFileInterface file : files)
    {
      String filename = file.getName();
      // targetEntryNames also holds subdirectory names, so a file that shares a name with an
      // existing subdirectory is skipped as well.
      if (!targetEntryNames.contains(filename)) {
        if (move) {
          file.getImpl().moveTo(targetDir);
        } else {
          file.getImpl().copyTo(targetDir);
          copySecurity(file, target.getFile(filename));
        }
      }
    }
    CitationDirectoryInterface[] subdirs = source.getDirectories();
    for (CitationDirectoryInterface subdir : subdirs) {
      processCopy(subdir, subdir.getName(), target, move);
    }
    // Emptiness is checked after the recursive calls, which may already have removed the
    // subdirectories.
    if (move) {
      deleteIfEmpty(source);
    }
  }
  
  /**
   * Returns true only when the folder was empty and delete returned normally; any exception gives
   * false. processCopy ignores the result.
   */
  private boolean deleteIfEmpty(CitationDirectoryInterface dir)
  {
    boolean success;
    try
    {
      FolderInterface info = dir.getInfoServiceFolder();
      if (info.isEmpty())
      {
        info.delete();
        success = true;
      }
      else
      {
        success = false;
      }
    }
    catch (Exception e)
    {
      success = false;
    }
    return success;
  }
  
  /**
   * Builds a helper for each entry and copies the source entry's permissions onto the target
   * entry.
   */
  private void copySecurity(CitationEntryInterface sourceEntry, CitationEntryInterface targetEntry) throws CitationRepositoryException
  {
    new SecurityHelper(_ssm, sourceEntry).copyPermissionsTo(new SecurityHelper(_ssm, targetEntry));
  }
  
  /**
   * Collects the names of both files and subdirectories in one set, so callers treat a clash with
   * either kind as a duplicate.
   */
  private Set<String> getChildNames(CitationDirectoryInterface targetDir) throws CitationRepositoryException
  {
    Set<String> targetEntryNames = new HashSet<String>();
    CitationFileInterface[] targetFiles = targetDir.getFiles();
    for (CitationFileInterface targetFile : targetFiles) {
      targetEntryNames.add(targetFile.getName());
    }
    CitationDirectoryInterface[] targetDirs = targetDir.getDirectories();
    for (CitationDirectoryInterface targetSubdir : targetDirs) {
      targetEntryNames.add(targetSubdir.getName());
    }
    return targetEntryNames;
  }
  
  /**
   * The metadata counterpart used by processMove; the set is presized to twice the child count.
   */
  private Set<String> getChildNames(FolderInterface folder) throws ServiceException, RemoteException
  {
    List<MetadataInterface> targetItems = folder.getChildren();
    Set<String> targetItemNames = new HashSet<String>(targetItems.size() * 2);
    for (MetadataInterface item : targetItems) {
      targetItemNames.add(item.getName());
    }
    return targetItemNames;
  }
  
  /**
   * A failed lookup is treated as absent; a directory is created only when requested, and errors
   * during creation are thrown to the caller.
   */
  private CitationDirectoryInterface getTarget(CitationDirectoryInterface parentTarget, String subdirName, boolean createIfRequired) throws CitationRepositoryException
  {
    CitationDirectoryInterface target = null;
    try
    {
      target = parentTarget.getDirectory(subdirName);
    }
    catch (CitationRepositoryException ignored) {}
    if ((target == null) && (createIfRequired))
    {
      target = parentTarget.createDirectory(subdirName);
    }
    return target;
  }

  /**
   * A null from getSubfolder means the folder is absent; lookup errors are not caught and reach
   * the caller.
   */
  private FolderInterface getTarget(FolderInterface parentTarget, String subfolderName, boolean createIfRequired) throws ServiceException, RemoteException
  {
    FolderInterface target = parentTarget.getSubfolder(subfolderName);
    if ((target == null) && (createIfRequired))
    {
      target = parentTarget.makeSubfolder(subfolderName);
    }
    return target;
  }
}
