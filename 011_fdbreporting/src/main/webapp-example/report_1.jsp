<%@ taglib uri="http://ralnoro.com/apps/tfm/fdbreporting" prefix="fdb" %>
<fdb:expandableReportViewer id="report1" scope="session" fileName="/WEB-INF/reports/report_1.dat" render="false"/>
<html><head><title>Expandable report</title></head>
<body>
<fdb:expandableReportViewer id="report1" scope="session"/>
</body></html>
