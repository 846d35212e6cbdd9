<%-- The gallery of report templates (newFromTemplate.do): each template of templatesV4/index.xml,
     then the shared and the user's own (saved as templates), with its picture; okDialog with its
     galleryKey makes a new report of its layout, which then shows in the viewer; applyDialog with the
     galleryKey of a shared or own one deletes it. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo,
                 com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager,
                 com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N, java.util.List" %>
<wrs:checkLogon name="newFromTemplate"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    BuilderGalleryLayoutDialogFormBean form = (BuilderGalleryLayoutDialogFormBean) session.getAttribute("builderGalleryLayoutDialogForm");
    List templates = form == null ? null : new java.util.ArrayList(form.getTemplateList(ssm, TemplateManager.GENERAL));
    if (templates != null) {
        templates.addAll(form.getTemplateList(ssm, TemplateManager.SHARED));
        templates.addAll(form.getTemplateList(ssm, TemplateManager.PERSONAL));
    }
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head>
  <title><%= l10n.getString("new.from.template.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("new.from.template.title.txt") %></h1>
  <div id="templateErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="created"><a href="openRV.do?rsAM=curr"><%= l10n.getString("new.from.template.created.txt") %></a></p>
<% } %>
<% if (templates != null) { %>
  <form method="post" action="newFromTemplate.do">
    <table id="templates">
<%   for (int i = 0; i < templates.size(); i++) {
         TemplateInfo t = (TemplateInfo) templates.get(i); %>
      <tr>
        <td><input type="radio" name="galleryKey" value="<%= ServletUtils.htmlEncode(t.getKey()) %>"/></td>
        <td><img src="<%= ServletUtils.htmlEncode(t.getImageHttpRelativeUrl(ssm)) %>" alt=""/></td>
        <td><%= ServletUtils.htmlEncode(form.getTemplateDescription(t)) %></td>
      </tr>
<%   } %>
    </table>
    <button type="submit" name="dialogCommand" value="okDialog"><%= l10n.getString("new.from.template.ok.txt") %></button>
    <button type="submit" name="dialogCommand" value="applyDialog"><%= l10n.getString("new.from.template.delete.txt") %></button>
  </form>
<% } %>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
