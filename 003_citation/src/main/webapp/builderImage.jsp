<%-- The image dialogs of the builder (builderImageProperties.do, browseImageRepository.do): the
     image's selection type (its choice sets the type the chooser opens with), url and tooltip, its size (imageSizingOption 0 its own, 1 the height
     keeping its scale, 2 the width keeping its scale, 3 height and width; imageHeight, imageWidth) and
     for an upload (IMAGE_SELECTION_TYPE_UPLOAD) the file (uploadedImageFile) and its name (imageNameText),
     posted (multipart) to builderImageProperties.do with okDialog; the repository's image chooser
     (browseImageRepository.do) shows its folder (an upload's destination), its folders to go into
     (applyDialog) and its images to pick (okDialog with the image's url). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.struts.Globals,
                 org.apache.struts.action.ActionMapping,
                 com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.model.filechooser.FileChooserModel,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm,
                 com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooser,
                 com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 java.net.URLEncoder" %>
<wrs:checkLogon name="builderImage"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
    String path = mapping.getPath().substring(1);
    BuilderImagePropertiesForm form = (BuilderImagePropertiesForm) session.getAttribute("builderImagePropertiesDialogForm");
    boolean done = CitationAction.RC_SUCCESS.equals(request.getAttribute(CitationAction.RESULT_CODE_KEY));
%>
<html>
<head>
  <title><%= l10n.getString("builderImage." + path + ".title.txt") %></title>
</head>
<body>
  <h1 id="dialog"><%= l10n.getString("builderImage." + path + ".title.txt") %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (done) { %>
  <p id="done"><%= ServletUtils.htmlEncode(form == null ? "" : form.getImageUrl()) %></p>
<% } %>
<% if (form != null) { %>
  <form method="post" action="builderImageProperties.do" enctype="multipart/form-data">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><%= l10n.getString("builderImage.imageSelectionType.txt") %> <select name="imageSelectionType" onchange="document.getElementById('browse').href = 'browseImageRepository.do?wrsSelectionType=' + this.value">
<%   for (String type : new String[] {BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_UPLOAD, BuilderImagePropertiesForm.IMAGE_SELECTION_TYPE_REPOSITORY}) { %>
      <option value="<%= type %>"<%= type.equals(form.getImageSelectionType()) ? " selected" : "" %>><%= l10n.getString("builderImage." + type + ".txt") %></option>
<%   } %>
    </select>
      <a id="browse" href="browseImageRepository.do?wrsSelectionType=<%= ServletUtils.htmlEncode(form.getImageSelectionType()) %>"><%= l10n.getString("builderImage.browse.txt") %></a></p>
    <p><%= l10n.getString("builderImage.imageUrl.txt") %> <input type="text" name="imageUrl" value="<%= ServletUtils.htmlEncode(form.getImageUrl() == null ? "" : form.getImageUrl()) %>"/></p>
    <p><%= l10n.getString("builderImage.uploadedImageFile.txt") %> <input type="file" name="uploadedImageFile"/>
      <%= l10n.getString("builderImage.imageNameText.txt") %> <input type="text" name="imageNameText" value="<%= ServletUtils.htmlEncode(form.getImageNameText() == null ? "" : form.getImageNameText()) %>"/></p>
    <p><%= l10n.getString("builderImage.imageTooltip.txt") %> <input type="text" name="imageTooltip" value="<%= ServletUtils.htmlEncode(form.getImageTooltip() == null ? "" : form.getImageTooltip()) %>"/></p>
    <p><%= l10n.getString("builderImage.imageSizingOption.txt") %> <select name="imageSizingOption">
<%   for (int option = 0; option <= 3; option++) { %>
      <option value="<%= option %>"<%= option == form.getImageSizingOption() ? " selected" : "" %>><%= l10n.getString("builderImage.imageSizingOption." + option + ".txt") %></option>
<%   } %>
    </select>
      <%= l10n.getString("builderImage.imageHeight.txt") %> <input type="text" name="imageHeight" value="<%= ServletUtils.htmlEncode(form.getImageHeight() == null ? "" : form.getImageHeight()) %>"/>
      <%= l10n.getString("builderImage.imageWidth.txt") %> <input type="text" name="imageWidth" value="<%= ServletUtils.htmlEncode(form.getImageWidth() == null ? "" : form.getImageWidth()) %>"/></p>
    <p><input type="submit" value="OK"/></p>
  </form>
<%   if ("browseImageRepository".equals(path)) {
       FileChooserModel files = form.getImageChooser(ssm).getFileChooserModel(); %>
  <p id="folder"><%= ServletUtils.htmlEncode(files.getLocation()) %></p>
  <ul id="files">
<%     for (int i = 0; i < files.getRowCount(); i++) {
         RemoteFileMetadataInterface f = files.getNodeAt(i);
         String href = f.isFolder()
             ? "browseImageRepository.do?dialogCommand=applyDialog&" + FileChooser.EXTENDED_CMDID + "=" + FileChooser.CMD_CHANGE_LOCATION_DROP_DOWN
               + "&" + FileChooser.TARGET_LOCATION + "=" + URLEncoder.encode(f.getLocation(), "UTF-8")
             : "browseImageRepository.do?dialogCommand=okDialog&imageUrl=" + URLEncoder.encode(f.getLocation(), "UTF-8"); %>
    <li class="<%= f.isFolder() ? "folder" : "image" %>"><a href="<%= ServletUtils.htmlEncode(href) %>"><%= ServletUtils.htmlEncode(f.getName()) %></a></li>
<%     } %>
  </ul>
<%   }
   } %>
  <p><a href="reportBuilder.do"><%= l10n.getString("builder.title.txt") %></a></p>
</body>
</html>
