// The report builder's page script (builder.jsp): WrsEdit, the members the builder's pages call
// (ReportBuilderContentGenerator's layout grid and element menus, SectionPaneFormBean's and
// MenuRibbonContentGenerator's section and data commands), each opening its dialog or making its
// layout change through the builder's paths; the scripts of the builder's Edit, Insert and Data
// menus (cwAdd..., cwMenuBar...To..., cwAssignData, ...); and the helpers those pages call (g_wrs_props,
// findDOM, cwAbsorbEvent, dojo.byId, dojo.event.connect, dojo.event.topic.publish).
// In the layout grid a click (or the focus) selects an element, which the Edit menu's Delete, Change
// table to or Change graph to, and Properties then offer to remove or change; a click on another cell
// then moves it there and the Delete key removes it.

var g_wrs_props = {};

function findDOM(id) {
  return document.getElementById(id);
}

// the event goes no further than the element it happened on (a menu item's link runs it with none)
function cwAbsorbEvent(event) {
  if (event) {
    event.stopPropagation();
  }
  return true;
}

var dojo = {
  byId: findDOM,
  event: {
    // connect("after", node, "onxxx", f): f runs on each xxx event of the node
    connect: function (when, node, name, f) {
      node.addEventListener(name.replace(/^on/, ''), f);
    },
    // no page subscribes to a topic: a publication reaches no one
    topic: { publish: function (topic) {} }
  }
};

// a member that opens the dialog of path, for the section's element of the index when given
function wrsEditOpen(path) {
  return function (index) {
    window.location.href = path + (index === undefined ? '' : (path.indexOf('?') < 0 ? '?' : '&') + 'index=' + index);
  };
}

// a member that opens path for the element selected in the layout grid
function wrsEditSelected(path) {
  return function () {
    wrsEditOpen(path)(WrsEdit.layout.selected);
  };
}

// the type of the element selected in the layout grid (Table, Crosstab, Bar_Graph, ..., Text, Image)
function wrsEditSelectedType() {
  return g_layoutElements[WrsEdit.layout.selected].elementType;
}

// the Edit menu's item of the handle (drawn disabled while the page selected no element) offered or not:
// offered, its text runs the script (a cascade's items run their own)
function wrsEditOffer(handle, offered, script) {
  var item = document.querySelector('li[data-handle=' + handle + ']');
  if (item) {
    var text = document.createElement(offered && script ? 'a' : 'span');
    text.textContent = item.firstChild.textContent;
    if (offered && script) {
      text.href = 'javascript:' + script;
    }
    item.replaceChild(text, item.firstChild);
    item.className = offered ? '' : 'disabled';
  }
}

var WrsEdit = {
  newSection: wrsEditOpen('builderNewSection.do'),
  renameSection: wrsEditOpen('builderRenameSection.do'),
  reorderSections: wrsEditOpen('builderReorderSections.do'),
  copySection: wrsEditOpen('copySection.do'),
  groupBreaks: wrsEditOpen('builderGroupBreaks.do'),
  groupBreakLinking: wrsEditOpen('builderByGroupLinking.do?dialogCommand=openDialog'),
  applyTemplate: wrsEditOpen('builderGalleryLayout.do'),
  header: wrsEditOpen('builderHeader.do'),
  footer: wrsEditOpen('builderFooter.do'),
  selectData: wrsEditOpen('builderSelectData.do'),
  aggregationDetail: wrsEditOpen('builderAggregationDetail.do'),
  previewData: wrsEditOpen('previewBuilderData.do'),
  globalFilters: wrsEditOpen('manageGlobalFilters.do'),
  tableData: wrsEditOpen('builderTableData.do'),
  graphData: wrsEditOpen('builderGraphData.do'),
  geomapData: wrsEditOpen('builderGeomapData.do'),
  sort: wrsEditOpen('builderSort.do'),
  total: wrsEditOpen('builderTableTotals.do'),
  filterRank: wrsEditOpen('launchFilterRank.do'),
  memberProperties: wrsEditOpen('memberProperties.do'),
  exceptionHighlighting: wrsEditOpen('launchExceptionHighlighting.do'),
  exceptionHighlightingChart: wrsEditOpen('launchExceptionHighlightingChart.do'),
  tableLinking: wrsEditOpen('builderTableLinking.do?dialogCommand=openDialog'),
  graphLinking: wrsEditOpen('builderGraphLinking.do?dialogCommand=openDialog'),
  mapLinking: wrsEditOpen('builderMapLinking.do?dialogCommand=openDialog'),
  imageLinking: wrsEditOpen('builderImageLinking.do?dialogCommand=openDialog'),
  tableProperties: wrsEditOpen('builderTableProperties.do'),
  graphProperties: wrsEditOpen('builderGraphProperties.do'),
  mapProperties: wrsEditOpen('builderMapProperties.do'),
  tileProperties: wrsEditOpen('builderTileProperties.do'),
  editText: wrsEditOpen('builderEditText.do'),
  editImage: wrsEditOpen('builderImageProperties.do'),
  editProcess: wrsEditOpen('insertStoredProcess.do'),
  assignGroupBreaksToStoredProcess: wrsEditOpen('assignGroupBreaksToStoredProcess.do'),
  filterInfo: function (index) {
    window.location.href = 'openFilterInfoFromBuilderToolbar.do?element_index=' + index;
  },
  // percent of total in a synchronized section: the warning first, then the selected element's dialog
  percentTotalSynchronizedWarn: function (message) {
    if (confirm(message)) {
      WrsEdit.dialog.percentTotal(WrsEdit.layout.selected);
    }
  },
  dialog: {
    percentTotal: wrsEditOpen('openViewModePercentageItemDialog.do?dialogCommand=openDialog'),
    copySection: wrsEditOpen('copySection.do'),
    selectData: wrsEditOpen('builderSelectData.do')
  },
  menu: {
    saveReport: wrsEditOpen('saveReport.do?dialogCommand=openDialog')
  },
  layout: {
    selected: undefined, // the index of the selected element in the section (g_layoutElements)
    elementClick: function (event, td, domId) {
      for (var i = 0; i < g_countLayoutElements; i++) {
        if (g_layoutElements[i].id == domId) {
          WrsEdit.layout.selected = i;
        }
      }
      // the Edit menu's Delete, Change table to, Change graph to and Properties, each offered for the selected element's kind
      if (WrsEdit.layout.selected !== undefined) {
        var type = wrsEditSelectedType(), table = type == 'Table' || type == 'Crosstab';
        var kind = table ? 'table' : type == 'ESRI_Map' ? 'map' : type == 'Tile' ? 'tile' : /Graph|Plot|Waterfall|Bubble/.test(type) ? 'graph' : null;
        wrsEditOffer('editDeleteSelection', true, 'WrsEdit.layout.deleteSelection()');
        wrsEditOffer('editChangeTableToMenuItem', table);
        wrsEditOffer('editChangeGraphToMenuItem', kind == 'graph');
        wrsEditOffer('editPropertiesMenuItem', kind, 'WrsEdit.' + kind + 'Properties(' + WrsEdit.layout.selected + ')');
      }
    },
    // with an element selected in another cell, moves it to this one (swapping what is there)
    gridCellClick: function (event, cell, cellIndex) {
      var from = g_layoutElementsToCells[WrsEdit.layout.selected];
      if (from === undefined || from == cellIndex) {
        return;
      }
      var request = new XMLHttpRequest();
      request.open('GET', 'builderLayoutChange.do?layoutActionName=LayoutActionSwap&layoutActionSourceCell=' + from
          + '&layoutActionTargetCell=' + cellIndex);
      request.onload = function () {
        window.location.href = 'reportBuilder.do';
      };
      request.send();
    },
    deleteElement: function (index) {
      window.location.href = 'builderLayoutChange.do?layoutActionName=LayoutActionDeleteElement&layoutRemoveSingleElementIndex=' + index;
    },
    deleteSelection: function () {
      if (WrsEdit.layout.selected !== undefined) {
        WrsEdit.layout.deleteElement(WrsEdit.layout.selected);
      }
    },
    focusElement: function (event, td) {
      WrsEdit.layout.elementClick(event, td, td.id.replace(/_element$/, ''));
    },
    elementKeystroke: function (event, td, domId) {
      if (event.keyCode != 46) {
        return true;
      }
      WrsEdit.layout.elementClick(event, td, domId);
      WrsEdit.layout.deleteSelection();
      return false;
    },
    // the selection keeps through the focus moving to a cell, and a cell has no keys of its own
    unfocusElement: function (event, td) {},
    focusGridCell: function (cell) {},
    blurGridCell: function (cell) {},
    gridCellKeystroke: function (event, cell) {
      return true;
    },
    // a cell selects no range: the click that ends a press on it moves the selected element
    dragToSelect: function (event, cell) {}
  }
};

// The builder's Edit, Insert and Data menus (MenuRibbonContentGenerator; the File and View menus'
// scripts are scripts/wrsMenu.js'): the scripts their items run that only the builder's page has.

// Edit
var cwBuilderDeleteCurrentSection = wrsEditOpen('reportBuilder.do?BUILD_REPORT_CMD=DELETE_CURRENT_SECTION_KEY');
// Change Table To and Change Graph To: the selected element's new type (each also as ...Presubmit
// and ...Confirmed, the forms the menu names)
var wrsEditTypeChanges = {
  TableToList: 'changeTableType.do?wrsTableType=LIST_TYPE',
  TableToCrosstab: 'changeTableType.do?wrsTableType=CROSSTAB_TYPE',
  GraphToBar: 'changeGraphType.do?wrsGraphType=Bar_Graph',
  GraphToPie: 'changeGraphType.do?wrsGraphType=Pie_Graph',
  GraphToLine: 'changeGraphType.do?wrsGraphType=Line_Graph',
  GraphToBarLine: 'changeGraphType.do?wrsGraphType=Bar_Line_Graph',
  GraphToProgressiveBar: 'changeGraphType.do?wrsGraphType=Waterfall',
  GraphToScatter: 'changeGraphType.do?wrsGraphType=Scatter_Plot',
  GraphToBubble: 'changeGraphType.do?wrsGraphType=Bubble'
};
for (var change in wrsEditTypeChanges) {
  window['cwMenuBar' + change] = window['cwMenuBar' + change + 'Presubmit'] = window['cwMenuBar' + change + 'Confirmed']
    = wrsEditSelected(wrsEditTypeChanges[change]);
}

// Insert: an element of the type in the section's first empty cell
var cwAddTable = wrsEditOpen('builderAddLayoutElement.do?type=Table');
var cwAddCrossTab = wrsEditOpen('builderAddLayoutElement.do?type=Crosstab');
var cwAddGraph = wrsEditOpen('builderAddLayoutElement.do?type=Bar_Graph');
var cwAddLineGraph = wrsEditOpen('builderAddLayoutElement.do?type=Line_Graph');
var cwAddBarLineGraph = wrsEditOpen('builderAddLayoutElement.do?type=Bar_Line_Graph');
var cwAddProgressiveGraph = wrsEditOpen('builderAddLayoutElement.do?type=Waterfall');
var cwAddScatterGraph = wrsEditOpen('builderAddLayoutElement.do?type=Scatter_Plot');
var cwAddBubble = wrsEditOpen('builderAddLayoutElement.do?type=Bubble');
var cwAddPieGraph = wrsEditOpen('builderAddLayoutElement.do?type=Pie_Graph');
var cwAddTile = wrsEditOpen('builderAddLayoutElement.do?type=Tile');
var cwAddESRIMap = wrsEditOpen('builderAddLayoutElement.do?type=ESRI_Map');
var cwAddText = wrsEditOpen('builderAddLayoutElement.do?type=Text');
var cwAddImage = wrsEditOpen('builderAddLayoutElement.do?type=Image');
var cwAddProcessContainer = wrsEditOpen('builderAddLayoutElement.do?type=StoredProcess');

// Data: the section's synchronization, and the selected element's dialogs as its own menu opens them
function cwDataSynchronizeObjects(synchronize) {
  window.location.href = 'reportBuilder.do?BUILD_REPORT_CMD=' + (synchronize ? '' : 'UN') + 'SYNCHRONIZE_CURRENT_SECTION_KEY';
}
function cwAssignData() {
  var type = wrsEditSelectedType();
  (type == 'Table' || type == 'Crosstab' ? WrsEdit.tableData : type == 'ESRI_Map' ? WrsEdit.geomapData : WrsEdit.graphData)(WrsEdit.layout.selected);
}
function cwDataTotals() {
  WrsEdit.total(WrsEdit.layout.selected);
}
function cwFilterRank() {
  WrsEdit.filterRank(WrsEdit.layout.selected);
}
function cwConditionalHighlighting() {
  var type = wrsEditSelectedType();
  (type == 'Table' || type == 'Crosstab' ? WrsEdit.exceptionHighlighting : WrsEdit.exceptionHighlightingChart)(WrsEdit.layout.selected);
}
function cwReportLinking() {
  var type = wrsEditSelectedType();
  (type == 'Table' || type == 'Crosstab' ? WrsEdit.tableLinking : type == 'ESRI_Map' ? WrsEdit.mapLinking
    : type == 'Image' ? WrsEdit.imageLinking : WrsEdit.graphLinking)(WrsEdit.layout.selected);
}
