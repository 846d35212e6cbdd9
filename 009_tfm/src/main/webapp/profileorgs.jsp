<%@ taglib uri="/WEB-INF/tfm.tld" prefix="tfm" %>
<% String uid = request.getParameter("uid") == null ? "" : request.getParameter("uid"); %>
<tfm:application action="ad-profileorgs"/>
<h2>Organizations of user <%= uid %></h2>
<p>The first selected organization is the primary one.</p>
<form method="post" action="<%= request.getAttribute("referring.page") %>">
<select name="uorgs" multiple size="10">
<% com.ralnoro.servlet.beans.BaseChoicebox all = (com.ralnoro.servlet.beans.BaseChoicebox) request.getAttribute("org_list");
   com.ralnoro.servlet.beans.BaseChoicebox mine = (com.ralnoro.servlet.beans.BaseChoicebox) request.getAttribute("user_org_list");
   java.util.List<String> chosen = new java.util.ArrayList<String>();
   for (int i = 0; mine != null && i < mine.getDescriptionModel().count(); i++) {
     String id = String.valueOf(((com.ralnoro.collection.OrderedCollectionInterface) mine.getModelInterface()).get(i));
     chosen.add(id); %>
<option value="<%= id %>" selected><%= mine.getDescriptionModel().get(i) %></option>
<% }
   for (int i = 0; all != null && i < all.getDescriptionModel().count(); i++) {
     String id = String.valueOf(((com.ralnoro.collection.OrderedCollectionInterface) all.getModelInterface()).get(i));
     if (!chosen.contains(id)) { %>
<option value="<%= id %>"><%= all.getDescriptionModel().get(i) %></option>
<% } } %>
</select>
<input type="hidden" name="uid" value="<%= uid %>">
<input type="hidden" name="refer" value="adminprofileorgs">
<input type="submit" name="ok" value="OK">
</form>
