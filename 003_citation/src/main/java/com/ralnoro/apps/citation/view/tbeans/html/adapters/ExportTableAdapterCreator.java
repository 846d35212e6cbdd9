/*
 * Chooses and builds table adapters for export rendering. createAdapter maps the data type of a
 * visual element to one of four nested adapter classes and creates an instance by reflection. The
 * nested adapters share static helpers that take the adapter's composite transformation bean, hide
 * its menubar, turn off scrolling and actions on its table view, and deactivate the action
 * provider's default actions in listed areas. Icons are cleared only for action types in two
 * static tag sets. Each adapter's write turns the table view's Excel export flag on before the
 * superclass write and off after it, and three of the four also set the provider's image location
 * first.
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
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExportTableAdapterCreator extends TableAdapterFactory
{

	/**
	 * Keys are the Integer values returned by getDataType, and values are the adapter classes to
	 * instantiate. Keys 4 and 5 both map to ExportMDEmbeddedTableAdapter, so those two data types
	 * render the same way.
	 */
	private static final Map _adapterClassMap;
	/**
	 * These are the action types among the OLAP actions whose small icons are also cleared when
	 * disabled. Actions of other types in the same areas are still deactivated but keep their
	 * icons.
	 */
	private static final Set _OLAPdrillTags;
	/**
	 * These are the relational row and column paging action types whose small icons are cleared
	 * when disabled by disableRelationalActions.
	 */
	private static final Set _relationalTags;

	static {

		// The static initializer fills all three collections once at class load. No method in this
		// class changes them afterwards, so the lookups below only read them.
		_adapterClassMap = new HashMap();
		_OLAPdrillTags = new HashSet();
		_relationalTags = new HashSet();

		// Adapter classes keyed by table data type
		_adapterClassMap.put(new Integer(3),
				ExportOLAPTableAdapter.class);
		_adapterClassMap.put(new Integer(2),
				ExportROLAPTableAdapter.class);
		_adapterClassMap.put(new Integer(1),
				Export2DTableAdapter.class);
		_adapterClassMap.put(new Integer(4),
				ExportMDEmbeddedTableAdapter.class);
		_adapterClassMap.put(new Integer(5),
				ExportMDEmbeddedTableAdapter.class);

		// Action types whose icons are removed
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

	//------------------------------------------------------------------------
	// TableAdapterFactory interface methods
	//------------------------------------------------------------------------
	public Object createAdapter(ViewElement element)
	{
		// A non-visual element, an unmapped data type and any caught failure all return null, so
		// callers must handle a null adapter.
		VisualAdapterInterface vai = null;

		if (element instanceof VisualElement) {
			try {
				// The key is looked up as a boxed Integer. Integer equality is by value, so a new
				// instance still finds the matching entry.
				Class adapterClass = (Class)_adapterClassMap.get(
						new Integer(getDataType((VisualElement)element)));

				if (adapterClass != null) {
					// newInstance needs an accessible no-argument constructor. Each mapped class
					// is public static and declares a public one.
					vai = (VisualAdapterInterface)adapterClass.newInstance();
				}
			}
			catch (RuntimeException rte) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not create table adapter", rte);
				vai = null;
			}
			catch (InstantiationException ie) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not create table adapter", ie);
				vai = null;
			}
			catch (IllegalAccessException iae) {
				SessionScopeManager.getLogWOSession(this).log(Log.WARN, "Could not create table adapter", iae);
				vai = null;
			}
			catch (MetadataException me) {
				// A failure while reading the data type is logged at DEBUG, while failures
				// creating the adapter are logged at WARN.
				SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, "Could not determine table data type", me);
				vai = null;
			}
		}

		return vai;
	}

	/**
	 * Export2DTableAdapter calls this right after its bean is built. It hides the menubar, shows
	 * the table data unpaged without actions, then deactivates the defaults in the column header
	 * area and the four row and column scroll areas. Nothing happens if the bean is null. A
	 * missing component or provider skips only its own steps.
	 */
	static void disableRelationalActions(AbstractTransformationBeanAdapter adapter)
	{
		BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);

		if (composite != null) {
			hideComponent(composite, "TABLEVIEW_MENUBAR");
			disableTableViewActions(composite, "TABLEVIEW_TABLEDATA");

			HttpActionProvider ap = composite.getActionProvider();
			if (ap != null) {
				disableAllRelationalActions(ap.listDefaultActions(
						"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA"));
				disableAllRelationalActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA"));
				disableAllRelationalActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA"));
				disableAllRelationalActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA"));
				disableAllRelationalActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA"));
			}
		}
	}

	private static void disableAllRelationalActions(Collection actions)
	{
		disableActions(actions, _relationalTags);
	}

	/**
	 * Every action in the collection is made inactive and loses both short descriptions. Only
	 * actions whose type is in tagsToRemoveIcons also lose their normal and disabled small icons.
	 * Example: with the relational set, a FIRST_ROW_ACTION loses its icons, while an action of
	 * another type stays visible with its icon but inactive.
	 */
	private static void disableActions(Collection actions, Set tagsToRemoveIcons)
	{
		Iterator it = actions.iterator();
		while (it.hasNext()) {
			BaseAction a = (BaseAction)it.next();	
			a.setActive(false);
			a.putValue("ShortDisabledDescription", null);
			a.putValue("ShortDescription", null);

			// getActionType returns an Object, so contains compares it by equals against the
			// String tags.
			Object actionType = a.getActionType();
			if (tagsToRemoveIcons.contains(actionType)) {
				a.putValue("SmallDisabledIconName", null);
				a.putValue("SmallIconName", null);
			}
		}
	}

	/**
	 * A tag with no component is ignored rather than treated as an error.
	 */
	private static void hideComponent(BaseCompositeTransformation parent, String componentTag)
	{
		TransformationInterface component = parent.getComponent(componentTag);
		if (component != null) {
			component.setVisible(false);
		}
	}

	private static void disableTableViewActions(BaseCompositeTransformation parent,
			String componentTag)
	{
		// The cast assumes that any component stored under this tag is a table view. A null result
		// skips both steps.
		AbstractBaseTableView abtv = (AbstractBaseTableView)parent.getComponent(componentTag);
		if (abtv != null) {
			disableScrolling(abtv);
			disableJavaScriptGeneration(abtv);
		}
	}

	private static void disableJavaScriptGeneration(AbstractBaseTableView view)
	{
		view.setAllActionsVisible(false);
	}

	private static void disableScrolling(AbstractBaseTableView view)
	{
		// A page size of -1 is the same value the embedded adapter uses to show all rows and
		// columns on one page.
		view.setColumnPageSize(-1);
		view.setRowPageSize(-1);
	}

	/**
	 * The OLAP and ROLAP export adapters call this from setupActions. It runs the same component
	 * steps as the relational variant, using the OLAP tags. It then deactivates the defaults of
	 * fourteen areas across the table view, drill state and navigation bar supports, clearing
	 * icons only for drill, expand and collapse types.
	 */
	static void disableOLAPActions(AbstractTransformationBeanAdapter adapter)
	{
		BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);

		if (composite != null) {
			hideComponent(composite, "OLAPTABLEVIEW_MENUBAR");
			disableTableViewActions(composite, "OLAPTABLEVIEW_TABLEDATA");

			HttpActionProvider ap = composite.getActionProvider();
			if (ap != null) {
				disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", 
						"COLUMN_HEADER_AREA"));
				disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", 
						"ROW_HEADER_AREA"));
				disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", 
						"DATA_CELL_AREA"));
				disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", 
						"ROW_TITLE_AREA"));
				disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", 
						"COLUMN_TITLE_AREA"));
				disableAllOLAPActions(ap.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", 
						"TITLE_AREA"));
				disableAllOLAPActions(ap.listDefaultActions("OLAP_DRILLSTATE_SUPPORT", 
						"DRILL_STATE_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "COLUMN_GOTO_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "EDIT_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "ROW_GOTO_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA"));
				disableAllOLAPActions(ap.listDefaultActions(
						"NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA"));
			}
		}
	}

	private static void disableAllOLAPActions(Collection actions)
	{
		disableActions(actions, _OLAPdrillTags);
	}

	/**
	 * Each adapter except the embedded one calls this at the start of write. It overwrites the
	 * action provider's image location, and it does nothing when there is no composite or no
	 * provider.
	 */
	static void prepareImageLocation(AbstractTransformationBeanAdapter adapter)
	{
		BaseCompositeTransformation composite = getBaseCompositeTransformation(adapter);

		if (composite != null) {
			HttpActionProvider ap = composite.getActionProvider();
			if (ap != null) {
				ap.setImageLocation("");
			}
		}
	}

	private static BaseCompositeTransformation getBaseCompositeTransformation(
			AbstractTransformationBeanAdapter adapter)
	{
		// The cast requires every adapter passed to these helpers to hold a
		// BaseCompositeTransformation as its bean. A null bean is returned as null, and callers
		// check for it.
		return (BaseCompositeTransformation)adapter.getTransformationBean();
	}

	/**
	 * Created for data type 3, this adapter holds an MDTableAdapterHelper bound to itself.
	 */
	public static class ExportOLAPTableAdapter extends MDTableAdapter
	{
		/**
		 * The helper is built during field initialization with this adapter, before the
		 * constructor body runs.
		 */
		private MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

		public ExportOLAPTableAdapter()
		{
			super();
		}

		//------------------------------------------------------------------------
		// MDTableAdapter override methods
		//------------------------------------------------------------------------
		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			// The image location is set before the Excel flag is raised, so both are in place
			// while super.write renders. The flag is lowered again once super.write returns.
			prepareImageLocation(this);
			getTableView().setExportToExcel(true);
			super.write(rci);
			getTableView().setExportToExcel(false);
		}

		//------------------------------------------------------------------------
		// AbstractTransformationBeanAdapter override methods
		//------------------------------------------------------------------------
		protected OLAPTableViewComposite getComposite()
		{
			return (OLAPTableViewComposite)getTransformationBean();
		}

		private OLAPTableView getTableView()
		{
			return (OLAPTableView)getComposite().getComponent("OLAPTABLEVIEW_TABLEDATA");
		}

		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			super.createTransformationBean();
			// The helper's post step runs only after the superclass has built the bean, so
			// getComposite and getTableView have a bean to cast.
			_helper.postCreateTransformationBean();
		}

		//------------------------------------------------------------------------
		// AbstractVisualAdapter override method
		//------------------------------------------------------------------------
		public void applyStyles(ViewElement styleDefns) throws TransformationBeanCreationException
		{
			// Keep the renderable cached while the styles are applied.
			((Table)getViewElement()).cacheRenderable();
			// The finally block releases the cached renderable even when applying the styles
			// throws. The helper's post step runs only if no exception was thrown.
			try {
				super.applyStyles(styleDefns);
			} finally {
				((Table)getViewElement()).unCacheRenderable();
			}

			_helper.postApplyStyles();
		}

		//------------------------------------------------------------------------
		// AbstractTableAdapter override method
		//------------------------------------------------------------------------
		public void prepareData() throws DataException
		{
			super.prepareData();
			_helper.postPrepareData();
			// Column resizing is switched off after the helper's post-data step on each call to
			// prepareData.
			_helper.setColumnResizingEnabled(false);
		}

		//------------------------------------------------------------------------
		// MDTableAdapter override methods
		//------------------------------------------------------------------------
		/**
		 * Subclasses which want to selectively enable/disable actions (based on
		 * role for example) should override this method and call the appropriate
		 * setVisible method(s) on the transformation bean.
		 */
		public void setupActions()
		{
			// Actions are disabled here, unlike the 2D adapter, which disables its actions in
			// createTransformationBean.
			disableOLAPActions(this);
		}
	}

	/**
	 * Created for data type 2, this adapter repeats the OLAP export adapter's steps on top of
	 * ROLAPTableAdapter.
	 */
	public static class ExportROLAPTableAdapter extends ROLAPTableAdapter
	{
		private MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

		public ExportROLAPTableAdapter()
		{
			super();
		}

		//------------------------------------------------------------------------
		// AbstractTableAdapter override method
		//------------------------------------------------------------------------
		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			getTableView().setExportToExcel(true);
			super.write(rci);
			getTableView().setExportToExcel(false);
		}

		private OLAPTableView getTableView()
		{
			return (OLAPTableView)getComposite().getComponent("OLAPTABLEVIEW_TABLEDATA");
		}

		//------------------------------------------------------------------------
		// AbstractTransformationBeanAdapter override methods
		//------------------------------------------------------------------------
		protected OLAPTableViewComposite getComposite()
		{
			return (OLAPTableViewComposite)getTransformationBean();
		}

		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			super.createTransformationBean();
			_helper.postCreateTransformationBean();
		}

		//------------------------------------------------------------------------
		// AbstractVisualAdapter override method
		//------------------------------------------------------------------------
		public void applyStyles(ViewElement styleDefns) throws TransformationBeanCreationException
		{
			// Keep the renderable cached while the styles are applied.
			((Table)getViewElement()).cacheRenderable();
			try {
				super.applyStyles(styleDefns);
			} finally {
				((Table)getViewElement()).unCacheRenderable();
			}

			_helper.postApplyStyles();
		}

		//------------------------------------------------------------------------
		// AbstractTableAdapter override method
		//------------------------------------------------------------------------
		public void prepareData() throws DataException
		{
			super.prepareData();
			_helper.postPrepareData();
			_helper.setColumnResizingEnabled(false);
		}

		//------------------------------------------------------------------------
		// MDTableAdapter override method
		//------------------------------------------------------------------------
		/**
		 * Subclasses which want to selectively enable/disable actions (based on
		 * role for example) should override this method and call the appropriate
		 * setVisible method(s) on the transformation bean.
		 */
		public void setupActions()
		{
			disableOLAPActions(this);
		}
	}

	/**
	 * Created for data types 4 and 5, this adapter only removes paging and toggles the Excel flag.
	 * It leaves the image location, the menubar and the actions as the superclass sets them.
	 */
	public static class ExportMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter
	{
		private static final String _TABLE_VIEW_KEY = "OLAPTABLEVIEW_TABLEDATA";

		public ExportMDEmbeddedTableAdapter()
		{
			super();
		}

		//------------------------------------------------------------------------
		// TableAdapter override method
		//------------------------------------------------------------------------
		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			getTableView().setExportToExcel(true);
			super.write(rci);
			getTableView().setExportToExcel(false);
		}

		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			super.createTransformationBean();

			// Show all rows and columns on one page.
			OLAPTableView tableView = getTableView();
			// The page sizes are set right after the bean exists, so every later render of this
			// adapter is unpaged.
			tableView.setColumnPageSize(-1);
			tableView.setRowPageSize(-1);
		}

		private OLAPTableView getTableView()
		{
			return (OLAPTableView)getComposite().getComponent(_TABLE_VIEW_KEY);
		}

		//------------------------------------------------------------------------
		// TableAdapter override method
		//------------------------------------------------------------------------
		protected OLAPTableViewComposite getComposite()
		{
			return (OLAPTableViewComposite)getTransformationBean();
		}
	}

	/**
	 * Created for data type 1, this adapter uses a ListingTableAdapterHelper and the relational
	 * tags instead of the OLAP ones.
	 */
	public static class Export2DTableAdapter extends TableAdapter
	{	
		private ListingTableAdapterHelper _helper = new ListingTableAdapterHelper(this);

		public Export2DTableAdapter()
		{
			super();
		}

		//------------------------------------------------------------------------
		// AbstractVisualAdapter override method
		//------------------------------------------------------------------------
		public void applyStyles(ViewElement styleDefns) throws TransformationBeanCreationException
		{
			// Keep the renderable cached while the styles are applied.
			((Table)getViewElement()).cacheRenderable();
			try {
				super.applyStyles(styleDefns);
			} finally {
				((Table)getViewElement()).unCacheRenderable();
			}

			_helper.postApplyStyles();
			// Resizing is switched off here after styles and again in prepareData, so it stays off
			// whichever of the two runs last.
			_helper.setColumnResizingEnabled(false);
		}

		private TableView getTableView()
		{
			return (TableView)getComposite().getComponent("TABLEVIEW_TABLEDATA");
		}

		private TableViewComposite getComposite()
		{
			return (TableViewComposite)getTransformationBean();
		}

		//------------------------------------------------------------------------
		// AbstractTransformationBeanAdapter override method
		//------------------------------------------------------------------------
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			super.createTransformationBean();
			_helper.postCreateTransformationBean();

			// Relational actions are disabled as soon as the bean exists and after the helper's
			// post step, so the helper's setup is already in place when they are turned off.
			disableRelationalActions(this);
		}

		//------------------------------------------------------------------------
		// AbstractTableAdapter override method
		//------------------------------------------------------------------------
		public void prepareData() throws DataException
		{
			super.prepareData();
			_helper.postPrepareData();
			_helper.setColumnResizingEnabled(false);
		}

		//------------------------------------------------------------------------
		// TableAdapter override methods
		//------------------------------------------------------------------------
		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			getTableView().setExportToExcel(true);
			super.write(rci);
			getTableView().setExportToExcel(false);
		}
	}
}
