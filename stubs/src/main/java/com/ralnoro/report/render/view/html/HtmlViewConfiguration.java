// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.HtmlViewConfiguration: the
// settings an HTML view of a report is made with: the adapter factories by element type, the action
// provider of the page, the cancellation to check, the image handler, locale, time zone, report hints and
// the prefix of the style classes it writes.
package com.ralnoro.report.render.view.html;

public class HtmlViewConfiguration implements com.ralnoro.report.render.view.ViewConfigurationInterface {
    private com.ralnoro.actionprovider.HttpActionProvider _actionProvider;
    private final AdapterFactoryMapper _mapper = new AdapterFactoryMapper();
    private com.ralnoro.report.render.CancellationInterface _cancellation;
    private final com.ralnoro.report.render.ImageHandler _imageHandler = new com.ralnoro.report.render.ImageHandler();
    private com.ralnoro.util.config.ESRIMapConfig _esriMapConfig;
    private boolean _exportToExcel;
    private java.util.Locale _locale = java.util.Locale.getDefault();
    private java.util.TimeZone _timeZone = java.util.TimeZone.getDefault();
    private Object _reportHints;
    private String _styleClassPrefix;

    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return _actionProvider;
    }
    public com.ralnoro.report.render.view.html.AdapterFactoryMapper getAdapterFactoryMapper() {
        return _mapper;
    }
    public com.ralnoro.report.render.CancellationInterface getCancellation() {
        return _cancellation;
    }
    public com.ralnoro.report.render.ImageHandler getImageHandlerInstance() {
        return _imageHandler;
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _actionProvider = a0;
    }
    public void setCancellation(Object a0) {
        _cancellation = (com.ralnoro.report.render.CancellationInterface) a0;
    }
    public Object setCancellation(com.ralnoro.report.render.CancellationInterface a0) {
        com.ralnoro.report.render.CancellationInterface old = _cancellation;
        _cancellation = a0;
        return old;
    }
    public void setEsriMapConfig(com.ralnoro.util.config.ESRIMapConfig a0) {
        _esriMapConfig = a0;
    }
    /** The ESRI map configuration the view's maps are drawn with (null when none is set). */
    public com.ralnoro.util.config.ESRIMapConfig getEsriMapConfig() {
        return _esriMapConfig;
    }
    public Object setExportToExcel(boolean a0) {
        boolean old = _exportToExcel;
        _exportToExcel = a0;
        return old;
    }
    public void setLocale(java.util.Locale a0) {
        _locale = a0;
    }
    public java.util.Locale getLocale() {
        return _locale;
    }
    public void setReportHints(Object a0) {
        _reportHints = a0;
    }
    public Object getReportHints() {
        return _reportHints;
    }
    public void setStyleClassPrefix(String a0) {
        _styleClassPrefix = a0;
    }
    /** The prefix of the style classes written ("" when none is set). */
    public String getStyleClassPrefix() {
        return _styleClassPrefix == null ? "" : _styleClassPrefix;
    }
    public void setTimeZone(java.util.TimeZone a0) {
        _timeZone = a0;
    }
}
