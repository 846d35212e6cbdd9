<%-- The report manager (ReportManagerAction): its report chooser; a report opens in the viewer, or in the builder (Edit). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="reportManager"/>
<%
    com.ralnoro.apps.citation.view.beans.reportmanagement.AbstractReportChooserForm form =
        (com.ralnoro.apps.citation.view.beans.reportmanagement.AbstractReportChooserForm)
        session.getAttribute("reportManagementForm");
    String title = "reportManager.title.txt";
    String browse = "selectReportToManageCommand.do?";
    String open = "selectReportToOpenCommand.do?";
    String edit = "selectReportToEditCommand.do?";
%>
<%@ include file="/WEB-INF/jspf/reportChooser.jspf" %>
