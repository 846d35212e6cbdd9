<%-- The filter and rank dialog of a report element (the dialog model FilterRankAction keeps as
     filterRankDialogForm): the request's messages, the data items of a list table (selectedIndex),
     the settings of the dialog and of the selected item's filter definition or of the measure rank
     as fields (the measure to rank by of a graph: its axis levels), posted back to applyFilterRank.do
     with okDialog; committed, the report is shown with its data read again (FORWARD_SUCCESS). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.commons.beanutils.PropertyUtils,
                 com.ralnoro.apps.citation.view.beans.filterrank.list.FilterRankDataItemBean,
                 com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterAxisInfo,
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
            String name = prefix + p.getName();
            b.append("<p><label>").append(name).append(" <input type=\"text\" id=\"").append(name).append("\" name=\"").append(name)
             .append("\" value=\"").append(v == null ? "" : ServletUtils.htmlEncode(String.valueOf(v))).append("\"/></label></p>\n");
        }
        return b.toString();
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
  <form method="post" action="applyFilterRank.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <%= fields(form, "") %>
    <%= fields(property(form, "filterDefinitionForm"), "filterDefinitionForm.") %>
    <%= fields(property(form, "measureBasedRankAbstraction"), "measureBasedRankAbstraction.") %>
<% Object levels = property(form, "measureBasedRankAbstraction.axisInfo.axisLevels");
   for (int i = 0; levels != null && i < ((Object[]) levels).length; i++) {
       FilterAxisInfo.AxisLevel level = ((FilterAxisInfo.AxisLevel[]) levels)[i];
       String name = "measureBasedRankAbstraction.axisInfo.axisLevels[" + i + "].selectedEntryValue"; %>
    <p><label><%= ServletUtils.htmlEncode(level.getLabel()) %> <select name="<%= name %>" id="<%= name %>">
<%     for (LabelValueBean entry : level.getEntries()) { %>
      <option value="<%= ServletUtils.htmlEncode(entry.getValue()) %>"<%= entry.getValue().equals(level.getSelectedEntryValue()) ? " selected=\"selected\"" : "" %>><%= ServletUtils.htmlEncode(entry.getLabel()) %></option>
<%     } %>
    </select></label></p>
<% } %>
    <input type="hidden" name="FORWARD_SUCCESS" value="viewReport"/>
    <p><input type="submit" value="OK"/></p>
  </form>
</body>
</html>
