package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportController;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PreviewDataPageRenderer;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ReportControllerStyleProvider;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportTableViewAdapter;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.beans.PropertyChangeListener;

/**
 * Controller used for the report data preview.    
 */
public class PreviewDataController extends ReportController
 {
    private OpenReport _report = null;

    private PageRendererInterface _pageRenderer = null;
    
    /**
     * ctor initializes SAS renderer via PageRendererInterface specifc to
     * this use case.
     * 
     * @param renderer not null
     * @param owner not null
     */
    PreviewDataController ( RenderingInterface renderer, OpenReport owner ) {
        // Both arguments are used at once; owner must be non-null because its rendering callbacks
        // are read during construction.
        super ( renderer );
        _report = owner;
        // The renderer holds this controller, so it is created after super and the owner have been
        // set.
        _pageRenderer = new PreviewDataPageRenderer ( this );
        final WRSPreviewDataHints previewHints = new WRSPreviewDataHints ( 
        		this, 
                owner.getRenderingCallbacks(), 
                getSessionScopeManager() 
        );
		// Hints are set on this controller first; a renderer failure is only logged, so
		// construction still completes with the controller's hints in place.
		setRenderingHints( previewHints );
		try {
			renderer.setReportHints( previewHints );
		}
		catch (RendererException e) {
			getLog().log ( 
					Log.WARN, 
					e  
			);
		}
        
    }
    
    /**
     * @see com.ralnoro.apps.citation.view.beans.report.controller.ReportController#getPageRenderer()
     */
    @Override
    protected PageRendererInterface getPageRenderer() {
        return _pageRenderer;
    }

    /**
     * @return hints for the the kind of report being rendered.
     */
    WRSPreviewDataHints getPreviewDataHints () {
    	return (WRSPreviewDataHints) getRenderingHints();
    }
    
    /**
     * Moves the report's prompt session listener to the new prompt processor.
     */
    @Override
    public void resetPromptProcessor() 
    throws ReportControlException {
        // The listener moves from the old processor to the new one so the report's prompt session
        // keeps getting events and the old processor no longer reaches it.
        final PropertyChangeListener sessionListener = _report.getPromptSessionListener();

        PromptProcessor promptProcessor = getPromptProcessor();
		// There may be no processor yet on the first reset.
		if ( promptProcessor != null ) {
            promptProcessor.removeListener( sessionListener );
        }
		
        super.resetPromptProcessor();
        
        // Re-attached to whichever processor super just installed.
        getPromptProcessor().addListener( sessionListener );
    }    
    
    /**
     * @return export selector for the previewed table data
     */
    public ExportSelector newExportSelector() {
        final AbstractBaseTableView tableAdapter = getTableDataViewer (); 
        final ReportControllerStyleProvider styleProvider = new ReportControllerStyleProvider ( this );
        // tableAdapter is null when no table data viewer is found.
        return new ExportTableViewAdapter ( tableAdapter, styleProvider );
    }

    /**
     * @return table data viewer, null if none found
     */
    private AbstractBaseTableView getTableDataViewer () {
       // The hints' table adapter must yield a CompositeComponentInterface, or the cast fails.
       return getTableDataViewer (
    		   	(CompositeComponentInterface)
    		   		getPreviewDataHints().getTableAdapter().getTransformationBean()
       );
    }
    
    /**
     * @return table data viewer, null if none found
     */
    private static AbstractBaseTableView getTableDataViewer (
    		CompositeComponentInterface tableAdapter
    ) {
        TransformationInterface tableDataViewer = null;
        
        if ( tableAdapter instanceof OLAPTableViewComposite ) { 
             tableDataViewer = ( ( OLAPTableViewComposite) tableAdapter ).getComponent( "OLAPTABLEVIEW_TABLEDATA" );
        } 
        // an OLAP composite is looked up as such, even where it is a table view composite too
        else if ( tableAdapter instanceof TableViewComposite ) { 
            tableDataViewer = ( ( TableViewComposite) tableAdapter ).getComponent( "TABLEVIEW_TABLEDATA" );
       } 

       // A null adapter, any other composite type, or a child that is not a table view all give
       // null.
       if ( tableDataViewer instanceof AbstractBaseTableView ) {
            return (AbstractBaseTableView) tableDataViewer;
       }
       
       // Callers get null, not an exception, when no table data viewer is found.
       return null;
    }
    
    /**
     * @see com.ralnoro.apps.citation.view.beans.report.controller.ReportController#postCommandExecution(DynamicAttributeCommandInterface)
     */
    @Override
    protected void postCommandExecution(
        DynamicAttributeCommandInterface command
    ) 
    throws ReportControlException {
        // empty
    }
}
