package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 
 * The Heading tag will display a bold heading (single line).
 *
 */

public class HeadingTag extends TFMTagSupport {
  
  public final static String RB_KEY = "HeadingTag.";

  private String key = null;
  private String title = "";
  private String icon = null;
  private String spacer = "assets/spacer.gif";
  private String styleClass = "tfmHead";
  private String lineColor = "#CCCCCC";

  /**
   * Process the start tag.
   *
   * @exception JspException if a JSP error occurs
   */

  public int doStartTag() throws JspException {

    // Some booleans

    boolean hasIcon = false;


    // hasIcon controls three cells: the icon cell and the spacer cells in both inner rows. They
    // must stay in step or the rows misalign.
    if (this.getIcon() != null) hasIcon = true;

    // Get the response-writer

     JspWriter out = pageContext.getOut();
     String theTitle = "";
     
     // A key overrides the title attribute. Key "k" is looked up as "k.txt" in the user's locale.
     if (this.getKey() == null) {
     	theTitle = this.getTitle();
     } else {
     	Locale userLocale = this.getUserLocale();
     	theTitle = LR.getPresentationString(this.getKey()+".txt", userLocale);
     }
     
try{
      // The spacer is rebuilt from the assets path on every call, so any spacer attribute is
      // replaced.
      this.setSpacer(getAssetsPath() + "/spacer.gif");
      out.println("<!-- Heading -->");
      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
        out.println("<tr>");
          // This separate table only adds 15 pixels of vertical space above the heading.
          out.println("<td><img src=\"" + this.getSpacer() + "\" width=\"6\" height=\"15\"></td>");
        out.println("</tr>");
      out.println("</table>");

      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
        out.println("<tr>");

            // The icon cell spans two rows so it sits beside both the title and the underline.
            if (hasIcon) out.println("<td rowspan=\"2\" width=\"32\"><img src=\"" + this.getIcon() + "\"></td>");

            out.println("<td valign=\"bottom\" align=\"left\">");

                out.println("   <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");

                out.println("   <tr>");
                    if (hasIcon) out.println("   <td width=\"6\"><img src=\"" + this.getSpacer() + "\" width=\"6\"></td>");
                    // theTitle is written as-is, so any markup in the title or resource string is
                    // passed through.
                    out.println("   <td align=\"left\"><span class=\"" + this.getStyleClass() + "\">" + theTitle + "</span></td>");
                out.println("   </tr>");

                out.println("   <tr>");
                    if (hasIcon) out.println("   <td width=\"6\"><img src=\"" + this.getSpacer() + "\" width=\"6\" height=\"2\"></td>");
                    // The underline is a 2-pixel row filled with lineColor across the full width.
                    out.println("   <td width=\"100%\" bgcolor=\"" + this.getLineColor() + "\" height=\"2\">" +
                                   "<img src=\"" + this.getSpacer() + "\" height=\"2\"></td>");
                out.println("   </tr>");
                
                out.println("   </table>");

            out.println("</td>");
        out.println("</tr>");

      out.println("</table>");
      out.println(" ");
}
catch(IOException ex) {
	this.tagErrorMessage(RB_KEY,ex.getMessage());
}
    // Continue processing this page
    return (SKIP_BODY);
  }

  /**
    * Return the icon to use.
    * @return String
    */
  public String getIcon() {return (this.icon);}

  public String getKey() {
    return key;
  }
  /**
    * Return the line stylesheet hex color
    * @return String
    */
  public String getLineColor() {return (this.lineColor);}
 

  /**
    * Return the spacer used for all spacing.
    * @return String
    */
  public String getSpacer() {return (this.spacer);}

  /**
    * Return the banner's style class.
    * @return String
    */
  public String getStyleClass() {return (this.styleClass);}

  /**
	 * @return java.lang.String
	 */
	public java.lang.String getTitle() {
		return title;
	}

  /**
    * Set the icon to use.
    * @param icon The new icon to use.
    */
  public void setIcon(String icon) {this.icon = icon;}
  
  public void setKey(String key) {
    this.key = key;
  }

  /**
    * Set the color for the under-line stylesheet hex color
    * @param color a hex value
    */
  public void setLineColor(String color) {this.lineColor = color;}

  /**
    * Set the spacer
    * @param spacer The new spacer to use.
    */
  public void setSpacer(String spacer) {this.spacer = spacer;}

  /**
    * Set  the heading's style class.
    * @param styleClass The style class to use.
    */
  public void setStyleClass(String styleClass) {this.styleClass = styleClass;}

	/**
	 * @param newTitle java.lang.String
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
	}

}
