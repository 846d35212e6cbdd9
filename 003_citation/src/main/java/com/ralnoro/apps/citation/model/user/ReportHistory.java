package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * There is a lot of code in this class to implement functionality in two places
 * in a mostly interchangeable fashion, operating on two lists of objects.
 * 
 *
 */
public class ReportHistory 
	implements RepositoryChangeInterface
{
	/** Number of History items to show to the user by default. */
	public static final int REPORT_HISTORY_DISPLAY_SIZE = PropertyHelper.
						getPropertyAsInt("wrs.reportHistoryDisplaySize", 6);
	
	private static final int MAX_SIZE_DEFAULT;
	
	/**
	 * Keeps at least 8 entries even when fewer are displayed. A display size of 6 gives 8; a
	 * display size of 10 gives 10.
	 */
	static 
	{
		/* We need extra space so we can ensure we track the most recent items 
		 * for the most recently used lists. 
		 */
		MAX_SIZE_DEFAULT = Math.max(8, REPORT_HISTORY_DISPLAY_SIZE);
	}
	
	
	
	/*  PUBLIC SUPPORT  
	 *--------------------------------------------------------------
	 */

	/** This indicates the history is being read. */
	public static final int READ = 100;
	
	/** This indicates the history is being updated. */
	public static final int WRITE = 101;
	
	/*  PERSISTABLE SUPPORT
	 *--------------------------------------------------------------
	 */
	public static final String MY_XML_ELEMENT_NAME = "ReportHistory";
	
	private static final String REPORT_HIST_LIST = "reportHistoryList";
	
	private static final String NON_REPORT_HIST_LIST = "nonReportHistoryList";

	private static final String MOST_RECENT_URL = "mostRecentUrl";
	
	private static final String MAX_SIZE = "maxSize";

	private static final String URLS = "urls";

	private static final String URL = "url";


	/*  MEMBERS 
	 *--------------------------------------------------------------
	 */
	private transient SessionScopeManager _session;
	
	/** History of reports. */
	private History _reportHistory;
	
	/** History of items viewed like reports which are NOT reports
	 * (information maps and stored processes). 
	 */
	private History _nonReportAsReportHistory;
	
	/** The most recently read report; set in updateHistory(int, CitationUrl). 
	 */
	private CitationUrl _mostRecent;
	
	/**
	 * Set whenever either list or the most recent URL changes. It stays set until setDirty(false)
	 * is called.
	 */
	private boolean _dirty;
	
	
	public static ReportHistory createDefault(SessionScopeManager session)
	{
		ReportHistory hist = new ReportHistory(session);
		return hist;
	}
	
	/**
	 * Creates a default instance with or without a session context scope.
	 */
	public ReportHistory(SessionScopeManager session)
	{
		this(session, MAX_SIZE_DEFAULT);
	}
	
	/**
	 * Both lists get the same cap.
	 */
	ReportHistory(SessionScopeManager session, int maxsize) 
	{
		_session = session;
		_reportHistory = new History(maxsize);
		_nonReportAsReportHistory = new History(maxsize);
	}
	
	
	/**
	 * Initialize this object with as much XML bound data as possible.
	 */
	public ReportHistory(SessionScopeManager session, ElementInterface elt)
	{
		// Missing or unreadable XML parts do not fail construction. They give a null most recent
		// URL and empty lists with the default cap.
		_session = session;
		_dirty = false;
		
		_mostRecent = xmlToSingleUrl(elt, MOST_RECENT_URL);
		
		ElementInterface reportHistoryElt = 
					xmlToSingleElement(elt, REPORT_HIST_LIST);
		
		_reportHistory = new History(reportHistoryElt);
		
		ElementInterface nonReportHistoryElt = 
					xmlToSingleElement(elt, NON_REPORT_HIST_LIST);

		_nonReportAsReportHistory = new History(nonReportHistoryElt);
	}
	
	
	/**
	 * Retrieve the most recently viewed report if there is one.
	 * 
	 * @return The most recenlty viewed report, or null if none.
	 */
	public synchronized  CitationUrl getMostRecent()
	{
		getLog().log(Log.DEBUG, "getMostRecent() -> ", _mostRecent);
		return _mostRecent;
	}
	
	public synchronized  void clearMostRecent(CitationUrl toQuery)
	{
		// Cleared only when it is the same URL, so removing some other entry leaves the most
		// recent one alone.
		if (toQuery != null && toQuery.equals(_mostRecent))
		{
			_mostRecent = null;
			_dirty = true;
		}
	}

	/**
	 * Retrieve the most recently used list of reports. to the latest
	 * REPORT_HISTORY_DISPLAY_SIZE (or fewer) items.
	 * 
	 * @return An array of recently used list reports.
	 */
	public CitationUrl[] getReportHistory()
	{
		return getReportHistory(REPORT_HISTORY_DISPLAY_SIZE);
	}
	
	/**
	 * A 'size' less than or equal to zero uses REPORT_HISTORY_DISPLAY_SIZE.
	 */
	public synchronized  CitationUrl[] getReportHistory(int size) throws IllegalArgumentException
	{
		// The value is also limited by the list length, so the array may be shorter than size.
		if (size <= 0)
		{
			size = REPORT_HISTORY_DISPLAY_SIZE;
		}
		return _reportHistory.getHistory(size);
	}

	/**
	 * A 'size' less than or equal to zero uses REPORT_HISTORY_DISPLAY_SIZE.
	 */
	public synchronized CitationUrl[] getReportHistoryOtherTypes(int size) 
	{
		if (size <= 0)
		{
			size = REPORT_HISTORY_DISPLAY_SIZE;
		}
		return _nonReportAsReportHistory.getHistory(size);
	}
	
	/**
	 * Update the list of most recently viewed URLs and SRXs. If the given URL
	 * exists, it becomes the most recent item in the History, otherwise, it is
	 * added as the most recent item in the History.
	 * 
	 * @param cu
	 *            The URL or SRX for a (true) report or launchable report that
	 *            has been viewed.
	 * @return Whether or not the history was actually updated (with a new
	 *         item).
	 */
	public synchronized  boolean updateInfoMapHistory(CitationUrl cu)
	{
		// Always recorded as a read, so a report passed here also becomes the most recent.
		return updateHistory(READ, cu);
	}

	/**
	 * Update the list of most recently viewed URLs and SRXs. reports. This
	 * method treats 'SRX' files just like 'real' report files.  It also updates
	 * the history and most recent item according to the value passed in for
	 * the parameter 'readOrWrite'. 
	 * 
	 * @param readOrWrite
	 * 		One of two constants indicating whether this was an action on a read
	 * 		only operation or an action that constituted an update to a report.
	 *  
	 * @param cu
	 *            The URL, SRX file or .stp that was viewed.
	 * @throws IllegalArgumentException
	 * 		If 'readOrWrite' is not equal to one of the two constants defined
	 * 		above, IllegalArgumentException will be thrown.
	 * 
	 * @return Whether or not the history was actually updated (with a new
	 *         item).
	 */
	public synchronized  boolean updateHistory(int readOrWrite, CitationUrl cu) throws IllegalArgumentException
	{
		if (readOrWrite != READ && readOrWrite != WRITE)
		{
			IllegalArgumentException whatever = new IllegalArgumentException
					("BUG: parameter 'readOrWrite' has illegal value (" + readOrWrite + ").");
			getLog().log(Log.WARN, whatever);
			throw whatever;
		}

		boolean wasUpdated;
		if (isNonReportType(cu))
		{
			// && binds tighter than ||. Each type is rejected only when its own capability is off.
			// A rejected item is not added, but line 579 still reports it.
			if (cu.isInformationMap() 
							&& !_session.getCapabilities().isDirectAccessToInformationMapAllowed()
				|| cu.isStoredProcess() 
							&& !_session.getCapabilities().isOpenAsReportStoredProcessAllowed())
			{
				wasUpdated = false;	// not allowed.
			}
			else
			{
				wasUpdated = _nonReportAsReportHistory.updateHistory(cu);
			}
		}
		else
		{
			wasUpdated = _reportHistory.updateHistory(cu);
			// Only reads set the most recent URL. A write moves the report to the front but leaves
			// _mostRecent unchanged.
			if (readOrWrite == READ)
			{
				_mostRecent = cu;
			}
		}
		// Called for every valid call, including rejected items and items already at the head.
		getUserHistory().noteUserReportAction(readOrWrite, cu);
		/* The log shows FALSE when the item was already at the "head" of
		 * its list.
		 */
		getLog().log(Log.DEBUG,
				"updateHistory(", (readOrWrite == READ) ? "read" : "write", ", ", cu,
				") -> ", wasUpdated ? "true" : "false");
		// Unchanged lists do not mark the history dirty.
		if (wasUpdated)
		{
			setDirty(true);
			getLog().log(Log.DEBUG, this);
		}
		return wasUpdated;
	}
	
	
	/**
	 * Based on the value of 'cu' as passed, return its type.
	 * @return TRUE (=> 'not a report') - when the url is not an SRX file; if
	 * 		that test fails, when the url is an information map or a stored
	 * 		process.  False otherwise.
	 */
	private boolean isNonReportType(CitationUrl cu) 
	{
		boolean nonRpt;
		try
		{
			// Any file name that is not an SRX counts as a non-report. The type checks below are
			// used only when isSRX throws.
			nonRpt = !ReportDescription.isSRX(cu.getFileName());
		}
		catch (Exception e)
		{
			nonRpt = cu.isInformationMap() || cu.isStoredProcess();
		}
		return nonRpt;
	}


	/**
	 * Remove this specific report from the history.
	 * 
	 * @param cu
	 *            The URL to be removed.
	 */
	public synchronized  void removeFromHistory(CitationUrl cu)
			throws IllegalArgumentException
	{
		removeFromHistory(cu, true);
	}

	private void removeFromHistory(CitationUrl cu, boolean isFileOrFolder)
			throws IllegalArgumentException
	{
		if (isFileOrFolder)
		{
			/* the second list is only searched when the first did not hold it */
			boolean wasInHistory = null != _reportHistory.remove(cu)
						|| null != _nonReportAsReportHistory.remove(cu);
			getLog().log(Log.DEBUG, "removeFromHistory(", cu, ") was in history -> ", 
						wasInHistory ? "true" : "false");
			if (wasInHistory)
			{
				setDirty(true);
				// The most recent URL is cleared only when the URL was actually in a list.
				clearMostRecent(cu);
			}
		}
		else
		{
			// Folder removals only touch the report list.
			removeChildrenFromHistory(cu);
		}
	}

	
	/**
	 * Only applicable for 'report list' representation of URL.
	 */
	private void removeChildrenFromHistory(CitationUrl cu) 
	{
		if (_reportHistory.removeChildrenFromHistory(cu))
		{
			this.setDirty(true);
		}
	}

	
	/**
	 * Only applicable for 'report list' representation of URL.
	 */
	private void renameInHistory(RepositoryChangeData changeData)
	{
		CitationUrl moveDestUrl = changeData.getMoveDestUrl();
		// Only a file with a destination is renamed, and only in the report list. A file found
		// only in the other list keeps its old URL there.
		if (changeData.isFile() && moveDestUrl != null)
		{
			CitationUrl cu = changeData.getUrl();
			if (_reportHistory.contains(cu))
			{
				this.setDirty(true);
				_reportHistory.renameInHistory(cu, moveDestUrl);
			}
		}
		else
		{
			/* otherwise the item is removed. */
			removeFromHistory(changeData.getUrl(), changeData.isFile());
		}
	}

	
	/**
	 * Implements the event registration listening interface
	 */
	public synchronized   void updateCache(RepositoryChangeData changeData)
	{
		// Codes 0 and 4 leave the history unchanged. Codes 2 and 3 go through renameInHistory.
		// Every other code removes the URL, or for a folder its descendants.
		switch (changeData.getChangeCode())
		{
			case RepositoryChangeData.C_ADD:
			case RepositoryChangeData.C_CHANGE:
				/* no action necessary */
				break;

			case RepositoryChangeData.C_RENAME:
			case RepositoryChangeData.C_MOVE:
				renameInHistory(changeData);
				break;
				
			default:
				removeFromHistory(changeData.getUrl(), changeData.isFile());
		}
	}
	
	/**
	 * Implements the event registration listening interface
	 */
	public final void noticeTimeEvent(RepositoryChangeData data) 
	{
	}

	
	/**
	 * We show all the lists
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder(500);
		sb.append("ReportHistory:\n").append(_reportHistory)
				.append("\n");
		sb.append("  'non'reports as reports:\n").append(_nonReportAsReportHistory)
				.append("\n");
		return sb.toString();
	}
	
	
	/**
	 * Implement the 'data bindable' interface.
	 */
	public WritableXMLElement getXmlWritableElement()
	{
		WritableXMLElement elt 
				= new WritableXMLElement(MY_XML_ELEMENT_NAME);
		
		// Left out when null. On reading, a missing element gives null again.
		if (_mostRecent != null)
		{
			WritableXMLElement mostRecent 
					= new WritableXMLElement(MOST_RECENT_URL);
			mostRecent.setValue(_mostRecent.toUrlStr());
			elt.addChildElement(mostRecent);
		}

		elt.addChildElement(_reportHistory.getXmlWritableElement(REPORT_HIST_LIST));
		
		elt.addChildElement(_nonReportAsReportHistory.getXmlWritableElement(NON_REPORT_HIST_LIST));
		
		return elt;
	}


	private static int xmlToInt(ElementInterface parent, String child)
	{
		int nOut;
		try
		{
			List l = parent.getChildElements(child);
			// A missing or unparsable value gives 0. History treats any value of 0 or less as the
			// default cap.
			if (l.isEmpty())
			{
				nOut = 0;
			}
			else
			{
				ElementInterface elt = (ElementInterface) l.get(0);
				String s = elt.getValue();
				nOut = Integer.parseInt(s);
			}
		}
		catch (RuntimeException e)
		{
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, child, e);
			nOut = 0;
		}
		
		return nOut;
	}


	/**
	 * Returns 'null' on exceptions.
	 */
	private static CitationUrl xmlToSingleUrl(ElementInterface parent, String child)
	{
		CitationUrl nOut;
		try
		{
			List l = parent.getChildElements(child);
			if (l.isEmpty())
			{
				nOut = null;
			}
			else
			{
				ElementInterface elt = (ElementInterface) l.get(0);
				String path = elt.getValue();
				nOut = new CitationUrl(path);
			}
		}
		catch (Exception e)
		{ 
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, child, e);
			nOut = null;
		}
		return nOut;
	}

	
	private static ElementInterface xmlToSingleElement(ElementInterface parent, String child)
	{
		ElementInterface nOut;
		try
		{
			List l = parent.getChildElements(child);
			if (l.isEmpty())
			{
				nOut = null;
			}
			else
			{
				nOut = (ElementInterface) l.get(0);
			}
		}
		catch (Exception e)
		{ 
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, child, e);
			nOut = null;
		}
		return nOut;
	}


	private static List xmlToURLs(ElementInterface parent, String child)
	{
		List nOut = null;
		try
		{
			List l = parent.getChildElements(child);
			if (l.isEmpty())
			{
				// The immutable empty list is returned only for iteration by History.
				nOut = Collections.EMPTY_LIST;
			}
			else
			{
				ElementInterface elts = 
									(ElementInterface) l.get(0);
				List /* of ElementInterface */ urlitems = elts.getChildElements(URL);
				nOut = new ArrayList(urlitems.size());
				for (Iterator it = urlitems.iterator(); it.hasNext(); )
				{
					try
					{
						ElementInterface urlelt = (ElementInterface) it.next();
						String value = urlelt.getValue();
						CitationUrl cu = new CitationUrl(value);
						nOut.add(cu);
					}
					catch (Exception e)
					{
						// invalid URLs are skipped.
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			SessionScopeManager.getLogWOSession(ReportHistory.class).log(Log.WARN, e);
		}
		
		if (nOut == null)
		{
			nOut = Collections.EMPTY_LIST;
		}
		
		return nOut;
	}

	
	/**
	 * Clears all the data structures.
	 * Set IsDirty to true.
	 * Takes monitor
	 */
	public synchronized void clear()
	{
		// Marks the history dirty even if it was already empty.
		_reportHistory.clear();
		_nonReportAsReportHistory.clear();
		_mostRecent = null;
		
		this.setDirty(true);
	}

	/**
	 * This returns whether or not there have been changes to the history lists 
	 * since the last time they were flushed.
	 *  
	 * @return Whether or not updates are pending for the history lists.
	 */
	public synchronized boolean isDirty()
	{
		return _dirty;
	}
	
	public void setDirty(boolean dd)
	{
		_dirty = dd;
	}

	
	/**
	 * A most-recent-first list of URLs with no duplicates, kept to _maxSize entries by
	 * updateHistory(). Callers hold the ReportHistory monitor.
	 */
	private class History
	{
		/** List<Holder> */
		private LinkedList _data = new LinkedList();
		
		private int _maxSize;
		
		/**
		 * Initialize with the given max size.
		 */
		History(int initsize)
		{
			_maxSize = initsize;
		}
		
		
		/**
		 * Entries loaded from XML are not trimmed here. A list longer than _maxSize shrinks on the
		 * next updateHistory().
		 */
		History(ElementInterface elt)
		{
			if (elt == null)
			{
				_maxSize = MAX_SIZE_DEFAULT;
			}
			else
			{
				_maxSize = ReportHistory.xmlToInt(elt, MAX_SIZE);
				if (_maxSize <= 0){ _maxSize = MAX_SIZE_DEFAULT; }
				List /* of CitationUrl */ citems = ReportHistory.xmlToURLs(elt, URLS);
				for (Iterator it = citems.iterator(); it.hasNext(); )
				{
					CitationUrl cu = (CitationUrl) it.next();
					_data.add(new Holder(cu));
				}
			}
		}
		
		public WritableXMLElement getXmlWritableElement(String id)
		{
			WritableXMLElement outerElt
					= new WritableXMLElement(id);
			WritableXMLElement szElt 
					= new WritableXMLElement(MAX_SIZE);
			szElt.setValue(String.valueOf(_maxSize));
			outerElt.addChildElement(szElt);
			
			WritableXMLElement urlsElt
					= this.getXmlWritableElement(URLS, _data);
			outerElt.addChildElement(urlsElt);
			return outerElt;
		}
		
		private WritableXMLElement getXmlWritableElement(String id, LinkedList data)
		{
			WritableXMLElement elt 
					= new WritableXMLElement(id);
			for (Iterator it = data.iterator(); it.hasNext(); )
			{
				Holder holder = (Holder) it.next();
				CitationUrl url = holder.getUrl();
				WritableXMLElement urlElt
						= new WritableXMLElement(URL);
				urlElt.setValue(url.toUrlStr());
				elt.addChildElement(urlElt);
			}
			return elt;
		}

		
		/**
		 * Clears the internal data structure.
		 *
		 */
		void clear()
		{
			_data.clear();
		}
		
		
		/**
		 * 
		 * @param cu The citation URL to place at the begining of the internal,
		 * 		MT safe data structure.
		 * @return 'true' if the item was added or its position changed, false
		 * 		only if it was at the top of the list and remains there.
		 */
		boolean updateHistory(CitationUrl cu)
		{
			boolean wasUpdated = false;
			// An item already at the head is left alone and reports no change.
			if (_data.isEmpty() || !((Holder) _data.getFirst()).matches(cu))
			{
				wasUpdated = true;
				/* See if it's already in the list. */
				Holder holder = this.remove(cu);
				
				/* If the current holder was not found in the list, a new one 
				 * is created by this method.
				 */
				if (holder == null)
				{
					holder = new Holder(cu);
				}
				/* The most recently referenced report URL will now be moved to
				 * the front. */
				_data.addFirst(holder);
				// Drops the oldest entries. With a cap of 8 and 8 entries, adding a new URL makes
				// 9, and the last one is removed.
				while (_data.size() > _maxSize)
				{
					_data.removeLast();
				}
			}
			return wasUpdated;
		}
		
		
		/**
		 * Find and remove the holder which has a URL that matches the one 
		 * passed in.  Where matches is determined by the Holder object.
		 * 
		 * @param cu the URL of the report being removed.  If it is not found,
		 * 		this call is a no-op.
		 * @return the removed holder, or null if the item was not found in
		 * 		this List.
		 */
		Holder remove(CitationUrl cu)
		{
			Holder toRemove = null;
			Iterator holderIt = _data.iterator();
			while (holderIt.hasNext())
			{
				Holder held = (Holder) holderIt.next();
				if (held.matches(cu))
				{
					toRemove = held;
					holderIt.remove();
					break;
				}
			}
			return toRemove;
		}
		
		
		/**
		 * Only applicable for 'report list' representation of URL.
		 */
		boolean removeChildrenFromHistory(CitationUrl toRemove)
		{
			boolean wasUpdated = false;
			
			try
			{
				Iterator it = _data.iterator();
				while (it.hasNext())
				{
					Holder held = (Holder) it.next();
					// Every descendant is removed, not just the first. Removing through the
					// iterator keeps this loop valid.
					if (held.getUrl().isDescendentOf(toRemove))
					{
						wasUpdated = true;
						it.remove();
					}
					else
					{
						/* we did not remove it. */
					}
				}
			}
			catch (RuntimeException e)
			{
				/* Concurrent mod. or other navigation error could occur - unlikely, but...  
				 * we are going to leave the cache state unchanged in this class for invalidation
				 * that has no on-server effect.
				 */
				getLog().log(Log.WARN, "CODE BUG: Ignoring unexpected runtime exception: ", e);
			}
			return wasUpdated;
		}

		
		/**
		 * Only applicable for 'report list' representation of URL.
		 */
		boolean contains(CitationUrl cu)
		{
			boolean b = false;
			Iterator holderIt = _data.iterator();
			while (holderIt.hasNext()  && !b)
			{
				Holder held = (Holder) holderIt.next();
				if (held.matches(cu))
				{
					b = true;
				}
			}
			return b;
		}
		
		
		/**
		 * Only applicable for 'report list' representation of URL.
		 */
		boolean renameInHistory(CitationUrl cu, CitationUrl toRename)
		{
			// Only the first match is renamed, and it keeps its position in the list.
			boolean b = false;
			Iterator holderIt = _data.iterator();
			while (holderIt.hasNext() && !b)
			{
				Holder held = (Holder) holderIt.next();
				if (held.matches(cu))
				{
					held.setUrl(toRename);
					b = true;
				}
			}
			return b;
		}


		/**
		 * Retrieve the raw history up to the size passed or the max size - 
		 * whichever is LESS.
		 */
		CitationUrl[] getHistory(int maxsize)
		{
			// Asking for 6 with 3 entries gives a 3-element array.
			int returnSize = Math.min(maxsize, _data.size());
			CitationUrl[] urls = new CitationUrl[returnSize];
			
			// Convert _data to a URL array.
			Iterator sri = _data.iterator();
			Holder sr;
			for (int i = 0; i < returnSize && sri.hasNext(); i++)
			{
				sr = (Holder) sri.next();
				urls[i] = sr.getUrl();
			}

			return urls;
		}
		
		/**
		 * @return a reference to the internal data structure of this list. 
		 * 		Presume NOT SAFE.
		 */
		List getRawHistory()
		{
			// Returns the live list, so any change made through it changes the history directly.
			return _data;
		}
		
		/**
		 * Shows up to the default max size of items.
		 */
		public String toString()
		{
			// Lists longer than MAX_SIZE_DEFAULT, possible after loading XML, are cut off in this
			// output.
			return Formatter.toString(getHistory(ReportHistory.MAX_SIZE_DEFAULT), "    ");
		}
	}

	private static class Holder
	{
		CitationUrl _url;
		
		Holder(CitationUrl cu)
		{
			_url = cu;
		}
		
		void setUrl(CitationUrl cu)
		{
			_url = cu;
		}
		
		CitationUrl getUrl()
		{
			return _url;
		}

		boolean matches(CitationUrl cu)
		{
			// Uses CitationUrl.equals, so a null _url makes this throw.
			return _url.equals(cu);
		}
		
		public String toString()
		{
			return _url.toString();
		}
	}


	private Log getLog()
	{
		return _session.getLog(this);
	}


	private UserHistory getUserHistory()
	{
		return _session.getUserHistory();
	}
	
	
	/**
	 * Validates the entries of the report history by retrieving each file from
	 * the repository; repository errors are ignored.
	 */
	public void  validateAllHistory()
	{
		// Only report entries are checked, up to MAX_SIZE_DEFAULT. The copy is taken under the
		// monitor, but the repository calls run without holding it.
		CitationUrl[] rpt = getReportHistory(MAX_SIZE_DEFAULT);
		List holders = new ArrayList(rpt.length);
		holders.addAll(Arrays.asList(rpt));
		for (Iterator it = holders.iterator(); it.hasNext(); )
		{
			// Only CitationRepositoryException is ignored; any other exception ends the loop and
			// propagates.
			try
			{
				CitationUrl cu = (CitationUrl) it.next();
				AdapterFactory.getRepository(_session)
								.getFile(cu);
			}
			catch (CitationRepositoryException e)
			{
				// ignore
			}
		}
	}

	
}
