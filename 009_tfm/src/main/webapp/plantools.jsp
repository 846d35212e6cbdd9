<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="ad-reports"/>
<h2>Planning administration</h2>
<ul>
<li><a href="prochistory.jsp">Process history</a></li>
<li><a href="formhistory.jsp">Form history and notes</a></li>
<li><a href="approver.jsp">Approvers</a></li>
</ul>
