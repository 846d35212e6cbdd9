package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;

/**
 * A text box with an add button above a list of the values entered so far, with a remove button.
 * The components are "CTRL_VALUE_INPUT" (a TextEntry), "CTRL_ADD_BUTTON", "CTRL_VALUE_LIST" (a
 * BaseListBox) and "CTRL_REMOVE_BUTTON".
 */
public class TextEntryListBox extends BaseCompositeLayout
{
   public static final String CTRL_VALUE_INPUT = "CTRL_VALUE_INPUT";
   public static final String CTRL_ADD_BUTTON = "CTRL_ADD_BUTTON";
   public static final String CTRL_VALUE_LIST = "CTRL_VALUE_LIST";
   public static final String CTRL_REMOVE_BUTTON = "CTRL_REMOVE_BUTTON";

   // name of the client-side validation applied to the text box
   private String _validationMethod = null;
   // -1: any number of values
   private int _maximumItemsAllowed = -1;

   public TextEntryListBox()
   {
      super();
      setComponent(CTRL_VALUE_INPUT, new TextEntry());
      setComponent(CTRL_ADD_BUTTON, new CitationButton(null, null, null));
      setComponent(CTRL_VALUE_LIST, new BaseListBox());
      setComponent(CTRL_REMOVE_BUTTON, new CitationButton(null, null, null));
   }

   public String getDefaultTemplate()
   {
      return new StringBuilder()
         .append("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >")
         .append("\n<tr><td>%").append(CTRL_VALUE_INPUT).append("</td><td>%").append(CTRL_ADD_BUTTON).append("</td></tr>")
         .append("\n<tr><td>%").append(CTRL_VALUE_LIST).append("</td><td>%").append(CTRL_REMOVE_BUTTON).append("</td></tr>")
         .append("\n</table>")
         .toString();
   }

   public void setValidationMethod(String validationMethod)
   {
      _validationMethod = validationMethod;
   }

   public String getValidationMethod()
   {
      return _validationMethod;
   }

   public void setMaximumItemsAllowed(int maximumItemsAllowed)
   {
      _maximumItemsAllowed = maximumItemsAllowed;
   }

   public int getMaximumItemsAllowed()
   {
      return _maximumItemsAllowed;
   }
}
