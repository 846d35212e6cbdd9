<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<tfm:application action="formoptions"/>
<h2>Form options</h2>
<script type="text/javascript">
// the "Save automatically" box turns the interval list on and off; off, the interval is 0
function autosave() {
  var on = document.getElementsByName("asen")[0].checked, save = document.getElementsByName("save")[0];
  save.disabled = !on;
  if (!on) save.selectedIndex = 0;
}
</script>
<%-- a disabled list is not posted: it is turned on again to post the interval --%>
<form method="post" action="formoptions.jsp" onsubmit="document.getElementsByName('save')[0].disabled = false;">
<%@ include file="/WEB-INF/jspf/beans.jspf" %>
<input type="hidden" name="apply" value="1">
<input type="submit" name="submit" value="OK">
</form>
