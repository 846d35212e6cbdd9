package com.ralnoro.apps.tfm.planning.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Category;

/**
 * Generates the configured error mark, if any errors have been found for a given field
 */

public class ErrorMarkTag extends TFMTagSupport {

  // Class "static"
  static Category cat = Category.getInstance("taglib.ErrorMarkTag");

  public final static String RB_KEY = "ErrorMarkTag.";


  // Instance variables
  private String flag = null;
  private String style = null;


  // --------------------------------------------------------- Public Methods


  /**
   * Writes a non-breaking space followed by the error mark when the flag is set.
   *
   * @return int Skip the page if no defaults are available, otherwise skip the body
   * @exception JspException
   */
  public int doStartTag()
     throws javax.servlet.jsp.JspException  {

  // Validate and check for errors
  String showMark = (String) pageContext.getAttribute(this.getFlag(), PageContext.REQUEST_SCOPE);

  // Defaults are loaded even when no mark will be shown. If they are missing, the rest of the page
  // is skipped before anything is written.
  Properties props = getDefaultProperties();
  // null means that the defaults could not be loaded
  if (props == null) return SKIP_PAGE;

  String errorMark = props.getProperty("error.mark");

  // Get the response-writer
  JspWriter out = pageContext.getOut();

  try {

    // The space is written whether or not the mark follows it.
    out.print("&nbsp;");

    // Only the exact string "true" shows the mark. The mark text comes from the "error.mark"
    // property and is written unescaped.
    if (showMark!=null && showMark.equals("true")) {
      // Output the error mark to the response
      out.println("<span class=\"" + this.getStyle() + "\">" + errorMark + "</span>");
    }

  } catch (IOException ex) {
	this.tagErrorMessage(RB_KEY,ex.getMessage());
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
   * Return the style attribute name.
   */
  public String getStyle() {
    return (this.style);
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
   * Set the style attribute name.
   *
   * @param style The new style attribute name
   */
  public void setStyle(String style) {
    this.style = style;
  }
}
