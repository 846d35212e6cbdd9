package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.ReportDescriptionManager;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.graphics.components.DataElementStyles;
import com.ralnoro.graphics.components.FillStyle;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.StrokeLineStyle;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.util.StyleUtils;
import com.ralnoro.util.ListFactory;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public final class ReportPropertiesFormBean extends ActionForm
{	
    public static final String DEFAULT_COLORS = "default";
    public static final String CUSTOM_COLORS = "custom";
    public static final int NUMBER_OF_COLORS = 12;

	static public final String ALIGN_LEFT = "left";
	static public final String ALIGN_CENTER = "center";
	static public final String DEFAULT_ALIGN = ALIGN_LEFT;
	
	//the name of the default style scheme
	static public final String DEFAULT_STYLE = WRSReportUtil.DEFAULT_STYLE;
    
    //this identifier is used when this report's style scheme is not found in the list of available schemes
    public static final String CUSTOM_STYLE_SCHEME_IDENTIFIER = "-1";
    
    //skin constants
    public static final int WRS_SKIN_NONE = 12300;
    public static final int WRS_SKIN_MODERN = 12302; 
    public static final int WRS_SKIN_SATIN = 12301;  
    
    private String _styleScheme = null;
    /**
     * Starts empty so the getters work before initialize has run.
     */
    private List _availableStyleSchemeEntries = new ArrayList(0); //list of LabelValueBean

	private String _alignment = ALIGN_LEFT;
	private int _graphSkin = WRS_SKIN_NONE;
	
	//report information (see Report Descriptive Information tab)
	private String _reportName;
    private String _description;
    private String _author;
    private String _keywords;  //as comma separated list
    private Date _lastModifiedDate;
    private Date _creationDate;
    
    private String _reportBackgroundColor = "";
    private String _filterTextColor = "";
    private boolean _displayFilterInfoChecked = false;
    
    private List _styleListDefaultFilterTextColor = new ArrayList(0);
    private List _styleListDefaultReportBackgroundColor = new ArrayList(0);
	
	private boolean _batchReport = false;

    // Custom Colors    
    private String [] _defaultGraphColors = new String [NUMBER_OF_COLORS];    
    private String [] _customGraphColors = new String [NUMBER_OF_COLORS];  
    
    // The "alt" colors are used as lineStyle colors. This ensures that a box and its perimeter are in harmony.
    private String [] _defaultAltGraphColors = new String [NUMBER_OF_COLORS];
    
    // Private Constants    
    private static final String [] _graphDataStyleLabel = {
    	"GraphDataStyle1", "GraphDataStyle2", "GraphDataStyle3", "GraphDataStyle4", "GraphDataStyle5", "GraphDataStyle6",
        "GraphDataStyle7", "GraphDataStyle8", "GraphDataStyle9", "GraphDataStyle10", "GraphDataStyle11", "GraphDataStyle12"};
    private static final String [] _dormantGraphDataStyleLabel = {
        "dormantGraphDataStyle1", "dormantGraphDataStyle2", "dormantGraphDataStyle3", "dormantGraphDataStyle4", "dormantGraphDataStyle5", "dormantGraphDataStyle6",
        "dormantGraphDataStyle7", "dormantGraphDataStyle8", "dormantGraphDataStyle9", "dormantGraphDataStyle10", "dormantGraphDataStyle11", "dormantGraphDataStyle12"};
    /**
     * Static and filled lazily by getTerraColors. recomputeDefaultColors reads it without filling
     * it, so some form must have run initialize first.
     */
    private static volatile String[] _terraColors = null;  // The default "brand" fill colors of Terra (which can be overridden)
    private static volatile String[] _terraAltColors = null;  // The default "brand" line colors of Terra (which can be overridden)
    
    /**
     * Fills the static fill and line colour tables once per JVM from the graph library's default
     * data element styles. Every later call returns at once, so all forms share these tables.
     */
    private void getTerraColors()
    {
        if (_terraColors != null)
        	return;

        String[] terraColors = new String [NUMBER_OF_COLORS];
        String[] terraAltColors = new String [NUMBER_OF_COLORS];
        
        GraphStyle gs = new GraphStyle();
        DataElementStyles des = gs.getDataElementStyles();
        FillStyle [] fs = des.getFillStyles();
        StrokeLineStyle [] sls = des.getLineStyles();
        
        for (int i=0; i < NUMBER_OF_COLORS; i++) {
            Color c = fs[i].getSolidFillColor();
            Color c2 = sls[i].getColor();
            // Masking with 0x00FFFFFF drops the alpha byte, so the value is non-negative and the
            // string holds only red, green and blue. For example, opaque 0xFFFF8000 becomes
            // 0xFF8000, which is written as "#ff8000".
            int rgb = c.getRGB() & 0x00FFFFFF;
            int rgb2 = c2.getRGB() & 0x00FFFFFF;
            String colorString = String.format("#%06x", rgb);
            String color2String = String.format("#%06x", rgb2);
            terraColors[i] = colorString;
            terraAltColors[i] = color2String;
        }
        _terraAltColors = terraAltColors;
        _terraColors = terraColors;
    }    
	
    //color picker
    private String _customColorPicker = "";
    
    private String _colorType = DEFAULT_COLORS;
    private String _oldColorType;
    private String[] _oldCustomColors = new String [NUMBER_OF_COLORS];

    //reference used to get resource keys for the current user context
    private SessionScopeManager _sessionScopeManager = null; 
    
    //returns the session scope manager of the current user
    public SessionScopeManager getSessionScopeManager() 
	{
		return _sessionScopeManager;
	}
    
    //get list of available style scheme LabelValueBean
    public List getAvailableStyleSchemeEntries() 
    {
        // Returns a copy, so callers cannot change the form's list.
        return ListFactory.newList(_availableStyleSchemeEntries);
    }  

    public List getStyleListDefaultFilterTextColor()
    {
        return ListFactory.newList(_styleListDefaultFilterTextColor);
    }

    public List getStyleListDefaultReportBackgroundColor()
    {
        return ListFactory.newList(_styleListDefaultReportBackgroundColor);
    }    
    
    //get the value of the style scheme selection
    public String getStyleSchemeIdentifier() {
    	return _styleScheme;
    }
    
    //set the style scheme name used by this report (used for initialization)
    public void setStyleSchemeIdentifier(String styleSchemeIdentifier) {
    	_styleScheme = styleSchemeIdentifier;
    }

	public int getSkin() {
		return _graphSkin;
	}

	public void setSkin(int skin) {
		_graphSkin = skin;
	}

    /**
     * Get the name of the style scheme which should be persisted.
     * This may be different than what is returned from getStyleSchemeIdentifier 
     * @return persistable scheme name
     */
    public String getPersistableStyleSchemeName() {
        String persistableSchemeName = null;
        String id = getStyleSchemeIdentifier();
        // If no entry has the current identifier, the result is null.
        LabelValueBean lvb = _findStyleSchemeEntryByValue(id);
        if (lvb != null) {
            persistableSchemeName = lvb.getLabel();
        }
        
        return persistableSchemeName;
    }

    // find style scheme entry by matching on the scheme identifier, which is stored in the value property
    private LabelValueBean _findStyleSchemeEntryByValue(String schemeIdentifier) { 
        LabelValueBean lvb = null;

        if (_availableStyleSchemeEntries != null) {
            synchronized (_availableStyleSchemeEntries) {
                for (Iterator it = _availableStyleSchemeEntries.iterator(); it.hasNext();) {
                    LabelValueBean listEntry = (LabelValueBean) it.next();
                    // Matches on the value, that is the index string or "-1". A null identifier
                    // matches only an entry whose value is null.
                    if (CommonUtils.equalsConsiderNull(listEntry.getValue(), schemeIdentifier)) {
                        lvb = listEntry;
                        break;
                    }
                }
            }
        }
        
        return lvb;
    }
    
    // find style scheme entry by matching on the schemeName
    private LabelValueBean _findStyleSchemeEntryByLabel(String schemeName) {
        LabelValueBean lvb = null;

        if (_availableStyleSchemeEntries != null) {
            synchronized (_availableStyleSchemeEntries) {
                for (Iterator it = _availableStyleSchemeEntries.iterator(); it.hasNext();) {
                    LabelValueBean listEntry = (LabelValueBean) it.next();
                    // The label is mapped back to a scheme name using the session locale, so
                    // _sessionScopeManager must already be set by initialize.
                    String name = Scheme.getSchemeNameFromEffectiveLabel(listEntry.getLabel(), _sessionScopeManager.getLocale());
                    if (CommonUtils.equalsConsiderNull(name, schemeName)) {
                        lvb = listEntry;
                        break;
                    }
                }
            }
        }
        
        return lvb;
    }
    
    /**
	 * Gets the alignment used for the report
	 * @return
	 */
	public String getAlignment() {
		return _alignment;
	}
	
	/**
	 * Sets the alignment used for the report
	 * @param alignment
	 */
	public void setAlignment(String alignment) {
		this._alignment = alignment;
	}

    /**
     * Sets the Report Name (in Report Descriptive Information)
     * @param name
     */    
    public void setReportName(String name) {
        _reportName = name;
    }

    /**
     * Sets the Report Keywords (in Report Descriptive Information), these are in the format:
     * comma separated list 
     * @param keywords
     */    
    public void setKeywords(String keywords) {
        _keywords = keywords;
    }
    
    /**
     * Sets the Report Description (in Report Descriptive Information)
     * @param description
     */    
    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Sets the Report Author (in Report Descriptive Information)
     * @param author
     */    
    public void setAuthor(String author) {
        _author = author;
    }

    /**
     * Gets the Report Name
     * @return
     */    
    public String getReportName() {
        return _reportName;
    }

    /**
     * Gets the Report Keywords, these are in the format:
     * comma separated list
     * @return
     */    
    public String getKeywords() {
        return _keywords;
    }

    /**
     * Gets the Report Description
     * @return
     */    
    public String getDescription() {
        return _description;
    }

    /**
     * Gets the Report Author
     * @return
     */    
    public String getAuthor() {
        return _author;
    }    
    
    public void setLastModifiedDate(Date date) {
        _lastModifiedDate = date;
    }
    
    public Date getLastModifiedDate() {
        return _lastModifiedDate;
    }

    public String getLastModifiedDateAsString() {
    	return _formatDateEvenIfNull(getLastModifiedDate());
    }

    /*
     * Returns the date string as formatted by the current user's NLS preferences.
     * The supplied date may be null; in this case an empty string is returned.
     */
    private String _formatDateEvenIfNull(final Date date) {
    	// A null date gives an empty string, so the page never shows "null".
    	if (date == null)
    	{
    		return "";
    	}
    	final Locale nls = (getSessionScopeManager() == null ? Locale.getDefault() : getSessionScopeManager().getLocale());
    	final TimeZone tz = (getSessionScopeManager() == null ? TimeZone.getDefault() : getSessionScopeManager().getTimeZone());
    	// Uses a medium date and a short time in the user's locale and time zone, falling back to
    	// the JVM defaults when no session manager is set.
    	final DateFormat nlsDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,  DateFormat.SHORT, nls);
    	nlsDateFormat.setTimeZone(tz);
    	
    	return nlsDateFormat.format(date);
    }
    
    public void setCreationDate(Date date) {
        _creationDate = date;
    }
    
    public Date getCreationDate() {
        return _creationDate;
    }
    
    public String getCreationDateAsString() {
    	return _formatDateEvenIfNull(getCreationDate());
    }

    public void setReportBackgroundColor( String reportBackgroundColorProperty )
    {
        _reportBackgroundColor = reportBackgroundColorProperty;        
    }

    public String getReportBackgroundColor()
    {
        return _reportBackgroundColor;
    }   
   
    public void setFilterTextColor( String filterTextColorProperty )
    {
        _filterTextColor = filterTextColorProperty;        
    }

    public String getFilterTextColor()
    {
        return _filterTextColor;
    }
    
    public void setDisplayFilterInfoChecked( boolean filterInfoDisplayedProperty )
    {
        _displayFilterInfoChecked = filterInfoDisplayedProperty;        
    }

    public boolean isDisplayFilterInfoChecked()
    {
        return _displayFilterInfoChecked;
    }

	public boolean isBatchReport() {
		return _batchReport;
	}

	public void setBatchReport(boolean batch) {
		_batchReport = batch;
		
	}
	
    /**
     * Returns the internal array rather than a copy, so a caller's writes change this form.
     */
    public  String [] getDefaultGraphColors()
    {
        return _defaultGraphColors;
    }

    public  String [] getCustomGraphColors()
    {
        return _customGraphColors;
    }   

    /**
     * Copies exactly twelve entries into the existing array. A shorter array throws, and extra
     * entries are ignored.
     */
    public void setCustomGraphColors(String [] customColorProperty)
    {
    	for (int i = 0; i < NUMBER_OF_COLORS; i++)
    		_customGraphColors[i] = customColorProperty[i];
    }

    public String getCustomColorPicker()
    {
        return _customColorPicker;
    }

    public void setCustomColorPicker( String customColorPicker )
    { 
        _customColorPicker = customColorPicker; 
    }

    public String getColorType()
    {
        return _colorType;
    }

    public void setColorType( String defaultOrCustom )
    {
        _colorType = defaultOrCustom;        
    }    
    
    /**
     * Struts calls this before copying request parameters in. An unticked checkbox sends nothing,
     * so the flag must start false. The scheme entries, graph colours, report details and dates
     * are not reset.
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        _reportBackgroundColor = "";
        _filterTextColor = "";
        _displayFilterInfoChecked = false;
        // These lists are refilled only by initialize.
        _styleListDefaultFilterTextColor = new ArrayList();
        _styleListDefaultReportBackgroundColor = new ArrayList();
        _batchReport = false;
        _customColorPicker = "";
        _colorType = DEFAULT_COLORS;
    }
    
    /**
     * The session manager is stored first because the later lookups read its locale.
     */
    public void initialize(SessionScopeManager sessionScopeManager, OpenReport openReport) throws Exception {
    	_sessionScopeManager = sessionScopeManager;

      _initAvailableStyleSchemes(sessionScopeManager, openReport);
      _initCustomGraphColors(sessionScopeManager, openReport);
    }

    private void _initAvailableStyleSchemes(SessionScopeManager sessionScopeManager,
    		                                OpenReport openReport) throws Exception {
        CitationReport citationReport = openReport.getCitationReport();
        ReportStyleManager styleManager = citationReport.getStyleManager();
        
        String currentScheme = styleManager.getStyleSchemeIdentifier();
      
        List styleList; 
       
        styleList = ReportStyleManager.getDefaultReportStyleInfos( sessionScopeManager ).getInfos();
        
        // list will be populated
        _availableStyleSchemeEntries = ListFactory.newList(styleList.size());
        _styleListDefaultFilterTextColor = ListFactory.newList(styleList.size());
        _styleListDefaultReportBackgroundColor = ListFactory.newList(styleList.size());
             
        // The scheme name is turned into its localized effective label so it can be compared,
        // ignoring case, with the identifiers listed below.
        String effectiveLabel = Scheme.getEffectiveLabelFromSchemeName(currentScheme, sessionScopeManager.getLocale());
        if (effectiveLabel != null) {
            // work with effective label
            currentScheme = effectiveLabel;
        }
        
        // whether or not the report's style scheme is found in the list of available schemes
        boolean schemeFound = false;
        
        int index = 0;
        for (Iterator it = styleList.iterator(); it.hasNext(); ++index) {
            ReportStyleManager.DefaultReportStyleInfo entry = (ReportStyleManager.DefaultReportStyleInfo) it.next();
            String label = entry.getSchemeIdentifier();
            if  ((label != null) && (label.equalsIgnoreCase(currentScheme))) {
            	schemeFound = true;
            }
            _styleListDefaultFilterTextColor.add(entry.getTextColor());
            _styleListDefaultReportBackgroundColor.add(entry.getBackgroundColor());
            
            // The value is the entry's position as a string. Entry "2" therefore pairs with
            // element 2 of both default colour lists, and those three lists stay index-aligned.
            String value = String.valueOf(index);
            LabelValueBean lvb = new LabelValueBean(label, value);
            _availableStyleSchemeEntries.add(lvb);
        }
        

        // When the report's scheme is not listed, one extra entry with value "-1" is appended. It
        // carries the report's own text and background colours, keeping the lists aligned.
        if (!schemeFound) {
        	_styleListDefaultFilterTextColor.add(styleManager.getTextColorForViewElementFilterInfo());
        	_styleListDefaultReportBackgroundColor.add(styleManager.getBackgroundColor());
            // add to the list of available styles a temporary entry for the report's style scheme
            
            String label = L10N.getL10N(sessionScopeManager).getString("properties.dialog.custom.style.txt");
            String value = CUSTOM_STYLE_SCHEME_IDENTIFIER;
            LabelValueBean lvb = new LabelValueBean(label, value);
            _availableStyleSchemeEntries.add(lvb);
        }
    }

     /**
     * This function is used to find the Graph styles used and place them in CustomGraphColors list
     */
    private void _initCustomGraphColors(SessionScopeManager sessionScopeManager,
    		                            OpenReport openReport) {    	
        getTerraColors(); // prepares _terraColors[]

        Scheme reportScheme = getReportScheme(openReport);
        Scheme superscheme = (reportScheme == null ? null : reportScheme.getSuperscheme());
         
        // The form starts in default mode. Only the comparison below can switch it to custom.
        setColorType( DEFAULT_COLORS );
        
        if (reportScheme != null) {
            // Prepare CustomGraphColors       	
            for (int i=0; i < NUMBER_OF_COLORS; i++) {
            	
                // First get the Scheme defaults.
            	// Then if the report has overridden the report's color it will be
            	// found in the dormant colors. (which is a temporary storage space)
            	
            	Style defaultStyle = CitationGraphElement.styleLookup("Graph", superscheme, _graphDataStyleLabel[i], true);
                String baseDefaultColor = _terraColors[i];
                String baseDefaultAltColor = _terraAltColors[i];
                // A missing style, or one without a "color" property, falls back to the built-in
                // default colour for that slot.
                String schemeDefaultColor = (defaultStyle == null ? baseDefaultColor : defaultStyle.getProperty("color"));
                if (schemeDefaultColor == null)
                	schemeDefaultColor = baseDefaultColor;
                
                String schemeDefaultAltColor = (defaultStyle == null ? baseDefaultAltColor : defaultStyle.getProperty("altColor"));
                if (schemeDefaultAltColor == null)
                	schemeDefaultAltColor = baseDefaultAltColor;
                       
                _defaultGraphColors[i] = schemeDefaultColor;
                _defaultAltGraphColors[i] = schemeDefaultAltColor;
                
                // CustomGraphColors is the report's current color map, which may vary from the scheme's colors
                
                String customColor = null;
                Style dormantStyle = CitationGraphElement.styleLookup("Graph", reportScheme, _dormantGraphDataStyleLabel[i], true);

                // Check if the report has a color for the "dormant" color used as temporary storage of overridden colors.
               
                if (dormantStyle != null)
                	customColor = dormantStyle.getProperty("color");
                
                // An active colour is read only when no dormant colour is stored. A stored dormant
                // colour means the last save was in default mode, so the form stays in default
                // mode and the picker gets the saved custom colours back.
                if (customColor == null) {
                	Style activeStyle = CitationGraphElement.styleLookup("Graph", reportScheme, _graphDataStyleLabel[i], true);
                	customColor = activeStyle == null ? baseDefaultColor : activeStyle.getProperty("color");
                	// so now we have a real color even if it is not in the style/data etc.
                	// That is set by our default Terra colors.
                	if (customColor == null)
                		customColor = baseDefaultColor;
                	// If any one of the twelve slots differs from its scheme default, the whole
                	// form switches to custom mode.
                	if (!schemeDefaultColor.equals(customColor)) {
                		setColorType( CUSTOM_COLORS );
                	}

                }
           
                _customGraphColors[i] = customColor;
            }
            // The picker starts on the colour of the first slot.
            _customColorPicker = _customGraphColors[0];
        }
       
        // Preserve old colors so we can determine if a change was made later
        _oldColorType = _colorType;
        // This snapshot of the type and colours is what maybeSendStyleChangeHintsToAllGraphs
        // compares against when saving.
        for (int i=0; i < NUMBER_OF_COLORS; i++) {
            _oldCustomColors[i] = _customGraphColors[i];
        }
    }

    //
    // saveCustomGraphColors updates the report scheme with custom colors
    //
    public void saveCustomGraphColors(OpenReport openReport) throws Exception {
    	Scheme scheme = getReportScheme(openReport);
    	
    	// Even without a scheme, a change of colour type since initialize still leads to graph
    	// hints.
    	if (scheme == null) {
    		maybeSendStyleChangeHintsToAllGraphs(openReport);
    		return;
    	}
    	
    	String superName = scheme.getSuperschemeName();
    	
    	Style graph = scheme.getStyle("Graph");
    	
    	// When in custom color mode, we apply the colors to the active Style.
    	// In default mode we remove the color from the active/hidden styles.
    	
    	if (getColorType().equalsIgnoreCase(CUSTOM_COLORS)) {
    		for (int i=0; i < NUMBER_OF_COLORS; i++) {
    			
    			// If the color has been changed then it needs to be subtly altered to retain the elegant appearance

    			String altColor = _defaultAltGraphColors[i];
    			// The line colour is derived only when a slot's colour differs from the scheme
    			// default, compared ignoring case. An unchanged slot keeps the scheme's own
    			// altColor.
    			if (!_customGraphColors[i].equalsIgnoreCase(_defaultGraphColors[i])) {
    				if ("Plateau".equals(superName)) {
    					// This raises saturation by a factor of 1.75, capped at 1.0, and cuts
    					// brightness to 70%. For example, "#804020" has saturation 0.75 and
    					// brightness 0.502, which become 1.0 and 0.351 and give "#5a1e00".
    					altColor = saturateAndDarken( _customGraphColors[i], 175, 70 );
    				} else if ("Seaside".equals(superName) || "Meadow".equals(superName) || "Festival".equals(superName)) {
    					// Saturation stays the same and brightness drops to 75%.
    					altColor = saturateAndDarken( _customGraphColors[i], 100, 75 );
    				} else {
       					altColor = saturateAndDarken( _customGraphColors[i], 100, 75 );
    				}
    			}
   			
        		Style customStyle = CitationStyle.styleLookup(graph, _graphDataStyleLabel[i]);    			
    			if (customStyle != null) {
    				customStyle.putProperty("color", _customGraphColors[i]);
                	customStyle.putProperty("altColor", altColor);   				
    			}  
    			
    			// The "dormant" style is used as a temporary storage place for the overridden colors.
    			// When in Default Colors mode we hide out of sight (so the custom color picker will still work right).
    			// Removing the override color.
            	Style dormantStyle = CitationStyle.styleLookup(graph, _dormantGraphDataStyleLabel[i]);
            	if (dormantStyle != null)
            	{
            		// In custom mode the dormant colours are removed. Otherwise the next
            		// initialize would find them and report default mode, ignoring the active
            		// colours.
            		dormantStyle.removeProperty("color");
            		dormantStyle.removeProperty("altColor");
            	}
    		}
    	} else {
    		// Default Colors
    		for (int i=0; i < NUMBER_OF_COLORS; i++) {
    			// If the return to defaults has been used then we hide out of site in dormant locations (still there to re-activate from).
    			
        		Style customStyle = CitationStyle.styleLookup(graph, _dormantGraphDataStyleLabel[i]);    			
    			if (customStyle != null) {
    				// In default mode the custom colours are parked in the dormant styles so a
    				// later switch back can restore them. The active colours are removed below so
    				// the scheme defaults apply again.
    				customStyle.putProperty("color", _customGraphColors[i]);
    			}  
    	
    			// The Default colors from the terra css are NOT stored for any override, 
    			// they are invisible input to the proper rendering.

    			// Remove the color at the "active" attached to the data elements
    			// this will let any code which does it correctly determine the default.
        		Style defaultStyle = CitationStyle.styleLookup(graph, _graphDataStyleLabel[i]);    			
    			if (defaultStyle != null)
    			{
    				defaultStyle.removeProperty("color");
    				defaultStyle.removeProperty("altColor");
    			}
    		}
    	}
    	
    	maybeSendStyleChangeHintsToAllGraphs(openReport);

    }

    // Takes hex color and normalized enhancement factors  (100 of X:= 100%)
    
    private String saturateAndDarken(String inHexColor, int enhanceSaturationFactor, int enhanceLuminanceFactor ) {
        // The input must start with "#" followed by at least six hex digits. A shorter string or a
        // non-hex character throws.
        int red = Integer.parseInt(inHexColor.substring(1, 3), 16);
        int green = Integer.parseInt(inHexColor.substring(3, 5), 16);
        int blue = Integer.parseInt(inHexColor.substring(5, 7), 16);

        float hsv [] = new float [3];
        Color.RGBtoHSB(red, green, blue, hsv);

        float hue = hsv[0];
        float saturation =hsv[1];
        float luminance = hsv[2]; 	
        luminance *= enhanceLuminanceFactor;
        luminance /= 100.0;        // This enhancement will tend to darken the color.

        saturation *= enhanceSaturationFactor;
        saturation /= 100.0;
        if (saturation > 1.0) saturation = (float) 1.0;
        
        int rgb = (Color.HSBtoRGB(hue, saturation, luminance)) & 0x00FFFFFF;
        // The sum rebuilds the same 24-bit value as rgb, written as six hex digits with leading zeros.
        String lineColor = String.format("#%06x", ((rgb >> 16) << 16) + (((rgb & 0x0000FF00) >> 8) << 8) + (rgb & 0x000000FF));
        return lineColor;
    }
    
    private void maybeSendStyleChangeHintsToAllGraphs(OpenReport openReport) throws Exception {
    	// When the type is unchanged and still default, there is nothing to push, so the graphs
    	// are not reopened on repeated saves.
    	boolean colorChanged = !_colorType.equals(_oldColorType);
    	if (colorChanged == false)
    		if (_colorType.equals( DEFAULT_COLORS ))
    			return;                    // No custom colors to change (avoid reopening the graphs when this activity is repeated).
    	
    	// At this point we know that we are probably in custom colors mode,
    	// we would only reopen the graphs if a custom color had changed.
    	
    	if (colorChanged == false) {
    		for (int i=0; i<NUMBER_OF_COLORS; i++) {
    			// Slots are compared with case-sensitive equals, so a change of letter case alone
    			// counts as a change.
    			if (!_oldCustomColors[i].equals(_customGraphColors[i]))
    			{
    				colorChanged = true;
    				break;
    			}
    		}
    	}
    	
    	if (colorChanged) {
    		// Graphs are told about style changes only when the colour type or at least one slot
    		// colour differs from the snapshot taken in _initCustomGraphColors.
    		CitationReportElement.sendStyleChangeHintsToAllGraphs( openReport.getCitationReport(), false );
    	}

    }
    /**
     * Only the first scheme of the report's ROM is used. Any exception, including one from an
     * empty list, yields null instead of propagating.
     */
    Scheme getReportScheme(OpenReport openReport) {
      Scheme scheme = null;
      
      try {
          List schemeList = openReport.getCitationReport().getROM().getSchemes();
          if (schemeList != null) {
           scheme = (Scheme)schemeList.get(0);
          }        
      } catch (Exception e) {
        // Don't throw an exception - just return null
      }
      
      return scheme;
    }
    
    /**
     * Recomputes only the default fill and line colours for the named scheme. Custom colours and
     * the colour type are left as they are. An unresolved name changes nothing.
     */
    public void recomputeDefaultColors(String schemeName)
    {
        Scheme scheme = StyleUtils.resolveSchemeReference(null, schemeName);

        if (scheme != null) 
        {
            for (int i=0; i < NUMBER_OF_COLORS; i++) {
            	
                // Get the Scheme defaults.
            	
                String baseDefaultColor = _terraColors[i];
            	Style defaultStyle = CitationGraphElement.styleLookup("Graph", scheme, _graphDataStyleLabel[i], true);
                String schemeDefaultColor = (defaultStyle == null ? baseDefaultColor : defaultStyle.getProperty("color"));
                if (schemeDefaultColor == null)
                	schemeDefaultColor = baseDefaultColor;
                
                _defaultGraphColors[i] = schemeDefaultColor;
                
                Style defaultAltStyle = CitationGraphElement.styleLookup("Graph", scheme, _graphDataStyleLabel[i], true);
                String baseDefaultAltColor = _terraAltColors[i];
                String schemeDefaultAltColor = (defaultAltStyle == null ? baseDefaultAltColor : defaultAltStyle.getProperty("altColor"));
                if (schemeDefaultAltColor == null)
                	schemeDefaultAltColor = baseDefaultAltColor;
                
                _defaultAltGraphColors[i] = schemeDefaultAltColor;;
            }
        }
    }
    
	/**
	 * Items are wrapped in single quotes without escaping, so a value containing a quote or
	 * backslash changes the script. For example, ["a","b"] gives "['a', 'b']", an empty list gives
	 * "[]" and a null item gives 'null'.
	 */
	public static String formatAsJavascriptArrayLiteral( final List stringList ) {
		// Build the JavaScript array literal by hand.
		final StringBuilder sb = new StringBuilder();
		sb.append("[");
		
		for (Iterator it = stringList.iterator(); it.hasNext(); ) {
			Object obj = it.next();                      // Obtain the Object in question.
			String str = String.valueOf(obj);            // Convert it to a String once and for all.
			sb.append("'").append(str).append("'");      // Append the quoted string.
			boolean moreItems = it.hasNext();            // Check whether there are still more items.
			if (moreItems)
				sb.append(", ");                         // Append a comma to separate from the text of the next item.
		}
		
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * initialize must run before the label lookup below, since that lookup searches the scheme
	 * entries it builds.
	 */
	public static void populateFormBean(
			OpenReport openReport, 
			ReportPropertiesFormBean formBean, 
			SessionScopeManager sessionScopeManager) throws Exception 
	{
        formBean.initialize(sessionScopeManager, openReport);
        
        // get the info for declared resources from the CitationReports
        CitationReport citationReport = openReport.getCitationReport();
        ReportStyleManager styleManager = citationReport.getStyleManager();
        ReportDescriptionManager descriptiveInfoManager = citationReport.getDescriptiveInfoManager();

        //
        // get last modified date and creation date from CitationFileInterface.
        // Note: if we can't get the CitationFileInterface for the Report, use 
        //       today's date for lastModifiedDate and creationDate
        //
        Date creationDate = null;
        Date lastModifiedDate = null;
        CitationFileInterface citationFileInterface = openReport.getWebReport().getCitationFileInterface();
        if (citationFileInterface != null) {
        	// The file interface supplies millisecond timestamps.
        	lastModifiedDate = new Date(citationFileInterface.getLastModifiedDate());
        	creationDate = new Date(citationFileInterface.getCreationDate());
        } else {
            // if we can't get the citationFileInterface, use today's date for lastModifiedDate and creationDate
            creationDate = new Date();
            lastModifiedDate = new Date();
        }

        // get the style scheme identifier being used by this report
        String reportStyleSchemeIdentifier = styleManager.getStyleSchemeIdentifier();
        if (reportStyleSchemeIdentifier == null) {
        	// A report with no scheme identifier is treated as using the default style scheme.
        	reportStyleSchemeIdentifier = DEFAULT_STYLE;
        }
        
        // determine if style scheme is found in the list of available schemes
        LabelValueBean lvb = formBean._findStyleSchemeEntryByLabel(reportStyleSchemeIdentifier);
        
        // set the style scheme selection
        String styleSchemeIdentifier = (lvb == null ? CUSTOM_STYLE_SCHEME_IDENTIFIER : lvb.getValue());
        formBean.setStyleSchemeIdentifier(styleSchemeIdentifier);
        formBean.setAlignment(styleManager.getAlignment());
        formBean.setSkin(citationReport.getSkin());
        String reportBackgroundColor = styleManager.getBackgroundColor();
        if (reportBackgroundColor == null)
        	reportBackgroundColor = "#0000FF";
        formBean.setReportBackgroundColor(reportBackgroundColor);
        formBean.setReportName(descriptiveInfoManager.getName());
        formBean.setKeywords(descriptiveInfoManager.getKeywordsAsString());
        formBean.setDescription(descriptiveInfoManager.getDescription());
        
        String author = descriptiveInfoManager.getAuthor();
        
        // An empty or missing author falls back to the logged-on user's full name.
        if (CommonUtils.isEmpty(author) == true)
        {
        	author = sessionScopeManager.getLogonCredential().getFullUserName();
        }
        formBean.setAuthor(author);
        formBean.setLastModifiedDate(lastModifiedDate);
        formBean.setCreationDate(creationDate);
        formBean.setDisplayFilterInfoChecked( styleManager.isFilterInfoVisibleForViewElements() );
        String fontColor = styleManager.getTextColorForViewElementFilterInfo();
        if (fontColor == null)
        	fontColor = "#000000";
        formBean.setFilterTextColor( fontColor );

        String filterBorderColor = styleManager.getBorderColorForViewElementFilterInfo();

        if (filterBorderColor == null) 
            filterBorderColor = "#0000FF";
        
        formBean.setBatchReport( openReport.isBatch() );
	}
}
