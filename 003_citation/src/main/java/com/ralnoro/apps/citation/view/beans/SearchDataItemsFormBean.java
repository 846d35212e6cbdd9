package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * SearchDataItemsFormBean is a Struts Form that enables a search of Studio data
 * items.
 */
public class SearchDataItemsFormBean extends ActionForm implements PropertyChangeListener {

    /**
     * Null until set. A search that reaches a data item with no search text set throws while
     * upper-casing it in _doPreOrderTraversalMatch.
     */
    private String _searchFor;
	private static final String SEARCH_FOR_PROPERTY_NAME = "SEARCH_FOR_PROPERTY";

	private String _searchBy;
    private static final String SEARCH_BY_PROPERTY_NAME = "SEARCH_BY_PROPERTY";
	    
	// Search By types
    public static final String NAME = "BY_NAME";
	/**
	 * setSearchBy turns any other value, including null, into NAME.
	 */
	public static final String DESC = "BY_DESC";		
    public static final String BOTH = "BY_BOTH";		
    
    private boolean _bIsNewSearch;
    
    private boolean _bInitialSearchFailed;
    
    /**
     * Through the boolean setter, a change to true restarts the search. The String setter changes
     * it without any event.
     */
    private boolean _bSearchCanceled;
    private static final String SEARCH_CANCELED_PROPERTY_NAME = "SEARCH_CANCELED_PROPERTY";
    
    /* Find Success Indicators */
    public static final int MATCH_FOUND = 0;
    /**
     * perform and _doFindNext also compare against the literals 1, 2 and 3, so these values must
     * not change.
     */
    public static final int NO_MATCH_FOUND = 1;
    public static final int NO_MORE_MATCHES_FOUND = 2;
    public static final int SEARCH_CANCELED = 3;
    
    private transient TreeNode _currentNodeMatch;
    /**
     * The string "null", an empty string and null all mean the whole tree. An id that matches no
     * node also falls back to the whole tree.
     */
    private String _searchRootId;
    // flag determining whether a search cycle has taken place
    private boolean _bSearchCycle;

    /**
     * Transient, so it is not part of the form's serialized state.
     */
    private transient CitationTree _dataItemsTree;
    private static final String DATA_ITEMS_TREE_PROPERTY_NAME = "DATA_ITEMS_TREE_PROPERTY";
    
    // flag indicating whether searches should stop at the bottom of the tree
    private boolean _bStopSearchesAtBottom;
        
    // current locale, used to make case-insensitive searches
    private Locale _locale = null;
    
    // SessionScopeManager for the session: it is used to obtain the logger
    private transient SessionScopeManager _sessionScopeManager = null;
    
    // Object that manages PropertyChangeListeners
    private transient PropertyChangeSupport _propertySupport;

    /**
     * Constructor
     */
    public SearchDataItemsFormBean() {
    	_initialize();
    }

    /**
     * Does nothing, so the form keeps its values.
     * @param mapping not used
     * @param request not used
     *
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }
    
    /**
     * Sets the session scope manager used to obtain the logger.
     * @param sessionScopeManager SessionScopeManager object
     */
    public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
    }
    
    /**
	 * Sets a new "search by" property. This property determines if searches
	 * operate on names or descriptions. If is null or doesn't have a known
	 * name, the default is set (i.e. "BY_NAME" search).
	 * 
	 * @param newSearchBy -
	 *            String indicating "new" "search by"
	 *            value. <code>null</code> is tolerated.
     */
    public void setSearchBy(String newSearchBy) {
        // check the "search by" value against those 
    	// assumed to be valid, and set default if
    	// necessary.
        if (!(NAME.equals(newSearchBy))) {
			if (!(DESC.equals(newSearchBy))) {
				if (!(BOTH.equals(newSearchBy))) {
					newSearchBy = NAME;
				}
			}
		}
        

        // PropertyChangeSupport skips the event when old and new are equal and non-null. Setting
        // the same criterion again therefore keeps the current search position, while a real
        // change restarts the search through propertyChange.
        String oldSearchBy = _searchBy;
        _searchBy = newSearchBy;
        
		// fire "search by" property change event
		_propertySupport.firePropertyChange(SEARCH_BY_PROPERTY_NAME,
				oldSearchBy, _searchBy);
    }

    /**
     * Returns the value of the "search by" property which is the search to perform on
     * dataitem names, labels or descriptions.
     *
     * @return a String with the value: "BY_NAME", "BY_DESC" or "BY_BOTH"
     */
    public String getSearchBy() {
        return _searchBy;
    }

    /**
     * Sets the search text.
     * @param searchFor Text to search
     */
    public void setSearchFor(String searchFor) {
    	// Same rule: resubmitting unchanged text continues with the next match, and new text
    	// starts a new search. A null value fires even when the old value was null too.
    	String oldSearchFor = _searchFor;
        _searchFor = searchFor;

        // fire "search for" property change event
        _propertySupport.firePropertyChange(SEARCH_FOR_PROPERTY_NAME,
				oldSearchFor, _searchFor);
    }

    /**
     * Gets the text that was searched for.
     * @return String "search for" text
     */
    public String getSearchFor() {
        return _searchFor;
    }
    
    /**
     * Sets the content identifier for the root data item folder to be the
     * root node for searches.
     * @param searchRootId The data item folder content identifier
     */
    public void setSearchRootId(String searchRootId) {
    	// This setter fires no event; it restarts the search directly below.
    	_getLog().log(Log.DEBUG,"ENTERING setSearchRootId");
    	// log old value
    	String oldSearchRootId = 
    		(_searchRootId != null ? 
    		   _searchRootId :
    		   "null");
    	
    	// log new value
        String newSearchRootId = 
        	(searchRootId != null ?
        		 searchRootId :
        	   	 "null");
		
        _getLog().log(Log.DEBUG,"      old value [" + oldSearchRootId + 
				   "], new value [" + newSearchRootId + "]");

     	
    	_searchRootId = searchRootId;
    	// make sure all searches will start from new root
        setNewSearch(true);	

        _getLog().log(Log.DEBUG,"EXITING setSearchRootId");
    }

    /**
     * Returns the content identifier for the root node for searches.
     * @return String representing the url of the node
     */
    public String getSearchRootId() {
        return _searchRootId;
    }
     
    /**
     * Sets flag indicating whether the search is a new search.
     * @param bIsNewSearch <code>true</code> to indicate a new search
     */
    public void setNewSearch(boolean bIsNewSearch) {

    	// Only a transition does anything. While the flag is already true no search has run since
    	// it was set, so the match and cycle flag are still clear and nothing is lost.
    	if (_bIsNewSearch != bIsNewSearch) {
	        _bIsNewSearch = bIsNewSearch;
	        
	        if (bIsNewSearch) {
	        	_currentNodeMatch=null;
	        	_bSearchCycle = false;
	        }
    	
    	}
    }

    /**
     * Gets flag value indicating whether the search is a new one.
     * @return boolean flag indicating whether the search is new
     */
    public boolean isNewSearch() {
        return _bIsNewSearch;
    }
    
    /**
     * Sets flag indicating whether the user has canceled a search.
     * @param bCanceled <code>true</code> to indicate the search has been canceled
     */
    public void setSearchCanceled(boolean bCanceled) {
    	// The boolean event fires only on a real change. A change to true starts a new search
    	// through propertyChange.
    	boolean wasCancelled = this._bSearchCanceled;
    	this._bSearchCanceled = bCanceled;
    	
        // fire "search canceled" property change event
        _propertySupport.firePropertyChange(SEARCH_CANCELED_PROPERTY_NAME,
				                            wasCancelled,
				                            this._bSearchCanceled);
    }

    /**
     * Sets flag indicating whether the user has canceled a search.
     * @param canceled flag indicating the search has been canceled
     */
    public void setSearchCanceled(String canceled) {
        // Bypasses the change event, so no new search is forced. A null argument throws; any text
        // other than "true", in any case, reads as false.
        this._bSearchCanceled = canceled.equalsIgnoreCase("true");
    }


    /**
     * Gets flag value indicating whether the end user has canceled a search.
     * @return boolean flag indicating whether the search has been canceled
     */
    public boolean getSearchCanceled() {
        return _bSearchCanceled;
    }
    
    /**
     * Sets flag indicating whether searches should stop when they reach
     * the bottom of the DI tree, or if they should continue by starting
     * from the top.
     * @param bStopSearchesAtBottom <code>true</code> for stopping the search at the bottom; 
     * <code>false</code> to continue with a new search cycle.
     */
    public void setStopSearchesAtBottom(boolean bStopSearchesAtBottom) {
    	this._bStopSearchesAtBottom = bStopSearchesAtBottom;
    }


    /**
     * Gets flag indicating whether searches should stop when they reach
     * the bottom of the DI tree, or if they should continue by starting
     * from the top.
     * 
     * @return boolean flag -- <code>true</code> for stopping the search at the 
     * 		bottom of the tree; <code>false</code> to continue with a new
     * 		search cycle.
     */
    public boolean getStopSearchesAtBottom() {
        return this._bStopSearchesAtBottom;
    }

    /**
     * Gets the node with the search match
     * @return TreeNode search match if any
     */
    public synchronized TreeNode getCurrentMatch()  {
      return this._currentNodeMatch;
    }     
      
    /**
     * Sets the data item tree used to find items
     * @param citationTree the data item tree
     */
    public void setDataItemsTree(CitationTree citationTree) {
    	
    	// Compared by identity: setting the same tree instance again fires nothing. A different
    	// tree resets the search root to the whole tree through propertyChange.
    	if (_dataItemsTree != citationTree) {
    		CitationTree oldCitationTree = _dataItemsTree; 
    		_dataItemsTree = citationTree;
        
			// fire "data item tree" property change event
			_propertySupport.firePropertyChange(DATA_ITEMS_TREE_PROPERTY_NAME,
					oldCitationTree, _dataItemsTree);
        }
    }
    
    /**
     * Sets the current locale
     * @param defaultLocale current locale
     */
    public void setLocale(Locale defaultLocale) {
    	// The locale is not an observed property, so changing it does not restart an ongoing
    	// search.
    	if (this._locale != defaultLocale) 
    		this._locale = defaultLocale;
    }    
    
    /**
     * Finds the name or description match specified by the user in the
     * search root -data item folder- and either finds the next match
     * or locates the first search match.
     * 
     * @return search result code:
     * 	<br/><code>MATCH_FOUND</code> if a match was found, 
     *  <br/><code>NO_MATCH_FOUND</code> if no match was found in the tree, 
     *  <br/><code>NO_MORE_MATCHES_FOUND</code> no more matches could be found, or
     *  <br/><code>SEARCH_CANCELED</code> end user canceled search
     */
    public int perform() {   
    	int result=NO_MATCH_FOUND;    	


    	_getLog().log(Log.DEBUG,"\n\n\n <-------- Entering perform()... -------------> \n");

    	// _doFindNext() also checks for cancelation; no search is
    	// started at all if the search is already canceled.
    	if (getSearchCanceled())
        	result=SEARCH_CANCELED;
    	else {      
	        result=_doFindNext();
    	}	
        
    	// Result 0 keeps this text; the text only feeds the log.
    	String resultCodeDescription="MATCH_FOUND";
    	// Convert result code to text for logging purposes
        if (result==1) {
        	resultCodeDescription="NO_MATCH_FOUND";
        }
        else if (result==2) {
        	resultCodeDescription="NO_MORE_MATCHES_FOUND";
        }
        else if (result==3) {
        	resultCodeDescription="SEARCH_CANCELED";
        }
        _getLog().log(Log.DEBUG,"perform() returning resultCode = " + resultCodeDescription);
        _getLog().log(Log.DEBUG,"\n <-------- Exiting perform()... -------------> \n\n\n");   
        return result;
    }
    
    /**
     * Returns an array of Integer objects encoding
     * the node path. Each Integer in the array
     * represents at different level (or depth) in the path.
     * @param   treeNode The node whose path is wanted
     * @return  Integer array node path array     
    */
    public Integer[] getTreePathAsIntegers (TreeNode treeNode) {
  	 
    	// Indices are collected from the node up to the root, each inserted at the front. Example:
    	// a node at index 2 under a node at index 0 under the root gives [0, 2]. The root itself
    	// and null both give an empty array.
    	ArrayList nodes = new ArrayList();
    	
  	    if (treeNode==null)
    	    return new Integer[0];
  	  
    	TreeNode parentNode = null;
  	    TreeNode childNode = null;
    	
    	childNode = treeNode;
  	    parentNode = (TreeNode) treeNode.getParent();
    	
    	// insert each index at the front so the path starts at the root
        while (parentNode!=null) {

    		nodes.add(0,
    				  new Integer(parentNode.getIndex(childNode, 0)));
    	 
    	 	childNode = parentNode;
    	 	parentNode = (TreeNode) parentNode.getParent();
    	} 
        
        Integer[] pathWrapper = (Integer[]) nodes.toArray(new Integer[nodes.size()]);
        return pathWrapper;  
    }

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		
        // Logged before the source check, so events from other sources are logged too.
        _getLog().log(Log.DEBUG,"Handling Property Change:\n" + "  property name [" + evt.getPropertyName() + "]");

        if (evt.getNewValue() instanceof String)
           _getLog().log(Log.DEBUG, "     old value [" + (String)evt.getOldValue() + 
        		                                   "], new value [" + (String)evt.getNewValue() + "]");

		// Only this bean's own properties drive the search state; its support object is created
		// with this as the source.
		if (evt.getSource() != this) return;
		
		if (evt.getPropertyName().equals(SEARCH_BY_PROPERTY_NAME)
			|| evt.getPropertyName().equals(SEARCH_FOR_PROPERTY_NAME)) {
			// A criterion has changed: start a new search
			setNewSearch(true);
		}
		else if (evt.getPropertyName().equals(DATA_ITEMS_TREE_PROPERTY_NAME)) {
			// when the tree is changed a new search is started from the new tree root
			setNewSearch(true);
			
			// The string "null" is the marker for searching the whole tree.
			setSearchRootId("null");
		}
		else if (evt.getPropertyName().equals(SEARCH_CANCELED_PROPERTY_NAME)) {
			// after a cancelation the next search starts anew
			if (((Boolean)evt.getNewValue()).booleanValue()) {
		    	// Clearing the cancel flag does not restart the search; only setting it does.
		    	setNewSearch(true);
			}
		}
	}

    /* 
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString () {	
    	// Also written to the log at the start of each search step.
    	StringBuffer sb = new StringBuffer(100);
    	
    	sb.append("\n").append(this.getClass().getName()).append(" Content dump:");
    	sb.append("\n--------------------------------------");
    	sb.append("\n\tSearch Root id = ").append(getSearchRootId());
    	sb.append("\n\tSearch Canceled= ").append(getSearchCanceled());
    	sb.append("\n\tNew Search = ").append(isNewSearch());
    	sb.append("\n\tSearch For = " + getSearchFor());
    	sb.append("\n\tSearch By = ").append(getSearchBy());
    	sb.append("\n--------------------------------------");

    	return sb.toString();
    }	

    /**
     * Initialization method
     */
    private void _initialize() {
        // register yourself as a PropertyChangeListener, 
    	// in order to receive notification of change in properties
        // that are managed by this class
        _propertySupport = new PropertyChangeSupport(this);
        // The support object and listener must exist before the setters below. setSearchBy fires
        // the event that puts the form into the new-search state.
        _propertySupport.addPropertyChangeListener(this);

        _bSearchCycle = false;
    	
    	// Set default "search by" value
    	setSearchBy(NAME);
    	
    	// By default, all searches will start from the DI root folder
    	setSearchRootId("null");
		// Already true by now through the search-by event. Repeating it keeps the constructor's
		// state independent of that event.
		setNewSearch(true);
    	
    	// Old and new are both false, so no event fires here.
    	setSearchCanceled(false);
    	
    	// by default searches do not stop at the bottom of the tree
    	setStopSearchesAtBottom(false);
   	
    }
    
    /**
     * Returns the starting node for all searches.
     * @return The <code>TreeNode</code> object where a search begins 
     */
    private TreeNode _getSearchRoot() {
		// Null is returned only when there is no tree.
		TreeNode root = null;
    	if (_dataItemsTree != null) {
	    	// The if covers only the lookup. The fallback below runs whenever the lookup was
	    	// skipped or found nothing.
	    	if (_searchRootId != null && _searchRootId.length() > 0 &&
	    			!(_searchRootId.equals("null"))  
	    			) 
	    		// the search is restricted to the requested root data item folder 
	    		root = _dataItemsTree.getNodeByUrl(_searchRootId);
	    		
			if (root==null) {
				// the search covers the whole DI tree
				root = (TreeNode)_dataItemsTree.getRoot();
			}
    	}

    	return root;
    }
    
    /**
     * Finds the name or description match specified by the user in the
     * search root -data item folder- and either finds the first match or the next match, 
     * depending on the status of the _bIsNewSearch flag.  The search can proceed only 
     * if the user has not yet canceled the search.
     * <p>
     * The current match node is _currentNodeMatch.
     * 
     * @return search result code:
     * 	<br/><code>MATCH_FOUND</code> if a match was found, 
     *  <br/><code>NO_MATCH_FOUND</code> if no match was found in the tree, 
     *  <br/><code>NO_MORE_MATCHES_FOUND</code> no more matches could be found, or
     *  <br/><code>SEARCH_CANCELED</code> end user canceled search
     */
    private int _doFindNext() {
    	
    	int resultCode=NO_MATCH_FOUND;

    	// read the new search flag;
    	// the flag's value will be used so that 
    	// a proper action is taken for starting
    	// a new search or proceeding with an ongoing one
    	boolean bIsNewSearch = isNewSearch(); 
    	
    	// cannot find matches in a non-existing tree
    	if(_dataItemsTree == null)
    		return resultCode;

    	
    	_getLog().log(Log.DEBUG, toString());
    			
		// The flag was read before setNewSearch(false) clears it. That saved value decides below
		// whether this run sets _bInitialSearchFailed.
		if (bIsNewSearch) {
			// Search will be started from the search root
			// folder (the tree root if not specified).
    		_getLog().log(Log.DEBUG,"_STARTOF NEW SEARCH...");
			
			// block further attempts to start new searches (i.e., it sets _bIsNewSearch to false)
			setNewSearch(false); 	    
			
			// continue searching from the search root
	    	resultCode = _continueSearchFromNode(_getSearchRoot());
			
    		_getLog().log(Log.DEBUG,"_ENDOF NEW SEARCH...");
		}
		else {
			// search succeeded last time; get the next occurrence.
    		_getLog().log(Log.DEBUG,"_STARTOF SEARCH FOR NEXT ITEM...");

    		// without a current match there is nothing to continue from
    		if( _currentNodeMatch != null)
    			// continue searching from current tree location
    			resultCode = _continueSearchFromNode(_currentNodeMatch);
    		
    		_getLog().log(Log.DEBUG,"_ENDOF SEARCH FOR NEXT ITEM...");
		}
    	
    	// If nothing was found, no search cycle took place and searches do
    	// not stop at the bottom, search again from the top of the tree.
    	if (!_bStopSearchesAtBottom && !_bSearchCycle && resultCode==1) {
    		TreeNode start = (TreeNode)_dataItemsTree.getRoot();
    		// proceed only if the search root is not the root of the
    		// tree. Otherwise the search has already been done and failed
    		// and it is pointless to search again on the top on the tree
			if (_getSearchRoot()!=start) {
				resultCode = _continueSearchFromNode(start);	
			}
    	}
    	
    	// The end user could have canceled the search while
    	// the search was taking place. A Cancel operation prevails over any
    	// other search result.
    	if(getSearchCanceled())
    		resultCode = SEARCH_CANCELED;
    	else if (bIsNewSearch) {
    		// a new search was performed
    		_bInitialSearchFailed = (resultCode==NO_MATCH_FOUND);
    	}
    	else {		
    		// _bInitialSearchFailed is written only by a new search, so after an initial miss
    		// later calls keep reporting NO_MATCH_FOUND.
    		if (!_bInitialSearchFailed && resultCode==NO_MATCH_FOUND) {
    			// the initial search found matches, but none are left
    			resultCode = NO_MORE_MATCHES_FOUND;
        	}
    	}
    	_getLog().log(Log.DEBUG,"RETURNING RESULT CODE: " + resultCode);
		_getLog().log(Log.DEBUG,"current NODEMATCH: " + 
				                         (_currentNodeMatch != null ? 
				                        		 _currentNodeMatch.getName() :
				                        		 "null"));
    	return resultCode;
    }
    
    /**
     * Continues the search from the given node. 
     * 
     * @param node The node from which to continue the search.
     * @return a search result code: MATCH_FOUND only if the node matches the 
     * 		user search specification; NO_MATCH_FOUND; SEARCH_CANCELED if the
     * 		user canceled the search.
     */
    private int _continueSearchFromNode(TreeNode node) {
    	int resultCode;
    	
    	// node must be non-null; this log call already dereferences it.
    	_getLog().log(Log.DEBUG,"Entering _continueSearchFromNode [" + node.getNodeText() + "].......\n");
    	
    	// Cleared first, so a continuation that finds nothing leaves no current match. The next
    	// find-next call then has nothing to continue from.
    	_currentNodeMatch=null;
    	// Only the children of the node are searched, never the node itself. The previous match is
    	// not reported twice and the search root is not tested.
    	Enumeration e = node.children();

		_getLog().log(Log.DEBUG,"Starting traversal of node children [child count = " + node.getChildCount() + "]" );

  		
  		while(e.hasMoreElements()) {
  			_currentNodeMatch = _doPreOrderTraversalMatch((TreeNode)e.nextElement());
  			
  			// stop the search if the end user canceled it to prevent
    		// any further attempts to find another match
    		if(getSearchCanceled()) 
		   		return  SEARCH_CANCELED;
    		
    		// A cycle means the traversal got back to the search root, so every node has been
    		// visited. It is checked after cancelation so that a cancel wins.
    		if (_bSearchCycle) return NO_MATCH_FOUND;

  			if (_currentNodeMatch != null) {
  				
  				// a match was found; stop traversing the children
  				break;
  			}
  		}
  		    	
    	// if no matches have been found yet, keep looking at the younger
    	// siblings of this node. Traverse the children of each of its younger
    	// siblings and look for a match.
    	_getLog().log(Log.DEBUG,"Proceeding to test node's younger siblings");
    		
    	if (_currentNodeMatch == null) {
	    	// Climbing parent by parent and visiting the younger siblings at each level covers the
	    	// rest of the tree, in pre-order, after the node's subtree. It stops at the tree root,
	    	// whose parent is null.
	    	TreeNode currentParent = (TreeNode)node.getParent();
	    	TreeNode currentNode = node;
	     		
	   		// climb up the ancestors and visit the younger siblings at each
	   		// level until a matching node is found
	    	while(_currentNodeMatch == null && currentParent != null) {	    			
	    		TreeNode currentSibling = (TreeNode)currentNode.getNextSibling();
	    		
	    		// search the younger siblings 
	    		while(currentSibling != null) {
	  			   		_currentNodeMatch = _doPreOrderTraversalMatch(currentSibling);
	   					if (_currentNodeMatch != null) {
	   			  		
	  					   	// a match was found; stop visiting siblings
	   			  		break;
	    				}
	   					
	 					currentSibling = (TreeNode)currentSibling.getNextSibling();
	    		}
	    		
	    		// stop the search if the end user canceled it to prevent
	        	// any further attempts to find another match
	        	if(getSearchCanceled()) 
				   	return  SEARCH_CANCELED;
	    	
	        	if (_bSearchCycle) return NO_MATCH_FOUND;	        		
	        	
	    		if (_currentNodeMatch == null) {
	    			currentNode = currentParent;
	    			currentParent = (TreeNode)currentParent.getParent();
	    		}
	    	}
    	}
    	
    	resultCode = (_currentNodeMatch != null) ? MATCH_FOUND : NO_MATCH_FOUND;
     	
    	_getLog().log(Log.DEBUG,"Exiting _continueSearchFromNode [" + node.getNodeText() + "].......\n");
    	
    	return resultCode;
    }
    
    
    /**
     * Determines whether the node or its subtree match a search criterion.
     * <br>
     * The traversal uses a pre-order logic, i.e. starts from the root of the sub-tree (<code>node</code>)
     * and goes along branches from left to right and up to down.
     * 
     * @param node The node to be tested
     * @return the matching node of the sub-tree; null otherwise.
     */
    private TreeNode _doPreOrderTraversalMatch(TreeNode node) {

    	// reaching the search root again means a full cycle was made;
    	// mark the cycle and refuse to search from this node.
    	if (_bSearchCycle || node == _getSearchRoot()) {
    		// Sticky: once set, every later traversal returns null at once until
    		// setNewSearch(true) clears it.
    		_bSearchCycle = true;
    		return null;
    	}
    	
    	Object dataItem = null;
    	// Nodes holding other objects are not tested themselves, but their children still are.
    	Object nodeUserObject = node.getUserObject();
    	if (nodeUserObject != null) {
    		if (nodeUserObject instanceof DataItem 
    				|| nodeUserObject instanceof OlapItem
    				|| nodeUserObject instanceof Column) 
    			dataItem = nodeUserObject;
    	}
    	else
        	_getLog().log(Log.DEBUG, "Processing node [" + node.getName() + "] which is not associated with a data source item");

    	TreeNode matchNode= null;
    	
    	// convert match text to uppercase
		String forText = getSearchFor();
		// Both sides are upper-cased for a case-insensitive substring test: "sales" matches "Total
		// Sales" as SALES inside TOTAL SALES. An empty search text matches every data item, since
		// indexOf of "" is 0.
		String upperCaseSearchFor = _locale != null ? forText.toUpperCase(_locale) : forText.toUpperCase();
    	
    	// perform name and description searches if a data item could be found
		// inside this node
    	if (dataItem!=null) {    
    		// With BY_BOTH the name is tested before the description, and a name match returns
    		// without reading the description.
    		if (NAME.equals(getSearchBy())
    				   ||
    			BOTH.equals(getSearchBy())) {
		
    			String name = ViewUtils.getDataItemLabel(dataItem);
    			String upperCaseName = _locale != null ? name.toUpperCase(_locale) :name.toUpperCase();

    			if (upperCaseName != null) {
    				_getLog().log(Log.DEBUG,"TESTING [" + upperCaseSearchFor + "] FOR NAME MATCH" +
    						                             " AGAINST [" + upperCaseName + "]");
        	    	if (upperCaseName.indexOf(upperCaseSearchFor) != -1) {
        	    		// a match is found, but it is dropped if the user has canceled
        	    		return (getSearchCanceled() ? null : node);
            		}
        	    }
    		}
    		
    		if (DESC.equals(getSearchBy())
 				   ||
 				   BOTH.equals(getSearchBy())) {
    			
				// The description is looked up with the locale, while the name is not.
				String desc = ViewUtils.getDataItemDescription(dataItem, _locale);
				
    			String upperCaseDesc = _locale != null ? desc.toUpperCase(_locale) :desc.toUpperCase();
				
				if (upperCaseDesc != null) {
    				_getLog().log(Log.DEBUG,"TESTING [" + upperCaseSearchFor + "] FOR DESCRIPTION MATCH" +
    						                             " AGAINST [" + upperCaseDesc + "]");
        	    	if (upperCaseDesc.indexOf(upperCaseSearchFor) != -1) {
        	    		// a match is found, but it is dropped if the user has canceled
        	    		return (getSearchCanceled() ? null : node);
            		}
        	    }
			}
    	}

    	// no matches found so far -or, the object associated with the node
    	// is not a data item- possibly the children of the current node have 
    	// matches; ask any child wether it can find a match.
    	Enumeration e = node.children();
    	
    	// continue while the search is neither canceled nor has made a cycle
    	while (e.hasMoreElements() && 
    			!getSearchCanceled() && 
    			!_bSearchCycle 
    			) {
    		// Recursion depth follows the tree depth.
    		matchNode =_doPreOrderTraversalMatch((TreeNode)e.nextElement());
    		    
    		if (matchNode != null) {
    			
    			// a match was found in this child's sub-tree; no need
    			// to look at the remaining children
    			break;
    		}
    	}
   	
    	return matchNode;    	
    } 
    
	
    /**
     * Gets the logger for this form bean
     * @return Log the logger
     */
    private Log _getLog() {
    	
        // Falls back to a session-less logger when no session scope manager has been set.
        return
        	_sessionScopeManager == null ? 
        		SessionScopeManager.getLogWOSession(this) : 
        			_sessionScopeManager.getLog(this)
        		; 
    }
}
