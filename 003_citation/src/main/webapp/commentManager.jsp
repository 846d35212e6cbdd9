<%-- The comment dialog: the comment manager of the report (the address the comment dialog action
     prepared, which hands this session over), and its close (okDialog), then the way back. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.CommentManagerDialogFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils" %>
<wrs:checkLogon name="commentManager"/>
<% CommentManagerDialogFormBean cm = (CommentManagerDialogFormBean) session.getAttribute("commentManagerForm");
   String url = cm.getCommentManagerConnectionString(); %>
<html>
<head><title>Comments</title></head>
<body>
  <p id="reportUrl"><%= ServletUtils.htmlEncode(cm.getReportUrl()) %></p>
  <p><a id="commentManagerUrl" href="<%= ServletUtils.htmlEncode(url) %>">Comments</a></p>
  <iframe src="<%= ServletUtils.htmlEncode(url) %>" width="100%" height="400"></iframe>
  <p><a id="close" href="commentManager.do?dialogCommand=okDialog&amp;reportUrl=<%= ServletUtils.htmlEncode(java.net.URLEncoder.encode(cm.getReportUrl(), "UTF-8")) %>" onclick="return wrsCloseAndBack(this)">Close</a></p>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
