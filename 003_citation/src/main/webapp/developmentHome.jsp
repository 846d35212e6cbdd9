<%-- The development tools: load a report file into a repository folder (developmentLoader.do,
     multipart), list a repository folder (developmentReports.do?primaryDirectory=<folder url>)
     and show a file of it (developmentReportsFile.do?file=<file url>). Each action checks its
     form and comes back here; the page does what the checked form asks. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface,
                 com.ralnoro.apps.citation.model.repository.adapter.ReportDescription,
                 com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.beans.DevelopmentLoaderFormBean,
                 com.ralnoro.apps.citation.view.beans.DevelopmentReportsFormBean,
                 com.ralnoro.apps.citation.view.beans.DevelopmentReportsFileFormBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 java.io.InputStream, java.io.OutputStream, java.nio.charset.StandardCharsets" %>
<wrs:checkLogon name="developmentHome"/>
<%!
    static String html(Object value)
    {
        return value == null ? "" : ServletUtils.htmlEncode(String.valueOf(value));
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    boolean checked = request.getAttribute(org.apache.struts.Globals.ERROR_KEY) == null;
    DevelopmentLoaderFormBean loader = (DevelopmentLoaderFormBean) request.getAttribute("developmentLoaderForm");
    DevelopmentReportsFormBean reports = (DevelopmentReportsFormBean) request.getAttribute("developmentReportsForm");
    DevelopmentReportsFileFormBean reportsFile = (DevelopmentReportsFileFormBean) request.getAttribute("developmentReportsFileForm");
    String done = null;
    String content = null;
    String failure = null;
    try {
        CitationRepositoryInterface repository = AdapterFactory.getRepository(SessionScopeManager.getSessionScopeManager(request));
        if (checked && loader != null) {
            CitationDirectoryInterface folder = repository.getDirectory(loader.getDestination(), true);
            CitationFileInterface file = folder.createFile(loader.getLocalFile().getFileName(), loader.isOverwrite());
            try (InputStream in = loader.getLocalFile().getInputStream(); OutputStream to = file.getOutputStream()) {
                in.transferTo(to);
            }
            ReportDescription description = file.getReportDescription();
            description.setDescription(loader.getDescription());
            description.setKeywords(loader.getKeywords());
            file.updateMetadata(description);
            done = file.getCitationUrl().toUrlStr();
        } else if (checked && reports != null) {
            CitationDirectoryInterface folder = repository.getDirectory(reports.getPrimaryDirectory(), false);
            CitationDirectoryInterface[] dirs = folder.getDirectories();
            String[] names = new String[dirs.length];
            for (int i = 0; i < dirs.length; i++) {
                names[i] = dirs[i].getName();
            }
            reports.setDirectories(names);
            CitationFileInterface[] files = folder.getFiles();
            names = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                names[i] = files[i].getName();
            }
            reports.setFiles(names);
        } else if (checked && reportsFile != null) {
            CitationFileInterface file = repository.getFile(reportsFile.getFile());
            ReportDescription description = file.getReportDescription();
            reportsFile.setDescription(description.getDescription());
            reportsFile.setAuthor(description.getAuthor());
            try (InputStream in = file.getInputStream()) {
                content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    } catch (Exception e) {
        failure = e.getMessage();
    }
%>
<html>
<head>
  <title><%= l10n.getString("development.title.txt") %></title>
</head>
<body>
  <h1><%= l10n.getString("development.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %><%= html(failure) %></div>
<% if (done != null) { %>
  <p id="loaded"><%= l10n.getString("development.loaded.txt") %> <%= html(done) %></p>
<% } %>
<% if (checked && reports != null && reports.getFiles() != null) { %>
  <h2 id="primaryDirectory"><%= html(reports.getPrimaryDirectory()) %></h2>
  <ul id="directories">
<%   for (String name : reports.getDirectories()) { %>
    <li><%= html(name) %></li>
<%   } %>
  </ul>
  <ul id="files">
<%   for (String name : reports.getFiles()) { %>
    <li><a href="developmentReportsFile.do?file=<%= html(java.net.URLEncoder.encode(reports.getPrimaryDirectory() + "/" + name, "UTF-8")) %>"><%= html(name) %></a></li>
<%   } %>
  </ul>
<% } %>
<% if (content != null) { %>
  <h2 id="file"><%= html(reportsFile.getFile()) %></h2>
  <p><%= html(reportsFile.getAuthor()) %> <%= html(reportsFile.getDescription()) %></p>
  <pre id="content"><%= html(content) %></pre>
<% } %>

  <form method="post" action="developmentLoader.do" enctype="multipart/form-data">
    <p><input type="file" name="localFile"/>
       <input type="text" name="destination"/>
       <input type="text" name="keywords"/>
       <input type="text" name="description"/>
       <input type="checkbox" name="overwrite" value="true" checked/>
       <input type="submit" value="<%= l10n.getString("development.loader.txt") %>"/></p>
  </form>
  <form method="get" action="developmentReports.do">
    <p><input type="text" name="primaryDirectory"/>
       <input type="submit" value="<%= l10n.getString("development.reports.txt") %>"/></p>
  </form>
  <p><a href="welcome.do"><%= l10n.getString("welcome.title.txt") %></a></p>
</body>
</html>
