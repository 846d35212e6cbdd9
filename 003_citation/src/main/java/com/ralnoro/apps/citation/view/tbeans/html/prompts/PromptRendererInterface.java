package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Prompt renderers are responsible for rendering prompts in whatever type of GUI component is correct for their
 * prompt type.  They are really factory objects that create prompt editor components and set their state
 * in order to customize the behavior and output of prompt editors.
 * 
 * Note: prompt renderers are meant to be ASSOCIATED with prompts, and not one and the same.  While they may interact
 *       with a set of prompts or use their APIs to retrieve some set of the characteristics from the 
 *       prompt, prompts and prompt renderers are separate concerns: prompts are responsible for 
 *       managing their state, prompt renderers are responsible for rendering this state.
 */
public interface PromptRendererInterface
{
	/**
	 * Returns the prompt associated with this renderer
	 */
	PromptInterface getPrompt();
	
	/**
	 * Sets the values to be represented by this Renderer's response editor component.
	 */
	void setUserResponses(String[] responseValues);
	
	/**
	 * Reads the text typed by the user into the response editor and returns it.
	 */
	String getUserText();
	
	/**
	 * Return the label (visual caption text) to be used for this renderer's response editor
	 */
	String getResponseEditorLabel();
	
	/**
	 * Return the response editor component for this renderer
	 */
	BaseTransformation getResponseEditorComponent();
	
	/**
	 * If this renderer is set up to include a "load values" button, return the button instance
	 */
	CitationButton getLoadDynamicValuesButton();

	/**
	 * Sets the "load values" button for this Renderer to the passed Button component.  If the parameter is
	 * null, this renderer will not use a button
	 */
	void setLoadDynamicValuesButton(CitationButton button);

	/**
	 * Return a new "Load values" button, customized for this renderer type
	 */
	CitationButton makeNewLoadValuesButton(String id, String name, String title);

	/**
	 * Hook method called by form bean just before rendering to update state information related to locale.
	 */
	void updateLocaleSensitiveInfo(Locale loc);

	/**
	 * Set the baseName that is prefixed to the names of any named subcomponents of this renderer
	 */
	void prefixSubFormElementNames(String basePrefix);
	
	/**
	 * Set the baseName that is prefixed to the ids of any subcomponents of this renderer
	 */
	void prefixSubElementIds(String basePrefix);

    /**
     * Renders the prompt this reference has
     * @param request HttpServletRequest to fetch output stream from
     * @param response HttpServletResponse to fetch output stream from
     * @param out the Writer into which output should be written.
     * @throws IOException if an output error occurs
     */
    void render(HttpServletRequest request, HttpServletResponse response, Writer out) throws IOException;
	
    /**
     * Set the name attribute of this prompt (determines value of the html name attribute in
     * the rendered output)
     */
    void setName(String name);
    
	/**
	 * Return the name attribute of this prompt, used to generate html name attribute values
	 */
    String getName();
 
	
	/**
	 * Sets the formName attribute of this prompt, used to generate html name attribute values
	 */
	void setFormName(String formName);
	
	/**
	 * Returns the formName attribute of this prompt, used to generate html name attribute values
	 */
	String getFormName();
	
	
	/** 
	 * Hook method invoked when prompt information needs to be copied to the value editor component created by these renderers
	 * -----
	 * <code>
	 * getUserResponses() --> getResponseEditorComponent().setXXX());
	 * </code>
	 */
	void moveDataToView();
	
}
