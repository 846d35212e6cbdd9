<%@ taglib uri="http://ralnoro.com/apps/tfm/fdbreporting" prefix="fdb" %>
<fdb:expandableReportViewer id="secure1" scope="session" fileName="/WEB-INF/reports/report_1.dat" authenticate="YES" render="false"/>
<html><head><title>Expandable report (log-in needed)</title></head>
<body>
<fdb:expandableReportViewer id="secure1" scope="session"/>
</body></html>
