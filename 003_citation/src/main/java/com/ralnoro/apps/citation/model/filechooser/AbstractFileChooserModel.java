package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.RepositoryHelper;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.swing.models.remotefileselector2.informationservices.InformationServicesFileMetadata;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;

public abstract class  AbstractFileChooserModel
extends AbstractTableModel
implements BaseRemoteFileModelInterface {

  private static final int PATH_SYNTAX_ERROR = 1;
  private static final int PATH_VALID = 2;

  private static final String STR_SLASH = "/";


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Variables relating to Citation Repository(ies) and types
  //
  ///////////////////////////////////////////////////////////////////

  private CitationRepositoryInterface _citationRepository = null;
  private String _repositoryName;

  // "_currentFolder" typically represents the folder
  // ("current location" on the presentation side) being viewed/browsed.
  // It is reset to null whenever the location is set by path.
  private NameAndInfo _currentFolder = null;

  // "_currentCitUrl" always reflects the "current location"
  // on the presentation tier.
  private CitationUrl _currentCitUrl = null;

  // "_rootLocation" reflects the root path of this instance;
  // it is blanked out when the repository changes.
  private String _rootLocation = null;

  // "_rootLocationParent" reflects the "Base Path" of this instance;
  // it is blanked out when the repository changes.
  private String _rootLocationParent = null;

  private AbstractFileChooserService.FolderContents _folderContents = null;
  private AbstractFileChooserService _fileService = null;

  // Used to indicate when a refresh (that possibly retrieves
  // data from the server) is needed.
  private boolean _isRefreshNeeded = true;

  private ReposRootsInfo _reposRootsInfo = null;

  private ReposRootsManager.ReposTypes _useCase =
    ReposRootsManager.REPOS_TYPE_REPORTS;

  // Maximum number of folders to maintain in data cache,
  // configurable via property
  private final static int _MAX_FOLDER_CACHE_SIZE;
  static final int _MAX_AGE_SECONDS;
  static {
    // PropertyHelper.getPropertyAsInt() is called only once to
    // initialize these _MAX_* values:
    _MAX_AGE_SECONDS =
        PropertyHelper.getPropertyAsInt("wrs.filechooser.cache.age.secs",
                                        300);
    // The default is 5 folders. Negative values are clamped to 0; _MAX_AGE_SECONDS defaults to 300
    // and is not clamped.
    int maxCacheAgeForFolderContents =
        PropertyHelper.getPropertyAsInt(
            "WRS.REPORTSELECTOR.FOLDER.CACHE.MAX.SIZE", 5);
    if (maxCacheAgeForFolderContents < 0) {
      maxCacheAgeForFolderContents = 0;
    }
    _MAX_FOLDER_CACHE_SIZE = maxCacheAgeForFolderContents;
  }


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN constants
  //
  ///////////////////////////////////////////////////////////////////

  public static final Integer IS_FOLDER     = new Integer(0);
  public static final Integer IS_NOT_FOLDER = new Integer(1);

  // joins a list of keywords into a comma-separated String
  private static final TransformInterface KEYWORDS_TRANSFORM =
    new TransformInterface() {
      public Object transform(Object object) {
        if (object instanceof List) {
          List keywordsList = (List) object;
          if (! keywordsList.isEmpty()) {
            StringBuffer keywordsBuf =
              new StringBuffer((keywordsList.size()+1) * 10);
            Iterator it = keywordsList.iterator();
            keywordsBuf.append(it.next());
            while(it.hasNext()) {
              keywordsBuf.append(", ");
              keywordsBuf.append(it.next());
            }
            return keywordsBuf.toString();
          }
        }
        return "";
      }
    };

  /**
   * These indexes must match the order of _COLUMN_IDS: index 0 is "NAME_COLUMN", index 8 is
   * "FILE_METADATA_COLUMN".
   */
  public static final int COLUMN_FILE_NAME        = 0;
  public static final int COLUMN_AUTHOR           = 1;
  public static final int COLUMN_DATE             = 2;
  public static final int COLUMN_FILE_PATH        = 3;
  public static final int COLUMN_FILE_URL         = 4;
  public static final int COLUMN_KEYWORDS         = 5;
  public static final int COLUMN_IS_FOLDER        = 6;
  public static final int COLUMN_FILE_DESCRIPTION = 7;
  public static final int COLUMN_OBJ_METADATA     = 8;

  private static String[] _COLUMN_IDS = {
    "NAME_COLUMN",
    "AUTHOR_COLUMN",
    "MODIFIED_DATE_COLUMN",
    "PATH_COLUMN",
    "ENTITY_KEY_COLUMN",
    "KEYWORDS_COLUMN",
    "IS_A_FOLDER_COLUMN",
    "DESCRIPTION_COLUMN",
    "FILE_METADATA_COLUMN"
  };


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Methods relating to Citation Repository(ies) and types
  //
  ///////////////////////////////////////////////////////////////////

  /**
   * Creates a new instance of AbstractFileChooserModel
   */
  protected
  AbstractFileChooserModel(CitationRepositoryInterface repository)
  throws CitationRepositoryException {
    changeCitationRepository(repository);
  }


  /**
   * Sets the folder contents as the primary model data
   * to be used by the model.
   *
   * @param folderContents folders, files and related data
   */
  protected void setFolderContents(AbstractFileChooserService.FolderContents folderContents) {
    _folderContents = folderContents;
  }


  /**
   * Returns the FolderContents bean, or null if not set
   * or otherwise available.
   */
  protected AbstractFileChooserService.FolderContents getFolderContents() {
    return _folderContents;
  }


  /**
   * Returns Citation Repository currently associated with this
   * instance of the File Chooser Model.
   */
  public CitationRepositoryInterface getRepository() {
    return _citationRepository;
  }


  /**
   * Returns the "short" Repository name which is associated
   * with the File Chooser Model's repository interface.
   */
  public String getRepositoryName() {
    return _repositoryName;
  }


  /**
   * Performs the actual processing to retain the repository
   * and related variables (above)
   */
  private void
  _setCitationRepository(CitationRepositoryInterface newRepository)
  throws CitationRepositoryException {
    // Passing the same instance again is a no-op, so root locations and file service state are
    // kept. A new repository must not be null, because getName() is called on it.
    if (_citationRepository != newRepository) {
      _repositoryName = newRepository.getName();
      // The repository must be stored before the file service is initialized: getFileService() may
      // create the service, which reaches getSessionManager() through _citationRepository. On the
      // first call from the constructor, nothing else has set it yet.
      _citationRepository = newRepository;

      // blank out important variables related to the path:
      setRootLocationParent("");
      setRootLocation("");

      _initializeFileService(newRepository);
    }
  }


  /**
   * Changes the associated Citation Repository of this File Chooser Model.
   */
  public void
  changeCitationRepository(CitationRepositoryInterface newRepository)
  throws CitationRepositoryException {
    _setCitationRepository(newRepository);
  }


  /**
   * Associates the specified filter with the current model.
   */
  public void setFileTypes(List filterList) {
    getFileService().setFileTypes(filterList);
  }


  public List getFileTypes() {
    return getFileService().getFileTypes();
  }


  ///////////////////////////////////////////////////////////////////
  //
  // END Methods relating to Repository(ies) and types
  //
  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Methods/variables relating to the current path/location
  // on the presentation tier.
  //
  ///////////////////////////////////////////////////////////////////

  /**
   * return non-null Log instance
   */
  protected
  Log
  getLog() {
    SessionScopeManager smgr = getSessionManager();
    // Falls back to a session-less log so that callers always get a Log.
    return smgr != null
           ? smgr.getLog(this)
           : SessionScopeManager.getLogWOSession(this)
           ;
  }

  public SessionScopeManager getSessionManager() {
    // Requires a repository to be set, which the constructor guarantees.
    return _citationRepository.getSessionManager();
  }


  /**
   * Changes the current location; if location is null, empty or
   * invalid, the error is logged and no other action is taken.
   */
  public void setLocation(String newLocation) {
    try {
      _internalSetLocation(newLocation);
    }
    catch (IllegalArgumentException iae) {
      // Empty or invalid locations are only logged here; the current location stays unchanged.
      this.getLog().log(Log.INFO, iae);
    }
  }


  private void _internalSetLocation(String newLocation) {
    String newPath = newLocation;

    if (CommonUtils.isNotEmpty(newPath)) {
      int myLocationStatus = _filterLocation(newPath);    // returns one of the value constants defined above.

      // PATH_VALID is 2 and PATH_SYNTAX_ERROR is 1, so the mask test passes only for 2 (2 & 2 ==
      // 2) and fails for 1 (2 & 1 == 0, which is not 1).
      if ((PATH_VALID & myLocationStatus) == myLocationStatus) {
        this._assignCurrentLocation(newPath);
        // Must run after _assignCurrentLocation: a location set by path has no NameAndInfo, so the
        // old folder is dropped. _internalSetFolder relies on this order and assigns its folder
        // only afterwards.
        this._assignCurrentFolder(null);  // invoked after assignCurrentLocation(newPath)
        return;
      }
      else {
        String errMesg = "No Action taken ===> INVALID PATH SPECIFIED := "
                         + newPath;
        getLog().log(Log.DEBUG, errMesg);
        throw new IllegalArgumentException(errMesg);
      }
    }
    else {
      String errMesg = "No Action taken ===> EMPTY PATH SPECIFIED ";
      getLog().log(Log.DEBUG, errMesg);
      throw new IllegalArgumentException(errMesg);
    }
  }


  public void setFolder(NameAndInfo folder) {
    // folder must not be null.
    if (folder.isFolder()) {
      _internalSetFolder(folder);
    } else {
      throw new IllegalArgumentException("NameAndInfo does not represent a folder.");
    }
  }


  private void _internalSetFolder(NameAndInfo folder) {
    CitationUrl citUrl = folder.getUrl();
    try {
      // Any failure, including the IllegalStateException from _assignCurrentLocation, leaves both
      // the location and the folder unchanged, because the folder is assigned only after the
      // location succeeds.
      _internalSetLocation(citUrl.toUrlStrWOPathUrlType());
      this._assignCurrentFolder(folder);
    }
    catch (Exception e) {
      String errMesg = "No Action taken ===> INVALID FOLDER SPECIFIED := ";
      getLog().log(Log.DEBUG, errMesg, citUrl);
      throw new IllegalArgumentException(errMesg);
    }
  }


  // Used to set value for "_currentFolder".
  // null is a valid value to set for this variable.
  private void _assignCurrentFolder(NameAndInfo folder) {
    _currentFolder = folder;
  }

  protected NameAndInfo getFolder() {
    return _currentFolder;
  }


  private void _assignCurrentLocation(String newPath) {
    /**
    * This method is called to record the current "newPath"
    * value as the current location.
    *
    * This method will throw an exception if the path syntax
    * of "newPath" is invalid.
    *
    */
    // store current CitationUrl object to enable restoring its value
    // if "newPath" is syntactically invalid:
    CitationUrl clonedCitUrl = _currentCitUrl;
    try {
      _currentCitUrl = _citationRepository.pathToCitationUrl(newPath);
      ReposRootsInfo reposRootsInfo = this.getReposRootsInfo();
      if(reposRootsInfo != null) {
        reposRootsInfo.setCurrent(_currentCitUrl);
      }
    }
    catch (CitationRepositoryException cre) {
        // recover from an invalid newPath value:
        _currentCitUrl = clonedCitUrl;
        // throw an exception because the caller apparently assumed that
        // newPath was OK when calling this method.
        String errMesg = "_assignCurrentLocation invoked with invalid \"newPath\" parameter";
        // setLocation catches only IllegalArgumentException, so this IllegalStateException reaches
        // its caller. _internalSetFolder converts it to IllegalArgumentException. The log below
        // runs only when the assignment succeeded.
        throw new IllegalStateException(errMesg);
    }
    // log info about old/new location values:
    getLog().log(Log.DEBUG,
                 "\n\n\n$$$$ PREVIOUS MODEL LOCATION: ", clonedCitUrl,
                 "\n$$$$ NEW MODEL LOCATION: ", newPath,
                 "\n\n");
  }


  private int _filterLocation(String myLocation) {
    /**
    * This method evaluates the passed String to determine
    * its syntax/format validity.  Currently this evaluation
    * is performed by the Repository DAO.
    *
    */
    int myLocationValidity = PATH_VALID;

    // "myLocation" is valid unless it cannot be converted:
    try {
      _citationRepository.pathToCitationUrl(myLocation);
    }
    catch (CitationRepositoryException cre) {
      myLocationValidity = PATH_SYNTAX_ERROR;
    }

    return myLocationValidity;
  }

  public String getFolderUrl() {
    CitationUrl folderUrl = getFolderCitationUrl();
    return folderUrl == null ? null : folderUrl.toUrlStrWOPathUrlType();
  }

  protected CitationUrl getFolderCitationUrl() {
       return _currentCitUrl;
  }



  public String getLocation() {
    return getFolderUrl();
  }


  public String getBasePath() {
    return getRootLocationParent();
  }


  protected String getRootLocationParent() {
    return _rootLocationParent;
  }

  /**
   * NOTE: method Not intended for usage with the remote file browser
   * model. This method is provided as a support mechanism for
   * the classes which currently extend this class.
   */
  protected void setRootLocationParent(String rootLocationParent) {
    _rootLocationParent = rootLocationParent;
  }


  /**
   * NOTE: method Not intended for usage with the remote file browser
   * model. This method is provided as a support mechanism for
   * the classes which currently extend this class.
   */
  protected void setRootLocation(String myRootLocation) {
    _rootLocation = myRootLocation;
  }


  public String getRootLocation() {
    return _rootLocation;
  }


  public boolean isUpwardPathRestricted() {
    /**
    * Indicates if UP navigation relative to "Root Location"
    * is unallowed.
    *
    * @return true if UP navigation from "Root Location"
    * is unallowed, otherwise false.
    */
    // If "Root Location" has been explicitly set,
    // ignore any "lexical parent" concept
    String rootLoc = this.getRootLocation();

    // With no root location set, navigation is restricted when the current location has no parent,
    // when no location is set, or when the parent lookup fails.
    if (CommonUtils.isEmpty(rootLoc)) {
      // if rootLoc is empty,
      // evaluate if there ***IS** a lexical ".." parent for current location
      CitationUrl folderUrl = this.getFolderCitationUrl();

      if (folderUrl != null) {
        try {
          return folderUrl.getParent() == null;
        }
        catch (CitationRepositoryException e) {
          return true;
        }
      }
      else {
        // If anything is **NOT** initialized or otherwise copacetic,
        // do not permit upward navigation:
        return true;
      }
    }
    else {
      // The root location must be in the same string form as getLocation(), which uses
      // toUrlStrWOPathUrlType, or the exact comparison never matches.
      return rootLoc != null && rootLoc.equals(this.getLocation());
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // END Methods relating to repository path/location
  //
  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Additional Methods relating to {@link BaseRemoteFileModelInterface}
  //
  ///////////////////////////////////////////////////////////////////

  public String getServerName() {
    return getRepositoryName();
  }



  public boolean isTableEditable() {
    return false;
  }


  /**
   * Currently, the WAREHOUSE Remote File Model implementation is
   * immutable, so this method always throws an UnsupportedOperationException
   */
  public void setTableEditable(boolean bInt) {
    throw new UnsupportedOperationException(
               "Method not supported as cells in particular row or column of model are not allowed to be editable");
  }


  /**
   * Currently, the WAREHOUSE Remote File Model implementation is
   * immutable, so this method does nothing.
   */
  public void
  addToPasteBuffer(Object object) {
    return;
  }


  /**
   * Currently, the WAREHOUSE Remote File Model implementation is
   * immutable, so this method does nothing.
   */
  public void
  clearPasteBuffer() {
    return;
  }


  /**
   * Currently, the WAREHOUSE Remote File Model implementation is
   * immutable, so this method always returns an empty list.
   */
  public List
  getPasteBuffer() {
    return new ArrayList(0);
  }


  /**
   * Currently, the WAREHOUSE Remote File Model implementation is
   * immutable, so this method does nothing.
   */
  public void
  setPasteBufferCommandType(int iCommandType) {
    return;
  }


  /**
   * Currently, the WAREHOUSE Remote File Model implementation is
   * immutable, so this method always returns 0.
   */
  public int
  getPasteBufferCommandType() {
    return 0;
  }

  ///////////////////////////////////////////////////////////////////
  //
  // END Additional Methods relating to {@link BaseRemoteFileModelInterface}
  //
  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Methods/variables relating to data management
  //
  ///////////////////////////////////////////////////////////////////

  protected List getFiles() {
    AbstractFileChooserService.FolderContents folderContents =
      this.getFolderContents();
    // With no contents loaded, the table has zero rows.
    return folderContents != null
           ? folderContents.getFileMetadataList()
           : Collections.EMPTY_LIST;
  }


  /**
   * Specifies whether refresh is needed. If an update can be made from the
   * cache instead, refresh is not needed.
   *
   * @param isNeeded whether a refresh is needed
   */
  public void setRefreshNeeded(boolean isNeeded) {
    _isRefreshNeeded = isNeeded;
  }


  /**
   * Whether a "refresh" is needed.
   * Refresh generally means to query the server for new directory contents.
   * A refresh is needed if it was requested explicitly, if no folder
   * contents are set, or if the current folder is not cached.
   *
   * @return whether refresh should be used to obtain contents
   */
  public boolean isRefreshNeeded() {
    // Any one condition forces a refresh: an explicit request, no contents loaded, or a current
    // location missing from the service cache.
    return _isRefreshNeeded
           || (this.getFolderContents() == null)
           || (! this.getFileService().isCached(_currentCitUrl))
           ;
  }

  /**
   * Indicates whether the dependent view should be updated from the cache,
   * i.e. whether the current path does not match the Folder Contents path.
   *
   * @return true, if dependent view should be updated from the cache,
   * otherwise false.
   */
  public boolean isReloadFromCacheNeeded() {
    AbstractFileChooserService.FolderContents folderContents =
      this.getFolderContents();

    // True when there is no location, no contents, or contents loaded for a different folder than
    // the current one.
    return (_currentCitUrl == null)
      || (folderContents == null)
      || (_currentCitUrl != null
          && ! _currentCitUrl.equals(folderContents.getFolderUrl()))
      ;
  }

  /**
   * Obtains the folder contents of the cache entry for the
   * currently specified path.
   */
  public abstract void loadFilesFromCache()
    throws
      Exception;


  ///////////////////////////////////////////////////////////////////
  //
  // END Methods relating to data management
  //
  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Methods required to conform with {@link TableModel} contract
  //
  ///////////////////////////////////////////////////////////////////

  public RemoteFileMetadataInterface getNodeAt(int rowIndex) {
    // rowIndex must be below getRowCount(); the list throws otherwise.
    return (RemoteFileMetadataInterface) this.getFiles().get(rowIndex);
  }


  public int getRowCount() {
    return this.getFiles().size();
  }


  public int getColumnCount() {
    return _COLUMN_IDS.length;
  }


  public int getColumnIndex(String columnId) {
    int myMax = _COLUMN_IDS.length;

    for (int i = 0; i < myMax; i++) {
      if (_COLUMN_IDS[i].equals(columnId)) {
        return i;
      }
    }

    // Unknown ids return -1.
    return -1;
  }


  @Override
  public String getColumnName(int columnIndex) {
    int myMax = _COLUMN_IDS.length;

    if (columnIndex < 0 || columnIndex >= myMax) {
      // Indexes outside the defined columns get the default names of AbstractTableModel.
      return super.getColumnName(columnIndex);
    }

    return _COLUMN_IDS[columnIndex];
  }


  /**
   * returns the Class to which values in the specified column
   * should be cast before rendering.
   */
  @Override
  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case COLUMN_FILE_PATH:
      case COLUMN_FILE_NAME:
      case COLUMN_FILE_URL:
      case COLUMN_KEYWORDS:
      case COLUMN_AUTHOR:
      case COLUMN_FILE_DESCRIPTION:
        return String.class;
      case COLUMN_DATE:
        return Date.class;
      case COLUMN_IS_FOLDER:
        return Integer.class;
      case COLUMN_OBJ_METADATA:
        return RemoteFileMetadataInterface.class;
    }
    return super.getColumnClass(columnIndex);
  }


  /**
   * Returns attribute value for the cell at row, column.
   * Implementation of the method in the TableModel interface.
   * @param row - the row whose value is to be queried
   * @param column - the column whose value is to be queried
   * @return the value Object at the specified cell
   */
  public Object getValueAt(int row, int column) {
    List fileList = getFiles();
    RemoteFileMetadataInterface fileMetaEntry =
      (RemoteFileMetadataInterface) fileList.get(row);
    return getColumnProperty(fileMetaEntry, column);
  }


  public Object getColumnProperty(RemoteFileMetadataInterface file,
                                  int colnIndex) {
    Object retVal = null;

    switch (colnIndex) {
      case COLUMN_FILE_NAME:
        retVal = CommonUtils.nonNull(ReportDescription.determineChooseReportDisplayName(file.getName()));
        break;

      case COLUMN_AUTHOR:
        retVal = CommonUtils.nonNull(_getAuthor(file));
        break;

      case COLUMN_DATE:
        // Unlike the String columns, this one may be null when the type is not recognized or no
        // date is set.
        retVal = _getModificationTime(file);
        break;

      case COLUMN_FILE_PATH: {
          String location = CommonUtils.nonNull(file.getLocation());
          // This column needs a current location; _currentCitUrl must be non-null here. The last
          // "/" segment is cut, so the prefix is the parent of the current folder; an index of 0
          // or -1 leaves the string as it is.
          String folderUrl = _currentCitUrl.toUrlStr();
          if (folderUrl != null) {
            int index = folderUrl.lastIndexOf(STR_SLASH);
            if (index > 0) {
              folderUrl = folderUrl.substring(0, index);
            }
          }
          retVal = location.equals("")
                   ? ""
                   : _transformFileLocation(location, folderUrl);

          break;
        }

      case COLUMN_FILE_URL:
        retVal = CommonUtils.nonNull(getUrl(file));
        break;

      case COLUMN_KEYWORDS:
        try {
          retVal = KEYWORDS_TRANSFORM.transform(_getKeywords(file));
        }
        catch (TransformException e) {
        }
        // A failed transform leaves retVal null, so this column is never null.
        if (retVal == null) {
          retVal = "";
        }
        break;

      case COLUMN_IS_FOLDER:
        // The values are the Integer constants 0 for a folder and 1 otherwise.
        retVal = (file.isFolder() ? IS_FOLDER : IS_NOT_FOLDER);
        break;

      case COLUMN_FILE_DESCRIPTION:
        retVal = CommonUtils.nonNull(_getDescription(file));
        break;

      // Covers COLUMN_OBJ_METADATA and any unknown index, returning the metadata object itself.
      default:
        retVal = file;
        break;
    }

    return retVal;
  }


  /**
   * With folderPath "x/Reports", fullPath "x/Reports/Sales/q1" is stripped to "/Sales/q1", and
   * cutting at its last "/" (index 6) gives "/Sales". A path without the prefix is cut the same
   * way, unstripped.
   */
  private String _transformFileLocation(String fullPath, String folderPath) {
    String location = null;

    if (folderPath != null) {
      location = _stripPrefix(fullPath, folderPath);

      if (location != null) {
        int index = location.lastIndexOf(STR_SLASH);

        if (index > 0) {
          location = location.substring(0, index);
        }
      }
    }
    else {
      // Reached only when the folder URL string is null. The parent's absolute path is used
      // instead, and any failure yields "".
      try {
        location = new CitationUrl(fullPath).getParent().getAbsolutePath();
      }
      catch(Exception e) {
        SessionScopeManager.getLogWOSession(this.getClass()).log(Log.WARN, e); // consume any exceptions
      }
      location = (location == null) ? "" : location;
    }

    return location;
  }


  private static String _stripPrefix(String path, String prefix) {
    String stripped = path;

    // A path that does not start with the prefix is returned unchanged, and a null path returns
    // null.
    if ((stripped != null) && (stripped.startsWith(prefix))) {
      stripped = stripped.substring(prefix.length());
    }

    return stripped;
  }


  public static  String
  getUrl(RemoteFileMetadataInterface mfile) {
    String rVal = null;
    try {
      // This branch returns directly. A null URL throws there and is caught below, so the method
      // never returns null.
      if (mfile instanceof FileDescriptionInterface) {
        return ((FileDescriptionInterface) mfile).getUrl().toString();
      }
      else if (mfile instanceof InformationServicesFileMetadata) {
        rVal = ((InformationServicesFileMetadata) mfile).getLocation();
      }
    }
    catch (Throwable t) {
      SessionScopeManager.getLogWOSession(AbstractFileChooserModel.class)
                         .log(Log.ERROR, t);  // suppress exceptions
    }
    return rVal != null ? rVal : "";
  }


  private static String _getAuthor(RemoteFileMetadataInterface file) {
    if (file instanceof FileDescriptionInterface) {
      return ((FileDescriptionInterface) file).getAuthor();
    }
    else if (file instanceof InformationServicesFileMetadata) {
      return ((InformationServicesFileMetadata) file).getOwner();
    }
    return "";
  }


  private static String _getDescription(RemoteFileMetadataInterface file) {
    if (file instanceof FileDescriptionInterface) {
      return ((FileDescriptionInterface) file).getDescription();
    }
    else if (file instanceof InformationServicesFileMetadata) {
      return ((InformationServicesFileMetadata) file).getDescription();
    }
    return "";
  }


  private static List _getKeywords(RemoteFileMetadataInterface file) {
    if (file instanceof FileDescriptionInterface) {
      return ((FileDescriptionInterface) file).getKeywords();
    }
    else if (file instanceof InformationServicesFileMetadata) {
      return ((InformationServicesFileMetadata) file).getKeywords();
    }
    return Collections.EMPTY_LIST;
  }


  private static Date _getModificationTime(RemoteFileMetadataInterface file) {
    if (file instanceof FileDescriptionInterface) {
      return ((FileDescriptionInterface) file).getModifiedDate();
    }
    else if (file instanceof InformationServicesFileMetadata) {
      return ((InformationServicesFileMetadata) file).getModifiedDate();
    }
    return null;
  }


  /**
   * NOOP as all cells are non-editable for warehouse
   */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    return;
  }


  /**
   * Specifies whether or not a cell is editable.
   * param rowIndex
   * param columnIndex
   * All cells are currently non-editable for the Warehouse tables.
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  ///////////////////////////////////////////////////////////////////
  //
  // END Methods required to conform with {@link TableModel} contract
  //
  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Methods relating to the file service
  //
  ///////////////////////////////////////////////////////////////////

  protected
  AbstractFileChooserService getFileService() {
    if (_fileService == null) {
      // The service is created once and reused across repository changes; _setCitationRepository
      // only re-initializes it. Creation needs getReposRootsInfo() to return non-null, otherwise
      // getMidtierFilter() throws.
      AbstractFileChooserService svc = new FileChooserService_MetadataBrowse(
          this.getMidtierFilter(), _MAX_FOLDER_CACHE_SIZE);
      svc.setMaxAgeSec(_MAX_AGE_SECONDS);
      _fileService = svc;
    }
    return _fileService;
  }


  public void clearFileCache() {
    getFileService().clear();
  }


  private
  void
  _initializeFileService(CitationRepositoryInterface newRepository)
  throws CitationRepositoryException {
    this.getFileService().initialize(newRepository);
  }


  ///////////////////////////////////////////////////////////////////
  //
  // END Methods relating to the file service
  //
  ///////////////////////////////////////////////////////////////////


  ///////////////////////////////////////////////////////////////////
  //
  // BEGIN Methods/variables relating to background tasks currently
  //       **NOT** handled by subclasses:
  //
  ///////////////////////////////////////////////////////////////////

  public void cancelLoadFileInfo() {
    getLog().log(Log.WARN, "Detected call to cancelLoadFileInfo(). Method not supported at this time. No action taken.");
  }


  ///////////////////////////////////////////////////////////////////
  //
  // END Methods/variables relating to background tasks currently
  //     not handled by subclasses:
  //
  ///////////////////////////////////////////////////////////////////


  public String[][]
  parseIntoFoldersAndLocations(String mypath) {
    try {
      CitationUrl intialCitUrl = new CitationUrl(mypath);
      SessionScopeManager smgr  = this.getSessionManager();
      CitationUrl[] unfilteredPath =
          smgr.getPathHelper()
              .getAncestorsMyFolderAware(intialCitUrl);
      int originalMax = unfilteredPath.length;
      int descendingTotal = originalMax - 1;

      String[][] retVal = new String[originalMax][2];
      // Reverses the ancestor order. With 3 entries, i = 2 goes to row 0 and i = 0 goes to row 2.
      // Each row holds {path, display name}.
      for (int i = originalMax-1; i >= 0; i--) {
        int mapsToIndex = descendingTotal - i;
        CitationUrl myUrl = unfilteredPath[i];

        retVal[mapsToIndex][0] = myUrl.toUrlStrWOPathUrlType(); // path
        retVal[mapsToIndex][1] = myUrl.getFileNameForDisplay(); // name
      }
      return retVal;
    }
    catch (CitationRepositoryException cre) {
      getLog().log(Log.WARN, cre);
      // On a conversion failure the caller gets an empty array, not null.
      return new String[0][0];
    }
  }

  protected ReposRootsManager.ReposTypes getUseCase() {
    return _useCase;
  }

  /** @throws IllegalArgumentException if useCase is null */
  public void setUseCase(ReposRootsManager.ReposTypes useCase) {
    if(useCase == null) {
      throw new IllegalArgumentException();
    }
    _useCase = useCase;
    // If the use case is changed, so is ReposRootsInfo;
    // the next call to getReposRootsInfo() derives the new object.
    _reposRootsInfo = null;
    getFileService().setMidtierFilter(this.getMidtierFilter());
  }

  protected ReposRootsInfo getReposRootsInfo() {
    // On failure the value stays null and derivation is retried on the next call.
    // getMidtierFilter() and createLocationDropDownModel() dereference the result without checking
    // it.
    if(_reposRootsInfo == null) {
      try {
        ReposRootsManager.ReposTypes useCase = this.getUseCase();
        SessionScopeManager smgr = this.getSessionManager();
        _reposRootsInfo =
          ReposRootsManager.getReposRootsManager(smgr)
                           .getReposRootsInfo(useCase);
      }
      catch(CitationRepositoryException cre) {
        this.getLog().log(Log.WARN, cre);
      }
    }
    return _reposRootsInfo;
  }


  protected
  BrowseMetadataFilterInterface
  getMidtierFilter() {
    ReposRootsInfo reposRootsInfo =  this.getReposRootsInfo();
    return reposRootsInfo.getMidtierFilter();
  }

  public
  DefaultComboBoxModel
  createLocationDropDownModel() {
    ReposRootsInfo reposRootsInfo = this.getReposRootsInfo();
    try {
      // A failure here is logged, and the model is still built from the unchanged roots info.
      reposRootsInfo.setCurrent(this.getFolderCitationUrl());
    }
    catch (CitationRepositoryException cre) {
      this.getLog().log(Log.ERROR, cre);
    }

    SessionScopeManager smgr = this.getSessionManager();
    DefaultComboBoxModel combo =
      RepositoryHelper.createRepositoryModel(smgr, reposRootsInfo);
    return combo;
  }
}
