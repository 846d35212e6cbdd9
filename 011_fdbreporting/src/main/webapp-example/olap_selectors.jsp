<%@ taglib uri="http://ralnoro.com/apps/tfm/fdbreporting" prefix="fdb" %>
<jsp:useBean id="fdbConnection" class="com.ralnoro.rmi.Connection" scope="application"/>
<fdb:metabaseList id="fdbSources" scope="session" connection="fdbConnection"/>
<fdb:model id="selModel" scope="session" connection="fdbConnection" metabase="SASUSER" database="SALES">
  <fdb:rowAxis>PRODUCT</fdb:rowAxis>
  <fdb:columnAxis>GEOGRAPHY</fdb:columnAxis>
  <fdb:measure measure="SALES" selectedStatistics="SUM"/>
  <fdb:subset level="YEAR">2024</fdb:subset>
</fdb:model>
<fdb:commandProcessor id="selCommands" scope="session"/>
<html><head><title>OLAP selectors</title></head>
<body>
<h1>Query and subset selectors</h1>
<fdb:table id="selTable" scope="session" model="selModel" commandProcessor="selCommands" maxRows="-1" maxColumns="-1" borderWidth="1"/>
<h2>Query</h2>
<fdb:querySelector id="selQuery" scope="session" model="selModel" metabase="fdbSources" dataSelectorVisible="true"/>
<h2>Subsets</h2>
<fdb:subsetSelector id="selSubsets" scope="session" model="selModel"/>
<h2>Menu</h2>
<fdb:menu>
  <fdb:selectorMenuItem selectorType="SUBSET_SELECTOR" model="selModel"/>
</fdb:menu>
</body></html>
