/*
 * Builds and renders a file chooser toolbar with a location dropdown, new-folder and refresh
 * icons, and a show-description checkbox with its label. The constructor registers these
 * components under string keys, and setLocaleDependentProperties localizes them. Each write first
 * rebuilds the dropdown model, the refresh link and the new-folder link from the current model,
 * then hands rendering to the superclass. Dropdown and refresh links become URLs by registering a
 * custom action with the action provider and then fetching it through a toolbar-area filter, so
 * registration must come before lookup. setModel accepts only a FileChooser or null.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.tbeans.html.ThemeDrivenImage;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooserTemplates;
import com.ralnoro.apps.citation.view.tbeans.model.JavaScriptNode2;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Image;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileToolBar;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * Encapsulation of the remote file toolbar for a WRS remote object.
 */
public class WRSRemoteFileToolbar
extends RemoteFileToolBar
{
  private static final long serialVersionUID = 1L;

  /**
   * Constructor accepting the model for the remote file chooser.
   * 
   * @param fc -
   *           the model for the remote file chooser to which this bean applies.
   */
  public WRSRemoteFileToolbar(FileChooser fc)
  {
    super(fc);
    // Registers the toolbar's own components once the superclass is constructed; write later finds
    // them by the same keys.
    _init();
  }

  // We support having a FileChooser as a model only.
  /* (non-Javadoc)
   * @see com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileToolBar#setModel(com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface)
   */
  public void setModel(RemoteFileSelectorInterface mm)
  {
    // Null passes this check; any non-null model that is not a FileChooser is rejected before the
    // superclass sees it.
    if (!((null == mm) || (mm instanceof FileChooser)))
    {
      throw (new IllegalArgumentException("The model argument must be of type FileChooser."));
    }
    super.setModel(mm);
  }
  
  /**
   * Get the model as a FileChooser.
   * 
   * @return the model as a file chooser.
   */
  private FileChooser getFileChooserModel()
  {
    // setModel admits only a FileChooser or null, so this cast matches what setModel stores.
    return (FileChooser) getModel();
  }

  static L10N getL10N(Locale locale)
  {
    return L10N.getL10N(locale);
  }

  protected void setLocaleDependentProperties(Locale locale)
  {
    super.setLocaleDependentProperties(locale);

    // Get the localized strings.
    L10N l10n = getL10N(locale);

    // Set the location label text.
    BaseLabel label = (BaseLabel) getComponent("RFS_TOOLBAR_LOCATION_LABEL");
    // Each lookup is null-checked, so a template lacking one of these components simply skips that
    // part of localization.
    if (label != null)
    {
      label.setText(l10n.getString("choose.report.location.txt"));
    }
    // Set the new folder text.
    Image image = (Image) getComponent(COMPONENT_NEW_FOLDER);
    if (image != null)
    {
      image.setAlternateText(l10n.getString("choose.Report.newFolder.txt"));
      // The tooltip title reuses the alt text, so both show the same localized string.
      image.setTitle(image.getAlternateText());
    }
    // Setup localization for refresh of the folder.
    image = (Image) getComponent(COMPONENT_REFRESH_FOLDER_DATA);
    if (image != null)
    {
      image.setAlternateText(l10n.getString("chooseReport.refreshFolderContents.txt"));
      image.setTitle(image.getAlternateText());
    }
    // Localize the description toggle.
    BaseCheckBox cb = (BaseCheckBox) getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");
    if (cb != null)
    {
      cb.setTitle(l10n.getString("choose.report.label.showDescriptionRow.tooltip.txt"));
    }
    
    // The label gets the mnemonic-formatted caption; when the checkbox exists, the label is bound
    // to its id and the checkbox takes the access key derived from the same source string.
    label = (BaseLabel) getComponent(COMPONENT_SHOW_DESCRIPTION_LABEL);
    if (label != null)
    {
      String cbNameTxt = l10n.getString("choose.report.label.showDescriptionRow.txt");
      label.setText(PagePropertyBean.toLabelWithMnemonic(cbNameTxt));
      if (cb != null)
      {
        label.setFor(cb.getId());
        cb.setAccessKey(PagePropertyBean.toMnemonic(cbNameTxt));
      }
    }
  }

  // Write our component(s) to the PrintWriter.
  public void write(PrintWriter ps) throws IOException
  {
    // These three steps run on every write so the URLs, images and selection reflect the model's
    // current location and mode. They must come before super.write, which renders the components
    // they update.
    _prepareLocationDropdownToRender();
    _prepareRefreshFolderControlToRender();
    _prepareNewFolderControlToRender();
    super.write(ps);
  }
  
  private void _prepareLocationDropdownToRender()
    throws IOException
  {
    // Init.
    RemoteFileNavigationModelInterface navModel = this.getModel().getModel();
    ComboBoxView cbv = (ComboBoxView)getComponent(WRS_LOCATION_DROP_DOWN);
    
    // Only an AbstractFileChooserModel can build the location list; with any other navigation
    // model the dropdown is left untouched.
    if ((null != cbv) && (navModel instanceof AbstractFileChooserModel))
    {
      AbstractFileChooserModel afcm = (AbstractFileChooserModel)navModel;
      String cbvName = cbv.getId();
      // For example, with the id TARGET_LOCATION set in _init, onChange becomes
      // wrs_onLocationDropDownChange('TARGET_LOCATION');.
      String onChange = "wrs_onLocationDropDownChange('" + cbvName + "');"; 
      cbv.setOnChange(onChange);
      
      DefaultComboBoxModel cbm = _createLocationDropdownModel(afcm);
      cbv.setModel(cbm);
      
      String loc = afcm.getLocation();
      // With a non-empty location, index 0 is preselected and then replaced by the first entry
      // whose saved original value matches the location as a CitationUrl. If no entry matches,
      // index 0 stays selected.
      if (!CommonUtils.isEmpty(loc))
      {
        // Select the first entry by default.
        cbv.setSelectedIndex(0);
        try
        {
          // If the location cannot be parsed as a CitationUrl, the exception is swallowed and the
          // index-0 default remains.
          CitationUrl cUrl = new CitationUrl(loc);
          int size = cbm.getSize();
          for(int i = 0; i < size; i++)
          {
            JavaScriptNode2 elm = (JavaScriptNode2)cbm.getElementAt(i);
            // _createLocationDropdownModel saved the entry's original location under this
            // attribute, because the element's value now holds an action URL.
            Object obj = elm.getExtendedAttribrute(_WRS_LOCATION_NODE_SBIP_URL);
            if (cUrl.equalsMe((String)obj))
            {
              cbv.setSelectedIndex(i);
              break;
            }
          }
        }
        catch(CitationRepositoryException ex)
        {
          // Skip.
        }
      }
    }
  }

  /**
   * Rewrites each dropdown entry in place. Its value becomes the URL of a location-change action
   * registered for that entry's original value, and the original value is kept as an extended
   * attribute for later matching. Without an action provider, every value becomes an empty string.
   */
  private DefaultComboBoxModel _createLocationDropdownModel(AbstractFileChooserModel afcm)
  {
    DefaultComboBoxModel cbm = afcm.createLocationDropDownModel();
    HttpActionProvider hap = getActionProvider(); 
    for (int i=0, n = cbm.getSize(); i<n; i++)
    {
      JavaScriptNode2 elm = (JavaScriptNode2)cbm.getElementAt(i);
      final String val = elm.getValue();
      String url = "";
      if (hap != null)
      {
        // Each iteration registers an action for this entry's location, then asks the provider for
        // an action of the same type through a toolbar filter and reads its URL.
        _registerLocationDropdownAction(val);
        ActionSupportFilter asf = _newExternalActionRequestFilter();
        HttpAction cha =(HttpAction)hap.getAction(WRS_ACTION_LOCATION_DROP_DOWN, asf);
        url = (String)cha.getValue("URL");
      }
      
      elm.setValue(url);
      elm.setExtendedAttribrute(_WRS_LOCATION_NODE_SBIP_URL, val);
    }
    return cbm;
  }
  
  private static final String _WRS_LOCATION_NODE_SBIP_URL = "WRS_LOCATION_NODE_SBIP_URL";
  
  /**
   * Builds a custom external action whose constant attributes carry the change-location command id
   * and the target location, then attaches it to this viewer's toolbar area in the provider.
   */
  private void _registerLocationDropdownAction(String loc)
  {
    HttpActionProvider hap = getActionProvider();
    HttpAction ha = new HttpAction();
    ha.setCustom(true);
    ha.setExternal(true);
    ha.setActionType(WRS_ACTION_LOCATION_DROP_DOWN);
    ActionUtil.assignConstantCustomAttribute(ha, "EXTENDED_CMDID", "CMD_CHANGE_LOCATION_DROP_DOWN");
    ActionUtil.assignConstantCustomAttribute(ha, "TARGET_LOCATION", loc);
    ActionUtil.addActionToViewer(ha, "TOOLBAR_AREA", this, hap);
  }
  
  private static final String WRS_ACTION_LOCATION_DROP_DOWN = "WRS_ACTION_LOCATION_DROP_DOWN";
  
  private void _prepareRefreshFolderControlToRender()
  {
    ThemeDrivenImage tdi = (ThemeDrivenImage)getComponent(COMPONENT_REFRESH_FOLDER_DATA);
    if (tdi != null)
    {
      final RemoteFileSelectorInterface model = this.getModel();
      final int mode = model.getMode();
      String url = null;
      // Mode 0 is the only mode that gets the enabled refresh image; any other mode shows the
      // disabled image with a null URL.
      if (0 == mode)
      {
        tdi.setImageLogicalFileName("wrs_refresh_list");
        final HttpActionProvider hap = getActionProvider();
        final String loc = model.getModel().getLocation();
        // Even in mode 0, the URL stays null when there is no action provider or the location is
        // empty, which leaves the enabled image without a link.
        if ((hap != null) && (!CommonUtils.isEmpty(loc)))
        {
          _registerRefreshFolderControlAction();
          final HttpAction ha =(HttpAction)hap.getAction(WRS_ACTION_REFRESH_FOLDER_DATA, 
              _newExternalActionRequestFilter());
          url = (String)ha.getValue("URL");
        }
      }
      else
      {
        tdi.setImageLogicalFileName("wrs_refresh_list_disabled");
      }
      tdi.setURL(url);
    }
  }
  
  /**
   * A new filter is built for each lookup. It is scoped to this viewer, its locale and support
   * type, the toolbar area and non-Swing actions, matching the area where the register methods
   * attach their actions.
   */
  private ActionSupportFilter _newExternalActionRequestFilter()
  {
    ActionSupportFilter asf = new ActionSupportFilter();
    asf.setActionSupportType(getActionSupportType());
    asf.setAreaType("TOOLBAR_AREA");
    asf.setLocale(getLocale());
    asf.setSwing(false);
    asf.setViewer(this);
    return asf;
  }
  
  private void _registerRefreshFolderControlAction()
  {
    HttpActionProvider hap = getActionProvider();
    HttpAction ha = new HttpAction();
    ha.setCustom(true);
    ha.setExternal(true);
    ha.setActionType(WRS_ACTION_REFRESH_FOLDER_DATA);
    ActionUtil.assignConstantCustomAttribute(ha, "EXTENDED_CMDID", 
        "CMD_REFRESH_FOLDER_CONTENTS");
    // The location is read when the action is registered, which happens during write, so the
    // action carries the location current at render time.
    final String loc = getModel().getModel().getLocation();
    ActionUtil.assignConstantCustomAttribute(ha, "TARGET_LOCATION", 
        loc);
    ActionUtil.addActionToViewer(ha, "TOOLBAR_AREA", this, hap);
  }
  
  public static final String WRS_LOCATION_DROP_DOWN = "WRS_LOCATION_DROP_DOWN";
  
  private static final String WRS_ACTION_REFRESH_FOLDER_DATA = 
    "WRS_ACTION_REFRESH_FOLDER_DATA";
  
  public static final String COMPONENT_REFRESH_FOLDER_DATA = 
    "COMPONENT_REFRESH_FOLDER_DATA";
  
  /**
   * Determines if "new folder" is relevant given the mode in which the file
   * chooser is operating.
   * 
   * @return <code>true</code> if the "new folder" option is relevant,
   *         <code>false</code> otherwise.
   */
  private boolean isNewFolderOptionRelevant()
  {
    RemoteFileSelectorInterface rfs = getModel();
    // A null model or any mode other than 0 makes the option irrelevant, matching the mode 0 test
    // used by the refresh control.
    if (rfs != null && 0 == rfs.getMode())
    {
      return true;
    }
    return false;
  }

  private void _prepareNewFolderControlToRender()
  {

    ThemeDrivenImage tdi = (ThemeDrivenImage) getComponent(COMPONENT_NEW_FOLDER);
    if (tdi != null)
    {
      String url = null;
      // Should we show the "new folder" link?
      if (isNewFolderOptionRelevant())
      {
        tdi.setImageLogicalFileName("wrs_New_Folder");
        // getFileChooserModel is non-null here because isNewFolderOptionRelevant already required
        // a model.
        final FileChooser fc = getFileChooserModel();
        final String loc = fc.getModel().getLocation();
        final String ih = fc.getContext().getFileActionContextJavascriptHandle();
        
        // For example, with handle h and location /a/b the URL becomes
        // javascript:h.createFolder('/a/b'); and only the location is JavaScript-escaped.
        StringBuilder buf = new StringBuilder();
        buf.append("javascript:");
        buf.append(ih);
        buf.append(".createFolder('");
        buf.append(Strings.escapeForJavaScript(loc));
        buf.append("');");
        
        url = buf.toString();
      }
      else
      {
        tdi.setImageLogicalFileName("wrs_new_folder_disabled");
      }
      tdi.setURL(url);
    }
  }

  public static final String COMPONENT_NEW_FOLDER = "COMPONENT_NEW_FOLDER";

  public static final String COMPONENT_SHOW_DESCRIPTION_LABEL = "COMPONENT_SHOW_DESCRIPTION_LABEL";
  
  private void _init()
  {
    // Set the key template.
    setTemplate(ReportChooserTemplates.REPORT_CHOOSER_TOOLBAR_TEMPLATE);

    final String label_style_class = "chooseReport_RFSSearch_locationDropdown";
    // Set the style class for the "Location:" label.
    BaseLabel label = (BaseLabel) getComponent("RFS_TOOLBAR_LOCATION_LABEL");
    // The label is used without a null check, so the template set above must supply
    // RFS_TOOLBAR_LOCATION_LABEL or construction throws.
    StyleInfo si = new StyleInfo();
    si.setClassid("header");
    label.setStyleInfo(si);

    // Make the dropdown look better.
    ComboBoxView cbv = new ComboBoxView();
    cbv.setName("TARGET_LOCATION");
    // The id equals the name, so the onChange handler built in _prepareLocationDropdownToRender
    // receives TARGET_LOCATION.
    cbv.setId(cbv.getName());
    cbv.setEditable(false);
    // We do not put this in an IFRAME since it is in the toolbar.
    cbv.setRenderUsingIFrame(false);

    si = new StyleInfo();
    si.setClassid(label_style_class);
    cbv.setStyleInfo(si);
    Map styles = cbv.getStyleMap();
    styles.put("COMBOBOXVIEW_LIST_TEXT", _STYLE_LOCATION_DROPDOWN_TEXT);
    styles.put("COMBOBOXVIEW_LIST_SELECTED", _STYLE_LOCATION_DROPDOWN_SELECTED_TEXT);

    setComponent(WRS_LOCATION_DROP_DOWN, cbv);

    // The icon for adding a new folder
    ThemeDrivenImage tdi = new ThemeDrivenImage();
    tdi.setUseAsFormElement(false);
    tdi.setVisible(true);
    // Both images start enabled; write switches to the disabled images when the mode is not 0.
    tdi.setImageLogicalFileName("wrs_New_Folder");
    setComponent(COMPONENT_NEW_FOLDER, tdi);

    // The icon for refreshing a folder.
    tdi = new ThemeDrivenImage();
    tdi.setUseAsFormElement(false);
    tdi.setVisible(true);
    tdi.setImageLogicalFileName("wrs_refresh_list");
    setComponent(COMPONENT_REFRESH_FOLDER_DATA, tdi);
    
    //Setup the checkbox to show descriptions
    CheckBox cb = new CheckBox();
    cb.setId("chooseReport.showDescCb");
    // The checkbox has no caption of its own; its visible text comes from the separate label
    // registered below.
    cb.setText(null); 
    setComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT", cb);

    Label tooltipLabel = new Label();
    // The label's text is written without HTML encoding.
    tooltipLabel.setEncodeText(false);
    tooltipLabel.setFor(cb.getId());
    tooltipLabel.setStyleInfo(new StyleInfo("label"));

    setComponent(COMPONENT_SHOW_DESCRIPTION_LABEL, tooltipLabel);
  }

  /**
   * List text and selected text share the same labelUnmargined style class.
   */
  static final ImmutableStyleInfo _STYLE_LOCATION_DROPDOWN_TEXT = new ImmutableStyleInfo(
      "labelUnmargined");
  static final ImmutableStyleInfo _STYLE_LOCATION_DROPDOWN_SELECTED_TEXT = 
    new ImmutableStyleInfo("labelUnmargined");
}
