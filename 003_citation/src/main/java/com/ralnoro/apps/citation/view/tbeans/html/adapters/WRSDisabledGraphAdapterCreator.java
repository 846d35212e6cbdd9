/*
 * Builds graph adapters whose interactive controls are switched off. `createAdapter` first looks
 * up the data type (from the inherited `getDataType`) and then the graph's chart type in a
 * two-level static table to pick one of the nested adapter classes, and instantiates it
 * reflectively. Each nested class extends a library chart adapter and overrides two hooks. Once
 * the superclass has built the transformation bean, it hides the menubar, turns off
 * partial-refresh actions and hides all chart actions. Before each `write` it blanks the action
 * provider's image location. The relational and multidimensional families differ only in the
 * component names they pass to the shared static helpers.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.BarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.LinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDLinePlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDPieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDTileChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDWaterfallChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.PieChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.RadarChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.ScatterPlotAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

import java.util.HashMap;
import java.util.Map;

public class WRSDisabledGraphAdapterCreator
	extends GraphAdapterFactory
{

	/**
	 * Outer map goes from data type to an inner map, and the inner map goes from chart type to
	 * adapter `Class`; both use raw types, so every lookup needs a cast. It is filled once in the
	 * static initializer and only read afterwards, by every factory instance.
	 */
	private static final Map _adapterClassMaps = new HashMap();

	/**
	 * The relational `Map` object is registered under two data-type keys, so both keys share one
	 * table and a change to one changes the other.
	 */
	static
	{
		// DataType | AdapterClassMap <chartType, adapterKlass>

		// relational graph
		Map relational = new HashMap();
		
		// Keys are boxed so that lookups built with `new Integer(...)` match them by `equals`. The
		// same instances are reused in both inner maps, which is harmless because they are
		// immutable.
		Integer one = new Integer(1);
		Integer two = new Integer(2);
		Integer three = new Integer(3);
		Integer seven = new Integer(7);
		Integer four = new Integer(4);
		Integer ninetynine = new Integer(99);
		Integer five = new Integer(5);
		Integer nine = new Integer(9);
		Integer eleven = new Integer(11);
		Integer thirteen = new Integer(13);
		Integer twelve = new Integer(12);
		
		
		// Chart type 3 is left out here on purpose, since `getAdapterClass` handles relational
		// line charts before consulting the map. Chart type 13 exists only in the multidimensional
		// table.
		relational.put(one, WRSDisabledBarChartAdapter.class);         //Bar
		relational.put(two, WRSDisabledPieChartAdapter.class);         //Pie
		relational.put(seven, WRSDisabledLinePlotAdapter.class);       //LinePlot
		relational.put(four, WRSDisabledScatterPlotAdapter.class);     //Scatter
		// Chart types 4 and 99 both resolve to the scatter adapter, so either value produces the
		// same adapter.
		relational.put(ninetynine, WRSDisabledScatterPlotAdapter.class); //Scatter
		relational.put(five, WRSDisabledBarLineChartAdapter.class);    //BarLine
		relational.put(nine, WRSDisabledRadarChartAdapter.class);      //Radar
		relational.put(eleven, WRSDisabledWaterfallChartAdapter.class);  //Waterfall
		relational.put(twelve, WRSDisabledTileChartAdapter.class);		  //Tile
		
		// Data types 1 and 2 are the two values `isRelationalDataType` accepts, which keeps the
		// special line-chart branch and this table in agreement.
		_adapterClassMaps.put(new Integer(1), relational);
						
		// substitute ROLAP data type for relational
		_adapterClassMaps.put(new Integer(2), relational);
		

		// multidimensional graphs
		Map multidimension = new HashMap();
		// Unlike the relational table, chart type 3 is registered here, because the date-graph
		// special case applies only to relational data. Radar (9) has no multidimensional entry,
		// so that combination yields a null adapter.
		multidimension.put(one, WRSDisabledMDBarChartAdapter.class);         //Bar
		multidimension.put(two, WRSDisabledMDPieChartAdapter.class);         //Pie
		multidimension.put(three, WRSDisabledMDLineChartAdapter.class);      //Line
		multidimension.put(seven, WRSDisabledMDLinePlotAdapter.class);       //LinePlot
		multidimension.put(four, WRSDisabledMDScatterPlotAdapter.class);     //Scatter
		multidimension.put(ninetynine, WRSDisabledMDScatterPlotAdapter.class); //Scatter
		multidimension.put(five, WRSDisabledMDBarLineChartAdapter.class);    //BarLine
		multidimension.put(eleven, WRSDisabledMDWaterfallChartAdapter.class);  //Waterfall
		multidimension.put(thirteen, WRSDisabledMDESRIMapAdapter.class);  //Map
		multidimension.put(twelve, WRSDisabledMDTileChartAdapter.class); //Tile
		
		
		// Only data types 1, 2 and 3 are registered. For any other data type `getAdapterClass`
		// finds no inner map and `createAdapter` returns null.
		_adapterClassMaps.put(new Integer(3), multidimension);
				
	}

	/**
	 * Factory method to create adapters for view elements of type graph.
	 * @param ve ViewElement View element for which an adapter is required
	 * @return Object Adapter for the supplied view element
	 */
	public Object createAdapter(ViewElement ve)
	{
		// preconditions...
		if (!(ve instanceof Graph)) return (null);

		// create adapter
		try
		{
			// A null class means the data-type and chart-type pair is not registered. The result
			// is then null and no exception is raised.
			Class klass = getAdapterClass((Graph) ve);
			// `newInstance` needs an accessible no-argument constructor. Every nested class is a
			// public static class with only the implicit default constructor, so each registered
			// class can be created this way.
			return ((null == klass) ? (null) : klass.newInstance());
		}
		catch (RuntimeException re)     { SessionScopeManager.getLogWOSession(this).log(Log.WARN, re); return (null); }
		catch (InstantiationException e) { SessionScopeManager.getLogWOSession(this).log(Log.WARN, e); return (null); }
		catch (IllegalAccessException e) { SessionScopeManager.getLogWOSession(this).log(Log.WARN, e); return (null); }
		catch (MetadataException me) { SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, me); return (null); }
	}

	// returns the adapter klass registered for the specified graph
	private Class getAdapterClass(Graph graph) throws MetadataException
	{
		// This stays null whenever neither branch below assigns it.
		Class klass = null;

		// A `MetadataException` from `getDataType` is not caught here. It reaches `createAdapter`,
		// which logs it at DEBUG level and returns null.
		int dataType = getDataType(graph);
	    int chartType = graph.getChartType();
	    

		// handle special case for relational linechart: it might be a relational date graph
		if (isRelationalDataType(dataType) && chartType == 3)
		{
			// Example: data type 2 with chart type 3 gives `WRSDisabledLinePlotAdapter` for a
			// relational date graph, otherwise `WRSDisabledLineChartAdapter`. This branch is the
			// only path that yields `WRSDisabledLineChartAdapter`, since it appears in no table.
			if (GraphAdapter.isRelationalDateGraph(graph))
				klass = WRSDisabledLinePlotAdapter.class;
			else
				klass = WRSDisabledLineChartAdapter.class;
		}
		else // otherwise, use map to get the class
		{
			// Example: data type 3 with chart type 13 gives `WRSDisabledMDESRIMapAdapter`, while
			// data type 1 with chart type 13 finds no entry and returns null.
			Map adapterClassMap = (Map) _adapterClassMaps.get(new Integer(dataType));
			if (null != adapterClassMap) klass = (Class) adapterClassMap.get(new Integer(chartType));
		}

		return (klass);
	}

	// is relational or ROLAP data
	private boolean isRelationalDataType(final int dataType)
	{
		// The result gates the relational line-chart special case in `getAdapterClass`.
		return (dataType == 1 || dataType == 2);
	}

	  // disables OLAP chart controls
  	static void disableOLAPChartControls(AbstractTransformationBeanAdapter tbAdapter)
	{
		// Multidimensional adapters name their menubar and chart components with this prefix. The
		// relational names differ, so each family must call its own helper.
		disableChartControls(tbAdapter, "OLAPGRAPH_MENUBAR", "OLAPGRAPH_CHART");
	}

	// disables relational chart controls
	static void disableRelationalChartControls(AbstractTransformationBeanAdapter tbAdapter)
	{
		// Used by every relational adapter in this class after its transformation bean has been
		// created.
		disableChartControls(tbAdapter, "GRAPH_MENUBAR", "GRAPH_CHART");
	}

	// disables the controls on the menubar and chart components
	private static void disableChartControls(AbstractTransformationBeanAdapter tbAdapter, String menubarName, String chartName)
	{
	    // get semantic action composite graph component
		BaseCompositeTransformation tb = getBaseCompositeTransformation(tbAdapter);
		// If the adapter has no transformation bean yet, nothing is disabled. Calling this before
		// `super.createTransformationBean()` would therefore have no effect.
		if (null == tb) return;

		// disable semantic actions completely
		tb.setPartialRefreshActionsEnabled(false);

		// disable menubar controls
		TransformationInterface menubar = tb.getComponent(menubarName);
		// Each component lookup is optional: a missing menubar or chart is skipped rather than
		// treated as an error.
		if (null != menubar) menubar.setVisible(false);

		// disable chart controls
		BaseGraph chart = (BaseGraph) tb.getComponent(chartName);
		// The cast assumes the named component is a `BaseGraph`. A component of another type under
		// that name would throw a `ClassCastException`.
		if (null != chart) chart.setAllActionsVisible(false);
	}


	/**
	 * Called at the start of every nested adapter's `write`, so the image location is reset to an
	 * empty string on each render, not only once.
	 */
	static void prepareImageLocation(AbstractTransformationBeanAdapter tbAdapter)
	{
		BaseCompositeTransformation tb = getBaseCompositeTransformation(tbAdapter);
		if (tb != null)
		{
			HttpActionProvider actionProvider = tb.getActionProvider();
			if (null != actionProvider)
			{
				actionProvider.setImageLocation("");
			}
		}
	}

	// returns the TB's base composite transformation or null
	private static BaseCompositeTransformation getBaseCompositeTransformation(AbstractTransformationBeanAdapter tbAdapter)
	{
		// A null bean passes through the cast as null and callers check for it. A non-composite
		// bean would throw a `ClassCastException` instead.
		BaseCompositeTransformation compositeComp =
			(BaseCompositeTransformation) tbAdapter.getTransformationBean();
		return (compositeComp);
	}


	/*
	 * Relational graph adapters
	 */

	// Bar chart adapter
	public static class WRSDisabledBarChartAdapter extends BarChartAdapter
	{

		/**
		 * `super` must run first so that the transformation bean exists when the controls are
		 * switched off. Every nested adapter below follows this same order.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			// The image location is adjusted before delegating, so that the superclass writes with
			// the blank location already set.
			prepareImageLocation(this);
			super.write(rci);
		}

	}

	// Tile chart adapter
	public static class WRSDisabledTileChartAdapter extends TileChartAdapter
	{

		/**
		 * Registered for relational chart type 12.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}	
	
	/**
	 * Waterfall adapter, registered for relational chart type 11 and built with relational
	 * component names.
	 */
	public static class WRSDisabledWaterfallChartAdapter extends WaterfallChartAdapter
	{

		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}	
	
	
	// Bar plus line chart adapter
	public static class WRSDisabledBarLineChartAdapter extends BarLineChartAdapter
	{

		/**
		 * Registered for relational chart type 5.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}		
	// Line chart adapter
	public static class WRSDisabledLineChartAdapter extends LineChartAdapter
	{

		/**
		 * Not in the relational table. It is chosen only for relational line charts that are not
		 * date graphs.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}


	// Line plot adapter
	public static class WRSDisabledLinePlotAdapter extends LinePlotAdapter
	{
		/**
		 * Reached two ways: relational chart type 7 from the table, or chart type 3 when the graph
		 * is a relational date graph.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}

	// Pie chart adapter
	public static class WRSDisabledPieChartAdapter extends PieChartAdapter
	{
		/**
		 * Registered for relational chart type 2.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}

	// Radar chart adapter
	public static class WRSDisabledRadarChartAdapter extends RadarChartAdapter
	{
		/**
		 * Registered for relational chart type 9, which has no multidimensional counterpart.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}
	
	// Scatter plot adapter
	public static class WRSDisabledScatterPlotAdapter extends ScatterPlotAdapter
	{

		/**
		 * Shared by relational chart types 4 and 99.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableRelationalChartControls(this);
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}

	}

	/*
	 * Multidimensional graph adapters
	 */

	// Bar chart adapter
	public static class WRSDisabledMDBarChartAdapter extends MDBarChartAdapter
	{

		/**
		 * Multidimensional adapters use the OLAP component names through
		 * `disableOLAPChartControls`, but otherwise follow the relational pattern exactly.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}

	// Bar plus line chart adapter
	public static class WRSDisabledMDBarLineChartAdapter extends MDBarLineChartAdapter
	{
		/**
		 * Registered for multidimensional chart type 5.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}

	// Line chart adapter
	public static class WRSDisabledMDLineChartAdapter extends MDLineChartAdapter
	{
		/**
		 * Registered for multidimensional chart type 3. Unlike the relational case, no date-graph
		 * check applies.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}

	// Line plot adapter
	public static class WRSDisabledMDLinePlotAdapter extends MDLinePlotAdapter
	{
		/**
		 * Registered for multidimensional chart type 7.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}
	
	// Pie chart adapter
	public static class WRSDisabledMDPieChartAdapter extends MDPieChartAdapter
	{
		/**
		 * Registered for multidimensional chart type 2.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}

	// Scatterplot adapter
	public static class WRSDisabledMDScatterPlotAdapter extends MDScatterPlotAdapter
	{
		/**
		 * Shared by multidimensional chart types 4 and 99.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();

			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}

	// waterfall charts
	public static class WRSDisabledMDWaterfallChartAdapter extends MDWaterfallChartAdapter
	{
		/**
		 * Registered for multidimensional chart type 11.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}

	// maps
	public static class WRSDisabledMDESRIMapAdapter extends MDESRIMapAdapter
	{
		/**
		 * Registered for chart type 13, which exists only in the multidimensional table.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			prepareImageLocation(this);
			super.write(rci);
		}
	}
	
	// Tile chart adapter
	public static class WRSDisabledMDTileChartAdapter extends MDTileChartAdapter
	{
		/**
		 * Registered for multidimensional chart type 12.
		 */
		protected void createTransformationBean() throws TransformationBeanCreationException
		{
			// create tb and configure
			
			super.createTransformationBean();
			
			disableOLAPChartControls(this);
			
		}

		public void write(RenderingContextInterface rci) throws ReportRenderException
		{
			// As in every nested adapter, the image location is reset on each call, before the
			// superclass renders.
			prepareImageLocation(this);
			super.write(rci);
		}
	}
	
	
}
