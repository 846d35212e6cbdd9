package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * 
 * Displays an error message box below a form
 *	
 */

public class ErrorMessageTag extends TFMTagSupport {

  // Class "static"   
  public final static String RB_KEY = "ErrorMessageTag.";

  private String styleClass = null;
  private String icon = null;
  private String spacer = "assets/spacer.gif";
  private String label = null;
  private String offset = "80%";

  /**
   * Process the start tag.
   *
   * @exception JspException if a JSP error occurs
   */

  public int doStartTag() throws JspException {

    // errors stays empty when no ErrorMessages object is in the request, which suppresses the
    // whole box.
    String errors = "";

    ErrorMessages em = 
    			(ErrorMessages) 
    			pageContext.getAttribute("tfm.wde.ERRORS", 
    										PageContext.REQUEST_SCOPE);							

    if(em != null){

       int messageCount = em.getSize();
       StringBuffer errorList = new StringBuffer();

       // List markup is added only for two or more messages, and a single message is written bare.
       // Messages "a" and "b" give "<ul><li>a</li>\n\r<li>b</li>\n\r</ul>".
       if (messageCount > 1)
           errorList.append("<ul>");

       for (int i = 0; i < messageCount; i++) {

            if (messageCount > 1)
            errorList.append("<li>");
            errorList.append(em.getError(i));

            if (messageCount > 1)
            errorList.append("</li>\n\r");
       }
       if (messageCount > 1)
             errorList.append("</ul>");

       errors = errorList.toString();
    }

    
    // Get the response-writer

     JspWriter out = pageContext.getOut();
     // Output needs more than one character. No messages, or a one-character message, writes
     // nothing.
     if(errors.length() > 1) {
     // The spacer is rebuilt from the assets path on every call, so the default and any spacer
     // attribute are replaced.
     this.setSpacer(getAssetsPath() + "/spacer.gif");
     try{
       out.println("<!-- Error message -->");
       out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + this.getOffset() + "\">");
          out.println("<tr>");
             out.println("<td height=\"10\" colspan=\"2\">" +
             "<img src=\"" + this.getSpacer() + "\" height=\"10\"></td>");
          out.println("</tr>");
          out.println("<tr>");
             // Both branches produce a cell 20 wide, so the message column lines up with or
             // without an icon.
             if (this.getIcon() != null)
                out.println("<td nowrap valign=\"bottom\" width=\"20\">" +
                            "<img src=\"" + this.getIcon() + "\" border=\"0\" height=\"16\" width=\"16\">" +
                            "<img src=\"" + this.getSpacer() + "\" width=\"5\"></td>");
             else
                out.println("<td nowrap valign=\"bottom\" width=\"20\">" +
                            "<img src=\"" + this.getSpacer() + "\" width=\"1\"></td>");

             // A title row shows the label if set, else the localized "Error.txt", and opens a new
             // row for the messages.
             {
                out.println("<td><span class=\"tfmErrorTitle\">" +
                            (this.label != null ? this.label
                             : LR.getPresentationString("Error.txt", this.getUserLocale())) +
                            "</span></td>");
          out.println("</tr>");
          out.println("<tr>");
                out.println("<td nowrap width=\"20\">" +
                            "<img src=\"" + this.getSpacer() + "\" width=\"1\">");
                out.println("</td>");
             }
             out.println("<td align=\"left\">");
                out.println("<span class=\"" + this.getStyleClass() + "\">");
                // The introductory line appears only with more than one message, matching the list
                // markup.
                if (em.getSize() > 1)
                out.println(LR.getMessageString("message.error.list.txt", this.getUserLocale()));
                out.println(errors);
                out.println("</span>");
             out.println("</td>");
          out.println("</tr>");

          out.println("<tr class=\"" + this.getStyleClass() + "\">");
             out.println("<td height=\"5\" colspan=\"2\">" +
             "<img src=\"" + this.getSpacer() + "\" height=\"5\"></td>");
          out.println("</tr>");
       out.println("</table>");
     }
     catch(IOException ex) {
      this.tagErrorMessage("ErrorMessageTag",ex.getMessage());
     }
}

    return (SKIP_BODY);
  }

  /**
    * Return the icon.
    * @return String
    */
  public String getIcon() {return (this.icon);}

  /**
    * Return the label.
    * @return String
    */
  public String getLabel() {return (this.label);}

  /**
    * Return the offset.
    * @return String
    */
  public String getOffset() {return (this.offset);}

  /**
    * Return the spacer.
    * @return String
    */
  public String getSpacer() {return (this.spacer);}

  /**
    * Return the CSS style class.
    * @return String
    */
  public String getStyleClass() {return (this.styleClass);}

 /**
   * Set the icon.
 * @param icon
   */
  public void setIcon(String icon) {this.icon = icon;}

 /**
   * Set the label.
   *
 * @param label
   */
  public void setLabel(String label) {this.label = label;}

 /**
   * Set the offset used for the table.
   *
 * @param offset
   */
  public void setOffset(String offset) {this.offset = offset;}

 /**
   * Set the spacer.
   *
 * @param spacer
   */
  public void setSpacer(String spacer) {this.spacer = spacer;}

 /**
   * Set the CSS style class used to format tags
   *
 * @param style
   */
  public void setStyleClass(String style) {this.styleClass = style;}
}
