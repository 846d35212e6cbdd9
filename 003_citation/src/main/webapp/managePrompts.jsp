<%-- The order of the prompts of the section's applied filters (managePrompts.do), listed by their labels: a prompt chosen
     moves up or down; ok (dialogCommand=okDialog) hands the order (promptOrder, one id each, every option chosen on submit)
     to the filter manager. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerForm,
                 com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerFormProcessor,
                 com.ralnoro.servlet.tbeans.models.JavaScriptNode,
                 javax.swing.ListModel,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N" %>
<wrs:checkLogon name="managePrompts"/>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    PromptManagerForm form = (PromptManagerForm) session.getAttribute("managePromptsForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head><title><%= l10n.getString("edit.filters.prompts.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("edit.filters.prompts.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="saved"><a href="drawGlobalFilters.do"><%= l10n.getString("edit.filters.prompts.saved.txt") %></a></p>
<% } else if (form != null) {
     ListModel order = PromptManagerFormProcessor.newPromptOrderModel(form); %>
  <script>
    function movePrompt(step) {
      var list = document.getElementById("promptOrder"), i = list.selectedIndex, j = i + step;
      if (i >= 0 && j >= 0 && j < list.options.length) { list.insertBefore(list.options[Math.max(i, j)], list.options[Math.min(i, j)]); }
    }
  </script>
  <form method="post" action="managePrompts.do" onsubmit="var o = document.getElementById('promptOrder').options; for (var i = 0; i < o.length; i++) { o[i].selected = true; }">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p id="promptCount"><%= l10n.getString("edit.filters.prompts.count.txt") %> <%= form.getOrderablePromptCount() %></p>
    <select id="promptOrder" name="promptOrder" multiple size="5">
<%   for (int i = 0; i < order.getSize(); i++) { JavaScriptNode prompt = (JavaScriptNode) order.getElementAt(i); %>
      <option value="<%= ServletUtils.htmlEncode(prompt.getValue()) %>"><%= ServletUtils.htmlEncode(prompt.getText()) %></option>
<%   } %>
    </select>
    <input type="button" id="promptUp" value="<%= l10n.getString("edit.filters.prompts.up.txt") %>" onclick="movePrompt(-1)"/>
    <input type="button" id="promptDown" value="<%= l10n.getString("edit.filters.prompts.down.txt") %>" onclick="movePrompt(1)"/>
<%-- the cascade rules: for each prompt that can cascade, the applied filter it takes its choices from (none: no rule) --%>
<%   if (form.isCascadingPromptEditingAllowed()) { %>
    <p><%= l10n.getString("edit.filters.prompts.cascade.txt") %></p>
    <table id="cascadeRules">
<%     for (int i = 0; i < form.getCascadablePromptCount(); i++) {
         com.ralnoro.apps.citation.view.beans.filterrank.section.FormPromptInterface prompt = form.getCascadablePrompt(i);
         String root = null;
         for (int k = 0; k < form.getCascadeRuleCount(); k++) {
             if (prompt.getId().equals(form.getCascadeRule(k).getCascadingPromptId())) { root = form.getCascadeRule(k).getRootFilterId(); }
         } %>
      <tr><td><label for="cascadeRule<%= i %>"><%= ServletUtils.htmlEncode(prompt.getLabel()) %></label>
        <input type="hidden" name="cascadeRule[<%= i %>].cascadingPromptId" value="<%= ServletUtils.htmlEncode(prompt.getId()) %>"/></td>
        <td><select id="cascadeRule<%= i %>" name="cascadeRule[<%= i %>].rootFilterId"><option value=""></option>
<%       for (int j = 0; j < form.getRootFilterCandidateCount(); j++) {
           com.ralnoro.apps.citation.view.beans.filterrank.section.FormFilterInterface filter = form.getRootFilterCandidate(j); %>
          <option value="<%= ServletUtils.htmlEncode(filter.getId()) %>"<%= filter.getId().equals(root) ? " selected" : "" %>><%= ServletUtils.htmlEncode(filter.getLabel()) %></option>
<%       } %>
        </select></td></tr>
<%     } %>
    </table>
<%   } %>
    <input type="submit" value="<%= l10n.getString("edit.filters.custom.ok.txt") %>"/>
  </form>
<% } %>
  <p><a href="drawGlobalFilters.do"><%= l10n.getString("edit.filters.custom.back.txt") %></a></p>
</body>
</html>
