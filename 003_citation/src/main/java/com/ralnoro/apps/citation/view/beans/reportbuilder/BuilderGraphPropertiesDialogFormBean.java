package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.util.CommonUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * The form of the graph properties dialog: a copy of the graph's properties that the dialog's
 * fields edit (as nested properties, "properties.&lt;name&gt;"), written back to the graph on OK.
 */
public class BuilderGraphPropertiesDialogFormBean extends ActionForm
{
	private static final long serialVersionUID = 1L;

	private transient CitationGraph _graph = null;
	private GraphProperties _properties = null;

	/**
	 * Takes the current properties of the graph.
	 *
	 * @param graph the graph the dialog edits
	 * @param request the request opening the dialog
	 */
	public void initialize(CitationGraph graph, HttpServletRequest request)
	{
		_graph = graph;
		_properties = graph.getGraphProperties();
	}

	public GraphProperties getProperties()
	{
		return _properties;
	}

	/**
	 * Blank height or width passes; a size of 0, or one that is not a whole number, is refused.
	 */
	public boolean isSizeValid()
	{
		int height = -1;
		int width = -1;
		try
		{
			if (!CommonUtils.isEmptyOrWhiteSpace(_properties.getHeight()))
			{
				height = Integer.parseInt(_properties.getHeight().trim());
			}
			if (!CommonUtils.isEmptyOrWhiteSpace(_properties.getWidth()))
			{
				width = Integer.parseInt(_properties.getWidth().trim());
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		return !(height == 0 || width == 0);
	}

	/**
	 * Called by the OK button: the edited properties are applied to the graph. A failure is
	 * rethrown unchecked, with the original cause, for the application's error page.
	 *
	 * @param request the request closing the dialog
	 */
	public void commit(HttpServletRequest request)
	{
		try
		{
			_graph.updateGraph(_properties);
		}
		catch (CitationReportException e)
		{
			IllegalStateException ise = new IllegalStateException(e.getMessage());
			ise.initCause(e);
			throw ise;
		}
	}

	public String toString()
	{
		return getClass().getName() + " [graph=" + _graph + "]";
	}
}
