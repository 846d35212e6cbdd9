<%-- The OLAP find dialog of a crosstab: the search (what, how, which text, which way), the match the
     last search found (its row and column in the crosstab, 1-based) or the search's message. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.OLAPFindDialogFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils" %>
<wrs:checkLogon name="olapFind"/>
<% OLAPFindDialogFormBean f = (OLAPFindDialogFormBean) session.getAttribute("olapFindForm");
   Object message = request.getAttribute("FIND_ERROR_MSG");
   Object resultCode = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY"); %>
<html>
<head><title>Find</title></head>
<body>
  <% if (message != null) { %><p id="findMessage"><%= ServletUtils.htmlEncode(message.toString()) %></p><% } %>
  <% if (Integer.valueOf(0).equals(resultCode)) { %>
  <p id="found">Found: row <%= f.getPreviousRowNumber() %>, column <%= f.getPreviousColumnNumber() %></p>
  <% } %>
  <form method="post" action="openViewModeOLAPFindDialog.do">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <input type="hidden" name="APPLY_CMD_TYPE" value="FIND_NEXT"/>
    <p>Find (1 members on rows, 2 members on columns, 3 cell values by row, 4 by column):
      <input name="findType" value="<%= ServletUtils.htmlEncode(f.getFindType()) %>"/></p>
    <p>Condition (0 equal to, 1 starts with, 2 contains):
      <input name="findCondition" value="<%= ServletUtils.htmlEncode(f.getFindCondition()) %>"/></p>
    <p>Text: <input name="findValue" value="<%= f.getFindValue() == null ? "" : ServletUtils.htmlEncode(f.getFindValue()) %>"/></p>
    <p>Direction (1 forward, 2 backward):
      <input name="findDirection" value="<%= ServletUtils.htmlEncode(f.getFindDirection()) %>"/></p>
    <input type="submit" value="Find next"/>
  </form>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
