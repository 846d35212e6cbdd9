package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.text.TextDataRequest;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElements;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.LabelBeanComparator;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Holds the form parameters for the edit text dialog.
 *
 */
public class BuilderEditTextDialogFormBean extends ActionForm
{
    /**
     * Refreshed from the citation text by initialize() and by each successful commit().
     */
    private String _rawValue;

    private String _prompt;

    private String _measure;

    /**
     * Edited HTML document. getHtmlValue() replaces an empty or whitespace-only value with a
     * default document.
     */
    private String _htmlValue = "";

    private CitationText _citationText = null;

    private Collection _prompts = null;

    private Collection _measures = null;

    private String _textFontName            = "";
    private String _textFontSize            = "";
    private String _textFontWeight          = "";
    private String _textFontStyle           = "";
    private String _textDecoration          = "";
    private String _textAlign               = "";
    private String _color;
    private String _backgroundColor;

    /**
     * Candidate items filtered down to plain measures. Only these are offered for insertion and
     * resolved by commit().
     */
    private List _measuresList;

    /**
     * All result item candidates, measure or not. commit() passes on the ones not used in the text
     * as hidden items.
     */
    private List _dataItemsList;

    // Array of items to appear in the font name drop-down. See getFontNameArray().
    private ItemInterface[] _fontNameNodeArray = null;

    // Array of items to appear in the font size drop-down. See getFontSizeArray().
    private ItemInterface[] _fontSizeNodeArray = null;

    // Array of items to appear in the text color drop-down. See getForegroundColorArray().
    private ItemInterface[] _foregroundColorNodeArray = null;

    // Array of items to appear in the background color drop-down. See getBackgroundColorArray().
    private ItemInterface[] _backgroundColorNodeArray = null;

    private SessionScopeManager _sessionScopeManager = null;
    /**
     * Without a session scope manager, logging falls back to the session-less logger. The same
     * applies to locale and time zone below, which fall back to the JVM defaults.
     */
    private Log getLog()
    {
        return _sessionScopeManager == null
            ? SessionScopeManager.getLogWOSession(this)
            : _sessionScopeManager.getLog(this);
    }
    
    private Locale getLocale()
    {
        return (null == _sessionScopeManager ? Locale.getDefault() : _sessionScopeManager.getLocale());
    }

    private TimeZone getTimeZone()
    {
        return (null == _sessionScopeManager ? TimeZone.getDefault() : _sessionScopeManager.getTimeZone());
    }

    /**
     * Constructor
     */
    public BuilderEditTextDialogFormBean()
    {
        super();
    }

    /**
     * Set the initial text value.
     * @param initialValue  The value to assign
     */
    public void setTextValue(String initialValue)
    {
        _htmlValue = initialValue;
    }

    /**
     * @return The prompt assigned to the edit field.
     */
    public String getPrompt()
    {
        return _prompt;
    }

    /**
     * Set the prompt to assign to the selected field
     * @param prompt
     */
    public void setPrompt(String prompt)
    {
        _prompt = prompt;
    }

    /**
     * @return A collection of org.apache.struts.util.LabelValueBeans which list each prompt
     *         that appears in the report. Their values are the prompt IDs.
     */
    public Collection getPrompts()
    {
        // The list is built once and then reused until the next initialize(). Callers must call
        // initialize() first, because _citationText is read here.
        if (_prompts != null)
            return _prompts;

        CitationSection section = _citationText.getSection();
        if (null == section)
        {
            _prompts = Collections.EMPTY_LIST;
            return _prompts;
        }

        PromptInterface prompts[] = section.getPrompts();

        int length = prompts.length;
        // An empty result is returned without being cached, so later calls read the section again.
        if (length < 1)
            return new ArrayList(0);

        _prompts = new ArrayList(length);
        for (int i=0; i < length; i++)
        {
            PromptInterface p = prompts[i];
            _prompts.add(new LabelValueBean(p.getLabel(), p.getId()));
        }

        return _prompts;
    }

    /**
     * @return The current datum assigned to the edit field.
     */
    public String getMeasure()
    {
        return _measure;
    }

    /**
     * Set the datum to assign to the selected field
     * @param measure   The identifier of the measure
     */
    public void setMeasure(String measure)
    {
        _measure = measure;
    }

    /**
     * @return A collection of org.apache.struts.util.LabelValueBean objects, with the label being
     *         the measure's label and the value being the data item's result set ID. The list
     *         is sorted according to measure label.
     */
    public Collection getMeasures()
    {
        // The list is cached after the first build. It depends on _measuresList, which
        // initialize() must have set.
        if (_measures != null)
            return _measures;

        int listSize = _measuresList.size();
        if (listSize < 1)
        {
            _measures = Collections.EMPTY_LIST;
            return _measures;
        }

        _measures = new Vector();
        DataItemBean dataItem;
        LabelValueBean measureBean;
        for (int i=0; i < listSize; i++)
        {
            dataItem = (DataItemBean)_measuresList.get(i);
            // The value is the result set ID, which is the same key that commit() later resolves
            // through toMeasureDataItemBeans().
            measureBean = new LabelValueBean(dataItem.getLabel(), dataItem.getResultSetId());
            _measures.add(measureBean);
        }

        // Labels are sorted with the session locale, falling back to the JVM default locale.
        Collections.sort((List)_measures, new LabelBeanComparator(getLocale()));

        return _measures;
    }

    /**
     * @return The current value of the edit field.
     */
    public String getTextValue()
    {
        return _rawValue;
    }

    /**
     * @return NB: This exists so that the HTML value can be placed in the 
     *              HTML <TEXTAREA> element.
     */
    public String getHtmlValue()
    {
        // Do not allow an empty HTML document when editing report elements.
        if (CommonUtils.isEmptyOrWhiteSpace(_htmlValue))
        {
            // The default document is built from the current style fields. Those fields must
            // already be filled, as initialize() does, or the style attribute carries their empty
            // initial values.
            StringBuffer buffer = new StringBuffer();
            
            buffer.append("<html><body style=\"");
            buffer.append(getDefaultStyleValue());
            buffer.append("\"><p style=\"margin:0px;\">&nbsp;</p></body></html>");

            // NB: we only update the HTML value data (not the rawValue) so that we do not need to go through
            //     the parsing process or reevaluate styles and not dramatically change what's already there.
            _htmlValue = buffer.toString();  
        }
        
        return _htmlValue;
    }

    /**
     * @return NB: This exists so that the HTML value can be placed safely in the
     *              HTML <TEXTAREA> element.
     */
    public String getHtmlEncodedText()
    {
        // The same value as getHtmlValue(), so an empty document is also filled with the default
        // here.
        return CommonUtils.htmlEncode(getHtmlValue());
    }

    /**
     * @param fontName
     *          A standard HTML font-family value.
     */
    public void setTextFontName(String fontName)
    {
        _textFontName = fontName;
    }

    /**
     * @return A standard HTML font-family value.
     */
    public String getTextFontName()
    {
        return _textFontName;
    }

    /**
     * @param fontWeight
     *          A standard HTML font-weight value.
     */
    public void setTextFontWeight(String fontWeight)
    {
        _textFontWeight = fontWeight;
    }

    /**
     * @return A standard HTML font-weight value.
     */
    public String getTextFontWeight()
    {
        return _textFontWeight;
    }

    /**
     * @param fontSize
     *          A standard HTML font-size value.
     */
    public void setTextFontSize(String fontSize)
    {
        _textFontSize = fontSize;
    }

    /**
     * @return A standard HTML font-size value.
     */
    public String getTextFontSize()
    {
        return _textFontSize;
    }

    /**
     * @param fontSytle
     *          A standard HTML font-style value.
     */
    public void setTextFontStyle(String fontSytle)
    {
        _textFontStyle = fontSytle;
    }

    /**
     * @return A standard HTML font-style value.
     */
    public String getTextFontStyle()
    {
        return _textFontStyle;
    }

    /**
     * @param textDecoration
     *            A standard HTML text-decoration value.
     */
    public void setTextDecoration(String textDecoration)
    {
        _textDecoration = textDecoration;
    }

    /**
     * @return A standard HTML text-decoration value.
     */
    public String getTextDecoration()
    {
        return _textDecoration;
    }

    /**
     * @param textAlign
     *            A standard HTML text-align value.
     */
    public void setTextAlign(String textAlign)
    {
        _textAlign = textAlign;
    }

    /**
     * @return A standard HTML text-align value.
     */
    public String getTextAlign()
    {
        return _textAlign;
    }

    /**
     * @return _backgroundColor
     */
    public String getBackgroundColor()
    {
        return _backgroundColor;
    }

    /**
     * @param BackgroundColor
     */
    public void setBackgroundColor(String BackgroundColor)
    {
        _backgroundColor = BackgroundColor;
    }

    /**
     * @return _color
     */
    public String getColor()
    {
        return _color;
    }

    /**
     * @param TextColor
     */
    public void setColor(String TextColor)
    {
        _color = TextColor;
    }

    /**
     * Commit changes made during edit operations to the citation text item
     * backing the edit operation.
     * @return  null if successful; otherwise, an appropriate error message
     */
    public ActionMessage commit()
    {
    	// Returns null on success and an ActionMessage on failure. Failures are logged and never
    	// rethrown.
    	String htmlValue = _htmlValue;

        try 
        { 
        	HTMLParserForTextReportElementsInterface parsedText = null;
        	Object rawObject = null;   	

	        List measuresUsed;
        	// Empty or whitespace-only HTML is not parsed. The request then carries a null parsed
        	// text and no measures.
        	if (!CommonUtils.isEmptyOrWhiteSpace(htmlValue)) 
        	{
				parsedText = HTMLParserForTextReportElements.parse(htmlValue, true);
				measuresUsed = parsedText.getMeasuresUsed();
	        }
        	else
        		measuresUsed = Collections.EMPTY_LIST;
        	
	        TextDataRequest textDataRequest;
	        textDataRequest = new TextDataRequest();
	        textDataRequest.setParsedText(parsedText);
	        
	        // Measure IDs that do not match an entry in _measuresList are dropped here.
	        List itemsUsed = toMeasureDataItemBeans(measuresUsed);
	        textDataRequest.getMeasures().addAll(itemsUsed);
	        
	        // Hidden items are every candidate not used in the text. For example, candidates {A,
	        // B, C} with A used in the text give hidden items {B, C}. removeAll matches by
	        // equals().
	        List hiddenItems = new ArrayList(_dataItemsList);
	        hiddenItems.removeAll(itemsUsed);
	        textDataRequest.getHiddenItems().addAll(hiddenItems);
	        
	        _citationText.update(textDataRequest);
	         
	       // Refreshed only after update() succeeds, so on failure the previous raw value stays.
	       _rawValue = _citationText.asRawString();
	       return null;
        }
        catch (CitationReportException ex) 
        { 
            getLog().log(Log.WARN, ex);
            // The user sees the message of the underlying root exception rather than a message
            // key.
            return new ActionMessage(ex.getRootException().getMessage());
        }
        catch (Exception ex) 
        { 
            getLog().log(Log.WARN, ex);
            // Return a generic error message
            return new ActionMessage("error.edit.text.generic.unexpected.failure.text.txt");
        }           
    }

	/**
	 * Keeps the order of measuresUsed. An ID that appears twice in measuresUsed adds its item
	 * twice.
	 */
	private List toMeasureDataItemBeans(List measuresUsed)
	{
		List measures = new ArrayList();
    	
    	String rsdmid;
    	DataItemBean dataItem;
    	for(Iterator iter = measuresUsed.iterator(); iter.hasNext();)
    	{
    		rsdmid = (String)iter.next();
    		dataItem = DataUtils.findDataItemBeanByResultSetId(rsdmid, _measuresList);
    		if(null != dataItem)
    		{
    			measures.add(dataItem);
    		}
    	}
    	
		return measures;
	}

    /**
     * Initializes the form for editing.
     *
     * @param citationText  Citation text design object holding the data item to be edited.
     */
    public void initialize(CitationText citationText)
    {
       // Must run before any getter that reads _citationText, _measuresList or _dataItemsList.
       _citationText = citationText;
       _prompts = null;
       _measures = null;
       Locale locale = getLocale();
       TimeZone timeZone = getTimeZone();

       // Initialize the text values.
       _rawValue = citationText.asRawString(locale, timeZone);

       // Update the style values in the edit style dialog.
       // Use the first font of the font-family list when it is not blank.
       CitationStyle cs = citationText.getDefaultStyle();
       _textFontName   = cs.getFontName();
       // A comma-separated family list keeps only its first entry, so "Arial, Helvetica" becomes
       // "Arial". If the first entry is blank, the whole list is kept.
       String fontArray[] = _textFontName.split(",");
       if (fontArray[0].trim().length() > 0)
    	   _textFontName = fontArray[0];
       _textFontSize   = cs.getPointSize();
       _textFontStyle  = cs.getStyle();
       _textFontWeight = cs.getWeight();
       _textDecoration = cs.getDecoration();
       _textAlign      = cs.getAlignment();
       _backgroundColor= cs.getBgColor();
       _color          = cs.getFgColor();

       // An empty text gets the default HTML document; otherwise the text's HTML is used.
       if (CommonUtils.isEmptyOrWhiteSpace(_rawValue))
       {
           _htmlValue = "";
           getHtmlValue();
       } 
       else
       {
           _htmlValue = citationText.asHtmlString(locale, timeZone);
       }

       // Get a list of valid measures.
       try
       {
          // A data model is created from the parent data selection only when the text has no model
          // and the section has a parent selection.
          if(null == citationText.getDataModel() 
                  &&  null != citationText.getSection()
                  &&  null != citationText.getSection().getParentDataSelectionForVisualElement())
          {
              citationText.newDataModel(citationText.getSection().getParentDataSelectionForVisualElement());
          }
          DataItemBean[] dataItems = citationText.getResultSetDataItems();
          List items = new ArrayList();
          for(int i = 0; i < dataItems.length; i++)
          {
        	  items.add(dataItems[i]);
          }
          // Both lists share the same candidate items. _measuresList is a copy so the filtering
          // below leaves _dataItemsList whole.
          _dataItemsList = citationText.getResultItemCandidates(items);  
          _measuresList = new ArrayList(_dataItemsList);
       }
       catch (CitationReportException cre)
       {
          // The text can still be edited without prompts/measures, so no exception is thrown here.
          _dataItemsList = new ArrayList();
          // Empty lists keep getMeasures() and commit() working with no items.
          _measuresList = new ArrayList();
       }
       
       // Allow only measures items in the insert drop down.
       
       for(int i = _measuresList.size() - 1; i >= 0 ; i--)
       {
          // The loop walks backwards so that remove(i) does not shift entries that have not been
          // checked yet. Relative time items are excluded even when they are measures.
          DataItemBean dataItem = (DataItemBean) _measuresList.get(i);
          if(!dataItem.isMeasure() || dataItem.isRelativeTimeItem())
          {
             _measuresList.remove(i);
          }
       }
    }

    /**
     * toString - override for debug purposes
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(500);
        buf.append(getClass().getName()).append(" Content dump:")
            .append("\n\t").append("Text value\t= ").append(_rawValue);
        return buf.toString();
    }

    /**
     * @param sessionScopeManager
     *            The sessionScopeManager to set
     */
    public void setSessionScopeManager(SessionScopeManager sessionScopeManager)
    {
        _sessionScopeManager = sessionScopeManager;
    }

    /**
     * Clear the prompt and measure form parameters.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest request)
    {
        // Struts calls reset() before it fills the form from a request. Only prompt and measure
        // are cleared here, so all other fields keep their values between requests.
        _prompt              = null;
        _measure             = null;
    }

    /**
    *
    * Following group of getter methods are used to load the label-value pairs to the
    * associated controls on the edit text properties dialog.
    *
    */
    public ItemInterface[] getFontSizeArray(PageContext pageContext)
    {
       // The list is built once and reused. The page context is not used here.
       if(null == _fontSizeNodeArray)
       {
          _fontSizeNodeArray = ViewUtils.getFontSizeItems();
       }
       return _fontSizeNodeArray;
    }

    public ItemInterface[] getFontNameArray(PageContext pageContext)
    {
       // Unlike the other drop-downs, this list is rebuilt on every call. It uses the text's full
       // default font list and the currently chosen font name.
       String toString = _citationText.getDefaultStyle().getFontName();

       _fontNameNodeArray = ViewUtils.getFontNameItems(pageContext.getRequest(),
                                                       toString,
                                                       _textFontName,
                                                       false);
       return _fontNameNodeArray;
    }

    public ItemInterface[] getForegroundColorArray(PageContext pageContext)
    {
       if(null == _foregroundColorNodeArray)
       {
          _foregroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(), false);
       }
       return _foregroundColorNodeArray;
    }

    public ItemInterface[] getBackgroundColorArray(PageContext pageContext)
    {
       if(null == _backgroundColorNodeArray)
       {
          _backgroundColorNodeArray = ViewUtils.getColorItems(pageContext.getRequest(), true);
       }
       return _backgroundColorNodeArray;
    }

    /**
     * @return The CSS style declarations built from the current text style values.
     */
    public String getDefaultStyleValue()
    {
    	// The result looks like "font-family:Arial; font-size:10pt; font-weight:bold; …;
    	// color:#000000". There is no trailing semicolon.
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append("font-family:");
    	buffer.append(_textFontName);
    	buffer.append("; font-size:");
    	buffer.append(_textFontSize);
    	buffer.append("; font-weight:");
    	buffer.append(_textFontWeight);
    	buffer.append("; font-style:");
    	buffer.append(_textFontStyle);
    	buffer.append("; text-decoration:");
    	buffer.append(_textDecoration);
    	buffer.append("; text-align:");
    	buffer.append(_textAlign);
    	buffer.append("; background-color:");
    	buffer.append(_backgroundColor);
    	buffer.append("; color:");
    	buffer.append(_color);
    	
    	return buffer.toString();
    }

    
    /**
     *  returns the automatic value of the foreground you should append to overrides
     */
    public String getAutomaticColorOverride()
    {
        return _color;
    }

    /**
     * returns the automatic value of the fonts background you should append to overrides
     */
    public String getAutomaticBackgroundColorOverride()
    {
       return _backgroundColor;
    }

}
