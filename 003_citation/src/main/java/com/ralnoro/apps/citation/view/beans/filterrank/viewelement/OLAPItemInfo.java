package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.LevelInfo;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.storage.iquery.IQUeryUtil;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Owner of interesting OLAP-specific attributes of a DataItem. This
 * is an action-oriented helper class--create an OLAPItemInfo for a DataItem when
 * you want to ask questions pertaining to scenarios that arise with OLAP analysis.
 */
public class OLAPItemInfo {

	/**
	 * Every level lookup works through this item, so the receiver only answers for the one
	 * DataItem it was built with.
	 */
	private DataItem _dataItem;
	/**
	 * Stays null until the first isTimeDimension call, which caches the answer for later calls.
	 */
	private Boolean _isTimeDimension = null;

	private boolean _levelInfoInitialized = false;
	private List _levelInfos = null;
	private List _timeBasedFilterLevelInfos = null;


	public OLAPItemInfo(DataItem dataItem) {
		_dataItem = dataItem;
	}

	Log getLog() {
		return SessionScopeManager.getLogWOSession(this);
	}

	//--------  Methods  --------------------------------------------

	public boolean isCategory() {
		return DataItemBean.isCategory(_dataItem);
	}

	public boolean isTimeDimension() {
		if (_isTimeDimension == null)
			_isTimeDimension = new Boolean(DataItemBean.isTimeDimension(_dataItem));
		return _isTimeDimension.booleanValue();
	}

	/**
	 * The cheap checks run first, so level information is only loaded for time dimensions that
	 * support step member filters.
	 */
	public boolean isTimeConditionAllowed() {
		if (!isTimeDimension())
			return false;
		if (!_dataItem.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER))
			return false;
		return (!getLevelInfosForTimeBasedCondition().isEmpty());
	}

	/**
	 * Returns levels in the receiver OLAPItemInfo's dimension. If the receiver's
	 * item is not a dimension, there will be no levels.
	 */
	public List getLevelInfos() {
		_ensureLevelInfoInitialized();
		return ListFactory.newList(_levelInfos);
	}

	/**
	 * Returns the LevelInfo in the receiver's data item whose identifier matches
	 * the identifier given.
	 */
	public LevelInfo getLevelInfoByIdentifier(String identifier) {
		for (Iterator i = getLevelInfos().iterator(); i.hasNext();) {
			LevelInfo levelInfo = (LevelInfo)i.next();
			if (CommonUtils.equalsConsiderNull(identifier, levelInfo.getIdentifier())) {
				return levelInfo;
			}
		}
		return null;
	}

	/**
	 * Computed once and cached, so later changes to the levels are not seen here. A non-time
	 * dimension caches an empty list.
	 */
	public List getLevelInfosForTimeBasedCondition() {
		if (_timeBasedFilterLevelInfos == null) {
			List levelInfos;
			if (isTimeDimension()) {
				levelInfos = getLevelInfos();
				// Entries are removed from the list getLevelInfos returned, and that list becomes
				// the cached result.
				for (Iterator i = levelInfos.iterator(); i.hasNext();) {
					LevelInfo levelInfo = (LevelInfo)i.next();
					if (!levelInfo.isSuitableForTimeBasedCondition())
						i.remove();
				}
			} else {
				levelInfos = ListFactory.newList(0);
			}
			_timeBasedFilterLevelInfos = levelInfos;
		}
		return ListFactory.newList(_timeBasedFilterLevelInfos);
	}

	//--------  Private  Methods  -----------------------------------

	private synchronized void _ensureLevelInfoInitialized() {
		if (!_levelInfoInitialized) {
			try {
				_initializeLevelInfo();
			} catch (OLAPException exc) {
				getLog().log(Log.WARN, exc);
				_levelInfos = new ArrayList(0);
			}
		}
	}

	private void _initializeLevelInfo() throws OLAPException {
		LevelInterface[] levels = IQUeryUtil.getLevels(_dataItem);
		List list = ListFactory.newList(levels.length);
		for (int i = 0; i < levels.length; i++)
			list.add(new LevelInfo(levels[i]));
		_levelInfos = list;
		// Set only after the list is complete, so an exception from getLevels leaves the item
		// uninitialized.
		_levelInfoInitialized = true;
	}

}
