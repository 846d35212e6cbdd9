// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.HtmlViewConfiguration: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html;

public class HtmlViewConfiguration {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("HtmlViewConfiguration.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.AdapterFactoryMapper getAdapterFactoryMapper() {
        throw new UnsupportedOperationException("HtmlViewConfiguration.getAdapterFactoryMapper: not available in this stand-in");
    }
    public com.ralnoro.report.render.CancellationInterface getCancellation() {
        throw new UnsupportedOperationException("HtmlViewConfiguration.getCancellation: not available in this stand-in");
    }
    public com.ralnoro.report.render.ImageHandler getImageHandlerInstance() {
        throw new UnsupportedOperationException("HtmlViewConfiguration.getImageHandlerInstance: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setActionProvider: not available in this stand-in");
    }
    public void setCancellation(Object a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setCancellation: not available in this stand-in");
    }
    public Object setCancellation(com.ralnoro.report.render.CancellationInterface a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setCancellation: not available in this stand-in");
    }
    public void setEsriMapConfig(com.ralnoro.util.config.ESRIMapConfig a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setEsriMapConfig: not available in this stand-in");
    }
    public Object setExportToExcel(boolean a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setExportToExcel: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setLocale: not available in this stand-in");
    }
    public void setReportHints(Object a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setReportHints: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setStyleClassPrefix: not available in this stand-in");
    }
    public void setTimeZone(java.util.TimeZone a0) {
        throw new UnsupportedOperationException("HtmlViewConfiguration.setTimeZone: not available in this stand-in");
    }
}
