// The prompt container that the prompt pages' scripts make (the script file the prompt containers
// name): a WRSPromptContainer keeps its prompt panels, each the panel's element, which
// sas_getJavaScriptObject finds by its id.
function sas_getJavaScriptObject(id) {
  return document.getElementById(id);
}

function WRSPromptContainer() {
  this.promptPanels = [];
}

WRSPromptContainer.prototype.addPromptPanel = function (panel) {
  this.promptPanels.push(panel);
};
