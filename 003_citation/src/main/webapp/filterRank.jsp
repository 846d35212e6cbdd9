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
     for a date item, its date fields (yyyy-mm-dd): each as the item's filter stands (opened again: its values checked). A relational category's members are compared as they are or formatted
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
                 com.ralnoro.apps.citation.util.L10N,
                 java.beans.PropertyDescriptor" %>
<wrs:checkLogon name="filterRank"/>
<%@ include file="/WEB-INF/jspf/drawn.jspf" %>
<%!
    /** The fields whose value is a code: each code with the message key of its words. */
    static final java.util.Map<String, String[]> CHOICES = new java.util.HashMap<String, String[]>();
    static {
        CHOICES.put("selectedFilterType", new String[] { "1", "rankAndFilter.filterType.noFilter.txt", "2", "filterRank.filterType.filter.txt",
                                                         "4", "filterRank.filterType.rank.txt" });
        CHOICES.put("measureBasedConditionType", new String[] { "CONDITION_TYPE_NONE", "rankAndFilter.filterType.noFilter.txt",
                                                                "CONDITION_TYPE_FILTER", "filterRank.filterType.filter.txt", "CONDITION_TYPE_RANK", "filterRank.filterType.rank.txt" });
        CHOICES.put("promptType", new String[] { "PROMPT_TYPE_MANUAL_ENTRY", "filterRank.promptType.manual.txt",
                                                 "PROMPT_TYPE_STATIC_SELECTION", "filterRank.promptType.static.txt", "PROMPT_TYPE_DYNAMIC_SELECTION", "filterRank.promptType.dynamic.txt" });
        CHOICES.put("rankingOrder", new String[] { "RANKING_TYPE_TOP", "filterRank.rankingOrder.top.txt", "RANKING_TYPE_BOTTOM", "filterRank.rankingOrder.bottom.txt" });
        CHOICES.put("operator", new String[] { "OPERATOR_EQUAL", "filter.operator.equalto.txt", "OPERATOR_NOT_EQUAL", "filter.operator.notequalto.txt",
            "OPERATOR_BETWEEN", "filter.operator.between.txt", "OPERATOR_NOT_BETWEEN", "filter.operator.notbetween.txt",
            "OPERATOR_GREATER_THAN", "filter.operator.greaterthan.txt", "OPERATOR_GREATER_THAN_OR_EQUAL", "filter.operator.greaterthanequalto.txt",
            "OPERATOR_LESS_THAN", "filter.operator.lessthan.txt", "OPERATOR_LESS_THAN_OR_EQUAL", "filter.operator.lessthanequalto.txt",
            "MISSING", "filter.operator.missing.txt", "NOT_MISSING", "filter.operator.notmissing.txt" });
    }

    /** The words of filterRank.NAME.txt for a field (empty: the dialog's own state, kept hidden), or its name where there are none. */
    static String label(L10N l10n, String name) {
        String key = "filterRank." + name.substring(name.lastIndexOf('.') + 1) + ".txt";
        return l10n.isDefined(key) ? l10n.getString(key) : name;
    }

    /** A field for each simple property of the bean that can be read and written: a choice where its value is a code. */
    static String fields(L10N l10n, Object bean, String prefix) {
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
            String text = label(l10n, name);
            String[] choices = t == boolean.class ? new String[] { "true", "builderDialog.choice.true.txt", "false", "builderDialog.choice.false.txt" } : CHOICES.get(p.getName());
            if (text.isEmpty()) {
                b.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(v == null ? "" : ServletUtils.htmlEncode(String.valueOf(v))).append("\"/>\n");
            } else if (choices != null) {
                b.append("<p><label>").append(ServletUtils.htmlEncode(text)).append(" <select id=\"").append(name).append("\" name=\"").append(name).append("\">\n");
                if (!java.util.Arrays.asList(choices).contains(String.valueOf(v))) {
                    // none chosen yet (or a value the choices don't name): kept as it is
                    b.append("<option value=\"").append(v == null ? "" : ServletUtils.htmlEncode(String.valueOf(v))).append("\"></option>\n");
                }
                for (int i = 0; i < choices.length; i += 2) {
                    b.append("<option value=\"").append(choices[i]).append("\"").append(choices[i].equals(String.valueOf(v)) ? " selected=\"selected\"" : "")
                     .append(">").append(ServletUtils.htmlEncode(l10n.getString(choices[i + 1]))).append("</option>\n");
                }
                b.append("</select></label></p>\n");
            } else {
                b.append("<p><label>").append(ServletUtils.htmlEncode(text)).append(" <input type=\"text\" id=\"").append(name).append("\" name=\"").append(name)
                 .append("\" value=\"").append(v == null ? "" : ServletUtils.htmlEncode(String.valueOf(v))).append("\"/></label></p>\n");
            }
        }
        return b.toString();
    }

    /** The choice of the category a measure condition is on (its value qualifiers), if it offers any. */
    static String qualifiers(L10N l10n, Object bean, String prefix) {
        if (!(bean instanceof MeasureBasedConditionAbstraction)) {
            return "";
        }
        MeasureBasedConditionAbstraction condition = (MeasureBasedConditionAbstraction) bean;
        String name = prefix + "valueQualifier";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < condition.getAvailableValueQualifierCount(); i++) {
            LabelValueBean q = condition.getAvailableValueQualifier(i);
            // none chosen yet: an empty choice first (the OK then asks for one)
            b.append(i > 0 ? "" : "<p><label>" + ServletUtils.htmlEncode(label(l10n, name)) + " <select name=\"" + name + "\" id=\"" + name + "\">\n"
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
<% Object form = session.getAttribute("filterRankDialogForm");
   L10N l10n = L10N.getResourceBundle(pageContext); %>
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
    <li><%= ServletUtils.htmlEncode(item.getLabel()) %><%= item.isRanked() ? " " + l10n.getString("filterRank.ranked.txt") : item.isFiltered() ? " " + l10n.getString("filterRank.filtered.txt") : "" %></li>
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
    <p><label><%= label(l10n, "newSelectedDataItemIndex") %> <select name="newSelectedDataItemIndex" id="newSelectedDataItemIndex" onchange="<%= String.format(apply, "CMD_CHANGE_SELECTED_DATA_ITEM") %>">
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
    <p><%= label(l10n, name) %>
<%         // the values listed, then those chosen that aren't (an element's filter opened again): those chosen checked
           java.util.List chosen = (java.util.List) property(def, name + "AsList");
           java.util.List<String> values = new java.util.ArrayList<String>();
           for (int i = 0; i < count; i++) {
               values.add(formatted ? def.getFormattedFilterValueChoice(i) : def.getUnformattedFilterValueChoice(i));
           }
           for (Object c : chosen) {
               if (!values.contains(String.valueOf(c))) {
                   values.add(String.valueOf(c));
               }
           }
           for (String value : values) {
               String v = ServletUtils.htmlEncode(value); %>
      <label><input type="checkbox" name="filterDefinitionForm.<%= name %>" value="<%= v %>"<%= chosen.contains(value) ? " checked=\"checked\"" : "" %>/><%= v %></label>
<%         }
           for (Object found : formatted ? def.getFormattedSearchResultsAsList() : def.getUnformattedSearchResultsAsList()) {
               if (values.contains(String.valueOf(found))) {
                   continue;
               }
               String v = ServletUtils.htmlEncode(String.valueOf(found)); %>
      <label class="found"><input type="checkbox" name="filterDefinitionForm.<%= name %>" value="<%= v %>"/><%= v %></label>
<%         } %></p>
<%     } %>
    <p><input type="submit" id="loadValues" value="<%= l10n.getString("filterRank.loadValues.txt") %>" onclick="<%= String.format(apply, "CMD_LOAD_FILTER_VALUES") %> return false;"/>
       <input type="submit" id="search" value="Search" onclick="<%= String.format(apply, "CMD_LOAD_SEARCH_RESULTS") %> return false;"/></p>
    <p><label><%= label(l10n, "userDefinedValues") %> <input type="text" name="filterDefinitionForm.userDefinedValues" id="filterDefinitionForm.userDefinedValues"
      value="<%= ServletUtils.htmlEncode(String.join(",", def.getUserDefinedValuesAsList())) %>"/></label></p>
<%     if (def.getDataItemBean().isDateOrTime()) {
           for (String date : new String[] { "dateValue", "startDate", "endDate" }) {
               String name = "filterDefinitionForm_" + date + "_explicitDate_datePicker"; %>
    <p><label><%= label(l10n, date) %> <input type="text" name="<%= name %>" id="<%= name %>" value="<%= drawn(form, name, request) %>"/></label></p>
<%         }
       }
   }
   if (category != null) {
       // a category: choosing another one, or another condition type, applies the form with its command
       BaseFilterRankDialogModel_ViewElement model = (BaseFilterRankDialogModel_ViewElement) form; %>
    <p><label><%= label(l10n, "newSelectedCategoryNodeIndex") %> <select name="newSelectedCategoryNodeIndex" id="newSelectedCategoryNodeIndex" onchange="<%= String.format(apply, "CMD_CHANGE_SELECTED_CATEGORY") %>">
<%     for (int i = 0; i < model.getCategoryNodeCount(); i++) { %>
      <option value="<%= i %>"<%= i == model.getSelectedCategoryNodeIndex() ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(model.getCategoryNode(i).getCategoryLabel()) %></option>
<%     } %>
    </select></label></p>
    <p><label><%= label(l10n, "categoryConditionType") %> <select name="categoryConditionType" id="categoryConditionType" onchange="<%= String.format(apply, "CMD_CHANGE_FILTER_TYPE") %>">
<%     for (LabelValueBean type : category.getAllowedConditionTypes(category.getLocale())) { %>
      <option value="<%= type.getValue() %>"<%= type.getValue().equals(category.getConditionType()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(type.getLabel()) %></option>
<%     } %>
    </select></label></p>
<% }
   if (category != null && !category.isOLAP() && CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(category.getConditionType())
       && category.isFormattedComparisonAllowed() && category.isUnformattedComparisonAllowed()) {
       // a relational category's values (a date's too) compared as they are or as its format writes them: the change applies the form %>
    <p><label><%= label(l10n, "formattedComparison") %> <select name="selectedCategoryNode.formattedComparison" id="formattedComparison" onchange="<%= String.format(apply, "CMD_CHANGE_IS_FORMATTED_FILTER") %>">
      <option value="false"><%= l10n.getString("builderDialog.choice.false.txt") %></option><option value="true"<%= category.isFormattedComparison() ? " selected=\"selected\"" : "" %>><%= l10n.getString("builderDialog.choice.true.txt") %></option>
    </select></label></p>
<% }
   if (category != null && !category.isOLAP() && category.getDataItemBean().isDateOrTime() && !category.isFormattedComparison()
       && CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(category.getConditionType())) {
       // a relational date category's member condition is a date condition: its operator and date fields
       com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm time = category.getRelationalTimeConditionForm();
       String operator = "selectedCategoryNode.relationalTimeConditionForm.operatorSelector.operator"; %>
    <p><label><%= label(l10n, operator) %> <select name="<%= operator %>" id="<%= operator %>">
<%     for (Object o : time.getAllowedOperators()) {
           LabelValueBean op = (LabelValueBean) o; %>
      <option value="<%= op.getValue() %>"<%= op.getValue().equals(time.getOperator()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(l10n.getString(op.getLabel())) %></option>
<%     } %>
    </select></label></p>
<%     for (String date : new String[] { "dateValue", "startDate", "endDate" }) {
           String name = "relationalTimeConditionForm_" + date + "_explicitDate_datePicker"; %>
    <p><label><%= label(l10n, date) %> <input type="text" name="<%= name %>" id="<%= name %>" value="<%= drawn(category, name, request) %>"/></label></p>
<%     }
   } else if (category != null && CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(category.getConditionType())
       && (category.isMemberSelectionTreeModelInitialized() || !category.isOLAP())) {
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
    <p><label><%= label(l10n, "members") %> <select multiple="multiple" name="<%= name %>" id="members">
<%     for (int i = 0; i < tree.getChildCount(root); i++) {
           DataItemValueTreeNode member = (DataItemValueTreeNode) tree.getChild(root, i); %>
      <option value="<%= ServletUtils.htmlEncode(member.getRawValueAsString()) %>"<%= chosen.contains(member.getRawValueAsString()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(member.getFormattedValue()) %></option>
<%     } %>
    </select></label></p>
<% } %>
    <%= fields(l10n, form, "") %>
    <%= fields(l10n, property(form, "filterDefinitionForm"), "filterDefinitionForm.") %>
<% for (String condition : new String[] { "measureBasedRankAbstraction", "measureBasedFilterAbstraction" }) { %>
    <%= fields(l10n, property(form, condition), condition + ".") %>
    <%= qualifiers(l10n, property(form, condition), condition + ".") %>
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
