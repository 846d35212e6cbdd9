/*
 * Builds a paged, selectable search-results table and renders it with its navigation bar. Setup
 * happens once, in the constructor. It creates one HttpActionProvider that the composite and its
 * ValueChooserTableView share. It then links the table, a ValueChooserModel, a row-selection
 * column and a row navigation bar with a localized position message. At write time the JavaScript
 * includes are emitted first. Then, if a scroll method name has been set, the navigation actions
 * are rewritten to call it. Rendering is then left to the superclass.
 */
package com.ralnoro.apps.citation.view.tbeans.html.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.model.ValueChooserModel;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarRowScrollingElement;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.SimpleTemplate;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

public class SearchResultsTableViewComposite extends TableViewComposite {

    /**
     * Created lazily by getFormObject when nothing has been set.
     */
    private Form _formObject;

    /**
     * The empty default makes setupScrollMethod return early, so the default navigation actions
     * stay as they are.
     */
    private String _scrollMethod = "";

    /**
     * Passed unchanged to the ValueChooserTableView constructor in setupUI.
     */
    private int _tableType;
    private String _controllerURL = "";
	private String _imageDir;

    /**
     * Read once when the class loads and falls back to 50 when the property is absent; used as the
     * table's row page size.
     */
    public static final int NUM_SEARCH_ENTRIES;

    // Make sure the JavaScript file gets included.
    static {
        // Registers the script against this class so that the writeIncludes call in write emits
        // it.
        JavaScriptIncludeHandler.addMapping( SearchResultsTableViewComposite.class,  "citation_valueChooserTable.js" );
        NUM_SEARCH_ENTRIES = PropertyHelper.getPropertyAsInt( "webreportstudio.number.of.filter.search.entries", 50 );
    }

    /**
     * The fields, id and locale must all be set before setupUI runs, because setupUI reads every
     * one of them.
     */
    public SearchResultsTableViewComposite(String imageDir, String name, int type, String baseControllerURL, Locale locale) {
    	this._imageDir = imageDir;
        setId( name );
        this._tableType = type;
        this._controllerURL = baseControllerURL;
        setLocale( locale );
        setupUI();
    }

    private L10N getResourceBundle() {
        Locale locale = getLocale();
        // Without a locale on the composite, the L10N of the current thread is used.
        return locale == null ? (L10N.getThreadL10N()) : (L10N.getL10N(locale));
    }

    private void setupUI() {
        L10N resources = getResourceBundle();
        Locale locale = getLocale();

        HttpActionProvider actionProvider = new HttpActionProvider();
        actionProvider.setLocale( locale );
        actionProvider.setImageLocation(this._imageDir);
        actionProvider.setControllerURL( this._controllerURL );
        actionProvider.addExternalRequestParameter( null, "dialogCommand", "applyDialog" );

        setActionProvider( actionProvider );

        setTemplateKey("wrs_Value_Chooser_Table_View_Composite");
        TableModel tableModel = getDefaultTableModel();

        // Built from the provider's locale, which setupUI set from the composite's locale just
        // above.
        ValueChooserTableView tableView = new ValueChooserTableView( actionProvider.getLocale(), this._tableType );

        setComponent( "TABLEVIEW_TABLEDATA", tableView );
        tableView.setActionProvider( actionProvider );
        tableView.setId( getId() + "_tableView" );
        tableView.setRowPageSize( SearchResultsTableViewComposite.NUM_SEARCH_ENTRIES );

        changeTableStyle( tableView );
        tableView.setNoRowsRenderer( new SearchResultsNoRowsRenderer() );
        // The composite and the table view are given the same model instance, and only then are
        // columns added.
        tableView.setModel( tableModel );
        setModel( tableModel );
        tableView.addColumns();

        // Requires addColumns to have produced at least one column; that first column becomes the
        // row-selection column.
        TableColumn selectColumn = tableView.getColumnModel().getColumn( 0 );
        selectColumn.setIdentifier( "TABLEVIEW_ROW_SELECTION" );

        tableView.setRowSelectionColumn( selectColumn );

        // The navigation bar comes from the superclass's components; giving it the table view as
        // its model ties its row counts and paging to the table.
        TableRowNavigationBar navBar = (TableRowNavigationBar)getComponent( "TABLEVIEW_ROW_NAVIGATIONBAR" );
        navBar.setId( getId() + "_searchResultsNavBar");
        navBar.setModel( tableView );

        NavigationBarRowScrollingElement element = 	(NavigationBarRowScrollingElement)(navBar
                .getComponent( "NAVIGATIONBAR_ROW_ELEMENT" ));

        SimpleTemplate template = new SimpleTemplate();

        // The localized format receives the placeholder tokens %STARTROW%(), %ENDROW%() and
        // %ROWCOUNT%(); the resulting string becomes the scrolling element's message template.
        String messageFmt = resources.processFormat( "filter.searchResults.navbar.fmt.txt","%STARTROW%()", "%ENDROW%()", "%ROWCOUNT%()");

        template.setTemplate( messageFmt );
        element.setMessageTemplate( template );

        getStyleMap().put( "TABLEVIEW_TOOLBAR_STYLE", new StyleInfo("ToolBar") );

        ViewUtils.updateRowNavigationBarText(actionProvider, locale);
    }

    public void setFormObject( Form form ) {
        this._formObject = form;
    }

    /**
     * The first call builds and caches the default form; after setFormObject(null), the next call
     * builds it again.
     */
    public Form getFormObject() {
        if ( this._formObject == null )
            this._formObject = getDefaultFormObject();

        return this._formObject;
    }

    /**
     * The form posts back to the current request URI, passed through encodeURL for URL rewriting;
     * with no request the action starts as an empty string.
     */
    public Form getDefaultFormObject() {
        Form form = new Form( getId() + "_Form" );
        String formAction = "";

        HttpServletRequest request = getRequest();
        if ( request != null )
            formAction = request.getRequestURI();

        HttpServletResponse response = getResponse();
        if ( response != null )
            formAction = response.encodeURL( formAction );

        form.setAction( formAction );

        return form;

    }

    private TableModel getDefaultTableModel() {
        return new ValueChooserModel();
    }

    /**
     * Appends extra class names to the existing entries, so a row-selection classid "X" becomes "X
     * valueChooserCell". Both style entries are expected to be in the map already.
     */
    private void changeTableStyle( TableView table  ) {
        table.setCellPadding( 0 );
        Map styleMap = table.getStyleMap();
        StyleInfo rowSelectStyle = (StyleInfo)styleMap.get("TABLEVIEW_ROW_SELECTION_STYLE");
        styleMap.put("TABLEVIEW_ROW_SELECTION_STYLE",
                     new StyleInfo(rowSelectStyle.getClassid() + " "+"valueChooserCell"));
        StyleInfo tableStyle = (StyleInfo)styleMap.get("TABLEVIEW_STYLE");

        styleMap.put("TABLEVIEW_STYLE",
                     new StyleInfo(tableStyle.getClassid() + " "+"searchResultsTable"));
    }

    @SuppressWarnings("unchecked")
	private void setupScrollMethod() {
        // Blank or whitespace-only names count as unset.
        if ( CommonUtils.isEmptyOrWhiteSpace( getScrollMethod() ) ) {
            // No scroll method set; keep the default navigation actions.
            return;
        }

        TableRowNavigationBar searchResultsNavBar = (TableRowNavigationBar)getComponent( "TABLEVIEW_ROW_NAVIGATIONBAR" );

        TableView tableView = (TableView) getComponent( "TABLEVIEW_TABLEDATA" );
        // When there are no rows, the navigation bar is hidden and no actions are rewritten.
        if ( tableView.getRowCount() < 1 ) {
            searchResultsNavBar.setVisible( false );
            return;
        }

        // With scroll method "scrollRows" this builds
        // javascript:void(scrollRows('%BASEURL%QUERYSTRING') ), leaving the BASEURL and
        // QUERYSTRING tokens in place for the action template to fill.
        StringBuffer urlTemplate = new StringBuffer( "javascript:void(" ).append(
                getScrollMethod() ).append( "('" ).append( "%" ).append( "BASEURL" ).append(
                "%" ).append( "QUERYSTRING" ).append( "') )" );

        HttpActionProvider actionProvider = (HttpActionProvider) getActionProvider();

        // Four default navigation actions get the same template: page forward, last row, page
        // backward and first row. Clearing each URL base leaves the template alone to shape the
        // link. Because write calls this method each time, the rewrite repeats on every render
        // with the same result.
        HttpAction action = (HttpAction) actionProvider.getDefaultAction( "NAVIGATIONBAR_SUPPORT",
                "ROW_SCROLL_FORWARD_AREA", "PAGE_FORWARD_ROWS_ACTION" );
        action.setURLBase( null ); // Just in-case this is already set clear it out.
        action.setURLTemplate( new SimpleTemplate( urlTemplate.toString() ) );


        HttpAction action2 = (HttpAction) actionProvider.getDefaultAction( "NAVIGATIONBAR_SUPPORT",
                "ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION" );
        action2.setURLBase( null ); // Just in-case this is already set clear it out.
        action2.setURLTemplate( new SimpleTemplate( urlTemplate.toString() ) );

        HttpAction action3 = (HttpAction) actionProvider.getDefaultAction( "NAVIGATIONBAR_SUPPORT",
                "ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION" );
        action3.setURLBase( null ); // Just in-case this is already set clear it out.
        action3.setURLTemplate( new SimpleTemplate( urlTemplate.toString() ) );

        HttpAction action4 = (HttpAction) actionProvider.getDefaultAction( "NAVIGATIONBAR_SUPPORT",
                "ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION" );
        action4.setURLBase( null ); // Just in-case this is already set clear it out.
        action4.setURLTemplate( new SimpleTemplate( urlTemplate.toString() ) );
    }

    public void setScrollMethod( String m ) {
        this._scrollMethod = m;
    }

    public String getScrollMethod() {
        return this._scrollMethod;
    }


    /**
     * Order matters: the includes go out first, and the actions are rewritten before super.write
     * renders the navigation bar that uses them.
     */
    public void write(PrintWriter out) throws IOException {
        JavaScriptIncludeHandler.writeIncludes( out, getClass(), getRequest() );

        setupScrollMethod();

        super.write( out );
    }

    // This custom cell renderer writes out a localized label.
    class SearchResultsNoRowsRenderer extends CellContentsNoRowsRenderer {
        public SearchResultsNoRowsRenderer() {
        }

        /**
         * The superclass sets the renderer up from the table and value first; then its text is
         * replaced with the no-results message from the enclosing composite's resource bundle.
         */
        public TransformationInterface getCellContentsRendererComponent( AbstractBaseTableView table, Object value,
                                                                        ActionList cellActions ) {
            super.getCellContentsRendererComponent( table,  value,  cellActions );

            L10N resources = SearchResultsTableViewComposite.this.getResourceBundle();
            String noResults = resources.getString( "filter.searchResults.noResults.txt" );
            setText( noResults );
            return this;
        }

        public void write(PrintWriter out) throws IOException {
            super.write( out );

        }

    } // End SearchResultsNoRowsRenderer

} // End SearchResultsTableViewComposite
