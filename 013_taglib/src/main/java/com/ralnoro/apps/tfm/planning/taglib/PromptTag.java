/*
 * Prints a localized prompt label, read from key plus ".txt" for the user's locale, followed by a
 * colon unless the colon attribute turns it off.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class PromptTag
    extends TFMTagSupport
{
  public static final String RB_KEY = "PromptTag.";

  private String key = null;
  private String language = null;
  /**
   * Any value other than "true" in any letter case, e.g. "false" or "no", suppresses the colon.
   */
  private String colon = "true";

  public int doStartTag()
    throws JspException
  {
    Locale userLocale = getUserLocale();
    String prompt = LR.getPresentationString(key + ".txt", userLocale);
    JspWriter out = pageContext.getOut();
    try {
      out.print(prompt);
      // The colon follows the prompt directly with no space, e.g. a prompt Name prints as Name:.
      if ("true".equalsIgnoreCase(colon)) {
        out.print(":");
      }

    }
    catch (IOException ioe) {
      tagErrorMessage("PromptTag.", ioe.getMessage());
    }
    return SKIP_BODY;
  }

  public String getColon() {
    return colon;
  }

  public String getKey() {
    return key;
  }

  public String getLanguage() {
    return language;
  }

  public void setColon(String value) {
    colon = value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setLanguage(String language) {
    this.language = language;
  }
}
