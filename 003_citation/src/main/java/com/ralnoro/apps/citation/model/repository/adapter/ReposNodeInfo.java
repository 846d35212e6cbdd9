/*
 * Wraps one repository node's URL, type and display name, and gives it a sort rank when it is
 * built. Nodes sort roots first, then anything under the user's home folder, then all others.
 * Nodes with the same rank are ordered by a URL comparator. Depth comes from the URL's component
 * count minus an offset that the package sets after construction. The node's directory object is
 * fetched from the session's repository on first use and cached, and equality and hashing look
 * only at the URL.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.Comparator;

public class ReposNodeInfo
  implements Comparable
{
  public static final Type REPOSITORY = new Type("Repository");
  public static final Type FOLDER     = new Type("Folder");
  public static final Type REPORT     = new Type("Report");
  public static final Type INFO_MAP   = new Type("InfoMap");
  public static final Type INFO_MAP_OLAP = new Type("InfoMapOLAP_unsupported");
  public static final Type PERSONAL_FOLDER = new Type("PersonalFolder");
  public static final Type SAS_FOLDER = new Type("SASFolder");
  public static final Type UNKNOWN    = new Type("Unknown");
  
  /**
   * The constructor is private, so only the constants above exist, and isFolder compares by
   * identity.
   */
  public static final class Type
  {
    private final String _typeName;
    private Type(final String typeName)
      { _typeName = typeName; }
    /**
     * Only these three count as folders; SAS_FOLDER, REPORT, the info-map types and UNKNOWN return
     * false.
     */
    public boolean isFolder()
      { return ((this == FOLDER) || (this == PERSONAL_FOLDER) || (this == REPOSITORY));}
    @Override
    public String toString()
      { return _typeName; }
  }
  
  private SessionScopeManager _session;
  private ReposRootsInfo _reposRootsInfo;
  private String _name;           //localized for use in UI
  private Type _type;
  private CitationUrl _url;
  private int _sortingCode;
  private int _depthOffset;
  private CitationDirectoryInterface _citationFolder; //cache
  
  ReposNodeInfo(final SessionScopeManager session,
            final ReposRootsInfo reposRootsInfo, 
            final CitationUrl url, 
            final Type type) 
  {
    _session = session;
    _reposRootsInfo = reposRootsInfo;
    _url = url;
    _type = type;
    try {
      // If the display name cannot be read, _name stays null and toString shows "null" for it.
      _name = url.getFileNameForDisplay();
    } catch (CitationRepositoryException e) {
      getLog().log(Log.WARN, e); //just log and ignore
    }
    calcSortingCode();
  }

  /**
   * Lower ranks sort first in compareTo. A URL with at most one component ranks -1, a descendant
   * of the home folder ranks 0, and anything else ranks 3. Rank 3 is also kept when there is no
   * home folder or any lookup throws.
   */
  private void calcSortingCode()
  {
    _sortingCode = 3;
    try {
      if (_url.getComponents().length <= 1) {
        _sortingCode = -1;
        return;
      }
      CitationUrl home = getHomeFolderUrl();
      if ((home == null) || (!_url.isDescendentOf(home)))
        return;
      //else home folder
      _sortingCode = 0;
    } catch (Exception e) {
      return; //ignore and leave at default _sortingCode = 3
    }
  }
  
  private CitationUrl getHomeFolderUrl() {
    CitationUrl rval = null;
    ReposRootsManager mgr = getReposRootsManager();
    if (mgr != null)
      rval = mgr.getHomeFolderUrl();
    return rval;
  }
  private ReposRootsManager getReposRootsManager() {
    ReposRootsManager rval = null;
    if (_reposRootsInfo != null)
      rval = _reposRootsInfo.getReposRootsManager();
    return rval;
  }

  /**
   * For example, a URL with 4 components and an offset of 1 gives 4-1-1 = 2. An unreadable URL
   * gives 0.
   */
  public int getDepth()
  {
    int rval;
    try {
      rval = _url.getComponents().length - _depthOffset - 1;
    } catch (CitationRepositoryException e) {
      rval = 0;
    }
    return rval;
  }
  
  void setDepthOffset(final int depthOffset) {
    _depthOffset = depthOffset;
  }
  
  public Type getType()
    { return _type; }
  
  /** Lazy load when needed.
   */
  public CitationDirectoryInterface getCitationFolder()
  throws CitationRepositoryException 
  {
    // A failed fetch throws and leaves the cache null, so the next call tries again.
    if (_citationFolder == null) {
      _citationFolder = AdapterFactory.getRepository(getSession()).getDirectory(getUrl(), false);
    }
    return _citationFolder;
  }
  
  public String getName()
    { return _name; }
  public CitationUrl getUrl()
    { return _url; }
  
  @Override
  public int hashCode() {
    return _url.hashCode();
  }
  @Override
  public boolean equals(final Object obj)
  {
    if (! (obj instanceof ReposNodeInfo))
      return false;

    boolean rval = false;
    // Exact class match is required, so a subclass instance is never equal to a plain one even
    // with the same URL.
    if (getClass() == obj.getClass())
      rval = _url.equals(((ReposNodeInfo)obj)._url);
    return rval;
  }
  @Override
  public String toString()
  {
    StringBuffer rval = new StringBuffer(250);
    rval.append(_url).append(" = ").append(_name);
    return rval.toString();
  }
  
  @Override
  public int compareTo(final Object obj)
  {
    // Throws ClassCastException for non-node arguments. Rank wins first: rank -1 against rank 3
    // returns -1 whatever the URLs are.
    ReposNodeInfo him = (ReposNodeInfo) obj;
    int rval;
    if (_sortingCode == him._sortingCode)
      rval = getUrlComparator().compare(_url, him.getUrl());
    else if (_sortingCode < him._sortingCode)
      rval = -1;
    else
      rval = 1;
    return rval;
  }
  
  /**
   * Without a roots manager, this falls back to a case-insensitive comparator for the session's
   * locale.
   */
  Comparator getUrlComparator() {
    Comparator rval;
    if (getReposRootsManager() != null)
      rval = getReposRootsManager().getUrlComparator();
    else
      rval = new CitationUrl.CaseInsensitiveLocaleURLComparator(getSession().getLocale());
    return rval;
  }
  
  SessionScopeManager getSession() {
    return _session;
  }
  private Log getLog() {
    return getSession().getLog(this);
  }
} //EOF
