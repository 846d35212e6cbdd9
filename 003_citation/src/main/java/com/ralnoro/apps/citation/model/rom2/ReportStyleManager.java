package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.util.ListFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A helper class for CitationReport. It reads and changes the report-wide style settings: the style
 * scheme, and the filter information shown on tables, graphs and linked containers.
 */
public class ReportStyleManager {

    /**
     * The style schemes offered for new reports and in the report properties.
     */
    private static final String[] DEFAULT_SCHEME_NAMES = { WRSReportUtil.STYLE_PLATEAU, WRSReportUtil.STYLE_SEASIDE,
            WRSReportUtil.STYLE_MEADOW, WRSReportUtil.STYLE_FESTIVAL };

    /**
     * The contexts of the report scheme that carry a display filter style (see CitationReport.initScheme).
     */
    private static final String[] FILTER_INFO_CONTEXTS = { "Table", "Graph", "LinkedContainer" };

    private static final String DISPLAY_FILTER = "DisplayFilter";
    private static final String LABEL = "Label";
    private static final String VISIBILITY = "visibility";
    private static final String VISIBLE = "visible";
    private static final String HIDDEN = "hidden";
    private static final String COLOR = "color";
    private static final String BORDER_COLOR = "border-color";
    private static final String BACKGROUND_COLOR = "background-color";

    private final CitationReport _report;

    ReportStyleManager(final CitationReport report) {
        _report = report;
    }

    public String getStyleSchemeIdentifier() {
        return _report.getSchemeName();
    }

    public void setStyleSchemeIdentifier(String schemeName) {
        _report.setSchemeName(schemeName);
    }

    public String getAlignment() {
        return _report.getAlignment();
    }

    /**
     * The effective background colour of the report's sections, or null when the scheme gives none.
     */
    public String getBackgroundColor() {
        return getBackgroundColor(_report.getROM().getView());
    }

    public boolean isFilterInfoVisibleForViewElements() {
        Style displayFilterStyle = _report.getDisplayFilterEffectiveStyle(FILTER_INFO_CONTEXTS[0]);
        return null != displayFilterStyle && VISIBLE.equals(displayFilterStyle.getProperty(VISIBILITY));
    }

    public void setFilterInfoVisibleForViewElements(boolean visible) {
        if (visible != isFilterInfoVisibleForViewElements()) {
            setDisplayFilterProperty(false, VISIBILITY, visible ? VISIBLE : HIDDEN);
        }
    }

    /**
     * The effective text colour of the filter information, or null when the scheme gives none.
     */
    public String getTextColorForViewElementFilterInfo() {
        Style effective = _report.getDisplayFilterEffectiveStyle(FILTER_INFO_CONTEXTS[0]);
        Style label = findContextStyle(effective, LABEL);
        String color = null == label ? null : label.getProperty(COLOR);
        return null != color ? color : effective.getProperty(COLOR);
    }

    public void setTextColorForViewElementFilterInfo(String color) {
        setDisplayFilterProperty(true, COLOR, color);
    }

    /**
     * The effective border colour of the filter information, or null when the scheme gives none.
     */
    public String getBorderColorForViewElementFilterInfo() {
        return _report.getDisplayFilterEffectiveStyle(FILTER_INFO_CONTEXTS[0]).getProperty(BORDER_COLOR);
    }

    public void setBorderColorForViewElementFilterInfo(String color) {
        setDisplayFilterProperty(false, BORDER_COLOR, color);
    }

    /**
     * Drops the effective styles cached on the element and all view elements below it, so that a
     * style change shows at the next render.
     */
    public static void clearStyleCacheForReportElementAndDescendants(ReportElement element) {
        TypedAccummulator viewElements = new TypedAccummulator(ViewElement.class);
        ROMUtils.traversePreOrder(element, viewElements);
        List found = viewElements.getItemsAccummulated();
        if (null != found) {
            for (Iterator it = found.iterator(); it.hasNext();) {
                ((ViewElement) it.next()).removeEffectiveStyleCaches();
            }
        }
    }

    /**
     * The labels of the default style schemes in the given locale.
     */
    public static List getDefaultStyleSchemeIdentifiers(Locale locale) {
        List identifiers = ListFactory.newList(DEFAULT_SCHEME_NAMES.length);
        for (int i = 0; i < DEFAULT_SCHEME_NAMES.length; i++) {
            identifiers.add(getSchemeLabel(DEFAULT_SCHEME_NAMES[i], locale));
        }
        return identifiers;
    }

    /**
     * Built once per session, in the session's locale, and kept in the session scope manager.
     */
    public static DefaultReportStyleInfos getDefaultReportStyleInfos(SessionScopeManager ssm) {
        Object infos = ssm.getDefaultReportStyleInfo();
        if (!(infos instanceof DefaultReportStyleInfos)) {
            infos = new DefaultReportStyleInfos(ssm.getLocale());
            ssm.setDefaultReportStyleInfo(infos);
        }
        return (DefaultReportStyleInfos) infos;
    }

    private static String getSchemeLabel(String schemeName, Locale locale) {
        String label = Scheme.getEffectiveLabelFromSchemeName(schemeName, locale);
        return null != label ? label : schemeName;
    }

    private static String getBackgroundColor(View view) {
        Section section = new Section();
        section.setParent(view);
        return CitationReportElement.calculateEffectiveStyle(section).getProperty(BACKGROUND_COLOR);
    }

    private static Style findContextStyle(Style style, String context) {
        if (null != style && null != style.getStyleList()) {
            for (Iterator it = style.getStyleList().iterator(); it.hasNext();) {
                Object candidate = it.next();
                if (candidate instanceof Style && context.equals(((Style) candidate).getContext())) {
                    return (Style) candidate;
                }
            }
        }
        return null;
    }

    /**
     * The display filter style of a context of the report scheme; with create, it and the report
     * scheme are made when missing.
     */
    private Style getDisplayFilterStyle(String context, boolean create) {
        View view = _report.getROM().getView();
        Scheme scheme = null == view ? null : view.getStyleScheme();
        if (create && (null == scheme || !CitationReport.REPORT_SCHEME.equals(scheme.getName()))) {
            _report.setSchemeName(_report.getSchemeName());
            scheme = _report.getROM().getView().getStyleScheme();
        }
        Style contextStyle = null == scheme ? null : scheme.getStyle(context);
        if (null == contextStyle && create) {
            contextStyle = new Style();
            contextStyle.setName(context);
            contextStyle.setSuperstyleName(context);
            scheme.getStyles().put(context, contextStyle);
        }
        Style displayFilterStyle = findContextStyle(contextStyle, DISPLAY_FILTER);
        if (null == displayFilterStyle && create) {
            displayFilterStyle = new Style();
            displayFilterStyle.setContext(DISPLAY_FILTER);
            displayFilterStyle.setSuperstyleName(DISPLAY_FILTER);
            contextStyle.getStyleList().add(displayFilterStyle);
        }
        return displayFilterStyle;
    }

    /**
     * Sets the property on the display filter style (or its label style) of every context, then
     * drops the cached styles and notes the style change.
     */
    private void setDisplayFilterProperty(boolean onLabel, String property, String value) {
        for (int i = 0; i < FILTER_INFO_CONTEXTS.length; i++) {
            Style style = getDisplayFilterStyle(FILTER_INFO_CONTEXTS[i], true);
            if (onLabel) {
                Style label = findContextStyle(style, LABEL);
                if (null == label) {
                    label = new Style();
                    label.setContext(LABEL);
                    style.getStyleList().add(label);
                }
                style = label;
            }
            if (null == value) {
                style.removeProperty(property);
            } else {
                style.putProperty(property, value);
            }
        }
        clearStyleCacheForReportElementAndDescendants(_report.getROM());
        _report.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }

    /**
     * The colours a default style scheme gives to reports.
     */
    public static class DefaultReportStyleInfo {
        private final String _schemeIdentifier;
        private final String _textColor;
        private final String _backgroundColor;

        DefaultReportStyleInfo(String schemeIdentifier, String textColor, String backgroundColor) {
            _schemeIdentifier = schemeIdentifier;
            _textColor = textColor;
            _backgroundColor = backgroundColor;
        }

        /**
         * The scheme's label in the locale the infos were built for.
         */
        public String getSchemeIdentifier() {
            return _schemeIdentifier;
        }

        /**
         * The text colour of the filter information.
         */
        public String getTextColor() {
            return _textColor;
        }

        public String getBackgroundColor() {
            return _backgroundColor;
        }
    }

    /**
     * The infos of all default style schemes, in the order of getDefaultStyleSchemeIdentifiers.
     */
    public static class DefaultReportStyleInfos {
        private final List _infos;

        DefaultReportStyleInfos(Locale locale) {
            List infos = ListFactory.newList(DEFAULT_SCHEME_NAMES.length);
            for (int i = 0; i < DEFAULT_SCHEME_NAMES.length; i++) {
                infos.add(makeInfo(DEFAULT_SCHEME_NAMES[i], locale));
            }
            _infos = Collections.unmodifiableList(infos);
        }

        /**
         * Works out the colours on a scratch view styled by the scheme, as a new report would be.
         */
        private static DefaultReportStyleInfo makeInfo(String schemeName, Locale locale) {
            View view = new View();
            Scheme scheme = new Scheme();
            scheme.setName(CitationReport.REPORT_SCHEME);
            scheme.setSuperschemeName(schemeName);
            view.setStyleScheme(scheme);
            Section section = new Section();
            section.setParent(view);
            Table table = new Table();
            table.setParent(section.getBody());
            DisplayFilter displayFilter = new DisplayFilter();
            displayFilter.setParent(table);
            String textColor = CitationReportElement.calculateEffectiveStyle(displayFilter).getProperty(COLOR);
            return new DefaultReportStyleInfo(getSchemeLabel(schemeName, locale), textColor, getBackgroundColor(view));
        }

        public List getInfos() {
            return _infos;
        }
    }
}
