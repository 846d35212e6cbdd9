package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.tbeans.util.DefaultActionToAnchorTransformation;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * ColumnCellRenderer is the base class for the cell renderers of the file chooser tables.
 * It writes the begin and end of the cell and leaves the cell contents to subclasses
 * through writeCellContents().
 * 
 * @see AbstractBaseTableView
 * @see TableCellRenderer
 */
public abstract class ColumnCellRenderer extends BaseTableCell implements TableCellRenderer {
   
   /**
    * Do nothing URL.
    */
   protected static final String NOOP_HREF = "javascript:void(0);";
   
   /**
    * The key of the action locale.
    */
   protected static final String ACTION_LOCALE_KEY = "WRS_ACTION_LOCALE";
   
   /**
    * The key used to find the style attribute specific to the image.
    */
   public static final String IMAGE_STYLE = "IMAGE_STYLE";
   
   /**
    * The key used to find the styleClass attribute specific to the image.
    */
   public static final String IMAGE_STYLE_CLASS = "IMAGE_STYLE_CLASS";
   
   /**
    * The ActionToAnchorTransformation used to render an action as an HTML anchor
    * e.g. <a href="...">Name<a/>
    * 
    * @see DefaultActionToAnchorTransformation
    * @see getActionHTML(HttpAction, String);
    */
   private ActionToAnchorTransformation _actionToAnchorTransform = null;
   

   /**
    * TableCellContentsRenderer with which to render cell contents.
    */
   private TableCellContentsRenderer _tableCellContentsRenderer;

   /**
    * Constructor.
    */
   public ColumnCellRenderer() {
     super();
     // The transform is set at construction, so getActionHTML never sees a null transform. The
     // setter below rejects null.
     setActionToAnchorTransform(DefaultActionToAnchorTransformation.getInstance());

     setTableCellContentsRenderer(new CellContentsLabelRenderer());
     this.setStyleClassPrefix(null); // Get rid of any style class prefix 
   }
   
   
   /**
    * Getter: For the non-null ActionToAnchorTransformation transform passed in.
    * 
    * @return ActionToAnchorTransformation
    */
   protected ActionToAnchorTransformation getActionToAnchorTransform() {
     return _actionToAnchorTransform;
   }
   
   /**
    * Setter: Assign the ActionToAnchorTransformation transform passed in.
    * @param argTransform to be used, must not be null
    * 
    * @see DefaultActionToAnchorTransformation
    */
   protected void setActionToAnchorTransform(ActionToAnchorTransformation argTransform) {
      // Rejecting null keeps the rule that getActionToAnchorTransform always returns a usable
      // transform.
      if (argTransform == null) {
         throw new IllegalArgumentException();
      }
      _actionToAnchorTransform = argTransform;
   }
   
   
   /**
    * Assign the TableCellContentsRenderer in which to render cell contents.
    * 
    * @param tableCellContentsRenderer
    *        The TableCellContentsRenderer to use.
    */
   public void setTableCellContentsRenderer(TableCellContentsRenderer tableCellContentsRenderer) {
      // Subclasses use the returned renderer directly while rendering, so a null passed here fails
      // only when a cell is written.
      _tableCellContentsRenderer = tableCellContentsRenderer;
   }

   /**
    * @return TableCellContentsRenderer with which to render cell contents.
    */
   public TableCellContentsRenderer getTableCellContentsRenderer() {
     return _tableCellContentsRenderer;
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
    */
   public void write(PrintWriter out, AbstractBaseTableView table, Object value, 
                     String styleClassPrefix, ActionList actions) throws IOException {
     // Begin, contents and end are always written in this order. Subclasses emit only the inner
     // markup and must not close the cell.
     writeBeginCell(out);

     writeCellContents(out, table, value, styleClassPrefix, actions);

     writeEndCell(out);
     // Printing "\n" through println ends each cell with two line breaks.
     out.println("\n");
   }

  protected String getMessage(String key, Object[] bundleArgs) {
    String msg;
    // With no arguments the message is a plain lookup; otherwise it is formatted with them. The
    // locale comes from this cell's getLocale().
    if (bundleArgs == null) {
      msg = L10N.getL10N(this.getLocale()).getString(key);
    } else {
      msg = L10N.getL10N(this.getLocale()).processFormat(key, bundleArgs);
    }
    return msg;
  }
  
  /**
   * Implementations write only what goes between the cell's begin and end tags.
   */
  protected abstract void writeCellContents(PrintWriter out, AbstractBaseTableView table, Object value, 
                                            String styleClassPrefix, ActionList actions) throws IOException;

  

  /**
   * Build the path of an image from the image location of the supplied HttpActionProvider.
   * If the image location is empty or null the file name is returned as is.     
   * Otherwise a '/' is placed between the location and the file name if the location does
   * not already end with one.
   * 
   * @param imageFileName a String representing the image on the server  
   * @param actionProvider an HttpActionProvider object
   * @return the path of the image on the server 
   */
  protected static String getImagePath(String imageFileName, HttpActionProvider actionProvider) {
    String imageLocation = actionProvider.getImageLocation();
    // A null location counts as length 0 so the capacity sum cannot fail. imageFileName must not
    // be null.
    int lengthOfPath = (imageLocation == null) ? 0 : imageLocation.length();
    // The capacity is only a hint. An added '/' can exceed it by one character, and the builder
    // grows to fit.
    int initialLengthOfPath = lengthOfPath + imageFileName.length();
    StringBuilder buffBuilder = new StringBuilder(initialLengthOfPath);

    // A whitespace-only location is treated as absent. For example, "/img" with "open.gif" gives
    // "/img/open.gif", "/img/" gives the same, and "  " gives "open.gif".
    if (!CommonUtils.isEmptyOrWhiteSpace(imageLocation)) {
      // Ensure we have a separator before the file name
      buffBuilder.append(imageLocation); 
      boolean endsWithSeparator = imageLocation.endsWith("/");
      if (!endsWithSeparator) {
        buffBuilder.append('/');
      }
    }
    
    buffBuilder.append(imageFileName);

    return buffBuilder.toString();
  }
  
  
  /**
   * Use the Action transformation to create an anchor object in HTML from the Action in use by 
   * this column.
   * 
   * @param action the HttpAction to render as a link.
   * @param actionName used to set the value text, String can be null 
   * @return an html anchor.
   */
  protected String getActionHTML(HttpAction action, String actionName) {
    // Add the Action Name to the action so that is available within AnchorTransformation.
    ActionUtil.assignCustomAttribute(action, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_TEXT_KEY", actionName);
    // The name is stored on the action itself so the shared transformation can read it. Each call
    // overwrites the text left by an earlier call on the same action.
    ActionUtil.makeAttributeVisible(action, "com.ralnoro.apps.citation.view.tbeans.util.ActionToAnchorTransformation.ACTION_TEXT_KEY", false);
  
    return getActionToAnchorTransform().toAnchor(action);
  }
}
