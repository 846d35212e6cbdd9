package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.features.Feature;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * This feature bean writes the JavaScript call that adds or removes resizing support
 * for a graph on the client side.
 */
public class GraphResizingFeature
    implements Feature {
  // id of the graph adapter
  private String _adapterId = null;
  private String _graphImageId = null;

  // if event handlers are added or removed
  private boolean _setEventHandlers = true;
  private boolean _isESRI = false;

  /**
   * For adapter id "g1", image id "img1" and no ESRI, the output is
   * setGraphResizingEvents('g1','img1',false); inside the script block. A false flag writes
   * removeGraphResizingEvents instead. Ids are placed in the quoted strings as they are, and a
   * null id prints as null.
   */
  public void write(final HttpServletRequest aRequest, final Writer writer)
      throws IOException {
    if (_setEventHandlers) {
      writer.write(getStartScript());
      writer.write("setGraphResizingEvents('" + getAdapterId() + "','" + getGraphImageId() + "'," + isESRI() + ");");
      writer.write(getEndScript());
    }
    else {
      writer.write(getStartScript());
      writer.write("removeGraphResizingEvents('" + getAdapterId() + "','" + getGraphImageId() + "'," + isESRI() + ");");
      writer.write(getEndScript());
    }
  }

  public String getAdapterId() {
    return _adapterId;
  }

  public void setAdapterId(final String adapterId) {
    this._adapterId = adapterId;
  }

  /**
   * Get the ID of the image tag within the graph viewer.
   * @return graphImageId.
   */
  public String getGraphImageId() {
    return (_graphImageId);
  }

  /**
   * Set the ID of the image tag within the graph viewer.
   */
  public void setGraphImageId(String graphImageId) {
    this._graphImageId = graphImageId;
  }

  /**
   * Returns the start JavaScript where the script tag is started.
   */
  private String getStartScript() {
    // The CDATA markers sit inside JavaScript comments, so the block parses as both HTML and
    // XHTML.
    return ("<script type=\"text/javascript\">/*<![CDATA[*/");
  }

  /**
   * Returns the text where the script tag is ended.
   */
  private String getEndScript() {
    return ("/*]]>*/</script>");
  }

  /**
   * If the event handlers should be attached or removed with setting the
   * JavaScript event handlers.
   */
  public boolean isSetEventHandlers() {
    return _setEventHandlers;
  }

  /**
   * Sets whether this feature attaches (true) or removes (false) the event handlers.
   */
  public void setSetEventHandlers(boolean aFlag) {
    this._setEventHandlers = aFlag;
  }

  /**
   * Returns true if the rendered graph is an ESRI map.
   */
  public boolean isESRI() {
    return (_isESRI);
  }

  /**
   * Sets whether the rendered graph is an ESRI map.
   */
  public void setIsESRI(boolean esriFlag) {
    this._isESRI = esriFlag;
  }
}
