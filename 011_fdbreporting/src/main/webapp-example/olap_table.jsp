<%@ taglib uri="http://ralnoro.com/apps/tfm/fdbreporting" prefix="fdb" %>
<jsp:useBean id="fdbConnection" class="com.ralnoro.rmi.Connection" scope="application"/>
<fdb:model id="salesModel" scope="session" connection="fdbConnection" metabase="SASUSER" database="SALES">
  <fdb:rowAxis>GEOGRAPHY</fdb:rowAxis>
  <fdb:columnAxis>TIME</fdb:columnAxis>
  <fdb:measure measure="SALES" selectedStatistics="SUM"/>
  <fdb:measure measure="UNITS" selectedStatistics="SUM,MEAN"/>
</fdb:model>
<fdb:commandProcessor id="salesCommands" scope="session"/>
<html><head><title>OLAP table</title></head>
<body>
<h1>Sales</h1>
<fdb:table id="salesTable" scope="session" model="salesModel" commandProcessor="salesCommands"
           maxRows="6" maxColumns="6" borderWidth="1" title="Sales by region and year" navigationBarOrientation="TOP">
  <fdb:navigationBar/>
  <fdb:drillPath/>
</fdb:table>
<form method="post" action="olap_table.jsp"><input type="hidden" name="CMDNAME" value="EXP1"><input type="submit" value="Export to Excel"></form>
<form method="post" action="olap_table.jsp"><input type="hidden" name="CMDNAME" value="FND1">
  Find row <input name="SEARCHPATTERN"> <input type="hidden" name="SEARCHTYPE" value="CONTAINS"><input type="submit" value="Find"></form>
<form method="post" action="olap_table.jsp"><input type="hidden" name="CMDNAME" value="CHT1">
  Chart column <input name="INDEX" value="0" size="2"> <input type="hidden" name="VARIABLE" value="Sales"><input type="submit" value="Chart"></form>
</body></html>
