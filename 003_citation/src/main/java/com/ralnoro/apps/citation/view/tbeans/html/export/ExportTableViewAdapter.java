/*
 * Turns an HTML table viewer into an export dialog. The constructor wraps the viewer's model in an
 * export selector model and registers one custom export action on a fresh HttpActionProvider. That
 * action's command exports the viewer's data, and the adapter records the action's command id.
 * Action-provider view calls are passed through to an HttpViewerSupport bound to this object. The
 * viewer, style provider and support type must all be set before setup runs, because the action
 * and its lookup read them.
 */
package com.ralnoro.apps.citation.view.tbeans.html.export;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.actionprovider.support.dataselectors.HttpRelationalPopMenuSupport;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ExportViewerDataCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.export.StyleProviderInterface;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.dataselectors.export.ExportColumnsInterface;
import com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory;
import com.ralnoro.dataselectors.export.ExportSelectorInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter component that performs actions for the HTML citation viewer
 * and provides a method that commands can call to access a viewer specific
 * <code>ExportSelectorModelInterface</code> instance.
 */
public class ExportTableViewAdapter extends ExportElementSelector implements HttpActionProviderViewInterface {
	
	/**
	 * These are the action type and area type under which the export action is registered and
	 * later looked up, and both must match for the lookup in _prepareExportAction to find it.
	 */
	final String EXPORT_ACTION_TYPE = "EXPORT_ACTION_TYPE";
	final String EXPORT_AREA_TYPE = "CUSTOM_AREA";
	
	private AbstractBaseTableView _tableView;
	private HttpViewerSupport _adapterSupport = new HttpViewerSupport(this);

	public ExportTableViewAdapter(AbstractBaseTableView dataViewer) {
		this(dataViewer, null);
	}

	/**
	 * @param embeddedStyleProvider provider of the styles to be (optionally) applied
	 * to the exported content; may be null.
	 */
	public ExportTableViewAdapter(AbstractBaseTableView dataViewer, StyleProviderInterface embeddedStyleProvider) {
		// This support type is read back in _prepareExportAction and put on the lookup filter, so
		// it must be set before the setup call below.
		_adapterSupport.setActionSupportType("CUSTOM_SUPPORT");
		
		_tableView = dataViewer;

		// Field initializers, including the null one for this field, run before this body, so this
		// assignment is not overwritten. It must happen before the setup call, which hands the
		// provider to the export command.
		_embeddedStyleProvider = embeddedStyleProvider;
		// Prepare our ExportSelectorModelInterface and ActionProvider.
		_prepareExportSelector();
	}

	private HttpViewerSupport getActionSupport() {	
		return _adapterSupport;
	}

	private AbstractBaseTableView getDataViewer() {
		return _tableView;
	}

	private StyleProviderInterface getEmbeddedStyleProvider() {
		return _embeddedStyleProvider;
	}

	private StyleProviderInterface _embeddedStyleProvider = null;

	public void setActionProvider(HttpActionProvider argProvider) {
		super.setActionProvider(argProvider);
		getActionSupport().setActionProvider(argProvider);
	}

	private void _prepareExportSelector() {
		ExportSelectorInterface exportSelectorModel = null;

		// Each adapter gets a new provider. setActionProvider also hands it to the support object,
		// and _prepareExportAction reads it back through getActionProvider.
		HttpActionProvider httpAP = new HttpActionProvider();
		setActionProvider(httpAP);

		AbstractBaseTableView viewer_ = getDataViewer();
		Object model_ = getTableDataViewerModel(viewer_);
		exportSelectorModel = ExportSelectorAdapterFactory.getAdapter(model_);
		
		setSelectorModel(exportSelectorModel);
		
		if (exportSelectorModel instanceof ExportColumnsInterface) {
			ExportColumnsInterface columnsAdapter_ = (ExportColumnsInterface)exportSelectorModel;
			// Only column-aware adapters are given the viewer itself, while other adapters get
			// just the model.
			columnsAdapter_.setViewer(viewer_);
		}
		

		_prepareExportAction();
	}



	private static Object getTableDataViewerModel(AbstractBaseTableView viewer_) {
		// Returns null when the viewer is null or is neither an OLAPTableView nor a TableView.
		Object model_ = null;
		if (viewer_ instanceof OLAPTableView) {
			model_ = ((OLAPTableView)viewer_).getModel();
		}
		else if (viewer_ instanceof TableView) {
			model_ = ((TableView)viewer_).getModel();
		}
		return model_;
	}

	private void _prepareExportAction() {
		// Prepare our ExportAction
		HttpActionProvider httpAP = getActionProvider();
		String actionSupportType_ = getActionSupport().getActionSupportType();
		String actionType_ = EXPORT_ACTION_TYPE;
		String areaType_ = EXPORT_AREA_TYPE;

		SelectorAction action = new SelectorAction();
		action.setCustom(true);
		action.setExternal(false);
		action.setEnabled(true);
		action.setActionType(actionType_);
		action.setSelector(this);
		action.setURLBase(null);
		action.setURLTemplate(null);
		action.setDefaultURLSuppressed(true);

		// Add our object models and/or view components
		Object model_ = getTableDataViewerModel(getDataViewer());
		// The model travels as a hidden constant attribute under the relational pop-menu MODEL
		// key. The viewer travels as a constant viewComponent attribute, which is then made
		// invisible.
		ActionUtil.assignConstantHiddenAttribute(action, HttpRelationalPopMenuSupport.MODEL, model_);
		ActionUtil.assignConstantAttribute(action, "viewComponent", getDataViewer());
		ActionUtil.makeAttributeVisible(action, "viewComponent", false);

		// Add a command.  This creates and sets an new ExportViewerDataCommand ALWAYS.
		// Thus the command will be valid regardless of which ExportSelectorModelInterface is used.
		ExportViewerDataCommand export = new ExportViewerDataCommand() {
			public boolean isSupported(ActionSupportFilter filter) {
				return true;
			}
		};
		
		// This is null when the adapter was built with the one-argument constructor or was given
		// null.
		export.setEmbeddedStyleProvider(getEmbeddedStyleProvider());
		action.setCommand(export);

		// Set the action in the provider
		Collection selectorModelList_ = new ArrayList(1);
		// The action is bound to a single selector, this adapter, in the custom area.
		selectorModelList_.add(this);
		httpAP.setAction(action, selectorModelList_, new Area(areaType_));

		// Tell ourself which commandID to use when generate() is called.
		ActionSupportFilter filter = new ActionSupportFilter();
		filter.setActionSupportType(actionSupportType_);
		filter.setAreaType(areaType_);
		filter.setLocale(this.getLocale());
		filter.setSwing(false);
		filter.setViewer(this);
		// The filter mirrors the registration: same support type and area, this adapter as viewer,
		// and HTML rather than Swing. The action it returns supplies the command id this selector
		// uses when it generates.
		action = (SelectorAction)httpAP.getAction(actionType_, filter);
		setCommandId(action.getCmdId());
	}

	
	/**
	 * These interface methods all delegate to the HttpViewerSupport created with this adapter as
	 * owner.
	 */
	public Object getUniqueId() {
		return getActionSupport().getUniqueId();
	}
  
	public boolean isActionVisible(String argActionType, String argAreaType) { 
		return getActionSupport().isActionVisible(argActionType, argAreaType);
	}
	
	public Collection listActionTypes(String argAreaType) {
		return getActionSupport().listActionTypes(argAreaType);
	}
  
	public Collection listAreaTypes() {
		return getActionSupport().listAreaTypes();
	}
	
	public String getActionSupportType() {
		return getActionSupport().getActionSupportType();
	}
	public void setActionSupportType(String argActionSupportType) {
		getActionSupport().setActionSupportType(argActionSupportType);
	}
	public void setActionVisible(String argActionType, String argAreaType, boolean flag) {
		getActionSupport().setActionVisible(argActionType, argAreaType, flag);
	}
	
	public void setUniqueId(Object argUniqueId) {
		getActionSupport().setUniqueId(argUniqueId);
	}
	
	/**
	 * This wires help the same way as the table selector. It runs before each write, after the
	 * base method has set the HELP label and access key.
	 */
	protected void prepareHelpButton() {
		super.prepareHelpButton(); 
		BaseButton helpBtn = (BaseButton)getComponent("SELECTORCONTAINER_HELP_BUTTON");
		if (helpBtn != null)
			helpBtn.setOnClick(HelpUtils.getLaunchHelpJavascript(this.getRequest(), PagePropertyBean.EXPORT_TABLE_DIALOG));
	}
	
}
