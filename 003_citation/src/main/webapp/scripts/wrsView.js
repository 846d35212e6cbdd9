// The viewer page's script: the calls the drawn page makes (written by WRSAjaxAdapterHelper and
// RenderingImpl) fetch each element's HTML and the page's style block from the viewer's .do paths.

// POSTs the form to the path; done gets the answer's text
function wrsViewPost(path, form, done) {
  var request = new XMLHttpRequest();
  request.open('POST', path);
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { done(request.responseText); };
  request.send(form);
}

// an element's shell (the calling script): its HTML goes in after it; then, if given, runs next
function wrsViewGetInitialReportElementContent(id, type, next) {
  var shell = document.currentScript;
  wrsViewPost('processReportDrawElementCommand.do', 'DRAW_ELEMENT_ID_PARM=' + encodeURIComponent(id), function (html) {
    var element = document.createElement('div');
    element.innerHTML = html;
    shell.parentNode.insertBefore(element, shell.nextSibling);
    if (next) next();
  });
}

// an element whose drawing updates the page's style (a stored process's): its HTML, then the style block
function wrsViewGetInitialReportElementContentWithStyleUpdate(id, type) {
  wrsViewGetInitialReportElementContent(id, type, wrsViewGetInitialStyleBlock);
}

// a graph is drawn as any other element (the chart type is the server's to know)
function wrsViewGetInitialGraph(id) {
  wrsViewGetInitialReportElementContent(id);
}

// the page's style block, in the page's head
function wrsViewGetInitialStyleBlock() {
  wrsViewPost('processReportDrawStyle.do', '', function (css) {
    var old = document.getElementById('citation_reportStyleBlock');
    if (old) old.parentNode.removeChild(old);
    var style = document.createElement('style');
    style.type = 'text/css';
    style.id = 'citation_reportStyleBlock';
    style.appendChild(document.createTextNode(css));
    document.getElementsByTagName('head')[0].appendChild(style);
  });
}
