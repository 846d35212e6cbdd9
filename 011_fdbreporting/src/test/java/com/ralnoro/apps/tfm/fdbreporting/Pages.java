package com.ralnoro.apps.tfm.fdbreporting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** Runs the tags as a JSP page of the example webapp does, one request after the other in one session. */
final class Pages {

  final MockServletContext context = new MockServletContext("src/main/webapp-example", new FileSystemResourceLoader());
  final MockHttpSession session = new MockHttpSession(context);
  final String page;
  MockHttpServletRequest request;
  MockHttpServletResponse response;
  MockPageContext pageContext;

  Pages(String page) {
    this.page = page;
  }

  /** Starts a request for the page with parameters name, value, name, value ... */
  Pages request(String... params) {
    request = new MockHttpServletRequest(context, "POST", page);
    request.setServletPath(page);
    request.setSession(session);
    for (int i = 0; i < params.length; i += 2)
      request.addParameter(params[i], params[i + 1]);
    response = new MockHttpServletResponse();
    pageContext = new MockPageContext(context, request, response);
    return this;
  }

  /** Gives the tag its page and parent, as the container does before setting attributes. */
  <T extends Tag> T tag(T tag, Tag parent) {
    tag.setPageContext(pageContext);
    tag.setParent(parent);
    return tag;
  }

  /** Runs a tag whose attributes are set; a body tag gets the body text. Returns doEndTag's result. */
  int run(Tag tag, String body) throws JspException {
    int start = tag.doStartTag();
    if (tag instanceof BodyTag && start == BodyTag.EVAL_BODY_BUFFERED && body != null) {
      ((BodyTag) tag).setBodyContent(new MockBodyContent(body, response));
      ((BodyTag) tag).doInitBody();
      ((BodyTag) tag).doAfterBody();
    }
    return tag.doEndTag();
  }

  String output() throws Exception {
    pageContext.getOut().flush();
    return response.getContentAsString();
  }

  /** The name of the command a link runs whose text matches the pattern. */
  static String command(String html, String linkText) {
    Matcher m = Pattern.compile("executeCmd\\('([A-Z0-9_]+)'[^>]*>(.{0,200}?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
    while (m.find())
      if (m.group(2).replaceAll("<[^>]+>", "").matches(linkText))
        return m.group(1);
    throw new AssertionError("No link " + linkText);
  }

  /** The cells of the data table (class mdtable), row by row, joined with " | ". */
  static String table(String html) {
    int i = html.indexOf("class=\"mdtable\"");
    String t = html.substring(i, html.indexOf("</table>", i));
    StringBuilder sb = new StringBuilder();
    Matcher row = Pattern.compile("<tr>(.*?)</tr>", Pattern.DOTALL).matcher(t);
    while (row.find()) {
      Matcher cell = Pattern.compile("<t[hd][^>]*>(.*?)</t[hd]>", Pattern.DOTALL).matcher(row.group(1));
      StringBuilder r = new StringBuilder();
      while (cell.find())
        r.append(r.length() > 0 ? " | " : "").append(cell.group(1).replaceAll("<[^>]+>", "").replace("&nbsp;", "").trim());
      sb.append(r).append('\n');
    }
    return sb.toString();
  }
}
