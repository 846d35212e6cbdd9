package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportHintsRenderingContext;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * AdapterGroupingManager - used to manage runtime grouping of VisualAdapters in 
 * the context of a given render operation. An instance of this class is 
 * associated with the ReportHintsInterface under which a given report is
 * being rendered (that way, it does not have to be "statically" managed).
 */
public class AdapterGroupingManager 
{
	/**
	 * Group ids are this root plus a counter value, e.g. counter 0 gives "VE_RENDERING_GROUP0",
	 * then "VE_RENDERING_GROUP1".
	 */
	private static final String _GROUP_ID_ROOT = "VE_RENDERING_GROUP";
	private int _groupIdCounter = 0;
	
	/**
	 * gets the single AdapterGroupingManager for a given 
	 * WRSReportHintsInterface
	 */
	public static AdapterGroupingManager getInstance(
		WRSReportHintsInterface wrsReportHints) {
			
		ReportHintsRenderingContext context 
			= wrsReportHints.getRenderingContextManager();
		AdapterGroupingManager groupingMgr;
		
		// make sure this lookup/putIfAbsent is atomic
		synchronized (context) {
			// The key is a private Object instance, so only this class can store or find the
			// manager under it.
			Object obj = context.getValue(_HINTS_ACCESS_KEY);
			// The instanceof test also covers null, so a missing value or a value of another type
			// is replaced by a fresh manager.
			if (!(obj instanceof AdapterGroupingManager)) {
				groupingMgr = new AdapterGroupingManager();
				context.putValue(_HINTS_ACCESS_KEY, groupingMgr);

			} else {
				groupingMgr = (AdapterGroupingManager) obj;
			}
		}
		
		return groupingMgr;
	}
	
	// Map<visualElement, AdapterGroup>
	private Map _adapterGroups; 
	
	AdapterGroupingManager() {
	}
	
	/**
	 * The map is created lazily, on the first write or group lookup.
	 */
	private Map _getAdapterGroupsNonNull() {
		if (_adapterGroups == null) {
			// most reports have *some* groupings -- but not many for a given report...
			_adapterGroups = new HashMap(10);
		}
		return _adapterGroups;
	}
	
	/**
	 * @param elem
	 * @return true if this AdapterGroupingManager already has a grouping defined 
	 * for the associated ViewElement.  This does not validate that the grouping
	 * has any instance(s) of the specified VisualAdapterInterface associated
	 * with it, nor does it validate that the grouping's associated vai's are 
	 * still around (and not GC'd) -- no refresh is done here, a grouping is a 
	 * grouping for all renderings of the same WRS Report.
	 */
	public boolean hasGrouping(ReportElement elem) {
		// Answers false without creating the map when no grouping was ever added.
		if (_adapterGroups == null) {
			return false;
		}
		
		return _adapterGroups.containsKey(elem);
	}
	
	/**
	 * Returns false and keeps the existing group id when the element already has a grouping. Each
	 * element keeps its own group.
	 */
	public boolean addGrouping(ReportElement elem, VisualAdapterInterface vai) {
	
		/*
		 * all groupings are "emergent" -- i.e. if this is called, it's a new
		 * grouping. Different VE's do not share a grouping, so we simply
		 * return false if a grouping for this VE already existed.
		 */
		if (hasGrouping(elem)) {
			return false;
		}
		
		String groupId = _newGroupingId();
		AdapterGroup adapterGroup = new AdapterGroup(groupId);
		adapterGroup.addElement(vai);
		Map myGroups = _getAdapterGroupsNonNull();
		myGroups.put(elem, adapterGroup);
		
		return true;
	}

	/**
	 * The counter advances on every candidate, rejected ones included, so a manager never hands
	 * out the same number twice. The loop skips any id already held by a group and stops once the
	 * counter reaches Integer.MAX_VALUE.
	 */
	private String _newGroupingId() {
		String newGroupIdCandidate 
			= _newGroupIdCandidate(_GROUP_ID_ROOT, _groupIdCounter++);
		
		while (_hasGroupWithId(newGroupIdCandidate) 
			&& _groupIdCounter < Integer.MAX_VALUE) {
			newGroupIdCandidate 
				= _newGroupIdCandidate(_GROUP_ID_ROOT, _groupIdCounter++);
		}
		return newGroupIdCandidate;
	}

	private String _newGroupIdCandidate(String rootId, int idCounter) {
		return rootId + idCounter;
	}

	/**
	 * Linear scan over all groups, so each id check costs one comparison per existing group.
	 */
	private boolean _hasGroupWithId(String groupId) {
		if (_adapterGroups == null) {
			return false;
		}
		
		Collection agColl = _adapterGroups.values();
		Iterator groupsIt = agColl.iterator();
		while (groupsIt.hasNext()) {
			AdapterGroup nextGroup = (AdapterGroup) groupsIt.next();
			if (CommonUtils.equalsConsiderNull(nextGroup.getId(), groupId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Throws IllegalArgumentException for an element with no grouping. Call hasGrouping first when
	 * that is possible.
	 */
	public String getGroupingId(ReportElement elem) {
		AdapterGroup adapterGroup = getAdapterGroup(elem);
		if (adapterGroup == null) {
			throw new IllegalArgumentException(
				"No grouping defined for requested report element.");
		}
		return adapterGroup.getId();
	}
	
	/**
	 * 
	 * @param elem
	 * @return the AdapterGroup under which the specified reportelement's 
	 * VisualAdapterInterface has been grouped -- runtime value only (no 
	 * authored information is in this object).  May return null.
	 */
	private AdapterGroup getAdapterGroup(ReportElement elem) {
		// Goes through the non-null getter, so a lookup on an empty manager creates the map.
		return (AdapterGroup) _getAdapterGroupsNonNull().get(elem);
	}
	
	/**
	 * internal static class used by AdapterGrouping Manager to hold grouping 
	 * information ("runtime" ONLY) for a given grouping.  
	 */
	private static class AdapterGroup {
		
		/**
		 * The id is fixed at construction. The element list is created on the first add or remove.
		 */
		private String _groupId;
		private Collection _groupElements;
		
		AdapterGroup(String groupId) {
			_groupId = groupId;
		}
		
		public String getId() {
			return _groupId;
		}
		
		public boolean addElement(VisualAdapterInterface vai) {
			return _getGroupElements().add(vai);
		}
		
		public boolean removeElement(VisualAdapterInterface vai) {
			return _getGroupElements().remove(vai);
		}
		
		private Collection _getGroupElements() {
			if (_groupElements == null) {
				_groupElements = ListFactory.newList();
			}
			return _groupElements;
		}
	}
	

	private static final Object _HINTS_ACCESS_KEY = new Object();
}
