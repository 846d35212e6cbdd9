package com.ralnoro.apps.tfm.planning.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Category;

/**
 * Implementation of the <code>EncodeURLTag</code> custom tag.
 *
 */

public final class EncodeURLTag extends TFMTagSupport {

  // Class "static" 
  static Category cat = Category.getInstance("taglib.EncodeURLTag");

  public final static String RB_KEY = "EncodeURLTag.";
  
  // Instance variables
  /**
   * The URL that is to be encoded
   */
  private String url = null;


  // Public methods
  /**
   * Begin processing a new tag.
   *
   * @exception JspException if a tag-related error occurs
   */

  public int doStartTag() throws JspException {

    // Encode the specified URL
    HttpServletResponse response =
      (HttpServletResponse) pageContext.getResponse();
    // encodeURL may append the session id, for example when the client does not return cookies.
    // The encoded URL is written before the body.
    String newUrl = response.encodeURL(url);

    // Print the encoded URL back to the client
    JspWriter out = pageContext.getOut();
    try {
      out.print(newUrl);
    } catch (IOException e) {
      this.tagErrorMessage(RB_KEY,e.getMessage());
    }

    // Include the body of this tag
    return (EVAL_BODY_INCLUDE);
  }



  // Accessor methods



  /**
   * Return the URL that is to be encoded.
   */
  public String getUrl() {
    return (this.url);
  }

  /**
   * Tag instances may be reused, so the URL is cleared to keep one use from carrying into the
   * next.
   */
  public void release() {
    super.release();
    this.url = null;
  }

  /**
   * Set the URL that is to be encoded.
   * @param url URL that is to be encoded
   */
  public void setUrl(String url) {
    this.url = url;
  }
}
