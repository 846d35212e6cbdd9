/*
 * Applies a resize of an ESRI map to both the report object model and the map viewer. The
 * inherited resize runs first. The command then finds the geomap that matches the adapter's view
 * element and stores the new width and height, each capped by a maximum parsed from
 * GeomapProperties. The resized viewer's current size is the default for any dimension that is not
 * given. The viewer is finally set to the resulting width and height. Size strings are parsed with
 * ResizeGraphROM2Command.parseSizeInt, so a trailing "px" is accepted.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapResizeCommand;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.ResizeGraphROM2Command;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraphics;

import java.awt.Dimension;

import javax.servlet.http.HttpServletRequest;

/**
 * ResizeESRIROM2Command class takes the height/width from the Graph change and applies it to the esri map graphelement in the
 * report object model
 * 
 */
public class ResizeESRIROM2Command extends MapResizeCommand
{

    /**
     * Set once by the constructor; getAdapter returns it for the session and view element lookup.
     */
    MDESRIMapAdapter _adapter = null;

    public ResizeESRIROM2Command(MDESRIMapAdapter adapter)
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
            // If the inherited resize throws, the failure is logged and neither the geomap nor the
            // viewer is changed.
            super.execute(arg);
        }
        catch (Exception e)
        {
            _getLog().log(Log.WARN, e);
            return;
        }
        // Null when the lookup failed, which has already been logged, so the viewer is not resized
        // either.
        CitationGeomap cmap = getCitationGeomap();
        if (cmap == null)
        {
            return;
        }
        String newWidth = this.getWidth();
        // The resized viewer's current size seeds width and newHeight, so a missing or unparsable
        // dimension keeps the viewer's present value.
        BaseGraphics tch = this.getResizedColumns();
        Dimension d = tch.getSize();
        int newHeight = d.height;
        int width = d.width;
        int sessionSize = 0;

        if (CommonUtils.isNotEmpty(newWidth))
        {
            try

            {
                // The parsed width is capped by MAXIMUM_MAP_WIDTH. For example, a request of
                // "1000px" against a cap of 800 stores 800. If the cap itself fails to parse,
                // width keeps the requested value but the geomap is not updated.
                width = ResizeGraphROM2Command.parseSizeInt(newWidth);
                sessionSize = Integer.parseInt(GeomapProperties.MAXIMUM_MAP_WIDTH);
                if (width > sessionSize)
                    width = sessionSize;
                cmap.setWidth(width);
            }
            catch (NumberFormatException e)
            {
                _getLog().log(Log.WARN, e);
            }
        }

        String newHeightstr = this.getHeight();
        if (CommonUtils.isNotEmpty(newHeightstr))
        {
            try
            {
                // Same pattern as the width: the parsed height is capped by MAXIMUM_MAP_HEIGHT and
                // then stored on the geomap.
                newHeight = ResizeGraphROM2Command.parseSizeInt(newHeightstr);
                sessionSize = Integer.parseInt(GeomapProperties.MAXIMUM_MAP_HEIGHT);
                if (newHeight > sessionSize)
                    newHeight = sessionSize;
                cmap.setHeight(newHeight);
            }
            catch (NumberFormatException e)
            {
                _getLog().log(Log.WARN, e);
            }
        }
        // Always runs once a geomap was found. It applies the final values, which are capped,
        // given or defaulted, to the viewer, so the viewer and the geomap agree when both
        // dimensions parse.
        tch.setSize(width, newHeight);
    }

    private CitationGeomap getCitationGeomap()
    {
        RenderingCallbacksInterface callbackA = ((WRSReportHintsInterface) getAdapter().getReportSession()
                .getReportHints()).getRenderingCallbacks();
        CitationGeomap cmap = null;
        try
        {
            // Finds the view element in the current citation section. Any exception, including a
            // failed cast to CitationGeomap, is logged at error level and yields null.
            cmap = (CitationGeomap) callbackA.getCurrentCitationSectionForCallback().lookupReportElement(
                    getAdapter().getViewElement());
        }
        catch (Exception e)
        {
            _getLog().log(Log.ERROR, e);
        }
        return cmap;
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
        // A present request gives a session-bound log; otherwise a log with no session is used.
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
        final String id = "request";
        // Null when no "request" attribute has been set on the command.
        return (HttpServletRequest) getAttribute(id);
    }
}
