package com.ralnoro.apps.tfm.planning.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Category;

/**
 * 
 * The Context tag will output the Java application context
 * to the web page.
 * 
 * ie:  /tfm/
 */
public class ContextTag extends TFMTagSupport {
  // Class "static"
  static Category cat = Category.getInstance("taglib.ContextTag");
  
  public final static String RB_KEY = "ContextTag.";
  /**
    * The name of the HashMap containing <em>Error</em> beans.
    */

  private String name = "tfm.wde.ERRORS";

  /**
   * Process the start tag.
   *
   * @exception JspException if a JSP error occurs
   */

  public int doStartTag() throws JspException {

    String context;
    StringBuffer sbContext = new StringBuffer();

     // This is stored by ApplicationTag. "/tfm" is written as "/tfm/". If the attribute is absent,
     // the text "null/" is written.
     context = (String) pageContext.getAttribute("tfm.wde.context",PageContext.REQUEST_SCOPE);
     sbContext.append(context);
     sbContext.append("/");    
 
    JspWriter out = pageContext.getOut();
		
    try {
      cat.info("CONTEXT=" + sbContext.toString()); 
      out.print(sbContext.toString());
    } catch(IOException ex) {
		this.tagErrorMessage(RB_KEY,ex.getMessage());
	}

    // Continue processing this page
    return (SKIP_BODY);
  }
  
  /**
    * Get the ERRORs variable name.
    * @return Returns a String
    */

  public String getName() {return (this.name);}

  public void setName(String name) {this.name = name;}

}
