package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.util.LabelBeanComparator;
import com.ralnoro.apps.citation.util.mvc.LabelValueBean;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import javax.servlet.jsp.PageContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Base form bean for edit dialogs, holding prompt, measure and text style information.
 */
public class AbstractEditDialogFormBean extends ActionFormObject
{

	/**
	 * Default constructor.
	 */
	public AbstractEditDialogFormBean()
	{
		super();
	}
	
    private static final long serialVersionUID = 1L;


	///////////////////////////////////////////////////////////////////////
	//
	//	MEMBER METHODS
	//
	///////////////////////////////////////////////////////////////////////
	
    /** @serial */
	protected String _prompt;
    /** @serial */
	protected String _measure;
	
	/** @serial */
	protected Collection _prompts = null;
	/** @serial */
	protected Collection _measures = null;
	/** @serial */
	protected List _measuresList;
	
	/** @serial */
	protected List _dataItemsList;
	
	Locale _locale;
	
	/**
	 * Get the prompt identifier.
	 * @return the prompt identifier.
	 */
	public String getPrompt()
	{
	    return _prompt;
	}

	/**
	 * Set the prompt identifier.
	 * @param promptId the prompt identifier.
	 */
	public void setPrompt(String promptId)
	{
	    _prompt = promptId;
	}

	/**
	 * Get the measure.
	 * @return the measure.
	 */
	public String getMeasure()
	{
	    return _measure;
	}

	/**
	 * Set the measure.
	 * @param value the measure.
	 */
	public void setMeasure(String value)
	{
	   _measure = value;
	}

	/**
	 * Get the prompts collection information.
	 * @return the prompts collection information.
	 */
	public Collection getPrompts()
	{
	    // Built once and cached. A null section caches an immutable empty list. A section with no
	    // prompts returns a fresh empty list that is not cached, so the section is asked again on
	    // the next call.
	    if (_prompts != null)
	    {
	    	return _prompts;
	    }
	
	    if (null == _section)
	    {
	    	_prompts = Collections.EMPTY_LIST;
	        return _prompts;
	    }
	
	    PromptInterface [] prompts = _section.getPrompts();
	    int promptCount = prompts.length;
    	if (promptCount < 1)
	    {
	        return new ArrayList(0);
	    }

	    _prompts = new ArrayList(promptCount);
	    for (int i = 0; i < promptCount; i++)
	    {
	        PromptInterface prompt = prompts [i];
	        // Each entry pairs the prompt label for display with its id, the same kind of value
	        // setPrompt stores.
	        _prompts.add(new LabelValueBean(
	            prompt.getLabel(), prompt.getId()));
	    }
	    return _prompts;
	}

	/**
	 * Get the measures collection information.
	 * @return the measures collection information.
	 */
	public Collection getMeasures()
	{
	
	    // Built once and cached, so later changes to _measuresList are not seen. A null or empty
	    // list caches the immutable Collections.EMPTY_LIST, so callers must not add to the result.
	    if (_measures != null)
	    {
	    	return _measures;
	    }
	
	    if (_measuresList == null)
	    {
	    	_measures = Collections.EMPTY_LIST;
	        return _measures;
	    }
	
	    int numDataItems = _measuresList.size();
	    if (numDataItems < 1)
	    {
	        _measures = Collections.EMPTY_LIST;
	        return _measures;
	    }
	
	    _measures = new Vector();
	    for (int n = 0; n < numDataItems; n++)
	    {
	        // Every element of _measuresList must be a DataItemBean, otherwise this cast throws
	        // ClassCastException.
	        DataItemBean dataItem = (DataItemBean)_measuresList.get(n);
	        // The value half is the result-set id and the label half is for display.
	        LabelValueBean lvBean = new LabelValueBean(
	            dataItem.getLabel(), dataItem.getResultSetId());
	        _measures.add(lvBean);
	    } 
	
	    // sort measures
	    Collections.sort((List)_measures, new LabelBeanComparator(_locale));
	
	    return _measures;
	}

	///////////////////////////////////////////////////////////////////////
	//
	//	MEMBER FIELDS
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * The CitationSection from which to retrieve prompt information.
	 */
	protected CitationSection _section = null;
	
	/** @serial */
	protected String _textFontName = "";
    /** @serial */
	protected String _textFontSize = "";
    /** @serial */
	protected String _textFontWeight = "";
    /** @serial */
	protected String _textFontStyle = "";
    /** @serial */
	protected String _textDecoration = "";
	/** @serial */
	protected String _textAlign = "";
	
	/** @serial */
	protected String _color;
	/** @serial */
	protected String _backgroundColor;


	/** Array of FontNameNodes that are the possible values for fontname. */
	protected ItemInterface[] _fontNameNodeArray = null;

	/** Array of FontSizeNodes that are the possible values for fontsize. */
	protected ItemInterface[] _fontSizeNodeArray = null;

	/** Array of foreground colorNodes that are the possible values for color. */
	protected ItemInterface[] _foregroundColorNodeArray = null;

	/** Array of background colorNodes that are the possible values for background color. */
	protected ItemInterface[] _backgroundColorNodeArray = null;


	// helper method that copies the text settings of the given style
	protected void initializeText(
		CitationStyle	defaultStyle)
	{

		// defaultStyle and its font name must be non-null. For example, "Arial, Helvetica" becomes
		// "Arial". ",Arial" splits to a blank first name, so the full string is kept. The kept
		// name is not trimmed, so " Arial,x" keeps its leading space.
		_textFontName = defaultStyle.getFontName();
		
		
		// Keep only the first name of a comma-separated font list,
		// unless that first name is blank.
		String[] names = _textFontName.split(",");
		if(names[0].trim().length() > 0)
			_textFontName = names[0];
		
		_textFontSize = defaultStyle.getPointSize();
		_textFontStyle= defaultStyle.getStyle();
		_textFontWeight = defaultStyle.getWeight();
		_textDecoration = defaultStyle.getDecoration();
		_textAlign = defaultStyle.getAlignment();


		_backgroundColor = defaultStyle.getBgColor();
		_color = defaultStyle.getFgColor();
	}

	/**
	 * Get the background color string.
	 * @return the background color string.
	 */
	public String getBackgroundColor()
	{
		return _backgroundColor;
	}

	/**
	 * Set the background color string.
	 * @param color the background color string.
	 */
	public void setBackgroundColor(String color)
	{
		_backgroundColor = color;
	}

	/**
	 * Get the color string.
	 * @return The color string.
	 */
	public String getColor()
	{
		return _color;
	}

	/**
	 * Set the color string.
	 * @param color the color string.
	 */
	public void setColor(String color)
	{
		_color = color;
	}

	// accessor methods for _textFontName
	public void setTextFontName(
		String	textFontName)
	{
		_textFontName = textFontName;
	}

	public String getTextFontName()
	{
		return _textFontName;
	}


	// accessor methods for _textFontWeight
	public void setTextFontWeight(
		String	textFontWeight)
	{
		_textFontWeight = textFontWeight;
	}

	public String getTextFontWeight()
	{
		return _textFontWeight;
	}


	// accessor methods for _textFontSize
	public void setTextFontSize(
		String	textFontSize)
	{
		_textFontSize = textFontSize;
	}

	public String getTextFontSize()
	{
		return _textFontSize;
	}

	// accessor methods for _textFontStyle
	public void setTextFontStyle(
		String	textFontStyle)
	{
		_textFontStyle = textFontStyle;
	}

	public String getTextFontStyle()
	{
		return _textFontStyle;
	}


	// accessor methods for _textDecoration
	public void setTextDecoration(
		String	textDecoration)
	{
		_textDecoration = textDecoration;
	}

	public String getTextDecoration()
	{
		return _textDecoration;
	}


	// accessor methods for _textAlign
	public void setTextAlign(
		String	textAlign)
	{
		_textAlign = textAlign;
	}

	public String getTextAlign()
	{
		return _textAlign;
	}

	/**
	 * Get the font size "item" array.
	 * @param pageContext the servlet page context.
	 * @return the font size "item" array.
	 */
	public ItemInterface[] getFontSizeArray(PageContext pageContext)
	{
		// Built once per bean, and pageContext is not used for font sizes.
		if (null == _fontSizeNodeArray)
		{
			_fontSizeNodeArray = ViewUtils.getFontSizeItems();
		}

		return _fontSizeNodeArray;
	}

	/**
	 * Get the foreground color "item" array.
	 * @param pageContext the servlet page context.
	 * @return the foreground color "item" array.
	 */
	public ItemInterface[] getForegroundColorArray(
		PageContext	pageContext)
	{
		if (null == _foregroundColorNodeArray)
		{
			// The items come from the request of the first call and are reused afterwards. The
			// flag is false here and true for the background list.
			_foregroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(), false);
		}

		return _foregroundColorNodeArray;
	}

	/**
	 * Get the background color "item" array.
	 * @param pageContext the servlet page context.
	 * @return the background color "item" array.
	 */
	public ItemInterface[] getBackgroundColorArray(
		PageContext	pageContext)
	{
		if (null == _backgroundColorNodeArray)
		{
			_backgroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(), true);
		}

		return _backgroundColorNodeArray;
	}

	public String getDefaultStyleValue()
	{
		// Produces a CSS-style declaration list such as "font-family:Arial; font-size:10; ...". A
		// null field, such as an unset color, is written as the text "null".
		StringBuffer sb = new StringBuffer("font-family:");
		sb.append(_textFontName).append("; font-size:").append(_textFontSize);
		sb.append("; font-weight:").append(_textFontWeight);
		sb.append("; font-style:").append(_textFontStyle);
		sb.append("; text-decoration:").append(_textDecoration);
		sb.append("; text-align:").append(_textAlign);
		sb.append("; background-color:").append(_backgroundColor);
		sb.append("; color:").append(_color);
		return sb.toString();
	}
	
	/**
	 * Returns the same values as getColor and getBackgroundColor, because no separate override is
	 * stored.
	 */
	public String getAutomaticColorOverride()
	{
		return _color;
	}

	public String getAutomaticBackgroundColorOverride()
	{
		return _backgroundColor;
	}

}
