// Stand-in for the maker's platform class com.ralnoro.report.render.models.ReportModel: a live report
// (SASReport) ready to be drawn: its sections (SectionNavigationInterface), one page per section
// (PageNavigationInterface; the stand-in draws no by-group pages), the section the page locator last
// chose, and the query connector that runs the report's queries.
package com.ralnoro.report.render.models;

public class ReportModel implements com.ralnoro.report.render.models.ReportModelInterface {
    private com.ralnoro.report.models.SASReport _report;
    private com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface _metadataService;
    private com.ralnoro.iquery.dataretrieval.QueryConnector _connector;
    private com.ralnoro.report.render.models.tuning.TuningParametersInterface _tuning;
    private int _section;
    private boolean _closed;

    public ReportModel(com.ralnoro.report.models.SASReport a0, com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a1, com.ralnoro.iquery.dataretrieval.QueryConnector a2) {
        _report = a0;
        _metadataService = a1;
        _connector = a2;
    }
    public ReportModel() {
    }
    public void close() throws com.ralnoro.report.render.models.ReportModelException {
        _closed = true;
    }
    public com.ralnoro.report.render.models.navigation.PageNavigationInterface getPageNavigationInterface(int a0) throws com.ralnoro.report.render.models.ReportModelException {
        if (a0 < 0 || a0 >= sections().size()) {
            throw new ReportModelException("The report has no section " + a0);
        }
        return new com.ralnoro.report.render.models.navigation.PageNavigationInterface() {
            public int getPageCount() {
                return 1;
            }
            public com.ralnoro.report.render.models.navigation.PageLocatorInterface getPageLocatorInterface(int page) throws com.ralnoro.report.render.models.navigation.NavigationException {
                if (page != 0) {
                    throw new com.ralnoro.report.render.models.navigation.NavigationException("The section has no page " + page);
                }
                return new SectionLocator(a0);
            }
            /** A section's data is read when it is drawn: nothing to read ahead. */
            public void retrieveData(boolean force) {
            }
        };
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        return _report;
    }
    public com.ralnoro.report.render.models.navigation.SectionNavigationInterface getSectionNavigationInterface() {
        return new com.ralnoro.report.render.models.navigation.SectionNavigationInterface() {
            public int getSectionCount() {
                return sections().size();
            }
            public String getSectionLabel(int i) {
                return section(i).getLabel();
            }
            public String getSectionName(int i) {
                return section(i).getName();
            }
        };
    }
    /** Fails when the report has no view with sections to draw. */
    public void initialize() {
        if (_report == null || _report.getView() == null) {
            throw new IllegalStateException("The report has no view to draw");
        }
        _closed = false;
    }
    public boolean isPrintable() {
        return !sections().isEmpty();
    }
    /** The section of the locator becomes the current one; null (the first page) is the first section. */
    public void setPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) throws com.ralnoro.report.render.models.ReportModelException {
        int s = a0 == null ? 0 : a0.getSectionIndex();
        if (s < 0 || s >= sections().size()) {
            throw new ReportModelException("The report has no section " + s);
        }
        _section = s;
    }
    public void setTuningParameters(com.ralnoro.report.render.models.tuning.TuningParametersInterface a0) {
        _tuning = a0;
    }

    // ---- for the views drawn on this model

    /** The section the page locator chose. */
    public com.ralnoro.report.models.Section getCurrentSection() {
        return section(Math.min(_section, sections().size() - 1));
    }

    public com.ralnoro.iquery.dataretrieval.QueryConnector getQueryConnector() {
        return _connector;
    }

    private java.util.List sections() {
        java.util.List list = _report == null || _report.getView() == null ? null : _report.getView().getSections();
        return list == null ? java.util.Collections.emptyList() : list;
    }

    private com.ralnoro.report.models.Section section(int i) {
        return (com.ralnoro.report.models.Section) sections().get(i);
    }

    /** The one page of a section. */
    private static final class SectionLocator implements com.ralnoro.report.render.models.navigation.PageLocatorInterface {
        private final int _sectionIndex;

        SectionLocator(int sectionIndex) {
            _sectionIndex = sectionIndex;
        }
        /** No by-groups: a page of a section has no by-group values. */
        public int count() {
            return 0;
        }
        public int getSectionIndex() {
            return _sectionIndex;
        }
        public String[] getByGroupLabels(int i) {
            throw new IndexOutOfBoundsException("A section page has no by-group " + i);
        }
    }
}
