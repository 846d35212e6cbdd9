/*
 * Applies default appearance settings to a report graph specification, one public method per chart
 * kind. Most of these methods work on the first chart area's chart; the bar-line method works on
 * every chart in the list. Most Defaults methods first make sure the missing-label attribute
 * exists. Only when the chart has the expected type do they name and style it and rebuild its axes
 * and legend through shared private builders. An integer chart-type code passed to those builders
 * selects tick, label and legend visibility. The subgroup and multiple-response methods adjust a
 * specification that is already built, so they rely on its axes and legends being in place.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Interpolation;
import com.ralnoro.report.models.graph.InterpolationList;
import com.ralnoro.report.models.graph.Label;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Legends;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Waterfall;

import java.util.Iterator;
import java.util.List;

public class GraphAppearanceUtility {
	/**
	 * Code 1 is passed to the axis and legend builders, so the legend starts hidden and category
	 * major ticks are hidden.
	 */
	public static void setBarDefaults(Graph graphSpec) {	
		//graph defaults.
		setGraphDefaults(graphSpec);
						
		//chart defaults
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if (chart instanceof Bar) {
			Bar barChart = (Bar) chart;
			barChart.setBarShape("Block");
			barChart.setStack("Off");
			barChart.setName("Chart1");
			barChart.setStyleBy("SubGroup");
		}
		else
			return;
		
		//axes defaults.
		setAxesDefaults(graphSpec, 1) ;	   
        	    
		//legend defaults.
		setLegendDefaults(graphSpec, 1);
		
	}
	
	public static void setWaterfallDefaults(Graph graphSpec) {	
		//graph defaults.
		setGraphDefaults(graphSpec);
						
		//chart defaults
		Chart waterfallChart = CitationGraph.getFirstChartArea(graphSpec);
		if (waterfallChart instanceof Waterfall) {
			((Waterfall) waterfallChart).setName("Chart1");
		}
		else
			return;
		
		// A waterfall gets axes but no legend rebuild, so any existing legends stay.
		setAxesDefaults(graphSpec, 1) ;
				
	}
		
	/**
	 * Only the chart name changes; axes and legends are never touched for a map.
	 */
	public static void setGeomapDefaults(Graph graphSpec) {	
		//graph defaults.
		setGraphDefaults(graphSpec);
						
		//chart defaults
		Chart geomapChart = CitationGraph.getFirstChartArea(graphSpec);
		if (geomapChart instanceof ESRIMap) {
			((ESRIMap) geomapChart).setName("Chart1");
		}
		
	}
	
	/**
	 * Does not call setGraphDefaults. It rebuilds the legend with code 12 (visible, centred title)
	 * only when there is no legend list, the list is empty, or the first legend has no title, so a
	 * titled legend survives.
	 */
	public static void setTileDefaults(Graph graphSpec) {	
		
		//legend defaults.
		Legends legendSpec = graphSpec.getLegends();
		if(legendSpec == null)
			setLegendDefaults(graphSpec, 12);
		else {
			List legends = legendSpec.getLegends();
			if(legends == null || legends.size() <= 0)
				setLegendDefaults(graphSpec, 12);
			else {
				Legend firstLegend = (Legend) legends.get(0);
				if(firstLegend == null || firstLegend.getTitle() == null) {
					setLegendDefaults(graphSpec, 12);
				}
			}
		}
			
	}
			
	/**
	 * Code 3 keeps category major tick lines visible and hides the legend.
	 */
	public static void setLineDefaults(Graph graphSpec) {		
		//graph defaults.
		setGraphDefaults(graphSpec);
		
		//chart defaults
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if (chart instanceof Plot) {
			Plot lineChart = (Plot) chart;
			lineChart.setName("Chart1");
			lineChart.setStyleBy("Category");
			
			//Interpolation
			requestInterpolation(lineChart, "Join");
		}
		else
			return;
		
		//axes defaults.
		setAxesDefaults(graphSpec, 3);
		
		//legend defaults.
		setLegendDefaults(graphSpec, 3);
	}
	
	/**
	 * Code 4 hides category major ticks. Unlike the bar and line defaults, no legend is rebuilt
	 * here.
	 */
	public static void setScatterPlotDefaults(Graph graphSpec) {	

		//graph defaults.
		setGraphDefaults(graphSpec);
		
		//chart defaults
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if (chart instanceof Plot) {
			((Plot) chart).setName("Chart1");
		}
		else
			return;
		
		//axes defaults.
		setAxesDefaults(graphSpec, 4);
	}
	
	
	/**
	 * Replaces any existing interpolation list with a new one holding this single entry, with
	 * sorting turned on.
	 */
	private static void requestInterpolation(Plot plot, String interpolationType) {
		Interpolation interpolation = new Interpolation();
		interpolation.setInterpolationType(interpolationType);
		interpolation.setSortData(true);
		plot.setInterpolationList(new InterpolationList());
		plot.getInterpolationList().getInterpolations().add(interpolation);
	}
	
	/**
	 * Walks every chart, not just the first. Bars become "Chart1", styled by chart. Plots become
	 * "Chart2" with join interpolation and square markers. Axes and legend are built even if no
	 * chart matched. The legend built with code 5 is visible with a hidden title.
	 */
	public static void setBarLineDefaults(Graph graphSpec) {	
		
		setGraphDefaults(graphSpec);
		
		List charts = CitationGraphElement.getChartList(graphSpec);
		int numCharts = charts.size();
		for (int i = 0; i < numCharts; i++) {
			Chart chart = (Chart) charts.get(i);
			if (chart instanceof Bar) {
				Bar barChart = (Bar) chart;
				barChart.setBarShape("Block");
				barChart.setStack("Off");
				barChart.setName("Chart1");
				barChart.setStyleBy("Chart");
			}
			else if (chart instanceof Plot) {
				Plot lineChart = (Plot) chart;
				lineChart.setName("Chart2");
				lineChart.setStyleBy("Category");
				
				//Interpolation
				requestInterpolation(lineChart, "Join");
				
				//Marker 
				requestMarker(lineChart, "SquareFilled");
			}
		}
		
		setAxesDefaults(graphSpec, 5);
		
		setLegendDefaults(graphSpec, 5);
	}
	
	/**
	 * Overwrites any marker already on the plot.
	 */
	private static void requestMarker(Plot plot, String markerSymbol) {
		Marker marker = new Marker();
		marker.setMarkerSymbol(markerSymbol);
		marker.setMarkerVisible(true);
		plot.setMarker(marker);		
	}
	
	
	
	/**
	 * For a pie, axes are removed instead of built, and the legend is rebuilt with code 2, which
	 * makes it visible.
	 */
	public static void setPieDefaults(Graph graphSpec) {	
		
		//graph defaults
		setGraphDefaults(graphSpec);
				
		//chart defaults
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if (chart instanceof Pie) {
			Pie pieChart = (Pie) chart;
			pieChart.setName("Chart1");
			pieChart.setStyleBy("Category");
			pieChart.setShowResponseHeading(true);
			pieChart.setLabelPosition("Hide");
			
			//specify direction
			pieChart.setDirection("ClockWise");
			
			//specify start angle
			pieChart.setStartAngle(90.00);
			
			//specify hole size
			pieChart.setHoleSize(0.00);
			
			//remove axes defaults.
			if(graphSpec.getChartAreaList().getChartArea().getAxes() != null) {
				// Empties the axis list and then detaches the Axes object, so the pie's chart area
				// ends with no axes.
				graphSpec.getChartAreaList().getChartArea().getAxes().getAxes().clear();
				graphSpec.getChartAreaList().getChartArea().setAxes(null);
			}
			
			//legend defaults.
			setLegendDefaults(graphSpec, 2);
		}
					
	}
	
	/**
	 * Bars and plots are styled by subgroup and show the first legend. Pies instead show a
	 * subgroup heading placed "West", and their legend is left alone.
	 */
	public static void setSubgroupEnabled(Graph graphSpec) {
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if(chart instanceof Bar) {
			((Bar) chart).setStyleBy("Subgroup");
			legendEnabled(graphSpec);
		}
		else if(chart instanceof Plot) {
			((Plot) chart).setStyleBy("Subgroup");
			legendEnabled(graphSpec);
		}
		else if(chart instanceof Pie) {
			Pie pieChart = (Pie) chart;
			pieChart.setShowSubgroupHeading(true);
			pieChart.setSubgroupLabelPosition("West");			
		}
	}
	
	/**
	 * Bar and plot charts hide the first legend; a pie only hides its subgroup heading.
	 */
	public static void setSubgroupDisabled(Graph graphSpec) {
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if(chart instanceof Bar) {
			((Bar) chart).setStyleBy("Chart");
			legendDisabled(graphSpec);
		}
		else if(chart instanceof Plot) {
			((Plot) chart).setStyleBy("Chart");
			legendDisabled(graphSpec);
		}
		else if(chart instanceof Pie) {
			Pie pieChart = (Pie) chart;
			pieChart.setShowSubgroupHeading(false);		
		}
	}
	
	/**
	 * Hides the label text of every axis whose role is "Response", ignoring case. It expects axes
	 * to exist, as setAxesDefaults leaves them.
	 */
	public static void setMultipleResponseDefaults(Graph graphSpec) {
		Chart chart = CitationGraph.getFirstChartArea(graphSpec);
		if(chart instanceof Bar || chart instanceof Plot ) {
			List oldAxesList = graphSpec.getChartAreaList().getChartArea().getAxes().getAxes();
			for (Iterator iter = oldAxesList.iterator(); iter.hasNext();) {
				Axis axis = (Axis) iter.next();
				String role = axis.getRole();
				if (role.equalsIgnoreCase("Response")) 
					 axis.getLabel().setTextVisible(false);
			}
				
		}
	}
	
	/**
	 * Only the first legend in the list is affected; the check skips graphs with no legends or an
	 * empty list.
	 */
	private static void legendEnabled(Graph graphSpec) {
		if((graphSpec.getLegends()!= null) && (!graphSpec.getLegends().getLegends().isEmpty()))
		((Legend)graphSpec.getLegends().getLegends().get(0)).setVisible(true);
	}
	
	private static void legendDisabled(Graph graphSpec) {
		if((graphSpec.getLegends()!= null) && (!graphSpec.getLegends().getLegends().isEmpty()))
		((Legend)graphSpec.getLegends().getLegends().get(0)).setVisible(false);
	}
	
	/**
	 * Discards any existing axes. It always leaves exactly two: category axis "Axis0" first, then
	 * response axis "Axis1".
	 */
	private static void setAxesDefaults(Graph graphSpec, int chartType) {
		ChartArea chartArea = graphSpec.getChartAreaList().getChartArea();
		
		//axes defaults.
		chartArea.setAxes(new Axes());
		
		//Axis0 category axis
		Axis axis0 = getDefaultCategoryAxis("Axis0", chartType) ;
		chartArea.getAxes().getAxes().add(axis0);
		
		//Axis1 response axis.
		addMeasureAxis(graphSpec,"Axis1", chartType);
	}

	/**
	 * Appends to the chart area's existing Axes, so setAxesDefaults or another source must have
	 * set that Axes object first.
	 */
	public static Axis addMeasureAxis(Graph graphSpec, String name, int chartType) {
		ChartArea chartArea = graphSpec.getChartAreaList().getChartArea();
		Axis axis = getDefaultResponseAxis(name, chartType) ;
		chartArea.getAxes().getAxes().add(axis);
		return axis;
	}
	
	private static Axis getDefaultCategoryAxis(String name, int chartType) {
		Axis axis = getDefaultAxis(name, "Category") ;
		// Only code 3 (line) keeps major tick lines on the category axis; every other code hides
		// them. In all cases the axis line itself is made visible.
		if(chartType != 3)
			axis.getMajorTick().setLineVisible(false);

		Line line = new Line();
		line.setLineVisible(true);
		axis.setLine(line);	
        
		return axis;
	}
	
	private static Axis getDefaultResponseAxis(String name, int chartType) {
		Axis axis = getDefaultAxis(name, "Response");
		// With code 5 the response axis label is hidden. Every response axis gets visible grid
		// lines.
		if(chartType == 5) //Combination chart
			axis.getLabel().setTextVisible(false);
		Line grid = new Line();
		grid.setLineVisible(true);
		axis.setGrid(grid);
		return axis;
	}
	
	/**
	 * Common base for both axis roles: visible 1px major ticks, hidden minor ticks, visible label
	 * and value text, and no logarithmic power shown.
	 */
	private static Axis getDefaultAxis(String name, String role) {
		Axis axis = new Axis();
		axis.setName(name);
		axis.setRole(role);
		axis.setLogarithmicPowerVisible(false);
		
		Line majorTick = new Line();
		majorTick.setLineVisible(true);
		majorTick.setLineThickness("1px");        
        axis.setMajorTick(majorTick);
        
        Line minorTick = new Line();
        minorTick.setLineVisible(false);
        axis.setMinorTick(minorTick);
        
        Text label = new Label();
        label.setTextVisible(true);
        axis.setLabel(label);
        
        Text axisValues = new Text();
        axisValues.setTextVisible(true);
        axis.setAxisValues(axisValues);
		
        return axis;
	}

	/**
	 * Replaces all legends with a single legend bound to "Chart1", placed "South". Codes 2, 5 and
	 * 12 make it visible; any other code hides it. Code 5 hides the title; otherwise the title is
	 * visible and centred. For example, code 3 gives a hidden legend with a centred visible title.
	 */
	private static void setLegendDefaults(Graph graphSpec, int chart) {
		graphSpec.setLegends(new Legends());
		Legend legend = new Legend();
		legend.setChart("Chart1");
		if(chart == 2 || chart == 5 || chart == 12)
			legend.setVisible(true);
		else
			legend.setVisible(false);
		
		legend.setPosition("South");
		Text title = new Text();
		if(chart == 5)
			title.setTextVisible(false);
		else {
			title.setTextVisible(true);
			title.setTextAlign("Center");
		}
		legend.setTitle(title);
		graphSpec.getLegends().getLegends().add(legend);
	}
	
	/**
	 * Stores an empty value only when the property is absent, so a label already set is kept.
	 */
	private static void setGraphDefaults(Graph graphSpec) {
		//graph defaults.
		String label = graphSpec.getAttributeExtensions().getProperty("reportStudio:missingLabel");
        if (label == null) {
            graphSpec.getAttributeExtensions().setProperty("reportStudio:missingLabel", "");
        }
	}
	

}
