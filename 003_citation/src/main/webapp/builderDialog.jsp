<%-- A dialog of the report builder (its mapping names the form): the request's messages, the
     dialog form's properties as fields, posted back to the same action with okDialog; the prompts
     a text can show; a link's destination prompts (opened from the link's dialog) with the data item
     each one receives; a highlighting dialog's rules, with a rule to add (measure, condition, value,
     colours) or delete; a data dialog's items moved to a role, up or down in theirs; a percent of
     total dialog's item to add (measure, total, label) or remove;
     and the way back to the page that opened it, where an OK its action took leads. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/wrs.tld" prefix="wrs" %>
<%@ page import="org.apache.struts.Globals,
                 org.apache.struts.action.ActionMapping,
                 org.apache.commons.beanutils.PropertyUtils,
                 com.ralnoro.apps.citation.util.servlet.ServletUtils,
                 com.ralnoro.apps.citation.view.util.PageErrorProcessor,
                 com.ralnoro.apps.citation.util.L10N,
                 java.beans.PropertyDescriptor" %>
<wrs:checkLogon name="builderDialog"/>
<%!
    // the sort dialog's choice box of a place (0 sort by, 1 and on then by): none, then each item by its index,
    // the item sorted on at that place chosen; with direction, the box of its direction instead
    static String sortChoice(L10N l10n, String name, com.ralnoro.swing.visuals.dataselectors.sort.SortedItem[] items,
                             com.ralnoro.swing.visuals.dataselectors.sort.SortedItem[] sorted, int place, boolean direction) {
        com.ralnoro.swing.visuals.dataselectors.sort.SortedItem at = place < sorted.length ? sorted[place] : null;
        StringBuilder b = new StringBuilder("<select name=\"").append(name).append("\">");
        if (direction) {
            return b.append("<option value=\"ASCENDING\">").append(l10n.getString("wizard.SORT_ASCENDING.txt")).append("</option><option value=\"DESCENDING\"")
                .append(at != null && at.getDirection() == 1 ? " selected" : "").append(">").append(l10n.getString("wizard.SORT_DESCENDING.txt")).append("</option></select>").toString();
        }
        b.append("<option value=\"NONE\">").append(l10n.getString("wizard.SORT_NONE.txt")).append("</option>");
        for (int i = 0; i < items.length; i++) {
            b.append("<option value=\"").append(i).append("\"").append(at != null && items[i].getID().equals(at.getID()) ? " selected" : "")
                .append(">").append(ServletUtils.htmlEncode(items[i].getLabel())).append("</option>");
        }
        return b.append("</select>").toString();
    }

    /** A field's value written whole into value="...": htmlEncode leaves '"' as it is. */
    static String value(Object v) {
        return v == null ? "" : ServletUtils.htmlEncode(String.valueOf(v)).replace("\"", com.ralnoro.apps.citation.util.sgml.Entities.QUOT);
    }

    /** The words the messages give a key, or the name where they give none. */
    static String words(L10N l10n, String key, String name) {
        return l10n.isDefined(key) ? l10n.getString(key) : name;
    }

    /** The fields whose value is a code: each code with the message key of its words. */
    static final java.util.Map<String, String[]> CHOICES = new java.util.HashMap<String, String[]>();
    static {
        String[] copy = { "BLANK", "builderDialog.choice.BLANK.txt", "COPY", "builderDialog.choice.COPY.txt" };
        CHOICES.put("copyData", copy);
        CHOICES.put("copyHeader", copy);
        CHOICES.put("copyFooter", copy);
        CHOICES.put("sectionPlacement", new String[] { "SECTION_PLACEMENT_BEFORE", "builderDialog.choice.SECTION_PLACEMENT_BEFORE.txt",
                                                       "SECTION_PLACEMENT_AFTER", "builderDialog.choice.SECTION_PLACEMENT_AFTER.txt" });
        CHOICES.put("groupType", new String[] { "summary", "builderDialog.choice.summary.txt", "all", "builderDialog.choice.all.txt",
                                                "list", "builderDialog.choice.list.txt" });
        CHOICES.put("linkType", new String[] { "ANOTHER_REPORT", "builderDialog.choice.ANOTHER_REPORT.txt", "ANOTHER_SECTION", "builderDialog.choice.ANOTHER_SECTION.txt",
                                               "WEB_SITE", "builderDialog.choice.WEB_SITE.txt", "ANOTHER_APP", "builderDialog.choice.ANOTHER_APP.txt" });
        CHOICES.put("topLeft", new String[] { "1", "builderDialog.choice.topLeft.1.txt", "2", "builderDialog.choice.topLeft.2.txt" });
        CHOICES.put("cubeValues", new String[] { "1", "builderDialog.choice.cubeValues.1.txt", "2", "builderDialog.choice.cubeValues.2.txt" });
        CHOICES.put("fixedSize", new String[] { "1", "builderDialog.choice.fixedSize.1.txt", "2", "builderDialog.choice.fixedSize.2.txt" });
        CHOICES.put("fixedSizeType", new String[] { "1", "builderDialog.choice.fixedSizeType.1.txt", "2", "builderDialog.choice.fixedSizeType.2.txt",
                                                    "3", "builderDialog.choice.fixedSizeType.3.txt", "4", "builderDialog.choice.fixedSizeType.4.txt" });
        CHOICES.put("colorRegionsUsing", new String[] { "1", "builderDialog.choice.colorRegionsUsing.1.txt", "2", "builderDialog.choice.colorRegionsUsing.2.txt",
                                                        "3", "builderDialog.choice.colorRegionsUsing.3.txt", "4", "builderDialog.choice.colorRegionsUsing.4.txt" });
        CHOICES.put("type", new String[] { "LIST_TYPE", "menubar.edit.change.table.cascade.list.txt", "CROSSTAB_TYPE", "menubar.edit.change.table.cascade.crosstab.txt" });
        CHOICES.put("bygroupSort", new String[] { "SORT_ASCENDING", "builderDialog.choice.SORT_ASCENDING.txt", "SORT_DESCENDING", "builderDialog.choice.SORT_DESCENDING.txt",
                                                  "SORT_NONE", "builderDialog.choice.SORT_NONE.txt" });
    }

    /** A group header link's groups: a box for each of the section's group breaks, checked where its header is linked. */
    static String groups(L10N l10n, com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean link) {
        StringBuilder b = new StringBuilder(ServletUtils.htmlEncode(l10n.getString("builderDialog.selectedString.txt")));
        for (int i = 0; i < link.getByGroupCount(); i++) {
            b.append(" <label><input type=\"checkbox\" name=\"byGroupSelected[").append(i).append("]\" value=\"true\"").append(link.isByGroupSelected(i) ? " checked" : "")
             .append("/> ").append(ServletUtils.htmlEncode(link.getByGroupLabel(i))).append("</label>");
        }
        return b.toString();
    }

    /**
     * A property's field, labelled with the words of builderDialog.NAME.txt (the name where there are none): a choice
     * where its value is a code (the header's and footer's contents and dynamic texts: the form's own choices), hidden where the words
     * are empty (the dialog's own state), else a text box.
     */
    static String field(L10N l10n, Object form, String property, String name, String label, Object v) {
        String text = words(l10n, "builderDialog." + property + ".txt", property);
        if (text.isEmpty()) {
            return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value(v) + "\"/>";
        }
        java.util.List<String[]> choices = new java.util.ArrayList<String[]>();
        if (form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractBuilderHeaderFooterDialogFormBean && (property.endsWith("ContentOption") || "dynamicText".equals(property))) {
            com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractBuilderHeaderFooterDialogFormBean headerFooter = (com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractBuilderHeaderFooterDialogFormBean) form;
            for (Object o : "dynamicText".equals(property) ? headerFooter.getDynamicTexts() : headerFooter.getContentOptions()) {
                choices.add(new String[] { ((org.apache.struts.util.LabelValueBean) o).getValue(), ((org.apache.struts.util.LabelValueBean) o).getLabel() });
            }
        } else if (form instanceof com.ralnoro.apps.citation.view.beans.DefineFormatFormBean && property.matches("formatName|dateType|timeType|\\w+NegativeNumber")) {
            // a format's choices: the bean's lists (the formats it offers the item), each in the words of its key or of builderDialog.choice.<entry>.txt
            com.ralnoro.apps.citation.view.beans.DefineFormatFormBean format = (com.ralnoro.apps.citation.view.beans.DefineFormatFormBean) form;
            for (Object o : "formatName".equals(property) ? format.getFormatNameList() : "dateType".equals(property) ? format.getDateTypeList()
                          : "timeType".equals(property) ? format.getTimeTypeList() : format.getNegativeNumberList()) {
                if (!"formatName".equals(property) || format.okayToOfferFormat((String) o) || o.equals(v)) {
                    choices.add(new String[] { (String) o, words(l10n, ((String) o).endsWith(".txt") ? (String) o : "builderDialog.choice." + o + ".txt", (String) o) });
                }
            }
        } else if (CHOICES.containsKey(property)) {
            for (int i = 0; i < CHOICES.get(property).length; i += 2) {
                choices.add(new String[] { CHOICES.get(property)[i], l10n.getString(CHOICES.get(property)[i + 1]) });
            }
        } else if ("true".equals(String.valueOf(v)) || "false".equals(String.valueOf(v))) {
            // a yes or no
            choices.add(new String[] { "true", l10n.getString("builderDialog.choice.true.txt") });
            choices.add(new String[] { "false", l10n.getString("builderDialog.choice.false.txt") });
        }
        StringBuilder b = new StringBuilder("<p><label>").append(ServletUtils.htmlEncode(text)).append(label == null ? "" : " " + label);
        if (choices.isEmpty()) {
            return b.append(" <input type=\"text\" id=\"").append(name).append("\" name=\"").append(name).append("\" value=\"").append(value(v)).append("\"/></label></p>").toString();
        }
        b.append(" <select id=\"").append(name).append("\" name=\"").append(name).append("\">");
        boolean listed = false;
        for (String[] choice : choices) {
            listed |= choice[0].equals(String.valueOf(v));
        }
        if (!listed) {
            // a value the choices don't name is kept as it is
            b.append("<option value=\"").append(value(v)).append("\" selected>").append(value(v)).append("</option>");
        }
        for (String[] choice : choices) {
            b.append("<option value=\"").append(value(choice[0])).append("\"").append(choice[0].equals(String.valueOf(v)) ? " selected" : "")
             .append(">").append(ServletUtils.htmlEncode(choice[1])).append("</option>");
        }
        return b.append("</select></label></p>").toString();
    }
%>
<%
    L10N l10n = L10N.getResourceBundle(pageContext);
    ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
    Object form = mapping.getName() == null ? null : request.getAttribute(mapping.getName());
    if (form == null && mapping.getName() != null) {
        form = session.getAttribute(mapping.getName());
    }
    String path = mapping.getPath().substring(1);
    // an OK its action took (its result code success, the dialog's form dropped) closes the dialog: see the page's end
    boolean done = form == null && "okDialog".equals(request.getAttribute("dialogCommand")) && com.ralnoro.apps.citation.controller.action.CitationAction.RC_SUCCESS
        .equals(request.getAttribute(com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY));
    // the dialog's title: the words of builderDialog.<its tile's name>.title.txt
    String title = words(l10n, "builderDialog." + (mapping.getInput() == null ? path : mapping.getInput().replace("wrs.", "")) + ".title.txt", path);
%>
<html>
<head>
  <title><%= ServletUtils.htmlEncode(title) %></title>
</head>
<body>
  <h1 id="dialog"><%= ServletUtils.htmlEncode(title) %></h1>
  <div id="dialogErrors"><%= PageErrorProcessor.showErrors(pageContext) %></div>
<% String confirm = PageErrorProcessor.showConfirmation(pageContext);
   if (confirm != null) { %>
  <p id="confirm"><%= ServletUtils.htmlEncode(confirm) %></p>
<%     if (form instanceof com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionInterface) {
           // replacing an element's stored process: yes posts the choice again, confirmed
           String url = ((com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionInterface) form).getStoredProcessSelectionForm().getStoredProcessUrl(); %>
  <form method="post" action="<%= path %>.do" id="confirmed">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <input type="hidden" name="storedProcessSelectionForm.storedProcessUrl" value="<%= url == null ? "" : ServletUtils.htmlEncode(url) %>"/>
    <input type="hidden" name="storedProcessSelectionForm.selectionConfirmed" value="true"/>
    <p><input type="submit" value="OK"/></p>
  </form>
<%     }
   } %>
<% // a link's prompts page commits the link with the action of its dialog (formAction)
   String okPath = form instanceof com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean
       ? ((com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean) form).getFormAction() : null;
   okPath = okPath == null ? path : okPath.substring(1);
   if (!(form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean
         || form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean)) { // their one OK posts their choices, below %>
  <form method="post" action="<%= okPath %>.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<% if (form != null) {
       for (PropertyDescriptor p : PropertyUtils.getPropertyDescriptors(form)) {
           if (p.getReadMethod() == null || p.getWriteMethod() == null || "multipartRequestHandler".equals(p.getName())) {
               continue;
           }
           if ("selectedString".equals(p.getName())) { %>
    <p><%= groups(l10n, (com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean) form) %></p>
<%             continue;
           }
           Object v;
           try {
               v = p.getReadMethod().invoke(form);
           } catch (Exception e) {
               continue;
           }
           if (v instanceof String[]) {
               // one field an entry (e.g. each item's aggregation), posted back as name[i]
               String[] values = (String[]) v;
               for (int i = 0; i < values.length; i++) { %>
    <%= field(l10n, form, p.getName(), p.getName() + "[" + i + "]", String.valueOf(i + 1), values[i]) %>
<%             }
               continue;
           }
           if ("mapLayers".equals(p.getName()) && v instanceof java.util.List) {
               // a map's layers, each on or off, posted back as mapLayer[i].layerChecked
               java.util.List layers = (java.util.List) v;
               for (int i = 0; i < layers.size(); i++) {
                   com.ralnoro.apps.citation.model.rom2.geomap.GeomapLayer layer = (com.ralnoro.apps.citation.model.rom2.geomap.GeomapLayer) layers.get(i); %>
    <%= field(l10n, form, "layerChecked", "mapLayer[" + i + "].layerChecked", "(" + ServletUtils.htmlEncode(layer.getLayerText()) + ")", layer.isLayerChecked()) %>
<%             }
               continue;
           }
           Class<?> type = v != null ? v.getClass() : p.getPropertyType();
           if (!(type.isPrimitive() || String.class == type || Number.class.isAssignableFrom(type) || Boolean.class == type)) {
               // an object (a link's prompt rules, ...) is no field: posted empty, it can't be converted
               continue;
           } %>
    <%= field(l10n, form, p.getName(), p.getName(), null, v) %>
<%     }
   }
   if (form instanceof com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionInterface) {
       // the stored process chosen for the element
       String url = ((com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionInterface) form).getStoredProcessSelectionForm().getStoredProcessUrl(); %>
    <p><label><%= l10n.getString("builderDialog.storedProcessUrl.txt") %> <input type="text" name="storedProcessSelectionForm.storedProcessUrl" value="<%= url == null ? "" : ServletUtils.htmlEncode(url) %>"/></label></p>
<% } %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
<% if (form instanceof com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean && path.endsWith("Linking")) {
       // a link's destination prompts: the prompts of the report chosen (and, for group headers, the groups selected)
       com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean link =
           (com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean) form; %>
  <form method="get" action="<%= path.replace("Linking", "LinkPrompts") %>.do" id="openLinkPrompts" onsubmit="this.linked.value = document.getElementById('linked').value; this.linkType.value = document.getElementById('linkType').value">
    <input type="hidden" name="dialogCommand" value="openDialog"/>
    <input type="hidden" name="linked" value="<%= link.isLinked() %>"/><input type="hidden" name="linkType" value="<%= value(link.getLinkType()) %>"/>
    <p><label><%= l10n.getString("builderDialog.reportUrl.txt") %> <input type="text" name="reportUrl" value="<%= link.getReportUrl() == null ? "" : ServletUtils.htmlEncode(link.getReportUrl()) %>"/></label>
<%     if (form instanceof com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean) { %>
       <%= groups(l10n, (com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean) form) %>
<%     } %>
       <input type="submit" value="<%= l10n.getString("builderDialog.prompts.txt") %>"/></p>
  </form>
<% } %>
<% if (form instanceof com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean) { %>
  <script type="text/javascript">
    // a link's report and groups are one choice: chosen on one of its forms, the same on the others (the prompts' selectedString too)
    document.addEventListener('change', function (e) {
      var same = /^(reportUrl|byGroupSelected\[)/.test(e.target.name) ? document.getElementsByName(e.target.name) : [], selected = '';
      for (var i = 0; i < same.length; i++) {
        same[i].value = e.target.value;
        same[i].checked = e.target.checked;
      }
      for (var i = 0; document.getElementsByName('byGroupSelected[' + i + ']').length > 0; i++) {
        selected += document.getElementsByName('byGroupSelected[' + i + ']')[0].checked ? '1' : '0';
      }
      if (document.getElementsByName('selectedString').length > 0) {
        document.getElementsByName('selectedString')[0].value = selected;
      }
    });
  </script>
<% } %>
<% Object sortSelector = null;
   try {
       sortSelector = form == null ? null : PropertyUtils.getProperty(form, "selector");
   } catch (Exception e) {
       // a dialog without a sort selector
   }
   if (sortSelector instanceof com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector
       && ((com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector) sortSelector).getSelectorModel()
          instanceof com.ralnoro.dataselectors.sort.BaseSortSelectorAdapter) {
       com.ralnoro.dataselectors.sort.BaseSortSelectorAdapter sorts = (com.ralnoro.dataselectors.sort.BaseSortSelectorAdapter)
           ((com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector) sortSelector).getSelectorModel(); %>
  <ol id="sortItems" start="0">
<%     for (com.ralnoro.swing.visuals.dataselectors.sort.SortedItem item : sorts.getAvailableItems()) { %>
    <li><%= ServletUtils.htmlEncode(item.getLabel()) %></li>
<%     } %>
  </ol>
  <ol id="sortedItems">
<%     for (com.ralnoro.swing.visuals.dataselectors.sort.SortedItem item : sorts.getSortedItems()) { %>
    <li><%= ServletUtils.htmlEncode(item.getLabel()) %> <%= l10n.getString(item.getDirection() == 0 ? "wizard.SORT_ASCENDING.txt" : item.getDirection() == 1 ? "wizard.SORT_DESCENDING.txt" : "wizard.SORT_NONE.txt") %></li>
<%     } %>
  </ol>
  <form method="post" action="<%= path %>.do">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label>Sort by <%= sortChoice(l10n, "sortByChoiceBox", sorts.getAvailableItems(), sorts.getSortedItems(), 0, false) %></label> <%= sortChoice(l10n, "sortByRadioBox", sorts.getAvailableItems(), sorts.getSortedItems(), 0, true) %></p>
<%     for (int i = 1; i < Math.max(2, sorts.getAvailableItems().length); i++) { /* a "then by" for each further item */ %>
    <p><label>Then by <%= sortChoice(l10n, "thenByChoiceBox", sorts.getAvailableItems(), sorts.getSortedItems(), i, false) %></label> <%= sortChoice(l10n, "thenByRadioBox", sorts.getAvailableItems(), sorts.getSortedItems(), i, true) %></p>
<%     } %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
<% Object panel = null;
   try {
       panel = form == null ? null : PropertyUtils.getProperty(form, "selectorPanel");
   } catch (Exception e) {
       // a dialog without a data item selector
   }
   if (panel instanceof com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel) {
       com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel selector =
           (com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel) panel;
       String prefix = selector.getParameterPrefix();
       // the items and the roles to choose, by their labels
       com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel model = (com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel) selector.getSelectorModel();
       StringBuilder items = new StringBuilder(), roles = new StringBuilder("<option value=\"\"></option>");
       for (com.ralnoro.util.RoleInterface role : model.getRoles()) {
           roles.append("<option value=\"").append(ServletUtils.htmlEncode(role.getRoleName())).append("\">").append(ServletUtils.htmlEncode(role instanceof com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel.Role
               ? ((com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel.Role) role).getRoleLabel() : role.getRoleName())).append("</option>");
           for (Object item : role.getRoleItems()) {
               items.append("<option value=\"").append(ServletUtils.htmlEncode(model.itemId(item))).append("\">").append(ServletUtils.htmlEncode(model.itemLabel(item))).append("</option>");
           }
       } %>
  <div id="selector"><% selector.writeRemoteScriptCommands(out); %></div>
  <form method="post" action="<%= path %>.do" id="moveItems" target="cwRemoteScriptingCallbackTarget">
    <input type="hidden" name="dialogCommand" value="applyDialog"/>
    <p><label>Items <select name="<%= prefix %>selectedItems" multiple><%= items %></select></label>
       <label>to <select name="<%= prefix %>targetRole"><%= roles %></select></label> <button type="submit" name="<%= prefix %>action" value="moveitems">Move</button>
       <button type="submit" name="<%= prefix %>action" value="moveup">Up</button> <button type="submit" name="<%= prefix %>action" value="movedown">Down</button></p>
  </form>
  <%-- each move's reply (the roles and their items) is loaded into the frame and copied here --%>
  <iframe name="cwRemoteScriptingCallbackTarget" onload="itemsMoved(this)"></iframe>
  <script type="text/javascript">
    function itemsMoved(frame) {
      var roles = frame.contentWindow.document.body;
      if (roles != null && roles.innerHTML.indexOf('dataItemSelector') >= 0) {
        document.getElementById('selector').innerHTML = roles.innerHTML;
      }
    }
  </script>
<% } %>
<% if (form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean) {
       // the group breaks dialog: a choice of the section's category items for each group break, each maybe on a new page,
       // its values' sort and its header's report link kept (unchecked: removed); the headers labelled with the item's name
       com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean breaks =
           (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean) form; %>
  <form method="post" action="<%= path %>.do" id="groupBreaks">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label><input type="checkbox" name="labelValue" value="true"<%= Boolean.parseBoolean(breaks.getLabelValue()) ? " checked" : "" %>/> <%= l10n.getString("wizard.labelCategories.txt") %></label></p>
<%     for (int i = 0; i < breaks.getMaxByGroupCount(); i++) {
           String current = breaks.getBygroupLevel(String.valueOf(i));
           String sort = breaks.getBygroupSort(String.valueOf(i)); %>
    <p><label><%= l10n.getString("wizard.groupBreak.txt") %> <select name="bygroupLevel(<%= i %>)"><option value=""></option>
<%         for (Object o : breaks.getBreakValues()) {
               org.apache.struts.util.LabelValueBean lv = (org.apache.struts.util.LabelValueBean) o; %>
      <option value="<%= ServletUtils.htmlEncode(lv.getValue()) %>"<%= lv.getValue().equals(current) ? " selected" : "" %>><%= ServletUtils.htmlEncode(lv.getLabel()) %></option>
<%         } %>
    </select></label>
      <label><%= l10n.getString("builderDialog.bygroupSort.txt") %> <select name="bygroupSort(<%= i %>)">
<%         for (int k = 0; k < CHOICES.get("bygroupSort").length; k += 2) {
               String direction = CHOICES.get("bygroupSort")[k]; %>
        <option value="<%= direction %>"<%= direction.equals(sort) ? " selected" : "" %>><%= l10n.getString(CHOICES.get("bygroupSort")[k + 1]) %></option>
<%         } %>
      </select></label>
      <label><input type="checkbox" name="newPageChecked(<%= i %>)" value="true"<%= Boolean.parseBoolean(breaks.getNewPageChecked(String.valueOf(i))) ? " checked" : "" %>/> <%= l10n.getString("wizard.newPage.txt") %></label>
      <label><input type="checkbox" name="bygroupLinked(<%= i %>)" value="true"<%= breaks.isBygroupLinked(String.valueOf(i)) ? " checked" : "" %>/> <%= l10n.getString("builderDialog.bygroupLinked.txt") %></label>
      <input type="hidden" name="bygroupLinked(<%= i %>)" value="false"/></p>
<%     }
       for (String p : new String[] { "breakDirection", "fontFamily", "fontSize", "fontWeight", "fontStyle", "textDecoration", "color", "backgroundColor" }) { // the headers' style %>
    <%= field(l10n, form, p, p, null, PropertyUtils.getProperty(form, p)) %>
<%     } %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
<% if (form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean
       && ((com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean) form).getTBean() != null
       && ((com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean) form).getTBean().getSelectorModel()
          instanceof com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter) {
       // the percent of total dialog: a percent item added (its measure, the total it is a share of: a
       // type, or an item for type 0, and its label), or one of the table's percent items removed
       com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter percent =
           (com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter)
           ((com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean) form).getTBean().getSelectorModel();
       StringBuilder types = new StringBuilder();
       StringBuilder items = new StringBuilder();
       for (Object o : percent.getDenominators().entrySet()) {
           java.util.Map.Entry d = (java.util.Map.Entry) o;
           StringBuilder to = d.getKey() instanceof Integer ? types : items;
           to.append("<option value=\"").append(ServletUtils.htmlEncode(String.valueOf(d.getKey()))).append("\">")
             .append(ServletUtils.htmlEncode(String.valueOf(d.getValue()))).append("</option>");
       }
       if (items.length() > 0) {
           types.append("<option value=\"0\">").append(l10n.getString("builderDialog.denominatorId.txt")).append("</option>");
       } %>
  <form method="post" action="<%= path %>.do" id="percentItem">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><label><%= l10n.getString("builderDialog.numeratorId.txt") %> <select name="numeratorId">
<%     for (Object o : percent.getNumerators().entrySet()) {
           java.util.Map.Entry n = (java.util.Map.Entry) o; %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(n.getKey())) %>"><%= ServletUtils.htmlEncode(String.valueOf(n.getValue())) %></option>
<%     } %>
    </select></label>
    <label><%= l10n.getString("builderDialog.denominatorType.txt") %> <select name="denominatorType"><%= types %></select></label>
<%     if (items.length() > 0) { %>
    <label><%= l10n.getString("builderDialog.denominatorId.txt") %> <select name="denominatorId"><option value=""></option><%= items %></select></label>
<%     } %>
    <label><%= l10n.getString("builderDialog.label.txt") %> <input type="text" name="label"/></label> <input type="submit" value="<%= l10n.getString("builderDialog.add.txt") %>"/></p>
  </form>
  <form method="post" action="<%= path %>.do" id="removePercentItem">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
    <p><select name="removeId">
<%     for (Object o : percent.getFractionalItems()) {
           com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo item = (com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo) o; %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(item.getId())) %>"><%= ServletUtils.htmlEncode(item.getLabel()) %></option>
<%     } %>
    </select> <input type="submit" value="<%= l10n.getString("builderDialog.remove.txt") %>"/></p>
  </form>
<% } %>
<% Object highlighting = null;
   if (form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean) {
       highlighting = ((com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean) form).getSelector().getSelectorModel();
   } else if (form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean) {
       highlighting = ((com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean) form).getSelector().getSelectorModel();
   }
   if (highlighting instanceof com.ralnoro.dataselectors.exceptionhighlighting.BaseExceptionHighlightingSelectorAdapter) {
       // the highlighting dialog: its rules, a rule added or deleted; a table's dialog applies each
       // command (its reply, the rule list, is loaded into the frame and copied here), a graph's
       // dialog keeps its one rule with OK
       com.ralnoro.dataselectors.exceptionhighlighting.BaseExceptionHighlightingSelectorAdapter eh =
           (com.ralnoro.dataselectors.exceptionhighlighting.BaseExceptionHighlightingSelectorAdapter) highlighting;
       boolean chart = form instanceof com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean;
       String command = chart ? "okDialog" : "applyDialog";
       String target = chart ? "" : " target=\"cwRemoteScriptingCallbackTarget\"";
       StringBuilder ruleOptions = new StringBuilder(); %>
  <ul id="rules">
<%     for (Object o : eh.getRules().entrySet()) {
           java.util.Map.Entry rule = (java.util.Map.Entry) o;
           String label = rule.getValue() instanceof com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule
               ? ((com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule) rule.getValue()).getLabel() : String.valueOf(rule.getKey());
           ruleOptions.append("<option value=\"").append(ServletUtils.htmlEncode(String.valueOf(rule.getKey()))).append("\">")
               .append(ServletUtils.htmlEncode(String.valueOf(label))).append("</option>"); %>
    <li id="<%= ServletUtils.htmlEncode(String.valueOf(rule.getKey())) %>"><%= ServletUtils.htmlEncode(String.valueOf(label)) %></li>
<%     } %>
  </ul>
  <form method="post" action="<%= path %>.do" id="addRule"<%= target %>>
    <input type="hidden" name="dialogCommand" value="<%= command %>"/>
    <input type="hidden" name="action" value="add"/>
    <p><select name="measure">
<%     for (Object o : eh.getMeasureNames().entrySet()) {
           java.util.Map.Entry measure = (java.util.Map.Entry) o; %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(measure.getKey())) %>"><%= ServletUtils.htmlEncode(String.valueOf(measure.getValue())) %></option>
<%     } %>
    </select> <select name="condition">
<%     for (Object o : eh.getSupportedConditions().entrySet()) {
           java.util.Map.Entry condition = (java.util.Map.Entry) o; %>
      <option value="<%= ServletUtils.htmlEncode(String.valueOf(condition.getKey())) %>"><%= ServletUtils.htmlEncode(String.valueOf(condition.getValue())) %></option>
<%     } %>
    </select> <input type="text" name="value"/>
    <label><%= l10n.getString("builderDialog.fillColor.txt") %> <input type="text" name="fillColor" value="#FFFF00"/></label>
    <label><%= l10n.getString("builderDialog.fontColor.txt") %> <input type="text" name="fontColor"/></label> <input type="submit" value="<%= l10n.getString("builderDialog.add.txt") %>"/></p>
  </form>
  <form method="post" action="<%= path %>.do" id="deleteRule"<%= target %>>
    <input type="hidden" name="dialogCommand" value="<%= command %>"/>
    <input type="hidden" name="action" value="delete"/>
    <p><select name="ruleId" id="ruleId"><%= ruleOptions %></select> <input type="submit" value="<%= l10n.getString("builderDialog.delete.txt") %>"/></p>
  </form>
<%     if (!chart) { %>
  <iframe name="cwRemoteScriptingCallbackTarget" onload="rulesChanged(this)"></iframe>
  <script type="text/javascript">
    function rulesChanged(frame) {
      var list = frame.contentWindow.document.getElementById('rules');
      if (list == null) {
        return;
      }
      document.getElementById('rules').innerHTML = list.innerHTML;
      var select = document.getElementById('ruleId');
      select.options.length = 0;
      var items = list.getElementsByTagName('li');
      for (var i = 0; i < items.length; i++) {
        select.options[select.options.length] = new Option(items[i].textContent, items[i].id);
      }
    }
  </script>
<%     }
   } %>
<% if (form instanceof com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm) {
       // the stored process's prompts, each with a choice of the section's group breaks whose value it receives
       com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm assign =
           (com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm) form; %>
  <form method="post" action="<%= path %>.do" id="byGroupsToPass">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<%     for (int i = 0; i < assign.getMappablePromptCount(); i++) {
           String current = assign.getByGroupToPass(i); %>
    <p><label><%= ServletUtils.htmlEncode(String.valueOf(assign.getMappablePromptLabel(i))) %> <select name="byGroupToPass[<%= i %>]"><option value=""></option>
<%         for (com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup group : assign.getByGroupMappingCandidates(i)) { %>
      <option value="<%= ServletUtils.htmlEncode(group.getID()) %>"<%= group.getID().equals(current) ? " selected" : "" %>><%= ServletUtils.htmlEncode(group.getByGroupDataItemLabel()) %></option>
<%         } %>
    </select></label></p>
<%     } %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
<% Object prompts = null;
   try {
       prompts = form == null ? null : PropertyUtils.getProperty(form, "prompts");
   } catch (Exception e) {
       // a dialog without prompts to insert
   }
   if (prompts instanceof java.util.Collection) { %>
  <ul id="prompts">
<%     for (Object o : (java.util.Collection) prompts) {
           org.apache.struts.util.LabelValueBean prompt = (org.apache.struts.util.LabelValueBean) o; %>
    <li><%= ServletUtils.htmlEncode(prompt.getLabel()) %> <code><%= ServletUtils.htmlEncode(prompt.getValue()) %></code></li>
<%     } %>
  </ul>
<% } %>
<% Object definePrompts = null;
   try {
       definePrompts = form == null ? null : PropertyUtils.getProperty(form, "builderDefinePromptsBean");
   } catch (Exception e) {
       // a dialog without a link's destination prompts
   }
   if (definePrompts instanceof com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean
       && ((com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean) definePrompts).getPromptSetCount() > 0) {
       com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean define =
           (com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean) definePrompts; %>
  <form method="post" action="<%= path %>.do" id="linkPrompts" onsubmit="this.linked.value = document.getElementById('linked').value; this.linkType.value = document.getElementById('linkType').value">
    <input type="hidden" name="dialogCommand" value="okDialog"/>
<%     if (form instanceof com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean) { // the groups chosen, kept %>
    <input type="hidden" name="selectedString" value="<%= value(((com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean) form).getSelectedString()) %>"/>
<%     } %>
    <input type="hidden" name="linked" value="<%= ((com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean) form).isLinked() %>"/><input type="hidden" name="linkType" value="<%= value(((com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean) form).getLinkType()) %>"/>
    <p><label><%= l10n.getString("builderDialog.targetReportSectionId.txt") %> <select name="builderDefinePromptsBean.targetReportSectionId">
      <option value=""></option>
<%     for (int i = 0; i < define.getSectionCount(); i++) {
           org.apache.struts.util.LabelValueBean section = define.getSectionLabelValue(i); %>
      <option value="<%= ServletUtils.htmlEncode(section.getValue()) %>"<%= section.getValue().equals(define.getTargetReportSectionId()) ? " selected" : "" %>><%= ServletUtils.htmlEncode(section.getLabel()) %></option>
<%     } %>
    </select></label></p>
<%     for (int i = 0; i < define.getPromptSetCount(); i++) {
           com.ralnoro.apps.citation.view.beans.reportlinking.PromptSet set = define.getPromptSet(i);
           for (int k = 0; k < set.getPromptCount(); k++) {
               com.ralnoro.apps.citation.model.rom2.actions.PromptInfo prompt = set.getPrompt(k);
               String mapped = set.getPromptRule(k).getValueSourceDataItemId(); %>
    <p><label><%= ServletUtils.htmlEncode(set.getLabel()) %>: <%= ServletUtils.htmlEncode(prompt.getLabel()) %>
      <select name="builderDefinePromptsBean.promptSet[<%= i %>].promptRule[<%= k %>].valueSourceDataItemId">
        <option value=""></option>
<%             for (int m = 0; m < prompt.getMappableDataItemCount(); m++) {
                   com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo item = prompt.getMappableDataItem(m); %>
        <option value="<%= ServletUtils.htmlEncode(item.getGuid()) %>"<%= item.getGuid().equals(mapped) ? " selected" : "" %>><%= ServletUtils.htmlEncode(item.getLabel()) %></option>
<%             } %>
      </select></label></p>
<%         }
       } %>
    <p><input type="submit" value="OK"/></p>
  </form>
<% } %>
  <% if ("builderRenameData".equals(path) || "builderDefineFormat".equals(path)) pageContext.setAttribute("backSelectData", Boolean.TRUE); // opened from Select data %>
  <%@ include file="/WEB-INF/jspf/back.jspf" %>
<% if (done) { out.clear(); response.sendRedirect(backHref); return; } // back where the dialog was opened %>
</body>
</html>
