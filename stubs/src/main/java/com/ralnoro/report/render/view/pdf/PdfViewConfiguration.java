// Stand-in for the maker's platform class com.ralnoro.report.render.view.pdf.PdfViewConfiguration: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.pdf;

public class PdfViewConfiguration implements com.ralnoro.report.render.view.ViewConfigurationInterface {
    public com.ralnoro.report.render.factory.AdapterFactoryMapperInterface getAdapterFactoryMapper() {
        throw new UnsupportedOperationException("PdfViewConfiguration.getAdapterFactoryMapper: not available in this stand-in");
    }
    public com.ralnoro.report.render.ImageHandler getImageHandlerInstance() {
        throw new UnsupportedOperationException("PdfViewConfiguration.getImageHandlerInstance: not available in this stand-in");
    }
    public void setCancellation(Object a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setCancellation: not available in this stand-in");
    }
    public void setCommentServiceInterface(Object a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setCommentServiceInterface: not available in this stand-in");
    }
    public void setFirstPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setFirstPageLocator: not available in this stand-in");
    }
    public void setGUIDReportWithComments(String a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setGUIDReportWithComments: not available in this stand-in");
    }
    public void setLastPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setLastPageLocator: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setLocale: not available in this stand-in");
    }
    public void setPrintPDFComments(boolean a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setPrintPDFComments: not available in this stand-in");
    }
    public void setTimeZone(java.util.TimeZone a0) {
        throw new UnsupportedOperationException("PdfViewConfiguration.setTimeZone: not available in this stand-in");
    }
}
