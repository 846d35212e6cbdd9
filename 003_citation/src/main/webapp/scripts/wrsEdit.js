// The report builder's page script (builder.jsp): WrsEdit, the members the builder's pages call
// (ReportBuilderContentGenerator's layout grid and element menus, SectionPaneFormBean's and
// MenuRibbonContentGenerator's section and data commands), each opening its dialog or making its
// layout change through the builder's paths; and the helpers those pages call (g_wrs_props,
// findDOM, cwAbsorbEvent, dojo.byId, dojo.event.connect, dojo.event.topic.publish).
// In the layout grid a click (or the focus) selects an element, a click on another cell then
// moves it there and the Delete key removes it.

var g_wrs_props = {};

function findDOM(id) {
  return document.getElementById(id);
}

// the event goes no further than the element it happened on
function cwAbsorbEvent(event) {
  event.stopPropagation();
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
