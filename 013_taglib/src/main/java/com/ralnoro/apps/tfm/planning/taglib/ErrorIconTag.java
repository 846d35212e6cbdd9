package com.ralnoro.apps.tfm.planning.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Generates an icon image based on a flag in request scope.  If the flag is
 * <code>true</code>, an icon image is generated.  Otherwise a
 * non-breaking space is generated instead.
 */

public class ErrorIconTag extends TFMTagSupport {


  // Instance variables
  private String flag = null;
  private String icon = null;


  // --------------------------------------------------------- Public Methods


  /**
   * Writes the icon image or a non-breaking space.
   *
   * @return int Skip the body of the current tag instance
   * @exception JspException
   */
	public int doStartTag()
	   throws javax.servlet.jsp.JspException	{

  // Validate and check for errors
  String showIcon = (String) pageContext.getAttribute(this.getFlag(), PageContext.REQUEST_SCOPE);

  // Get the response-writer
  JspWriter out = pageContext.getOut();

  try {

    // The icon is written only when an icon is set and the flag attribute equals "true" exactly
    // (case-sensitive). The flag value is the name of a request attribute, not the test value
    // itself.
    if (this.icon != null && showIcon != null && showIcon.equals("true")) {
      // Output the icon to the response

      out.println("<img src=\"" + this.getIcon() + "\" width=\"23\">");
    }
    else {
       // Something is always written, so the output is never empty when the icon is not shown.
       out.print("&nbsp;");
    }

  } catch (IOException ex) {
	// This error key has no trailing dot, unlike the RB_KEY used by the other tags.
	this.tagErrorMessage("ErrorIconTag",ex.getMessage());
  }
  return SKIP_BODY;

   }




  /**
   * Return the flag context attribute name.
   */
  public String getFlag() {
    return (this.flag);
  }

  /**
   * Return the icon file.
   */
  public String getIcon() {
    return (this.icon);
  }

  /**
   * Set the flag context attribute name.
   *
   * @param flag The new flag context attribute name
   */
  public void setFlag(String flag) {
    this.flag = flag;
  }

   /**
   * Set the icon file.
   *
   * @param icon The new icon file
   */
  public void setIcon(String icon) {
    this.icon = icon;
  }
}
