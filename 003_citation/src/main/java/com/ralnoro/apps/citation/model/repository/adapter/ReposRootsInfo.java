package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Used to provide a set of default roots associated with a UI "user". The nodes of
 * the current path and of the optional path are "mixed in" among the myFolder and
 * core root nodes when they fall under them; the resulting set is sorted.
 */
public class ReposRootsInfo {
	private SessionScopeManager	_session;

	//Store the core or "virtual" roots for this context in one list
    private SortedMap		  _myFolder;
    private SortedMap		  _mySharedFolder;
	private SortedMap		  _coreRoots;
	private SortedMap		  _optionalPath;
	private SortedMap		  _currentPath;
	private CitationUrl		  _currentPathUrl;

	//Used locally. Mix in current and optional path nodes when sensible
	private boolean			_optionalPathNeeded;
	private boolean			_currentPathNeeded;
	private boolean			_showCurrent = true;
	
	private ReposRootsManager.ReposTypes		_reposUseCaseType;
	private BrowseMetadataFilterInterface	_midtierFilter;
	
	//Link back to owner as needed
    private ReposRootsManager _reposRootsManager;
    
    
    
    
    ReposRootsInfo(SessionScopeManager session, ReposRootsManager reposRootsManager) {
    	this._session = session;
    	this._reposRootsManager = reposRootsManager;
    }

    /**
     * Each map is copied into a new TreeMap, so adding or removing roots in the copy leaves the
     * source alone. The ReposNodeInfo objects themselves are shared. The mix-in flags are not
     * copied because listNodes recomputes them. The midtier filter starts unset in the copy.
     */
    ReposRootsInfo(ReposRootsInfo src) {
		this._session = src._session;
		
		if (src._myFolder != null)
			this._myFolder = new TreeMap(src._myFolder);
		if (src._mySharedFolder != null)
			this._mySharedFolder = new TreeMap(src._mySharedFolder);
		if (src._coreRoots != null)
			this._coreRoots = new TreeMap(src._coreRoots);
		if (src._optionalPath != null)
			this._optionalPath = new TreeMap(src._optionalPath);
		if (src._currentPath != null)
			this._currentPath = new TreeMap(src._currentPath);
		
		this._currentPathUrl = src._currentPathUrl;
		this._showCurrent = src._showCurrent;
		
		this._reposUseCaseType = src._reposUseCaseType;
						
		this._reposRootsManager = src._reposRootsManager;
   }

    
	////////////////////////////////////////////////////////////////////////////
	//
	// Access
	
    /**
     * Returns an array of ReposNodeInfo, in order, that represent the tree as it 
     * currently stands.  Note that the
     * resultant depth is not guaranteed.
     */
    synchronized public ReposNodeInfo[] listNodes() {
    	// Each call resets the mix-in flags. The current and optional paths are each mixed into at
    	// most one root map, tried in order: myFolder first, then the core roots.
    	List nodes = new LinkedList();

    	_currentPathNeeded = _showCurrent;
		_optionalPathNeeded = (ReposRootsManager.OPTIONAL_PATHS_ALLOWED && !isEmpty(_optionalPath) );

		addNodesMixingInAsNeeded(nodes, getMyFolder());
		addNodesMixingInAsNeeded(nodes, getCoreRoots());
		
		//Sort is final since the mixing did not guarantee correct order.
		ReposNodeInfo[] result = (ReposNodeInfo[])nodes.toArray(new ReposNodeInfo[nodes.size()]);
		Arrays.sort(result);
		
		return result; 
    }

    void setUseCase(ReposRootsManager.ReposTypes typeConstant) {
    	_reposUseCaseType = typeConstant;
    }
    
    public ReposRootsManager.ReposTypes getUseCaseType() {
    	return _reposUseCaseType;
    }

    void setMidtierFilter(BrowseMetadataFilterInterface filter) {
    	_midtierFilter = filter;
    }
    
    public BrowseMetadataFilterInterface getMidtierFilter() {
    	return _midtierFilter;
    }

    public String toString() {
		//Use the sorted array, but convert to string here.
		StringBuffer buff = new StringBuffer(250);
		ReposNodeInfo[] nodes = listNodes();
		buff.append("roots info (");
		if (getUseCaseType() != null)
			buff.append(getUseCaseType()).append(" - ");
		buff.append(nodes.length).append(") folders: [");
		for (int i=0; i < nodes.length; i++) {
			buff.append("\n\t").append(i+1).append(". ").append(nodes[i]);
		}
		buff.append("]");
		return buff.toString();
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Collaboration helpers

	ReposRootsManager getReposRootsManager() {
		return _reposRootsManager;
	}


	/**
	 * Without a manager, a case-insensitive comparator for the session locale orders the maps.
	 */
	Comparator getUrlComparator() {
		Comparator result;
    	ReposRootsManager rrm = getReposRootsManager();
    	if (rrm != null) {
        	result = rrm.getUrlComparator();
    	} else {
        	result = new CitationUrl.CaseInsensitiveLocaleURLComparator(getSession().getLocale()); 
    	}
    	return result;
	}


	////////////////////////////////////////////////////////////////////////////
	//
	// Helpers	


	private void addNodesMixingInAsNeeded(List nodes, SortedMap core) {
		// The current path is mixed in before the optional path. The optional check therefore
		// tests against the first key of the already merged map, which may now be a current-path
		// node.
		if (isEmpty(core)) return;

		//Conditionally mix the "current" path when sensible as: "myFolder/current/core".
		if ( _currentPathNeeded && !getCurrentPath().isEmpty()  &&
				shouldBeUnder(getFirst(getCurrentPath()).getUrl(), core)	)	{

			//Create a new sub core (under the current path)
			SortedMap subCore = new TreeMap(getCurrentPath());
			// The core map is added after the path copy, so for a url present in both, the core's
			// node replaces the path's node.
			subCore.putAll(core);			
			core = subCore;
			// Cleared so the same path is never added under a second root map.
			_currentPathNeeded = false;
		}

		//Conditionally mix the "optional path" when sensible as: "myFolder/optional/current/core".
		if ( _optionalPathNeeded && !getOptionalPath().isEmpty()  &&
				shouldBeUnder(getFirst(getOptionalPath()).getUrl(), core) ) {

			//Create a new sub core (under the optional path)
			SortedMap subCore = new TreeMap(getOptionalPath());
			subCore.putAll(core);
			core = subCore;
			_optionalPathNeeded = false;
		}		
		nodes.addAll(core.values());
	}


	/** sets up the nodes of the user's MyFolder path
	 * @param baseUrl is the full url.
	 * @throws CitationRepositoryException
	 */
	void createMyFolderNodes(CitationUrl baseUrl) throws CitationRepositoryException {
		ReposNodeInfo.Type type = ReposNodeInfo.PERSONAL_FOLDER;
		createUrlNodes(getMyFolder(), baseUrl, type);
	}


	/** sets up the nodes of a base Repos path
	 * @param baseUrl is the full url.
	 * @throws CitationRepositoryException
	 */
	void createCorePathNodes(CitationUrl baseUrl) throws CitationRepositoryException {
		ReposNodeInfo.Type type = ReposNodeInfo.SAS_FOLDER;
		createUrlNodes(getCoreRoots(), baseUrl, type);
	}

	void createOptionalPathNodes(CitationUrl baseUrl) throws CitationRepositoryException {
		if (baseUrl == null) 
			return;
		ReposNodeInfo.Type type = ReposNodeInfo.FOLDER;
		createUrlNodes(getOptionalPath(), baseUrl, type);
	}

	/** sets up nodes for the provided url and its parents, adding them to rootMap if they don't already exist.
	 * Paths under the home folder are shortened by the home folder depth offset, and processing
	 * stops at the first node already present in rootMap.
	 * @param baseUrl is the full url.
	 */
	private void createUrlNodes(SortedMap rootMap, CitationUrl baseUrl, ReposNodeInfo.Type defaultNodeType) {

		// Walks from baseUrl up through its parents, adding one node per level. Example: 6
		// components under the home folder with offset 3 gives curDepth = 6 - (3 + 1) = 2, so only
		// the url and its parent get nodes. Without an offset, all 6 levels are added.
		int depthOffset = 0;
		int curDepth;
		try {
			curDepth = baseUrl.getComponents().length;
		} catch (CitationRepositoryException e) {
			// getComponents declares a checked exception; here it is turned into an unchecked one.
			throw new IllegalStateException("Impossible Exception?", e);
		}
		if (needsHomeFolderOffset(baseUrl, defaultNodeType)) {
			depthOffset = getHomeFolderDepthOffset();
			curDepth -= (depthOffset + 1);
		}
		while (curDepth > 0) {
			// Once a url is already present, its ancestors were added with it, so the walk stops.
			if (( (ReposNodeInfo)rootMap.get(baseUrl) ) != null) {
				break; //short circuit home folder push down.
			}
			
			ReposNodeInfo rNode = new ReposNodeInfo(getSession(),
					this, baseUrl, defaultNodeType);
			rNode.setDepthOffset(depthOffset);
			rootMap.put(baseUrl, rNode);
			// The counter is decremented before getParent, so no parent is fetched after the last
			// node.
			if (--curDepth > 0) {
				try {
					baseUrl = baseUrl.getParent();
				} catch (CitationRepositoryException ignore) {
					break; //simply ignore, logically only happens at root
				}
			}
		}
		return;
	}
	

	private boolean needsHomeFolderOffset(CitationUrl urlParam, ReposNodeInfo.Type nodeType) {
		// Personal folders always get the offset. Other types get it only when the url lies under
		// the manager's home folder url.
		if (nodeType.equals(ReposNodeInfo.PERSONAL_FOLDER)) return true; //definitely provide offset
		
		boolean needsHomeOffset;
		ReposRootsManager rrm = getReposRootsManager();
		if (rrm != null && urlParam != null) {
			CitationUrl homePathUrl = rrm.getHomeFolderUrl();
			needsHomeOffset = urlParam.isDescendentOf(homePathUrl);
		} else {
			needsHomeOffset = false;
		}
		return needsHomeOffset;
	}
	int getHomeFolderDepthOffset() {
		int depth;
		ReposRootsManager rrm = getReposRootsManager();
		if (rrm != null)
			depth = rrm.getHomeFolderDepthOffset();
		else
			depth = 3;
			
		return depth;		
	}

	/**
	 * Allows currrent node to be controlled as appropriate. 
	 * @param showCurrent	when <em>true</em>, the current node is displayed as appropriate.
	 */
	public void setShowCurrent(boolean showCurrent) {
		this._showCurrent = showCurrent;
	}

	/**
	 * The caller's url object is marked as a folder. The cached path nodes are dropped and rebuilt
	 * lazily by getCurrentPath.
	 */
	public synchronized void setCurrent(CitationUrl curUrl) throws CitationRepositoryException {
		if (curUrl != null)
			curUrl.setTypeFolder();
		this._currentPathUrl = curUrl;
		this._currentPath = null;
	}
	public synchronized CitationUrl  setCurrentBestFit(CitationUrl curUrl) throws CitationRepositoryException {
		CitationUrl bestFit = getBestFitRoot(curUrl);
		if (bestFit != null) {
	    	setCurrent(bestFit);
		}
		return bestFit;
	}

	/**
	 * An exact match wins at once. Otherwise the ancestor with the most components wins; on equal
	 * depth, the first one in sorted order is kept. Returns null when nothing matches.
	 */
	public synchronized CitationUrl getBestFitRoot(CitationUrl curUrl) throws CitationRepositoryException {
		ReposNodeInfo[] folders = listNodes();		
		
    	//Searching for the closest matching parent folder to provide a reasonable default.
		CitationUrl match, bestFit = null;
		int longestFolderSize = 0;
		for (int i=0;  i<folders.length;  i++) {
			ReposNodeInfo     folder = folders[i];
			try {
				match = folder.getUrl();
				if (curUrl.equals(match)) { //if exact match, than we are finished
					bestFit = match;
					break;
				}

				if (curUrl.isDescendentOf(match)) {
					int length = match.getComponents().length;
					if (length > longestFolderSize) { //Find the longest match that isn't an exact match
						longestFolderSize = length;
						bestFit = match;
					}
				}				
			} catch(RuntimeException ignoreEx) {
				//Do nothing. Just ignore and continue to next folder
			}
		}		
		
		return bestFit;
	}

	public synchronized ReposNodeInfo getCurrentNode() {
		ReposNodeInfo curNode = null;
		// This builds the current path lazily if it was cleared.
		if (_currentPathUrl != null)
			curNode = (ReposNodeInfo)getCurrentPath().get(_currentPathUrl);
		return curNode;
	}


    /**
     * @return - set current path or return best default for the use case
     * @throws CitationRepositoryException
     */
    synchronized public CitationUrl getCurrentOrDefaultUrl() throws CitationRepositoryException {
    	
    	// Fallback order: the explicit current url; for the reports use case, the folder of the
    	// most recent report; the last optional path key; then the first listed node.
    	CitationUrl result = _currentPathUrl;
        if (result == null) { //from ReportHistory
        	if (useCaseIsReportOriented()) {
	    		CitationUrl lastReportUrl = _session.getReportHistory().getMostRecent();
	    		if (lastReportUrl != null) {
	    			try {
						result = lastReportUrl.getParent();
					} catch (CitationRepositoryException e) {
						// A failed parent lookup is only logged, and the next fallback is tried.
						_session.getLog(this).log(Log.WARN, e);
					}
	    		}
        	}
        }
		if (result == null && !isEmpty(_optionalPath)) { //from last optional path record
			result = ((ReposNodeInfo)_optionalPath.get(_optionalPath.lastKey())).getUrl(); //last in sorted map is lowest (top) last. 
		}
		if (result == null) { //from last path
	    	ReposNodeInfo[] folders = listNodes();
	    	if (folders != null && folders.length > 0)
	    		result = folders[0].getUrl();
	    	
    	}
    	    	
    	// The chosen default becomes the current url, so later calls return it directly.
    	if (_currentPathUrl == null && result != null) {
    		setCurrent(result);
    	}
    	
    	return result;    	
    }

    public CitationUrl getRootFolderUrl() throws CitationRepositoryException {
    	return Server.getServer(_session).getRootFolderUrl();
    }
    
	////////////////////////////////////////////////////////////////////////////
	//
	// Helper(s)

    private boolean useCaseIsReportOriented() {
    	
    	boolean ret = false;
    	
    	if (_reposUseCaseType == ReposRootsManager.REPOS_TYPE_REPORTS) {
    		ret = true;
    	}
    	return ret;    	
    }
    
	/**
	 * True only when checkUrl descends from the lowest-sorting node of core; false for an empty
	 * map or a null url.
	 */
	private static boolean shouldBeUnder(CitationUrl checkUrl, SortedMap core) {
		boolean yes = false;
		if (isEmpty(core) || checkUrl == null)
			;//No
		else {
			ReposNodeInfo baseNode = getFirst(core);
			if (baseNode == null)
				;//No
			else {
				CitationUrl baseUrl = baseNode.getUrl();
				yes = checkUrl.isDescendentOf(baseUrl);
			}
		}
		return yes;
	}

	private static boolean isEmpty(SortedMap core) {
		boolean empty = (core == null) || core.isEmpty();
		return empty;
	}
	private static ReposNodeInfo getFirst(SortedMap core) {
		ReposNodeInfo result = null;
		// firstKey throws on an empty map, so callers check emptiness first.
		Object firstKey = core.firstKey();
		if (firstKey != null) {
			result = (ReposNodeInfo)core.get(firstKey);
		}
		return result;
	}

    SessionScopeManager getSession() {
    	return _session;
    }
    
	////////////////////////////////////////////////////////////////////////////
	//
	// Components

	private SortedMap	getCoreRoots() {
		if (_coreRoots == null) {
			_coreRoots = new TreeMap(getUrlComparator());
		}
    	return _coreRoots;
    }

	private SortedMap	getCurrentPath() {
		// Built from _currentPathUrl on first use after setCurrent cleared it.
		if (_currentPath == null) {
			_currentPath = new TreeMap(getUrlComparator());
			if (_currentPathUrl != null) {
				createUrlNodes(_currentPath, _currentPathUrl, ReposNodeInfo.FOLDER);
			}
		}
    	return _currentPath;
    }
	
	private SortedMap	getMyFolder() {
		if (_myFolder == null) {
			_myFolder = new TreeMap(getUrlComparator());
		}
    	return _myFolder;
    }

	private SortedMap	getOptionalPath() {
		if (_optionalPath == null) {
			_optionalPath = new TreeMap(getUrlComparator());
		}
    	return _optionalPath;
    }
	
} //eof
