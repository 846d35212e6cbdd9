package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is a bean class that simply outputs whatever content
 * is specified.
 *
 * The content data is written to the output as it is set.
 */
public class HTMLDocumentContent
    extends BaseTransformation {
  private String _content = null;

  public String getContent() {
    return _content;
  }

  public void setContent(final String content) {
    _content = content;
  }

  /**
   * Writes the content to the specified PrintWriter; nothing is written
   * when no content is set.
   * @param outWriter The <code>PrintWriter</code> to which the content
   * will be sent.
   */
  public void write(final PrintWriter outWriter)
      throws IOException {
    String content = getContent();

    if (content == null) {
      content = "";
    }

    // The content is printed as given, with no escaping, so it must already be valid markup for
    // the page.
    outWriter.print(content);
  }
}
