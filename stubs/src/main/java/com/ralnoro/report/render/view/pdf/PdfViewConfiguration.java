// Stand-in for the maker's platform class com.ralnoro.report.render.view.pdf.PdfViewConfiguration: what a
// PDF view prints (the pages from the first to the last page locator; null = the report's first or last),
// its locale and time zone, the adapter factories mapped to element types, the image handler, and whether the
// comments of the report (of that GUID, kept by the comment service given) are printed.
package com.ralnoro.report.render.view.pdf;

public class PdfViewConfiguration implements com.ralnoro.report.render.view.ViewConfigurationInterface {
    private final com.ralnoro.report.render.view.html.AdapterFactoryMapper _mapper = new com.ralnoro.report.render.view.html.AdapterFactoryMapper();
    private final com.ralnoro.report.render.ImageHandler _images = new com.ralnoro.report.render.ImageHandler();
    private Object _cancellation;
    private Object _comments;
    private String _commentsGuid;
    private boolean _printComments;
    private com.ralnoro.report.render.models.navigation.PageLocatorInterface _first;
    private com.ralnoro.report.render.models.navigation.PageLocatorInterface _last;
    private java.util.Locale _locale = java.util.Locale.getDefault();
    private java.util.TimeZone _timeZone = java.util.TimeZone.getDefault();

    public com.ralnoro.report.render.factory.AdapterFactoryMapperInterface getAdapterFactoryMapper() {
        return _mapper;
    }
    public com.ralnoro.report.render.ImageHandler getImageHandlerInstance() {
        return _images;
    }
    public void setCancellation(Object a0) {
        _cancellation = a0;
    }
    public void setCommentServiceInterface(Object a0) {
        _comments = a0;
    }
    public void setFirstPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) {
        _first = a0;
    }
    public void setGUIDReportWithComments(String a0) {
        _commentsGuid = a0;
    }
    public void setLastPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) {
        _last = a0;
    }
    public void setLocale(java.util.Locale a0) {
        _locale = a0;
    }
    public void setPrintPDFComments(boolean a0) {
        _printComments = a0;
    }
    public void setTimeZone(java.util.TimeZone a0) {
        _timeZone = a0;
    }
    /** The first page to print; null: the report's first. */
    public com.ralnoro.report.render.models.navigation.PageLocatorInterface getFirstPageLocator() {
        return _first;
    }
    /** The last page to print; null: the report's last. */
    public com.ralnoro.report.render.models.navigation.PageLocatorInterface getLastPageLocator() {
        return _last;
    }
    public boolean isPrintPDFComments() {
        return _printComments;
    }
    public Object getCommentServiceInterface() {
        return _comments;
    }
    public String getGUIDReportWithComments() {
        return _commentsGuid;
    }
    public java.util.Locale getLocale() {
        return _locale;
    }
}
