package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.FileChooserSearchModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar.WRSRemoteFileToolbar;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileModelInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.Strings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

/**
 * Web based file selection widget. Usage should be limited to web applications
 * only.
 */
public class FileChooser extends RemoteFileSelector
        implements
        PropertyChangeListener {

    /**
     * Created once per instance in _init and handed to both tables in initialize; it holds a
     * back-reference to this chooser.
     */
    private FileChooserContext _context;

    /**
     * Property change support with this instance registered as listener.
     * Initialized via the _internalConstructorSetup method.
     */
    private PropertyChangeSupport _propertySupport = null;
    /**
     * Set only at the end of a visible write and never reset, so it stays true for the life of the
     * instance after the first visible render.
     */
    private boolean _hasBeenRendered = false;
    /**
     * Request attribute key under which an exception raised while loading the
     * file information is stored.
     */
    public static final String LOAD_FILE_INFO_ERROR_KEY = "com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser.LOAD_FILE_INFO_ERROR_KEY";
    private boolean _initialized = false;
    /**
     * Action type used both to register and to look up the redraw callback action; both places
     * must use this same constant.
     */
    private static final String WRS_ACTION_REDRAW_CALLBACK = "WRS_ACTION_REDRAW_CALLBACk";
    private HttpViewerSupport _internalActionSupport;
    /**
     * Request parameter name. When it is present and non-empty, processActions routes the request
     * to _processExtendedAction instead of the action provider.
     */
    public static final String EXTENDED_CMDID = "EXTENDED_CMDID";
    /**
     * Request parameter that carries the location for the change-location and refresh commands.
     */
    public static final String TARGET_LOCATION = "TARGET_LOCATION";
    public static final String CMD_REFRESH_FOLDER_CONTENTS = "CMD_REFRESH_FOLDER_CONTENTS";
    public static final String CMD_REDRAW_FOLDER_CONTENTS = "CMD_REDRAW_FOLDER_CONTENTS";
    public static final String CMD_CHANGE_LOCATION_DROP_DOWN = "CMD_CHANGE_LOCATION_DROP_DOWN";

    static {
        // Maps the script file to this class so JavaScriptIncludeHandler.writeIncludes(out,
        // FileChooser.class, request) in write can emit it.
        JavaScriptIncludeHandler.addMapping(FileChooser.class,
                "citation_remoteFileSelector.js");
    }

    /**
     * Construct a FileChooser with a location tableview and a search facility
     * with its search results tableview.
     * 
     * @param fileDetailsTable
     *            tableview for Location panel
     * @param searchFacility
     *            search facility which can search (and may display) the
     *            search results it locates.
     * @param searchResultsView
     *            portion of the search facility ui which displays search
     *            results. Called by both this FileChooser's and the search
     *            facility's setComponent methods.
     */
    public FileChooser(FileInformationTable fileDetailsTable,
            BaseRemoteFileSearch searchFacility, FileInformationTable searchResultsView) {
        super();
        // No model is passed here. A search facility that already has a model must hold a
        // FileChooserSearchModel, and searchResultsView must be non-null, or _init throws
        // IllegalArgumentException.
        this._init(null, fileDetailsTable, null,
                searchFacility, searchResultsView);
    }

    /**
     * @param model
     *            model which represents the logical file namespace paths and
     *            current location.
     * @param fileDetailsTable
     *            tableview in the namespace panel which displays filenames
     *            within a location (folder or container).
     */
    public FileChooser(FileChooserModel model,
            FileInformationTable fileDetailsTable) {
        super();
        // Without a search facility, _init removes both search components.
        this._init(model, fileDetailsTable, null, null, null);
    }

    /**
     * Internal initialization: sets the action provider, the model and the
     * location, search and toolbar components.
     */
    private void _init(FileChooserModel model,
            FileInformationTable fileTableView,
            FileChooserSearchModel searchModel,
            BaseRemoteFileSearch searchFacility, FileInformationTable searchResultsTableView) {
        // The context must exist before initialize, which hands it to the tables.
        this._context = new FileChooserContext(this);
        // Set before any setComponent call so each subcomponent picks up this provider. The
        // setActionProvider override also registers the redraw callback here.
        this.setActionProvider(new HttpActionProvider());
        this.setPartialRefreshActionsEnabled(false);
        // if model specified, set it before components
        this.setModel(model);
        // set components
        if (fileTableView != null) {
            // Either set or removed, so getFileDetailsTable returns null when no table is given.
            this.setComponent("RFS_FILE_DETAILVIEW", fileTableView);
        } else {
            this.removeComponent("RFS_FILE_DETAILVIEW");
        }
        // Search view -
        // 1. validate search model for basic integrity.
        // 2. explicitly call swing remote repository method setModel
        if (searchModel != null) {
            if (searchFacility == null) {
                throw new IllegalArgumentException("Search facility must be non-null if search model is non-null.");
            }
            searchFacility.setModel(searchModel);
        }
        if (searchFacility != null) {
            // A facility with no model is allowed; one with a model of another type is rejected.
            if (searchFacility.getModel() != null &&
                    !(searchFacility.getModel() instanceof FileChooserSearchModel)) {
                throw new IllegalArgumentException("Invalid model type detected for search facility. Model must be of type FileChooserSearchModel");
            }
            if (searchResultsTableView == null) {
                throw new IllegalArgumentException("Search Results tableview required when search facility non-null.");
            }
            // The same results table instance is registered on both the facility and this panel.
            searchFacility.setComponent("RFS_SEARCHRESULTS_DETAILVIEW",
                    searchResultsTableView);
            // place both the search facility and its searchresult
            // directly on the panel.
            this.setComponent("RFS_SEARCH", searchFacility);
            this.setComponent(
                "RFS_SEARCH_DETAILVIEW", searchResultsTableView);
        } else {
            this.removeComponent("RFS_SEARCH");
            this.removeComponent("RFS_SEARCH_DETAILVIEW");
        }
        // toolbar code
        final String TOOLBAR = "RFS_TOOLBAR";
        // The cast runs before the type test, so any component under RFS_TOOLBAR must be a
        // BaseRemoteFileToolBar. Anything other than a WRSRemoteFileToolbar is replaced.
        BaseRemoteFileToolBar toolbar =
                (BaseRemoteFileToolBar) this.getComponent(TOOLBAR);
        if (toolbar == null || !(toolbar instanceof WRSRemoteFileToolbar)) {
            this.setComponent(TOOLBAR, new WRSRemoteFileToolbar(this));
        }
        // wire stuff up
        _internalConstructorSetup();
        // Runs last so it sees every component set above.
        this.initialize();
    }

    /**
     * Can be invoked to prepare this instance or at any time by the
     * containering application or servlet.
     */
    private void _internalConstructorSetup() {
        // reset property listening before setting...
        if (_propertySupport != null) {
            // Detaches this listener from the previous support before replacing it, so repeated
            // calls leave a single registration.
            _propertySupport.removePropertyChangeListener(this);
        }
        // initiate listening for property change
        _propertySupport = new PropertyChangeSupport(this);
        // This instance acts as both the source and the listener.
        _propertySupport.addPropertyChangeListener(this);
    }

    /**
     * initialize usually called once per class or instance but allows for
     * components to be reinitialized.
     */
    protected void initialize() {
        String actionSupport = this.getActionSupportType();
        // Need to handle late setting of fields here... as not done in
        // constructor.
        FileInformationTable details =
                (FileInformationTable) this.getComponent("RFS_FILE_DETAILVIEW");
        if (details != null) {
            details.setFileChooserContext(this.getContext());
            details.setActionSupportType(actionSupport);
        }
        details = (FileInformationTable) this.getComponent("RFS_SEARCH_DETAILVIEW");
        if (details != null) {
            details.setFileChooserContext(this.getContext());
            details.setActionSupportType(actionSupport);
        }
    }

    /**
     * @return context of this file chooser.
     */
    public FileChooserContext getContext() {
        return this._context;
    }

    /** {@inheritDoc} */
    public TransformationInterface setComponent(String name,
            TransformationInterface newValue) {
        TransformationInterface oldValue = super.setComponent(name, newValue);
        // Every component set through this method, including those set in _init, ends up sharing
        // this chooser's provider.
        this._ensureSubComponentActionProviderSet(newValue, oldValue);
        return oldValue;
    }

    /**
     * Makes the new subcomponent use this file chooser's action provider so
     * the file chooser specific handlers are registered on it.
     * 
     * @param newValue
     * @param oldValue
     */
    private void _ensureSubComponentActionProviderSet(
            TransformationInterface newValue, TransformationInterface oldValue) {
        if (newValue instanceof HttpActionProviderInterface) {
            HttpActionProviderInterface providerInterface = (HttpActionProviderInterface) newValue;
            HttpActionProvider provider = this.getActionProvider();
            // Compares by identity, so a component that already holds the provider is left
            // untouched.
            if (provider != providerInterface.getActionProvider()) {
                providerInterface.setActionProvider(provider);
            }
        }
    }

    /**
     * Add <code>onClick</code> to a checkbox to make it show the description
     * column dynamically.
     */
    public void setupShowDescription(BaseCheckBox checkbox,
            BaseFieldRenderer renderer) {
        String arrayName = renderer.getArrayName();
        // For an array name of "files", the handler becomes: if(window.files != (void 0))
        // {...(this.checked,files);}. Clicking before the array exists does nothing.
        checkbox.setOnClick(
                "if(window."
                + arrayName
                + " != (void 0)) {sas_RemoteFileSelector_updateDescriptionDisplayStatus(this.checked,"
                + arrayName + ");}");
    }

    /** @return boolean true if fully initialized. */
    public boolean isInitialized() {
        return this._initialized;
    }

    /** @param value boolean indicating if class fully initialized. */
    public void setInitialized(boolean value) {
        this._initialized = value;
    }

    /** @return boolean true if this filechooser instance has been rendered. */
    public boolean hasBeenRendered() {
        return this._hasBeenRendered;
    }

    /**
     * helper method
     * 
     * @return toolbar or null if not set.
     */
    public BaseRemoteFileToolBar getToolbar() {
        return (BaseRemoteFileToolBar) this.getComponent("RFS_TOOLBAR");
    }

    /** @return this.getComponent("RFS_SEARCH") cast to BaseRemoteFileSearch. */
    public BaseRemoteFileSearch getSearchFacility() {
        return (BaseRemoteFileSearch) this.getComponent("RFS_SEARCH");
    }

    /** @return this.getComponent("RFS_FILE_DETAILVIEW") */
    public FileInformationTable getFileDetailsTable() {
        return (FileInformationTable) this.getComponent("RFS_FILE_DETAILVIEW");
    }

    /** @return component with name RFS_SEARCH_DETAILVIEW */
    public FileInformationTable getSearchDetailsTable() {
        return (FileInformationTable) this.getComponent("RFS_SEARCH_DETAILVIEW");
    }

    /** @return either location or search tableview. */
    public FileInformationTable getActiveDetailsTable() {
        // mode 1 is the search mode
        if (1 == this.getMode()) {
            // Any mode other than 1 falls through to the location table.
            return this.getSearchDetailsTable();
        }
        return this.getFileDetailsTable();
    }

    /** {@inheritDoc} */
    public void setLocale(java.util.Locale locale) {
        super.setLocale(locale);
        // A null provider is tolerated. Otherwise the provider's locale is kept in step with this
        // component.
        HttpActionProvider actionProvider = this.getActionProvider();
        if (actionProvider != null) {
            actionProvider.setLocale(locale);
        }
        this.setLocaleDependentProperties(locale);
    }

    /** {@inheritDoc} */
    public void setModel(RemoteFileNavigationModelInterface model) {
        // A null model is accepted and clears the model. Any other type is rejected.
        if (model != null && !(model instanceof FileChooserModel)) {
            throw new IllegalArgumentException(
                    "Illegal FileChooser model type. "
                    + "Model must be of type "
                    + "com.ralnoro.apps.citation.view.tbeans.model.ReportSelectorTableModel");
        }
        FileChooserModel filechooserModel = (FileChooserModel) model;
        // Setting the same instance again does not reach super.setModel.
        if (filechooserModel != this.getFileChooserModel()) {
            super.setModel(filechooserModel);
        }
    }

    /** {@inheritDoc} */
    public RemoteFileNavigationModelInterface getModel() {
        RemoteFileNavigationModelInterface model = super.getModel();
        // Guards models set through paths other than setModel, so the cast in getFileChooserModel
        // cannot fail.
        if ((model != null) && !(model instanceof FileChooserModel)) {
            throw new IllegalStateException(
                    "Detected model of illegal type. Models must be of type "
                    + "\"" + FileChooserModel.class.getName() + "\".");
        }
        return model;
    }

    /** @return convenience method to access model as FileChooserModel. */
    public FileChooserModel getFileChooserModel() {
        return (FileChooserModel) this.getModel();
    }

    /**
     * Synchronized override of setResponse.
     */
    public synchronized void setResponse(HttpServletResponse response) {
        // Shares its monitor with write, so the response cannot change while a write is in
        // progress.
        super.setResponse(response);
    }

    /**
     * @return String javascript handle to top object instance instantiated in
     *         javascript.
     */
    public String getJavascriptHandle() {
        // For an id of "fc1", the handle is "fc1_jsWRSFileChooser". This is the script variable
        // name, so ids must differ per page.
        return new StringBuilder(this.getId()).append("_jsWRSFileChooser").toString();
    }

    /** {@inheritDoc} */
    public synchronized void write(PrintWriter out) throws IOException {
        // Initialize information listing for mode 0 only:
        HttpServletRequest request = this.getRequest();
        // A request is required even when the chooser is not visible.
        if (request == null) {
            L10N l10n = L10N.getL10N((Locale) null);
            throw new IllegalStateException(l10n.getString("wrs.view.tbeans.filechooser.NoRequestSet.txt"));
        }
        if (this.isVisible()) {
            SessionScopeManager sessionMgr =
                    SessionScopeManager.getSessionScopeManager(request);
            Log log = sessionMgr.getLog(this);
            JavaScriptIncludeHandler.writeIncludes(out, FileChooser.class, request);
            {
                // only load file info for location view (mode 0).
                if (0 == this.getMode()) {
                    FileChooserModel fileModel = this.getFileChooserModel();
                    try {
                        // A refresh takes precedence over a cache reload; at most one of the two
                        // runs.
                        if (fileModel.isRefreshNeeded()) {
                            fileModel.loadFileInfo();
                        } else if (fileModel.isReloadFromCacheNeeded()) {
                            fileModel.loadFilesFromCache();
                        }
                    } catch (Exception e) {
                        // A load failure does not stop rendering. The exception is logged and
                        // stored on the request under LOAD_FILE_INFO_ERROR_KEY for the rest of the
                        // request.
                        log.log(Log.WARN, e);
                        request.setAttribute(LOAD_FILE_INFO_ERROR_KEY, e);
                    }
                }
            }
        }
        // The markup is written before the script, so document.getElementById in the script can
        // find the checkbox element.
        super.write(out);
        if (this.isVisible()) {
            StringBuilder buffer = new StringBuilder();
            // Fields are assigned on the script object first, and initialize() is emitted last
            // (line 415) so it sees them.
            buffer.append("\n").append(JavaScriptIncludeHandler.getStartScript()).
                    append("\n\tvar ").append(this.getJavascriptHandle()).append(" = new WRSFileChooser();");
            // set up the file action context.
            FileChooserContext context = this.getContext();
            String handler = context.getFileActionContextJavascriptHandle();
            String redraw = this.getRedrawFileChooserActionUrl();
            // The redraw URL is escaped because it is embedded in a script string literal.
            buffer.append("\n\t").append(handler).append(" = new WRSFileActionContext();").
                    append("\n\t").append(handler).append("._postFileOperationActionUrl = \"").
                    append(Strings.escapeForJavaScript(redraw)).append("\";").
                    append("\n\t").append(handler).append(".setApplyActionHandlerPath(\"").
                    append(request.getContextPath()).append("/\");");
            // setup table (resizer) within panels.
            FileInformationTable tableView = this.getActiveDetailsTable();
            // Only the resizer of the active table is wired, chosen by the current mode.
            if (tableView != null) {
                buffer.append("\n\t").append(this.getJavascriptHandle()).
                        append("._resizer = ").append(tableView.getTableResizerJavascriptHandle()).append(";");
            }
            BaseRemoteFileToolBar toolbar = this.getToolbar();
            if (toolbar != null) {
                BaseCheckBox checkbox = (BaseCheckBox) toolbar.getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");
                if (checkbox != null) {
                    buffer.append("\n\t").append(this.getJavascriptHandle()).
                            append("._showDescriptionControl = document.getElementById('").
                            append(checkbox.getId()).append("');");
                }
            }
            buffer.append("\n\t").append(this.getJavascriptHandle()).append(".initialize();");
            buffer.append("\n").append(JavaScriptIncludeHandler.getEndScript());
            out.print(buffer);
            // Set only after the script is written, and only when the chooser is visible.
            this._hasBeenRendered = true;
        }
    }

    /** {@inheritDoc} */
    public void processActions(HttpServletRequest request,
            HttpServletResponse response) throws java.lang.Exception {
        // An extended command wins over any CMDID in the same request.
        String extendedCmdId = request.getParameter(this.EXTENDED_CMDID);
        if (!CommonUtils.isEmpty(extendedCmdId)) {
            this._processExtendedAction(extendedCmdId, request, response);
        } else {
            this._processActionProviderBasedAction(request, response);
        }
    }

    /**
     * Handle all "processActions" which cannot appropriately be handled using
     * traditional action provider based mechanisms.
     * 
     * @param extendedCmdIdKey
     *            extended command identifier.
     * @param request
     *            HttpServletRequest resource to trigger behavior.
     * @param response
     *            HttpServletResponse ... use to send back info.
     */
    private void _processExtendedAction(String extendedCmdIdKey, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Unknown command ids fall through and change nothing.
        if (CMD_CHANGE_LOCATION_DROP_DOWN.equals(extendedCmdIdKey)) {
            String targetLocation = request.getParameter(this.TARGET_LOCATION);
            // Force location mode.
            this.setMode(0);
            this.getFileChooserModel().setLocation(targetLocation);
        } else if (CMD_REFRESH_FOLDER_CONTENTS.equals(extendedCmdIdKey)) {
            String targetLocation =
                    request.getParameter(this.TARGET_LOCATION);
            // Best effort, done before the model reloads. A failure here does not stop the
            // refresh.
            this.notifyRepositoryOfRefresh(request, targetLocation);
            // Force location mode.
            this.setMode(0);
            FileChooserModel model = this.getFileChooserModel();
            // The location is set first so refreshData loads the new location.
            model.setLocation(targetLocation);
            model.refreshData();
        } else if (CMD_REDRAW_FOLDER_CONTENTS.equals(extendedCmdIdKey)) {
            // no state change needed for a redraw.
        }
    }

    /**
     * Notifies the repository that the user requested a refresh of the target
     * location. Any error is ignored.
     * 
     * @param request
     * @param targetLocation
     */
    protected void notifyRepositoryOfRefresh(HttpServletRequest request, String targetLocation) {
        try {
            SessionScopeManager sessionManager =
                    SessionScopeManager.getSessionScopeManager(request);
            AdapterFactory.getRepository(sessionManager).userInitiatedRefresh(targetLocation);
        } catch (Exception e) {
            // refresh notification is best effort only.
        }
    }

    /** Delegates the request to the action provider. */
    private void _processActionProviderBasedAction(HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        HttpActionProvider provider = this.getActionProvider();
        // Subcomponents share this provider, so commands routed through it run one at a time.
        synchronized (provider) {
            provider.executeCommand(request, response, null);
        }
    }

    /**
     * Utility which isolates the FileChooser specific code which is used to
     * determine if a FileChooser can handle an request.
     * 
     * @param request
     *            HttpServletRequest instance to be processed.
     * @return boolean indicating if the containering servlet code can call
     *         processActions.
     */
    public static boolean canProcessRequest(HttpServletRequest request) {
        // Static so a servlet can test a request before finding an instance. Returns true when
        // either CMDID or EXTENDED_CMDID is non-empty.
        return (CommonUtils.isNotEmpty(request.getParameter("CMDID"))
                || CommonUtils.isNotEmpty(request.getParameter(EXTENDED_CMDID)));
    }

    /**
     * Registers the redraw callback action whenever the action provider
     * changes.
     */
    public void setActionProvider(HttpActionProvider provider) {
        // Read before super replaces it. Registration happens only when the provider actually
        // changes, which avoids duplicate redraw actions.
        HttpActionProvider currentProvider = this.getActionProvider();
        super.setActionProvider(provider);
        if (currentProvider != provider) {
            this._registerRedrawCallbackAction();
        }
    }

    /**
     * Returns null when there is no provider or no redraw action is registered. The filter mirrors
     * the registration: CUSTOM_AREA, the internal viewer support, and its CUSTOM_SUPPORT type.
     */
    String getRedrawFileChooserActionUrl() {
        HttpActionProvider actionProvider = this.getActionProvider();
        String url = null;
        if (actionProvider != null) {
            HttpViewerSupport actionSupport =
                    this._getInternalActionSupport();
            ActionSupportFilter filter = new ActionSupportFilter();
            filter.setActionSupportType(actionSupport.getActionSupportType());
            filter.setAreaType("CUSTOM_AREA");
            filter.setLocale(this.getLocale());
            filter.setSwing(false);
            filter.setViewer(actionSupport);
            HttpAction action =
                    (HttpAction) actionProvider.getAction(WRS_ACTION_REDRAW_CALLBACK,
                    filter);
            if (action != null) {
                url = (String) action.getValue("URL");
            }
        }
        return url;
    }

    /**
     * Created once, but the provider and URL template are refreshed on every call so they follow
     * later changes.
     */
    private HttpViewerSupport _getInternalActionSupport() {
        if (this._internalActionSupport == null) {
            this._internalActionSupport = new HttpViewerSupport(this);
            this._internalActionSupport.setActionSupportType("CUSTOM_SUPPORT");
        }
        this._internalActionSupport.setActionProvider(this.getActionProvider());
        this._internalActionSupport.setURLTemplate(this.getURLTemplate());
        return this._internalActionSupport;
    }

    /**
     * Create action for redrawing file chooser and register it.
     */
    private void _registerRedrawCallbackAction() {
        HttpActionProvider actionProvider = this.getActionProvider();
        HttpAction action = new HttpAction();
        action.setCustom(true);
        action.setExternal(true);
        action.setActionType(WRS_ACTION_REDRAW_CALLBACK);
        // This constant attribute is the value _processExtendedAction matches as a redraw.
        ActionUtil.assignConstantCustomAttribute(action, EXTENDED_CMDID,
                CMD_REDRAW_FOLDER_CONTENTS);
        ActionUtil.addActionToViewer(action, "CUSTOM_AREA",
                this._getInternalActionSupport(), actionProvider);
    }

    /**
     * Allow custom comparators to be set for sortablefilter models.
     * <p>
     * {@inheritDoc}
     */
    protected void setupView(BaseTableView view, BaseRemoteFileModelInterface model) {
        super.setupView(view, model);
        TableModel tableModel = view.getModel();
        // Only sortable adapters get the comparator. Its delegate stays unset until
        // setActiveColumnIdentifier is called.
        if (tableModel instanceof SortableTableModelAdapter) {
            ((SortableTableModelAdapter) tableModel).setColumnComparator(
                    "FILE_METADATA_COLUMN", new FileComparator(this.getFileChooserModel()));
        }
    }
} // end class
