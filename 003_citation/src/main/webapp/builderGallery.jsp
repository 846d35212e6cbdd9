<%-- The gallery layout dialog of the builder (builderGalleryLayout.do): the templates of
     templatesV4/index.xml, then the shared and the user's own (saved as templates); okDialog with a
     galleryKey lays the current section out as the template, which then shows in the builder;
     applyDialog with the galleryKey of a shared or own one deletes it. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo,
                 com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager,
                 com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N, java.util.List" %>
<wrs:checkLogon name="builderGallery"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    BuilderGalleryLayoutDialogFormBean form = (BuilderGalleryLayoutDialogFormBean) session.getAttribute("builderGalleryLayoutDialogForm");
    List templates = new java.util.ArrayList(form.getTemplateList(ssm, TemplateManager.GENERAL));
    templates.addAll(form.getTemplateList(ssm, TemplateManager.SHARED));
    templates.addAll(form.getTemplateList(ssm, TemplateManager.PERSONAL));
%>
<html>
<head>
  <title><%= l10n.getString("builderGallery.title.txt") %></title>
</head>
<body>
  <h1 id="dialog"><%= l10n.getString("builderGallery.title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
  <form method="post" action="builderGalleryLayout.do">
    <table id="templates">
<% for (int i = 0; i < templates.size(); i++) {
       TemplateInfo t = (TemplateInfo) templates.get(i); %>
      <tr>
        <td><input type="radio" name="galleryKey" value="<%= ServletUtils.htmlEncode(t.getKey()) %>"/></td>
        <td><img src="<%= ServletUtils.htmlEncode(t.getImageHttpRelativeUrl(ssm)) %>" alt=""/></td>
        <td><%= ServletUtils.htmlEncode(form.getTemplateDescription(t)) %></td>
      </tr>
<% } %>
    </table>
    <button type="submit" name="dialogCommand" value="okDialog">OK</button>
    <button type="submit" name="dialogCommand" value="applyDialog">Delete</button>
  </form>
  <p><a href="reportBuilder.do"><%= l10n.getString("builder.title.txt") %></a></p>
</body>
</html>
