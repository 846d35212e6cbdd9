package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.planning.Wizard;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * TFM Custom JSP Tag Library
 * 
 * <P>
 * This class provides a tag handler to draw controls for a Wizard. Typically, this looks like 
 * a horizontal line followed by a row of buttons (Cancel, Back, and Next or Finish) and a text 
 * field that displays the current step of the wizard.
 * </p>
 */

public class WizardControlsTag extends TFMTagSupport {

  /** resource key */
  public static final String RB_KEY = "WizardControlsTag.";

  private String key = "tfm.wizard";
  private String linePosition = "above";
  private String lineColor = "#CCCCCC";

  public WizardControlsTag() {
    super();
  }

  public int doStartTag () throws JspException {

    /*
     * Get the Wizard
     */
    
    Wizard wizard = null;
    String thiskey = getKey();
    // A null key falls back to the "tfm.wizard" session attribute, the same name as the default
    // key, so the wizard is always read from session scope.
    if ( key == null ) {
      wizard = (Wizard) pageContext.getAttribute("tfm.wizard", PageContext.SESSION_SCOPE);
      } else {
      wizard = (Wizard) pageContext.getAttribute(thiskey, PageContext.SESSION_SCOPE);
    }

    /*
     * Get the JspWriter writer
     */
    JspWriter writer = pageContext.getOut();

    /*
     * Get the user's locale
     */
    Locale locale = getUserLocale();

    /*
     * Get the step numbers and the button texts from the resource bundle.
     */
    if ( wizard == null ) {
      tagErrorMessage(RB_KEY, "No wizard found in session under key " + thiskey);
      return SKIP_BODY;
    }
    String currstep = Integer.toString(wizard.getCurrentStep());
    String maxsteps = Integer.toString(wizard.getMaxSteps());

    String backBtn = LR.getPresentationString("BackWithArrow.txt", locale);
    String nextBtn = LR.getPresentationString("NextWithArrow.txt", locale);
    String cancelBtn = LR.getPresentationString("Cancel.txt", locale); 
    String finishBtn = LR.getPresentationString("Finish.txt", locale);
    
    /*
     * Get the text message
     */
    Message stepNote = new Message(LR.getPresentationString("Step.txt", locale), currstep, maxsteps);

    try {
      writer.println("<!-- Wizard Controls -->");
      writer.println("<p>");
      writer.println("<table cellpadding=\"0\" width=\"100%\" border=\"0\">");
      
      // Only "above" or "below", in any letter case, draws the divider. Any other value, including
      // null, draws no line.
      if ( "above".equalsIgnoreCase(getLine()) ) {
        writer.println("   <tr>");
        // The divider is a one-pixel-high row filled with lineColor. The spacer image keeps the
        // cell from collapsing.
        writer.println("      <td width=\"100%\" bgcolor=\""+getLineColor()+"\" height=\"1\"><img src=\""+getAssetsPath()+"/spacer.gif\" height=\"1\"></td>");
        writer.println("   </tr>");
      }
      
      writer.println("   <tr>");
      writer.println("      <td valign=\"top\" align=\"center\">");
      writer.println("      <table width=\"100%\" cellpadding=\"3\" border=\"0\">");
      writer.println("         <tr>");
      writer.println("            <td align=\"right\" width=\"40%\">&nbsp;</td>");
      writer.println("            <td align=\"right\" valign=\"top\" nowrap>");
      // Cancel and Back are plain buttons that navigate by script to the wizard's actions without
      // submitting the form. Next and Finish are submit buttons, so they post the enclosing form.
      writer.println("            <input type=\"button\" class=\"button\" value=\""+cancelBtn+"\" onclick=\"javascript:window.location.href='"+wizard.getCancelAction()+"';\">");
      writer.println("            </td>");
      writer.println("            <td align=\"right\" valign=\"top\" nowrap>");
      // Back appears only after step 1.
      if ( wizard.getCurrentStep() > 1 ) {
        writer.println("            <input type=\"button\" class=\"button\" value=\""+backBtn+"\" onclick=\"javascript:window.location.href='"+wizard.getPreviousAction()+"';\">");
      }
      // The message receives the step numbers as strings, e.g. "2" and "5" for step 2 of 5.
      writer.println("            "+stepNote+"&nbsp;");
      // Steps before the last show Next, and the last step shows Finish, e.g. step 5 of 5. A
      // current step above the maximum shows neither.
      if ( wizard.getCurrentStep() < wizard.getMaxSteps() ) {
        writer.println("            <input type=\"submit\" class=\"button\" value=\""+nextBtn+"\">&nbsp;");     
      } else if ( wizard.getCurrentStep() == wizard.getMaxSteps() ) {
        writer.println("            <input type=\"submit\" class=\"button\" value=\""+finishBtn+"\">&nbsp;");     
      }
      writer.println("            </td>");      
      writer.println("         </tr>");
      writer.println("      </table>");
      writer.println("      </td>");
      writer.println("   </tr>");
      
      if ( "below".equalsIgnoreCase(getLine()) ) {
        writer.println("   <tr>");
        writer.println("      <td width=\"100%\" bgcolor=\""+getLineColor()+"\" height=\"1\"><img src=\""+getAssetsPath()+"/spacer.gif\" height=\"1\"></td>");
        writer.println("   </tr>");
      }
      
      writer.println("</table>");
      writer.println("</p>");

    } 
    catch (IOException ioe) { 
      // A write failure is reported through tagErrorMessage instead of being thrown, so the page
      // continues.
      tagErrorMessage(RB_KEY, ioe.getMessage());
    }

    // The tag writes all of its output itself, so any body is never evaluated.
    return SKIP_BODY;
  }

  /**
   * Getter for the Key attribute of this tag handler
   */
     public String getKey() {
	return(this.key);
  }
  
  /**
   * Getter for the Line attribute of this tag handler
   */
     public String getLine() {
	return(this.linePosition);
  }
  
  /**
   * Getter for the LineColor attribute of this tag handler
   */
     public String getLineColor() {
	return(this.lineColor);
  }
  
  /**
   * Setter for the Key attribute of this tag handler
   */
    public void setKey(String key) {
	this.key = key;
  }
  
  /**
   * Setter for the Line attribute of this tag handler
   */
    public void setLine(String line) {
	this.linePosition = line;
  }
  
  /**
   * Setter for the LineColor attribute of this tag handler
   */
    public void setLineColor(String lineColor) {
	this.lineColor = lineColor;
  }

}
