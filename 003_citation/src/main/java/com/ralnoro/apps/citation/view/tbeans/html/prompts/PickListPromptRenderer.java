package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * PickListPromptRenderer provides a renderer for CW prompts
 * of type "Pick List".
 */
public class PickListPromptRenderer extends AbstractPromptRenderer
{

	/**
	 * Constructor accepts owning prompt
	 */
	public PickListPromptRenderer(PromptInterface prompt)
	{
		super(prompt);
		_ensureComponentsSet();
	}
	
	/**
	 * Creates the ChoiceBox only when the slot holds something else. A repeated call keeps the
	 * existing box and its model.
	 */
	private void _ensureComponentsSet()
	{
		//---
		// Create and set consituent components
		//---
		Object responseEditor = getComponent("PROMPT_EDITOR");
		if(!(responseEditor instanceof ChoiceBox))
		{
			ChoiceBox cb = new ChoiceBox();
			cb.setModel(new DefaultComboBoxModel());
			setComponent("PROMPT_EDITOR",cb);
		}
	}

	// -----------------------------------------------------------------
	// Begin PromptRendererInterface implementation
	// -----------------------------------------------------------------

   /**
    * Renders the prompt this reference has
    *    
    * @param request HttpServletRequest to fetch output stream from
    * @param response HttpServletResponse to fetch output stream from
    * @throws IOException if an output error occurs
    */
   public void render(HttpServletRequest request, HttpServletResponse response, Writer out) throws IOException
   {
      setRequest(request);
      setResponse(response);
            
      write(out);
      
      setRequest(null);
      setResponse(null);
   }


	/**
	 * Casts each model element to ItemInterface. moveDataToView only ever adds Item instances,
	 * which keeps that cast valid.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("\n\t").append(getClass().getName()).append(":\n\t---------------------------");
		ChoiceBox cb = (ChoiceBox)getComponent("PROMPT_EDITOR");
		if(cb != null)
		{
			buffer.append("\n\t\tselectedIndex = ").append(cb.getSelectedIndex());
			ComboBoxModel model = cb.getModel();
			int size =  model.getSize();
			for (int i=0; i < size; i++)
			{
				ItemInterface item = (ItemInterface)model.getElementAt(i);
				buffer.append("\n\t\tmodel value [").append(i).append("] = ").append(item.getValue());
			}
		}
		return buffer.toString();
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
      
      // set the values of the combobox
      ChoiceBox cb = (ChoiceBox) getComponent("PROMPT_EDITOR");
      cb.setName(filterHtmlAttribute(getName()));
      
      DefaultComboBoxModel model = (DefaultComboBoxModel) cb.getModel();
      // The model is cleared before refilling, so repeated calls do not duplicate candidates.
      model.removeAllElements();

      PromptValue[] possibleValueItems = prompt.getResponseValueCandidateItems();
      int possibleValueCount = possibleValueItems.length;

      // get the current response value(s)
      String[] attributeValues = getPrompt().getUserResponses();
      // just get the first value if any exist
      String selectedValue = !CommonUtils.isEmpty(attributeValues) ? 
              filterHtmlAttribute(attributeValues[0]) : null;                
      // Only the first user response matters here. It is filtered the same way as the candidate
      // values below, so the equality check compares like with like.
      boolean selectedValueInModel = false;
      
      for (int i=0; i<possibleValueCount; i++)
      {
         PromptValue possibleValue = possibleValueItems[i];
         String value = filterHtmlAttribute(possibleValue.getValue().toString());
         String valueLabel = possibleValue.getLabel();
         // This flag only moves from false to true. Once a candidate matches, later non-matching
         // candidates leave it set.
         selectedValueInModel = CommonUtils.equalsConsiderNull(value, selectedValue) ? true : selectedValueInModel;
         
         ItemInterface valueItem = new Item(valueLabel, value);
         model.addElement(valueItem);
      }
      
      // A response that matches no candidate is appended as its own item, with label and value
      // both set to the filtered response, so it still shows and is selected. For example,
      // candidates A and B with response C give the items A, B, C.
      if(selectedValue != null && !selectedValueInModel)
      {         
         ItemInterface valueItem = new Item(selectedValue, selectedValue);
         model.addElement(valueItem);          
         selectedValueInModel = true;
      }
                       
      // Any failure while selecting is swallowed, so the model stays filled and rendering goes on
      // without a selection.
      try
      {
         if(selectedValueInModel)
         {
            cb.setSelectedItem(selectedValue);
         }
         else
         {
            // With no matching response, the first candidate is selected, or -1 when the model is
            // empty.
            cb.setSelectedIndex(model.getSize() > 0 ? 0 : -1);
         }
         
      }
      catch(Exception exc){/* ignore */}   	  	  
	}


   /**
    * Returns the dynamic picklist template when the prompt's values are generated
    * dynamically, otherwise the template for the prompt editor alone.
    */
   public String getDefaultTemplate()
   {
      // Dynamic prompts get the table template, which places the load-values button next to the
      // editor.
      if(getPrompt().isValueGenerationDynamic())
      {
         return DYNAMIC_PICKLIST_TEMPLATE;
      }
      // Evaluates to "%PROMPT_EDITOR", which names the editor component alone.
      return new StringBuffer("%").append("PROMPT_EDITOR").toString();
   }
   
   /**
    * Template used for dynamic prompt picklists
    */
   static final String DYNAMIC_PICKLIST_TEMPLATE = new StringBuffer()
   .append("\n<table id=\"dynamicPicklistTemplate\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >")
   .append("\n    <tr>")
   .append("\n        <td nowrap=\"nowrap\">")
   .append("\n        %PROMPT_EDITOR")
   .append("\n        </td>")
   .append("\n        <td class=\"buttonSpacer\">&nbsp;</td>")
   .append("\n        <td nowrap=\"nowrap\">")
   .append("\n        %PROMPT_LOAD_VALUE_BUTTON")   
   .append("\n        </td>")
   .append("\n    </tr>")
   .append("\n</table>")
   .toString();

}
