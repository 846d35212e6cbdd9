<%-- A custom filter of the section (customFilter.do; index = the filter to edit, -1 a new one): its data
     item (another one sends CfCmdKey=CF_CMD_CHANGE_DATA_ITEM), condition and values; apply with
     CfCmdKey=CF_CMD_LOAD_FILTER_VALUES lists the item's values (with formattedComparison=true as its format writes them),
     ok (dialogCommand=okDialog) adds it to the filter manager's custom filters; with prompted=true its value
     is a prompt (promptType, promptLabel, defaultPromptValue) asked when the report is refreshed: typed in,
     chosen from the item's values (its default answer defaultDynamicPromptValue), or from the listed values checked under promptValues.
     A comparison (equal to a number, after a date, greater than) reads one value: value, or for a date item the date
     field dateValue_explicitDate_datePicker (yyyy-mm-dd); a listed value of a number or date compared so is chosen as
     that field. A date item's between pair is startDate_/endDate_explicitDate_datePicker, a number's typed in
     minValue/maxValue; the default answer of a number is numericPromptValue, of a date promptDateDefaultValue_datePicker.
     A between compared on the formatted values reads selectedFormattedMinValue/MaxValue; a prompted between's default
     answers are selectedUnformattedPromptMinValue/MaxValue (selectedPromptMinValue/MaxValue formatted;
     defaultBetweenCatMin/MaxPromptValue or numericBetweenCatMin/MaxPromptValue typed in; for a date the pickers
     promptDefaultStartDate_/promptDefaultEndDate_datePicker). Also: description, ignoreCase, the prompt's
     allowMultiplePromptValues, includeAllValue, allIsDefaultValue and messages (typeInPromptMessage, selectPromptMessage:
     shown on the prompt page), and the value search (textToMatch, applied with CfCmdKey=CF_CMD_LOAD_SEARCH_RESULTS: the
     values found are listed to choose). Checking or clearing formattedComparison applies the form, which is drawn again
     with the value fields of that comparison. Each typed field shows the form's value of that name (an edited filter's). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm,
                 com.ralnoro.apps.citation.controller.action.CitationAction,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 org.apache.struts.util.LabelValueBean, java.util.List" %>
<wrs:checkLogon name="customFilter"/>
<%@ include file="/WEB-INF/jspf/drawn.jspf" %>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    EditFilterForm form = (EditFilterForm) session.getAttribute("customFilterForm");
    Object code = request.getAttribute(CitationAction.RESULT_CODE_KEY);
%>
<html>
<head><title><%= l10n.getString("edit.filters.custom.title.txt") %></title></head>
<body>
  <h1><%= l10n.getString("edit.filters.custom.title.txt") %></h1>
  <div id="errors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (CitationAction.RC_SUCCESS.equals(code)) { %>
  <p id="saved"><a href="drawGlobalFilters.do"><%= l10n.getString("edit.filters.custom.saved.txt") %></a></p>
<% } else if (form != null) { %>
  <form method="post" action="customFilter.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <input type="hidden" name="CfCmdKey" value=""/>
    <p><label for="name"><%= l10n.getString("edit.filters.custom.name.txt") %></label>
       <input type="text" id="name" name="name" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getName())) %>"/></p>
    <p><label for="description"><%= l10n.getString("edit.filters.custom.description.txt") %></label>
       <input type="text" id="description" name="description" value="<%= ServletUtils.htmlEncode(form.getDescription() == null ? "" : form.getDescription()) %>"/></p>
    <p><label for="filteredDataItemId"><%= l10n.getString("edit.filters.custom.item.txt") %></label>
       <select id="filteredDataItemId" name="filteredDataItemId"
               onchange="this.form.dialogCommand.value='applyDialog'; this.form.CfCmdKey.value='CF_CMD_CHANGE_DATA_ITEM'; this.form.submit()">
<%   for (int i = 0; i < form.getFilterableDataItemBeanCount(); i++) {
       String id = form.getFilterableDataItemId(i); %>
         <option value="<%= ServletUtils.htmlEncode(id) %>"<%= id.equals(form.getFilteredDataItemId()) ? " selected" : "" %>><%= ServletUtils.htmlEncode(form.getFilterableDataItemLabel(i)) %></option>
<%   } %>
       </select></p>
<%   if (form.getFilteredDataItemId() != null) {
       String item = ServletUtils.htmlEncode(java.net.URLEncoder.encode(form.getFilteredDataItemId(), "UTF-8")); %>
    <p><label for="operator"><%= l10n.getString("edit.filters.custom.operator.txt") %></label>
       <select id="operator" name="operator">
<%     List operators = form.getAllowedExpressionConstructs();
       for (int i = 0; i < operators.size(); i++) {
         LabelValueBean op = (LabelValueBean) operators.get(i); %>
         <option value="<%= op.getValue() %>"<%= op.getValue().equals(form.getOperator()) ? " selected" : "" %>><%= l10n.getString(op.getLabel()) %></option>
<%     } %>
       </select></p>
    <p id="values"><%= l10n.getString("edit.filters.custom.values.txt") %>
<%     boolean formatted = form.isFormattedComparison();
       boolean dated = form.isFilteredDataItemDateOrTime();
       // a number or a date compared as it is: its single value is the field the comparison reads (chosen, or typed below)
       String single = dated ? "dateValue_explicitDate_datePicker" : !formatted && form.isFilteredDataItemNumeric() ? "value" : null;
       // the listed values, then those of the filter not listed (an edited filter's before its values are listed): its own checked
       List selected = formatted ? form.getSelectedFormattedValuesAsList() : form.getSelectedUnformattedValuesAsList();
       List choices = new java.util.ArrayList();
       for (int i = 0; i < (formatted ? form.getFormattedFilterValueChoiceCount() : form.getUnformattedFilterValueChoiceCount()); i++) {
         choices.add(formatted ? form.getFormattedFilterValueChoice(i) : form.getUnformattedFilterValueChoice(i));
       }
       List listed = new java.util.ArrayList(choices);
       for (Object chosen : selected) {
         if (!choices.contains(chosen)) choices.add(chosen);
       }
       for (Object choice : choices) {
         String v = ServletUtils.htmlEncode(String.valueOf(choice)); %>
       <label><input type="<%= single != null ? "radio" : "checkbox" %>" name="<%= single != null ? single : formatted ? "selectedFormattedValues" : "selectedUnformattedValues" %>" value="<%= v %>"<%= selected.contains(choice) ? " checked" : "" %>/><%= v %></label>
<%     } %>
<%     List found = formatted ? form.getFormattedSearchResultsAsList() : form.getUnformattedSearchResultsAsList();
       for (int i = 0; i < found.size(); i++) {
         String v = ServletUtils.htmlEncode(String.valueOf(found.get(i))); %>
       <label class="found"><input type="<%= single != null ? "radio" : "checkbox" %>" name="<%= single != null ? single : formatted ? "selectedFormattedValues" : "selectedUnformattedValues" %>" value="<%= v %>"/><%= v %></label>
<%     } %>
       <%-- each list link posts the form, so that the values checked stay checked --%>
       <a href="customFilter.do?dialogCommand=applyDialog&amp;CfCmdKey=CF_CMD_LOAD_FILTER_VALUES&amp;filteredDataItemId=<%= item %>"
          onclick="var form = document.forms[0]; if (form.formattedComparison) form.formattedComparison.checked = false; form.dialogCommand.value = 'applyDialog'; form.CfCmdKey.value = 'CF_CMD_LOAD_FILTER_VALUES'; form.submit(); return false"><%= l10n.getString("edit.filters.custom.loadValues.txt") %></a>
<%     if (form.isFormattedUnformattedOptionAvailable()) { %>
       <a href="customFilter.do?dialogCommand=applyDialog&amp;CfCmdKey=CF_CMD_LOAD_FILTER_VALUES&amp;filteredDataItemId=<%= item %>&amp;formattedComparison=true"
          onclick="var form = document.forms[0]; form.formattedComparison.checked = true; form.dialogCommand.value = 'applyDialog'; form.CfCmdKey.value = 'CF_CMD_LOAD_FILTER_VALUES'; form.submit(); return false"><%= l10n.getString("edit.filters.custom.loadFormattedValues.txt") %></a>
       <label><input type="checkbox" id="formattedComparison" name="formattedComparison" value="true"<%= formatted ? " checked" : "" %>
                     onclick="this.form.dialogCommand.value='applyDialog'; this.form.submit()"/><%= l10n.getString("edit.filters.custom.formatted.txt") %></label>
<%     } %></p>
    <p><label for="textToMatch"><%= l10n.getString("edit.filters.custom.search.txt") %></label>
       <input type="text" id="textToMatch" name="textToMatch" value="<%= ServletUtils.htmlEncode(form.getTextToMatch() == null ? "" : form.getTextToMatch()) %>"/>
       <input type="submit" id="search" value="<%= l10n.getString("edit.filters.custom.searchValues.txt") %>"
              onclick="this.form.dialogCommand.value='applyDialog'; this.form.CfCmdKey.value='CF_CMD_LOAD_SEARCH_RESULTS'"/></p>
<%     if (!dated && !form.isFilteredDataItemNumeric()) { %>
    <p><label><input type="checkbox" name="ignoreCase" value="true"<%= form.isIgnoreCase() ? " checked" : "" %>/><%= l10n.getString("edit.filters.custom.ignoreCase.txt") %></label></p>
<%     } %>
<%     String value = dated ? "dateValue_explicitDate_datePicker" : "value";
       String min = dated ? "startDate_explicitDate_datePicker" : form.isUserEntered() ? "minValue" : formatted ? "selectedFormattedMinValue" : "selectedUnformattedMinValue";
       String max = dated ? "endDate_explicitDate_datePicker" : form.isUserEntered() ? "maxValue" : formatted ? "selectedFormattedMaxValue" : "selectedUnformattedMaxValue"; %>
    <p><label for="<%= value %>"><%= l10n.getString(dated ? "edit.filters.custom.date.txt" : "edit.filters.custom.value.txt") %></label>
       <input type="text" id="<%= value %>" name="<%= value %>" value="<%= drawn(form, value, request) %>"/></p>
    <p><label for="userDefinedValues"><%= l10n.getString("edit.filters.custom.pattern.txt") %></label>
       <input type="text" id="userDefinedValues" name="userDefinedValues" value="<%= ServletUtils.htmlEncode(form.getUserDefinedValuesAsList().isEmpty() ? "" : String.valueOf(form.getUserDefinedValuesAsList().get(0))) %>"/></p>
    <p><label for="<%= min %>"><%= l10n.getString("edit.filters.custom.between.txt") %></label>
       <input type="text" id="<%= min %>" name="<%= min %>" value="<%= drawn(form, min, request) %>"/>
       <input type="text" id="<%= max %>" name="<%= max %>" value="<%= drawn(form, max, request) %>"/></p>
<%     if (form.canBePrompted(form.getOperator())) {
         List promptTypes = form.getAllowedPromptTypes(form.getExpressionClassId());
         String answer = dated ? "promptDateDefaultValue_datePicker" : !formatted && form.isFilteredDataItemNumeric() ? "numericPromptValue" : "defaultPromptValue";
         // a prompt of the item's values reads its default answer from defaultDynamicPromptValue: the field is named as the type chosen
         String named = !dated && EditFilterForm.PROMPT_TYPE_DYNAMIC_SELECTION.equals(form.getPromptType()) ? "defaultDynamicPromptValue" : answer; %>
    <p id="prompt"><label><input type="checkbox" name="prompted" value="true"<%= form.isPrompted() ? " checked" : "" %>/><%= l10n.getString("edit.filters.custom.prompted.txt") %></label>
       <select name="promptType"<%= dated ? "" : " onchange=\"document.getElementById('" + answer + "').name = this.value == 'PROMPT_TYPE_DYNAMIC_SELECTION' ? 'defaultDynamicPromptValue' : '" + answer + "'\"" %>>
<%       for (int i = 0; i < promptTypes.size(); i++) {
           LabelValueBean type = (LabelValueBean) promptTypes.get(i); %>
         <option value="<%= type.getValue() %>"<%= type.getValue().equals(form.getPromptType()) ? " selected" : "" %>><%= l10n.getString(type.getLabel()) %></option>
<%       } %>
       </select>
       <label for="promptLabel"><%= l10n.getString("edit.filters.custom.promptLabel.txt") %></label>
       <input type="text" id="promptLabel" name="promptLabel" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getPromptLabel())) %>"/>
       <label><input type="checkbox" name="allowMultiplePromptValues" value="true"<%= form.getAllowMultiplePromptValues() ? " checked" : "" %>/><%= l10n.getString("edit.filters.custom.multiple.txt") %></label>
       <label><input type="checkbox" name="includeAllValue" value="true"<%= form.getIncludeAllValue() ? " checked" : "" %>/><%= l10n.getString("edit.filters.custom.includeAll.txt") %></label>
       <label><input type="checkbox" name="allIsDefaultValue" value="true"<%= form.getAllIsDefaultValue() ? " checked" : "" %>/><%= l10n.getString("edit.filters.custom.allIsDefault.txt") %></label></p>
    <p><label for="typeInPromptMessage"><%= l10n.getString("edit.filters.custom.typeInMessage.txt") %></label>
       <input type="text" id="typeInPromptMessage" name="typeInPromptMessage" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getTypeInPromptMessage())) %>"/>
       <label for="selectPromptMessage"><%= l10n.getString("edit.filters.custom.selectMessage.txt") %></label>
       <input type="text" id="selectPromptMessage" name="selectPromptMessage" value="<%= ServletUtils.htmlEncode(String.valueOf(form.getSelectPromptMessage())) %>"/></p>
    <p>
       <label for="<%= answer %>"><%= l10n.getString("edit.filters.custom.promptDefault.txt") %></label>
       <input type="text" id="<%= answer %>" name="<%= named %>" value="<%= drawn(form, named, request) %>"/></p>
<%       // a between's prompts: the default answer of each end, in the fields the code reads for the item
         String pmin = dated ? "promptDefaultStartDate_datePicker" : form.isUserEntered() ? (!formatted && form.isFilteredDataItemNumeric() ? "numericBetweenCatMinPromptValue" : "defaultBetweenCatMinPromptValue")
             : formatted ? "selectedPromptMinValue" : "selectedUnformattedPromptMinValue";
         String pmax = dated ? "promptDefaultEndDate_datePicker" : form.isUserEntered() ? (!formatted && form.isFilteredDataItemNumeric() ? "numericBetweenCatMaxPromptValue" : "defaultBetweenCatMaxPromptValue")
             : formatted ? "selectedPromptMaxValue" : "selectedUnformattedPromptMaxValue"; %>
    <p><label for="<%= pmin %>"><%= l10n.getString("edit.filters.custom.promptBetweenDefaults.txt") %></label>
       <input type="text" id="<%= pmin %>" name="<%= pmin %>" value="<%= drawn(form, pmin, request) %>"/>
       <input type="text" id="<%= pmax %>" name="<%= pmax %>" value="<%= drawn(form, pmax, request) %>"/></p>
    <p id="promptValues"><%= l10n.getString("edit.filters.custom.promptValues.txt") %>
<%       // the listed values, then the prompt's not listed (an edited filter's): its own checked
         List offered = formatted ? form.getSelectionPromptSelectedFormattedValuesAsList() : form.getSelectionPromptSelectedUnformattedValuesAsList();
         for (Object chosen : offered) {
           if (!listed.contains(chosen)) listed.add(chosen);
         }
         for (Object choice : listed) {
           String v = ServletUtils.htmlEncode(String.valueOf(choice)); %>
       <label><input type="checkbox" name="<%= formatted ? "selectionPromptSelectedFormattedValues" : "selectionPromptSelectedUnformattedValues" %>" value="<%= v %>"<%= offered.contains(choice) ? " checked" : "" %>/><%= v %></label>
<%       } %></p>
<%     } %>
<%   } %>
    <input type="submit" value="<%= l10n.getString("edit.filters.custom.ok.txt") %>"/>
  </form>
<% } %>
  <p><a href="drawGlobalFilters.do"><%= l10n.getString("edit.filters.custom.back.txt") %></a></p>
</body>
</html>
