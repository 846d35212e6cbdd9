// Not a platform class: the comment manager of the in-process platform (the maker's comment
// manager web application can't be had), mapped at "comments" of the report webapp. The report
// application hands its session over to it (WebappContextParams: sessionKey) with the object's
// id (objectId): GET lists the object's comments, each reply under the comment it answers; POST
// adds a comment (text), or a reply to one (parent = its number), written by the session's user.
// The comments are kept beside the object's file (LocalCommentService.commentsFile).
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LocalCommentServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        answer(request, response, null);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String text = request.getParameter("text");
        String message;
        if (text == null || text.trim().length() == 0) {
            message = "A comment needs a text.";
        } else {
            try {
                SessionContextInterface session = WebappContextParams.sessionOf(request.getParameter("sessionKey"));
                if (session == null) {
                    response.sendError(HttpServletResponse.SC_FORBIDDEN, "No session was handed over to the comment manager.");
                    return;
                }
                int n = LocalCommentService.addComment(request.getParameter("objectId"), session.getUserContext().getName(),
                                                       request.getParameter("parent"), text.trim());
                message = "Comment " + n + " added.";
            } catch (ServiceException e) {
                message = e.getMessage();
            }
        }
        answer(request, response, message);
    }

    private void answer(HttpServletRequest request, HttpServletResponse response, String message) throws IOException {
        String objectId = request.getParameter("objectId");
        String sessionKey = request.getParameter("sessionKey");
        if (WebappContextParams.sessionOf(sessionKey) == null) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "No session was handed over to the comment manager.");
            return;
        }
        Properties comments;
        try {
            comments = LocalCommentService.comments(objectId);
        } catch (ServiceException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        }
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        String title = request.getParameter("title");
        title = title == null ? null : title.replace("&nbsp;", " ");
        String back = "comments?objectId=" + enc(objectId) + "&sessionKey=" + enc(sessionKey) + "&title=" + enc(title);
        out.println("<html><head><title>Comments</title></head><body>");
        out.println("<h1 id=\"commentsTitle\">Comments: " + esc(title) + "</h1>");
        if (message != null) {
            out.println("<p id=\"commentMessage\">" + esc(message) + "</p>");
        }
        int count = Integer.parseInt(comments.getProperty("count", "0"));
        out.println("<p id=\"commentCount\">" + count + " comment(s)</p>");
        out.println("<ul id=\"comments\">");
        writeThread(out, comments, count, "", back);
        out.println("</ul>");
        out.println("<form method=\"post\" action=\"" + esc(back) + "\"><textarea name=\"text\"></textarea>"
                    + "<input type=\"submit\" value=\"Add comment\"/></form>");
        String[] backUrls = request.getParameterValues("backurl");
        String[] backLabels = request.getParameterValues("backlabel");
        if (backUrls != null) {
            for (int i = 0; i < backUrls.length; i++) {
                if (backUrls[i].length() > 0) {
                    String label = backLabels != null && i < backLabels.length && backLabels[i].length() > 0 ? backLabels[i] : backUrls[i];
                    out.println("<p><a href=\"" + esc(backUrls[i]) + "\">" + esc(label) + "</a></p>");
                }
            }
        }
        out.println("</body></html>");
    }

    /** The comments answering parent ("" = the object), each with its replies beneath it. */
    private void writeThread(PrintWriter out, Properties comments, int count, String parent, String back) {
        for (int i = 1; i <= count; i++) {
            if (!parent.equals(comments.getProperty(i + ".parent", ""))) {
                continue;
            }
            out.println("<li id=\"comment" + i + "\"><b>" + esc(comments.getProperty(i + ".author")) + "</b> "
                        + new Date(Long.parseLong(comments.getProperty(i + ".date"))) + ": "
                        + esc(comments.getProperty(i + ".text")));
            out.println("<form method=\"post\" action=\"" + esc(back) + "\"><input type=\"hidden\" name=\"parent\" value=\"" + i
                        + "\"/><input type=\"text\" name=\"text\"/><input type=\"submit\" value=\"Reply\"/></form>");
            out.println("<ul>");
            writeThread(out, comments, count, String.valueOf(i), back);
            out.println("</ul></li>");
        }
    }

    private static String enc(String s) {
        return s == null ? "" : java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
