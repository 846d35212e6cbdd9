<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="logon"/>
<h2>Log on</h2>
<form method="post" action="logon.jsp">
<table>
<tr><td><tfm:prompt key="userid"/></td><td><input type="text" name="userid"></td></tr>
<tr><td><tfm:prompt key="password"/></td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" name="logon" value="Log on">
</form>
<p><a href="forgot.jsp">Forgot your password?</a></p>
