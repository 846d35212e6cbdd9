<%-- The application's main page, where a script goes when its session has expired
     (ExpiredSessionFilter): the welcome page, or the logon form for a user not logged on. --%>
<jsp:forward page="/welcome.do"/>
