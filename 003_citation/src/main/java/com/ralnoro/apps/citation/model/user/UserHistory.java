package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;

import java.util.List;

/**
 * Instances of this class represent a record of certain user interface settings,
 * suitable for round-tripping via xml to and from the user's persistent storage, 
 * and suitable to share in memory as necessary during a session for the purposes
 * of managing the dual track for 'choose report' and 'save report' dialogs.
 */
public class UserHistory 
{
  //
  // Constants
  //
  public static final String MY_XML_ELEMENT_NAME = "UserHistory";
  
  /**
   * These names are the persisted XML format. Renaming one stops previously stored histories from
   * reading back.
   */
  private static final String OP_HISTORY_ELEMENT_NAME = "OpHistory";
  private static final String HIST_NAME_ELEMENT_NAME = "name";
  private static final String HIST_CURRENT_FOLDER_URL_ELEMENT_NAME = "currentFolderUrl";
  private static final String HIST_PREF_DIR_URL_ELEMENT_NAME = "prefDirUrl";
  private static final String HIST_PREF_DIR_CODE_ELEMENT_NAME = "prefDirCode";
  
  /** index to access the 'choose report' operation history */
  public static final int OPERATION_CHOOSE_REPORT = 100;
  /** index to access the 'save report' operation history */
  public static final int OPERATION_SAVE_REPORT = 101;
  
  /** directory code to use for personal folder */
  public static final String PREF_PERSONAL = "personal";
  /** directory code to use for shared folder */
  public static final String PREF_SHARED = "shared";
  /** directory code to use for default used when no preference exists, or preference is disabled */
  public static final String PREF_LAST_DIR = "lastDir";

  /**
   * These are read once at class load, so later property changes are not seen. A code defaults to
   * lastDir and an override URL defaults to null.
   */
  private static final String READ_DIR_PREF = PropertyHelper.getProperty(
      "com.ralnoro.apps.citation.util.userhistory.readDir", PREF_LAST_DIR);
  private static final String READ_DIR_PREF_URL_OVERRIDE = PropertyHelper.getProperty(
      "com.ralnoro.apps.citation.util.userhistory.readDir.overrideUrl", null);
  private static final String WRITE_DIR_PREF = PropertyHelper.getProperty(
      "com.ralnoro.apps.citation.util.userhistory.writeDir", PREF_LAST_DIR);
  private static final String WRITE_DIR_PREF_URL_OVERRIDE = PropertyHelper.getProperty(
      "com.ralnoro.apps.citation.util.userhistory.writeDir.overrideUrl", null);
  
  //
  // Internal state
  //
  
  /** SessionScopeManager reference */
  private transient SessionScopeManager _session;
  /** histories for the 'choose report' and 'save report' operations */
  private OperationHistory[] _operationHistories;
  /** flag indicates if changes require persistence */
  private boolean _dirty;
  /** optionally set to override the reportFolder usually provided by UserHistory */
  private transient CitationUrl _overrideFolderUrl;
  
  //
  // Public methods
  //
  
  /**
   * Obtain a 'defaults established' UserHistory instance.
   * @param session The session to use for defaults.
   * @return A default instance. 
   */
  public static UserHistory createDefault(SessionScopeManager session)
  {
    return new UserHistory(session);
  }
  
  /**
   * UserHistory constructor
   * @param session SessionScopeManager
   */
  UserHistory(SessionScopeManager session)
  {
    //
    // no data to restore so set up defaults based on current server environment
    //
    _session = session;
    // establishDefaults uses _session through getPathHelper and getLog, so _session must be
    // assigned first.
    establishDefaults();
    // This clears the dirty flag set by establishDefaults, so untouched defaults are not
    // persisted.
    _dirty = false;
    getLog().log(Log.INFO, "Defaults established: ", this);
  }
  
  /**
   * Constructor that takes a session and an element representing 
   * persisted state of this user.
   * 
   * Setting these values does not mark them dirty.
   * 
   * @param elem element from persisted state.
   * @exception RuntimeException if the element is not as expected.
   */
  public UserHistory(SessionScopeManager session, ElementInterface elem)
  {
    _session = session;
    _dirty = false;
    _overrideFolderUrl = null;
    // Children are matched by position: the first is 'choose report' and the second is 'save
    // report', the order getXmlWritableElement writes. With fewer than two children the missing
    // slots stay null, and any extra children are ignored.
    List opHistElems = elem.getChildElements(OP_HISTORY_ELEMENT_NAME);
    OperationHistory opHist1 = null;
    OperationHistory opHist2 = null;
    if (opHistElems.size() > 0)
    {
      opHist1 = new OperationHistory( (ElementInterface) opHistElems.get(0));
    }
    if (opHistElems.size() > 1)
    {
      opHist2 = new OperationHistory( (ElementInterface) opHistElems.get(1));
    }
    // Place the opHists in position for indexed access
    _operationHistories = new OperationHistory[2];
    _operationHistories[0] = opHist1;
    _operationHistories[1] = opHist2;
  }
  
  public boolean isDirty()
  {
    return _dirty;
  }
  
  public void setDirty(boolean b)
  {
    _dirty = b;
  }
  
  /**
   * Establish defaults based on this app's properties.
   */
  private void establishDefaults()
  {
    // initialize the operation histories
    _operationHistories = new OperationHistory[2];
    _operationHistories[0] = new OperationHistory("'choose report'");
    _operationHistories[1] = new OperationHistory("'save report'");
    
    // calculate the read/write preference dirs, based on the properties
    CitationUrl calcedReadDir = calcSubDirRpt(READ_DIR_PREF, READ_DIR_PREF_URL_OVERRIDE);
    // Slot 0 ('choose report') takes the read preference and slot 1 ('save report') takes the
    // write preference.
    this._operationHistories[0].setPreferredDirCodeAndDir(READ_DIR_PREF, calcedReadDir);
    CitationUrl calcedWriteDir = calcSubDirRpt(WRITE_DIR_PREF, WRITE_DIR_PREF_URL_OVERRIDE);
    this._operationHistories[1].setPreferredDirCodeAndDir(WRITE_DIR_PREF, calcedWriteDir);

    try {
      // note a placeholder for the 'save report' dialog
      CitationUrl savePH = new CitationUrl(getPathHelper().getWRSLegacySharedDir(true), "placeholder");
      this._operationHistories[1].noteUserReportAction(savePH);
    }
    catch (Exception e) {
      // don't let an exception block the defaults; log it and continue
      getLog().log(Log.WARN, _session.getL10N().processFormat("wrs.util.unexpectedExcSettingDefaults.fmt.txt", e));
    }
   
    setDirty(true);
  }
  
  private CitationUrl calcSubDirRpt(String prefDir, String prefDirOverrideUrl)
  {
    // uses the override url if given, else the personal or shared folder per the code, else null
    CitationUrl subDirRpt = null;
    try {
      subDirRpt = null;
      // A non-empty override URL wins over the code. The code lastDir, or any unrecognised code,
      // gives null. An exception is logged and also returns null.
      if (CommonUtils.isNotEmpty(prefDirOverrideUrl))
      {
        subDirRpt = new CitationUrl(prefDirOverrideUrl);
      }
      else if (prefDir.equals(PREF_PERSONAL))
      {
        subDirRpt = getPathHelper().getMyFolder();
      }
      else if (prefDir.equals(PREF_SHARED))
      {
        subDirRpt = getPathHelper().getWRSLegacySharedDir(true);
      }
      else
      {
        subDirRpt = null;
      }
    }
    catch (Exception e)
    {
      // log this error and continue
      getLog().log(Log.INFO, "Exception establishing defaults, continuing: ", e);
    }
    return subDirRpt;
  }
  
  public void setPreferredDirCodeAndDir(int operation, Object pref, CitationUrl dir) throws IllegalArgumentException
  {
    getOpHistory(operation).setPreferredDirCodeAndDir(pref, dir);
    // An unknown operation or code throws before this, leaving both the state and the dirty flag
    // unchanged.
    setDirty(true);
  }
  
  public Object getPreferredDirCode(int operation) throws IllegalArgumentException
  {
    // no arg check needed, getOpHistory validates
    return getOpHistory(operation).getPreferredDirCode();
  }
  
  public CitationUrl getPreferredDir(int operation) throws IllegalArgumentException
  {
    return getOpHistory(operation).getPreferredDir();
  }
  
  public CitationUrl getReportFolder(int operation) throws IllegalArgumentException
  {
    CitationUrl rptDir;
    // The override is used once: the next call consumes it, whichever operation that call asks
    // for.
    if (_overrideFolderUrl != null)
    {
      rptDir = _overrideFolderUrl;
      // remove the override for next time
      _overrideFolderUrl = null;
    }
    else
    {
      rptDir = getOpHistory(operation).getReportFolder();
    }
    
    // if what we are returning is non-null, mark it as a folder
    //
    if (rptDir != null)
    {
      rptDir.setTypeFolder();
    }

    return rptDir;
  }
  
  public void setReportFolderOverride(CitationUrl folder)
  {
    _overrideFolderUrl = folder;
  }
  
  /**
   * Note that a user operation has occurred and cache the related report folder information.
   * 
   * @param operation Either 'choose report' or 'save report'.
   * @param reportUsed The report used.
   * @exception IllegalArgumentException When inputs are not as expected.
   */
  protected void noteUserReportAction(int operation, CitationUrl reportUsed) throws IllegalArgumentException
  {
    getOpHistory(operation).noteUserReportAction(reportUsed);
    setDirty(true);
  }

  /**
   * Prints out contents.
   */
  @Override
  public String toString()
  {
    // Both entries call getReportFolder, which may consult the PathHelper.
    return "UserHistory:\n\t" + getOpHistory(UserHistory.OPERATION_CHOOSE_REPORT) + "\n\t" +
      getOpHistory(UserHistory.OPERATION_SAVE_REPORT);
  }
  
  public WritableXMLElement getXmlWritableElement()
  {
    WritableXMLElement wblElem = new WritableXMLElement(MY_XML_ELEMENT_NAME);
    // Histories are written in slot order, which the element constructor relies on to restore
    // positions.
    for (int ii = 0; ii < _operationHistories.length; ii++)
    {
      wblElem.addChildElement(_operationHistories[ii].getXmlWritableElement());
    }
    return wblElem;
  }

  //
  // Strictly internal methods
  //
  
  /** getter */
  private SessionScopeManager getSessionScopeManager()
  {
    return _session;
  }
  
  /** getter */
  private PathHelper getPathHelper()
  {
    return getSessionScopeManager().getPathHelper();
  }
  
  /** getter */
  private Log getLog()
  {
    // _session is transient and is null after deserialization, so logging then goes through
    // getLogWOSession.
    return (getSessionScopeManager() == null 
              ? SessionScopeManager.getLogWOSession(this)
              : getSessionScopeManager().getLog(this));
  }
  
  /**
   * Fetches the desired operation or throws exception
   * @param operation
   * @return The requested OperationHistory.
   * @exception IllegalArgumentException When inputs are not as expected.
   */
  private OperationHistory getOpHistory(int operation) throws IllegalArgumentException
  {
    OperationHistory opHist = null;
    switch(operation)
    {
      // Operation 100 maps to slot 0 and 101 to slot 1. Any other value throws.
      case OPERATION_CHOOSE_REPORT:
        opHist = _operationHistories[0];
        break;
      case UserHistory.OPERATION_SAVE_REPORT:
        opHist = _operationHistories[1];
        break;
      default:
        throw new IllegalArgumentException("Illegal parameter (" + operation + ") expected one of (" 
          + UserHistory.OPERATION_CHOOSE_REPORT + ", or " + UserHistory.OPERATION_SAVE_REPORT + ")");
    }
    return opHist;
  }
  
  //
  // inner class OperationHistory
  //
  
  /** 
   * Inner class for simple behavior and to otherwise encapsulate data not exposed by the 
   * outer class.
   */
  private class OperationHistory
  {
    /** name of the operation */
    private String _name;
    /** current folder used in this dialog */
    private CitationUrl _currentFolder = null;
    /** preferred user folder for this operation when no folder is picked */
    private CitationUrl _prefDirUrl = null;
    /** indicates what to use when no preference URL is available */
    private String _prefDirCode = PREF_LAST_DIR;
    
    /**
     * Constructor
     * @param name name of the operation
     */
    OperationHistory(String name)
    {
      _name = name;
    }
    
    OperationHistory(ElementInterface elem)
    {
      List nameElems = elem.getChildElements(HIST_NAME_ELEMENT_NAME);
      List currentFolderElems = elem.getChildElements(HIST_CURRENT_FOLDER_URL_ELEMENT_NAME);
      List prefDirUrlElems = elem.getChildElements(HIST_PREF_DIR_URL_ELEMENT_NAME);
      List prefDirCodeElems = elem.getChildElements(HIST_PREF_DIR_CODE_ELEMENT_NAME);
      
      // take the first of each, if present; missing ones keep their defaults
      ElementInterface nameName = getOne(nameElems);
      ElementInterface currentFolderElem = getOne(currentFolderElems);
      ElementInterface prefDirUrlElem = getOne(prefDirUrlElems);
      ElementInterface prefDirCodeElem = getOne(prefDirCodeElems);
      
      if (nameName != null) _name = nameName.getValue();
      // An unparsable URL becomes null, the same as an absent element.
      if (currentFolderElem != null) _currentFolder = toUrl(currentFolderElem);
      if (prefDirUrlElem != null) _prefDirUrl = toUrl(prefDirUrlElem);
      if (prefDirCodeElem != null) _prefDirCode = prefDirCodeElem.getValue();
    }
    
    WritableXMLElement getXmlWritableElement()
    {
      WritableXMLElement wblElem = new WritableXMLElement(OP_HISTORY_ELEMENT_NAME);
      WritableXMLElement nameElem = new WritableXMLElement(HIST_NAME_ELEMENT_NAME);
      nameElem.setValue(_name);
      wblElem.addChildElement(nameElem);
      // Null folders are omitted and read back as null, so they survive a round trip. The code is
      // always written.
      if (_currentFolder != null) 
      {
        WritableXMLElement currFolderElem = new WritableXMLElement(HIST_CURRENT_FOLDER_URL_ELEMENT_NAME);
        currFolderElem.setValue(_currentFolder.toUrlStr());
        wblElem.addChildElement(currFolderElem);
      }
      if (_prefDirUrl != null) 
      {
        WritableXMLElement prefDirUrlElem = new WritableXMLElement(HIST_PREF_DIR_URL_ELEMENT_NAME);
        prefDirUrlElem.setValue(_prefDirUrl.toUrlStr());
        wblElem.addChildElement(prefDirUrlElem);
      }
      WritableXMLElement prefDirCodeElem = new WritableXMLElement(HIST_PREF_DIR_CODE_ELEMENT_NAME);
      prefDirCodeElem.setValue(_prefDirCode);
      wblElem.addChildElement(prefDirCodeElem);
      
      return wblElem;
    }

    private ElementInterface getOne(List list)
    {
      ElementInterface result = null;
      if (list.size() > 0) result = (ElementInterface) list.get(0);
      return result;
    }
    
    private CitationUrl toUrl(ElementInterface elem)
    {
      CitationUrl citUrl;
      try 
      {
        citUrl = new CitationUrl(elem.getValue());
      }
      catch (CitationRepositoryException cre)
      {
        citUrl = null;  // unusable url, so default this
      }
      return citUrl;
    }
    
    String getPreferredDirCode()
    {
      return _prefDirCode;
    }
    
    CitationUrl getPreferredDir()
    {
      return _prefDirUrl;
    }
    
    /**
     * Obtain the report folder for this operation.
     *  
     * @return The folder.
     */
    CitationUrl getReportFolder()
    {
      CitationUrl folder;
      // if preference is lastDir, use the current folder, else the preferred one
      if (getPreferredDirCode().equals(PREF_LAST_DIR))
      {
        folder = _currentFolder;
      }
      else
      {
        folder = getPreferredDir();
      }
      
      // if it's not set yet, fall back to the personal or shared folder
      if (folder == null)
      {
        // With no folder set, the personal code gives the user's folder, while lastDir and shared
        // both give the shared directory.
        if (getPreferredDirCode().equals(PREF_PERSONAL))
        {
          folder = getPathHelper().getMyFolder();
        }
        else
        {
          folder = getPathHelper().getWRSLegacySharedDir(true);
        }
      }
      
      return folder;
    }
    
    /**
     * Note that a user operation has occurred and cache the related report folder information.
     * 
     * @param reportUsed The report used.
     */
    void noteUserReportAction(CitationUrl reportUsed) 
    {
      try
      {
        // A null reportUsed or an unresolvable parent is logged, and the previous current folder
        // is kept.
        _currentFolder = reportUsed.getParent();
      }
      catch (Exception ice)
      {
        // if parent is not resolvable, don't let this call fail; log this exception and continue
        getLog().log(Log.WARN, _session.getL10N().processFormat("wrs.util.unexpectedCouldNotUpdateHistory.fmt.txt", ice));
      }
    }

    
    void setPreferredDirCodeAndDir(Object pref, CitationUrl dir)
    {
      // Only the three codes pass this check, so the cast below holds. A null pref throws
      // NullPointerException instead.
      if (!(pref.equals(PREF_LAST_DIR) || pref.equals(PREF_PERSONAL) || pref.equals(PREF_SHARED)))
      {
        throw new IllegalArgumentException("user preference must be one of: 'lastDir', 'personal', or 'shared'.");
      }
      _prefDirCode = (String) pref;
      _prefDirUrl = dir;
    }
    
    @Override
    public String toString()
    {
      try
      {
        // If the folder is null or the lookup fails, the exception text is returned in place of
        // the description.
        String str = getReportFolder().toString();
        return "OperationHistory for " + _name
          + " dir preference (" + getPreferredDirCode() + ")"
          + ", reportFolder (" + str + ").";
      }
      catch (RuntimeException re)
      {
        return re.toString();
      }
    }
  }
}
