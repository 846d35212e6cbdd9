package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Implement the LoL metaphor "the file name is a link can be used to open the file.". 
 */
public class OpenFileNameRenderer extends FileSelectionCellRenderer
{
  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer#getFileAction(com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface, com.ralnoro.actionprovider.ActionList, com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable)
   */
  protected HttpAction getFileAction(RemoteFileMetadataInterface rfmi, 
                                     ActionList al,
                                     FileInformationTable filetable)
  {
    // The first matching kind wins, in this order: folder, repository file, stored process,
    // information map, cube, table, then default. An entry that matches several kinds gets only
    // the first, so reordering the checks changes the link built. Every branch assigns an action,
    // so this never returns null.
    HttpAction action = null;
    // If it is a folder first try to return an action from the action list.
    if (isFolder(rfmi))
    {
      // For folders an action from the action list takes precedence; a default action is built
      // only when the list yields none.
      action = super.getFileAction(rfmi, al, filetable);
      // If we didnt get an action create one.
      if (null == action)
      {
        action = new HttpAction();
        _setupDefaultFileAction(action, rfmi, filetable);
      }
      else
      {
        //Set up the file icon for the action.
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(filetable.getRequest());
        // Only the icon is applied to an action from the list; its other values stay as given.
        setFileIcon(ssm, action, rfmi);
      }
    }
    else if (isRepositoryFile(rfmi))
    {
      action = new HttpAction();
      // Repository files are checked as report, then PDF, then image; anything else gets the
      // default action.
      if (isWRSReportFile(rfmi))
      {
        _setupOpenReportAction(action, rfmi, filetable);
      }
      else if (isPDFFile(rfmi))
      {
        _setupOpenRepositoryFileAction(action, rfmi, filetable);
        String tip = getMessage("choose.report.openPDF.tooltip.txt", null);
        // Set after setup, since that helper sets no tooltip.
        action.putValue("ShortDescription", tip);
      }
      else if (isImageFile(rfmi))
      {
        _setupDefaultFileAction(action, rfmi, filetable);
        SessionScopeManager.getLogWOSession(this).log(Log.ERROR, "NEED CODE, HAVE A Image!!!");
      }
      else
      {
        _setupDefaultFileAction(action, rfmi, filetable);
      }
    }
    // Is this a stored process?
    else if (isStoredProcess(rfmi))
    {
      action = new HttpAction();
      _setupRunStoredProcessAction(action, rfmi, filetable);
    }
    // Is this a information map?
    else if (isInformationMap(rfmi))
    {
      action = new HttpAction();
      _setupOpenInformationMapAction(action, rfmi, filetable);
    }
    // Cube view.
    else if (isCube(rfmi))
    {
      action = new HttpAction();
      _setupOpenCubeAction(action, rfmi, filetable);
    }
    // Table view.
    else if (isTable(rfmi))
    {
      action = new HttpAction();
      _setupOpenTableAction(action, rfmi, filetable);
    }
    else
    {
      action = new HttpAction();
      _setupDefaultFileAction(action, rfmi, filetable);
    }
    return action;
  }

  
  /**
   * Setup the action to behave in a LoL metaphor way.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupOpenLikeAReportAction( HttpAction action,
                                            RemoteFileMetadataInterface rfmi,
                                            AbstractBaseTableView abtv)
  {
    // Shared by reports, stored processes, information maps, cubes and tables; each caller adds
    // only its own tooltip afterwards.
    action.setActionProvider(abtv.getActionProvider());
    
    // Set the icon for the report.
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(abtv.getRequest());
    setFileIcon(ssm, action, rfmi);

    action.putValue("IMAGE_STYLE_CLASS", "chooseReport_reportIcon");
    ActionUtil.makeAttributeDynamic(action, "IMAGE_STYLE_CLASS", false );
    ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE_CLASS", false );

    action.putValue("AlternateText", null);
    action.putValue("TextAlignment", "SwingConstants.RIGHT"); 

    // The URL is escaped because it sits inside a single-quoted JavaScript literal, where a quote
    // would otherwise end the string. The handler goes into the URL value, so clicking the link
    // runs the script.
    String onclick = 
      "javascript: openReportOkTargetViewer('" + ViewUtils.escapeForJavaScript(getUrl(rfmi))  + "');";

    action.putValue("URL", onclick); 
  }

  /**
   * Setup the action to view a report.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupOpenReportAction(HttpAction action,
                                      RemoteFileMetadataInterface rfmi,
                                      AbstractBaseTableView abtv)
  {
    // The tooltip is added after the shared setup, which sets none.
    _setupOpenLikeAReportAction(action, rfmi, abtv);
    String tool_tip = getMessage("choose.report.openReport.fileView.tooltip.txt", null);
    action.putValue("ShortDescription", tool_tip);
  }

  /**
   * Setup the action to run the stored process.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupRunStoredProcessAction(HttpAction action, 
                                            RemoteFileMetadataInterface rfmi,
                                            AbstractBaseTableView abtv)
  {
    _setupOpenLikeAReportAction(action, rfmi, abtv);
    String tool_tip = getMessage("choose.report.fileView.runStoredProcess.tooltip.txt", null);
    action.putValue("ShortDescription", tool_tip);
  }

  /**
   * Setup the action to view the information map.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupOpenInformationMapAction(HttpAction action, 
      RemoteFileMetadataInterface rfmi, AbstractBaseTableView abtv)
  {
    _setupOpenLikeAReportAction(action, rfmi, abtv);
    String tool_tip = getMessage("choose.report.openInfoMap.tooltip.txt", null);
    action.putValue("ShortDescription", tool_tip);
  }

  /**
   * Setup the action to view the cube.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupOpenCubeAction( HttpAction action, RemoteFileMetadataInterface rfmi, 
      AbstractBaseTableView abtv)
  {
    _setupOpenLikeAReportAction(action, rfmi, abtv);
    String tool_tip = getMessage("choose.report.openCubeMap.tooltip.txt", null);
    action.putValue("ShortDescription", tool_tip);
  }

  /**
   * Setup the action to view a table.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupOpenTableAction( HttpAction action,
                                      RemoteFileMetadataInterface rfmi,
                                      AbstractBaseTableView abtv)
  {
    _setupOpenLikeAReportAction(action, rfmi, abtv);
    String tool_tip = getMessage("choose.report.openTable.tooltip.txt", null);
    action.putValue("ShortDescription", tool_tip);
  }

  /**
   * Setup the action to view a PDF file.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupOpenRepositoryFileAction( HttpAction action,
                                               RemoteFileMetadataInterface rfmi,
                                               AbstractBaseTableView abtv)
  {
    action.setActionProvider(abtv.getActionProvider());
    
    // Set the icon for the report.
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(abtv.getRequest());
    setFileIcon(ssm, action, rfmi);

    action.putValue("IMAGE_STYLE_CLASS", "chooseReport_reportIcon");
    ActionUtil.makeAttributeDynamic(action, "IMAGE_STYLE_CLASS", false );
    ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE_CLASS", false );

    action.putValue("AlternateText", null);
    action.putValue("TextAlignment", "SwingConstants.RIGHT"); 

    // Same escaping as the report link, but the page handler onViewPDF is called instead.
    String onclick = "javascript: onViewPDF('" + ViewUtils.escapeForJavaScript(getUrl(rfmi))  + "');";
    action.putValue("URL", onclick); 
    // In this class only the PDF action sets this flag to TRUE; the attribute is marked not
    // visible.
    action.putValue(MULTIPLE_FILE_ACTIVATIONS_ALLOWED, Boolean.TRUE);
    ActionUtil.makeAttributeVisible(action, MULTIPLE_FILE_ACTIVATIONS_ALLOWED, false );
  }

  /**
   * Setup the action as a default file.
   * @param action - the action to setup.
   * @param rfmi -
   *           the RemoteFileMetadataInterface on which to base the action.
   * @param abtv -
   *           the AbstractBaseTableView of the foldertree.
   */
  private void _setupDefaultFileAction(HttpAction action, 
                                       RemoteFileMetadataInterface rfmi,
                                       AbstractBaseTableView abtv) 
  {
    action.setActionProvider(abtv.getActionProvider());
    // Not custom, external, with a URL that does nothing when clicked: the link only shows the
    // file icon.
    action.setCustom(false);
    action.setExternal(true);
    action.putValue("URL", "javascript:void(0);");
    
    // Set the icon for the file 
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(abtv.getRequest());
    setFileIcon(ssm, action, rfmi);

    action.putValue("AlternateText", null);
    action.putValue("TextAlignment", "SwingConstants.RIGHT"); 
  }
}
