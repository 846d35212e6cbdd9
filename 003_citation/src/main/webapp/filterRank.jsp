<%-- The filter and rank dialog of a report element (the dialog model FilterRankAction keeps as
     filterRankDialogForm): the request's messages, the data items of a list table (selectedIndex),
     the settings of the dialog and of the selected item's filter definition or of the measure rank
     and filter as fields (the category a crosstab's rank or filter is on: a choice of its value
     qualifiers; the measure to rank or filter by: its axis levels), posted back to applyFilterRank.do
     with okDialog; committed, the report is shown with its data read again (FORWARD_SUCCESS; from the builder, the builder). A cube's
     categories (levels; a relational graph's or crosstab's category too): the level chosen and its condition type
     (their change applies the form, applyDialog with its command), and the level's members a member condition keeps
     (a relational date category: its date fields). A list table: the item to filter or rank (newSelectedDataItemIndex,
     its change applies CMD_CHANGE_SELECTED_DATA_ITEM), the item's listed values (CMD_LOAD_FILTER_VALUES) or the values
     its textToMatch finds (CMD_LOAD_SEARCH_RESULTS) to choose for its filter or its selection prompt, its typed values and,
     for a date item, its date fields (yyyy-mm-dd). A relational category's members are compared as they are or formatted
     (selectedCategoryNode.formattedComparison, its change applies CMD_CHANGE_IS_FORMATTED_FILTER). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.commons.beanutils.PropertyUtils,
                 com.ralnoro.apps.citation.view.beans.filterrank.list.FilterRankDataItemBean,
                 com.ralnoro.apps.citation.view.beans.filterrank.list.FilterDefinitionForm,
                 com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterAxisInfo,
                 com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MeasureBasedConditionAbstraction,
                 com.ralnoro.apps.citation.view.beans.filterrank.viewelement.BaseFilterRankDialogModel_ViewElement,
                 com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions,
                 com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode,
                 com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper,
                 com.ralnoro.apps.citation.model.user.SessionScopeManager,
                 org.apache.struts.util.LabelValueBean,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 java.beans.PropertyDescriptor" %>
<wrs:checkLogon name="filterRank"/>
<%!
    /** A field for each simple property of the bean that can be read and written. */
    static String fields(Object bean, String prefix) {
        StringBuilder b = new StringBuilder();
        if (bean == null) {
            return "";
        }
        for (PropertyDescriptor p : PropertyUtils.getPropertyDescriptors(bean)) {
            Class<?> t = p.getPropertyType();
            if (p.getReadMethod() == null || p.getWriteMethod() == null
                    || !(t == String.class || t == int.class || t == boolean.class || t == double.class)) {
                continue;
            }
            Object v;
            try {
                v = p.getReadMethod().invoke(bean);
            } catch (Exception e) {
                continue;
            }
            if ("valueQualifier".equals(p.getName()) && bean instanceof MeasureBasedConditionAbstraction
                    && ((MeasureBasedConditionAbstraction) bean).getAvailableValueQualifierCount() > 0) {
                continue;
            }
            // a category and its condition type, a list table's item: choices of their own
            if (("newSelectedCategoryNodeIndex".equals(p.getName()) || "categoryConditionType".equals(p.getName()))
                    && bean instanceof BaseFilterRankDialogModel_ViewElement && ((BaseFilterRankDialogModel_ViewElement) bean).getSelectedCategoryNode() != null
                    || "newSelectedDataItemIndex".equals(p.getName()) && bean instanceof javax.swing.ListModel) {
                continue;
            }
            // the selected item's filter type is the dialog's selectedFilterType (one field: both set the same type)
            if ("filterType".equals(p.getName()) && bean instanceof FilterDefinitionForm) {
                continue;
            }
            String name = prefix + p.getName();
            b.append("<p><label>").append(name).append(" <input type=\"text\" id=\"").append(name).append("\" name=\"").append(name)
             .append("\" value=\"").append(v == null ? "" : ServletUtils.htmlEncode(String.valueOf(v))).append("\"/></label></p>\n");
        }
        return b.toString();
    }

    /** The choice of the category a measure condition is on (its value qualifiers), if it offers any. */
    static String qualifiers(Object bean, String prefix) {
        if (!(bean instanceof MeasureBasedConditionAbstraction)) {
            return "";
        }
        MeasureBasedConditionAbstraction condition = (MeasureBasedConditionAbstraction) bean;
        String name = prefix + "valueQualifier";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < condition.getAvailableValueQualifierCount(); i++) {
            LabelValueBean q = condition.getAvailableValueQualifier(i);
            // none chosen yet: an empty choice first (the OK then asks for one)
            b.append(i > 0 ? "" : "<p><label>" + name + " <select name=\"" + name + "\" id=\"" + name + "\">\n"
                     + (condition.getValueQualifier() == null ? "<option value=\"\"></option>\n" : ""))
             .append("<option value=\"").append(ServletUtils.htmlEncode(q.getValue())).append("\"")
             .append(q.getValue().equals(condition.getValueQualifier()) ? " selected=\"selected\"" : "").append(">")
             .append(ServletUtils.htmlEncode(q.getLabel())).append("</option>\n");
        }
        return b.length() == 0 ? "" : b.append("</select></label></p>\n").toString();
    }

    static Object property(Object bean, String name) {
        try {
            return PropertyUtils.getProperty(bean, name);
        } catch (Exception e) {
            return null;
        }
    }
%>
<% Object form = session.getAttribute("filterRankDialogForm"); %>
<html>
<head><title>Filter and rank</title></head>
<body>
  <h1 id="dialog">Filter and rank</h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% if (form instanceof javax.swing.ListModel) {
       javax.swing.ListModel items = (javax.swing.ListModel) form; %>
  <ol id="dataItems" start="0">
<%     for (int i = 0; i < items.getSize(); i++) {
           FilterRankDataItemBean item = (FilterRankDataItemBean) items.getElementAt(i); %>
    <li><%= ServletUtils.htmlEncode(item.getLabel()) %><%= item.isRanked() ? " (ranked)" : item.isFiltered() ? " (filtered)" : "" %></li>
<%     } %>
  </ol>
<% } %>
<% CategoryBasedConditionOptions category = form instanceof BaseFilterRankDialogModel_ViewElement
       ? ((BaseFilterRankDialogModel_ViewElement) form).getSelectedCategoryNode() : null; %>
  <form method="post" action="applyFilterRank.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<% // a change that applies the form with its command (back to this page)
   String apply = "this.form.dialogCommand.value='applyDialog'; this.form.commandId.value='%s'; this.form.FORWARD_SUCCESS.value=''; this.form.submit();";
   if (form instanceof javax.swing.ListModel) {
       javax.swing.ListModel items = (javax.swing.ListModel) form; %>
    <p><label>newSelectedDataItemIndex <select name="newSelectedDataItemIndex" id="newSelectedDataItemIndex" onchange="<%= String.format(apply, "CMD_CHANGE_SELECTED_DATA_ITEM") %>">
<%     for (int i = 0; i < items.getSize(); i++) { %>
      <option value="<%= i %>"<%= i == ((com.ralnoro.apps.citation.view.beans.filterrank.list.FilterRankDialogModel_List) form).getSelectedIndex() ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(((FilterRankDataItemBean) items.getElementAt(i)).getLabel()) %></option>
<%     } %>
    </select></label></p>
<% }
   Object definition = property(form, "filterDefinitionForm");
   if (definition instanceof FilterDefinitionForm && ((FilterDefinitionForm) definition).getDataItemBean() != null) {
       // the item's values listed (to filter on, or for a selection prompt to offer), its typed values, its dates
       FilterDefinitionForm def = (FilterDefinitionForm) definition;
       boolean formatted = def.isFormattedComparison();
       int count = formatted ? def.getFormattedFilterValueChoiceCount() : def.getUnformattedFilterValueChoiceCount();
       for (String name : new String[] { formatted ? "selectedFormattedValues" : "selectedUnformattedValues",
                                         formatted ? "selectionPromptSelectedFormattedValues" : "selectionPromptSelectedUnformattedValues" }) { %>
    <p>filterDefinitionForm.<%= name %>
<%         for (int i = 0; i < count; i++) {
               String v = ServletUtils.htmlEncode(formatted ? def.getFormattedFilterValueChoice(i) : def.getUnformattedFilterValueChoice(i)); %>
      <label><input type="checkbox" name="filterDefinitionForm.<%= name %>" value="<%= v %>"/><%= v %></label>
<%         }
           for (Object found : formatted ? def.getFormattedSearchResultsAsList() : def.getUnformattedSearchResultsAsList()) {
               String v = ServletUtils.htmlEncode(String.valueOf(found)); %>
      <label class="found"><input type="checkbox" name="filterDefinitionForm.<%= name %>" value="<%= v %>"/><%= v %></label>
<%         } %></p>
<%     } %>
    <p><input type="submit" id="loadValues" value="List the values" onclick="<%= String.format(apply, "CMD_LOAD_FILTER_VALUES") %> return false;"/>
       <input type="submit" id="search" value="Search" onclick="<%= String.format(apply, "CMD_LOAD_SEARCH_RESULTS") %> return false;"/></p>
    <p><label>filterDefinitionForm.userDefinedValues <input type="text" name="filterDefinitionForm.userDefinedValues" id="filterDefinitionForm.userDefinedValues"/></label></p>
<%     if (def.getDataItemBean().isDateOrTime()) {
           for (String date : new String[] { "dateValue", "startDate", "endDate" }) {
               String name = "filterDefinitionForm_" + date + "_explicitDate_datePicker"; %>
    <p><label><%= name %> <input type="text" name="<%= name %>" id="<%= name %>"/></label></p>
<%         }
       }
   }
   if (category != null) {
       // a category: choosing another one, or another condition type, applies the form with its command
       BaseFilterRankDialogModel_ViewElement model = (BaseFilterRankDialogModel_ViewElement) form; %>
    <p><label>newSelectedCategoryNodeIndex <select name="newSelectedCategoryNodeIndex" id="newSelectedCategoryNodeIndex" onchange="<%= String.format(apply, "CMD_CHANGE_SELECTED_CATEGORY") %>">
<%     for (int i = 0; i < model.getCategoryNodeCount(); i++) { %>
      <option value="<%= i %>"<%= i == model.getSelectedCategoryNodeIndex() ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(model.getCategoryNode(i).getCategoryLabel()) %></option>
<%     } %>
    </select></label></p>
    <p><label>categoryConditionType <select name="categoryConditionType" id="categoryConditionType" onchange="<%= String.format(apply, "CMD_CHANGE_FILTER_TYPE") %>">
<%     for (LabelValueBean type : category.getAllowedConditionTypes(category.getLocale())) { %>
      <option value="<%= type.getValue() %>"<%= type.getValue().equals(category.getConditionType()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(type.getLabel()) %></option>
<%     } %>
    </select></label></p>
<% }
   if (category != null && !category.isOLAP() && category.getDataItemBean().isDateOrTime() && !category.isFormattedComparison()
       && CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(category.getConditionType())) {
       // a relational date category's member condition is a date condition: its operator and date fields
       com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm time = category.getRelationalTimeConditionForm();
       String operator = "selectedCategoryNode.relationalTimeConditionForm.operatorSelector.operator"; %>
    <p><label><%= operator %> <select name="<%= operator %>" id="<%= operator %>">
<%     for (Object o : time.getAllowedOperators()) {
           LabelValueBean op = (LabelValueBean) o; %>
      <option value="<%= op.getValue() %>"<%= op.getValue().equals(time.getOperator()) ? " selected=\"selected\"" : "" %>><%= op.getValue() %></option>
<%     } %>
    </select></label></p>
<%     for (String date : new String[] { "dateValue", "startDate", "endDate" }) {
           String name = "relationalTimeConditionForm_" + date + "_explicitDate_datePicker"; %>
    <p><label><%= name %> <input type="text" name="<%= name %>" id="<%= name %>"/></label></p>
<%     }
   } else if (category != null && CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(category.getConditionType())
       && (category.isMemberSelectionTreeModelInitialized() || !category.isOLAP())) {
       if (!category.isOLAP() && category.isFormattedComparisonAllowed() && category.isUnformattedComparisonAllowed()) {
           // a relational category's values compared as they are or as its format writes them: the change applies the form %>
    <p><label>selectedCategoryNode.formattedComparison <select name="selectedCategoryNode.formattedComparison" id="formattedComparison" onchange="<%= String.format(apply, "CMD_CHANGE_IS_FORMATTED_FILTER") %>">
      <option value="false">false</option><option value="true"<%= category.isFormattedComparison() ? " selected=\"selected\"" : "" %>>true</option>
    </select></label></p>
<%     }
       // the level's members (the member tree's first level; a relational category's values, formatted or not as it
       // compares them); those chosen are the condition's
       String name = "selectedCategoryNode." + (!category.isOLAP() && category.isFormattedComparison()
           ? "formattedSelectedMemberConditionAbstraction" : "memberConditionAbstraction") + ".members";
       java.util.List chosen = (!category.isOLAP() && category.isFormattedComparison() ? category.getFormattedSelectedMemberConditionAbstraction()
           : category.getMemberConditionAbstraction()).getSelectedMembersAsList();
       javax.swing.tree.TreeModel tree = category.isOLAP() ? category.getMemberSelectionTreeModel()
           : DataItemValueHelper.getRelationalValueTreeModel(category.getDataItemBean().getDataItem(), category.isFormattedComparison() ? 0 : 1,
                                                             SessionScopeManager.getSessionScopeManager(request));
       Object root = tree.getRoot();
       ((DataItemValueTreeNode) root).populate(false); %>
    <p><label><%= name %> <select multiple="multiple" name="<%= name %>" id="members">
<%     for (int i = 0; i < tree.getChildCount(root); i++) {
           DataItemValueTreeNode member = (DataItemValueTreeNode) tree.getChild(root, i); %>
      <option value="<%= ServletUtils.htmlEncode(member.getRawValueAsString()) %>"<%= chosen.contains(member.getRawValueAsString()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(member.getFormattedValue()) %></option>
<%     } %>
    </select></label></p>
<% } %>
    <%= fields(form, "") %>
    <%= fields(property(form, "filterDefinitionForm"), "filterDefinitionForm.") %>
<% for (String condition : new String[] { "measureBasedRankAbstraction", "measureBasedFilterAbstraction" }) { %>
    <%= fields(property(form, condition), condition + ".") %>
    <%= qualifiers(property(form, condition), condition + ".") %>
<% Object levels = property(form, condition + ".axisInfo.axisLevels");
   for (int i = 0; levels != null && i < ((Object[]) levels).length; i++) {
       FilterAxisInfo.AxisLevel level = ((FilterAxisInfo.AxisLevel[]) levels)[i];
       String name = condition + ".axisInfo.axisLevels[" + i + "].selectedEntryValue"; %>
    <p><label><%= ServletUtils.htmlEncode(level.getLabel()) %> <select name="<%= name %>" id="<%= name %>">
<%     for (LabelValueBean entry : level.getEntries()) { %>
      <option value="<%= ServletUtils.htmlEncode(entry.getValue()) %>"<%= entry.getValue().equals(level.getSelectedEntryValue()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(entry.getLabel()) %></option>
<%     } %>
    </select></label></p>
<% } } %>
    <input type="hidden" name="FORWARD_SUCCESS" value="<%= Integer.valueOf(com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel.REPORT_MODE_BUILDER)
        .equals(property(form, "reportMode")) ? "activeReportBuilder" : "viewReport" %>"/>
    <p><input type="submit" value="OK"/></p>
  </form>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
</body>
</html>
