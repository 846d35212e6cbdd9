// Stand-in for the maker's platform class com.ralnoro.report.render.models.ReportModel: a live report
// (SASReport) ready to be drawn: its sections (SectionNavigationInterface), the pages of a section
// (PageNavigationInterface: one for each value of its by-groups down to the last one with a page break
// after each value, the values read from the by-group's query; else one page), the section and page the
// page locator last chose, and the query connector that runs the report's queries.
package com.ralnoro.report.render.models;

public class ReportModel implements com.ralnoro.report.render.models.ReportModelInterface {
    private com.ralnoro.report.models.SASReport _report;
    private com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface _metadataService;
    private com.ralnoro.iquery.dataretrieval.QueryConnector _connector;
    private com.ralnoro.report.render.models.tuning.TuningParametersInterface _tuning;
    private int _section;
    private com.ralnoro.report.render.models.navigation.PageLocatorInterface _page;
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
            private java.util.List<com.ralnoro.report.render.models.navigation.PageLocatorInterface> _pages;

            public int getPageCount() throws com.ralnoro.report.render.models.navigation.NavigationException {
                return pages().size();
            }
            public com.ralnoro.report.render.models.navigation.PageLocatorInterface getPageLocatorInterface(int page) throws com.ralnoro.report.render.models.navigation.NavigationException {
                if (page < 0 || page >= pages().size()) {
                    throw new com.ralnoro.report.render.models.navigation.NavigationException("The section has no page " + page);
                }
                return pages().get(page);
            }
            /** Reads the section's pages (the values of its by-groups) again. */
            public void retrieveData(boolean force) {
                try {
                    _pages = sectionPages(a0);
                } catch (com.ralnoro.report.render.models.navigation.NavigationException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
            private java.util.List<com.ralnoro.report.render.models.navigation.PageLocatorInterface> pages() throws com.ralnoro.report.render.models.navigation.NavigationException {
                if (_pages == null) {
                    _pages = sectionPages(a0);
                }
                return _pages;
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
    /** The section and page of the locator become the current ones; none (a page outside its section) is refused. */
    public void setPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface a0) throws com.ralnoro.report.render.models.ReportModelException {
        if (a0 == null) {
            throw new IndexOutOfBoundsException("No page of the report is named");
        }
        int s = a0.getSectionIndex();
        if (s < 0 || s >= sections().size()) {
            throw new ReportModelException("The report has no section " + s);
        }
        _section = s;
        _page = a0;
    }
    public void setTuningParameters(com.ralnoro.report.render.models.tuning.TuningParametersInterface a0) {
        _tuning = a0;
    }

    // ---- for the views drawn on this model

    /** The section the page locator chose. */
    public com.ralnoro.report.models.Section getCurrentSection() {
        return section(Math.min(_section, sections().size() - 1));
    }

    /**
     * Whether the by-group's value is drawn on the current page: a page of by-group values (the locator's)
     * shows only its own value of each of its by-groups; other by-groups, and a section without such pages,
     * show all their values.
     */
    public boolean isOnCurrentPage(com.ralnoro.report.models.ByGroupSection bg, Object value) {
        if (!(_page instanceof GroupPage) || _page.getSectionIndex() != _section) {
            return true;
        }
        int level = ((GroupPage) _page)._levels.indexOf(bg);
        return level < 0 || java.util.Objects.equals(((GroupPage) _page)._values.get(level), value);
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

    /**
     * The pages of a section: the by-groups of its chain (each the first subsection of the one before)
     * down to the last one whose break is "after" give a page for each combination of their values, in
     * the order of their queries; without such a by-group the section is one page.
     */
    private java.util.List<com.ralnoro.report.render.models.navigation.PageLocatorInterface> sectionPages(int s)
            throws com.ralnoro.report.render.models.navigation.NavigationException {
        java.util.List<com.ralnoro.report.models.ByGroupSection> levels = new java.util.ArrayList<>();
        int paged = 0;
        for (com.ralnoro.report.models.Section at = section(s); at.getSections() != null && !at.getSections().isEmpty()
                && at.getSections().get(0) instanceof com.ralnoro.report.models.ByGroupSection; ) {
            at = (com.ralnoro.report.models.Section) at.getSections().get(0);
            levels.add((com.ralnoro.report.models.ByGroupSection) at);
            if ("after".equals(((com.ralnoro.report.models.ByGroupSection) at).getBreak())) {
                paged = levels.size();
            }
        }
        java.util.List<com.ralnoro.report.render.models.navigation.PageLocatorInterface> pages = new java.util.ArrayList<>();
        if (paged == 0) {
            pages.add(new SectionLocator(s));
            return pages;
        }
        try {
            addPages(s, levels.subList(0, paged), new java.util.ArrayList<>(), pages);
        } catch (Exception e) {
            throw new com.ralnoro.report.render.models.navigation.NavigationException(e, "The pages of the section " + section(s).getLabel() + " can't be read: " + e.getMessage());
        }
        return pages;
    }

    /** A page for each value of the next by-group among the rows of the values before it; a page at the last by-group. */
    private static void addPages(int s, java.util.List<com.ralnoro.report.models.ByGroupSection> levels, java.util.List<Object> values,
            java.util.List<com.ralnoro.report.render.models.navigation.PageLocatorInterface> pages) throws Exception {
        if (values.size() == levels.size()) {
            pages.add(new GroupPage(s, levels, values));
            return;
        }
        com.ralnoro.report.models.ByGroupSection bg = levels.get(values.size());
        com.ralnoro.iquery.metadata.business.BusinessQuery query = ((com.ralnoro.report.models.data.IQData) bg.getData()).getBusinessQuery(0);
        com.ralnoro.iquery.metadata.business.DataItem item = GroupPage.item(bg);
        for (Object value : com.ralnoro.iquery.metadata.business.LocalQuery.groupValues(query, item)) {
            java.util.List<Object> next = new java.util.ArrayList<>(values);
            next.add(value);
            com.ralnoro.iquery.metadata.business.LocalQuery.restrict(query, item, value);
            try {
                addPages(s, levels, next, pages);
            } finally {
                com.ralnoro.iquery.metadata.business.LocalQuery.restrict(query, null, null);
            }
        }
    }

    /** A page of by-group values: one entry, labelled with the values of its by-groups as their items format them. */
    private static final class GroupPage implements com.ralnoro.report.render.models.navigation.PageLocatorInterface {
        private final int _sectionIndex;
        private final java.util.List<com.ralnoro.report.models.ByGroupSection> _levels;
        private final java.util.List<Object> _values;

        GroupPage(int sectionIndex, java.util.List<com.ralnoro.report.models.ByGroupSection> levels, java.util.List<Object> values) {
            _sectionIndex = sectionIndex;
            _levels = levels;
            _values = values;
        }
        public int count() {
            return 1;
        }
        public int getSectionIndex() {
            return _sectionIndex;
        }
        public String[] getByGroupLabels(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException("A page of by-group values has no entry " + i);
            }
            String[] labels = new String[_values.size()];
            for (int l = 0; l < labels.length; l++) {
                try {
                    labels[l] = com.ralnoro.iquery.metadata.business.LocalQuery.format(item(_levels.get(l)), _values.get(l));
                } catch (Exception e) {
                    labels[l] = String.valueOf(_values.get(l));
                }
            }
            return labels;
        }
        /** The item of the by-group's query that its variable names. */
        static com.ralnoro.iquery.metadata.business.DataItem item(com.ralnoro.report.models.ByGroupSection bg) throws Exception {
            for (Object o : ((com.ralnoro.report.models.data.IQData) bg.getData()).getBusinessQuery(0).getResultItems()) {
                if (((com.ralnoro.iquery.metadata.business.DataItem) o).getResultSetID().equals(bg.getVariable())) {
                    return (com.ralnoro.iquery.metadata.business.DataItem) o;
                }
            }
            throw new IllegalStateException("The by-group " + bg.getName() + " has no query item " + bg.getVariable());
        }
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
