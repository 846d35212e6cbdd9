<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="forgot"/>
<h2>Forgotten password</h2>
<form method="post" action="forgot.jsp">
<tfm:prompt key="userid"/> <input type="text" name="userid">
E-mail <input type="text" name="email">
<input type="submit" name="forgot" value="Send">
</form>
