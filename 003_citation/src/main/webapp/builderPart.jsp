<%-- A part of the builder page written alone for the page's scripts: the layout grid, header or
     footer of the current section (as ReportBuilderContentGenerator writes partial updates), or
     the editor's state (the current section and its element count). --%>
<%@ page contentType="text/html;charset=UTF-8" %><%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean,
                 com.ralnoro.apps.citation.view.contentgeneration.ReportBuilderContentGenerator,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils" %><%
    SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
    ReportBuilderFormBean fb = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
    String part = request.getParameter("part");
    StringBuilder buf = new StringBuilder();
    if ("grid".equals(part)) {
        ReportBuilderContentGenerator.writeSectionEditorGridContent(ssm, fb, buf, pageContext, true);
    } else if ("header".equals(part)) {
        ReportBuilderContentGenerator.writeSectionEditorHeaderContent(ssm, fb, buf, new StringBuilder(), pageContext, true);
    } else if ("footer".equals(part)) {
        ReportBuilderContentGenerator.writeSectionEditorFooterContent(ssm, fb, buf, new StringBuilder(), pageContext, true);
    } else {
        buf.append("wrs_EditorState = {section: \"").append(ServletUtils.htmlEncode(fb.getSectionName()))
           .append("\", sectionIndex: ").append(fb.getCurrentSectionIndex())
           .append(", elements: ").append(fb.getNumberOfVisualElements()).append("}");
    }
%><%= buf %>
