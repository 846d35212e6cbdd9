package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.ColorPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;

/**
 * Renders a ColorPicker offering one swatch per predefined color plus "transparent". Most
 * attributes are cleared after each rendering so a pooled instance starts clean.
 */
public class ColorPickerTag extends TagSupport
{
   /**
    * <p>Serial Version UID - required by the serialization</p>
    */
   static final long serialVersionUID = 420L;
	public static final String DEFAULT = "default";
	
	/**
	 * Should this color picker be disabled?
	 */
	private boolean _disableColorPicker = false;
	
	/**
	 * Indicates whether we should support the "Default" button. 
	 */
	private boolean _supportDefault = false;
	
	/**
	 * The sample text div that we should call setFontColorFromColorPicker for.
	 */
	private String _sampleTextDivId = null;
	
	/**
	 * What property on the form will be used to store the color?
	 */
	private String _fontColorProperty = null;
	
	/**
	 * How wide the color picker display should be.
	 */
	private String _colorPickerDisplayWidth = null;
	
	/**
	 * Bean name to lookup
	 */
	private String _beanName = null;

	/**
	 * Bean scope for the bean
	 */
	private String _beanScope = null;
	
	/**
	 * A default color to populate the color picker
	 */
	private String _defaultColor = null;
	
	/**
	 * Image to show when launch picker (edit selections)
	 */
	private String _launchImage = null;
	
	/**
	 * Image to show when launch picker (edit selections) is disabled
	 */
	private String _disableLaunchImage = null;
	
	/**
	 * Force background color picker
	 */
	private boolean _backgroundFillColor = false;
	
	/**
	 * Automatic color property name
	 */
	private String _automaticColorProperty = null;
	
	/**
	 * The name of a JavaScript function that gets executed
	 * after the color is set.
	 */
	private String _onChange = null;
	
	/**
	 * Should this color picker be disabled?
	 * @param disableColorPicker true if we should disable.
	 */
	public void setDisableColorPicker(boolean disableColorPicker)
	{
	    this._disableColorPicker = disableColorPicker;
	}
	
	public boolean getDisableColorPicker()
	{
	    return this._disableColorPicker;
	}
	
	/**
	 * Indicate whether the "Default" button should be available.
	 * @param supportDefault
	 */
	public void setSupportDefault(boolean supportDefault)
	{
	    this._supportDefault = supportDefault;
	}
	
	public boolean getSupportDefault()
	{
	    return this._supportDefault;
	}
	
	/**
	 * Set the div id of the sample text.
	 * @param sampleTextDivId The div id of the sample text.
	 */
	public void setSampleTextDivId(String sampleTextDivId)
	{
	    this._sampleTextDivId = sampleTextDivId;
	}
	
	public String getSampleTextDivId()
	{
	    return this._sampleTextDivId;
	}
	
	/**
	 * Set the property name of the property on the form that
	 * will store the color.
	 * @param fontColorProperty The property name.
	 */
	public void setFontColorProperty(String fontColorProperty)
	{
	    this._fontColorProperty = fontColorProperty;
	}
	
	public String getFontColorProperty()
	{
	    return this._fontColorProperty;
	}	
	
	/**
	 * Set how wide the color picker display should be.  The value
	 * should include the unit, such as "10px".
	 * @param colorPickerDisplayWidth Example "10px"
	 */
	public void setColorPickerDisplayWidth(String colorPickerDisplayWidth)
	{
	    this._colorPickerDisplayWidth = colorPickerDisplayWidth;
	}
	
	public String getColorPickerDisplayWidth()
	{
	    return this._colorPickerDisplayWidth;
	}
	
	/**
	 * Set the bean name.  This is optional.
	 * @param beanName The bean name.
	 */
	public void setBeanName(String beanName)
	{
	    this._beanName = beanName;
	}
	
	public String getBeanName()
	{
	    return this._beanName;
	}
	
	/**
	 * Set the bean scope.  This is optional.
	 * @param beanScope The bean scope.
	 */
	public void setBeanScope(String beanScope)
	{
	    this._beanScope = beanScope;
	}
	
	public String getBeanScope()
	{
	    return this._beanScope;
	}
	
	/**
	 * Set the default color.  This is optional.
	 * @param defaultColor The default color. (i.e. #666666 or red)
	 */
	public void setDefaultColor(String defaultColor)
	{
	    this._defaultColor = defaultColor;
	}
	
	public String getDefaultColor()
	{
	    return this._defaultColor;
	}
	
	/**
	 * Set the launch image.  Optional - if not defined a default will be used. The value of
	 * launchImage should include the path to the image, such as "images/cpickericon.gif"
	 * @param launchImage The image to use for launching the Color Picker.
	 */
	public void setLaunchImage(String launchImage)
	{
		this._launchImage = launchImage;
	}
	
	public String getLaunchImage()
	{
		return this._launchImage;
	}
	
	/**
	 * Set the launch image shown when the picker is disabled.  Optional - if not defined a
	 * default will be used. The value should include the path to the image.
	 * @param disableLaunchImage The image to use when launching the Color Picker is disabled.
	 */
	public void setDisableLaunchImage(String disableLaunchImage)
	{
		this._disableLaunchImage = disableLaunchImage;
	}
	
	public String getDisableLaunchImage()
	{
		return this._disableLaunchImage;
	}
	
	/**
	 * Set whether background color picker is forced.
	 * @param backgroundFillColor background color picker is forced
	 */
	public void setBackgroundFillColor(boolean backgroundFillColor)
	{
		this._backgroundFillColor = backgroundFillColor;
	}
	
	public boolean getBackgroundFillColor()
	{
		return this._backgroundFillColor;
	}
	
	/**
	 * Set the name of the bean property holding the automatic color.  This is optional.
	 * @param automaticColorProperty The property name.
	 */
	public void setAutomaticColorProperty(String automaticColorProperty)
	{
	    this._automaticColorProperty = automaticColorProperty;
	}
	
	public String getAutomaticColorProperty()
	{
	    return this._automaticColorProperty;
	}
	
	/**
	 * Set the onChange attribute.
	 *
	 * @param onChange The name of the function to be executed on change.
	 */
	public void setOnChange(String onChange)
	{
	   this._onChange = onChange;
	}
	
	/**
	 * Get the onChange attribute.
	 *
	 * @return The name of the function to be executed on change.
	 */
	public String getOnChange()
	{
	   return this._onChange;
	}
	
	/**
	 * Process the start tag.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag()
		throws JspException
	{
		return SKIP_BODY;
	}

	/**
	 * Process the end tag.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag()
		throws JspException
	{
		JspWriter out = this.pageContext.getOut();
        try
        {
        	// One swatch per predefined color, in the map's key order. Each Color becomes an RGB
        	// string through ViewUtils.
        	java.util.Map predefinedROMColors = ViewUtils.getPredefinedROMColors(SessionScopeManager.getSessionScopeManager(this.pageContext.getRequest()));
			List modelList = new ArrayList();
			com.ralnoro.servlet.tbeans.models.Item colorStringItem = null;
			Color color = null;
			for(java.util.Iterator iter = predefinedROMColors.keySet().iterator(); iter.hasNext();){
				color = (Color)predefinedROMColors.get((String)iter.next());				
				colorStringItem =
					new com.ralnoro.servlet.tbeans.models.Item();
				colorStringItem.setValue(ViewUtils.getRGBString(color));
				modelList.add(colorStringItem);
			}
			// "transparent" is always appended last, after the predefined colors.
			colorStringItem =
				new com.ralnoro.servlet.tbeans.models.Item();	
			colorStringItem.setValue("transparent");
			modelList.add(colorStringItem);
			
			// fontColorProperty names the picker id, the script object and the bean property that
			// is read. For example, "fontColor" gives the id "fontColor" and the object
			// "fontColor_Obj".
			String colorPickerId = getFontColorProperty();

			// variable name for JS object
			String objectName = getFontColorProperty() + "_Obj";
			ColorPicker colorPickerHtml = new ColorPicker();
			colorPickerHtml.setId(colorPickerId);
			if (modelList != null && modelList.size() > 0)
				colorPickerHtml.setModel(modelList);
			
			HttpServletRequest servletRequest = (HttpServletRequest)this.pageContext.getRequest();
			
			String colorSelection = null;
			// The initial color is chosen in this order: a non-empty defaultColor, then a
			// non-empty String from the bean's font color property, then black. Empty strings
			// count as unset.
			if(this.getDefaultColor() != null && this.getDefaultColor().length() > 0){
				colorSelection = this.getDefaultColor();
			}
			if(colorSelection == null && this.getBeanName() != null && this.getBeanScope() != null 
					&& this.getFontColorProperty() != null){
				Object o = TagUtils.getInstance().lookup(this.pageContext, this.getBeanName(), this.getFontColorProperty(), this.getBeanScope());
				// Values that are not Strings, or are empty, are ignored here.
				if (o != null && o instanceof String && ((String)o).length() > 0){
					colorSelection =  (String)o;
				}
			}
			
			if (colorSelection == null)
				colorPickerHtml.setDefaultColor("#000000");
			else
				colorPickerHtml.setDefaultColor(colorSelection);

			// This assumes the picker's style map has a PALETTE_CONTAINER_DISABLED entry.
			StyleInfo paletteContainerDisabledStyle = ((StyleInfo)colorPickerHtml.getStyleMap().get("PALETTE_CONTAINER_DISABLED"));						
			String containerDisabledStyleClass = paletteContainerDisabledStyle.getStyle();
			if(containerDisabledStyleClass == null){
				containerDisabledStyleClass = "";
			}
			// The width is appended to the existing disabled-container style, while the preview
			// cell style below is replaced outright. For example, "10px" adds "width:10px;".
			containerDisabledStyleClass += "width:" + this.getColorPickerDisplayWidth() + ";";
			(paletteContainerDisabledStyle).setStyle(containerDisabledStyleClass);	
			(((StyleInfo)colorPickerHtml.getStyleMap().get("PALETTE_PREVIEW_CELL"))).setStyle("width:" + this.getColorPickerDisplayWidth() + ";");
			StringBuffer onclick = new StringBuffer();
			// With no sample text div the onclick stays empty. Otherwise it calls the background
			// or font setter, for example setFontColorFromColorPicker('sample', 'fontColor_Obj').
			if(this.getSampleTextDivId() != null){
				if(this.getBackgroundFillColor()){
					onclick.append("setBackgroundColorFromColorPicker(")
							 .append("'").append(this.getSampleTextDivId()).append("', ")
							 .append("'").append(objectName).append("'").append(")");
				}else{
				onclick.append("setFontColorFromColorPicker(")
					 	 .append("'").append(this.getSampleTextDivId()).append("', ")
					 	 .append("'").append(objectName).append("'").append(")");
				}
			}
			colorPickerHtml.setOnClick(onclick.toString());
			
			
			// disable capability of using color picker?
			if(this.getDisableColorPicker())
			{
				colorPickerHtml.setEnabled(false);
			}
			if(this.getDisableLaunchImage() != null && this.getDisableLaunchImage().length() > 0)
			{
				colorPickerHtml.setLaunchImageDisabled(this.getDisableLaunchImage());
			}
            if(this.getLaunchImage() != null && this.getLaunchImage().length() > 0)
            {
            	colorPickerHtml.setLaunchImage(this.getLaunchImage());
            }

			// Hide the automatic ("Default") choice unless it is supported
			if(!this.getSupportDefault()){
				colorPickerHtml.setAutomaticVisible(false);
			}

	        // Set the tool tip.
	        try
			{
	        	// A tooltip failure is logged at 30000 and does not stop rendering. The picker is
	        	// then written without a title.
	        	String tooltip = null;
	        	if (this.getBackgroundFillColor())
	        		tooltip = PagePropertyBean.getLabel(this.pageContext, "colorpicker.background.tooltip.txt");
	        	else
	        		tooltip = PagePropertyBean.getLabel(this.pageContext, "colorpicker.tooltip.txt");
	        	
				if(!CommonUtils.isEmpty(tooltip))
				{
					colorPickerHtml.setTitle(tooltip);
				}
			}
			catch(Exception e)
			{
				SessionScopeManager.getLogWOSession(this).log(
						Log.WARN, "Could not set tooltip on color picker -- COLORPICKERTAG --", e);
			}
			
			// Check bean for automatic value
			String automaticSelection = null;
			// The automatic color comes only from the bean and defaults to black when it is absent
			// or empty.
			if(this.getBeanName() != null && this.getBeanScope() != null && this.getAutomaticColorProperty() != null){
				Object o = TagUtils.getInstance().lookup(this.pageContext, this.getBeanName(), this.getAutomaticColorProperty(), this.getBeanScope());
				if (o != null && o instanceof String && ((String)o).length() > 0){
					automaticSelection =  (String)o;
				}
			}
				
			// Set AutomaticColor for the color picker
			if (automaticSelection == null)
				colorPickerHtml.setAutomaticColor("#000000", false);
			else
				colorPickerHtml.setAutomaticColor(automaticSelection, false);
			if (this._onChange != null)
				colorPickerHtml.setOnChange(this._onChange);
			
			colorPickerHtml.setRequest(servletRequest);
			// Any exception while building or writing the picker is logged at 40000 and swallowed,
			// so the rest of the page still renders.
			colorPickerHtml.write(out);
        }
        catch(Exception e)
		{
			SessionScopeManager.getLogWOSession(this).log(Log.ERROR, "FAILURE: COULD NOT GENERATE HTML FOR -- COLORPICKERTAG --", e);
		}
		
		// Reset after every rendering, not only in release, because the container may reuse this
		// instance for the next tag on the page.
		this.reset();
		return EVAL_PAGE;
	}

	/**
	 * Clear the state.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release()
	{
		super.release();
		this.reset();
	}	
	
	/**
	 * Restores attribute fields to their declared initial values.
	 */
	private void reset()
	{
        this._disableColorPicker = false;
		this._supportDefault = false;
		this._sampleTextDivId = null;
        this._fontColorProperty = null;
		this._colorPickerDisplayWidth = null;
		this._defaultColor = null;
		this._beanName = null;
		this._beanScope = null;
		this._launchImage = null;
		this._disableLaunchImage = null;
		this._backgroundFillColor = false;
		this._automaticColorProperty = null;
	}
}
