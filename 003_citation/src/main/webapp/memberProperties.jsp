<%-- The member properties dialog of a crosstab: for each of its hierarchies, the properties of its
     members (label and level) to show with the members; after okDialog, the dialog is closed. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="java.util.Arrays,
                 com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean,
                 com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings,
                 com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils" %>
<wrs:checkLogon name="memberProperties"/>
<% MemberPropertiesDialogFormBean f = (MemberPropertiesDialogFormBean) session.getAttribute("memberPropertiesForm"); %>
<html>
<head><title>Member properties</title></head>
<body>
<% if (f == null) { %>
  <p id="closed">The member properties were applied.</p>
<% } else { %>
  <form method="post" action="memberProperties.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<%   for (Object o : f.getAvailableMemberProperties()) {
       DataItemMemberPropertySettings h = (DataItemMemberPropertySettings) o; %>
    <fieldset><legend><%= ServletUtils.htmlEncode(h.getDataItem().getLabel()) %></legend>
<%     for (MemberPropertyBean p : h.getAvailableMemberProperties()) { %>
      <label><input type="checkbox" name="hierarchy_<%= ServletUtils.htmlEncode(h.getDataItem().getInterModelId()) %>"
        value="<%= ServletUtils.htmlEncode(p.getName()) %>"<%= h.getSelectedMemberPropertyNames() != null
          && Arrays.asList(h.getSelectedMemberPropertyNames()).contains(p.getName()) ? " checked" : "" %>/>
        <%= ServletUtils.htmlEncode(p.getLabel()) %> (<%= ServletUtils.htmlEncode(p.getLevel()) %>)</label>
<%     } %>
    </fieldset>
<%   } %>
    <input type="submit" value="OK"/>
  </form>
<% } %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
