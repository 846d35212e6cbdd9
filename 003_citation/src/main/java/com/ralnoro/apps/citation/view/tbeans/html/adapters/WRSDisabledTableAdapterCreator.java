/*
 * Builds HTML table adapters with navigation and drill actions switched off. createAdapter looks
 * up the element's data type code in a static map and instantiates one of the nested adapter
 * subclasses, and each subclass then strips interactivity from the transformation bean its
 * superclass creates. The relational adapter does this in createTransformationBean through
 * disableRelationalActions, while the OLAP and ROLAP adapters replace setupActions with
 * disableOLAPActions; the embedded adapter only sets both page sizes to -1. Both disable paths
 * turn off partial refresh, hide the menu bar, disable table-view paging and view actions, then
 * deactivate the provider's default actions area by area, clearing tooltips and, for listed action
 * types, icon names. The 2D, OLAP and ROLAP adapters also call prepareImageLocation at the start
 * of each write.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingTableAdapterHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.TableAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WRSDisabledTableAdapterCreator extends TableAdapterFactory {
	// Table data type code -> adapter class
	private static final Map _adapterClassMap = new HashMap();

	/**
	 * Action types whose icon names disableAllOLAPActions clears in addition to deactivating the
	 * action.
	 */
	private static final Set _OLAPdrillTags = new HashSet();

	/**
	 * Action types whose icon names disableAllRelationalActions clears; these are the paging and
	 * first/last row and column actions.
	 */
	private static final Set _relationalTags = new HashSet();

	static {
		// Keys are boxed ints, and createAdapter boxes getDataType's result the same way so
		// lookups match by Integer.equals; codes 4 and 5 both map to the embedded adapter class.
		_adapterClassMap.put(new Integer(3),
				WRSDisabledOLAPTableAdapter.class);
		_adapterClassMap.put(new Integer(2),
				WRSDisabledROLAPTableAdapter.class);
		_adapterClassMap.put(new Integer(1), WRSDisabled2DTableAdapter.class);
		_adapterClassMap.put(new Integer(4),
				WRSDisabledMDEmbeddedTableAdapter.class);
		_adapterClassMap.put(new Integer(5),
				WRSDisabledMDEmbeddedTableAdapter.class);
		_OLAPdrillTags.add("DRILL_DOWN_ACTION");
		_OLAPdrillTags.add("DRILL_DOWN_ACTION");
		_OLAPdrillTags.add("EXPAND_ACTION");
		_OLAPdrillTags.add("DRILL_UP_ACTION");
		_OLAPdrillTags.add("DRILL_UP_ACTION");
		_OLAPdrillTags.add("COLLAPSE_ACTION");
		_relationalTags.add("PAGE_FORWARD_ROWS_ACTION");
		_relationalTags.add("LAST_ROW_ACTION");
		_relationalTags.add("PAGE_BACKWARD_ROWS_ACTION");
		_relationalTags.add("FIRST_ROW_ACTION");
		_relationalTags.add("PAGE_FORWARD_COLUMNS_ACTION");
		_relationalTags.add("LAST_COLUMN_ACTION");
		_relationalTags.add("PAGE_BACKWARD_COLUMNS_ACTION");
		_relationalTags.add("FIRST_COLUMN_ACTION");
	}

	public Object createAdapter(
			ViewElement element) {
		VisualAdapterInterface adapter = null;
		if ((element instanceof VisualElement)) {
			try {
				// Example: getDataType returning 2 yields WRSDisabledROLAPTableAdapter.class,
				// while a code with no entry, such as 6, yields null, and the method returns null
				// without logging. newInstance needs a public no-argument constructor, which each
				// nested public static class has implicitly.
				Class adapterClass = (Class) _adapterClassMap.get(new Integer(
						getDataType((VisualElement) element)));
				if (adapterClass != null) {
					adapter = (VisualAdapterInterface) adapterClass
							.newInstance();
				}
			} catch (RuntimeException e) {
				// Every failure is logged and turned into a null result rather than thrown:
				// instantiation failures at WARN, a failed data type lookup at DEBUG.
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not create table adapter", e);
				adapter = null;
			} catch (InstantiationException e) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not create table adapter", e);
				adapter = null;
			} catch (IllegalAccessException e) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not create table adapter", e);
				adapter = null;
			} catch (MetadataException e) {
				SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, "Could not determine table data type", e);
				adapter = null;
			}
		}
		// Also null when the element is not a VisualElement.
		return adapter;
	}

	/**
	 * Called from WRSDisabled2DTableAdapter.createTransformationBean after the bean is built; a
	 * null bean makes the whole method a no-op.
	 */
	static void disableRelationalActions(
			AbstractTransformationBeanAdapter adapter) {
		BaseCompositeTransformation transformation = getBaseCompositeTransformation(adapter);
		if (transformation != null) {
			transformation
					.setPartialRefreshActionsEnabled(false);
			disableMenuBar(transformation,
					"TABLEVIEW_MENUBAR");
			disableTableViewActions(transformation,
					"TABLEVIEW_TABLEDATA");
			// Only the default actions of the five listed support/area pairs are reached here;
			// each returned collection must be non-null because disableActions iterates it
			// directly.
			HttpActionProvider actionProvider = transformation
					.getActionProvider();
			if (actionProvider != null) {
				disableAllRelationalActions(actionProvider
						.listDefaultActions("TABLEVIEW_SUPPORT",
								"COLUMN_HEADER_AREA"));
				disableAllRelationalActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"ROW_SCROLL_FORWARD_AREA"));
				disableAllRelationalActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"ROW_SCROLL_BACKWARD_AREA"));
				disableAllRelationalActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"COLUMN_SCROLL_FORWARD_AREA"));
				disableAllRelationalActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"COLUMN_SCROLL_BACKWARD_AREA"));
			}
		}
	}

	private static void disableAllRelationalActions(Collection actions) {
		disableActions(actions, _relationalTags);
	}

	// Deactivates every action and clears its tooltips; actions whose type is
	// in iconTags also lose their icons.
	private static void disableActions(Collection actions, Set iconTags) {
		Iterator iterator = actions.iterator();
		while (iterator.hasNext()) {
			BaseAction action = (BaseAction) iterator.next();
			action.setActive(false);
			action.putValue("ShortDisabledDescription", null);
			action.putValue("ShortDescription", null);
			// Example: in the relational path a FIRST_ROW_ACTION loses both icon names, while an
			// action of any other type becomes inactive with no tooltip but keeps its icons.
			if (iconTags.contains(action.getActionType())) {
				action.putValue("SmallDisabledIconName", null);
				action.putValue("SmallIconName", null);
			}
		}
	}

	/**
	 * A missing component under the key is ignored; an existing one is only hidden, not removed.
	 */
	private static void disableMenuBar(
			BaseCompositeTransformation transformation, String key) {
		TransformationInterface component = transformation
				.getComponent(key);
		if (component != null) {
			component.setVisible(false);
		}
	}

	private static void disableTableViewActions(
			BaseCompositeTransformation transformation, String key) {
		// The component is cast before the null check, so a non-null component of another type
		// throws ClassCastException; null passes the cast and is skipped.
		AbstractBaseTableView view = (AbstractBaseTableView) transformation
				.getComponent(key);
		if (view != null) {
			disableScrolling(view);
			disableJavaScriptGeneration(view);
		}
	}

	/**
	 * This step touches the view's own actions, not those of the action provider.
	 */
	private static void disableJavaScriptGeneration(
			AbstractBaseTableView view) {
		view.setAllActionsVisible(false);
	}

	/**
	 * Both page sizes go to -1, the same values WRSDisabledMDEmbeddedTableAdapter sets on its
	 * OLAPTableView.
	 */
	private static void disableScrolling(AbstractBaseTableView view) {
		view.setColumnPageSize(-1);
		view.setRowPageSize(-1);
	}

	/**
	 * Follows the same steps as disableRelationalActions with the OLAP keys, and also hides the
	 * drill state component; it forms the entire setupActions body of the OLAP and ROLAP adapters.
	 */
	static void disableOLAPActions(
			AbstractTransformationBeanAdapter adapter) {
		BaseCompositeTransformation transformation = getBaseCompositeTransformation(adapter);
		if (transformation != null) {
			transformation
					.setPartialRefreshActionsEnabled(false);
			disableMenuBar(transformation,
					"OLAPTABLEVIEW_MENUBAR");
			disableTableViewActions(transformation,
					"OLAPTABLEVIEW_TABLEDATA");
			TransformationInterface component = transformation
					.getComponent("OLAPTABLEVIEW_DRILLSTATE");
			if (component != null) {
				component.setVisible(false);
			}
			// Fourteen support/area pairs are processed, covering header, data cell, title,
			// drill-state and navigation areas; drill-related action types among them also lose
			// their icon names.
			HttpActionProvider actionProvider = transformation
					.getActionProvider();
			if (actionProvider != null) {
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_TABLEVIEW_SUPPORT",
								"COLUMN_HEADER_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_TABLEVIEW_SUPPORT",
								"ROW_HEADER_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_TABLEVIEW_SUPPORT",
								"DATA_CELL_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_TABLEVIEW_SUPPORT",
								"ROW_TITLE_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_TABLEVIEW_SUPPORT",
								"COLUMN_TITLE_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_TABLEVIEW_SUPPORT",
								"TITLE_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("OLAP_DRILLSTATE_SUPPORT",
								"DRILL_STATE_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"COLUMN_GOTO_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"COLUMN_SCROLL_BACKWARD_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"COLUMN_SCROLL_FORWARD_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"EDIT_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"ROW_GOTO_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"ROW_SCROLL_BACKWARD_AREA"));
				disableAllOLAPActions(actionProvider
						.listDefaultActions("NAVIGATIONBAR_SUPPORT",
								"ROW_SCROLL_FORWARD_AREA"));
			}
		}
	}

	private static void disableAllOLAPActions(Collection actions) {
		disableActions(actions, _OLAPdrillTags);
	}

	/**
	 * Called first in the write method of the 2D, OLAP and ROLAP adapters, so the provider's image
	 * location is set to the empty string before super.write renders; with no bean or no provider
	 * nothing happens.
	 */
	static void prepareImageLocation(
			AbstractTransformationBeanAdapter adapter) {
		BaseCompositeTransformation transformation = getBaseCompositeTransformation(adapter);
		if (transformation != null) {
			HttpActionProvider actionProvider = transformation
					.getActionProvider();
			if (actionProvider != null) {
				actionProvider.setImageLocation("");
			}
		}
	}

	/**
	 * A plain cast of the adapter's bean: a null bean comes back as null, which each caller
	 * checks, while a bean of another type throws ClassCastException.
	 */
	private static BaseCompositeTransformation getBaseCompositeTransformation(
			AbstractTransformationBeanAdapter adapter) {
		return (BaseCompositeTransformation) adapter.getTransformationBean();
	}

	/**
	 * Keeps the inherited action handling and only changes paging once the bean is built.
	 */
	public static class WRSDisabledMDEmbeddedTableAdapter extends
			MDEmbeddedTableAdapter {
		private static final String _TABLE_VIEW_KEY = "OLAPTABLEVIEW_TABLEDATA";

		protected void createTransformationBean()
				throws TransformationBeanCreationException {
			super.createTransformationBean();
			// The bean is cast to OLAPTableViewComposite and its table data component to
			// OLAPTableView without null checks, so a missing component throws
			// NullPointerException here.
			OLAPTableView tableView = getTableView();
			tableView.setColumnPageSize(-1);
			tableView.setRowPageSize(-1);
		}

		private OLAPTableView getTableView() {
			return (OLAPTableView) getTableViewComposite().getComponent(
					"OLAPTABLEVIEW_TABLEDATA");
		}

		private OLAPTableViewComposite getTableViewComposite() {
			return (OLAPTableViewComposite) getTransformationBean();
		}
	}

	/**
	 * Relational adapter: it disables actions when its bean is created and turns column resizing
	 * off after both styling and data preparation.
	 */
	public static class WRSDisabled2DTableAdapter extends TableAdapter {
		private ListingTableAdapterHelper _helper = new ListingTableAdapterHelper(
				this);

		/**
		 * The view element is cached only while super.applyStyles runs, and uncached even when it
		 * throws.
		 */
		public void applyStyles(ViewElement element)
				throws TransformationBeanCreationException {
			((Table) getViewElement()).cacheRenderable();
			try {
				super.applyStyles(element);
			} finally {
				((Table) getViewElement()).unCacheRenderable();
			}
			// These helper steps run only if super.applyStyles returned normally; an exception
			// propagates after the finally block and skips them.
			this._helper.postApplyStyles();
			this._helper.setColumnResizingEnabled(false);
		}

		public void prepareData() throws DataException {
			super.prepareData();
			this._helper.postPrepareData();
			// Resizing is switched off after the helper's post step, so this method's last write
			// to the setting is false.
			this._helper.setColumnResizingEnabled(false);
		}

		public void write(RenderingContextInterface rci)
				throws ReportRenderException {
			WRSDisabledTableAdapterCreator.prepareImageLocation(this);
			super.write(rci);
		}

		protected void createTransformationBean()
				throws TransformationBeanCreationException {
			super.createTransformationBean();
			this._helper.postCreateTransformationBean();
			// Runs after the helper's post step, on the bean that super.createTransformationBean
			// just created.
			WRSDisabledTableAdapterCreator.disableRelationalActions(this);
		}
	}

	/**
	 * OLAP adapter: unlike the relational one, it leaves column resizing untouched in applyStyles
	 * and disables actions in setupActions instead of at bean creation.
	 */
	public static class WRSDisabledOLAPTableAdapter extends MDTableAdapter {
		private MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

		public void write(RenderingContextInterface rci)
				throws ReportRenderException {
			WRSDisabledTableAdapterCreator.prepareImageLocation(this);
			super.write(rci);
		}

		protected void createTransformationBean()
				throws TransformationBeanCreationException {
			super.createTransformationBean();
			this._helper.postCreateTransformationBean();
		}

		public void applyStyles(ViewElement element)
				throws TransformationBeanCreationException {
			((Table) getViewElement()).cacheRenderable();
			try {
				super.applyStyles(element);
			} finally {
				((Table) getViewElement()).unCacheRenderable();
			}
			this._helper.postApplyStyles();
		}

		public void prepareData() throws DataException {
			super.prepareData();
			this._helper.postPrepareData();
			this._helper.setColumnResizingEnabled(false);
		}

		/**
		 * Replaces the inherited action setup entirely, because super.setupActions is never
		 * called; the ROLAP adapter does the same.
		 */
		public void setupActions() {
			WRSDisabledTableAdapterCreator.disableOLAPActions(this);
		}
	}

	/**
	 * Follows the same steps as WRSDisabledOLAPTableAdapter, but is built on ROLAPTableAdapter.
	 */
	public static class WRSDisabledROLAPTableAdapter extends
			ROLAPTableAdapter {
		private MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

		public void write(RenderingContextInterface rci)
				throws ReportRenderException {
			WRSDisabledTableAdapterCreator.prepareImageLocation(this);
			super.write(rci);
		}

		protected void createTransformationBean()
				throws TransformationBeanCreationException {
			super.createTransformationBean();
			this._helper.postCreateTransformationBean();
		}

		public void applyStyles(ViewElement element)
				throws TransformationBeanCreationException {
			((Table) getViewElement()).cacheRenderable();
			try {
				super.applyStyles(element);
			} finally {
				((Table) getViewElement()).unCacheRenderable();
			}
			this._helper.postApplyStyles();
		}

		public void prepareData() throws DataException {
			super.prepareData();
			this._helper.postPrepareData();
			this._helper.setColumnResizingEnabled(false);
		}

		public void setupActions() {
			WRSDisabledTableAdapterCreator.disableOLAPActions(this);
		}
	}
}
