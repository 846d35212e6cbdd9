package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.tbeans.util.FileNameActionToAnchorTransformation;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Renders a cell in the file selection column of the file choose table view.
 */
public class FileSelectionCellRenderer extends FileMetadataRenderer
{
   // Private members

   /** The element id of the file selection cell. */
   private String _selectionElementId = null;

   /** Whether the file is currently selected. */
   private boolean _isFileSelected = false;


   // Constants
   
   protected static final String MULTIPLE_FILE_ACTIVATIONS_ALLOWED =
      FileSelectionCellRenderer.class.getName() + ".MULTIPLE_FILE_ACTIVATIONS_ALLOWED";


   // Constructors
   /**
    * Constructor.
    */
   public FileSelectionCellRenderer()
   {
      super();

      // Set the action to anchor transformer to use the file name transformer
      setActionToAnchorTransform(FileNameActionToAnchorTransformation.getInstance());
   }


   // Protected methods

   /**
    * Gets the element id of the file selection cell.
    *
    * @return the element id of the file selection cell
    */
   protected String getSelectionElementId()
   {
      // Null until write sets it for the current row. writeCellContents and the script helpers use
      // it without a null check.
      return (_selectionElementId);
   }
   
   
   /**
    * Sets the element id of the file selection cell.
    *
    * @param selectionElementId the element id of the file selection cell
    */
   protected void setSelectionElementId(String selectionElementId)
   {
      _selectionElementId = selectionElementId;
   }
   

   /**
    * Sets whether the current file is selected.
    *
    * @param fileSelected {@code true} if the file is selected; {@code false} otherwise
    */
   protected void setFileSelected(boolean fileSelected)
   {
      _isFileSelected = fileSelected;
   }
   

   /**
    * Gets whether the current file is selected.
    *
    * @return {@code true} if the file is selected; {@code false} otherwise
    */
   public boolean isFileSelected()
   {
      return (_isFileSelected);
   }


   // FileMetadataRenderer methods


   @Override
   protected final void writeCellContents(
      PrintWriter   out,
      AbstractBaseTableView tableView,
      Object        colToRender,
      String        propertyName,
      ActionList    alist
      ) throws IOException
   {
      // Relies on write having already set the selection element id and file URL for this row.
      FileInformationTable fit = (FileInformationTable) tableView;
      RemoteFileMetadataInterface rfmi = getFileMetadata(tableView, colToRender);
      String fileName = CommonUtils.htmlEncodeUrl(getFileNameWOExtension(rfmi));
      // For a folder, getFileAction returns null unless alist holds exactly one action; a new file
      // action is then used instead.
      HttpAction fileAction = getFileAction(rfmi, alist, fit);
      if (fileAction == null)
      {
         fileAction = _newFileAction(rfmi, fit);
      }
      String fileActivationUrl = (String) fileAction.getValue("URL");
      String href;
      String fileSelectionElementId = getSelectionElementId();
      
      // The activation href is read from the action URL before that URL is replaced below. The
      // handlers are attached as action attributes before the icon HTML is built, so
      // getActionIconHTML can emit them.
      href = _toActivationHREF(fileSelectionElementId, fileActivationUrl, rfmi, fit);
      _resolveSelectionHandlers(rfmi, fileAction, fit);
      _resolveActivationHandlers(rfmi, fileAction, fit);
      
      // Display the file icon as a link
      fileAction.putValue("URL", "javascript:void(0);");
      
      // The anchor URL is now javascript:void(0), so a click does not navigate. The real
      // activation URL survives only in href and the wrsFileActivationUrl script property.
      String fileActionHTML = getActionIconHTML(fileAction); 
      
      StringBuilder fileIconLinkBuffer = new StringBuilder
      (
         fileActionHTML.length() +
         17 + 
         fileSelectionElementId.length()
      );
      
      // The span carries the selection element id and wraps the file name, so the generated
      // scripts can find it by id.
      fileIconLinkBuffer
         .append(fileActionHTML)
         .append("\n")
         .append("<span id=")
         .append("\"")
         .append(fileSelectionElementId)
         .append("\">");
      
      out.println(fileIconLinkBuffer.toString());

      String fileNameDisplay = getActionHTML(fileAction, fileName);
      out.print(fileNameDisplay);

      out.println("\n" + "</span>");
      
      // Establish the JavaScript DOM handle to the element
      String fileElementLocalIDJS = toSelectionElementJSHandle(fileSelectionElementId);

      // This capacity, like the others in this class, is only an initial size; StringBuilder grows
      // if an estimate is short.
      int scriptCapacity = 2 + fileElementLocalIDJS.length() + 
                           (CommonUtils.isEmpty(href) ? 12 : (href.length() + 9));
      
      StringBuilder scriptBuffer = new StringBuilder(scriptCapacity);
      
      scriptBuffer.append("\t").append("\n");
      
      // Assign the file URL
      scriptBuffer
         .append(fileElementLocalIDJS)
         .append(".wrsFileActivationUrl = ");
      
      // A file that is not activatable gets a JavaScript null. Otherwise the href is escaped and
      // written as a double-quoted string literal.
      if(CommonUtils.isEmpty(href))
      {
         scriptBuffer.append("null;");
      }
      else
      {
         scriptBuffer.append("\"").append(ViewUtils.escapeForJavaScript(href)).append("\";");
      }

      // Assign multiple file activations preference, if set
      if(fileAction.containsAttributeNamed(MULTIPLE_FILE_ACTIVATIONS_ALLOWED))
      {
         // The attribute value must be a Boolean or the cast throws. Only TRUE writes the
         // property; FALSE or null leaves it unset on the element.
         Boolean multipleFileActivationsAllowed =
            (Boolean) fileAction.getValue(MULTIPLE_FILE_ACTIVATIONS_ALLOWED);
         
         if(Boolean.TRUE.equals(multipleFileActivationsAllowed))
         {
            scriptBuffer
               .append("\t")
               .append("\n")
               .append(fileElementLocalIDJS)
               .append(".multipleFileActivationsAllowed = true;");
         }
      }

      // Written after the span, so document.getElementById in this inline script finds the element
      // when it runs.
      writeScriptBlock(scriptBuffer.toString(), out); 
   }

   
   private String _toActivationHREF
   (
      String                       selectionElementId,
      String                       url,
      RemoteFileMetadataInterface  rfmi, 
      FileInformationTable         fit
   )
   {
      // Returns null when the file is not activatable. Otherwise it returns the action URL, unless
      // the table's override predicate accepts the file. In that case it returns a javascript:
      // call that passes the element handle, e.g.
      // javascript:openIt(document.getElementById('ft_fileSelectionElement_2'));
      String href = null;

      if(fit.isActivatable(rfmi))
      {
         href = url;
         
         FileActivationOverridePredicate fileActivationOverridePredicate =
            fit.getFileActivationOverridePredicate();
         
         if
         (
            (fileActivationOverridePredicate != null) &&
            (fileActivationOverridePredicate.accept(rfmi))
         )
         {
            // The function name must not be null, since its length is taken for the buffer size.
            String javascriptFunctionName =
               fileActivationOverridePredicate.getJavascriptFunctionName();
            
            String selectionElementJSHandle =
               toSelectionElementJSHandle(selectionElementId);
            
            StringBuilder buffer = new StringBuilder
            (
               ("javascript:".length()) +
               javascriptFunctionName.length() +
               ("();".length()) +
               selectionElementJSHandle.length()
            );

            buffer
               .append("javascript:")
               .append(fileActivationOverridePredicate.getJavascriptFunctionName())
               .append("(")
               .append(selectionElementJSHandle)
               .append(");");
            
            href = buffer.toString();
         }
      }
      
      return (href);
   }
   
   
   /**
    * Gets the <code>HttpAction</code> object that is displayed within the specified file row.
    *
    * @param rfmi The {@link RemoteFileMetadataInterface} object
    * @param list The {@link ActionList} object to use, if the file is a folder
    * @param fit The AbstractBaseTableView object whose file information is being displayed
    *
    * @return the <code>HttpAction</code> object
    */
   protected HttpAction getFileAction
   (
      RemoteFileMetadataInterface  rfmi,
      ActionList                   list,
      FileInformationTable         fit
   )
   {
      HttpAction fileAction = null;
      SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(fit.getRequest());

      // A folder gets an action only when alist holds exactly one action; that action receives the
      // folder icon and is returned. A null list or any other size leaves the result null. A
      // non-folder always gets a new action.
      if (isFolder(rfmi))
      {
         // Use the 'folder' icon

         if (list != null)
         {
            // Use the action for changing to a folder if the list only has that one action

            if (list.size() == 1)
            {
               List actions = list.getActions();

               if (!actions.isEmpty())
               {
                  HttpAction folderAction = ((HttpAction) actions.get(0));

                  // Set the icon image

                  setFileIcon(sessionScopeManager, folderAction, rfmi);

                  // Use the folder action

                  fileAction = folderAction;
               }
            }
         }
      }
      else
      {
         /**
          * Determine which file image to display. Note that 'fileAction' will not be
          * null at this point.
          */

         fileAction = _newFileAction(rfmi, fit);
      }

      return (fileAction);
   }


   /**
    * Sets the file based image that is to be displayed for the file represented by the specified
    * remote file metadata object.
    *
    * @param sessionScopeManager the {@link SessionScopeManager} object
    * @param action The {@link HttpAction} object whose icon is to be set
    * @param rfmi the {@link RemoteFileMetadataInterface} object
    *
    * @see #getFileTypeBasedImage(SessionScopeManager, RemoteFileMetadataInterface)
    */
   protected void setFileIcon(
      SessionScopeManager sessionScopeManager,
      HttpAction        action,
      RemoteFileMetadataInterface   rfmi
   )
   {
      // The themed image name is used as is, unless the provider has a non-blank image location.
      // In that case the location is joined in front of it.
      String fileSpecifiedImage = getFileTypeBasedImage(sessionScopeManager, rfmi);
      String fileIconToUse = fileSpecifiedImage;

      // Get the image location from the action provider

      HttpActionProvider actionProvider = (HttpActionProvider) action.getActionProvider();

      // getActionProvider must return an HttpActionProvider or null, or the cast above throws.
      if (actionProvider != null)
      {
         String imageLocation = actionProvider.getImageLocation();

         if (!CommonUtils.isEmptyOrWhiteSpace(imageLocation))
         {
            fileIconToUse = CommonUtils.joinWOneForwardSlash(imageLocation, fileSpecifiedImage);
         }
      }

      // Set the icon name

      action.putValue("SmallIconName", fileIconToUse);
   }


   // Private methods


   private HttpAction _newFileAction(RemoteFileMetadataInterface rfmi, FileInformationTable fit)
   {
      // A new action is built for each row. It starts with a URL that does nothing, and its icon
      // is set last from the file type.
      HttpAction fileAction = new HttpAction();

      fileAction.putValue("URL", "javascript:void(0);");
      fileAction.setCustom(false);
      fileAction.setExternal(true);
      fileAction.putValue("IMAGE_STYLE_CLASS", "chooseReport_reportIcon");
      ActionUtil.makeAttributeDynamic(fileAction, "IMAGE_STYLE_CLASS", false);
      ActionUtil.makeAttributeVisible(fileAction, "IMAGE_STYLE_CLASS", false);
      fileAction.putValue("AlternateText", null);
      fileAction.putValue(
         "ShortDescription", getMessage("file.chooser.fileSelection.general.tooltip.txt", null));

      // The icon will be placed on the right side of the text. Place the text on the left.

      fileAction.putValue("TextAlignment", "SwingConstants.RIGHT");

      ActionSupportFilter
         asf = new ActionSupportFilter();

      asf.setViewer(fit);
      asf.setActionSupportType(fit.getActionSupportType());

      fit.getActionProvider().processAction(fileAction, asf, fileAction.getAttributeDescriptors(), false);

      // Get the image file name

      setFileIcon(SessionScopeManager.getSessionScopeManager(fit.getRequest()), fileAction, rfmi);

      return (fileAction);
   }


   private void _resolveSelectionHandlers
   (
      RemoteFileMetadataInterface   rfmi,
      HttpAction         action,
      FileInformationTable fit
   )
   {
      // Only selectable files get the onclick selection handler.
      if(!fit.isSelectable(rfmi))
      {
         // Nothing to handle as the file is not selectable
         return;
      }

      String fsTableId = fit.getId();
      String fileSelectionElementId = getSelectionElementId();

      // Handle single selection

      StringBuilder scriptBuffer = new StringBuilder
      (
         ("return wrs_fc_onFileSelect('").length() +
         fsTableId.length() +
         ("', '").length() + 
         fileSelectionElementId.length() +
         ("');").length() 
      );
      
      // For table ft on row index 2 this builds: return wrs_fc_onFileSelect('ft',
      // 'ft_fileSelectionElement_2'); The leading return lets a false result cancel the anchor's
      // default action.
      scriptBuffer
         .append("return ")
         .append("wrs_fc_onFileSelect")
         .append("('")
         .append(fsTableId)
         .append("'")
         .append(", ")
         .append("'")
         .append(fileSelectionElementId)
         .append("');");

      // The onclick key of ActionToAnchorTransformation
      String key = "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY";

      // The key must match the one getActionIconHTML reads, or the onclick attribute is not
      // written.
      ActionUtil.assignCustomAttribute(action, key, scriptBuffer.toString());
      ActionUtil.makeAttributeVisible(action, key, false);
   }


   private void _resolveActivationHandlers
   (
      RemoteFileMetadataInterface   rfmi,
      HttpAction         action,
      FileInformationTable fit
   )
   {
      // Only activatable files get the double-click and keypress handlers.
      if(!fit.isActivatable(rfmi))
      {
         // Nothing to handle as the file is not activatable
         return;
      }

      String fileSelectionElementId = getSelectionElementId();
      
      String fileSelectionElementJSHandle =
         toSelectionElementJSHandle(fileSelectionElementId);

      // Handle activation via double-click or the ENTER key

      // For the double-click case, we put a directive on the onDoubleClick attribute of the
      // action anchor:

      // Use the function provided by each file to obtain the activation URL

      StringBuilder scriptBuffer = new StringBuilder
      (
         fileSelectionElementJSHandle.length() + 
         (".wrsFileActivate();").length()
      );
      
      // wrsFileActivate is assigned to the element by the script written after super.write in
      // write, so this handler depends on that script.
      scriptBuffer
         .append(fileSelectionElementJSHandle)
         .append(".wrsFileActivate();");

      // The key must match the one getActionIconHTML reads for ondblclick.
      ActionUtil.assignCustomAttribute(
         action, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY",
         scriptBuffer.toString());
      ActionUtil.makeAttributeVisible(
         action, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY",
         false);

      scriptBuffer = new StringBuilder
      (
         ("return wrs_fc_enterKeyToFileActivationHandler(event, ").length() +
         fileSelectionElementJSHandle.length() + 
         (");").length() 
      );

      // The browser event is passed through so the handler can inspect which key was pressed.
      scriptBuffer
         .append("return wrs_fc_enterKeyToFileActivationHandler(event, ")
         .append(fileSelectionElementJSHandle)
         .append(");");

      // The key must match the one getActionIconHTML reads for onkeypress.
      ActionUtil.assignCustomAttribute(
         action, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY",
         scriptBuffer.toString());
      ActionUtil.makeAttributeVisible(
         action, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY",
         false);
   }


   /**
    * Overriden to set the currently selected activation url and to add script
    * to handle double click handling if the file is activatable and script
    * to maintain the selection state of the file.
    */
   @Override
   public void write(
      final PrintWriter         out,
      final AbstractBaseTableView           tableView,
      final Object              colToRender,
            final String              propertyName,
      final ActionList          alist
      ) throws IOException
   {
      // Per-row state is stored in fields here and read during super.write and afterwards. One
      // renderer instance must therefore not render two rows at the same time.
      RemoteFileMetadataInterface rfmi = getFileMetadata(tableView, colToRender);

      // Set the file URL
      
      String fileUrl = getUrl(rfmi);
      
      setFileUrl(fileUrl);

      // Code to create selection handle 

      FileInformationTable fit = (FileInformationTable) tableView;
      // Holds whether this file is selectable, which also gates the selection model script.
      boolean multipleSelection = fit.isSelectable(rfmi);
      String fsTableId = fit.getId();
      // getCurrentRow is 1-based; the 0-based index is used for the element id and for
      // isSelectedIndex. For example, table id ft on current row 3 gives
      // ft_fileSelectionElement_2.
      int currentRowIndex = fit.getCurrentRow() - 1;
      
      StringBuilder selectionElementId =
         new StringBuilder
         (
            fsTableId.length() +
            ("_fileSelectionElement_").length() + 
            String.valueOf(currentRowIndex).length()
         );
      
      selectionElementId
         .append(fsTableId)
         .append("_fileSelectionElement_")
         .append(currentRowIndex);
         
      
      setSelectionElementId(selectionElementId.toString());
      
      // Check if the file is currently selected and keep track of the info
      
      boolean currentlySelected =
         (multipleSelection && fit.isSelectedIndex(currentRowIndex));

      // A file that is not selectable is never recorded as selected.
      setFileSelected(currentlySelected);

      // We can now call into the base class to get the ball rolling....

      super.write(out, tableView, colToRender, propertyName, alist);

      // We now supply the override functions for the file object to resolve its relative URL

      String onDoubleClickCode =
         _getPostCellContentsScript
         (
            fsTableId,
            rfmi,
            multipleSelection,
            currentlySelected
        );

      // Written after super.write, so the span exists when getElementById in this script runs.
      writeScriptBlock(onDoubleClickCode, out);
   }

   
   private void writeScriptBlock(String script, PrintWriter out)
   {
      // The script is wrapped in the start and end script markup from JavaScriptIncludeHandler,
      // with a newline around each part.
      String startJS = JavaScriptIncludeHandler.getStartScript();
      String endJS = JavaScriptIncludeHandler.getEndScript(null);
      StringBuilder scriptDirective =
         new StringBuilder
         (
            startJS.length() +
            script.length() + 
            endJS.length() +
            8
         );
      
      scriptDirective
         .append("\n")
         .append(startJS)
         .append("\n")
         .append(script)
         .append("\n")
         .append(endJS)
         .append("\n");
      
      out.print(scriptDirective.toString());
   }



   private String _getPostCellContentsScript
   (
      String fileTableId,
      RemoteFileMetadataInterface  rfmi,
      boolean isSelectable,
      boolean isSelected
   )
   {
      String selectionElementId = getSelectionElementId();
      // The URL and label are escaped because they go inside double-quoted JavaScript literals.
      // isFolder is written as a bare true or false.
      String fileUrl = ViewUtils.escapeForJavaScript(getFileUrl());
      String isFolder = (isFolder(rfmi) ? "true" : "false"); 
      String fileLabel = ViewUtils.escapeForJavaScript(getFileNameWOExtension(rfmi));

      // Establish the JavaScript DOM handle to the element
      String fileElementLocalIDJS =
         toSelectionElementJSHandle(selectionElementId);
      
      // Null when the file is not selectable, but it is used only inside the isSelectable branch
      // below.
      String fileModelJS =
         (isSelectable ? toSelectionModelJSHandle(fileTableId) : null); 
      
      int scriptBufferCapacity =
         fileElementLocalIDJS.length() * 4 +
         fileUrl.length() +
         fileLabel.length() +
         isFolder.length() +
         111;
      
      if(isSelectable)
      {
         scriptBufferCapacity += 
            fileElementLocalIDJS.length() +
            36;
      }
      
      StringBuilder scriptBuffer =
         new StringBuilder(scriptBufferCapacity);
      
      scriptBuffer
         .append("\t").append("\n")
         .append(fileElementLocalIDJS)
         .append(".wrsFileUrl = ")
         .append("\"").append(fileUrl).append("\"")
         .append(";");
      
      scriptBuffer
         .append("\t").append("\n")
         .append(fileElementLocalIDJS)
         .append(".wrsFileLabel = ")
         .append("\"").append(fileLabel).append("\"")
         .append(";");
      
      scriptBuffer
         .append("\t").append("\n")
         .append(fileElementLocalIDJS)
         .append(".wrsIsFolder = ")
         .append(isFolder)
         .append(";");
      
      scriptBuffer
         .append("\t").append("\n")
         .append(fileElementLocalIDJS)
         .append(".wrsFileActivate = wrs_fc_fileActivate")
         .append(";");
      
      if(isSelectable)
      {
         // If selected, load it up in the selection model

         if (isSelected)
         {
            scriptBuffer.append("\n\t").append(fileModelJS).append("._addSelectedItem(").append(fileElementLocalIDJS).append(", null, true);");
         }
         else
         {
            // Set the unselected style

            scriptBuffer.append("\n\t").append(fileModelJS).append(".setUnSelectedStyle(").append(fileElementLocalIDJS).append(");");
         }
      }

      return (scriptBuffer.toString());
   }


   /**
    * Rebuilds the input action (action associated with the icon displayed in the
    * file table) as an anchor HTML tag.
    *
    * @param action the input action
    *
    * @return the equivalent anchor HTML tag (empty string if the action has no small icon)
    */
   private String getActionIconHTML(HttpAction action)
   {
      // Rebuild the anchor HTML. Go old-school and use a string builder for performance
      StringBuilder actionHTML = new StringBuilder(500);

      // Get the small icon name
      String smallIconName = (String) action.getValue("SmallIconName");

      // Without a small icon nothing is written and an empty string is returned.
      if (smallIconName != null)
      {
         // Use class="nolink" as it does not generate an underline and set "tabindex=-1" also. We use disabled,
         // even though it might not be applicable in some cases (e.g. JavaScript), because it will affect the
         // cursor style make it obvious.
         actionHTML.append("<a class=\"nolink\" tabindex=\"-1\"");
         
         if (!action.isEnabled())
         {
            actionHTML.append(" disabled");
         }

         // The URL
         String URL = (String) action.getValue("URL");

         // Attribute values are appended as stored. The generated onclick, ondblclick and
         // onkeypress scripts use only single quotes, so they fit inside these double-quoted
         // attributes.
         if (URL != null)
         {
            actionHTML.append(" href=\"").append(URL).append("\"");
         }

         // The target
         String target = (String) action.getValue("Target");

         if (target != null)
         {
            actionHTML.append(" target=\"").append(target).append("\"");
         }

         // The short description
         String shortDescription = (String) action.getValue("ShortDescription");

         if (shortDescription != null)
         {
            actionHTML.append(" title=\"").append(shortDescription).append("\"");
         }

         // The onclick key
         String onclick = (String) action.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONCLICK_KEY");

         // These three keys must match the ones assigned by the selection and activation handler
         // methods.
         if (onclick != null)
         {
            actionHTML.append(" onclick=\"").append(onclick).append("\"");
         }

         // The ondblclick key
         String ondblclick = (String) action.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONDOUBLECLICK_KEY");

         if (ondblclick != null)
         {
            actionHTML.append(" ondblclick=\"").append(ondblclick).append("\"");
         }

         // The onkeypress key
         String onkeypress = (String) action.getValue("com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_ONKEYPRESS_KEY");

         if (onkeypress != null)
         {
            actionHTML.append(" onkeypress=\"").append(onkeypress).append("\"");
         }

         // The image source

         actionHTML.append(">");
         actionHTML.append("<img src=\"").append(smallIconName).append("\"");

         // The image style
         String style = (String) action.getValue("IMAGE_STYLE");

         if (style != null)
         {
            ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE", false);
            actionHTML.append(" style=\"").append(style).append("\"");
         }

         // The image style class
         String styleClass = (String) action.getValue("IMAGE_STYLE_CLASS");

         if (styleClass != null)
         {
            ActionUtil.makeAttributeVisible(action, "IMAGE_STYLE_CLASS", false);
            actionHTML.append(" class=\"").append(styleClass).append("\"");
         }

         actionHTML.append(" /></a>");
      }

      // Return the equivalent anchor
      return (actionHTML.toString());
   }



   /**
    * Gets the JavaScript handle to a file selection element.
    *
    * @param fileSelectionElementId the id of the file selection element
    *
    * @return the JavaScript handle to a file selection element
    */
   private static String toSelectionElementJSHandle
   (
      String fileSelectionElementId
   )
   {
      // For example, ft_fileSelectionElement_2 becomes
      // document.getElementById('ft_fileSelectionElement_2'). The id is inserted as is, so it must
      // not contain a single quote or backslash.
      StringBuilder jsHandle =
         new StringBuilder
         (
            ("document.getElementById('").length() +
            fileSelectionElementId.length() +
            ("')").length()
         );
      
      jsHandle
         .append("document.getElementById('")
         .append(fileSelectionElementId)
         .append("')");
      
      return (jsHandle.toString());
   }
   

   /**
    * Gets the JavaScript handle to a File Selection Model object.
    *
    * @param tableId the id of the file selection table
    *
    * @return the JavaScript handle to a File Selection Model
    */
   private static String toSelectionModelJSHandle
   (
      String tableId
   )
   {
      // For example, table id ft gives WRSListSelectionModel.getInstance('ft'). As with the
      // element handle, the id is inserted unescaped inside single quotes.
      StringBuilder jsHandle =
         new StringBuilder
         (
            ("WRSListSelectionModel.getInstance('").length() +
            tableId.length() +
            ("')").length()
         );
      
      jsHandle
         .append("WRSListSelectionModel.getInstance")
         .append("('")
         .append(tableId)
         .append("')");
      
      return (jsHandle.toString());
   }
}
