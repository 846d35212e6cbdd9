package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Renders a file path.
 *
 * By default, a file path whose length exceeds a certain length is abbreviated.
 * The default threshold for what is considered too long is 30 characters. A
 * client can set a different threshold by using 'setAbbreviationThreshold'
 * method.
 */
public class FilePathRenderer extends FileMetadataRenderer
{
   // Private static members

   /** The default slash string. */
   private final static String STR_SLASH = "/";

   /** An array of characters where abbreviation of a path can begin. */
   private final static char BREAK_CHARS[] =
   {
      /* Space     */     ' ',
      /* Hyphen    */     '-',
      /* Exclaim   */     '!',
      /* Percent   */     '%',
      /* Open Paren*/     '(',
      /* Close Par */     ')'
   };


   // Private members

   /** Default file path abbreviation threshold. */
   private int _abbreviationThreshold = 30;


   // Constructors

   /**
    * Constructor.
    */
   public FilePathRenderer()
   {
      super();
   }


   // Public methods

   /**
    * Gets the file path abbreviation threshold.
    *
    * @return The file path abbreviation threshold
    */
   public int getAbbreviationThreshold()
   {
      return (_abbreviationThreshold);
   }

   /**
    * Sets the file path abbreviation threshold.
    *
    * @param abbreviationThreshold the file path abbreviation threshold
    */
   public void setAbbreviationThreshold(int abbreviationThreshold)
   {
      // No bounds are checked. A threshold of 0 or less cuts every path that has a slash after its
      // first character down to its last component.
      _abbreviationThreshold = abbreviationThreshold;
   }


   // FileMetadataRenderer methods

   @Override
   public void write(
      PrintWriter         out,
      AbstractBaseTableView           tableView,
      Object              colToRender,
      String              propertyName,
      ActionList          alist
      ) throws IOException
   {
      // The tooltip will be the full path to the file
      setCustomAttributes("title=\"" + _encodeAttributeValue((colToRender != null) ? String.valueOf(colToRender) : "") + "\"");

      writeBeginCell(out);
      writeCellContents(out, tableView, colToRender, propertyName, alist);
      writeEndCell(out);
      out.println("\n");
   }


   /**
    * Non-null values must be Strings or the cast throws. A null value renders as an empty cell.
    */
   @Override
   protected void writeCellContents(
      PrintWriter   out,
      AbstractBaseTableView tableView,
      Object        colToRender,
      String        propertyName,
      ActionList    alist
      ) throws IOException
   {
      // If there is a path, abbreviate it if necessary
      String path = (colToRender != null) ?
         _abbreviatePath((String) colToRender) : "";

      // Render the cell contents
      getTableCellContentsRenderer().
         getCellContentsRendererComponent(tableView, path, alist).write(out);
   }


   // Private methods

   /**
    * Encodes the characters of {@code value} that have a meaning in an HTML
    * attribute value.
    *
    * @param value the attribute value
    *
    * @return the encoded attribute value
    */
   private static String _encodeAttributeValue(String value)
   {
      // Replaces the five characters that can end or alter a quoted HTML attribute. For example,
      // a<"b" becomes a&lt;&quot;b&quot;. The extra 16 only presizes the buffer for a few
      // entities.
      StringBuilder encoded = new StringBuilder(value.length() + 16);

      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);

         switch (c)
         {
            case '&':  encoded.append("&amp;");  break;
            case '<':  encoded.append("&lt;");   break;
            case '>':  encoded.append("&gt;");   break;
            case '"':  encoded.append("&quot;"); break;
            case '\'': encoded.append("&#39;");  break;
            default:   encoded.append(c);        break;
         }
      }

      return (encoded.toString());
   }

   /**
    * Abbreviates the file path removing each path component starting from the
    * left until the maximum number of unbroken characters is less than or equal to
    * the abbreviation threshold, or until no further path component can be removed.
    *
    * @param path the path to abbreviate
    *
    * @return the abbreviated path
    *
    * @see #_longestNonBreakingLength(String)
    */
   private String _abbreviatePath(String path)
   {
      // Worked example with threshold 5 and no break characters. "/ab/cdefg/hi" has length 12, so
      // "/ab/" is dropped, giving "cdefg/hi" (8). Then "cdefg/" is dropped, giving "hi" (2). The
      // result is ".../hi".
      String abbreviatedPath = path;

      // If a leading slash exists, skip it (or if no slash exists,skip first char)
      int slashIndex = abbreviatedPath.indexOf(STR_SLASH, 1);
      boolean abbreviated = false;

      // Slashes are searched from index 1, so a leading slash is never a cut point. The last
      // component is never removed, so the result can still exceed the threshold. The ".../"
      // prefix is not counted against it.
      while (
         (slashIndex > 0) &&
         (_longestNonBreakingLength(abbreviatedPath) > _abbreviationThreshold))
      {
         // This folder name causes the overall length to be too long, so chop it off
         abbreviatedPath = abbreviatedPath.substring(slashIndex + 1);

         // See if any more slashes exist. That signifies that a folder still exists
         // from this point in the path.
         slashIndex = abbreviatedPath.indexOf(STR_SLASH, 1);
         abbreviated = true;
      }

      // Place the elipsis at the beginning of the path to indicate that the path
      // is to some degree abbreviated.
      if (abbreviated)
      {
         abbreviatedPath = ".../" + abbreviatedPath;
      }

      return (abbreviatedPath);
   }


   /**
    * Gets the longest length between characters in {@code pathToCheck} excluding break
    * characters.
    *
    * @param pathToCheck the file path used to determine the length of non-break
    *                    characters
    *
    * @return the length of the longest set of characters in {@code pathToCheck},
    *         excluding break characters; {@code pathToCheck}'s length if no break
    *         characters exist
    */
   private int _longestNonBreakingLength(String pathToCheck)
   {
      // nonBrokenCount holds the start index of the current run, so a run ending at break index i
      // has length i - nonBrokenCount. For example, "ab cde-f" gives runs of 2, 3 and 1, so the
      // result is 3. Slash is not a break character, so "/a/b" is one run of 4. An empty string
      // returns 0.
      int longestLength = -1;
      int nonBrokenCount = 0;

      for(int stringIndex = 0; stringIndex < pathToCheck.length(); stringIndex++)
      {
         char characterToCheck = pathToCheck.charAt(stringIndex);

         for(int breakCharIndex = 0; breakCharIndex < BREAK_CHARS.length; breakCharIndex++)
         {
            if (characterToCheck == BREAK_CHARS[breakCharIndex])
            {
              // We found a break char. If this is the longest non-broken length
              // we've seen, save it.
              longestLength =
                 ((stringIndex - nonBrokenCount > longestLength) ? stringIndex - nonBrokenCount : longestLength);

              // Start counting again after the break char
              nonBrokenCount = stringIndex + 1;
              break;
            }
         }
      }

      // If nothing got set, then there were probably no break chars. Therefore
      // we use the complete string length
      if (longestLength < 0)
      {
         // With no break characters, the whole string is a single run.
         longestLength = pathToCheck.length();
      }
      else if (pathToCheck.length() - nonBrokenCount > longestLength)
      {
         // The characters after the last break char form the longest run
         longestLength = pathToCheck.length() - nonBrokenCount;
      }

      return (longestLength);
   }
}
