package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.ProgressMonitorInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.Button;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * <p>Title: ProgressIndicator</p>
 * <p>Variable Mapping between this class and the javascript ProgressIndicator:</p>
 *            Class      Javascript
 *            -----      ----------
 *           _color      m_color
 *           _borderColor   m_borderColor
 *           _progressMessageColor   m_progressMessageColor
 *           _width		m_width
 * <p>Description: ProgressIndicator Class should be used create progress
 * indicators.  Trigger elements start the indicator when clicked and cancel
 * elements stop it.
 */

public class ProgressIndicator extends BaseTransformation implements PropertyChangeListener
{

  // Monitor for which to get Progress Info
  private ProgressMonitorInterface _progressMonitor = null;

  // Property Strings
  private static final String PROGRESSBAR_BORDERCOLOR_PROPERTY = "PROGRESSBAR_BORDERCOLOR";
  /**
   * These property names are the ones reported to listeners when the matching setter changes a
   * value.
   */
  private String _strProgressBarBorderColor;
  private static final String PROGRESSBAR_COLOR_PROPERTY = "PROGRESSBAR_COLOR";
  private String _strProgressBarColor;
  private String _strProgressMsg;
  private static final String PROGRESS_MESSAGE_COLOR_PROPERTY = "PROGRESS_MESSAGE_COLOR";
  private String _strProgressMsgColor;

  private List _triggerElements = null;
  private List _cancelElements = null;
  private String _width;
  private String _height;

  private PageContext _pageContext = null;

  /**
   * Listeners added through addPropertyChangeListener get the events fired by the setters below.
   */
  private PropertyChangeSupport _propertySupport  = new PropertyChangeSupport(this);


  /**
   * A Constructor.
   */
  public ProgressIndicator(ProgressMonitorInterface progressMonitor)
  {
    // The defaults from the no-argument chain are set first; only then is the monitor attached.
    // progressMonitor must not be null, because it is dereferenced on the next line.
    this();

    setProgressMonitor(progressMonitor);
    progressMonitor.addPropertyChangeListener(this);
  }

  /**
   * A Constructor.
   */
  public ProgressIndicator() {
    // The id is also used as the script variable name and in trigger and cancel handlers, e.g.
    // progIndicator.start();
    this("progIndicator");
  }
  
  /**
   * A Constructor.
   * @param id the id of the progress indicator
   */
  public ProgressIndicator(String id) {
    //default progress message
    setProgressMonitor(null);
    // The default message is resolved from the current thread's L10N once, at construction time.
    setProgressMessage(L10N.getThreadL10N().getString("progress.inProgress.txt"));
    setId(id);
    // Height has no default and stays null until setHeight is called.
    setColor("#6891b4");
    setBorderColor("#6891b4");
    setProgressMessageColor("black");
    setWidth("175px");
    // The element lists are created here, so the add methods depend on this constructor chain
    // having run.
    _triggerElements = new ArrayList();
    _cancelElements = new ArrayList();

  }

  /**
   * Sets the pageContext.
   *
   * @param pagecontext :The PageContext to be set.
   */
  public void setPageContext(PageContext pagecontext)
  {
    _pageContext = pagecontext;
  }

  /**
   * Retrieves the pageContext.
   *
   * @return pageContext :The current PageContext
   */
  protected PageContext getPageContext()
  {
    return _pageContext;
  }
  
  /**
   * Is the progress indicator attached to a monitor
   */
  public boolean isMonitorAttached() {
    return (_progressMonitor != null);
  }

  /**
   * Set the progress monitor
   * @param progressMonitor
   */
  private void setProgressMonitor(ProgressMonitorInterface progressMonitor) {
    _progressMonitor = progressMonitor;
  }

  /**
   * Get the progress monitor
   * @return progressMonitor
   */
  public ProgressMonitorInterface  getProgressMonitor() {
    return _progressMonitor;
  }

  /**
   * Set Progress indicator width
   * @param width Progess indicator width
   */
  public void setWidth(String width){
    String oldValue = _width;
    _width = width;
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
    // setting the same width twice notifies once.
    _propertySupport.firePropertyChange("width",oldValue,_width);
  }

  /**
   * Return Progess indicator width
   * @return width Progess indicator width
   */
  public String getWidth(){
    return _width;
  }

  /**
   * Set Progess indicator height
   * @param height Progess indicator height
   */
  public void setHeight(String height){
    String oldValue = _height;
    _height = height;
    _propertySupport.firePropertyChange("height",oldValue ,_height);
  }

  /**
   * Return Progess indicator height
   * @return height Progess indicator height
   */
  public String getHeight(){
    return _height;
  }

  /**
   * Set Progess indicator border color
   * @param color Progess indicator border color
   */
  public void setBorderColor(String color)
  {
    String oldValue = _strProgressBarBorderColor;
    _strProgressBarBorderColor = color;
    _propertySupport.firePropertyChange(PROGRESSBAR_BORDERCOLOR_PROPERTY,oldValue,_strProgressBarBorderColor);
  }


  /**
   * Return Progess indicator border color
   * @return color Progess indicator border color
   */
  public String getBorderColor()
  {
    return _strProgressBarBorderColor;
  }

  /**
   * Set Progess indicator  color
   * @param color Progess indicator color
   */
  public void setColor(String color)
  {
    String oldValue = _strProgressBarColor;
    _strProgressBarColor = color;
    _propertySupport.firePropertyChange(PROGRESSBAR_COLOR_PROPERTY,oldValue,_strProgressBarColor);
  }

  /**
   * Return Progess indicator  color
   * @return color Progess indicator  color
   */
  public String getColor()
  {
    return _strProgressBarColor;
  }

  /**
   * Set Progess indicator message color
   * @param color Progess indicator message color
   */
  public void setProgressMessageColor(String color)
  {
    String oldValue = _strProgressMsgColor;
    _strProgressMsgColor = color;
    _propertySupport.firePropertyChange(PROGRESS_MESSAGE_COLOR_PROPERTY,oldValue,_strProgressMsgColor);
  }


  /**
   * Return Progess indicator message  color
   * @return color Progess indicator message color
   */
  public String getProgressMessageColor()
  {
    return _strProgressMsgColor;
  }

  /**
   * Set Progess indicator message
   * @param progressMsg Progess indicator message
   */
  public void setProgressMessage(String progressMsg)
  {
    String oldValue = _strProgressMsg;
    _strProgressMsg = progressMsg;
    // "PROGRESS_MESSAGE" is also the name tested in propertyChange.
    _propertySupport.firePropertyChange("PROGRESS_MESSAGE",oldValue,_strProgressMsg);
  }

  /**
   * Return the current progress message
   * @return message Progess indicator message
   */
  public String getProgressMessage()
  {
    ProgressMonitorInterface progressMonitor = getProgressMonitor();
    // An attached monitor's message always wins, so setProgressMessage has no visible effect while
    // a monitor is present.
    if (progressMonitor != null) {
      return progressMonitor.getProgressMessage();
    }
    return _strProgressMsg;
  }

  
  /**
   * Add an element that should trigger displaying the progress indicator
   * @param object
   */
  public void addTriggerElement(Button object) {
    if (object != null) {
      _triggerElements.add(object);
      // The id is copied into the handler now, so calling setId after this leaves the old id in
      // the button's onclick.
      object.setOnClick(getId() + ".start();");
    }
  }
  
  /**
   * Return a list of elements that should trigger displaying the progress indicator
   */
  public List getTriggerElements() {
    return _triggerElements;
  }

  /**
   * Add an element that should cancel progress indicator
   * @param object
   */
  public void addCancelElement(Button object) {
    if (object != null) {
      _cancelElements.add(object);
      // As with triggers, the current id is fixed into the stop handler when the element is added.
      object.setOnClick(getId() + ".stop();");
    }
  }
  
  /**
   * Return a list of elements that should cancel progress indicator
   */
  public List getCancelElements() {
    return _cancelElements;
  }

  /**
   * Get the HTML representation of this progress indicator.
   *
   * @return The html representation of this progress indicator.
   */
  public String getHTML()
  {
    String iFrameMessage = L10N.getThreadL10N().getString("sec508.iframe.title.txt");

    // Build HTML
    StringBuilder html = new StringBuilder();
    html.append("<!-- START PROGRESS INDICATOR -->");
    html.append("\n<script type=\"text/javascript\">");
    // The generated call looks like: var progIndicator = new ProgressIndicator("progIndicator",
    // "msg", false, "title"); The boolean tells the script whether a monitor feeds it updates.
    html.append("\nvar ").append(getId()).append(" = new ProgressIndicator( \"").append(getId()).append("\", ").append(
            "\n                                                  \"").append(getProgressMessage()).append("\", ").append(
            "\n                                                  ").append(isMonitorAttached()).append(", ").append(
            "\n                                                  \"").append(iFrameMessage).append("\" ").append(
            "\n                                                  );");
    html.append("\n" + getId() + ".m_color = \"" + getColor() + "\";");
    html.append("\n" + getId() + ".m_borderColor = \"" + getBorderColor() + "\";");
    html.append("\n" + getId() + ".m_progressMessageColor = \"" + getProgressMessageColor() + "\";");
    html.append("\n" + getId() + ".m_width = \"" + getWidth() + "\";");
    // paint comes after the style assignments, so it sees the colors and width set above.
    html.append("\n" + getId() + ".paint(document);");
    html.append("\n</script>");
    html.append("\n<!-- END PROGRESS INDICATOR -->");

    return html.toString();
  }


  /**
   * Writes the object in Html form to the output.
   *
   * @param out    :The PrintWriter to write to.
   */
  public void write(PrintWriter out) throws IOException
  {
    out.print(getHTML());
  }
  
  /**
   * Javascript to change in Progress indicator
   * @return the update script, or an empty string if no monitor is attached
   */
  public String getProgressMonitorUpdateJS()
  {
    StringBuilder html = new StringBuilder();
    
    ProgressMonitorInterface monitor = getProgressMonitor();
    // With no monitor attached, this returns an empty string, not an empty script block.
    if (monitor != null) {
    
      html.append("<!-- START PROGRESS INDICATOR UPDATE-->");
      html.append("\n<script type=\"text/javascript\">");

      String progressMessage = monitor.getProgressMessage();
      if (progressMessage != null) {
        // A null message becomes a script null, not the quoted text "null".
        html.append("\n" + getId() + ".m_msg = \"" + progressMessage + "\";");
      } else {
        html.append("\n" + getId() + ".m_msg = null;");
      }
      // The percentage is written as a numeric literal, not as a string.
      html.append("\n" + getId() + ".m_progressAmt = " + monitor.getPercentComplete() + ";");
      html.append("\n" + getId() + ".m_isOpComplete = " + monitor.isComplete()  + ";");
      html.append("\n</script>");
      html.append("<!-- END PROGRESS INDICATOR UPDATE-->");
    } 
    return html.toString();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    _propertySupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    _propertySupport.removePropertyChangeListener(listener);
  }

  /**
   * Listen to interesting properties
   * @param evt
   */
  public void propertyChange(PropertyChangeEvent evt) {

    if (evt.getPropertyName().equals("PROGRESS_MESSAGE") ||
        evt.getPropertyName().equals("PERCENT_COMPLETE")) {
    }

  }


}
