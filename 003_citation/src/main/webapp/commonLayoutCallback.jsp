<%-- The answer to a side panel or pane toggle (toggleSidePanelOpen.do, toggleDataItemsPaneOpen.do,
     toggleSectionPaneOpen.do): the states the session now remembers. --%>
<%@ page contentType="text/plain;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean" %>
<%
    CommonLayoutSessionBean layout = CommonLayoutSessionBean.getCommonLayoutSessionBean(request);
%>
sidePanelOpen=<%= SessionScopeManager.getSessionScopeManager(request).getReportViewPrefs().isLeftPanelOpen() %>
dataItemsPaneOpen=<%= layout.isDataItemsPaneOpen() %>
sectionPaneOpen=<%= layout.isSectionPaneOpen() %>
