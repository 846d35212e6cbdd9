/*
 * Holds the display settings for one report graph: shapes, orientation, colors, text styles, pie,
 * bubble and waterfall options, axis bounds and reference lines. Field initializers supply the
 * defaults. When the graph's scheme has a grandparent, the constructor then replaces colors and
 * styles from that scheme. Axis bounds are stored as strings in ROM English number format, and the
 * Double accessors convert them through WRSReportUtil, with null meaning unset. The value in _type
 * steers splitUpAllReferenceLines, createDataPairings, setTypeSpecificDefaults and integrityCheck,
 * and createDataPairings records the date-category index that the two find methods read back.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.collection.Pair;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GraphProperties
  extends GraphElementProperties
{
	/**
	 * SHAPE_2DBAR and SHAPE_2DPIE share the value 1, and SHAPE_3DBAR and SHAPE_3DPIE share 2, so a
	 * shape code means something only next to the setter it was stored through, setBarShape or
	 * setPieShape.
	 */
	public static final int SHAPE_2DBAR = 1;
	public static final int SHAPE_3DBAR = 2;
	public static final int SHAPE_3DCYLINDER = 3;
	public static final int SHAPE_2DPIE = 1;
	public static final int SHAPE_3DPIE = 2;
	
	public static final boolean	PIE_SHOW_OTHER_DEFAULT = true;
	/**
	 * _pieOtherPercent starts from this value, and setPieOtherPercent later stores whatever it is
	 * given.
	 */
	public static final double	PIE_OTHER_PERCENT_DEFAULT = 4.0;
	
	/**
	 * Starting value of _bubbleTransparentPercent; setBubbleTransparentPercent does no range
	 * check.
	 */
	public static final int BUBBLE_TRANSPARENT_PERCENT_DEFAULT = 50;
	
	/**
	 * Orientation values are plain strings and the setters accept any text; _orientation defaults
	 * to the vertical one and _measureAxisLabelOrientation to the horizontal one.
	 */
	public static final String ORIENTATION_VERTICAL = "Vertical";
	public static final String ORIENTATION_HORIZONTAL = "Horizontal";	
	public static final String POSITION_LEFT = "Left";
	public static final String POSITION_CENTER = "Center";
	public static final String POSITION_RIGHT = "Right";
	/**
	 * Line thickness and marker size are kept as point strings. _lineSize defaults to
	 * LINE_THICKNESS_TWO and _markerSize to MARKER_SIZE_SMALL. LINE_THICKNESS_ZERO and
	 * MARKER_SIZE_NONE hold the same text.
	 */
	public static final String LINE_THICKNESS_ZERO = "0 pt";
	public static final String LINE_THICKNESS_ONE = "1 pt";
	public static final String LINE_THICKNESS_TWO = "2 pt";
	public static final String LINE_THICKNESS_THREE = "3 pt";
	public static final String LINE_THICKNESS_FOUR = "4 pt";
	public static final String LINE_THICKNESS_FIVE = "5 pt";
	public static final String MARKER_SIZE_NONE = "0 pt";
	public static final String MARKER_SIZE_SMALL = "6 pt";
	public static final String MARKER_SIZE_MEDIUM = "10 pt";
	public static final String MARKER_SIZE_LARGE = "14 pt";
	
	/**
	 * Bounds for the first and second axis, held as ROM English-format number strings. Null means
	 * the bound is unset, and the Double getters also give null for an empty string.
	 */
	private boolean _fixedScale = false;
	private String _axisMinimum = null;
	private String _axisMaximum = null;
	private String _axisBaseline = null;
	private String _axisIncrement = null;
	private String _secondAxisMinimum = null;
	private String _secondAxisMaximum = null;
	private String _secondAxisBaseline = null;
	private String _secondAxisIncrement = null;
	
	public boolean getFixedScale()
	{
		return _fixedScale;
	}
	
	public void setFixedScale(boolean fixedScale)
	{
		_fixedScale = fixedScale;
	}
	
	//get and set methods that translate from ROM or English string format to Doubles
	public Double getAxisMinimumDouble()
	{
		// Parses the stored string through englishStringToDouble, so a null or empty stored value
		// comes back as null and is never passed to WRSReportUtil.
		return englishStringToDouble(_axisMinimum);
	}
	
	public Double getAxisMaximumDouble()
	{
		return englishStringToDouble(_axisMaximum);
	}
	
	public Double getAxisBaselineDouble()
	{
		return englishStringToDouble(_axisBaseline);
	}
	
	public Double getAxisIncrementDouble()
	{
		return englishStringToDouble(_axisIncrement);
	}
	
	public void setAxisMinimumDouble(Double value)
	{
		// Stores the value in ROM string form, so the package-private getAxisMinimum returns the
		// formatted text; passing null clears the bound.
		_axisMinimum = doubleToEnglishString(value);
	}
	
	public void setAxisMaximumDouble(Double value)
	{
		_axisMaximum = doubleToEnglishString(value);
	}
	
	public void setAxisBaselineDouble(Double value)
	{
		_axisBaseline = doubleToEnglishString(value);
	}
	
	public void setAxisIncrementDouble(Double value)
	{
		_axisIncrement = doubleToEnglishString(value);
	}
	
	public Double getSecondAxisMinimumDouble()
	{
		// Second-axis bounds use the same conversion as the first axis: null or an empty string
		// reads back as null.
		return englishStringToDouble(_secondAxisMinimum);
	}
	
	public Double getSecondAxisMaximumDouble()
	{
		return englishStringToDouble(_secondAxisMaximum);
	}
	
	public Double getSecondAxisBaselineDouble()
	{
		return englishStringToDouble(_secondAxisBaseline);
	}
	
	public Double getSecondAxisIncrementDouble()
	{
		return englishStringToDouble(_secondAxisIncrement);
	}
	
	public void setSecondAxisMinimumDouble(Double value)
	{
		// Passing null clears the second-axis bound, because doubleToEnglishString maps null to
		// null.
		_secondAxisMinimum = doubleToEnglishString(value);
	}
	
	public void setSecondAxisMaximumDouble(Double value)
	{
		_secondAxisMaximum = doubleToEnglishString(value);
	}
	
	public void setSecondAxisBaselineDouble(Double value)
	{
		_secondAxisBaseline = doubleToEnglishString(value);
	}
	
	public void setSecondAxisIncrementDouble(Double value)
	{
		_secondAxisIncrement = doubleToEnglishString(value);
	}
	
	//get and set methods for the raw ROM (English format) strings
	String getAxisMinimum()
	{
		// Raw first-axis strings are package-private and skip conversion. Text set here is not
		// checked, and it is parsed only when a Double getter runs.
		return _axisMinimum;
	}
	
	void setAxisMinimum(String value)
	{
		_axisMinimum = value;
	}
	
	String getAxisMaximum()
	{
		return _axisMaximum;
	}
	
	void setAxisMaximum(String value)
	{
		_axisMaximum = value;
	}
	
	String getAxisBaseline()
	{
		return _axisBaseline;
	}
	
	void setAxisBaseline(String value)
	{
		_axisBaseline = value;
	}
	
	String getAxisIncrement()
	{
		return _axisIncrement;
	}
	
	void setAxisIncrement(String value)
	{
		_axisIncrement = value;
	}
	
	public String getSecondAxisMinimum()
	{
		// Unlike the first-axis raw accessors above, the second-axis ones are public.
		return _secondAxisMinimum;
	}
	
	public void setSecondAxisMinimum(String value)
	{
		_secondAxisMinimum = value;
	}
	
	public String getSecondAxisMaximum()
	{
		return _secondAxisMaximum;
	}
	
	public void setSecondAxisMaximum(String value)
	{
		_secondAxisMaximum = value;
	}
	
	public String getSecondAxisBaseline()
	{
		return _secondAxisBaseline;
	}
	
	public void setSecondAxisBaseline(String value)
	{
		_secondAxisBaseline = value;
	}
	
	public String getSecondAxisIncrement()
	{
		return _secondAxisIncrement;
	}
	
	public void setSecondAxisIncrement(String value)
	{
		_secondAxisIncrement = value;
	}
	
	/**
	* Returns list of every reference line in the graph.
	*/
	public List getAllReferenceLines()
	{
		// Returns the stored list itself rather than a copy, so a caller that changes it also
		// changes what splitUpAllReferenceLines will read.
		return _allReferenceLines;
	}
	
	/**
	* Stores every reference line in the graph.  splitUpAllReferenceLines can be used to split
	* up all of the reference lines into groups by data item.  
	*/
	public void setAllReferenceLines(List referenceLines)
	{
		// Keeps the caller's list by reference. splitUpAllReferenceLines casts each element to
		// CitationReferenceLine, so the list must hold only those.
		_allReferenceLines = referenceLines;
	}
	
	/**
	* Stores every reference line in the graph.
	* @param referenceLines every reference line in the graph.
	* @param settings currently unused.  
	*/
	public void setAllReferenceLines(List referenceLines, GraphDataSettings settings)
	{
		// The settings argument is never read, so this behaves like the one-argument form.
		_allReferenceLines = referenceLines;
	}
	
	/**
	* Splits up the reference lines by data item:
	* barReferenceLines will have all of the reference lines on the bottom measure
	* secondAxisReferenceLines will have all of the reference lines on the top measure
	* categoryReferenceLines will have all of the reference lines on the category
	*/
	public void splitUpAllReferenceLines(GraphDataSettings settings, List barReferenceLines, List secondAxisReferenceLines, List categoryReferenceLines)
	{
		// The three output lists are cleared before the type check, so after an early return they
		// are empty rather than holding the previous results.
		List allLines = _allReferenceLines;
		barReferenceLines.clear();
		secondAxisReferenceLines.clear();
		categoryReferenceLines.clear();
		
		//other graph types leave all three lists empty
		int type = getType();
		// Only types 1, 3, 4, 5 and 99 are split. Any other type leaves all three output lists
		// empty.
		if ((type != 1) && (type != 5) &&
			(type != 4) && (type != 99) &&
			(type != 3))
		{
			return;
		}
		
		//find which data items are used on the bottom axis, top axis, and category axis
		List barDataItems = new ArrayList();
		List secondAxisDataItems = new ArrayList();
		String categoryId = "";
		boolean dualAxes = getDualAxes();
		// Type 5 takes its data items from the settings' bar and line lists, and either list may
		// be null and is then skipped. Bars always go to the bottom axis, and lines go to the
		// second axis only when dual axes is on.
		if (type == 5)
		{
			List barlineBars = settings.getBarlineBars();
			List barlineLines = settings.getBarlineLines();
			
			if (barlineBars != null)
			{
				for (int i = 0; i < barlineBars.size(); i++)
				{
					barDataItems.add(((DataItemBean)barlineBars.get(i)).getResultSetId());
				}
			}
	
			if (barlineLines != null)
			{
				for (int i = 0; i < barlineLines.size(); i++)
				{
					String resultSetId = ((DataItemBean)barlineLines.get(i)).getResultSetId();
					if (dualAxes)
					{
						secondAxisDataItems.add(resultSetId);
					}
					else
					{
						barDataItems.add(resultSetId);
					}
				}
			}
		}
		else
		{
			// The other types read the measure list, which must not be null here. With dual axes,
			// only index 0 stays on the bottom axis: measures A, B, C give bottom [A] and second
			// [B, C], and without dual axes all three go to the bottom.
			List measures = settings.getMeasures();
						
			int size = measures.size();
			for (int i = 0; i < size; ++i)
			{
				String resultSetId = ((DataItemBean)measures.get(i)).getResultSetId();
				if (dualAxes && (i > 0))
				{
					secondAxisDataItems.add(resultSetId);
				}
				else
				{
					barDataItems.add(resultSetId);
				}
			}
		}
		
		// The category is optional; without one, categoryId keeps its initial value and only the
		// two measure lists can match.
		DataItemBean category = settings.getCategory();
		if (category != null)
		{
			categoryId = category.getResultSetId();
		}
		
		//go through the reference lines, see which data item each one applies to
		Iterator it = allLines.iterator();
		while (it.hasNext())
		{
			CitationReferenceLine referenceLine = (CitationReferenceLine)it.next();
			String dataItem = referenceLine.getDataItem();

			if (barDataItems.contains(dataItem))
			{
				barReferenceLines.add(referenceLine);
			}
			else if (secondAxisDataItems.contains(dataItem))
			{
				secondAxisReferenceLines.add(referenceLine);
			}
			else if (categoryId.equals(dataItem))
			{
				categoryReferenceLines.add(referenceLine);
			}
		}
	}
	
	/**
    * Returns a list of Pair objects describing the data items in the chart.
	* The list will contain every measure, plus "group by" if present.
    */
	public List createDataPairings(GraphDataSettings settings)
	{
		// Reset first, so a call that finds no date category leaves -1 rather than the value from
		// an earlier call.
		_dateCategoryIndex = -1;
		List list = new ArrayList();
		
		//these lines do the measures
		List measures;
		// Type 5 reads getBarlineMeasures and every other type reads getMeasures. Each measure
		// becomes a Pair of result-set id and label, in list order.
		if (getType() == 5)
		{
			measures = settings.getBarlineMeasures();
		}
		else
		{
			measures = settings.getMeasures();
		}
		
		int size = measures.size();
		for (int i = 0; i < size; ++i)
		{
			list.add(makePair((DataItemBean)measures.get(i)));
		}
		
		//these types of charts can be grouped by having a category
		if ((getType() == 4) ||
		 (getType() == 99))
		{
			DataItemBean category = settings.getCategory();
			
			if (category != null)
			{
				list.add(makePair(category));
			}
		}
		
		//this section is used to return a correct index for date category
		//we need to know where (if anywhere) the grouped measure is
		//THIS WILL SET THE VALUE
		DataItemBean category = settings.getCategory();
		// Only for type 3 is a date category appended last with its position recorded. For
		// example, measures A and B with date category D give [A, B, D] and _dateCategoryIndex 2.
		// A non-date category is not added for type 3 at all.
		if ((category != null) && (getType() == 3))
		{
			//if the category is a date, it's the "grouped" measure
			if (category.isDate())		
			{
				_dateCategoryIndex = list.size();
				list.add(makePair(category));
			}
		}
		return list;
	}
	
	//returns the index of the date category in the data pairings, or -1 if there is none
	public int findDateCategoryIndex(GraphDataSettings settings)
	{
		//this will reset _dateCategoryIndex
		createDataPairings(settings);
		// The list built by createDataPairings is discarded; only the index it leaves in
		// _dateCategoryIndex is returned, so the result always reflects these settings rather than
		// an earlier call.
		return _dateCategoryIndex;
	}
	
	//returns the result set id of the date category, or "" if there is none
	public String findDateCategoryId(GraphDataSettings settings)
	{
		// Rebuilds the list and reads the entry at the recorded index. Its first element is the
		// result-set id, because makePair puts the id first.
		List list = createDataPairings(settings);
		if (_dateCategoryIndex < 0)
		{
			return "";
		}
		return (String)((Pair)list.get(_dateCategoryIndex)).getFirst();
	}
	
	private Pair makePair(DataItemBean bean)
	{
		// Pair order is result-set id first, then label; findDateCategoryId depends on the id
		// being first.
		return new Pair(bean.getResultSetId(), bean.getLabel());
	}
	
	/**
	 * Written only by createDataPairings. It is valid only after that method has run for the
	 * current settings, and -1 means the last list built had no date category.
	 */
	private int _dateCategoryIndex = -1;
	
	//graph size limits and presets, which can be overridden in the property file
	private static final int MINIMUM_GRAPH_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt("wrs.graph.minimum.height", 150);
	/**
	 * Size limits are read once, when the class loads, with the second argument as the fallback.
	 * Each string constant is built from its int, so both agree: a minimum height of 150 gives
	 * "150". getMinimumGraphSize and getMaximumGraphSize use the int forms.
	 */
	public static final String MINIMUM_GRAPH_HEIGHT = String.valueOf(MINIMUM_GRAPH_HEIGHT_AS_INT);
	private static final int MINIMUM_GRAPH_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt("wrs.graph.minimum.width", 200);
	public static final String MINIMUM_GRAPH_WIDTH = String.valueOf(MINIMUM_GRAPH_WIDTH_AS_INT);
	private static final int MAXIMUM_GRAPH_HEIGHT_AS_INT = PropertyHelper.getPropertyAsInt("wrs.graph.maximum.height", 900);
	public static final String MAXIMUM_GRAPH_HEIGHT = String.valueOf(MAXIMUM_GRAPH_HEIGHT_AS_INT);
	private static final int MAXIMUM_GRAPH_WIDTH_AS_INT = PropertyHelper.getPropertyAsInt("wrs.graph.maximum.width", 1200);
	public static final String MAXIMUM_GRAPH_WIDTH = String.valueOf(MAXIMUM_GRAPH_WIDTH_AS_INT);
	/**
	 * Preset sizes are kept as strings and not converted here, so the text from the property file
	 * is passed on as read.
	 */
	public static final String SMALL_GRAPH_HEIGHT = PropertyHelper.getProperty("wrs.graph.small.height", "267");
	public static final String SMALL_GRAPH_WIDTH = PropertyHelper.getProperty("wrs.graph.small.width", "356");
	public static final String MEDIUM_GRAPH_HEIGHT = PropertyHelper.getProperty("wrs.graph.medium.height", "435");
	public static final String MEDIUM_GRAPH_WIDTH = PropertyHelper.getProperty("wrs.graph.medium.width", "580");
	public static final String LARGE_GRAPH_HEIGHT = PropertyHelper.getProperty("wrs.graph.large.height", "600");
	public static final String LARGE_GRAPH_WIDTH = PropertyHelper.getProperty("wrs.graph.large.width", "800");

	/**
	 * setType only stores the value. setTypeSpecificDefaults and integrityCheck must be called
	 * separately for type-dependent rules to apply.
	 */
	private int _type = 1;
	private boolean _stackedBars = false;
	private boolean _gridLines = true;
	private boolean _dataLabels = false;
	private boolean _dataLabelsAsPercent = false;
	private boolean _piePercentageLabels = false;
	private boolean _pieShowOther = true;
	private boolean _categoryTickMarks = false;
	private boolean _measureTickMarks = true;
	private boolean _stackedPies = false;
	private boolean _dualAxes = false;
	
	//default values for waterfall properties
	private boolean _waterfallShowInitialBar = false;
	private boolean _waterfallShowFinalBar = true;
	private boolean _waterfallShowTrendLine = true;
	
	private boolean _applyFormattingToAllGraphs = false;
	
	private int _barShape = SHAPE_2DBAR;
	private int _pieShape = SHAPE_2DPIE;

	private double _waterfallInitialBarValue = 0.0;
	private double _pieOtherPercent = PIE_OTHER_PERCENT_DEFAULT;
	
	private boolean _bubbleTransparency = true;
	private int _bubbleTransparentPercent = BUBBLE_TRANSPARENT_PERCENT_DEFAULT;
	
	private String _orientation = ORIENTATION_VERTICAL;
	private String _measureAxisLabelOrientation = ORIENTATION_HORIZONTAL;
	private String _lineSize = GraphProperties.LINE_THICKNESS_TWO;
	private String _markerSize = GraphProperties.MARKER_SIZE_SMALL;
	private String _waterfallInitialBarLabel = "";
	/**
	 * Looked up through L10N with a null Locale each time an instance is created;
	 * setWaterfallFinalBarLabel can replace it.
	 */
	private String _waterfallFinalBarLabel = L10N.getL10N((Locale)null).getString("graph.waterfall.final.bar.label.txt");
	/**
	 * Hex color defaults. The constructor overwrites them from the scheme when the graph's scheme
	 * has a grandparent, otherwise they stand.
	 */
	private String _backgroundColor = "#FFFFFF";
	private String _borderColor = "#000000";
	private String _gridLineColor = "#C2C2C2";
	private String _legendBackgroundColor = "#FFFFFF";
	private String _waterfallPositiveColor = "#8ECA78";
	private String _waterfallNegativeColor = "#D7656D";
	private String _waterfallInitialColor = "#C2C2C2";
	private String _waterfallFinalColor = "#C2C2C2";
	/**
	 * Axis text styles start from defaultStyle with the shown color and weight, and the
	 * constructor may replace them from the scheme's LabelText and ValueText styles.
	 */
	private CitationStyle _axisLabelsStyle = defaultStyle("#377DB8", "bold");
	private CitationStyle _axisValuesStyle = defaultStyle("#000000", "");
	
	/**
	 * Starts as an empty list, so splitUpAllReferenceLines can iterate safely before any reference
	 * lines are set.
	 */
	private List _allReferenceLines = new ArrayList();

	/**
	 * Field initializers run before this body, so every value set here overrides the matching
	 * default above.
	 */
	protected GraphProperties(CitationGraph graph)
	{
		Scheme scheme = graph.getScheme();
		// Goes up two levels from the graph's scheme, and only that grandparent is consulted for
		// colors and styles.
		Scheme superscheme = scheme.getSuperscheme().getSuperscheme();
		if (superscheme != null)
		{
			// Colors come from named entries of the grandparent scheme, each read by entry name
			// and attribute name.
			_backgroundColor = getProperty(superscheme, "BackFill", "fillColor");				
			_borderColor = getProperty(superscheme, "BorderLines", "lineColor");				
			_gridLineColor = getProperty(superscheme, "GridLines", "lineColor");
			_legendBackgroundColor = getProperty(superscheme, "LegendFill", "fillColor");
			//the legend border follows the graph border color
			_legendBorderColor = _borderColor;
			
			//the waterfall colors depend on the super-scheme
			String name = superscheme.getName();
			// The scheme name chooses the waterfall colors. Plateau gets its own fixed set;
			// Seaside, Meadow and Festival get the same values as the field defaults; any other
			// name reads them from the scheme.
			if (name.equals("Plateau"))
			{
				_waterfallPositiveColor = "#94B7DA";
				_waterfallNegativeColor = "#B6D2A2";
				_waterfallInitialColor = "#C2C2C2";
				_waterfallFinalColor = "#C2C2C2";
			}
			else if (name.equals("Seaside") || name.equals("Meadow") || name.equals("Festival"))
			{
				_waterfallPositiveColor = "#8ECA78";
				_waterfallNegativeColor = "#D7656D";
				_waterfallInitialColor = "#C2C2C2";
				_waterfallFinalColor = "#C2C2C2";
			}
			else
			{
				// For other schemes, the ramp's end color marks positive bars and its start color
				// negative ones. Any lookup that returns null falls back to the matching default
				// below.
				_waterfallPositiveColor = getProperty(superscheme, "ThreeColorRamp", "fillGradientEndColor");
				_waterfallNegativeColor = getProperty(superscheme, "ThreeColorRamp", "fillGradientStartColor");
				_waterfallInitialColor = getProperty(superscheme, "InitialDataStyle", "fillColor");
				_waterfallFinalColor = getProperty(superscheme, "FinalDataStyle", "fillColor");
				if (_waterfallPositiveColor == null)
				{
					_waterfallPositiveColor = "#8ECA78";
				}
				if (_waterfallNegativeColor == null)
				{
					_waterfallNegativeColor = "#D7656D";
				}
				if (_waterfallInitialColor == null)
				{
					_waterfallInitialColor = "#C2C2C2";
				}
				if (_waterfallFinalColor == null)
				{
					_waterfallFinalColor = "#C2C2C2";
				}
			}					
			
			//these three styles are mapped onto the scheme
			//the only catch is that LabelText maps onto both AxisLabel and LegendLabel
			Style titleStyle = getStyle(superscheme, "TitleText");
			// The title style is read with the attribute name "color", while the label and value
			// styles use "textColor"; each target gets its own CitationStyle.getStyle call.
			Style labelStyle = getStyle(superscheme, "LabelText");
			Style valueStyle = getStyle(superscheme, "ValueText");			
			//set the styles only if they are present
			if (titleStyle != null)
			{
				setTitleStyle(CitationStyle.getStyle(titleStyle, "color"));
			}
			if (labelStyle != null)
			{
				setAxisLabelsStyle(CitationStyle.getStyle(labelStyle, "textColor"));
				setLegendLabelsStyle(CitationStyle.getStyle(labelStyle, "textColor"));
			}
			if (valueStyle != null)
			{
				setAxisValuesStyle(CitationStyle.getStyle(valueStyle, "textColor"));
			}
		}
	}

	public void setStackedPies(boolean stackedPies)
	{
		_stackedPies = stackedPies;
	}

	public boolean getStackedPies()
	{
		return _stackedPies;
	}
	
	public String getOrientation()
	{
		return _orientation;
	}

	public void setOrientation(String orientation)
	{
		// Stored unchecked; ORIENTATION_VERTICAL and ORIENTATION_HORIZONTAL are the values this
		// class defines.
		_orientation = orientation;
	}
	
	public String getMeasureAxisLabelOrientation()
	{
		return _measureAxisLabelOrientation;
	}

	public void setMeasureAxisLabelOrientation(String orientation)
	{
		_measureAxisLabelOrientation = orientation;
	}

	public int getBarShape()
	{
		return _barShape;
	}
	public void setBarShape(int shape)
	{
		// Stored unchecked; the bar shape constants cover 1 to 3.
		_barShape = shape;
	}

	public int getPieShape()
	{
		return _pieShape;
	}
	public void setPieShape(int shape)
	{
		// Stored unchecked; the pie shape constants cover 1 and 2.
		_pieShape = shape;
	}

	public boolean getDualAxes()
	{
		return _dualAxes;
	}
	
	public void setDualAxes(boolean dualAxes)
	{
		// Read by splitUpAllReferenceLines to route measures and lines to the second axis;
		// setTypeSpecificDefaults turns it on for type 5.
		_dualAxes = dualAxes;
	}
	
	//axis style
	public CitationStyle getAxisLabelsStyle()
	{
		return _axisLabelsStyle;
	}

	public void setAxisLabelsStyle(CitationStyle style)
	{
		// The constructor also sets this from the scheme's LabelText style, together with the
		// legend label style.
		_axisLabelsStyle = style;
	}
	
	public CitationStyle getAxisValuesStyle()
	{
		return _axisValuesStyle;
	}

	public void setAxisValuesStyle(CitationStyle style)
	{
		_axisValuesStyle = style;
	}

	public void setType(int type)
	{
		_type = type;
	}
	public int getType()
	{
		return _type;
	}

	public void setStackedBars(boolean stackedBars)
	{
		// integrityCheck clears this again when the type is 5.
		_stackedBars = stackedBars;
	}
	public boolean getStackedBars()
	{
		return _stackedBars;
	}

	public void setBackgroundColor(String color)
	{
		// A null color is ignored and the current one kept; the waterfall color setters further
		// down have no such check.
		if (color != null)
		{
			_backgroundColor = color;
		}
	}
	public String getBackgroundColor()
	{
		return _backgroundColor;
	}

	public void setBorderColor(String color)
	{
		if (color != null)
		{
			_borderColor = color;
		}
	}
	public String getBorderColor()
	{
		return _borderColor;
	}

	/**
	 * Same null rule as setBackgroundColor: null leaves the current grid line color in place.
	 */
	public void setGridLineColor(String color)
	{
		if (color != null)
		{
			_gridLineColor = color;
		}
	}
	public String getGridLineColor()
	{
		return _gridLineColor;
	}

	/**
	 * Same null rule: null keeps the current legend background.
	 */
	public void setLegendBackgroundColor(String color)
	{
		if (color != null)
		{
			_legendBackgroundColor = color;
		}
	}
	public String getLegendBackgroundColor()
	{
		return _legendBackgroundColor;
	}

	public void setLineSize(String lineSize)
	{
		// Stored as given; the default comes from the LINE_THICKNESS_ strings such as "2 pt".
		_lineSize = lineSize;
	}
	public String getLineSize()
	{
		return _lineSize;
	}

	public void setMarkerSize(String markerSize)
	{
		// Stored as given; the default is MARKER_SIZE_SMALL, "6 pt".
		_markerSize = markerSize;
	}
	public String getMarkerSize()
	{
		return _markerSize;
	}

	public void setGridLines(boolean gridLines)
	{
		_gridLines = gridLines;
	}
	public boolean getGridLines()
	{
		return _gridLines;
	}

	public void setDataLabels(boolean dataLabels)
	{
		_dataLabels = dataLabels;
	}
	public boolean getDataLabels()
	{
		return _dataLabels;
	}
	
	public void setDataLabelsAsPercent(boolean dataLabelsAsPercent)
	{
		_dataLabelsAsPercent = dataLabelsAsPercent;
	}
	public boolean getDataLabelsAsPercent()
	{
		return _dataLabelsAsPercent;
	}

	public void setPiePercentageLabels(boolean piePercentageLabels)
	{
		_piePercentageLabels = piePercentageLabels;
	}
	public boolean getPiePercentageLabels()
	{
		return _piePercentageLabels;
	}

	public void setPieShowOther(boolean pieShowOther)
	{
		_pieShowOther = pieShowOther;
	}
	public boolean getPieShowOther()
	{
		return _pieShowOther;
	}

	public void setPieOtherPercent(double pieOtherPercent)
	{
		// Stored without a range check; the default is 4.0.
		_pieOtherPercent = pieOtherPercent;
	}
	public double getPieOtherPercent()
	{
		return _pieOtherPercent;
	}
	
	public void setBubbleTransparency(boolean bubbleTransparency)
	{
		_bubbleTransparency = bubbleTransparency;
	}
	public boolean getBubbleTransparency()
	{
		return _bubbleTransparency;
	}

	public void setBubbleTransparentPercent(int bubbleTransparentPercent)
	{
		// Stored without a range check; the default is 50.
		_bubbleTransparentPercent = bubbleTransparentPercent;
	}
	public int getBubbleTransparentPercent()
	{
		return _bubbleTransparentPercent;
	}
	
	public void setCategoryTickMarks(boolean categoryTickMarks)
	{
		_categoryTickMarks = categoryTickMarks;
	}
	public boolean getCategoryTickMarks()
	{
		return _categoryTickMarks;
	}

	public void setMeasureTickMarks(boolean measureTickMarks)
	{
		_measureTickMarks = measureTickMarks;
	}
	public boolean getMeasureTickMarks()
	{
		return _measureTickMarks;
	}

	public boolean getWaterfallShowInitialBar()
	{
		return _waterfallShowInitialBar;
	}
	public void setWaterfallShowInitialBar(boolean showInitialBar)
	{
		_waterfallShowInitialBar = showInitialBar;
	}


	public double getWaterfallInitialBarValue()
	{
		return _waterfallInitialBarValue;
	}
	public void setWaterfallInitialBarValue(double initialBarValue)
	{
		// Kept separately from _waterfallShowInitialBar, so the value stays whether or not that
		// flag is on.
		_waterfallInitialBarValue = initialBarValue;
	}

	public String getWaterfallInitialBarLabel()
	{
		return _waterfallInitialBarLabel;
	}
	public void setWaterfallInitialBarLabel(String label)
	{
		_waterfallInitialBarLabel = label;
	}

	public boolean getWaterfallShowFinalBar()
	{
		return _waterfallShowFinalBar;
	}
	public void setWaterfallShowFinalBar(boolean showFinalBar)
	{
		_waterfallShowFinalBar = showFinalBar;
	}
	
	public String getWaterfallFinalBarLabel()
	{
		return _waterfallFinalBarLabel;
	}
	public void setWaterfallFinalBarLabel(String label)
	{
		// Replaces the localized label read when the object was created.
		_waterfallFinalBarLabel = label;
	}

	public boolean getWaterfallShowTrendLine()
	{
		return _waterfallShowTrendLine;
	}
	public void setWaterfallShowTrendLine(boolean showTrendLine)
	{
		_waterfallShowTrendLine = showTrendLine;
	}

	public boolean getApplyFormattingToAllGraphs()
	{
		return _applyFormattingToAllGraphs;
	}
	public void setApplyFormattingToAllGraphs(boolean applyFormattingToAllGraphs)
	{
		_applyFormattingToAllGraphs = applyFormattingToAllGraphs;
	}

	public String getWaterfallPositiveColor()
	{
		return _waterfallPositiveColor;
	}
	public String getWaterfallNegativeColor()
	{
		return _waterfallNegativeColor;
	}

	public String getWaterfallInitialColor()
	{
		return _waterfallInitialColor;
	}
	public String getWaterfallFinalColor()
	{
		return _waterfallFinalColor;
	}

	public void setWaterfallPositiveColor(String color)
	{
		// Unlike setBackgroundColor and the other general color setters, these store null as
		// given.
		_waterfallPositiveColor = color;
	}
	public void setWaterfallNegativeColor(String color)
	{
		_waterfallNegativeColor = color;
	}

	public void setWaterfallInitialColor(String color)
	{
		_waterfallInitialColor = color;
	}
	public void setWaterfallFinalColor(String color)
	{
		_waterfallFinalColor = color;
	}
	
	public static Dimension getMinimumGraphSize()
	{
		// Builds a new Dimension on each call from the load-time limits, width first; the
		// fallbacks give 200 by 150.
		return new Dimension(MINIMUM_GRAPH_WIDTH_AS_INT, MINIMUM_GRAPH_HEIGHT_AS_INT);
	}
	public static Dimension getMaximumGraphSize()
	{
		// With the fallbacks, this is 1200 wide by 900 high.
		return new Dimension(MAXIMUM_GRAPH_WIDTH_AS_INT, MAXIMUM_GRAPH_HEIGHT_AS_INT);
	}
	
	public void setTypeSpecificDefaults()
	{
		// Only type 5 changes anything, turning dual axes on. Other types leave _dualAxes as it
		// was, so a later switch away from type 5 does not turn it off.
		if (_type == 5)
		{
			setDualAxes(true);
		}
	}
	
	//checks if any changes need to be made to the properties.  This is to fix inconsistent settings chosen by the user.
	//returns whether any changes have been made.
	public boolean integrityCheck()
	{
		boolean changed = false;
		
		//stacked bars are turned off for bar-line graphs
		if ((_stackedBars) && (_type == 5))
		{
			_stackedBars = false;
			changed = true;
		}
		
		return changed;
	}
	
	static Double englishStringToDouble(String value)
	{
		// Null and empty strings both count as unset and return null without parsing; anything
		// else goes to WRSReportUtil.doubleFromROM.
		if ((value == null) || (value.length() < 1))
		{
			return null;
		}
		
		return WRSReportUtil.doubleFromROM(value);		
	}
	
	static String doubleToEnglishString(Double value)
	{
		// Null maps to null, so any Double setter given null clears its stored bound.
		if (value == null)
		{
			return null;
		}
		
		return WRSReportUtil.doubleToROM(value);		
	}

}
