<%@ include file="adminproclist.jsp" %>
