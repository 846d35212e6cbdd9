package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.NodeVisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.storage.olap.MetadataInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * <p>
 * This class models the DataItemValueTreeNode common to both relational and OLAP hierarchy
 * member values.
 * 
 */
public abstract class DataItemValueTreeNode extends TreeNode {
	// the display form of the raw value
	private String _formattedValue = null;

	/**
	 * Used for raw-value lookups and, on OLAP nodes, as the unique member name.
	 */
	private Object _rawValue = null;
	
	// whether this node has had its data populated
	private boolean _bIsPopulated = false;
	
	// whether this node is in the process of being populated
	private boolean _bIsNodePopulating = false;
	
	// this object is to be used to manage session resources such as q/d
	// connectors and logging
	private SessionScopeManager _sessionScopeManager = null;
	
	// OLAP metadata service used to fetch members
	private MetadataInterface _metadataService = null;
	
	/**
	 * Possible results of getChildDataStatus.
	 */
	public static final int CHILD_DATA_NOT_LOADED = 0;
	public static final int CHILD_DATA_LOADED = 1;
	public static final int CHILD_DATA_LOAD_FAILED = 2;
	
	private int _childDataStatus = CHILD_DATA_NOT_LOADED;
	
	/**
	 * Orders nodes by getText() with the locale's string comparator, so the order follows the
	 * display text, not the raw value.
	 */
	private static final class DefaultNodeComparator implements Comparator {
		private Locale _locale;
		private Comparator _delegate;
		
		DefaultNodeComparator(final Locale localeParam) {
			_locale = localeParam;
			_delegate = L10N.getL10N(_locale).getStringComparator();
		}
		
		public int compare(Object first, Object second) {
			final TreeNode _node1 = (TreeNode)first;
			final TreeNode _node2 = (TreeNode)second;
			
			return _delegate.compare(_node1.getText(), _node2.getText());
		}
	}

	/**
	 * Creates a value tree node.
	 * 
	 * @param userObjectParam  the user object of this node
	 * @param smgrParam  the session scope manager; must not be null
	 */
	protected DataItemValueTreeNode(final Object userObjectParam, 
			final SessionScopeManager smgrParam) {
		
		super();
		
		// Every node needs a session scope manager; it supplies logging, the locale and, in
		// subclasses, connector access.
		if (smgrParam == null) {
			throw new java.lang.IllegalArgumentException(
					"smgr parameter must be non-null SessionScopeManager");
		}
		
		_bIsPopulated = false;
		
		this.setUserObject(userObjectParam);
		this.setDefaultImage(null);
		this.setExpandedImage(null);
		
		this.setAllowsChildren(true); // must allow children to be able to
		// populate tree

		this._setSessionManager(smgrParam);
	}
	
	void setMetadataService(final MetadataInterface msrvcParam) {
		_metadataService = msrvcParam;
	}
	
	MetadataInterface getMetadataService() {
		return _metadataService;
	}


	/**
	 * Returns the raw value's string.
	 */
	public String getRawValueAsString() {
		final Object _raw = this.getRawValue();
		
		if (_raw == null) {
			return ""; //$NON-NLS-1$
		}
		else {
			return _raw.toString();
		}
	}
	
	/**
	 * Returns the raw value.
	 */
	public Object getRawValue() {
		return _rawValue;
	}
	
	/**
	 * Sets this value tree node's raw value.
	 * 
	 * @param rawParam  this should not be a formatted value as returned by 
	 *                  getText()
	 */
	void setRawValue(final Object rawParam) {
		_rawValue = rawParam;
	}
	
	/**
	 * Returns the formatted value.
	 */
	public String getFormattedValue() {
		return _formattedValue;
	}
	
	/**
	 * Set's this node's formatted value.  Should be used internally, not be 
	 * a handy place to stash a viewable value (if that is what you want to do, 
	 * then use setText(Object)).
	 */
	void setFormattedValue(final String formatParam) {
		_formattedValue = formatParam;
	}

	/**
	 * Text set explicitly with setText wins; otherwise the formatted value is shown.
	 */
	public String getText() {
		String rv = super.getText();
		if (rv == null) {
			rv = this.getFormattedValue();
		}

		return rv;
	}
	
	//----------------------------------------------------------------------
	//
	//  Utility methods
	//
	//  The trees that restrict their members can theoretically be of 
	//  any depth, so don't carelessly call the methods that descend 
	//  the children.
	//
	//----------------------------------------------------------------------
	
	/**
	 * Collapses and marks as unexpanded this node as well as all of its 
	 * descendants.
	 *
	 */
	public void collapseNodeAndDescendants() {
		collapseNodeAndDescendants(this);
	}
	
	/**
	 * Recursion stops at nodes that are not yet populated, because calling children() on them
	 * would start a load just to collapse them.
	 */
	private static void collapseNodeAndDescendants(final TreeNode node) {
		node.setExpanded(false);
		
		boolean _isPopulated = true;
		if (node instanceof DataItemValueTreeNode) {
			_isPopulated = ((DataItemValueTreeNode)node).isPopulated();
		}
		
		// don't populate a node if it has not yet been populated or 
		// populating it is not intentional ==> therefore assume it is not 
		// expanded
		if (!_isPopulated) {
			return; 
		}
		
		// Children that are not TreeNode instances are skipped.
		final Enumeration cn = node.children();
		while (cn.hasMoreElements()) {
			final Object o = cn.nextElement();
			
			if (o instanceof TreeNode) {
				collapseNodeAndDescendants((TreeNode)o);
			}	
		}
	}

	//----------------------------------------------------------------------
	//
	//  Manage SessionScopeManager and its own Log
	//
	//----------------------------------------------------------------------
	
	protected Log getLog() {
		final SessionScopeManager _smgr = this.getSessionScopeManager();
		
		return (_smgr == null) ? SessionScopeManager.getLogWOSession(this) 
				               : _smgr.getLog(this);
	}
	
	/**
	 * Returns this sub tree's Locale: the session's Locale, or the default 
	 * Locale if there is no session scope manager.
	 * 
	 * @return Locale  the Locale of this tree
	 * @see com.ralnoro.apps.citation.model.user.SessionScopeManager#getLocale()
	 */
	protected Locale getLocale() {
		final SessionScopeManager _smgr = this.getSessionScopeManager();
		
		return (_smgr == null) ? Locale.getDefault() : _smgr.getLocale();
	}
	
	private void _setSessionManager(final SessionScopeManager smgrParam) {
		_sessionScopeManager = smgrParam;
	}
	
	protected SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}
	
	//------------------------------------------------------------------------
	//
	//  methods common to all values nodes
	//
	//------------------------------------------------------------------------
	
	private void setPopulated(final boolean bParam) {
		_bIsPopulated = bParam;
	}
	
	public boolean isPopulated() {
		return _bIsPopulated;
	}
	
	/**
	 * Returns whether this node is in the process of populating its 
	 * children.
	 * 
	 * @return	boolean  <code>true</code> if this node is in the process of
	 *          populating its children; <code>false</code> if it is not 
	 *          executing the populating process
	 */
	public boolean isPopulationInProgress() {
		return _bIsNodePopulating;
	}
	
	/**
	 * Sets whether this node is in the process of populating its children.
	 */
	public void setPopulationInProgress(final boolean bParam) {
		_bIsNodePopulating = bParam;
	}
	
	/**
	 * Invalidate the subtree rooted at this node.  This will force the 
	 * populate() call to refresh the data currently contained by this node 
	 * when it is called.
	 * 
	 * @see populate(false)
	 */
	public void invalidateSubTree() {
		_bIsPopulated = false;
	}

	/**
	 * Ensures that this node and all of its descendants have been populated.
	 * Nodes that are already populated are not reloaded.
	 * 
	 * @throws Exception
	 * @see populate(boolean) 
	 */
	public synchronized void ensureSubtreePopulated() throws Exception {
		// Load failures here are logged, not thrown, so a failing node ends up with no new
		// children and the walk goes on with its siblings. The recursion goes as deep as the data,
		// and each node stays locked while its subtree is walked.
		this.populateIfNotAlready(); // populates this node if it hasn't been
		//                              populated yet!
		
		final Enumeration cn = this.children();
		while (cn.hasMoreElements()) {
			final Object _o = cn.nextElement();
			
			if (_o instanceof DataItemValueTreeNode) {
				((DataItemValueTreeNode)_o).ensureSubtreePopulated();
			}	
		}
	}
	
	/**
	 * Repopulates this node and all of its descendants, reloading their data 
	 * even if it has already been loaded.
	 * 
	 * @throws Exception
	 * @see populate(boolean) 
	 */
	public synchronized void refreshSubtree() throws Exception {
		// Unlike ensureSubtreePopulated, the first load failure is thrown and stops the walk.
		// After populate(true) the node counts as populated, so children() below does not load
		// again.
		this.populate(true); // populates this node, refreshing any data 
		//                      currently in it
		
		final Enumeration cn = this.children();
		while (cn.hasMoreElements()) {
			final Object _o = cn.nextElement();
			
			if (_o instanceof DataItemValueTreeNode) {
				((DataItemValueTreeNode)_o).refreshSubtree();
			}	
		}
	}
	
	/**
	 * Used by every accessor override below; exceptions are logged, not rethrown, so a caller sees
	 * the unchanged child list instead of an error.
	 */
	protected void populateIfNotAlready() {
		if (!this.isPopulated()) {
			try {
				this.populate(false);
			}
			catch (Exception e) {
				this.getLog().log(Log.ERROR, e);
			}
		}
	}
	
	/**
	 * Loads the children of this node via loadDataChildren() and replaces 
	 * the current children with them.
	 * <p>
	 * If loading fails, the exception is rethrown and the current children 
	 * are left unchanged.
	 * </p>
	 * @param bRefreshParam  if true, the data represented by the nodes is 
	 *                       refreshed via loadDataChildren(), regardless 
	 *                       of whether or not it has been previously loaded.
	 *                       If false, the data will only be refreshed if 
	 *                       it has yet to be loaded.
	 * 
	 */
	public void populate(boolean bRefreshParam) throws Exception {
		synchronized (this) {
			// Guards against re-entry: remove and add below call the overridden getChildAt and
			// getChildCount, which land here again while the node is still unpopulated. This check
			// runs under the lock, so other threads wait until the running load has finished.
			if (this.isPopulationInProgress()) {
				return; // population is already in progress
			}
			
			// A populated node is reloaded only when a refresh is requested.
			if (this.isPopulated() && !bRefreshParam) {
				return;
			}
			
			final Log _log = this.getLog();
			
			_log.log(Log.DEBUG, "Populating node ==> ", this.getName()); //$NON-NLS-1$
			
			// Set before loadDataChildren and kept until the new children are added, so nested
			// calls return at once.
			this.setPopulationInProgress(true); // done BEFORE method call
			
			DataItemValueTreeNode[] _kids = null;
			try {
				_kids = this.loadDataChildren();
			}
			catch (Exception e) {
				// Only the in-progress flag is reset on failure; the node stays unpopulated with
				// its old children, so the next access retries the load.
				_childDataStatus = CHILD_DATA_LOAD_FAILED;
				this.setPopulationInProgress(false);
				
				throw e;
			}
			
			// super.getChildCount() bypasses the populating override; removing from the last index
			// down keeps the remaining indices valid.
			for (int i = super.getChildCount() - 1; i >= 0; i--) {
				_log.log(Log.DEBUG, this.getName(), " removing child [", //$NON-NLS-1$
				          _log.toString(i), "]"); //$NON-NLS-1$
				this.remove(i);
			}
			
			// A null or empty result leaves no children but still counts as populated, so isLeaf
			// then reports true.
			if (!CommonUtils.isEmpty( _kids )) {
				for (final Iterator it = Arrays.asList(_kids).iterator(); it.hasNext();) {
					final MutableTreeNode _node = (MutableTreeNode)it.next();
					
					this.add(_node);
				}
			}
			
			// The node is marked populated only after all children are in place.
			this.setPopulated(true);
			this.setPopulationInProgress(false);
			
			_childDataStatus = CHILD_DATA_LOADED;
			_log.log(Log.DEBUG, "Population completed!!"); //$NON-NLS-1$
		}
	}
	
	/**
	 * This method indicates the status of the child data for this node.
	 * <p>
	 * The data states are:
	 * </p>
	 * <ul>
	 *   <li>CHILD_DATA_NOT_LOADED</li>
	 *   <li>CHILD_DATA_LOADED</li>
	 *   <li>CHILD_DATA_LOAD_FAILED</li>
	 * </ul>
	 * <p>
	 * These constants are static on this class.
	 * </p>
	 * 
	 * @return the child data status
	 */
	public int getChildDataStatus() {
		return _childDataStatus;
	}
	
	/** ********************************************************
	*   EACH NODE IS RESPONSIBLE FOR IMPLEMENTING THIS METHOD
	*   AND LOADING ITS CHILDREN
	******************************************************** */
	
	/**
	 * Load the children data items of this node from its datasource.  When this 
	 * method is called the data should be acquired regardless of whether or not 
	 * this node's data has already been loaded.
	 * 
	 * @return  a list of children data nodes.
	 */
	protected abstract DataItemValueTreeNode[] loadDataChildren() 
			throws Exception;
	
	/**
	 * Sorts a list of DataItemValueTreeNode objects.
	 * 
	 * @param listParam  the list of DataItemValueTreeNode objects you want 
	 *                   to be sorted
	 * @param localeParam  the Locale used to compare the node texts
	 */
	protected static void sortNodes(final List listParam, 
			final Locale localeParam) {
		// important that the correct locale based sorter is used 
		// in order to do locale-based string comparison 
		synchronized (listParam) {
			// The sort runs under the list's own lock, so other code synchronizing on the list
			// never sees it half sorted.
			Collections.sort(listParam, newNodeComparator(localeParam));
		}
	}
	
	/**
	 * Returns a Comparator that can be used to sort DataItemValueTreeNode 
	 * objects as appropriate for the supplied Locale.
	 * 
	 * @return  a Comparator
	 */
	protected static Comparator newNodeComparator(final Locale localeParam) {
		return new DefaultNodeComparator(localeParam);
	}

	/**
	 * Looks up a tree node based on a given node's text.
	 * 
	 * @param root  the node to start the search at
	 * @param textToMatch  the text we intend to match
	 * @return the first match in a breadth-first traversal; null if not found
	 */
	public static DataItemValueTreeNode lookupNodeByText(
			final DataItemValueTreeNode root, final String textToMatch) {
		
		final MatchNodeTextVisitor _visitor = new MatchNodeTextVisitor();
		_visitor.setItemToMatch(textToMatch);
		
		TreeUtil.walkTreeBreadthFirst(root, _visitor);
		
		return (DataItemValueTreeNode)_visitor.getMatch();
	}
	
	/**
	 * Looks up a tree node based on a given node's raw value.
	 * 
	 * @param root  the node to start the search at
	 * @param rawToMatch  the raw value we intend to match
	 * @return the first match in a breadth-first traversal; null if not found
	 */
	public static DataItemValueTreeNode lookupNodeByRawValue(
			final DataItemValueTreeNode root, final Object rawToMatch) {
		
		final MatchNodeRawValueVisitor _visitor = 
			new MatchNodeRawValueVisitor();
		_visitor.setItemToMatch(rawToMatch);
		
		TreeUtil.walkTreeBreadthFirst(root, _visitor);
		
		return (DataItemValueTreeNode)_visitor.getMatch();
	}
	
	/**
	 * Looks up a tree node based on a given node's formatted value.
	 * 
	 * @param root  the node to start the search at
	 * @param textToMatch  the formatted value we intend to match
	 * @return the first match in a breadth-first traversal; null if not found
	 */
	public static DataItemValueTreeNode lookupNodeByFormattedValue(
			final DataItemValueTreeNode root, final String textToMatch) {
		
		final MatchNodeFormattedValueVisitor _visitor = 
			new MatchNodeFormattedValueVisitor();
		_visitor.setItemToMatch(textToMatch);
		
		TreeUtil.walkTreeBreadthFirst(root, _visitor);
		
		return (DataItemValueTreeNode)_visitor.getMatch();
	}
	
	/**
	 * Returns a path string parsed from the raw value of the supplied node.  
	 * The brackets are removed and the first two and the last '.' separated 
	 * parts are dropped.
	 * <p> 
	 * For example, if the node raw value is "[Geography].[Country].[US].[NC]"
	 * then the string would be "US"
	 * </p>
	 * @param nodeParam
	 * @return the string representing the node path
	 */
	public static String getParentPathString(
			final DataItemValueTreeNode nodeParam) {
		
		// Works on the raw value string. Brackets are removed wherever they occur, and a dot
		// inside a name also counts as a separator.
		String _s = "";
		String s = nodeParam.getRawValueAsString();
		
		s = s.replaceAll("\\[", "");
		s = s.replaceAll("\\]", "");
		
		// For "[Geography].[Country].[US].[NC]" the steps give "Geography.Country.US.NC",
		// "Country.US.NC", "US.NC", then "US". With fewer than four parts the result is empty:
		// "[A].[B].[C]" reaches "C" with no dot left and yields "". Five parts keep two:
		// "A.B.C.D.E" yields "C.D".
		int _i = s.indexOf('.');
		if (_i > -1) {
			s = s.substring(_i + 1);
		}
		else {
			s = _s;
		}
		
		if (s.length() > 0) {
			_i = s.indexOf('.');
			if (_i > -1) {
				s = s.substring(_i + 1);
			}
			else {
				s = _s;
			}
		}
		
		if (s.length() > 0) {
			_i = s.lastIndexOf('.');
			if (_i > -1) {
				s = s.substring(0, _i);
			}
			else {
				s = _s;
			}
		}
		
		return s;
	}

	/** ************************************************************************** */
	/*                                                                             */
	/*  Implementation of TreeNode primitive methods                               */
	/*                                                                             */
	/** ************************************************************************** */

	/* FOLLOWING IS THE CODE FOR [RE]LOADING CHILD DATA ON DEMAND */
	public boolean isLeaf() {
		// if we haven't loaded anything, it certainly is not a leaf
		if (this.isPopulated()) {
			// Before population a node is never reported as a leaf, so the tree offers to expand
			// it and the first expansion loads the children.
			return this.getChildCount() < 1;
		}

		return false;
	}

	public Enumeration children() {
		// Each accessor below loads the children first if needed, so merely reading the tree can
		// run queries; the enumerations also load each descendant as they reach it.
		this.populateIfNotAlready();
		return super.children();
	}
	
	public javax.swing.tree.TreeNode getChildAt(int i) {
		this.populateIfNotAlready();
		return super.getChildAt(i);
	}
	
	public int getChildCount() {
		this.populateIfNotAlready();
		return super.getChildCount();
	}
	
	public int getDepth() {
		this.populateIfNotAlready();
		return super.getDepth();
	}
	
	public Enumeration preorderEnumeration() {
		this.populateIfNotAlready();
		return super.preorderEnumeration();
	}
	
	public Enumeration postorderEnumeration() {
		this.populateIfNotAlready();
		return super.postorderEnumeration();
	}
	
	public Enumeration breadthFirstEnumeration() {
		this.populateIfNotAlready();
		return super.breadthFirstEnumeration();
	}
	
	public Enumeration depthFirstEnumeration() {
		this.populateIfNotAlready();
		return super.depthFirstEnumeration();
	}
	
	public javax.swing.tree.TreeNode getFirstChild() {
		this.populateIfNotAlready();
		return super.getFirstChild();
	}
	
	public javax.swing.tree.TreeNode getLastChild() {
		this.populateIfNotAlready();
		return super.getLastChild();
	}
	
	public DefaultMutableTreeNode getFirstLeaf() {
		this.populateIfNotAlready();
		return super.getFirstLeaf();
	}
	
	public DefaultMutableTreeNode getLastLeaf() {
		this.populateIfNotAlready();
		return super.getLastLeaf();
	}

	/* **********************************************************************
	 * Implement add to ensure that TreeNodes are not added in 
	 * inappropriate locations.
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#add(javax.swing.tree.MutableTreeNode)
	 */
	public void add(MutableTreeNode newChild) {
		// Only the servlet TreeNode type may be added; any other MutableTreeNode is rejected with
		// a localized message.
		if (newChild != null && !(newChild instanceof TreeNode)) {
			// this should never be able to happen
			final L10N _l10n = L10N.getL10N((Locale)null);
			throw new java.lang.IllegalArgumentException(
					_l10n.processFormat
					("wrs.view.tbeans.IncorrectClassForTreeNode.fmt.txt", 
					 newChild.getClass().getName()));
		}
		
		// super.add calls getChildCount, so adding to an unpopulated node outside populate first
		// loads its children.
		super.add(newChild);
	}
	
	/* ***************************************************************************** */
	/*                                                                               */
	/*  Node matching visitors                                                       */
	/*                                                                               */
	/* ***************************************************************************** */
	
	abstract static class MatchNodeVisitor 
			implements NodeVisitorInterface {
		private Object _itemToMatch = null;
		private TreeNode _match = null;
		
		MatchNodeVisitor() {
			super();
		}
		
		void setItemToMatch(final Object itemParam) {
			_itemToMatch = itemParam;
		}
		
		Object getItemToMatch() {
			return _itemToMatch;
		}
		
		public abstract boolean isEndPoint(final Object nodeParam);
		
		/**
		 * Returning false on a match, with isAbortVisitation then true, ends the walk at the first
		 * matching node. The match is kept until clearMatch, so each lookup uses a new visitor.
		 */
		public boolean visitNode(final Object nodeParam) {
			if (this.isEndPoint(nodeParam)) {
				_match = (TreeNode)nodeParam;
				return false;
			}
			
			return true;
		}
		
		public boolean isAbortVisitation() {
			return (this.getMatch() != null);
		}
		
		public void clearMatch() {
			_match = null;
		}
		
		public Object getMatch() {
			return _match;
		}
	}
	
	static class MatchNodeTextVisitor extends MatchNodeVisitor {
		public boolean isEndPoint(final Object nodeParam) {
			// NOTE: we'll let ClassCastExceptions be thrown
			return CommonUtils.equalsConsiderNull(this.getItemToMatch(), 
					((TreeNode)nodeParam).getText());
		}
	}
	
	static class MatchNodeRawValueVisitor extends MatchNodeVisitor {
		/**
		 * Every visited node must be a DataItemValueTreeNode, or the cast throws.
		 */
		public boolean isEndPoint(final Object nodeParam) {
			// NOTE: we'll let ClassCastExceptions be thrown
			return CommonUtils.equalsConsiderNull(this.getItemToMatch(), 
					((DataItemValueTreeNode)nodeParam).getRawValue());
		}
	}
	
	static class MatchNodeFormattedValueVisitor extends MatchNodeVisitor {
		public boolean isEndPoint(final Object nodeParam) {
			// NOTE: we'll let ClassCastExceptions be thrown
			return CommonUtils.equalsConsiderNull(this.getItemToMatch(), 
					((DataItemValueTreeNode)nodeParam).getFormattedValue());
		}
	}
}
