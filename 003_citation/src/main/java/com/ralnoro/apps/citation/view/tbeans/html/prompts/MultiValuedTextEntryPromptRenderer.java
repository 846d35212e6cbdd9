package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.view.tbeans.html.TextEntryListBox;
import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import javax.swing.DefaultComboBoxModel;

/**
 * Responsible for rendering {@link PromptInterface} instances as multi valued text entry
 */
public class MultiValuedTextEntryPromptRenderer extends AbstractPromptRenderer
{
   /**
	 * Constructor
	 * 
	 * @param prompt
	 *            PromptInterface that this renderer services
	 */
   MultiValuedTextEntryPromptRenderer(PromptInterface prompt)
   {
      super(prompt);
      _ensureComponentsSet();
   }

   /**
    * Creates the editor only when the slot does not already hold a TextEntryListBox. The
    * constructor, render and moveDataToView can all call this repeatedly, and each call keeps the
    * same editor and its list contents.
    */
   private void _ensureComponentsSet()
   {
      // ---
      // Create and set the PROMPT_EDITOR component, used to update and render prompt values
      // ---
      Object objEditor = getComponent("PROMPT_EDITOR");
      if (!(objEditor instanceof TextEntryListBox))
      {
    	  TextEntryListBox responseEditor = new TextEntryListBox(); 
    	  responseEditor.setValidationMethod("RemoveInvalidFilterChars");
    	  // The value list starts with an empty DefaultComboBoxModel. moveDataToView casts the
    	  // model back to DefaultComboBoxModel, so any replacement model must be of that type.
    	  BaseListBox valueListBox = (BaseListBox) responseEditor.getComponent("CTRL_VALUE_LIST");
          valueListBox.setModel(new DefaultComboBoxModel());
          setComponent("PROMPT_EDITOR", responseEditor);
       }   
   }

   // -----------------------------------------------------------------
   // Begin PromptRendererInterface implementation
   // -----------------------------------------------------------------

	/**
	 * Renders the prompt this reference has
	 * @param request HttpServletRequest to fetch output stream from
	 * @param response HttpServletResponse to fetch output stream from
	 * @throws  IOException if an output error occurs
	 */
   public void render(HttpServletRequest request, HttpServletResponse response, Writer out) throws IOException
   {
      setRequest(request);
      setResponse(response);
      _ensureComponentsSet();

      write(out);
     
      // The inline script below constructs a cwMultiValuedTextEntryPrompt, so the includes are
      // written first and the editor markup is already in the output.
      JavaScriptIncludeHandler.writeIncludes(out, AbstractPromptRenderer.class, getRequest());
      TextEntryListBox responseEditor = (TextEntryListBox)getComponent("PROMPT_EDITOR");
      StringBuffer jsBuffer = new StringBuffer("\n");
      jsBuffer.append("<script type=\"text/javascript\">\n");
      jsBuffer.append("\n	new cwMultiValuedTextEntryPrompt('").append(filterHtmlAttribute(getName())).append("', '").append(getFormName()).append("', ").append(filterHtmlAttribute(responseEditor.getName())).append(");");
      jsBuffer.append("\n</script>");
      out.write(jsBuffer.toString());

      // Request and response are held only for the length of one render call.
      setRequest(null);
      setResponse(null);
   }

	/** 
	 * Hook method invoked when prompt information needs to be copied to its view component
	 * -----
	 * <code>
	 * getPrompt().getXXX() --> getViewComponent().setXXX());
	 * </code>
	 */
	public void moveDataToView()
	{
	  PromptInterface prompt = getPrompt();	
  
      // ensure that components are ready to be used...
      _ensureComponentsSet();
      
      TextEntryListBox responseEditor = (TextEntryListBox)getComponent("PROMPT_EDITOR");

      // limit entry length to something reasonable
      BaseTextEntry valueInput = (BaseTextEntry) responseEditor.getComponent("CTRL_VALUE_INPUT");
      valueInput.setMaximumLength(256); 
     
      // set the number of allowable values based on the prompt
      int maxValueCount = prompt.getMaximumResponses();
      responseEditor.setMaximumItemsAllowed(maxValueCount == -1 ? -1 : maxValueCount);
      
      // populate the value list with whatever values the current prompt has
      BaseListBox valueListBox = (BaseListBox) responseEditor.getComponent("CTRL_VALUE_LIST");
      valueListBox.setMultipleSelections(true);
      DefaultComboBoxModel valueModel = (DefaultComboBoxModel) valueListBox.getModel();
      // The model is emptied before refilling, so calling this more than once does not duplicate
      // entries.
      valueModel.removeAllElements();
      
      String[] values = prompt.getUserResponses();
      for(int i = 0, valueCount = values.length; i < valueCount; i++)
      {
    	  String allowedValue = values[i];
          // Each response is HTML-attribute filtered before it enters the list, so the list holds
          // filtered text, not raw responses.
          valueModel.addElement(filterHtmlAttribute(allowedValue));          
      }
      
	}   
}
