<%-- The error page: the messages of the failed request. --%>
<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head>
  <title><bean:message key="error.on.page.txt"/></title>
</head>
<body>
  <h1><bean:message key="error.on.page.txt"/></h1>
  <div id="errors"><html:errors/></div>
  <p><a href="welcome.do"><bean:message key="welcome.title.txt"/></a></p>
</body>
</html:html>
