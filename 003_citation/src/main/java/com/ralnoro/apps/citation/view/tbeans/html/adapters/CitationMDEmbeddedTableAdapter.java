/*
 * Customises the embedded OLAP table after the superclass has built it. The visible column and row
 * counts come from ReportUtil for this table and session, and the menu bar is hidden when the
 * composite contains one.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

public class CitationMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter
{
    private static final String _TABLE_VIEW_KEY = "OLAPTABLEVIEW_TABLEDATA";
    
    protected void createTransformationBean()
        throws TransformationBeanCreationException
    {
        super.createTransformationBean();
                
        OLAPTableView mdTableView = this.getTableView();
        // Casts the view element to Table, which assumes this adapter is only ever given tables;
        // any other element throws ClassCastException here.
        Table table = (Table) this.getViewElement();
        
        SessionScopeManager session = CitationAdapterUtils.getSessionScopeManager(this);
        int visibleCols = ReportUtil.calcVisibleCols(table, session);
        mdTableView.setColumnPageSize(visibleCols);
        int visibleRows = ReportUtil.calcVisibleRows(table, session);
        mdTableView.setRowPageSize(visibleRows);
        
        // The composite may have no menu bar component, so it is hidden only when the lookup finds
        // one.
        ActionProviderMenuBar menuBar = (ActionProviderMenuBar)
            this.getTableViewComposite().getComponent("OLAPTABLEVIEW_MENUBAR");
        if (menuBar != null)
            menuBar.setVisible(false);
    }

    /**
     * Works only after super.createTransformationBean() has run, because the composite it reads is
     * that transformation bean.
     */
    private OLAPTableView getTableView()
    {
        OLAPTableView mdTableView = (OLAPTableView)getTableViewComposite().
            getComponent(_TABLE_VIEW_KEY);
        return mdTableView;
    }

    private OLAPTableViewComposite getTableViewComposite()
    {
        return (OLAPTableViewComposite)getTransformationBean();
    }

}
