/*
 * Holds the settings for one reference line on a graph: the data item and value it marks, its
 * label text and label style, a date flag, and the line's colour and thickness.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;

public class CitationReferenceLine {

	private String _dataItem;
	private String _value;
	private String _label;
	private boolean _isDate;
	/**
	 * Each instance gets its own style object, which the constructor then fills in.
	 */
	private CitationStyle _labelStyle = new CitationStyle();
	private String _lineThickness = "2 pt";
	private String _lineColor = "0000FF";
	
	public CitationReferenceLine(String dataItem, String value, String label) { 
		_dataItem = dataItem;
		_label = label;
		_value = value;
		_isDate = false;
		
		_labelStyle.setFgColor("FF0000");
		_labelStyle.setFontName("Arial");
		_labelStyle.setPointSize("12 pt");
		_labelStyle.setStyle("italic");
		_labelStyle.setWeight("bold");
		_labelStyle.setAlignment("left");
		
		// These overwrite the field initializers, so every new instance starts with colour
		// "000000" and "1 pt", not the declared "0000FF" and "2 pt".
		_lineColor = "000000";
		_lineThickness = "1 pt";
	}

	public String getDataItem() { 
		return _dataItem;
	}

	public void setDataItem(String dataItem) { 
		_dataItem = dataItem;
	}
	
	public String getValue() { 
		return _value;
	}

	public void setValue(String value) { 
		_value = value;
	}
	
	public String getLabel() { 
		return _label;
	}

	public void setLabel(String label) { 
		_label = label;
	}
	
	public boolean isDate() { 
		return _isDate;
	}

	public void setDate(boolean isDate) { 
		_isDate = isDate;
	}

	/**
	 * Returns the held object itself, so changing it changes this line's label style.
	 */
	public CitationStyle getLabelStyle() { 
		return _labelStyle;
	}

	public void setLabelStyle(CitationStyle style) { 
		_labelStyle = style;
	}
	
	public String getLineColor() { 
		return _lineColor;
	}
	
	public void setLineColor(String color) { 
		_lineColor = color;
	}

	public String getLineThickness() { 
		return _lineThickness;
	}
	
	public void setLineThickness(String lineThickness) { 
		_lineThickness = lineThickness;
	}
	
}
