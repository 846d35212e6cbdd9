<html><head><title>fdbreporting examples</title></head>
<body>
<h1>fdbreporting tag library: examples</h1>
<ul>
<li><a href="report_1.jsp">Expandable report</a> (<a href="secure_1.jsp">with authentication</a>)</li>
<li><a href="olap_table.jsp">OLAP table</a>: model, table, drill path, navigation bar, commands</li>
<li><a href="olap_selectors.jsp">OLAP selectors</a>: data sources, query, subsets, menu</li>
</ul>
</body></html>
