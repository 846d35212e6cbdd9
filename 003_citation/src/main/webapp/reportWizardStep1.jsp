<%-- Report wizard, step 1: the data source (changed with its dialog) and the data items chosen from
     it. --%>
<%! static final int STEP = 1; %>
<%@ include file="reportWizardHeader.jspf" %>
<%@ page import="javax.swing.tree.TreeNode, java.util.Enumeration, java.util.Arrays, java.util.List" %>
  <p><a id="changeDataSource" onclick="return wizardTicks(this)" href="wizardChangeDataSourceProperties.do?dialogCommand=openDialog"><%= l10n.getString("wizard.changeDataSource.txt") %></a>
     <a id="searchDataItems" onclick="return wizardTicks(this)" href="wizardSearchDataItems.do?openDialog=true"><%= l10n.getString("wizard.searchDataItems.txt") %></a></p>
  <%-- each item chosen is sent with its display name and its result item id (selectedDataItemDisplayNames,
       selectedResultItemIds: empty for an item not chosen before), in the same order; the data source, the search and an
       item's properties take them along, for the wizard's form to hold them when step 1 is shown again --%>
  <script>function wizardTicks(a) { location.href = a.href + Array.from(document.querySelectorAll('input[name=selectedMapItemIds]:checked'), b => '&selectedMapItemIds=' + encodeURIComponent(b.value) + '&selectedDataItemDisplayNames=' + encodeURIComponent(b.title) + '&selectedResultItemIds=' + encodeURIComponent(b.dataset.result)).join(''); return false; }</script>
  <form method="post" action="<%= wizPage.getNextPageLink() %>" onsubmit="for (var b of this.querySelectorAll('input[name=selectedMapItemIds]:checked')) { var h = document.createElement('input'); h.type = 'hidden'; h.name = 'selectedDataItemDisplayNames'; h.value = b.title; this.appendChild(h); h = document.createElement('input'); h.type = 'hidden'; h.name = 'selectedResultItemIds'; h.value = b.dataset.result; this.appendChild(h); }">
    <ul id="dataItems">
<%  List<String> chosen = Arrays.asList(wiz.getSelectedMapItemIds() == null ? new String[0] : wiz.getSelectedMapItemIds());
    String[] resultIds = wiz.getSelectedResultItemIds() == null ? new String[0] : wiz.getSelectedResultItemIds();
    java.util.Deque<TreeNode> nodes = new java.util.ArrayDeque<>();
    if (wiz.getInfoMapTree() != null && wiz.getInfoMapTree().getRoot() != null) {
        nodes.push((TreeNode) wiz.getInfoMapTree().getRoot());
    }
    while (!nodes.isEmpty()) {
        TreeNode n = nodes.pop();
        for (int i = n.getChildCount() - 1; i >= 0; i--) {
            nodes.push(n.getChildAt(i));
        }
        if (!n.isLeaf() || n.getParent() == null || !(n instanceof com.ralnoro.servlet.tbeans.models.TreeNode)) {
            continue;
        }
        com.ralnoro.servlet.tbeans.models.TreeNode item = (com.ralnoro.servlet.tbeans.models.TreeNode) n;
        String id = item.getURL(); %>
      <li><label><input type="checkbox" name="selectedMapItemIds" value="<%= ServletUtils.htmlEncode(id) %>" title="<%= ServletUtils.htmlEncode(item.getNodeText()) %>" data-result="<%= chosen.indexOf(id) >= 0 && chosen.indexOf(id) < resultIds.length ? ServletUtils.htmlEncode(resultIds[chosen.indexOf(id)]) : "" %>"<%= chosen.contains(id) ? " checked" : "" %>/>
          <%= ServletUtils.htmlEncode(item.getNodeText()) %></label>
          <a onclick="return wizardTicks(this)" href="wizardDataItemTreeProperties.do?MAP_ITEM_ID=<%= java.net.URLEncoder.encode(String.valueOf(id), "UTF-8") %>"><%= l10n.getString("wizard.properties.txt") %></a></li>
<%  } %>
    </ul>
<%@ include file="reportWizardFooter.jspf" %>
