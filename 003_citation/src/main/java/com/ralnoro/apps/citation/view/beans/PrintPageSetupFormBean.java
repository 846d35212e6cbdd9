package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.PageSetupHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.NumberFormatHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.collection.Pair;
import com.ralnoro.measures.Length;
import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for the print page setup. Margins are kept as locale-formatted strings that share
 * one unit. initialize fills the form from the report or from user preferences. commit writes the
 * form to the report's page setup and, when requested, to the preferences.
 */
public final class PrintPageSetupFormBean extends ActionForm
{

    /**
     * Sets the top margin of the page
     *
     * @param margin the top margin of the page
     */
    public void setTopMargin(String margin) {
        _topMargin = margin;
    }

    /**
     * Retrieves the top margin of the page, represented in the
     * unit type defined in "marginUnit" below.
     */
    public String getTopMargin() { return _topMargin; }

    /**
     * Sets the bottom margin of the page
     *
     * @param margin the bottom margin of the page
     */
    public void setBottomMargin(String margin) {
        _bottomMargin = margin;
    }

    /**
     * Retrieves the bottom margin of the page, represented in the
     * unit type defined in "marginUnit" below.
     */
    public String getBottomMargin() { return _bottomMargin; }

    /**
     * Sets the header margin of the page
     *
     * @param margin the header margin of the page
     */
    public void setHeaderMargin(String margin) {
        _headerMargin = margin;
    }

    /**
     * Retrieves the header margin of the page, represented in the
     * unit type defined in "marginUnit" below.
     */
    public String getHeaderMargin() { return _headerMargin; }

    /**
     * Sets the footer margin of the page
     *
     * @param margin the footer margin of the page
     */
    public void setFooterMargin(String margin) {
        _footerMargin = margin;
    }

    /**
     * Retrieves the footer margin of the page, represented in the
     * unit type defined in "marginUnit" below.
     */
    public String getFooterMargin() { return _footerMargin; }

    /**
     * Sets the value for the left margin;
     *
     * @param margin the left margin
     */
    public void setLeftMargin(String margin) { _leftMargin = margin; }

    /**
     * Retrieves the value for the left margin which is represented
     * in the unit type defined in "marginUnit" below.
     */
    public String getLeftMargin() { return _leftMargin; }

    /**
     * Sets the value for the right margin;
     *
     * @param margin the right margin
     */
    public void setRightMargin(String margin) { _rightMargin = margin; }

    /**
     * Retrieves the value for the right margin which is represented
     * in the unit type defined in "marginUnit" below.
     */
    public String getRightMargin() { return _rightMargin; }

    /**
     * Sets the value for the margin unit Optional. Defaults to "in".
     */
    public void setMarginUnit(String marginUnit) { _marginUnit = marginUnit; }

    /**
     * Retrieves the value for the margin unit Optional. Defaults to "in".
     */
    public String getMarginUnit() { return _marginUnit; }

    /**
     * Gets the value for the page orientation. The valid string values are
     * as follows: - "portrait" - "landscape" The default value is "portrait".
     *
     * @return - the value for the orientation.
     */
    public String getOrientation() { return _orientation; }

    /**
     * Set the value for the page oritentation. The valid string values are:
     * - "portrait" - "landscape" The default value is "portrait".
     *
     * @param orientation the value for the orientation
     */
    public void setOrientation(String orientation) {
        _orientation = orientation;
    }

    /**
     * Get the paper size the printed report is to be formatted for.
     *
     * @return the paper size value
     * @see com.ralnoro.report.models.PageSetup
     */
    public String getPaperSize() {
        return _paperSize;
    }

    /**
     * Set the paper size the printed report is to be formatted for.
     *
     * @param paperSize the paper size value
     * @see com.ralnoro.report.models.PageSetup
     */
    public void setPaperSize(String paperSize) {
        _paperSize = paperSize;
    }

    /**
     * This backs the "save as default" checkbox. storeForm writes margins, orientation and paper
     * size to the preferences only when it is true.
     */
    public boolean getSaveSettingsAsDefault() {
        return _saveSettingsAsDefault;
    }

    public void setSaveSettingsAsDefault(boolean b) {
        _saveSettingsAsDefault = b;
    }

    /**
     * Set if is is a valid report type for getting printable page sizes
     * from the util.
     *
     * @param isBatchReport
     */
    public void setIsBatchPrintableFlag(boolean isBatchReport) {
        _isBatchPrintable = isBatchReport;
    }

    /**
     * Whether the report type could contain printable pages.
     *
     * @return
     */
    public boolean isBatchPrintable() {
        return _isBatchPrintable;
    }

    /**
     * Get the page fit setting of the printed report.
     * See <code>setPaperSize(String)</code> for valid values for <code>PaperSize</code>
     *
     * @return the page fit setting
     */
    public String getPageFit() {
        return _pageFit;
    }

    /**
     * Set whether the printed report is to be scaled from its default size,
     * i.e. size based on data and cell sizes, and only fit to the size of the
     * selected paper.
     *
     * @param pageFit the page fit setting
     */
    public void setPageFit(String pageFit) {
        _pageFit = pageFit;
    }

    /**
     * Get the placement selection for the page number
     * Valid values are left, center or right
     *
     * @return the horizontal placement value for the page number
     */
    public String getPageNumberAlignment() {
        return _pageNumberAlignment;
    }

    /**
     * Set the placement for the page number
     * Valid values are left, center or right
     *
     * @param alignment
     */
    public void setPageNumberAlignment(String alignment) {
        _pageNumberAlignment = alignment;
    }

    public int getPageNumberPosition() {
        return _pageNumberPosition;
    }

    public void setPageNumberPosition(int pageNumberPosition) {
        _pageNumberPosition = pageNumberPosition;
    }

    public int getPageNumberFormat() {
        return _pageNumberFormat;
    }

    public void setPageNumberFormat(int pageNumberFormat) {
        _pageNumberFormat = pageNumberFormat;
    }

    public boolean getPageNumberingRestarted() {
        return _pageNumberingRestarted;
    }

    public void setPageNumberingRestarted(boolean b) {
        _pageNumberingRestarted = b;
    }

    public boolean isMultipleSections() {
        return _multipleSections;
    }

    public void setMultipleSections(boolean b) {
        _multipleSections = b;
    }

    public boolean getPrintBackgroundColorAndImage() {
        return _printBackgroundColorAndImage;
    }

    public void setPrintBackgroundColorAndImage(boolean b) {
        _printBackgroundColorAndImage = b;
    }

    /**
     * Initializes the form from the report renderer and the user's preferences.
     */
    public void initialize(RenderingInterface reportRenderer, UserPreferences userPreferences, HttpServletRequest request) throws RendererException {
        setReportRenderer(reportRenderer);
        updateForm(reportRenderer, userPreferences, request);
    }

    public static List getPaperSizes() {
        // This returns a shallow copy, so callers can reorder or trim the list without changing
        // the shared static one. The Pair entries themselves are still shared.
        return (List) ((ArrayList) PAGE_SIZE_LIST).clone();
    }


    public static List getUnits() {

        // This returns the shared static list itself, not a copy.
        return UNIT_LIST;
    }

    public boolean isBatchReport() {

        return _isBatchReport;
    }

    /**
     * Whether the report contains no pages i.e. it is not printable.
     *
     * @see #isBatchReport()
     * @see #setBatchReportFlag(boolean)
     */
    public boolean isMissingPages() {

        return _missingPages;
    }

    /**
     * Set whether the report contains no pages i.e. it is not printable.
     *
     * @param b <code>true</code> when report contains no pages.
     * @see #isBatchReport()
     */
    public void setMissingPages(boolean b) {

        _missingPages = b;
    }

    /**
     * Reset all properties <code>initialize</code> to their default values.
     *
     * @param mapping The mapping used to select this instance
     * @param request The servlet request we are processing
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {

        // Double.toString(1) yields "1.0", always with a '.' as separator.
        _topMargin = Double.toString(1);
        _bottomMargin = Double.toString(1);
        _leftMargin = Double.toString(1);
        _rightMargin = Double.toString(1);
        _marginUnit = "in";
        _orientation = "portrait";
        _paperSize = "LETTER";
        // Struts calls reset before populating the form from the request. The booleans go back to
        // false so that an unchecked box, which the browser does not submit, reads as false.
        // Fields not listed here, such as page fit and the page-number settings, keep their
        // previous values.
        _isBatchReport = false;
        _missingPages = false;
        _saveSettingsAsDefault = false;
        _pageNumberingRestarted = false;

        _printBackgroundColorAndImage = false;
    }

    public void commit(RenderingInterface reportRenderer, UserPreferences userPreferences, CitationReport citationReport, HttpServletRequest request) throws RendererException {

        // A null renderer here means the one kept by initialize is used.
        if (reportRenderer == null)
            reportRenderer = _reportRenderer;
        storeForm(reportRenderer, userPreferences, citationReport, request);
    }

    private void setReportRenderer(RenderingInterface reportRenderer) {

        _reportRenderer = reportRenderer;
        // A null renderer leaves all three flags untouched.
        if (_reportRenderer != null) {
            try {
                // The flag is cleared first so that only a renderer failure marks the report as
                // missing pages. If isBatchReport throws after isPrintableReport succeeded, the
                // printable flag keeps its new value.
                setMissingPages(false); // init to default value


                setIsBatchPrintableFlag(reportRenderer.isPrintableReport());
                setBatchReportFlag(reportRenderer.isBatchReport());
            } catch (RendererException e) {
                setMissingPages(true);

            }
        }
    }

    public void setBatchReportFlag(boolean batchReport) {

        _isBatchReport = batchReport;
    }

    private void storeForm(RenderingInterface reportRenderer, UserPreferences userPreferences, CitationReport reportManager, HttpServletRequest request) throws RendererException {
        // This falls back to the JVM default locale so the number helper always gets a locale.
        // updateForm uses the same rule, so formatting and parsing for a request use the same
        // locale.
        _usersLocale = request.getLocale();
        if (_usersLocale == null) {
            _usersLocale = Locale.getDefault();
        }

        NumberFormatHelper nfh = L10N.createNumberFormatHelper(_usersLocale);

        // margins
        if (getSaveSettingsAsDefault()) {
            // Margins are parsed with the user's locale. If one fails to parse, the margins before
            // it are already saved and those after it are skipped. Orientation and paper size
            // below are saved regardless.
            try {
                userPreferences.setTopMargin(new Length(nfh.parseDouble(getTopMargin()), getMarginUnit()));
                userPreferences.setBottomMargin(new Length(nfh.parseDouble(getBottomMargin()), getMarginUnit()));
                userPreferences.setLeftMargin(new Length(nfh.parseDouble(getLeftMargin()), getMarginUnit()));
                userPreferences.setRightMargin(new Length(nfh.parseDouble(getRightMargin()), getMarginUnit()));
            } catch (ParseException e) {
                SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
            }
            userPreferences.setPageOrientation(getOrientation());
            userPreferences.setPaperSize(getPaperSize());
        }

        PageSetup pageSetupModel = reportManager.getPageSetup();
        try {
            // Parsing behaves as above: a margin that fails to parse leaves it and the later ones
            // at their previous model values. The rest of the page setup is still applied.
            pageSetupModel.setTopMargin(new Length(nfh.parseDouble(getTopMargin()), getMarginUnit()));
            pageSetupModel.setBottomMargin(new Length(nfh.parseDouble(getBottomMargin()), getMarginUnit()));
            pageSetupModel.setLeftMargin(new Length(nfh.parseDouble(getLeftMargin()), getMarginUnit()));
            pageSetupModel.setRightMargin(new Length(nfh.parseDouble(getRightMargin()), getMarginUnit()));
        } catch (ParseException e) {
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
        // Header and footer offsets are always reset to the helper defaults. The form's header and
        // footer margin fields play no part here.
        pageSetupModel.setOffsetHeader(PageSetupHelper.getDefaultHeaderOffset());
        pageSetupModel.setOffsetFooter(PageSetupHelper.getDefaultFooterOffset());

        pageSetupModel.setOrientation(getOrientation());
        pageSetupModel.setSize(getPaperSize());

        pageSetupModel.setPageFit(getPageFit());

        // Restarting numbering per section is passed on only when the open report has more than
        // one section. A single-section report always gets false, whatever the checkbox says.
        boolean restartedOnEachSection = false;
        if (isMultipleSections()) {
            restartedOnEachSection = getPageNumberingRestarted();
        }

        // The page-number setup is applied to the model before setPageSetup below hands the model
        // back to the report.
        CitationReport.setupPageNumber(pageSetupModel,
                getPageNumberPosition(),
                getPageNumberAlignment(),
                getPageNumberFormat());

        // A page-number format of -1 gets a starting number of 0; every other format starts at 1.
        if (getPageNumberFormat() != CitationReport.NO_PAGE_NUMBER) {
            pageSetupModel.setStartingNumber(1);
        } else {
            pageSetupModel.setStartingNumber(0);
        }

        pageSetupModel.setPrintBackgroundColorsAndImages(getPrintBackgroundColorAndImage());

        reportManager.setPageSetup(pageSetupModel, restartedOnEachSection);
    }

    private void updateForm(RenderingInterface reportRenderer, UserPreferences userPreferences, HttpServletRequest request) throws RendererException {
        _reportRenderer = reportRenderer;

        PageSetup pageSetup = null;
        CitationReport.PageNumberSetup pageNumberSetup = null;

        _usersLocale = request.getLocale();
        if (_usersLocale == null) {
            _usersLocale = Locale.getDefault();
        }

        NumberFormatHelper nfh = L10N.createNumberFormatHelper(_usersLocale);

        OpenReportManager orm = OpenReportManager.getOpenReportManager(SessionScopeManager.getSessionScopeManager(request));
        // The section count comes from the session's current open report, not from the renderer
        // passed in.
        int sections = orm.getCurrentOpenReport().getSectionCount();
        // More than one section enables the per-section restart choice that storeForm honours.
        if (sections > 1) {
            setMultipleSections(true);
        } else {
            setMultipleSections(false);
        }

        if (_reportRenderer != null) {

            SASReport report = _reportRenderer.getSASReport();
            if (report != null) {
                pageSetup = report.getView().getPageSetup();
                pageNumberSetup = CitationReport.getPageNumberSetup(report);
            }
        }

        // The report's own page setup takes precedence over user preferences. Preferences are read
        // only when there is no renderer, no report, or no page setup on the report.
        if (pageSetup != null) {
            Length length = null;

            length = pageSetup.getTopMargin();
            if (length != null) {
                setTopMargin(nfh.formatDouble(length.getMagnitude(), true));
                // The unit is taken from each non-null margin in turn, so the last non-null one
                // decides the unit shown for all four. The order is top, bottom, left, right, so
                // right wins if present. The magnitudes are never converted between units.
                setMarginUnit((String) length.getUnit());
            }
            length = pageSetup.getBottomMargin();
            if (length != null) {
                setBottomMargin(nfh.formatDouble(length.getMagnitude(), true));
                setMarginUnit((String) length.getUnit());
            }
            length = pageSetup.getLeftMargin();
            if (length != null) {
                setLeftMargin(nfh.formatDouble(length.getMagnitude(), true));
                setMarginUnit((String) length.getUnit());
            }
            length = pageSetup.getRightMargin();
            if (length != null) {
                setRightMargin(nfh.formatDouble(length.getMagnitude(), true));
                setMarginUnit((String) length.getUnit());
            }

            setOrientation(pageSetup.getOrientation());
            setPaperSize(pageSetup.getSize());

            setPageFit(pageSetup.getPageFit());

            // Without a page-number setup, the four page-number fields keep their current values.
            // These start as position 1, "right", format 1 and restart true.
            if (pageNumberSetup != null) {
                setPageNumberPosition(pageNumberSetup.getPosition());
                setPageNumberAlignment(pageNumberSetup.getAlignment());
                setPageNumberFormat(pageNumberSetup.getNumberFormat());
                setPageNumberingRestarted(pageNumberSetup.isRestartOnEachSection());
            }

            setPrintBackgroundColorAndImage(pageSetup.getPrintBackgroundColorsAndImages());

        } else if (userPreferences != null) {
            Length length = null;

            length = userPreferences.getTopMargin();
            if (length != null) {
                setTopMargin(nfh.formatDouble(length.getMagnitude()));
                setMarginUnit((String) length.getUnit());
            }
            length = userPreferences.getBottomMargin();
            if (length != null) {
                setBottomMargin(nfh.formatDouble(length.getMagnitude()));
                setMarginUnit((String) length.getUnit());
            }
            length = userPreferences.getLeftMargin();
            if (length != null) {
                setLeftMargin(nfh.formatDouble(length.getMagnitude()));
                setMarginUnit((String) length.getUnit());
            }
            length = userPreferences.getRightMargin();
            if (length != null) {
                setRightMargin(nfh.formatDouble(length.getMagnitude()));
                setMarginUnit((String) length.getUnit());
            }

            setOrientation(userPreferences.getPageOrientation());
            setPaperSize(userPreferences.getPaperSize());
        }
    }

    /**
     * Create a PageFooter object to contain the page number.
     *
     * @param pageNumberFormat
     * @return PageFooter
     */
    protected PageFooter createPageFooter(String pageNumberFormat) {

        PageFooter pageFooter = new PageFooter();

        Text text = new Text();
        // The footer is always right-aligned; the form's page-number alignment is not used here.
        text.setConstraint(_getGriddedConstraint("right"));

        Span span = new Span();
        // A PageNumber is added only for the ordinal key. Any other value gives a footer holding
        // an empty span.
        if (PAGE_NUMBERING_DEFAULT.equals(pageNumberFormat)) {
            span.getRichTextElements().add(new PageNumber());
        }
        text.getRichTextElements().add(span);
        pageFooter.getVisualElements().add(text);

        return pageFooter;
    }

    protected GriddedConstraint _getGriddedConstraint(String alignment) {
        GriddedConstraint gc = new GriddedConstraint();
        gc.setHalign(alignment);
        gc.setFill("horizontal");
        return gc;
    }

    /**
     * Returns the generated date value found in the first page header and
     * optionally removes it.
     *
     * @param report
     * @param removeDate If true, the Date will be removed from the report.
     * @return Date
     */
    public static Date getODSGeneratedDate(SASReport report, boolean removeDate) {
        Date date = null;

        PageSetup ps = report.getView().getPageSetup();
        List headers = ps.getPageHeaders();


        // Only the first page header is examined, then its first visual element, then that
        // element's first rich-text element. Null is returned as soon as any of these is missing
        // or of another type.
        if (headers.isEmpty() == false && headers.get(0) instanceof PageHeader) {
            List velmnts = ((PageHeader) headers.get(0)).getVisualElements();

            if (velmnts.isEmpty() == false && velmnts.get(0) instanceof Text) {
                List relmnts = ((Text) velmnts.get(0)).getRichTextElements();

                if (relmnts.isEmpty() == false && relmnts.get(0) instanceof Span) {
                    List selmnts = ((Span) relmnts.get(0)).getRichTextElements();
                    // Only the first Date in the span is taken.
                    for (int i = 0; i < selmnts.size(); i++) {
                        if (selmnts.get(i) instanceof Date) {
                            date = (Date) selmnts.get(i);

                            // remove when finished with it
                            if (removeDate) {
                                // The Date is removed from the report's own list, so the report
                                // itself changes. The loop breaks right after, so the shifted
                                // indexes are never read.
                                selmnts.remove(date);
                            }

                            break;
                        }
                    }
                }
            }
        }

        return date;
    }

    public static String[] getLocalizedMarginsInches(final HttpServletRequest request) {
        // A fresh array is built on every call, so the in-place separator swap below never leaks
        // into another request. It runs from 0 to 3.0 in steps of 0.1, 31 entries, matching
        // MARGINS_MIN and MARGINS_INCHES_MAX.
        String[] marginsValues = {"0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1.0",
                "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8", "1.9", "2.0",
                "2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7", "2.8", "2.9", "3.0"};
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(request.getLocale());
        char decimalSeparator = symbols.getDecimalSeparator();
        if (decimalSeparator != DECIMAL_POINT) {
            // replace string with local separator instead
            for (int i = 0; i < marginsValues.length; i++) {
                // Only the '.' is swapped. For a locale whose separator is ',', "2.5" becomes
                // "2,5", while "0" stays as it is.
                marginsValues[i] = marginsValues[i].replace(DECIMAL_POINT, decimalSeparator);
            }
        }
        return marginsValues;
    }

    public static String[] getLocalizedMarginsCentimeters(final HttpServletRequest request) {
        // A fresh array is built on every call, as for inches. It runs from 0 to 8.0 in steps of
        // 0.25, 33 entries, matching MARGINS_MIN and MARGINS_CM_MAX.
        String[] marginsValues = {"0", "0.25", "0.5", "0.75", "1.0", "1.25", "1.5", "1.75", "2.0", "2.25", "2.5",
                "2.75", "3.0", "3.25", "3.5", "3.75", "4.0", "4.25", "4.5", "4.75", "5.0", "5.25", "5.5", "5.75", "6.0",
                "6.25", "6.5", "6.75", "7.0", "7.25", "7.5", "7.75", "8.0"};
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(request.getLocale());
        char decimalSeparator = symbols.getDecimalSeparator();
        if (decimalSeparator != DECIMAL_POINT) {
            // replace string with local separator instead
            for (int i = 0; i < marginsValues.length; i++) {
                marginsValues[i] = marginsValues[i].replace(DECIMAL_POINT, decimalSeparator);
            }
        }
        return marginsValues;
    }

    /**
     * Resource keys of the paper size labels
     */
    private static final String PAGE_SIZE_KEY_LETTER =
            "print.printedPageOptions.size.eightAndHalfByEleven.option.txt";
    private static final String PAGE_SIZE_KEY_LEDGER =
            "print.printedPageOptions.size.elevenByseventeen.option.txt";
    private static final String PAGE_SIZE_KEY_A3 =
            "print.printedPageOptions.size.A3.option.txt";
    private static final String PAGE_SIZE_KEY_A4 =
            "print.printedPageOptions.size.A4.option.txt";
    private static final String PAGE_SIZE_KEY_LEGAL =
            "print.printedPageOptions.size.eightAndHalfByFourteen.option.txt";

    /**
     * Each entry pairs a label resource key with a page-size value. The value half is what
     * setPaperSize receives, and "LETTER" matches the default set in reset.
     */
    public static final List PAGE_SIZE_LIST = new ArrayList();

    public static final String PAGE_NUMBERING_DEFAULT =
            "print.outputPageNumbers.style.ordinal.txt";

    public static final List PAGE_NUMBERING_FORMAT_LIST = new ArrayList();

    static {
        PAGE_NUMBERING_FORMAT_LIST.add(PAGE_NUMBERING_DEFAULT);
    }

    static {
        PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_LETTER, "LETTER"));
        PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_LEDGER, "LEDGER"));
        PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_A3, "A3"));
        PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_A4, "A4"));
        PAGE_SIZE_LIST.add(new Pair(PAGE_SIZE_KEY_LEGAL, "LEGAL"));
    }

    public static final String INCHES = "in";
    public static final String CENTIMETERS = "cm";

    public static final String PRINT_VISIBLE = "VisibleColumnsRows";
    public static final String PRINT_ALL = "AllColumnsRows";

    /**
     * These are the bounds of the margin choices offered by getLocalizedMarginsInches and
     * getLocalizedMarginsCentimeters.
     */
    public static final int MARGINS_MIN = 0;
    public static final int MARGINS_INCHES_MAX = 3;
    public static final int MARGINS_CM_MAX = 8;

    public static final List UNIT_LIST = new ArrayList();

    static {
        UNIT_LIST.add(new Pair("print.printedPageOptions.unit.inches.txt", INCHES));
        UNIT_LIST.add(new Pair("print.printedPageOptions.unit.cm.txt", CENTIMETERS));
    }

    private RenderingInterface _reportRenderer = null;

    /**
     * The top margin of the page, in the unit type as defined in "marginUnit".
     */
    private String _topMargin;

    /**
     * The bottom margin of the page, in the unit type as defined in "marginUnit".
     */
    private String _bottomMargin;

    /**
     * The header margin of the page, in the unit type as defined in "marginUnit".
     */
    private String _headerMargin;

    /**
     * The footer margin of the page, in the unit type as defined in "marginUnit".
     */
    private String _footerMargin;

    /**
     * The left margin of the page, in the unit type as defined in "marginUnit".
     */
    private String _leftMargin;

    /**
     * The right margin of the page, in the unit type as defined in "marginUnit".
     */
    private String _rightMargin;

    /**
     * The unit type of the margins.
     * Note: "in" = inches, and "cm" = centimeters.
     */
    private String _marginUnit;

    /**
     * The orientation of the page for the printed report.
     * Valid values are "portrait" or "landscape"
     */
    private String _orientation = "portrait";

    /**
     * The paper size for the printed report.
     */
    private String _paperSize = "LETTER";

    /**
     * The position of the page number
     */
    private int _pageNumberPosition = CitationReport.PAGE_NUMBER_TOP;

    /**
     * The horizontal placement of the page number
     * Valid values are left, center, or right
     */
    private String _pageNumberAlignment = "right";

    /**
     * The printed or ordinal format to use for the page number
     */
    private int _pageNumberFormat = CitationReport.NUMBER_ONLY;

    /**
     * The default is true, but reset sets it to false, so this value holds only until the first
     * reset.
     */
    private boolean _pageNumberingRestarted = true;

    private boolean _multipleSections = false;

    /**
     * Indicates whether the printed report is to be scaled from its default size,
     * i.e. size based on data and cell sizes, and only fit to the size of the
     * selected paper.
     */
    private String _pageFit = "";

    /**
     * If it is a type of report that can be printable, what type is it
     */
    private boolean _isBatchReport = false;

    /**
     * Is this a report type that could contain printable pages?
     */
    private boolean _isBatchPrintable = true;

    /**
     * Does the report contain valid printable pages?
     */
    private boolean _missingPages = false;

    /**
     * User has checked box to save print settings as their preferences
     */
    private boolean _saveSettingsAsDefault = false;

    private boolean _printBackgroundColorAndImage = false;

    /**
     * This is overwritten by each initialize and commit with the request's locale.
     */
    private java.util.Locale _usersLocale = null;


    public static final char DECIMAL_POINT = '.';

}
