/*
 * Abstract base holding graph settings shared by subclasses: title style, fixed-size flag with
 * height and width, legend position, legend label style, border flag and legend border colour.
 * Static helpers look up a style property for a context by searching a scheme and then its
 * superschemes.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;

import java.util.List;

public abstract class GraphElementProperties {

	protected CitationStyle _titleStyle = new CitationStyle();
	protected boolean _fixedSize = false;
	protected String _height = "";
	protected String _width = "";
	private String _legendPosition = "South";
	/**
	 * Filled by defaultStyle during construction, so each instance gets its own bold 12pt Arial
	 * style with this colour.
	 */
	private CitationStyle _legendLabelsStyle = defaultStyle("#377DB8","bold");
	private boolean _showBorder=false;
	protected String _legendBorderColor="FF0000";
    
    public CitationStyle getTitleStyle()  {return _titleStyle;}
    public void setTitleStyle(CitationStyle theTitleStyle) {_titleStyle = theTitleStyle;}
    public void setFixedSize(boolean isFixedSize) {_fixedSize = isFixedSize;}
    public boolean isFixedSize() {return _fixedSize;}
    public void setHeight(String theHeight) {_height = theHeight;}
    public String getHeight() {return _height;}
    public void setWidth(String theWidth) {_width = theWidth;} 
    public String getWidth() {return _width;}
    public void setLegendPosition(String theLegendPosition) {_legendPosition = theLegendPosition;}
    public String getLegendPosition() {return _legendPosition;}
    public CitationStyle getLegendLabelsStyle() {return _legendLabelsStyle;}
    public void setLegendLabelsStyle(CitationStyle theLabelsStyle) {_legendLabelsStyle = theLabelsStyle;}
   
    public void setShowBorder(boolean showBorder) {_showBorder = showBorder;}
    public boolean getShowBorder() {return _showBorder;}
    /**
     * A null colour is ignored and the previous colour is kept.
     */
    public void setLegendBorderColor(String color) {
    	if(color != null) {
    		_legendBorderColor=color;
    	}
	}
    public String getLegendBorderColor() {   	
    	return _legendBorderColor;
	}
    
    /**
	 * Returns the ROM Style for the specified Scheme and context.
	 * @param scheme
	 * @param rbss_context
	 * @return Style
	 */
	protected static com.ralnoro.report.models.Style getStyle(com.ralnoro.report.models.Scheme scheme, String rbss_context) {

		// Only the children of the scheme's "Graph" style are searched. The first child whose
		// context equals rbss_context is returned. Otherwise the search repeats on the
		// superscheme, so a match in a derived scheme hides one in its parent. The result is null
		// when no scheme in the chain matches.
		final String rbss_element = "Graph";
		scheme.getStyleNames();

		com.ralnoro.report.models.Style style = null;
		List children;
		int numChildren;
		style = scheme.getStyle(rbss_element);
		if (style != null) {
			children = style.getChildren();
			numChildren = children.size();
			for (int i = 0; i < numChildren; i++) {
				// The loop reuses style for each child, so after a failed search style no longer
				// holds the "Graph" style.
				style = (com.ralnoro.report.models.Style) children.get(i);
				if (style.getContext().equals(rbss_context)) {
					return style;
				}
			}
		}

		com.ralnoro.report.models.Scheme superscheme = scheme.getSuperscheme();
		if (superscheme == null) {
			return null;
		} else {
			return getStyle(superscheme, rbss_context);
		}
	}
	
	/**
	 * Returns null when getStyle finds no style anywhere in the scheme chain; otherwise returns
	 * whatever that style holds for the property.
	 */
	protected static String getProperty(com.ralnoro.report.models.Scheme scheme, String rbss_context, String rbss_property) {
		com.ralnoro.report.models.Style style = getStyle(scheme, rbss_context);
		if (style == null) {
			return null;
		}
		return style.getProperty(rbss_property);
	}
	
	/**
	 * Builds a fresh style each call with no decoration, Arial 12pt, and an empty font style.
	 */
	protected CitationStyle defaultStyle(String color, String weight) {
		CitationStyle style = new CitationStyle();
		style.setFgColor(color);
		style.setWeight(weight);
		style.setDecoration("none");
		style.setFontName("Arial");
		style.setPointSize("12pt");
		style.setStyle("");
		return style;
	}
	
}
