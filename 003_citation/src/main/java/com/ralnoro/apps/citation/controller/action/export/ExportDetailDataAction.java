package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.export.DetailDataExportStyleProvider;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportTableViewAdapter;
import com.ralnoro.servlet.tbeans.olaptableview.html.ShowDetailDataComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Exports the show-detail table, using DetailDataExportStyleProvider for styling.
 */
public class ExportDetailDataAction extends ExportDataBaseAction
    {
	/**
	 * this will be called, as the result of one of the selections in the 'Export' selection in the actionFinderComposite
	 */
	public ActionForward openDialog(
			ActionMapping mapping ,
			ActionForm form ,
			ActionErrors errors ,
			Log log ,
			HttpServletRequest req ,
			HttpServletResponse resp ,
			int quietInput )
                	throws IOException, ServletException
		{
		HttpSession session = req.getSession();
		try
			{
			// Needs the show-detail composite already in the session under
			// "SAS_SHOW_DETAIL_TABLE"; if it is absent, the next line throws and the error page is
			// shown.
			ShowDetailDataComposite summaryComposite = ( ShowDetailDataComposite ) session.getAttribute( "SAS_SHOW_DETAIL_TABLE" );		
			// Goes from the composite to the table view by the component names
			// "SHOWDETAIL_TABLEVIEW_COMPOSITE" and "TABLEVIEW_TABLEDATA".
			TableViewComposite oneTableComposite = ( TableViewComposite ) summaryComposite.getComponent ( "SHOWDETAIL_TABLEVIEW_COMPOSITE" );
			TableView  actualTable = ( TableView )  oneTableComposite.getComponent( "TABLEVIEW_TABLEDATA" );
			
			/**
			 * now we must put the ExportSelector in the session, that can be used by the parent class, once the
			 * actual export is started by the dialog
			 * tell the Selector which style provider it needs to consult to export
			 */
			session.setAttribute( EXPORT_SELECTOR_KEY , new ExportTableViewAdapter( actualTable , new DetailDataExportStyleProvider( req ) ) );
			
			/**
			 * return the 'look and feel' page for what the user is about to interactively select into the session
			 */
			
			return mapping.getInputForward() ;
			}
		catch ( Exception eae )
			{
			// On any failure no selector is stored, so closeDialog later finds none under the key.
			return sendToErrorPage( eae , null , mapping , req );
			}
		
		
		}
    }
