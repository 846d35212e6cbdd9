// The dialog manager the pages' links call: cwDialogManager.openDialog(url, name, features, ...)
// opens the dialog's page (the links ActionUtil writes, e.g. a table cell's export to customer
// intelligence); its names are the dialogs' names as the pages pass them (dialogFeatures.do takes
// the same names).
var cwDialogManager = {
  TOTALS: 'cwDialogManager.TOTALS',
  ROLAP_TOTALS: 'cwDialogManager.ROLAP_TOTALS',
  RELATIONAL_TOTALS: 'cwDialogManager.RELATIONAL_TOTALS',
  EXPORT_TO_CI: 'cwDialogManager.EXPORT_TO_CI',
  openDialog: function (url) {
    window.location.href = url;
  }
};
