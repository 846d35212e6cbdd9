<%-- The open dialog (OpenReportDialogAction): its report chooser. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<wrs:checkLogon name="openReportDialog"/>
<%
    com.ralnoro.apps.citation.view.beans.reportmanagement.AbstractReportChooserForm form =
        (com.ralnoro.apps.citation.view.beans.reportmanagement.AbstractReportChooserForm)
        session.getAttribute(com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm.FORM_KEY);
    String title = "openReport.title.txt";
    String browse = "selectReportToOpen.do?dialogCommand=applyDialog&";
    String open = "selectReportToOpen.do?dialogCommand=okDialog&";
    String edit = null;
%>
<%@ include file="/WEB-INF/jspf/reportChooser.jspf" %>
