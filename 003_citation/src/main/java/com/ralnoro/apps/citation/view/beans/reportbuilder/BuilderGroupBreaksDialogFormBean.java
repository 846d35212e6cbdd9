/*
 * Backs a Struts dialog that edits the group breaks of the report section being built. initialize
 * must run first: it captures the current section, sizes the per-slot arrays (chosen item or
 * level, sort, report link, new-page flag), and builds the break and measure option lists. It also
 * loads the style fields from the last group's anchor style, falling back on the default group
 * text style. The page then reads and writes slots through the indexed accessors, and
 * setVisibleMeasures parses "break/measure" pairs into _visibleMeasures. commit turns each slot's
 * choice back into a data item id and Level, keeps only the style values that differ from the
 * default, and applies the result to the section.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.ByGroupHelper;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Holds the dialog's state between initialize and commit, so each instance belongs to one dialog
 * session.
 */
public class BuilderGroupBreaksDialogFormBean extends ActionForm {

    static final String SORT_DIRECTION_ASCENDING = "SORT_ASCENDING";

    static final String SORT_DIRECTION_DESCENDING = "SORT_DESCENDING";

    static final String SORT_DIRECTION_NONE = "SORT_NONE";

    /**
     * Set from the report builder form in initialize; commit writes the edited groups back to this
     * section's by-groups.
     */
    private CitationSection _section = null;

    /**
     * Default group text style of the current section, assigned by establishEffectiveStyle on
     * each initialize.
     */
    private Style _effectiveStyle = null;

    // private
    private ReportBuilderFormBean _reportBuilderForm;

    /**
     * One option per non-HTML category item without levels, whose value is the plain item id, or
     * one per level of an item with levels, whose value is "id#n_k".
     */
    private Collection _breakValues = ListFactory.newList();

    /**
     * One character per entry of _breakValues, in the same order: "1" when that item can be
     * sorted, otherwise "0".
     */
    private String _sortString = "";

    /**
     * Parallel to _sortString: "1" when the item already affects a visual element of the section.
     */
    private String _inUseString = "";

    /**
     * Stays null until initialize runs; then holds label/value options for the selected measures.
     */
    private Collection _dataValues;

    /**
     * Keyed by a slot's choice string, in the same form as the entries of _bygroupLevel; each
     * value is a list of measure ids or summary parts shown for that break.
     */
    private Map _visibleMeasures = new HashMap();

    /**
     * Number of dialog slots; every per-slot array is reallocated to this length in initialize.
     */
    private int _maxByGroups = 0;

    private boolean _breakHorizontal = false;

    /**
     * The per-slot arrays start empty, so a reset before the first initialize loops zero times.
     */
    private boolean[] _newPageChecked = new boolean[0];

    private String[] _bygroupLevel = new String[0];

    private String[] _bygroupSort = new String[0];

    private boolean[] _bygroupLink = new boolean[0];

    private boolean _showLabels = true;

    // font options
    private String _fontFamily;

    private String _fontSize;

    private String _fontWeight;

    private String _textDecoration;

    private String _fontStyle;

    private String _color;

    private String _backgroundColor;

    private String _unused;

    /**
     * Joins an item label to a level name in option labels and splits a measure value into prefix
     * and summary part.
     */
    private final String dot = ".";

    private final String slash = "/";

    public String getUnused() {
        return _unused;
    }

    public void setUnused(String s) {
        this._unused = s;
    }

    public String[] getBygroupLevelArray() {
        return _bygroupLevel;
    }

    public String[] getBygroupSortArray() {
        return _bygroupSort;
    }

    public boolean[] getBygroupLinkArray() {
        return _bygroupLink;
    }

    /**
     * One entry per non-HTML category item, in selection order, holding that item's hierarchy
     * levels (possibly null or empty); n in an "id#n_k" value indexes this list.
     */
    private List _bygroupLevelList = new ArrayList();

    public List getBygroupLevelList() {
        return _bygroupLevelList;
    }

    /**
     * Returns the levels list of the non-HTML category item at that index in _bygroupLevelList.
     */
    public List getBygroupLevelList(int position) {
        return (List) _bygroupLevelList.get(position);
    }

    public boolean[] getNewPageCheckedArray() {
        return _newPageChecked;
    }

    /**
     * The indexed accessors parse the position with Integer.parseInt, so a non-numeric position
     * throws NumberFormatException and one at or past _maxByGroups throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getBygroupLevel(String position) {
        return _bygroupLevel[Integer.parseInt(position)];
    }

    public void setBygroupLevel(String position, String level) {
        _bygroupLevel[Integer.parseInt(position)] = level;
    }

    public String getBygroupSort(String position) {
        return _bygroupSort[Integer.parseInt(position)];
    }

    public void setBygroupSort(String position, String dir) {
        _bygroupSort[Integer.parseInt(position)] = dir;
    }

    public boolean isBygroupLinked(String position) {
        return _bygroupLink[Integer.parseInt(position)];
    }

    public void setBygroupLinked(String position, boolean link) {
        _bygroupLink[Integer.parseInt(position)] = link;
    }

    /**
     * Exposes the flag as "true" or "false" for the page.
     */
    public String getNewPageChecked(String position) {
        return Boolean.toString(_newPageChecked[Integer.parseInt(position)]);
    }

    public void setNewPageChecked(String position, String newPageVal) {
        // Boolean.valueOf gives true only for "true" in any case; anything else, null included,
        // clears the flag.
        _newPageChecked[Integer.parseInt(position)] = Boolean.valueOf(newPageVal).booleanValue();
    }

    public String getBreakDirection() {
        return Boolean.toString(_breakHorizontal);
    }

    /**
     * "true" selects the horizontal break layout; any other value selects the vertical one.
     */
    public void setBreakDirection(String breakDirection) {
        _breakHorizontal = Boolean.valueOf(breakDirection).booleanValue();
    }

    public String getLabelValue() {
        return Boolean.toString(_showLabels);
    }

    public void setLabelValue(String labelView) {
        _showLabels = Boolean.valueOf(labelView).booleanValue();
    }

    public String getFontFamily() {
        return _fontFamily;
    }

    public void setFontFamily(String fontName) {
        _fontFamily = fontName;
    }

    public String getFontSize() {
        return _fontSize;
    }

    public void setFontSize(String fontSize) {
        _fontSize = fontSize;
    }

    public String getBackgroundColor() {
        return _backgroundColor;
    }

    public void setBackgroundColor(String newBGC) {
        this._backgroundColor = newBGC;
    }

    public String getFontWeight() {
        return _fontWeight;
    }

    public void setFontWeight(String isOn) {
        _fontWeight = isOn;
    }

    public String getColor() {
        return _color;
    }

    public void setColor(String newColor) {
        _color = newColor;
    }

    public String getFontStyle() {
        return _fontStyle;
    }

    public void setFontStyle(String isOn) {
        _fontStyle = isOn;
    }

    public String getTextDecoration() {
        return _textDecoration;
    }

    public void setTextDecoration(String isOn) {
        _textDecoration = isOn;
    }

    /**
     * Always returns an empty string; only the setter reads measure data.
     */
    public String getVisibleMeasures() {
        return "";
    }

    public String getDataValue() {
        return "";
    }

    private String _fontFamilyDefault;

    public void setFontFamilyDefault(String fontFamilyDefault) {
        this._fontFamilyDefault = fontFamilyDefault;
    }

    public String getFontFamilyDefault() {
        return _fontFamilyDefault;
    }

    /**
     * Returns the one-character flag at that position; the position must be below the string's
     * length.
     */
    public String getSortString(String position) {
        return _sortString.substring(Integer.parseInt(position), Integer.parseInt(position) + 1);
    }

    /**
     * Only the first character of sort is stored, and the string is never lengthened, so the
     * position must already exist.
     */
    public void setSortString(String position, String sort) {
        char[] chars = _sortString.toCharArray();
        chars[Integer.parseInt(position)] = sort.charAt(0);
        _sortString = new String(chars);
    }

    public String getSortString() {
        return _sortString;
    }

    public void setSortString(String sortString) {
        _sortString = sortString;
    }

    /**
     * True only when the character at position is "1".
     */
    public boolean isSortString(int position) {
        return _sortString.substring(position, position + 1).equals("1");
    }

    public String getInUseString(String position) {
        return _inUseString.substring(Integer.parseInt(position), Integer.parseInt(position) + 1);
    }

    public void setInUseString(String position, String inuse) {
        char[] chars = _inUseString.toCharArray();
        chars[Integer.parseInt(position)] = inuse.charAt(0);
        _inUseString = new String(chars);
    }

    public String getInUseString() {
        return _inUseString;
    }

    public void setInUseString(String inUseString) {
        _inUseString = inUseString;
    }

    /**
     * Same test as isSortString, applied to the in-use flags.
     */
    public boolean isInUseString(int position) {
        return _inUseString.substring(position, position + 1).equals("1");
    }

    /**
     * Rebuilds _visibleMeasures from the submitted text; an empty or whitespace value leaves it
     * empty.
     */
    public void setVisibleMeasures(String measures) {
        _visibleMeasures.clear();
        if (CommonUtils.isEmptyOrWhiteSpace(measures)) {
            return;
        }
        // Tokens are separated by ";" and each has the "breakLabel/measureLabel" form that
        // getFlattenedList produces as option values.
        StringTokenizer st = new StringTokenizer(measures, ";");
        while (st.hasMoreTokens()) {
            String toke = st.nextToken();
            // count holds the number of slashes in the token. Each pass tries the next
            // slash as the break/measure split and stops after the first pair that resolves. For
            // "A/B/Sum", the first pass tries break "A" with measure "B/Sum"; if that fails, the
            // next tries "A/B" with "Sum".
            int count = toke.replaceAll("[^/]", "").length();
            int dex = 0;
            for (int i = 0; i < count; i++) {
                if (0 == count) {
                    continue;
                }
                // With a single slash there is no retry, so the split is kept even when a label
                // does not match; for "Region/Total" the break is the value of the "Region" option
                // and the measure is the value of the "Total" option.
                int segment = toke.indexOf("/", dex);
                String breakValue = toke.substring(0, segment);
                // Labels are mapped back to option values; a label with no matching option gives
                // "".
                breakValue = findValueFromLabel(_breakValues, breakValue);
                if (count > 1) {
                    if (CommonUtils.isEmptyOrWhiteSpace(breakValue)) {
                        dex = segment + 1;
                        continue;
                    }
                }
                String measureValue = toke.substring(segment + 1);
                measureValue = findValueFromLabel(_dataValues, measureValue);
                if (count > 1) {
                    if (CommonUtils.isEmptyOrWhiteSpace(measureValue)) {
                        dex = segment + 1;
                        continue;
                    }
                }
                // Keeps only the text after the first dot, so "M4.Sum" stores "Sum"; a value with
                // no dot is stored whole.
                int dotIndex = measureValue.indexOf(dot);
                String summaryFunction;
                if (-1 == dotIndex) {
                    summaryFunction = measureValue;
                } else {
                    summaryFunction = measureValue.substring(dotIndex + 1);
                }
                List displayedMeasures = null;
                // Measures for the same break are appended to one list, and a repeated pair is
                // added again.
                if (_visibleMeasures.containsKey(breakValue)) {
                    displayedMeasures = (List) _visibleMeasures.get(breakValue);
                } else {
                    displayedMeasures = ListFactory.newList();
                    _visibleMeasures.put(breakValue, displayedMeasures);
                }

                displayedMeasures.add(summaryFunction);
                // Stops at the first split that resolved, so each token adds at most one measure.
                break;
            }
        }

        getFlattenedList();

    }

    public Collection getBreakValues() {
        return _breakValues;
    }

    public int getMaxByGroupCount() {
        return _maxByGroups;
    }

    public int getNumberOfNonHTMLCategories() {
        return _reportBuilderForm.getNumberOfSelectedNonHTMLCategories();
    }

    public Collection getDataValues() {
        return _dataValues;
    }

    /**
     * Turns _visibleMeasures back into options labelled "break / measure" with the value
     * "break/measure", the form setVisibleMeasures parses. The order follows HashMap iteration,
     * and a key or measure with no matching option gives an empty part.
     */
    public Collection getFlattenedList() {
        List displayList = ListFactory.newList();
        if (!_visibleMeasures.isEmpty()) {
            Iterator j = _visibleMeasures.entrySet().iterator();
            while (j.hasNext()) {
                Map.Entry entry = (Map.Entry) j.next();

                List valueList = (List) entry.getValue();
                String breakValue = findLabelFromValue(_breakValues, (String) entry.getKey());
                Iterator l = valueList.iterator();
                while (l.hasNext()) {
                    // Uses the looser lookup because stored measures may be only the part after
                    // the dot of an option value.
                    String measureValue = findLabelFromSimpleValue(_dataValues, (String) l.next());
                    String bigLabel = new StringBuilder(breakValue).append(" / ").append(measureValue).toString();
                    String bigValue = new StringBuilder(breakValue).append("/").append(measureValue).toString();
                    displayList.add(new LabelValueBean(bigLabel, bigValue));
                }
            }
        }
        return displayList;
    }

    /**
     * Struts calls reset before populating the form, and an unchecked checkbox is not submitted,
     * so the new-page flags, labels and layout flags are cleared here to let only checked boxes
     * turn them on. Slot choices are cleared too; sort and link entries keep their values.
     */
    @Override
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        for (int i = 0; i < _newPageChecked.length; i++) {
            _newPageChecked[i] = false;
            _bygroupLevel[i] = null;
        }
        _showLabels = false;
        _breakHorizontal = false;
    }

    /**
     * Loads the dialog from the report builder form's current section and must run before any slot
     * accessor or commit.
     */
    public void initialize(ReportBuilderFormBean bean, HttpServletRequest req) {

        Style viewStyle = null;

        _reportBuilderForm = bean;
        _section = _reportBuilderForm.getCurrentSection();

        // clear map to ensure that its contents are always synchronized with the
        // section's particular collection for that which is displayed
        _visibleMeasures.clear();

        // Counts the selected category items in two groups: those without HTML web links (nvalues)
        // and those with them (nHTML).
        int nvalues = 0;
        int nHTML = 0;
        int nDataItems = _reportBuilderForm.getSelectedDataItemCount();
        // count the number of non-HTML categories
        for (int i = 0; i < nDataItems; i++) {
            if (_reportBuilderForm.isSelectedDataItemCategoryAt(i)) {
                if (!_reportBuilderForm.getSelectedDataItem(i).isHTMLWebLinkEnabled()) {
                    nvalues++;
                } else {
                    nHTML++;
                }
            }
        }
        // When no category item is an HTML link, one slot fewer is offered: three plain categories
        // and no HTML item give nvalues 2, while three plain and one HTML give 3.
        if (nHTML < 1) {
        	--nvalues;
        }

        CitationByGroups byGroups = _section.getCitationByGroups();
        // The slot count never falls below the number of groups already defined, so existing
        // groups always fit.
        _maxByGroups = Math.max(nvalues, byGroups.getByGroupCount());

        // Reallocating drops every value from a previous initialize or submit.
        _newPageChecked = new boolean[_maxByGroups];
        _bygroupLevel = new String[_maxByGroups];
        _bygroupSort = new String[_maxByGroups];
        _bygroupLink = new boolean[_maxByGroups];

        String[] valueArray = new String[_maxByGroups];

        int nByGroups = byGroups.getByGroupCount();
        if (nByGroups > 0) {
            for (int i = 0; i < nByGroups; i++) {
                CitationByGroup byGroup = byGroups.getCitationByGroup(i);

                // _bygroupLevel[i] starts as the by-group id. When the referenced item has levels,
                // "#n_k" is appended, where n counts the non-HTML category items before it and k is the
                // index of its starting level (0 when that name is null). This must match the
                // option values built in _initializeBreakValues and the decoding in commit.
                valueArray[i] = byGroups.getByGroupId(i);
                _newPageChecked[i] = byGroup.isPageBreakEnabled();

                List levelList = byGroups.getByGroupLevels(i);

                try {

                    DataItem dataItem = byGroups.getByGroupDataItem(i);

                    StringBuilder sb = new StringBuilder();
                    sb.append(valueArray[i]);

                    // Only non-HTML category items are counted, matching how
                    // _initializeBreakValues adds entries to _bygroupLevelList.
                    int nVisibleDataItems = 0;

                    for (int j = 0; j < nDataItems; j++) {
                        if (_reportBuilderForm.isSelectedDataItemCategoryAt(j)) {
                            if (byGroup.isReferenceTo(_reportBuilderForm.getSelectedDataItem(j))) {
                                if (levelList != null) {
                                    try {
                                        // A MetadataException while reading the starting level is
                                        // swallowed, which leaves the slot holding the plain id.
                                        String sLevelName = dataItem.getStartingLevelName();

                                        // With levels [Year, Quarter, Month] and starting level
                                        // "Quarter" this appends "#n_1"; if no level name matches,
                                        // nothing is appended.
                                        for (int k = 0; k < levelList.size(); k++) {
                                            if (sLevelName == null) {
                                                sb.append("#").append(nVisibleDataItems).append("_").append(0);
                                                break;
                                            } else if (sLevelName.equals(((Level) levelList.get(k)).getLevelName())) {
                                                sb.append("#").append(nVisibleDataItems).append("_").append(k);
                                                break;
                                            }
                                        }

                                    } catch (MetadataException e) {

                                    }
                                }
                                // Stops at the first selected item this group refers to, so later
                                // duplicates are never counted.
                                break;
                            }

                            if (!_reportBuilderForm.getSelectedDataItem(j).isHTMLWebLinkEnabled()) {
                                nVisibleDataItems++;
                            }
                        }
                    }
                    _bygroupLevel[i] = sb.toString();
                    // If a CitationReportException is thrown earlier in this block, it is logged
                    // and the entries not yet assigned keep their defaults of null and false.
                    _bygroupSort[i] = byGroups.getSortDirection(i).getPersistentForm();
                    _bygroupLink[i] = byGroups.hasReportLink(i);

                } catch (CitationReportException e) {
                    SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
                }

                // Runs after _bygroupLevel[i] is set, because that string becomes the key under
                // which this group's measures are stored.
                extractDisplayedMeasures(byGroup, i);

                ViewElement actionAnchor = byGroups.getByGroupActionAnchor(i);
                if (null != actionAnchor) {
                    viewStyle = actionAnchor.getInlineStyle();
                }
                // OR-ed into the current value, so one group that shows labels turns them on for
                // the whole dialog.
                _showLabels |= byGroup.isShowDataLabels();

            }

            // Only the horizontal layout names the span of a group's header text (see
            // CitationByGroups.buildHorizontalVisualElement), so the last group's span tells it.
            if (null != ((Section) byGroups.getByGroup(nByGroups - 1)).getHeader()) {
                // Both the anchor and its name must be present for the horizontal layout to be
                // selected; otherwise the flag keeps its current value.
                ViewElement anchor = byGroups.getByGroupActionAnchor(nByGroups - 1);
                _breakHorizontal = null != anchor && null != anchor.getName();
            }

        } else {
            // With no groups defined, labels start switched on.
            _showLabels = true;
        }

        // Both option lists are rebuilt from the current selection, and _bygroupLevelList is
        // rebuilt at the same time, so the "#n_k" indexes decoded in commit refer to these lists.
        _initializeBreakValues();
        _initializeDataValues();

        // Slots past the existing groups are blanked. Only slot 0 can take the first branch, which
        // happens when no groups exist yet; every other unused slot gets false.
        for (int j = byGroups.getByGroupCount(); j < _maxByGroups; j++) {
            _bygroupLevel[j] = null;
            if (j == 0 && CommonUtils.isEmptyOrWhiteSpace(_bygroupLevel[j])) {
                _newPageChecked[j] = true;
            } else {
                _newPageChecked[j] = false;
            }
        }

        // Must come before the style reads below, because getStyleValue falls back on
        // _effectiveStyle.
        establishEffectiveStyle(byGroups);
        if (null == viewStyle) {
            viewStyle = _effectiveStyle;
        }

        // font
        _fontFamily = getStyleValue((short) 36, viewStyle, _effectiveStyle);
        // The stored family name is passed through FontPickerTag for the "client" setting before
        // the dialog shows it.
        _fontFamily = FontPickerTag.checkActualFontName(_fontFamily,
                "client", req);
        _fontSize = getStyleValue((short) 37, viewStyle, _effectiveStyle);
        _fontWeight = getStyleValue((short) 41, viewStyle, _effectiveStyle);
        _fontStyle = getStyleValue((short) 39, viewStyle, _effectiveStyle);
        _textDecoration = getStyleValue((short) 66, viewStyle,
                _effectiveStyle);
        _color = getStyleValue((short) 29, viewStyle, _effectiveStyle);
        _backgroundColor = getStyleValue((short) 2, viewStyle, _effectiveStyle); 
        setFontFamilyDefault(_section.getCitationByGroups().getDefaultByGroupTextStyle().getFontName());
    }

    /**
     * Stores the group's displayed measures as inter-model ids under the slot's choice string; a
     * group with none adds no entry.
     */
    private void extractDisplayedMeasures(CitationByGroup byGroup, int byGroupIndex) {

        List<DataItem> displayedMeasures = byGroup.getDisplayedSectionMeasures();
        if (!CommonUtils.isEmpty(displayedMeasures)) {
            String intrModelIdBykey = _bygroupLevel[byGroupIndex];
            List<String> intrModel = new ArrayList<String>(displayedMeasures.size());
            for (DataItem m : displayedMeasures) {
                intrModel.add(DataUtils.getInterModelID(m));
            }
            _visibleMeasures.put(intrModelIdBykey, intrModel);
        }
    }

    /**
     * Builds three parallel collections in one pass over the selected items: the break options,
     * and the sortable and in-use flags with one entry per option.
     */
    private void _initializeBreakValues() {

        _breakValues = ListFactory.newList();
        _bygroupLevelList = new ArrayList();

        List sortList = new ArrayList();
        List inUseList = new ArrayList();

        int nDataItems = _reportBuilderForm.getSelectedDataItemCount();
        for (int i = 0; i < nDataItems; i++) {
            if (_reportBuilderForm.isSelectedDataItemCategoryAt(i)) {
                List levels = null;
                DataItemBean dataItem = _reportBuilderForm.getSelectedDataItem(i);

                if (!dataItem.isHTMLWebLinkEnabled()) {

                    boolean canSort = DataUtils.canSort(dataItem.getDataItem());
                    boolean inUse = _section.isDataItemAffectingVisualElement(dataItem);

                    levels = DataItemBean.getHierarchyLevels(dataItem.getDataItem());

                    // Added for every non-HTML category item, even one without levels, so the
                    // index written into "#n_k" equals that item's position in this list.
                    _bygroupLevelList.add(levels);

                    try {
                        // if the attribute doesn't have levels

                        if (levels == null || levels.size() <= 0) {
                            _breakValues.add(new LabelValueBean(
                                    _reportBuilderForm.getSelectedDataItemLabelAt(i),
                                    _reportBuilderForm.getSelectedDataItemIDAt(i)));

                            sortList.add(canSort ? "1" : "0");
                            inUseList.add(inUse ? "1" : "0");
                        } else {

                            // else, add each level
                            for (int idx = 0; idx < levels.size(); idx++) {
                                StringBuffer sb = new StringBuffer();
                                StringBuffer value = new StringBuffer();

                                sb.append(_reportBuilderForm.getSelectedDataItemLabelAt(i));
                                sb.append(dot).append(((Level) levels.get(idx)).getLevelName());

                                // For the second non-HTML category item, with id "D7", its third
                                // level gets the value "D7#1_2", and its label is the item label,
                                // a dot and the level name.
                                value
                                        .append(_reportBuilderForm.getSelectedDataItemIDAt(i))
                                        .append("#")
                                        .append((_bygroupLevelList.size() - 1))
                                        .append("_")
                                        .append(idx);

                                _breakValues.add(new LabelValueBean(sb.toString(), value.toString()));

                                sortList.add(canSort ? "1" : "0");
                                inUseList.add(inUse ? "1" : "0");
                            }//end for
                        }//end else
                    } catch (MetadataException e) {

                    }
                }//end if !dataItem.isHTMLWebLinkEnabled()
            }
        }//end for (int i = 0; i < nDataItems; i++)

        // Starts from a string of the right length and writes each flag in place, so the string
        // ends up with exactly one character per break option.
        char[] sortchars = new char[sortList.size()];
        _sortString = new String(sortchars);
        for (int i = 0; i < _sortString.length(); i++) {
            setSortString(Integer.toString(i),
                    ((String) sortList.get(i)).equals("1") ? "1" : "0");
        }

        char[] inUseChars = new char[inUseList.size()];
        _inUseString = new String(inUseChars);
        for (int i = 0; i < _inUseString.length(); i++) {
            setInUseString(Integer.toString(i),
                    ((String) inUseList.get(i)).equals("1") ? "1" : "0");
        }
    }//end void _initializeBreakValues

    //initialize the datavalues list from all measure from the report
    private void _initializeDataValues() {
        _dataValues = ListFactory.newList();

        int nDataItems = _reportBuilderForm.getSelectedDataItemCount();
        for (int i = 0; i < nDataItems; i++) {
            if (_reportBuilderForm.isSelectedDataItemMeasureAt(i)) {
                // Relative time measures are left out of the measure options.
                if (!_reportBuilderForm.isSelectedDataItemRelativeTimeMeasureAt(i)) {
                    _dataValues.add(new LabelValueBean(
                            _reportBuilderForm.getSelectedDataItemLabelAt(i),
                            _reportBuilderForm.getSelectedDataItemIDAt(i)));
                }
            }
        }
    }//end void _initalizeDataValues

    /**
     * Fetched from the given by-groups on every call, so it matches the section passed.
     */
    private Style establishEffectiveStyle(CitationByGroups byGroups) {
        // Stored in a field because commit compares every edited style value against it.
        _effectiveStyle = byGroups.getDefaultByGrpTextStyle();
        return _effectiveStyle;
    }

    /**
     * Returns the property from style when style is present and the value is not blank; otherwise
     * it returns the default's value, which may itself be absent.
     */
    private String getStyleValue(short id, Style style, Style effectiveStyle) {
        String value = null;
        if (null == style) {
            value = effectiveStyle.getProperty(id);
        } else {
            value = style.getProperty(id);
            if (CommonUtils.isEmptyOrWhiteSpace(value)) {
                value = effectiveStyle.getProperty(id);
            }
        }
        return value;
    }

    /**
     * Returns null on success or an error message when the section rejects the new by-groups. The
     * style fields must be non-null here, since each is dereferenced.
     */
    public ActionMessage commit() {
        // count the number of by groups
        int nByGroups = 0;
        // An empty string means no choice for that slot; it is stored as null, and slot 0 is then
        // marked for a new page while the others are not.
        for (int i = 0; i < _maxByGroups; i++) {
            if ("".equals(_bygroupLevel[i])) {
                _bygroupLevel[i] = null;
                _newPageChecked[i] = (i == 0);
            } else {
                nByGroups++;
            }
        }

        // Holds only the values that differ from the default group text style, so unchanged
        // settings keep following the default.
        Style viewStyle = new Style();
        // The family is matched as a prefix of the default's value, and the keyword "default" is
        // never stored; font size skips "default" too, while the colors skip blank values.
        if (!_effectiveStyle.getProperty((short) 36).startsWith(_fontFamily)
                && !_fontFamily.equalsIgnoreCase("default")) {
            viewStyle.putProperty((short) 36, _fontFamily);
        }
        if (!_fontSize.equalsIgnoreCase(_effectiveStyle.getProperty((short) 37))
                && !_fontSize.equalsIgnoreCase("default")) {
            viewStyle.putProperty((short) 37, _fontSize);
        }
        if (!_fontWeight.equalsIgnoreCase(_effectiveStyle.getProperty((short) 41))) {
            viewStyle.putProperty((short) 41, _fontWeight);
        }
        if (!_fontStyle.equalsIgnoreCase(_effectiveStyle.getProperty((short) 39))) {
            viewStyle.putProperty((short) 39, _fontStyle);
        }
        if (!_textDecoration.equalsIgnoreCase(_effectiveStyle.getProperty((short) 66))) {
            viewStyle.putProperty((short) 66, _textDecoration);
        }

        if (!_color.equalsIgnoreCase(_effectiveStyle.getProperty((short) 29))
                && !CommonUtils.isEmptyOrWhiteSpace(_color)) {
            viewStyle.putProperty((short) 29, _color);
        }

        if (!_backgroundColor.equalsIgnoreCase(_effectiveStyle.getProperty((short) 2))
                && !CommonUtils.isEmptyOrWhiteSpace(_backgroundColor)) {
            viewStyle.putProperty((short) 2, _backgroundColor);
        }

        Level[] levels = new Level[_maxByGroups];
        String[] dataItemIds = new String[_maxByGroups];
        Level selectedLevel;
        String str;
        String str2;
        // Decodes each slot: "D7#1_2" gives the id "D7" and the level at index 2 of
        // _bygroupLevelList entry 1. A value with no '#' (or '#' first) is a plain id with no
        // level, and a blank slot leaves both entries null.
        for (int i = 0; i < levels.length; i++) {
            str = _bygroupLevel[i];
            if (CommonUtils.isNotEmpty(str)) {
                int index = str.indexOf('#');
                if (index > 0) {
                    str2 = str.substring(index + 1);
                    int colonIndex = str2.indexOf('_');
                    String sDataItemIndex = str2.substring(0, colonIndex);
                    String sLevelIndex = str2.substring(colonIndex + 1);
                    selectedLevel = (Level) ((List) _bygroupLevelList.get(Integer.parseInt(sDataItemIndex))).get(Integer.parseInt(sLevelIndex));
                    levels[i] = selectedLevel;
                    dataItemIds[i] = str.substring(0, index);
                } else {
                    levels[i] = null;
                    dataItemIds[i] = _bygroupLevel[i];
                }
            } else {
                levels[i] = null;
            }
        }
        ByGroupHelper byGroupConfig = new ByGroupHelper(dataItemIds, _newPageChecked,
                levels, _bygroupSort, _bygroupLink, _showLabels, _breakHorizontal,
                viewStyle);
        List displayedValues = null;
        String byGroupLevel = null;
        // Measures are attached by looking up each slot's choice string in _visibleMeasures, so
        // the keys must use the exact form of the slot values.
        for (int j = 0; j < _bygroupLevel.length; j++) {
            byGroupLevel = _bygroupLevel[j];
            if (CommonUtils.isNotEmpty(byGroupLevel) && _visibleMeasures.containsKey(byGroupLevel)) {
                displayedValues = (List) _visibleMeasures.get(byGroupLevel);
                byGroupConfig.addMeasures(dataItemIds[j], displayedValues);
            }
        }
        CitationByGroups byGroups = _section.getCitationByGroups();
        try {
            // On failure the slot choices and new-page flags are wiped before the error message
            // key is returned.
            byGroups.updateByGroups(byGroupConfig);
        } catch (CitationReportException e) {
            clearDialogFields();
            return new ActionMessage("error.groupbreak.creation.general.txt");
        }
        return null;
    }

    /**
     * Clears only slot choices and new-page flags; sort, link, label and style fields keep their
     * values.
     */
    private void clearDialogFields() {
        int length = _bygroupLevel.length;
        for (int i = 0; i < length; i++) {
            _bygroupLevel[i] = null;
            _newPageChecked[i] = false;
        }
    }

    /**
     * Linear search returning the label of the first option whose value equals value, or "" when
     * none matches.
     */
    private String findLabelFromValue(Collection listData1, String value) {
        Iterator i = listData1.iterator();
        String labelFound = "";
        while (i.hasNext()) {
            LabelValueBean bean = (LabelValueBean) i.next();
            if (bean.getValue().equals(value)) {
                labelFound = bean.getLabel();
                break;
            }
        }
        return labelFound;
    }

    /**
     * Matches either the full option value or the part after its first dot, so "Sum" finds the
     * option valued "M4.Sum"; the first match wins and no match gives "".
     */
    private String findLabelFromSimpleValue(Collection listData1, String value) {
        Iterator i = listData1.iterator();
        String labelFound = "";
        int dexPlace = -1;
        while (i.hasNext()) {
            LabelValueBean bean = (LabelValueBean) i.next();
            String addValue = bean.getValue();

            if (addValue.equals(value)) {
                labelFound = bean.getLabel();
                break;
            }
            dexPlace = addValue.indexOf(dot);
            if (dexPlace > -1) {
                addValue = addValue.substring(dexPlace + 1);
            }
            if (addValue.equals(value)) {
                labelFound = bean.getLabel();
                break;
            }

        }
        return labelFound;
    }

    /**
     * Reverse of findLabelFromValue: returns the value of the first option with that exact label,
     * or "" when none matches, so duplicate labels resolve to the earlier option.
     */
    private String findValueFromLabel(Collection listData1, String label) {
        Iterator i = listData1.iterator();
        String findme = "";
        while (i.hasNext()) {
            LabelValueBean bean = (LabelValueBean) i.next();
            if (bean.getLabel().equals(label)) {
                findme = bean.getValue();
                break;
            }
        }
        return findme;
    }
}//end BuilderGroupBreaksDialogFormBean
