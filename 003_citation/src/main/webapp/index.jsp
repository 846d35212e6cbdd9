<%-- The application's start page: the logon form. --%>
<jsp:forward page="/logonFailure.jsp"/>
