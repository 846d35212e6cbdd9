/*
 * Runs the preferences dialog for a user's session, with Spring routing "/preferences.rest" into
 * the inherited processRest. openDialog copies the user's history codes and stored preferences
 * into a fresh PreferencesFormBean, builds the open-folder, save-folder and data-source tree
 * views, and parks the form in the session under the mapping name. applyDialog serves partial
 * requests made while the dialog is open: tree node expansion, and HTML select fragments for the
 * time-zone pickers. closeDialog copies the form back into the history and preferences, persists
 * them, updates the session time zone and drops the session form. The string codes written by
 * closeDialog are the ones openDialog reads back.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.TimeZoneShortAndLongNameComparator;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.PreferencesFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the preferences dialog.
 */
@Controller
public final class PreferencesController extends CitationDialogController
{

	 /**
	  * Name of the request parameter that carries the applyDialog sub-command; the next three
	  * constants are values it may hold.
	  */
	 public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
	 public static final String APPLY_CMD_DO_NOTHING = "DO_NOTHING";
	 public static final String APPLY_CMD_SHOW_ALL = "SHOW_ALL";
	 public static final String APPLY_CMD_CHANGE_TIMEZONE = "CHANGE_TIMEZONE";

	 /**
	  * Command value sent by the tree views' remote script forms when a node is expanded;
	  * APPLY_CMD_TREEVIEW_ID names the parameter that carries the target tree view's id.
	  */
	 public static final String APPLY_CMD_TREEVIEW = "APPLY_CMD_TREEVIEW";
	 public static final String APPLY_CMD_TREEVIEW_ID = "APPLY_CMD_TREEVIEW_ID";

	 /**
	  * The form comes from the session attribute "preferencesForm" and may be null, because
	  * required is false; it is passed on unchanged with the "/preferences" mapping.
	  */
	 @RequestMapping("/preferences.rest")
	 public ModelAndView preferences(
	      @SessionAttribute (required=false,name="preferencesForm") PreferencesFormBean form,
					HttpServletRequest request,	HttpServletResponse response)
					throws IOException, ServletException
	 {
		  ActionMappingEntity mapping =
					MvcConfig.getActionMappingEntity("/preferences");
		  return super.processRest(mapping, form, request,
					 response);
	 }

	 /**
	  * Builds a new form on each open rather than reusing any session form, so the dialog starts
	  * from the stored preferences, not from earlier unsaved edits.
	  */
	 @Override
	 public ModelAndView openDialog(ActionMappingEntity mapping,
				  ActionFormObject form, ActionErrorObjects errors,
				  Log logger, HttpServletRequest request,
				  HttpServletResponse response, int dialogIndex)
				  throws IOException, ServletException
	 {
		  ViewUtils.deactivateHttpCacheForThisPage(request, response);

		  SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		  UserHistory history = sessionScopeManager.getUserHistory();
		  UserPreferences prefs = sessionScopeManager.getUserPreferences();
		  PreferencesFormBean preferencesForm =
				  new PreferencesFormBean();
		  preferencesForm.setSessionScopeManager( sessionScopeManager );

		  // set each form element but writing over the values
		  // taken from the business layer.
		  Object chooseType = history.getPreferredDirCode(100);

		  // Only the code "shared" maps to an explicit folder; any other code, including null or
		  // the "lastDir2" written by closeDialog, shows as last-used.
		  if ( "shared".equals(chooseType) )
		  {
				preferencesForm.setDefaultLocationType(0,
						  "LOCATION_TYPE_EXPLICIT");
				preferencesForm.setReportsOpenFolder(history.getPreferredDir(100));
		  }
		  else
		  {
				preferencesForm.setDefaultLocationType(0,
						  "LOCATION_TYPE_LAST_USED");
		  }

		  // Whether the site-default save location is offered comes from a static UserHistory
		  // check, not from this user's history.
		  preferencesForm.setLocationTypeSiteDefaultForCreateSupported(  
					 UserHistory.isSiteWideSaveDirInUse() ); 
		  Object saveType = history.getPreferredDirCode(101);

		  // The save slot has a third choice: "siteDefaultDir" maps to LOCATION_TYPE_SITE_DEFAULT,
		  // and anything other than it and "shared" falls back to last-used.
		  if ( "shared".equals(saveType) )
		  {
				preferencesForm.setDefaultLocationType(1,
						  "LOCATION_TYPE_EXPLICIT");
	            preferencesForm.setReportsSaveFolder(history.getPreferredDir(101));
		  }
		  else if ( "siteDefaultDir".equals(saveType) )
		  {
				preferencesForm.setDefaultLocationType(1,
						  "LOCATION_TYPE_SITE_DEFAULT");
		  }
		  else
		  {
				preferencesForm.setDefaultLocationType(1,
						  "LOCATION_TYPE_LAST_USED");
		  }

		  // Create the treeviews for the Preferences dialog forms or
		  // If the treeviews have already been created, reset the selected folder within the treeview.

		  try
		  {
				TreeView openFolderTreeView = preferencesForm.getOpenFolderTreeView();
				// A missing tree view is built from scratch; an existing one only has its
				// selection moved to the form's current folder for that slot.
				if ( openFolderTreeView == null )
				{
					createFolderTreeView(sessionScopeManager,logger,  preferencesForm, 0);
				}
				else
				{
					expandToSelectedFolder(openFolderTreeView, preferencesForm.getSelectedFolderCitationUrl(0));
				}
				 
				TreeView saveFolderTreeView = preferencesForm.getSaveFolderTreeView();
				if ( saveFolderTreeView == null ) 
				{
					createFolderTreeView(sessionScopeManager,logger,  preferencesForm, 1);
				}
				 else
				 {
					expandToSelectedFolder(saveFolderTreeView, preferencesForm.getSelectedFolderCitationUrl(1));
				}

				TreeView infoMapFolderTreeView = preferencesForm.getInfoMapFolderTreeView();
				if ( infoMapFolderTreeView == null )
				{
					// The data-source tree is built from the stored preferences; the reuse branch
					// below uses the form's data source instead, with the current maps folder as
					// the fallback.
					createInfoMapTreeView( sessionScopeManager,logger,   prefs, preferencesForm );
				}
				else
				{
					// Default to the current maps folder if no data source is specified
					String dataSource = preferencesForm.getDataSource();
					if ( CommonUtils.isEmpty(dataSource) )
					{
						dataSource = getDefaultMapsFolder(  sessionScopeManager );
					} 
					
					CitationUrl dataSourceUrl = new CitationUrl( dataSource );
					expandToSelectedFolder( infoMapFolderTreeView, new CitationUrl( dataSourceUrl) );
				}
		  }
		  catch (Exception exc)
		  {
				// Any failure here is reported as a single global message and logged, and the
				// dialog still opens with whatever trees were built. The tree builders catch their
				// own exceptions, so mostly failures from the reuse branches reach this point.
				errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject( "error.save.folderAccessFailure.txt"));
				logger.log(Log.ERROR, "Failed to populate all preferences treeviews\n", exc);
		  }

		  // NOTE:
		  // When a treeview is created, that node, by default, becomes selected.
		  // In the last section of this chunk of code, folders and citation Urls are set explicitly.
		  // They MUST occur AFTER any calls to createFolderTreeView() and createInfoMapTreeView() else the treeview
		  // folder for the open,save, and data source will be reset!

		  preferencesForm.setStartUpInViewer( prefs.isOpenLastReportViewedAtLogon() );

		  String styleName = prefs.getStyleName();
		  // A blank stored style name falls back to WRSReportUtil.DEFAULT_STYLE, so the style list
		  // always has a selected entry.
		  if ( styleName.trim().length() == 0 )
		  {
				styleName = WRSReportUtil.DEFAULT_STYLE;
		  }

		  // The style list depends on the session locale, so users with different locales can see
		  // different identifiers.
		  preferencesForm.setStyleList(
		      ReportStyleManager.getDefaultStyleSchemeIdentifiers(sessionScopeManager.getLocale()));
		  preferencesForm.setReportStyle( styleName );

	      // The radio choice is explicit only when a preferred data source is stored. The field
	      // below shows the create-report data source, which may differ from the preferred one.
	      if (CommonUtils.isEmpty(prefs.getDataSourcePreferred()))
	      {
				preferencesForm.setDataSourceChoice(
					    "LOCATION_TYPE_LAST_USED");
		  }
		  else
		  {
				preferencesForm.setDataSourceChoice(
					    "LOCATION_TYPE_EXPLICIT");
		  }

		  preferencesForm.setDataSource(prefs.getDataSourceForCreateReport());


		  preferencesForm.setHeaderBanner( prefs.getHeaderBanner() );
		  preferencesForm.setHeaderText( prefs.getHeaderText() );
		  preferencesForm.setIncludeHeaderDate(
			      prefs.isHeaderDataLastRefreshedDate() );

		  preferencesForm.setFooterBanner( prefs.getFooterBanner() );
		  preferencesForm.setFooterText( prefs.getFooterText() );
		  preferencesForm.setIncludeFooterDate(
				  prefs.isFooterDataLastRefreshedDate() );

		  // Stored as a string on the form; closeDialog turns it back with Integer.parseInt, so a
		  // non-numeric value posted back would throw there.
		  preferencesForm.setSaveReportType(Integer.toString(prefs.getSaveTypePreferred()));

		  // Time Zone Fields

		  preferencesForm.setTimeZoneID(
				  sessionScopeManager.getUserPreferences().
				  getTimeZoneID() );

		  // Set timezone info on the form
		  getTimeZoneInfo(sessionScopeManager, preferencesForm);

		  // Print Settings

		  preferencesForm.setOrientation( prefs.getPageOrientation() );
		  // The print settings are copied one-to-one, and closeDialog copies the same fields back
		  // in the same order.
		  preferencesForm.setPaperSize( prefs.getPaperSize() );
		  preferencesForm.setPrintArea( prefs.getTablePrintVisible() );
		  preferencesForm.setPrintOrder( prefs.getTablePrintDirection() );
		  preferencesForm.setStartTableOnSeparatePage(
				  prefs.isStartTableOnNewPage() );
		  preferencesForm.setShrinkGraphsToFitPage(
				  prefs.isGraphShrinkToFit() );
		  preferencesForm.setStartGraphsOnNewPage(
				  prefs.isStartGraphOnNewPage() );

		  // Setting the active tab as Report Location

		  preferencesForm.setActiveTab("reportLocationsTab");

		  // Logs the whole form at INFO, so whatever toString includes ends up in the log.
		  logger.log(Log.INFO, preferencesForm.toString());

		  // closeDialog removes the same attribute name, which ends the dialog's session state.
		  request.getSession().setAttribute(mapping.getName(),
				  preferencesForm );

		  return new ModelAndView( mapping.getInputForward() );
	 }


	 /**
	  * Handles three commands from the open dialog. A tree view command writes its own response
	  * and returns null. SHOW_ALL and CHANGE_TIMEZONE write an HTML select fragment as text/plain
	  * and return null. Any other value, including DO_NOTHING or a missing parameter, forwards to
	  * "refreshTimeZone".
	  */
	 @Override
	 public ModelAndView applyDialog(ActionMappingEntity mapping,
				  ActionFormObject form, ActionErrorObjects errors,
				  Log logger, HttpServletRequest request,
				  HttpServletResponse response)
				  throws IOException, ServletException
	 {

		  logger.log(Log.DEBUG,"ENTERING applyDialog()....");

		  ViewUtils.deactivateHttpCacheForThisPage(request, response);

		  PreferencesFormBean preferencesForm =
				  (PreferencesFormBean) form;

		  SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
			
		  // see which command was performed
		  String command = request.getParameter( APPLY_CMD_TYPE );
		  
		  try 
		  {
			  // A command that fails the XSS check aborts the request with an IOException before
			  // any branch runs or any form state changes.
			  BeanValidator.validateGeneralStringContent( command );
		  }
		  catch (BeanValidator.BeanValidatorXSSException e) 
		  {
		     throw new IOException(  "SECURITY VIOLATION: potential cross-site scripting detected" );
		  }
			   
		  // Tree view requests skip the time-zone handling below and leave the active tab
		  // unchanged.
		  if ( APPLY_CMD_TREEVIEW.equals(command) )
		  {
			  // Serialize tree view requests on the same form
				synchronized ( preferencesForm )
				{
			      // The id is looked up in the form's tree view map. If the parameter is missing,
			      // nothing is written and the response body stays empty.
			      String treeViewId = request.getParameter( APPLY_CMD_TREEVIEW_ID );
					if ( treeViewId != null )
					{
						 TreeView expandedTreeView = (TreeView) preferencesForm.getTreeViewMap().get(treeViewId);
						 // Hands the request to the tree view, which writes the response itself;
						 // that is why null is returned and no view is rendered.
						 TreeView.servletInvocationMethod(request, response, expandedTreeView);
					}
				}
				return null;
		  }

		  // Recomputes the zone choices from the form (the showAll flag can widen them to every
		  // zone) and returns a select named userTimeZoneLongName whose change handler calls
		  // onTimeZoneChange on the client.
		  if ( APPLY_CMD_SHOW_ALL.equals(command) )
		  {
			   if (logger.willLog(Log.INFO))
			     logger.log(Log.INFO,"processing CMD -->" ,command);

				// Build the time zone dropdown and write it out for the client

			    response.setContentType("text/plain;charset=UTF-8");
				PrintWriter out = response.getWriter();
				try
				{
					 out.flush();
					 // Must run before the choices are read, because it replaces the form's
					 // uniqueChoicesForUser and userTimeZoneLongName.
					 getTimeZoneInfo(sessionScopeManager, preferencesForm);
					 TimeZoneHelper.ShortAndLong[] uniqueChoicesForUser =
					 preferencesForm.getUniqueChoicesForUser();
					 StringBuffer buffer = new StringBuffer(  );
					 buffer.append(  "<select name=\"userTimeZoneLongName\" id=\"userTimeZoneLongName\" style=\"width:425px;\" class=\"dropdown\" onChange='javascript:onTimeZoneChange()'>"  );
					 
					 String formTimeZoneLongName = preferencesForm.getUserTimeZoneLongName();
					 // With no choices, the response is an empty select element.
					 if( (uniqueChoicesForUser != null) &&  (uniqueChoicesForUser.length > 0) )
					 {
						 
						 String choiceSelected = "";
						 for( int i = 0; i < uniqueChoicesForUser.length; i++){
							 TimeZoneHelper.ShortAndLong shortAndLong = uniqueChoicesForUser[i];
							 String longName = shortAndLong.getLongName();
							 String gmtAndLongName = shortAndLong.getGmtAndLongName();
							 
							 // set selected only if this entry is chosen
							 if ( longName.equals(formTimeZoneLongName))
							    choiceSelected = "selected";
							 else
							    choiceSelected = "";
							
							
							 // Both the value and the label are HTML-encoded, because they come
							 // from time-zone names, not from fixed markup.
							 buffer.append( "<option " + choiceSelected   + " value=\"" +  CommonUtils.htmlEncodeForDisplay(longName) + "\" class=\"dropdown\">" +   CommonUtils.htmlEncodeForDisplay(gmtAndLongName) + "</option>"  );
						  }
						  
					 }
					 
					 buffer.append(  "</select>"  );
					 
					 out.write(buffer.toString() );
					 
					 out.flush();
				} finally {
				   // The writer is closed in finally, so the response is complete even if building
				   // the fragment throws.
				   if (out != null) {
				      out.close();
				   }
				}
				
				
		  } else 	if ( APPLY_CMD_CHANGE_TIMEZONE.equals(command) )
		  {
			  if (logger.willLog(Log.INFO))
			      logger.log(Log.INFO,"processing CMD -->" ,command);
			  
			  TimeZoneHelper tzHelper = new TimeZoneHelper(sessionScopeManager.getLocale(), new Date());
			 
			  String longName = preferencesForm.getUserTimeZoneLongName();
			  // The candidates are kept on the form so the zone list is consistent with the new
			  // long name for later requests.
			  TimeZone[] candidateZones = tzHelper.getAllTimeZonesMatchingName(1, longName, true);
			  
			  preferencesForm.setCandidateZones(candidateZones);

			  //
			  // Build the new dropdown and write it out here, then the client can process it
			  //

			  response.setContentType("text/plain;charset=UTF-8");
			  PrintWriter out = response.getWriter();
			  try 
			  {
			      out.flush();
				 
				 StringBuilder buffer = new StringBuilder(  );
				 buffer.append(  "<select name=\"timeZoneID\" id=\"timeZoneID\" style=\"width:425px;\" class=\"dropdown\">"  );
				 
				 String timeZoneID = preferencesForm.getTimeZoneID();
				 // An option is selected when its zone ID equals the form's current timeZoneID. If
				 // the new long name contains no zone with that ID, no option is selected and the
				 // browser shows the first one.
				 if( (candidateZones != null) &&  (candidateZones.length > 0) )
				 {
					 
					 String choiceSelected = "";
					 for( int i = 0; i < candidateZones.length; i++){
						 TimeZone aTimeZone = candidateZones[i];
						 String aTimeZoneID = aTimeZone.getID();
						 
						 // set selected only if this entry is chosen
						 if ( aTimeZoneID.equals(timeZoneID) )
						    choiceSelected = "selected";
						 else
						    choiceSelected = "";
						
						 // The label is built by tzHelper.tzToGMTHoursAndIDName from the zone,
						 // while the value is the raw zone ID that gets posted back.
						 buffer.append( "<option " + choiceSelected + " value=\"" +  CommonUtils.htmlEncodeForDisplay(aTimeZoneID) + "\" class=\"dropdown\">" +  CommonUtils.htmlEncodeForDisplay(tzHelper.tzToGMTHoursAndIDName(aTimeZone)) + "</option>" );
					  }
				}
						 
		        buffer.append(  "</select>"  );
						 
				 out.write(buffer.toString() );  
				 out.flush();
				
			  } finally {
				   if (out != null) {
				      out.close();
				   }
			 }				
		  }
		
		 // Setting the active tab as Time Zone
		  preferencesForm.setActiveTab("timeZoneTab");

		  logger.log(Log.DEBUG,"EXITING applyDialog()....");
		  // These two commands have already written the full response body, so returning a view
		  // would write to a response that is already closed.
		  if ( APPLY_CMD_SHOW_ALL.equals(command) || APPLY_CMD_CHANGE_TIMEZONE.equals(command) )
		  {
				// The response was written directly above, so no view is rendered.
				return null;
		  }
		  return new ModelAndView( mapping.forward("refreshTimeZone"));

	}// end applyDialog()


	/**
	 * Writes the form back in the reverse direction of openDialog, then persists the changes and
	 * removes the session form.
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping,
				  ActionFormObject form, ActionErrorObjects errors,
				  Log logger, HttpServletRequest request,
				  HttpServletResponse response, int dialogIndex)
				  throws IOException, ServletException
	{

		  PreferencesFormBean preferencesForm =
				  (PreferencesFormBean) form;

		  HttpSession session = request.getSession();

		  SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		  
		  UserHistory history = sessionScopeManager.getUserHistory();
		  UserPreferences prefs = sessionScopeManager.getUserPreferences();
		  
		  String openReportLocationType =
				  preferencesForm.getDefaultLocationType(0);

		  // An explicit open location stores the "shared" code with the chosen folder; any other
		  // choice stores "lastDir2" with no folder. openDialog reads both back as one of these
		  // two choices.
		  if ("LOCATION_TYPE_EXPLICIT".
				  equals(openReportLocationType))
		  {
				CitationUrl openFolder = preferencesForm.getSelectedFolderCitationUrl(0);
				history.setPreferredDirCodeAndDir(100,
						  "shared", openFolder);
		  }
		  else
		  {
				history.setPreferredDirCodeAndDir(100,"lastDir2",null);
		  }

		  String saveLocationType =
				  preferencesForm.getDefaultLocationType(1);

		  // The save slot keeps its third state: a site default stores "siteDefaultDir" without a
		  // folder, which openDialog maps back to LOCATION_TYPE_SITE_DEFAULT.
		  if ("LOCATION_TYPE_EXPLICIT".
				  equals(saveLocationType))
		  {
				CitationUrl saveFolder = preferencesForm.getSelectedFolderCitationUrl(1);
				history.setPreferredDirCodeAndDir(101,
						  "shared", saveFolder);
		  }
		  else if ( "LOCATION_TYPE_SITE_DEFAULT".
				equals(saveLocationType) )
		  {
		      history.setPreferredDirCodeAndDir(101,
						  "siteDefaultDir", null);
		  }
		  else
		  {
				history.setPreferredDirCodeAndDir(101,"lastDir2",null);
		  }

		  prefs.setOpenLastReportViewedAtLogon(
				preferencesForm.isStartUpInViewer());

		  prefs.setStyleName(preferencesForm.getReportStyle());

		  // Clearing the preferred data source to null is what makes openDialog show the last-used
		  // choice next time.
		  if ( "LOCATION_TYPE_EXPLICIT".
				  equals( preferencesForm.getDataSourceChoice()) )
		  {
				prefs.setDataSourcePreferred(
					    preferencesForm.getDataSource());
		  }
		  else
		  {
				prefs.setDataSourcePreferred(null);
		  }

		  prefs.setHeaderBanner( preferencesForm.getHeaderBanner() );
		  prefs.setHeaderText( preferencesForm.getHeaderText() );
		  prefs.setHeaderDataLastRefreshedDate(
				  preferencesForm.isIncludeHeaderDate() );

		  prefs.setFooterBanner( preferencesForm.getFooterBanner() );
		  prefs.setFooterText( preferencesForm.getFooterText() );
		  prefs.setFooterDataLastRefreshedDate(
				  preferencesForm.isIncludeFooterDate() );


		  // Throws NumberFormatException if the posted save type is empty or not numeric, and in
		  // that case nothing below is applied or saved.
		  prefs.setSaveTypePreferred( Integer.parseInt(preferencesForm.getSaveReportType()) );

		  // Set Print Settings

		  prefs.setPageOrientation(
				  preferencesForm.getOrientation() );
		  prefs.setPaperSize( preferencesForm.getPaperSize() );
		  prefs.setTablePrintVisible(
				  preferencesForm.getPrintArea() );
		  prefs.setTablePrintDirection(
				  preferencesForm.getPrintOrder() );
		  prefs.setStartTableOnNewPage(
				  preferencesForm.getStartTableOnSeparatePage() );
		  prefs.setGraphShrinkToFit(
				  preferencesForm.getShrinkGraphsToFitPage() );
		  prefs.setStartGraphOnNewPage(
				  preferencesForm.getStartGraphsOnNewPage() );

		  // Set Time Zone

		  prefs.setTimeZoneID(
				  preferencesForm.getTimeZoneID());

		  // The session time zone is switched at once from the saved ID. With java.util.TimeZone,
		  // an ID it does not recognise resolves to GMT.
		  sessionScopeManager.setTimeZone(
				  TimeZone.getTimeZone(prefs.getTimeZoneID()));

		  // Earlier setters only change the preference objects in memory; this call persists them.
		  prefs.saveAnyChanges();

		  preferencesForm.setActiveTab("reportLocationsTab");

		  logger.log(Log.INFO, preferencesForm.toString());

		  // Removing the form makes the next open start from the stored values rather than a stale
		  // session form.
		  session.removeAttribute( mapping.getName() );
			
		  return new ModelAndView( mapping.getInputForward());

	}// end closeDialog


	// Create a folder treeView, either for the open or save folder treeviews of the preferences dialog.

	private void createFolderTreeView(
	              SessionScopeManager smgr,
			      Log logger,
				  PreferencesFormBean preferencesForm,
				  int folderType )
	{
	  
	  // Index 0 builds the open-folder tree and any other index builds the save-folder tree; the
	  // index decides both the tree view name and which form field receives it.
	  TreeView folderTreeView = null;

	  try
	  {
		  // The tree's starting selection is the form's folder for this slot, or, when that is
		  // empty, the current-or-default folder for the folders-only use case.
		  String selectedFolder = preferencesForm.getSelectedFolderUrl(folderType);
		  // Default to the current folder if none is specified
		  if (CommonUtils.isEmpty(selectedFolder) )
		  {
			   selectedFolder = getDefaultFolder(smgr);
		  }
		  CitationUrl selectedFolderUrl = new CitationUrl(selectedFolder);
	      
		  // The model is rooted at the server's root folder and filtered to folders only. Nodes
		  // load lazily, which is why expandToSelectedFolder populates the path first.
		  TreeModel folderTreeModel =  createRootedTreeModel( smgr, logger, ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);

		  String treeViewName = "";
		  if (folderType == 0)
		  {
				treeViewName = "preferencesOpenFoldersTreeView";
		  }
		  else 
		  {
				treeViewName = "preferencesSaveFoldersTreeView";
		  }

		  folderTreeView = new TreeView(treeViewName);

		  // These parameters make every node expansion post back to applyDialog with
		  // APPLY_CMD_TREEVIEW and this view's id, which is how the synchronized branch finds the
		  // view in the form's map.
		  TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm)(Object)folderTreeView.getRemoteScriptForm();
		  rsForm.addParm("dialogCommand", "applyDialog" );
		  rsForm.addParm(APPLY_CMD_TYPE,  APPLY_CMD_TREEVIEW );
		  rsForm.addParm( APPLY_CMD_TREEVIEW_ID, folderTreeView.getId() );
		  folderTreeView.setNodeLoading( 2 );
		  folderTreeView.setModel(folderTreeModel);

		  // The model has to be set before this call, because the root node comes from the model.
		  expandToSelectedFolder(folderTreeView, selectedFolderUrl);

		  folderTreeView.setStyleClassPrefix("preferences_");
		  folderTreeView.setImageLocation( ThemeUtils.getImageDir(smgr) );
		  folderTreeView.setUsingURLLinks(false);
		  folderTreeView.setSelectionMode(2);
		  folderTreeView.setPreExpandNodeFunctionName("preferencesTreeViewPreExpandNode");
		  folderTreeView.setPostExpandNodeFunctionName("preferencesTreeViewPostExpandNode");

		  folderTreeView.setRenderUsingDivs( true );


		  // The form is given the view only after it has been fully configured, so a failure
		  // earlier leaves the slot null and the next open tries again.
		  if (folderType == 0)
		  {
				preferencesForm.setOpenFolderTreeView(folderTreeView);
		  }
		  else
		  {
				preferencesForm.setSaveFolderTreeView(folderTreeView);
		  }

	  }
	  catch (Exception e)
	  {
			// Errors are only logged, not rethrown, so openDialog's own catch does not add a
			// message for this failure.
			logger.log(Log.ERROR, "Failed to create the open/save folder treeview on the preferences dialog.\n", e);
	  }
	}


	// Select the specified folder for an existing treeview.

	private static void expandToSelectedFolder(TreeView folderTreeView, CitationUrl selectedFolderUrl) throws Exception
	{
			// Does nothing when either argument is null, which leaves the view's current selection
			// in place.
			if ( (folderTreeView != null) && (selectedFolderUrl != null) )
			{
				  TreeModel folderTreeModel = folderTreeView.getModel();
			      BrowseMetadataFolderNode rootNode = (BrowseMetadataFolderNode)folderTreeModel.getRoot();
				  // Loads the lazily populated nodes along the target path so that findNodeByUrl
				  // can reach nodes that have not yet been expanded.
				  ensureNodePopulatedToPath(rootNode, selectedFolderUrl.toUrlStr());
				  AbstractFileNode selectedFolderNode = rootNode.findNodeByUrl(selectedFolderUrl);
			      // If the URL is outside the root or no longer exists, the node is not found and
			      // the selection stays unchanged.
			      if (selectedFolderNode != null)
			      {
						folderTreeView.setSelectedNode( selectedFolderNode );
						if (selectedFolderNode != null)
						{
						// mark the path down to the selected node as expanded
						TreeUtil.markNodesInPathAsExpanded(selectedFolderNode);	
						}
				      
				  }
			}
	}


	// Create the  data source(which is for data that a map uses) treeView of the preferences dialog.

	private static void createInfoMapTreeView(
	           SessionScopeManager smgr,
                          Log logger,
						  UserPreferences prefs,
						  PreferencesFormBean preferencesForm )
	{
		 TreeView infoMapTreeView  = null;

		 try
		 {
			  // The starting folder is chosen in order: the preferred data source, then the
			  // create-report data source, then the current or default maps folder.
			  String dataSource = prefs.getDataSourcePreferred();
			  // Fall back to the create-report data source, then to the current maps folder
			  if ( CommonUtils.isEmpty(dataSource) )
			  {
				  dataSource = prefs.getDataSourceForCreateReport();
				  if ( CommonUtils.isEmpty(dataSource) )
				  {
					  dataSource = getDefaultMapsFolder(smgr);
				  }
			  }
			  CitationUrl dataSourceUrl = new CitationUrl( dataSource );
			 
			  // Uses the info-map filter, so this tree lists data-source entries rather than
			  // folders only.
			  TreeModel infoMapTreeModel = createRootedTreeModel( smgr,logger, ReposRootsManager.REPOS_TYPE_INFO_MAP);

			  infoMapTreeView = new TreeView("preferencesInfoMapFoldersTreeView");

			  TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm)(Object)infoMapTreeView.getRemoteScriptForm();
			  rsForm.addParm("dialogCommand", "applyDialog" );
			  rsForm.addParm(APPLY_CMD_TYPE,  APPLY_CMD_TREEVIEW );
			  rsForm.addParm( APPLY_CMD_TREEVIEW_ID, infoMapTreeView.getId() );
			  infoMapTreeView.setNodeLoading( 2 );
			  infoMapTreeView.setModel(infoMapTreeModel);

			  expandToSelectedFolder(infoMapTreeView, dataSourceUrl);

			  infoMapTreeView.setStyleClassPrefix("preferences_");
			  infoMapTreeView.setImageLocation( ThemeUtils.getImageDir(smgr) );
			  infoMapTreeView.setUsingURLLinks(false);
			  infoMapTreeView.setSelectionMode(2);
			  // Only this tree installs a pre-select hook; the folder trees share just the expand
			  // hooks.
			  infoMapTreeView.setPreSelectNodeFunctionName("preferencesDataSourceTreeViewPreSelectNode");
			  infoMapTreeView.setPreExpandNodeFunctionName("preferencesTreeViewPreExpandNode");
			  infoMapTreeView.setPostExpandNodeFunctionName("preferencesTreeViewPostExpandNode");
			  infoMapTreeView.setRenderUsingDivs( true );

			  preferencesForm.setInfoMapFolderTreeView( infoMapTreeView );

		  }
		  catch (Exception e)
		  {
			logger.log(Log.ERROR, "Failed to create the data source treeview on the preferences dialog.\n", e);
		  }


	}
	
   /**
    * Builds a new unpopulated model on each call, so every tree view gets its own node objects and
    * its own expansion state.
    */
   private static TreeModel createRootedTreeModel(SessionScopeManager smgr, Log  logger, ReposRootsManager.ReposTypes useCase) throws CitationRepositoryException
	{

		  Server server = Server.getServer( smgr );
		  CitationUrl rootFolderUrl  = server.getRootFolderUrl();
		  
		  ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
		  ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo( useCase);
		  // The filter comes from the repository roots info for the use case, which is what
		  // separates the folders-only tree from the info-map tree.
		  BrowseMetadataFilterInterface  typesFilter = reposRootsInfo.getMidtierFilter();
		  
		  BrowseMetadataFolderNode rootNode =
				  new BrowseMetadataFolderNode(rootFolderUrl, smgr, true, typesFilter);
		  DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

		  return treeModel;
	}


	/**
	 * Ensure that the path for the node at the 'pathUrl' has been populated starting
	 * from rootNode.  This prepares for this API to findNodeByUrl() which is able to
	 * find an identified node under rootNode.
	 *
	 * @param  rootNode		    BrowseMetadataFolderNode
	 *
	 * @param  pathUrl          Urlstring for the target node
	 *
	 */
	public static void ensureNodePopulatedToPath(BrowseMetadataFolderNode rootNode,
			String pathUrl) throws Exception
	{
		// Only targets under the root's URL are handled; any other URL leaves the tree untouched.
		CitationUrl rootMapsUrl = rootNode.getFileUrl();

		CitationUrl selectedNodeUrl = new CitationUrl(pathUrl);
		if (selectedNodeUrl.isDescendentOf(rootMapsUrl) )
		{

			String[] rootPathEls = rootMapsUrl.getPathElements();
			String[] targetPathEls = selectedNodeUrl.getPathElements();

			// For example, if the root has elements [r] and the target has [r, a, b], the size is
			// 2 and pathFromRoot becomes [a, b]. When the target is the root itself, the size is 0
			// and nothing is populated.
			int targetPathFromRootSize = targetPathEls.length - rootPathEls.length;
			if ( targetPathFromRootSize > 0)
			{
				String[] pathFromRoot = new String[targetPathFromRootSize];
			    System.arraycopy(targetPathEls, rootPathEls.length, pathFromRoot, 0,
					 pathFromRoot.length);

			    // Make sure nodes below root node are populated and
			    // findNodeByUrl() is able to find in the created treeview.
			    rootNode.ensureNodePathPopulated(pathFromRoot);
		    }
    	}
	}


    /**
     * Returns the current or default URL for the info-map use case as a string, because callers
     * wrap it in a new CitationUrl.
     */
    private static String getDefaultMapsFolder(SessionScopeManager smgr) throws CitationRepositoryException
    {

		ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
		ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo( ReposRootsManager.REPOS_TYPE_INFO_MAP);
		CitationUrl mapsCitationUrl = reposRootsInfo.getCurrentOrDefaultUrl();

        return mapsCitationUrl.toUrlStr();
    }
    
    /**
     * Same lookup for the folders-only use case; this is the fallback for an empty open or save
     * folder.
     */
    private static String getDefaultFolder(SessionScopeManager smgr) throws CitationRepositoryException
    {

		ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
		ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo( ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);
		CitationUrl folderCitationUrl = reposRootsInfo.getCurrentOrDefaultUrl();

        return folderCitationUrl.toUrlStr();
    }

	 /**
	  * Fills the form's zone choices, candidate zones and long name. The form's timeZoneID is
	  * preferred over the session zone, so a selection made in the dialog survives a refresh.
	  */
	 private void getTimeZoneInfo(SessionScopeManager sessionScopeManager, PreferencesFormBean preferencesForm)
	 {
		 TimeZoneHelper tzHelper = new TimeZoneHelper(sessionScopeManager.getLocale(), new Date());

		   TimeZone userTimeZone = null;
		   TimeZone[] timeZoneArray = null;

			//Get time zone stuff from the form rather than user prefs
			//because it may be different if user selected a new one.
			String timeZoneID = preferencesForm.getTimeZoneID();
			// A non-empty ID is resolved through the helper, and the resolved zone's own ID is
			// used to list every zone that shares its offset.
			if( (timeZoneID != null) &&  (timeZoneID.length() != 0) )
			{
				userTimeZone = tzHelper.getTimeZone(timeZoneID);
				timeZoneID = userTimeZone.getID();
				timeZoneArray = tzHelper.allTimeZonesAtOffset(timeZoneID);
			}
			else
			{
				userTimeZone = sessionScopeManager.getTimeZone();
				timeZoneArray = tzHelper.allTimeZonesAtOffset(userTimeZone);
			}

			// The showAll flag replaces the offset-filtered list with every zone, while the user's
			// long name and candidates are still computed from the user's zone.
			if ( preferencesForm.getShowAll() )
			{
				timeZoneArray = tzHelper.getAllTimeZones();
			}

			String userTimeZoneLongName = tzHelper.toLongName(userTimeZone);
			TimeZoneHelper.ShortAndLong[] uniqueChoicesForUser =
					  tzHelper.toUniqueShortAndLongName(timeZoneArray, true);

			// Uses the same call and arguments as CHANGE_TIMEZONE, so both paths produce the same
			// candidate list for a given long name.
			TimeZone[] candidateZones = tzHelper.getAllTimeZonesMatchingName(1, userTimeZoneLongName, true);

			TimeZoneShortAndLongNameComparator shortAndLongComparator = new TimeZoneShortAndLongNameComparator(sessionScopeManager.getLocale());
			
			// Sorted in place with a comparator built from the session locale before being stored,
			// so the dropdown order follows the user's locale.
			Arrays.sort( uniqueChoicesForUser , shortAndLongComparator);

			preferencesForm.setUniqueChoicesForUser( uniqueChoicesForUser );

			preferencesForm.setCandidateZones(candidateZones);
			preferencesForm.setUserTimeZoneLongName(userTimeZoneLongName);
	 }

}
