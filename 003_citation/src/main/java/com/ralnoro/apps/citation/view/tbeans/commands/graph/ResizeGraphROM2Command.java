/*
 * Applies a resize of a report graph to the report object model. The inherited resize command runs
 * first. The command then looks up the graph element that matches the adapter's view element and
 * writes the new width and height into it. The adapter given to the constructor is the only route
 * to the report session and the view element. Size strings may end in "px", which parseSizeInt
 * removes. A dimension that fails to parse is logged and left unchanged, while the other one is
 * still applied.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph;

import com.ralnoro.actionprovider.support.graphics.ResizeCommand;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * ResizeGraphROM2Command class takes the height/width from the Graph change and applies it to the graphelement in the
 * report object model
 * 
 */
public class ResizeGraphROM2Command extends ResizeCommand
{

    /**
     * Set once by the constructor and read only through getAdapter; it supplies the report session
     * and the view element used to find the graph element.
     */
    AbstractDynamicTransformationBeanAdapter _adapter = null;

    public ResizeGraphROM2Command(AbstractDynamicTransformationBeanAdapter adapter)
    {
        this._adapter = adapter;
        try
        {

            // Points the command's "URL" attribute at the report command action. If setting it
            // fails, a warning is logged and the object is still built.
            this.setAttribute("URL", "processReportCommand.do?");

        }
        catch (AttributeSetException e)
        {
            _getLog().log(Log.WARN, e);

        }
    }

    public final void execute(Object arg)
    {
        try
        {
            // The inherited resize must succeed before the model is touched. If it throws, the
            // failure is logged and neither dimension is written.
            super.execute(arg);
        }
        catch (Exception e)
        {
            _getLog().log(Log.WARN, e);
            return;
        }
        // A failed lookup has already been logged at error level inside getCitationGraphElement,
        // so a null here just ends the command quietly.
        CitationGraphElement graph = getCitationGraphElement();
        if (graph == null)
        {
            return;
        }
        String newWidth = this.getWidth();
        // Width and height are handled separately: an empty width keeps the element's current
        // width, and a bad width does not stop the height from being applied.
        if (CommonUtils.isNotEmpty(newWidth))
        {
            try
            {
                graph.setWidth(parseSizeInt(newWidth));
            }
            catch (NumberFormatException e)
            {
                _getLog().log(Log.WARN, e);
            }
        }
        String newHeight = this.getHeight();
        if (CommonUtils.isNotEmpty(newHeight))
        {
            try
            {
                graph.setHeight(parseSizeInt(newHeight));
            }
            catch (NumberFormatException e)
            {
                _getLog().log(Log.WARN, e);
            }
        }
    }

    /**
     * Removes a trailing lowercase "px" and parses the rest as a base-10 int, so "300px" gives 300
     * and "300" gives 300. "30.5px" or "300PX" throws NumberFormatException, and a null size
     * throws NullPointerException from endsWith.
     */
    public static int parseSizeInt(String size)
    {
        if (size.endsWith("px"))
        {
            size = size.substring(0, size.length() - 2);
        }
        return Integer.parseInt(size);
    }

    private CitationGraphElement getCitationGraphElement()
    {
        // The report hints must be a WRSReportHintsInterface for the rendering callbacks to be
        // reached; these two lines sit outside the try below.
        RenderingCallbacksInterface callbackA = ((WRSReportHintsInterface) getAdapter().getReportSession()
                .getReportHints()).getRenderingCallbacks();
        CitationGraphElement gElement = null;
        try
        {
            // Finds the view element in the current citation section. Any exception, including a
            // ClassCastException when the found element is not a CitationGraphElement, is logged
            // at error level and yields null.
            gElement = (CitationGraphElement) callbackA.getCurrentCitationSectionForCallback().lookupReportElement(
                    getAdapter().getViewElement());
        }
        catch (Exception e)
        {
            _getLog().log(Log.ERROR, e);
        }
        return gElement;
    }

    private AbstractDynamicTransformationBeanAdapter getAdapter()
    {
        return _adapter;
    }

    /**
     * gets the citation log.
     * 
     * @return the Citation log
     */
    private Log _getLog()
    {
        // With a "request" attribute the log is tied to that request's session; without one, a log
        // with no session is used.
        final HttpServletRequest request = getCurrentHttpRequest();
        if (request != null)
        {
            return SessionScopeManager.getLog(request, this);
        }
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * Convenience method to retrieve the current http request.
     * 
     * @return http request
     */
    private HttpServletRequest getCurrentHttpRequest()
    {
        return (HttpServletRequest) getAttribute("request");
    }
}
