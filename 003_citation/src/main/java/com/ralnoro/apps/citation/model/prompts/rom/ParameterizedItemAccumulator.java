/*
 * Collects the parameterized elements of a report subtree into a forest of PromptedReportItem
 * nodes. The visitor walks the tree pre-order from a root, wraps each PromptedElementInterface
 * element, and keeps the wrapper only when it has parameters. Each kept item is stored in an
 * insertion-ordered map keyed by its element and linked as a child of its nearest
 * already-registered ancestor. retrievePromptedItems returns the parentless items. When there are
 * two or more, it first adds items for containing sections, reports and non-linked visual elements
 * up to the root, so separate branches join under shared containers. The session manager supplies
 * the log, the locale and the wrappers' context.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.ReportElementVisitor;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ParameterizedItemAccumulator implements ReportElementVisitor {

	/**
	 * Ancestor walks stop at this element, and its own item is never given a parent.
	 */
	private ReportElement _rootReportElement;

	/**
	 * Created lazily and null until the first item is registered; its insertion order decides the
	 * order of the returned branches.
	 */
	private Map/* <ReportElement,PromptedReportItem> */ _promptedItemMapping = null;

	private SessionScopeManager _sessionManager;

	private Log _log = null;

	/**
	 * Construction does no traversal; each call to retrievePromptedItems walks the tree afresh.
	 */
	ParameterizedItemAccumulator(ReportElement topElement, SessionScopeManager sessionManager) {
		this._rootReportElement = topElement;
		this._sessionManager = sessionManager;
	}

	List retrievePromptedItems() {
		// Clearing first lets repeated calls rebuild the forest instead of adding to the previous
		// one.
		this.clearPromptedItems();
		ROMUtils.traversePreOrder(this.getRootReportElement(), this);
		if (this._promptedItemMapping == null) {
			return ListFactory.newList(0);
		}
		// These are the items without a parent.
		List promptedItems = this._extractIndependentPromptedItemBranches(this._promptedItemMapping);
		if (promptedItems.size() < 2) {
			// great, nothing else to do here...
			return promptedItems;
		} else {
			// ok, we have at least two 'independent' branches of parameterized items
			// we will deal with by walking up their ancestors until we encounter either
			// a) the topmost element we started with (this._rootReportElement)
			// b) a SASReport or section (as the nearest, non-overridable, common container).

			// for each of the maker children in this initial forest...
			try {
				// Iterates a separate list, so ancestor items added to the map inside the loop do
				// not disturb the iteration.
				for (Iterator i = promptedItems.iterator(); i.hasNext();) {
					PromptedReportItem pri = (PromptedReportItem) i.next();
					// create (as necesary) some delineator ancestors...
					this._ensureDelineatingAncestorItems(pri);
				}
				// collect (once again) the independent promptedItems as our now-enhanced
				// branches
				return this._extractIndependentPromptedItemBranches(this._promptedItemMapping);
			} catch (PromptException pe) {
				// One failure while wrapping an ancestor discards the whole result; it is logged
				// at INFO and an empty list is returned.
				this.getLog().log(Log.INFO, pe);
				return ListFactory.newList(0);
			}
		}
	}

	/**
	 * Climbs from the item's element to the root. Each suitable ancestor gets an existing or new
	 * item, and that item adopts the tracker, the nearest item below it. Example: table T in
	 * section S in root report R gives item(S) adopting item(T), then item(R) adopting item(S).
	 */
	private void _ensureDelineatingAncestorItems(PromptedReportItem pri) throws PromptException {
		ReportElement rootRE = this.getRootReportElement();
		PromptedReportItem priRoot = pri;
		ReportElement re = priRoot.getReportElement();
		// An item for the root itself needs no delineating ancestors.
		if (re != rootRE) {
			re = re.getParent();
			PromptedReportItem priTracker = priRoot;
			while (re != null) {
				// creation and integration of nodes in the promptedItem forest under
				// all candidate ancestors here...
				if (_isSuitableForDelineatingPromptElements(re)) {
					PromptedReportItem priParent = this._getPromptedItem(re);
					if (priParent == null) {
						priParent = this._toPromptedItem(re);
						this.addPromptedItem(priParent);
					}
					// just in case we didn't end up being the tracker child on
					// the simple add...
					priParent.addChild(priTracker);
				}
				// Stopping after the root is processed means elements above the root are never
				// inspected.
				if (re == rootRE) {
					// we've reached the root...
					return;
				}
				ReportElement reCurrent = re;
				re = re.getParent();
				// The tracker moves up to the item of the element just left, if there is one, so
				// the next ancestor adopts the closest item rather than the starting one.
				PromptedReportItem priNext = this._getPromptedItem(reCurrent);
				if (priNext != null) {
					priTracker = priNext;
				}
			}

		}
	}

	private List/* <PromptedReportItem> */ _extractIndependentPromptedItemBranches(Map/*
	 * <ReportElement,
	 * PromptedReportItem>
	 */ promptedItemMapping) {
		// the independent branches are the items without a prompted parent
		if (promptedItemMapping.isEmpty()) {
			// An empty map returns at once with a new empty list.
			return new ArrayList(0);
		}
		List promptedItems = ListFactory.newList(promptedItemMapping.size());
		for (Iterator i = promptedItemMapping.values().iterator(); i.hasNext();) {
			PromptedItemInterface pi = (PromptedItemInterface) i.next();
			// A parentless item heads an independent branch; children are reached through their
			// parents.
			if (pi.getParentPromptedItem() == null) {
				promptedItems.add(pi);
			}
		}
		return promptedItems;
	}

	private static boolean _isSuitableForDelineatingPromptElements(ReportElement candidate) {
		// Sections, reports and visual elements other than linked containers can group branches.
		return (candidate instanceof Section || candidate instanceof SASReport
				|| (candidate instanceof VisualElement && !(candidate instanceof LinkedContainer)));
	}

	private ReportElement getRootReportElement() {
		return this._rootReportElement;
	}

	SessionScopeManager getSessionManager() {
		return this._sessionManager;
	}

	Log getLog() {
		// The log is fetched from the session manager once and cached.
		if (this._log == null) {
			SessionScopeManager ssm = this.getSessionManager();
			this._log = ssm.getLog(this);
		}
		return this._log;
	}

	public Locale getSessionLocale() {
		SessionScopeManager ssm = this.getSessionManager();
		return ssm.getLocale();
	}

	private Map _getPromptedItemMappingNonNull() {
		if (this._promptedItemMapping == null) {
			this._promptedItemMapping = new LinkedHashMap();
		}
		return this._promptedItemMapping;
	}

	private PromptedReportItem _getPromptedItem(ReportElement re) {
		// Lookups on a not-yet-created map return null without allocating it.
		if (this._promptedItemMapping == null) {
			return null;
		} else {
			return (PromptedReportItem) this._getPromptedItemMappingNonNull().get(re);
		}
	}

	void addPromptedItem(PromptedReportItem pri) {
		// A second item for the same element is ignored, so the first registration wins.
		if (this._getPromptedItem(pri.getReportElement()) != null) {
			// nothing to do - we've already registered this one
			return;
		}
		ReportElement re = pri.getReportElement();
		this._getPromptedItemMappingNonNull().put(re, pri);
		ReportElement rootRE = this.getRootReportElement();
		if (re != rootRE) {
			re = re.getParent();
			// Links only to the nearest registered ancestor. Items already registered below are
			// not relinked; the pre-order walk registers ancestors first, and the delineating pass
			// adds children explicitly.
			while (re != null) {
				PromptedReportItem priParent = this._getPromptedItem(re);
				if (priParent != null) {
					priParent.addChild(pri);
					break; // <<< exiting on first promptable parent....
				} else {
					if (re == rootRE) {
						break; // we reached the root without finding a promptable
								// ancestor, so pri stays without a parent
					} else {
						re = re.getParent();
					}
				}
			}
		}
	}

	void clearPromptedItems() {
		if (this._promptedItemMapping != null) {
			this._promptedItemMapping.clear();
		}

	}

	// + ReportElementVisitor implementation
	public void visit(ReportElement in) {
		try {
			// A wrapping failure is logged at INFO and only this element is skipped; the traversal
			// continues.
			if (this._isPromptedItemCandidate(in)) {
				PromptedReportItem pri = this._toPromptedItem(in);
				if (pri.hasParameters()) {
					this.addPromptedItem(pri);
				}
			}
		} catch (PromptException pe) {
			this.getLog().log(Log.INFO, pe);
		}
	}

	// - ReportElementVisitor implementation

	private boolean _isPromptedItemCandidate(ReportElement reportElement) {
		return reportElement instanceof PromptedElementInterface;

	}

	/**
	 * The type checks run in this order and the first match wins; other elements get a generic
	 * item with a null second argument.
	 */
	private PromptedReportItem _toPromptedItem(ReportElement reportElement) throws PromptException {
		if (reportElement instanceof SASReport) {
			return this._toPromptedItem((SASReport) reportElement);
		} else if (reportElement instanceof SASProcessContainer) {
			return this._toPromptedItem((SASProcessContainer) reportElement);
		} else if (reportElement instanceof Section) {
			return this._toPromptedItem((Section) reportElement);
		} else if (reportElement instanceof Table) {
			return this._toPromptedItem((Table) reportElement);
		} else if (reportElement instanceof Graph) {
			return this._toPromptedItem((Graph) reportElement);
		} else if (reportElement instanceof DataViewElement) {
			return this._toPromptedItem((DataViewElement) reportElement);
		} else {
			return new PromptedReportItem(reportElement, null, this.getSessionManager());
		}
	}

	private PromptedReportItem _toPromptedItem(SASReport report) throws PromptException {
		// Unlike the other wrappers, the report wrapper receives null rather than the element as
		// its second argument.
		return new PromptedReport(report, null, this.getSessionManager());
	}

	private PromptedReportItem _toPromptedItem(Section section) throws PromptException {
		return new PromptedSection(section, section, this.getSessionManager());
	}

	private PromptedReportItem _toPromptedItem(SASProcessContainer container) throws PromptException {
		return new PromptedStoredProcessContainer(container, container, this.getSessionManager());
	}

	private PromptedReportItem _toPromptedItem(Table table) throws PromptException {
		return new PromptedTable(table, table, this.getSessionManager());
	}

	private PromptedReportItem _toPromptedItem(Graph graph) throws PromptException {
		return new PromptedGraph(graph, graph, this.getSessionManager());
	}

	private PromptedReportItem _toPromptedItem(DataViewElement dve) throws PromptException {
		return new PromptedDataViewElement(dve, dve, this.getSessionManager());
	}

}
