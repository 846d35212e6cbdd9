package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.net.ClassResourceLocator;
import com.ralnoro.swing.visuals.table.Column;
import com.ralnoro.swing.visuals.table.DataCell;
import com.ralnoro.swing.visuals.table.Row;

import java.awt.Graphics;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Defines a grid data cell. This cell default editor is the same as its default render. It supports
 * displaying any note associated with the data cell.
 */
class NoteDataCell extends DataCell
{
   /**
    * Used both as the icon's x position and as the gap after it in the left inset.
    */
   protected static final int ICON_MARGIN = 4;
   /**
    * Shared by all cells, so the image is loaded at most once.
    */
   protected static ImageIcon noteIcon = null;
   /**
    * Set only on MalformedURLException. A null URL leaves it false, so the lookup runs again on
    * the next call.
    */
   protected static boolean imageLoadFailed = false;
   static Class gridViewClass = null;

	/**
	 * Default constructor creates an empty cell having the specified GridView, row, and column.
	 *
	 * @param tableView The view of this Cell, which specifies the component used for rendering and editing.
	 * @param row This cell's Row
	 * @param column This cell's Column
	 */
	NoteDataCell( GridView tableView, Row row, Column column )
	{
		super( tableView, row, column );
	}

   static Class classForName(String className)
   {
       Class clazz;
       try
       {
           clazz = Class.forName(className);
       }
       catch (ClassNotFoundException e)
       {
           // Turns the checked exception into an error, so callers need no try block.
           throw new NoClassDefFoundError(e.getMessage());
       }
       return clazz;
   }

   /**
    * Returns this cell's <code>Insets</code>, which consists of the normal <code>Insets</code> plus the
    * width of the icon when a note is available.
    *
    * @return This cell's <code>Insets</code>, considering any notes.
    */
   public Insets getInsets()
   {
       Insets insets = super.getInsets();

       GridView gridView = (GridView) tableView;

       if ( !gridView.isNoteIndicatorDisplayed() )
          return insets;

       GridBucketTableAdapter table =
         (GridBucketTableAdapter)gridView.getModel();

       ImageIcon icon = getNoteIcon();
       if ( table.isNoteAvailable(getRow().getIndex(), getColumn().getIndex()) &&
            icon != null )
       {
          // For example, a 16 px icon widens the left inset by 20, so the text clears the icon.
          insets.left += icon.getIconWidth() + ICON_MARGIN;
       }

       return insets;
   }

   protected ImageIcon getNoteIcon()
   {
       if ( (noteIcon == null) && (!imageLoadFailed) )
       {
           try
           {
               ClassResourceLocator noteRL = new ClassResourceLocator();
               // The image path is resolved relative to the GridView class.
               noteRL.setRelativeClass( gridViewClass != null
                 ? gridViewClass
                 : (gridViewClass = classForName("com.ralnoro.apps.tfm.planning.applet.GridView")) );
               noteRL.setResourceName("res/log.gif");
               URL noteURL = noteRL.getResource();
               if (noteURL != null)
                   noteIcon = new ImageIcon( noteURL );
           }
           catch ( MalformedURLException e )
           {
               ErrorHandler.getHandler().handleError( "WARN", noteIcon, e, "Note image not found" );
               imageLoadFailed = true;
           }
       }

       return noteIcon;
   }

   protected void onPaintBackground(Graphics g, int width, int height)
   {
       super.onPaintBackground(g, width, height);

       GridView gridView = (GridView) tableView;
       int activeState = getActiveState();

       // no note icon is painted in active states 2 and 3
       if ( !gridView.isNoteIndicatorDisplayed() ||
            (activeState == 3) ||
            (activeState == 2) )
               return;

       GridBucketTableAdapter table =
         (GridBucketTableAdapter)gridView.getModel();

       ImageIcon icon = getNoteIcon();
       if ( table.isNoteAvailable(getRow().getIndex(), getColumn().getIndex()) &&
            icon != null )
       {
          int iconHeight = icon.getIconHeight();
          // Centres the icon vertically. For example, height 24 and icon height 16 give y=4.
          int iconY = (height - iconHeight) / 2;

          icon.paintIcon(tableView, g, ICON_MARGIN, iconY);
       }
   }
}
