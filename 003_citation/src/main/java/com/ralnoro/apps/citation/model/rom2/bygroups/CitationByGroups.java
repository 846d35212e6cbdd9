package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.model.converter.WRSVersionConverterV3;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.AbstractReportElementManager;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * API for managing by groups within an ROM.
 */
public class CitationByGroups extends AbstractReportElementManager {
    private static final String _BYGROUP_SUFFIX = "_ByGroup";
    private static final String ID_ROOT_DS_BYGROUP = "ByGroupDS_";
    private static final String BYGROUP_LABEL_SEPARATOR = "; ";

    /**
     * A cached list of the CitationByGroup objects for each group break section.
     */
    private List _byGroupWrappers = new ArrayList();

    /**
     * This is read once when the class loads and defaults to reusing sections. When it is off,
     * actions tied to by groups lose their by group parameters on edit.
     */
    private static boolean _REUSE_BYGROUPSECTION_ON_EDIT = PropertyHelper.getPropertyAsBool(
            "wrs.rom2.reuse.byGroupSection.onEdit", true);

    /**
     * Constructs a CitationByGroup manager that exposes the internal by groups of an
     * existing report section.
     *
     * @param section An existing section already containing by groups.
     */
    public CitationByGroups(CitationSection section) {
        super(section);

        readGroupBreaks(section.getSection());
    }

    /*
     * @see com.ralnoro.apps.citation.model.rom2.AbstractReportElementManager#getReport()
     */
    public CitationReport getReport() {
        return getSection().getReport();
    }
                
    /**
     * Retrieves the style information sufficient to formulate effective CSS rules for
     * the default group break text style of this section.
     *
     * @return The style of default group break text.
     */
    public Style getDefaultByGrpTextStyle() {
        Section section = getSection().getSection();

        // The throwaway chain of section, by group, header, text and span mirrors a real group
        // break. This lets the effective style resolve as it would for real by group text.
        ByGroupSection tempBgSection = new ByGroupSection();

        tempBgSection.setParent(section);

        Header tempHeader = new Header();

        tempHeader.setParent(tempBgSection);

        Text tempText = new Text();

        tempText.setParent(tempHeader);

        Span tempSpan = new Span();

        tempSpan.setParent(tempText);
        
        tempSpan.setStyleName("ByGroup Text");

        // get effective style and parse
        Style effectiveStyle = calculateEffectiveStyle(tempSpan);

        return effectiveStyle;
    }

    private CitationSection getSection() {
        return (CitationSection)getReportElement();
    }

    
    /**
     * Gets the "innermost" section of the report. Based on the fact that although there can be multiple sections,
     * there will always be *at most* one leaf section.
     */
    private Section getInnermostSection() {
        return CitationSection.getInnermostSection(getSection().getSection());
    }

    /**
     * Tells whether the by group at the given index has an action on its anchor.
     */
    public boolean hasReportLink(int idx) {
        boolean hasLink = false;
        if(this.getByGroupActionAnchor(idx) != null) {
            hasLink = (this.getByGroupActionAnchor(idx).getAction() != null);
        }

        return hasLink;
    }

    /**
     * Removes by group text expressions that have no corresponding data item within the
     * report.  Retains the text text expressions that correspond to a by group dataitem
     * included the report.
     *
     * @throws MetadataException
     */
    private void syncBygroupText() throws MetadataException {

        // iterate over each by group and add to the by group text line list
        for(int i=0; i < getByGroupCount(); i++) {
            ByGroupSection bygrp = this.getByGroup(i);

            // iterate over all the text elements

            List tel = getByGroupExpressions(bygrp);
            // A header span that cannot be found ends the sync for this by group and every later
            // one.
            if (tel == null) {
            	return;
            }

            boolean prefix = hasPrefixInByGrpText(tel);

            // The data selection is taken from the first expression met from the end, and it is
            // then used to purge orphans after the text is trimmed.
            DataSelection ds=null;
            IQData data = null;
            if (prefix){
                // With label prefixes, each measure is two expressions, a label and a value.
                // Counting from the end, the odd-numbered expressions are values. Positions 0
                // through 3 hold the by group's own label, separator, value and first separator,
                // so the loop stops before index 4.
                int statExpressionCount = 0;
                // iterate over by group's text elements in reverse order
                for(int j=tel.size()-1; j > 3; j--){
                    if (tel.get(j) instanceof Expression) {
                        statExpressionCount++;
                        boolean measureExpression = ((statExpressionCount+1) % 2 == 0); //measure always comes in pairs
                        if (measureExpression){
                            if (ds == null) {
                                data = ((Expression)tel.get(j)).getData();
                                ds = (DataSelection)data.getBusinessQuery(0);
                            }
                            j = synchMeasure(bygrp, tel, j, prefix);
                        }
                    }
                }
            }else{
                // iterate over by group's text elements in reverse order
                for(int j=tel.size()-1; j > 0; j--){
                    // Without prefixes, index 0 is the by group's own value expression and is
                    // never examined.
                    if (tel.get(j) instanceof Expression) {
                        if (ds == null) {
                            data = ((Expression)tel.get(j)).getData();
                            ds = (DataSelection)data.getBusinessQuery(0);
                        }
                        j = synchMeasure(bygrp, tel, j, prefix);
                    }
                }
            }

            // remove trailing empty readables
            if ( !tel.isEmpty() && tel.get(tel.size() - 1) instanceof StringData) {
                // Only one trailing StringData is removed, which is the separator left behind when
                // the last measure was dropped.
                tel.remove(tel.size() - 1);
            }

            // A by group whose text holds no measure expressions has nothing to purge.
            if (ds == null) {
                continue;
            }
            List ri = ds.getResultItems();
            // remove orphaned data items from  the data selection and result items
            if(ri != null) {
                Iterator ii = ri.iterator();
                while(ii.hasNext()){
                    DataItem di = (DataItem)ii.next();
                    if(DataItemBean.isOrphaned(di)){
                    	ds.removeBusinessItem(di);
                    	ds.removeResultItem(di);
                    	
                        if (ds.getResultItems().isEmpty()) {
                            ds.dispose();
                            getReport().removeDataElement(data);
                        }
                    }
                }
            }

        }
        return;
    }
    
    private boolean hasPrefixInByGrpText(List tel){
        // determine if by groups utilize descriptive text for measures
        boolean hasPrefix = false;
        for (int i = 0; i < tel.size(); i++) {
            // Labels are detected by any StringData containing a colon, which is taken to be the
            // label separator.
            if (tel.get(i) instanceof StringData
             && ((StringData)tel.get(i)).getText().indexOf(':') != -1) {
            	// text measure has prefix, ignore leading three
            	hasPrefix = true;
            	break;
            }
        }
        return hasPrefix;
    }
    
    private int synchMeasure(ByGroupSection bgs, List tel, int pos, boolean prefix){
        // The expression text is the measure's result set ID in the text selection. That ID is
        // followed back to its base item in the by group's own result items.
        String sr = ((Expression)tel.get(pos)).getExpression();
        try {              
                IQData textData = ((Expression)tel.get(pos)).getData();
                DataSelection textDs = (DataSelection)textData.getBusinessQuery(0);                
                DataItemReference ri  = (DataItemReference)DataUtils.findDataItemByResultSetId(sr, textDs.getResultItems()); 
                List viewPool = CitationReport.getBusinessQuery(bgs.getData()).getResultItems(); 
                
                // A measure is orphaned once its base item no longer appears among the by group
                // selection's result items.
                boolean foundOrphan = (DataUtils.findDataItemByResultSetId(ri.getBaseDataItem().getResultSetID(), viewPool) == null);
       
                if (foundOrphan) {
                	// With labels, the value expression is the last of four elements: the
                	// preceding separator, the label expression, the label separator and the
                	// value. Stepping back three positions and removing four times drops all of
                	// them. For example, a value at index 10 removes indices 7 through 10.
                	if (prefix) {
                		// remove measure descriptor; go back three expressions
                	    pos -= 3;
                	    tel.remove(pos); // descriptive text, text cell, and leading 
                	    tel.remove(pos); // space
                	    tel.remove(pos);
                	    tel.remove(pos);                    	
                	}else{
                		// Without labels, only the value expression itself is removed; the
                		// separators are trimmed later.
                		tel.remove(pos);
                	}
                	if (foundOrphan) {
                		textDs.removeBusinessItem(ri);
                		textDs.removeResultItem(ri);       
                		
                		// Once its last result item is gone, the text selection and its data
                		// element are both discarded.
                		if (textDs.getResultItems().isEmpty()) {
                		    textDs.dispose();
                		    this.getReport().removeDataElement(textData);
                		}
                	}
                }                
        }catch(MetadataException e){
            // A measure that cannot be resolved is logged and left in place.
            getLog().log(Log.WARN, e); // can not find item within data element
                                    // minor problem, bypass and continue
        }
        // The returned position is the lowest index touched, so the caller's loop continues below
        // the removed run.
        return pos;
    }

    /**
     * Reads a basic set of by group information and expressions from the physical
     * report.
     *
     * @param section The section for which the by groups are about to be manipulated.
     */
    private void readGroupBreaks(Section section) {
        // The cache is rebuilt from the section tree, one wrapper per nested by group, outermost
        // first.
        _byGroupWrappers.clear();

        ByGroupSection[] bgs = getByGroupSections(section);

        if (CommonUtils.isEmpty(bgs)) {
            return;
        }

        // Cache information about the by group sections.

        CitationByGroup[] cbgs =  new CitationByGroup[bgs.length];

        for (int i = 0; i < bgs.length; i++) {
            ByGroupSection bg = bgs[i];
            cbgs[i] = new CitationByGroup(bg, getSection());
        }

        _byGroupWrappers.addAll(Arrays.asList(cbgs));
    }

    /**
     * Static utility to retrieve the by group sections on a per need basis.
     *
     * @param section The section to scour for by group information.
     *
     * @return The array of by group sections, if any.
     */
    private static ByGroupSection[] getByGroupSections(Section section) {
        List groupList = null;
        List sections = section.getSections();

        // By groups nest as a chain: each one is the first child of the previous one. The walk
        // stops at the first child that is not a ByGroupSection, and the result runs outermost
        // first.
        while (!sections.isEmpty() && (sections.get(0) instanceof ByGroupSection)) {
            ByGroupSection bgs = (ByGroupSection)sections.get(0);

            groupList = CommonUtils.nonNull(groupList);
            groupList.add(bgs);

            sections = bgs.getSections();
        }

        // Never returns null; a section without by groups gives an empty array.
        if (CommonUtils.isEmpty(groupList)) {
            return new ByGroupSection[0];
        }

        return (ByGroupSection[])groupList.toArray(new ByGroupSection[groupList.size()]);
    }

    /**
     * Retrieves all of the sections data items that represent a by group.  The order of
     * the data items corresponds the section levels and the by group levels.
     *
     * @param section The section to scour for by groups.
     *
     * @return An array of zero or more data items, one for the by group variable of
     *         each by group section.
     *
     * @throws CitationReportException
     */
    public static DataItem[] getByGroupDataItems(Section section)
      throws CitationReportException {
        DataItem[] dataItems = null;
        ByGroupSection[] bgs = getByGroupSections(section);

        if (CommonUtils.isEmpty(bgs)) {
            return new DataItem[0];
        }

        dataItems = new DataItem[bgs.length];
        for (int i = 0; i < bgs.length; i++) {
            ByGroupSection bg = bgs[i];
            String name = bg.getVariable();

            try {
                dataItems[i] = DataUtils.getDataItem(name, CitationReport
                  .getBusinessQuery(bg.getData()));
            } catch (Exception e) {
                // Any failure to resolve a by group variable aborts the whole lookup, reporting
                // the variable name.
                throw new CitationReportException(
                  e,
                  L10N.getThreadL10N().processFormat(
                    "wrs.model.rom.section.excReadDataForByGroup.fmt.txt",
                    name));
            }
        }

        return dataItems;
    }

    /**
     * Retrieves the names of the by group data items of the specified section: the
     * label, followed by the starting level name when there is one.
     *
     * @param section The section to obtain data item names from.
     *
     * @return A string array with the by group data item names.
     */
    public static String[] getByGroupDataItemNames(Section section) {
        DataItem[] dataItems = null;
        try {
            dataItems = getByGroupDataItems(section);
        } catch (CitationReportException e) {

            // If any by group cannot be resolved, no names are returned at all.
            return new String[0];
        }

        String[] names = new String[dataItems.length];
        for (int i = 0; i < dataItems.length; i++) {
            StringBuffer name = new StringBuffer();
            name.append(dataItems[i].getLabel());
            try {
                // For example, a label "Date" with starting level "Year" gives "Date.Year". Items
                // without levels, or whose level lookup fails, give the label alone.
                if (dataItems[i].getStartingLevelName() != null) {
                    name.append("." + dataItems[i].getStartingLevelName());
                }
            } catch (MetadataException e) { //perhaps it's olap
            }
            names[i] = name.toString();
        }

        return names;
    }

    /**
     * Retrieves the names of all the data items which have been specified as ByGroups
     * by the user on the physical report.
     *
     * @return A string array containing the names of by groups in the report.
     */
    public String[] getByGroupDataItemNames() {
        return getByGroupDataItemNames(getSection().getSection());
    }

    /**
     * Gets the number of by groups in the report.
     *
     * @return The number of by group sections to place on the report.
     */
    public int getByGroupCount() {
        return _byGroupWrappers.size();
    }

    /**
     * Gets the by group object that will encapsulate the by groups on the report.
     *
     * @param index The by group ordinal to retrieve.
     *
     * @return The by group for the ordinal.
     */
    public ByGroupSection getByGroup(int index) {
        return getCitationByGroup(index).getByGroupSection();
    }

    /**
     * Gets the Citation object wrapping a by group section broken across the ROM.
     *
     * @param index The by group ordinal to retrieve.
     *
     * @return The citation by group for the ordinal.
     */
    public CitationByGroup getCitationByGroup(int index) {
        return (CitationByGroup)_byGroupWrappers.get(index);
    }

    /**
     * Gets the ID of the by group data item corresponding to the specified index.
     *
     * @param index The zero-based group break index of interest.
     *
     * @return ByGroup Data Item ID string; <code>null</code> if one was not found or
     *         valid index not supplied.
     */
    public String getByGroupId(int index) {
        // Returns null, after logging, both when the item cannot be found and when reading it
        // fails.
        try {
            CitationByGroup byGroup = getCitationByGroup(index);
            DataItemBean dib = byGroup.getSectionDataItem();

            if (dib != null) {
                return dib.getInterModelId();
            }
            ByGroupSection bgSection = byGroup.getByGroupSection();
            getLog().log(
              Log.INFO,
                  getResourceBundle().processFormat(
                    "wrs.model.rom.section.dataItemForByGroupVariableNotFound.fmt.txt",
                    bgSection.getVariable()));
        }catch(CitationReportException e) {
            getLog().log(Log.ERROR, e);
        }

        return null;
    }

    /**
     * Finds and returns the variable that is specified to used as the value of the
     * specified group break.
     *
     * @param index Ordinal index of the group break for which a variable is being
     *              obtained.
     *
     * @return The data item of the by group.
     *
     * @throws CitationReportException when there is a problem retrieving the item after
     *                                 the specified index; also if invalid index is
     *                                 supplied.
     */
    public DataItem getByGroupDataItem(int index) throws CitationReportException {
        return ((CitationByGroup)_byGroupWrappers.get(index)).getDataItem();
    }

    /**
     * Returns the by group ByGroupSection corresponding to the specified ID.
     *
     * @param id The ID of the data variable that is the basis of the by group of
     *            interest.
     *
     * @return The ByGroupSection associated with the ID; null if one was not found.
     */
    public ByGroupSection getByGroup(String id) {
        int c = getByGroupCount();

        // The search runs from the innermost by group outward, so the innermost match wins. The ID
        // must not be null.
        for (int i = c - 1; i >= 0; i--) {
            if (id.equals(getByGroupId(i))) {
                return getByGroup(i);
            }
        }

        return null;
    }

    /**
     * Gets the label of a by group in order of occurrence.  The first index is zero.
     *
     * @param index The by group ordinal to include in the by line text.
     */
    public String getByGroupLabel(int index) {
        // An empty string is returned when the label cannot be read.
        String result = "";

        try {
            ByGroupSection bg = getByGroup(index);
            BusinessQuery bq = CitationReport.getBusinessQuery(bg.getData());
            DataItem dataItem = DataUtils.getDataItem(bg.getVariable(), bq);
            result = dataItem.getLabel();
        } catch (MetadataException e) {
            getLog().log(Log.ERROR, e);
        }
        return result;
    }
    
    /**
     * Gets currently selected levels of the associated by group, or empty list
     * if not an OLAP item
     *
     * @param index The by group ordinal to retrieve a level list
     */
    public List getByGroupLevels(int index) {
        // An empty list is returned when the item cannot be resolved.
        List names = new ArrayList(0);
        try {
            ByGroupSection bg = getByGroup(index);
            BusinessQuery bq = CitationReport.getBusinessQuery(bg.getData());

            DataItem dataItem = DataUtils.getDataItem(bg.getVariable(), bq);
            names = DataItemBean.getHierarchyLevels(dataItem);
        } catch (MetadataException e) {
            getLog().log(Log.ERROR, e);
        }
        return names;
     }

    /**
     * Gets the AnchorViewElement that an associated Action is attached to for the
     * specified by group section. This is the ViewElement that is actually linked.  The
     * text span element wrapping this may be returned if the associated action is not
     * specifically mapped to any smaller ViewElement.
     *
     * @param index The by group ordinal for which an associated anchor element is being
     *              retrieved.
     *
     * @return The anchor view element that an action is attached to for the associated
     *         section, if any; null if none exists.
     */
    public ViewElement getByGroupActionAnchor(int index) {
        ByGroupSection section = getByGroup(index);
        // Returns null for a header with no visual elements. Otherwise the first element must be a
        // Text, and its first Span is the anchor.
        if (section.getHeader().getVisualElements().isEmpty()){
            return null;
        }
        
        List textElements = ((Text) section.getHeader().getVisualElements().get(0))
          .getRichTextElements();
        for (int i = 0; i < textElements.size(); i++){
            if (textElements.get(i) instanceof Span){
                return (Span)textElements.get(i);          
            }
        }
        return null;
    }

    /**
     * Gets the page break setting of a by group in order of occurrence.  The first index
     * is zero.
     *
     * @param index The by group ordinal for which break setting is being retrieved.
     *
     * @return The value assigned to the page break setting.
     */
    public String getPageBreakSetting(int index) {
        return getByGroup(index).getBreak();
    }

    /**
     * Gets the sort direction of a specific by group at the specified index.  The first
     * group index is zero.
     *
     * @param index The by group ordinal for which sort direction is being gathered.
     *
     * @return The current sort setting of the by group, with hierarchical sorts
     *         reported as their plain counterparts.
     */
    public DataItemActionType getSortDirection(int index) {
        DataItemActionType resp = DataItemActionType.SORT_NONE;
        try {
            DataItem item = getByGroupDataItem(index);
            resp = item.getSortDirection();
        }catch(CitationReportException e){   
            // Sort is none when the item cannot be resolved. Hierarchical sorts are reported as
            // their plain forms, matching what setSortDirection accepts.
            return resp;     
        }
        if (DataItemActionType.SORT_HIERARCHICAL_DESCENDING.equals(resp)){
            resp = DataItemActionType.SORT_DESCENDING;
        }else if (DataItemActionType.SORT_HIERARCHICAL_ASCENDING.equals(resp)){
            resp = DataItemActionType.SORT_ASCENDING;
        }
        return resp;
    }

    /**
     * Sets the by group sort direction of a specific by group at the specified index.
     *
     * @param index The index identifying the specific group for which the sort direction
     *              is being changed.
     * @param direction The new assigned direction of sorting, in persistent form.
     *
     * @throws CitationReportException
     */
    void setSortDirection(int index, String direction) throws  MetadataException, CitationReportException {
        DataItemActionType sort = DataItemActionType.fromPersistentForm(direction);
        boolean olap = getSection().isOLAP();

        // OLAP sections store ascending and descending in their hierarchical forms. Any other
        // persisted value clears the sort.
        if (DataItemActionType.SORT_DESCENDING.equals(sort)) {
            sort = olap ? DataItemActionType.SORT_HIERARCHICAL_DESCENDING :
                DataItemActionType.SORT_DESCENDING;
        }else if (DataItemActionType.SORT_ASCENDING.equals(sort)) {
            sort = olap ? DataItemActionType.SORT_HIERARCHICAL_ASCENDING :
                DataItemActionType.SORT_ASCENDING;
        }else {
            sort = DataItemActionType.SORT_NONE;
        }

        getByGroupDataItem(index).setSortDirection(sort);
     }

    /**
     * Applies the requested group break drop to the specific data elements on the
     * physical report.
     *
     * @param helper The helper containing information about the by groups to create.
     *
     * @throws CitationReportException
     */
    public void updateByGroups(ByGroupHelper helper) throws CitationReportException {
        // This must be built before the existing by groups are cleared, because it is read from
        // the current wrappers. It is null when there are no by groups, which is why the empty
        // list is substituted below.
        Map replacements = _newSectionDataItemsToByGroupSectionMapping();
        Collection reusable = replacements == null ?
            Collections.EMPTY_LIST :
            replacements.values();
                
        // The IDs are captured before clearing, since getByGroupId reads the wrapper list that the
        // clear empties.
        int existingCount = getByGroupCount();
        List ids = new ArrayList(existingCount);
        for (int i = 0 ; i < existingCount; i++){
            ids.add(getByGroupId(i));
        }

        // Determine if an action has been applied to any of the bygroups
        // and update the action to the new byGroup section
        Map actionParameterMap = new HashMap();
        // Actions have to be cached before the clear, because removing a by group deletes an
        // action that no other by group still anchors.
        AbstractAction origAction = cacheActionByGrpReferences(actionParameterMap, reusable);

        cacheActionByGrpReferences(reusable);
        
        // Step 2) Remove the existing by groups from the report.
        // We cache the actions anchored to the group break text so we can recreate
        // them silently while adding the new group breaks.
        
        _clearByGroupsSilently();

        // Step 3) Insert new by groups into the report.
        Section sectionToStartingBygroup = getSection().getSection();
        // The sections are nested one per active element. Each addByGroup returns the new by
        // group, and that section becomes the parent of the next one. Elements with a blank break
        // ID add no level.
        boolean linkUpdated = false;
        for (int i = 0; i < helper.numberOfElements(); i++) {
           // Any failure removes every by group before rethrowing, so the section is left with no
           // by groups rather than a partial set.
           try {
               ByGroupHelper.Element element = helper.getElement(i);
               if (element == null || CommonUtils.isEmptyOrWhiteSpace(element.getBreakId())) {
                   // not an active choice
                   continue;
               }


               sectionToStartingBygroup = addByGroup(sectionToStartingBygroup, element, helper, replacements);

               // update the action actually
               if(ids.contains(helper.getElement(i).getBreakId())) {
                   // The cached action is reattached only for a break that existed before the edit
                   // and that the element marks as linked.
                   if (origAction == null || !element.hasLink()) {
                       continue;
                   }
                   linkUpdated = true;
                   ActionHelper.updateAction(origAction, this.getByGroupActionAnchor(getByGroupCount() - 1), true);
               }

           }catch(Exception e) { // really big catch. Catch all nonfatal (and fatal)
                                 // errors and somehow bomb out with a usable ROM
               clearByGroups(); // remove the by groups
               getLog().log(Log.ERROR, getResourceBundle().processFormat("wrs.model.rom.failToSetGroupPageBreak.fmt.txt",
                   e));
               throw new CitationReportException(e, null);
           }
        }
        
        // ok now update the action by group parameters:
        if (linkUpdated && origAction != null) {
                syncActionParametersWithNewByGrps(origAction, actionParameterMap);
        }
        
        // sync all actions to reflect updated bygroups

        syncActionParametersWithNewByGrps(_byGroupWrappers);
    
        // Step 4) Apply sort properties to all of the new by group sections. If these
        // correspond with hierarchical level selections, the sort will propagate
        // down on the next call to refresh data.

        if(helper.numberOfElements() > 0 && helper.getElement(0).getSort() != null){
            // Items given a direction here are remembered so that the pass below does not reset
            // them. This whole sort step runs only when the first element carries a sort value.
            List fixedItems = new ArrayList();
            int wrapperIndex = 0;
            for (int i=0; i< helper.numberOfElements(); i++){
                String breakId = helper.getElement(i).getBreakId();
                if (CommonUtils.isNotEmpty(breakId)) {
		            DataItem di = getByGroupDataItem(wrapperIndex);
		            
		            // set sorting for a display item
		            if (DataUtils.canSort(di)) {
			            try {
			                setSortDirection(wrapperIndex, helper.getElement(i).getSort());
			            }catch (MetadataException e){
			                clearByGroups();
			                throw new CitationReportException(e, getResourceBundle().getString("error.groupbreak.creation.sort.txt"));
			            }
	                }
                    fixedItems.add(di);
                    wrapperIndex++;
                }
            }
            // Clear the sort on by group items that were not given one above.
            int byGroupCount = getByGroupCount();
            for (int i = 0 ;i < byGroupCount; i++){
                DataItem di = null;
                di = getByGroupDataItem(i);
                if (!fixedItems.contains(di)){
                    if (DataUtils.canSort(di)){
	                    try {                                
		                    // A by group that did not get a sort has it set to none. A reference
		                    // also has its own sort reset.
		                    di.setSortDirection(DataItemActionType.SORT_NONE);               
		                    if(di instanceof DataItemReference){
		                        ((DataItemReference)di).resetSortDirection();
		                    }                   
	                    }catch (MetadataException e){
	                        clearByGroups();
	                        throw new CitationReportException(e, getResourceBundle().getString("error.groupbreak.creation.sort.txt"));
	                    }
                    }
                }
            }
        }

        // Step 5) Report the by group changes.
        _reportByGroupChanges();

        // Step 6) Hide the data items that are used as group breaks in the visual
        // elements of the section, so that they do not appear twice on the view.

        hideGroupBreaksInViewElements();
        getSection().completeVisualElements(4, Collections.EMPTY_LIST);
        // The tables show again the items of the group breaks gone, as the graphs do above.
        for (int i = 0; i < getSection().getVisualElementCount(); i++) {
            if (getSection().getVisualElement(i) instanceof CitationTable) {
                ((CitationTable)getSection().getVisualElement(i)).showGroupBreakItems(ids);
            }
        }
        // Drops the references to the old sections once they have been reused.
        if (replacements != null && replacements.size() > 0) {
            replacements.clear();
        }

    }
    
    /**
     * Lets each visual element record its action references to the by group sections that may be
     * reused, before those sections are detached.
     */
    void cacheActionByGrpReferences(Collection orphans) {
        CitationSection sec = this.getSection();
        for (int i = 0; i < sec.getVisualElementCount(); i++) {
            CitationVisualElement ve = sec.getVisualElement(i);
            ve.cacheActionByGrpReferences(orphans);
        }
    }
    
    void syncActionParametersWithNewByGrps(List byGrps){
        CitationSection sec = this.getSection();
        for (int k = 0; k < sec.getVisualElementCount(); k++) {
            CitationVisualElement ve = sec.getVisualElement(k);
            ve.syncActionParametersWithNewByGrps(byGrps);
        }
    }

    /**
     * Creates a mapping of the identifiers of the current by groups to their by group
     * sections.  This enables us to reuse ByGroupSection objects that have previously
     * been instantiated on the current section.
     */
    private Map _newSectionDataItemsToByGroupSectionMapping()
      throws CitationReportException {
        int count = getByGroupCount();
        if (count < 1) {
            return null;
        }

        Map replacements = new HashMap();
        for (int i = 0; i < count; i++) {
            CitationByGroup group = getCitationByGroup(i);
            replacements.put(group.toIdentifier(), group.getByGroupSection());
        }

        return replacements;
    }

    /**
     * Looks up an existing ByGroupSection in the mapping of existing sections for a
     * given data item.
     *
     * @param replacements The mapping of data items from the sections in this section's
     *                     hierarchy.
     * @param e The element for which the key will be determined.
     *
     * @return The existing ByGroupSection from a prior edit that can be reused; null if
     *         none was found.
     */
    private ByGroupSection _lookupReusableByGroupSection(
      Map replacements,
      ByGroupHelper.Element e) {
        try {
            String breakId = e.getBreakId();
            if (CommonUtils.isEmpty(breakId)) {
                return null;
            }

            DataItemBean dib = DataUtils.findDataItemBean(getSection()
              .getResultSetDataItems(), breakId);
            if (dib == null) {
                return null;
            }

            ByGroupIdentifiers.ByGroupIdentifier cid = null;
            if (dib.isOLAP()) {
                cid = new ByGroupIdentifiers.OLAPByGroupIdentifier();

                Level l = e.getLevel();
                if (l != null) {
                    ((ByGroupIdentifiers.OLAPByGroupIdentifier)cid).setLevelName(l
                      .getLevelName());
                }
            } else {
                cid = new ByGroupIdentifiers.ByGroupIdentifier();
            }

            cid.setSectionDataItem(dib.getDataItem());

            ByGroupSection section = null;
            if (replacements != null) {
                section = (ByGroupSection)replacements.get(cid);
            }

            return section;
        }catch(MetadataException ex) {
            getLog().log(Log.WARN, ex);
        }

        return null;
    }

    /**
     * Adds the specified group break to the ROM draft.  The by group is added as a child
     * subsection to the target section.  When measure expressions representing "by
     * lines" are also added to the by group section, the measures are added to the
     * ByGroupSection by way of an intermediary data selection.
     *
     * @param section The current section that will now become the parent to the by group
     *        (assuming the break is a valid, non-<code>null</code> key).
     * @param e The group break information use to generate the by group section
     *          containing the next segment of the report.
     * @param helper context for the group break
     * @param replacements Existing by group sections that may be reused.
     *
     * @return The new section in which additional by groups can be nested; if break is
     *         not supplied the original section is returned as input;
     *
     * @throws CitationReportException
     */
    private Section addByGroup(Section section, ByGroupHelper.Element e, ByGroupHelper helper, Map replacements) throws CitationReportException {
        // Step 0: Verify item was supplied and return unchanged section if non is
        // supplied.

        if (CommonUtils.isEmptyOrWhiteSpace(e
          .getBreakId())) {
            // A blank break leaves the nesting unchanged, and the caller keeps adding to the same
            // section.
            return section;
        }

        // Step 1: Cache the original body.
        Body origBody = getSection().getBody();

        // The new look-through selection takes over all existing children of the parent selection.
        // When the parent is itself a by group, its dynamic text selection is left out so that it
        // stays under its own by group.
        LookThroughDataSelection ds = null;

        // Step 2: Construct the data selection as a child of the section's data selection.
        DataSelection parent = CitationReport.getDataSelection(section);

        try {
            List children = parent.getChildren();
            
            List childList = null;

            if (children == null) {
                childList = new ArrayList(0);
            }
            else {
                childList = new ArrayList(children);
            }
            
            if (section instanceof ByGroupSection) {
                childList.remove(CitationReport.getBusinessQuery(CitationByGroup
                    .getDynamicTextData((ByGroupSection)section)));
            }
                        
            // The ID is drawn from the data model's auxiliary counter with the "ByGroupDS_" root,
            // so it does not collide with the IDs of earlier by group selections.
            ds = parent.insertNewChild(childList);
        	ds.setID(getSection().getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_BYGROUP));

        }catch(MetadataException ex) {
           throw new CitationReportException(ex, getResourceBundle().processFormat("wrs.model.rom.insertChildForParenting.fmt.txt",  ex));
        }

        // Step 3: Prepare the by group section on the new data selection. If that fails, the new
        // selection leaves the tree again, so the elements' queries stay under the section's.
        ByGroupSection bySection;
        try {
            bySection = prepareByGroupSection(_lookupReusableByGroupSection(replacements, e),  ds, e, helper);
        } catch (CitationReportException ex) {
            parent.removeChildAndCollapse(ds);
            throw ex;
        }

        // Step 4: Roll the sections and data elements together.
        section.getSections().add(bySection);

        // Build the citation object that will wrap the newly inserted by group
        // section.
        CitationByGroup citationByGroup = new CitationByGroup(bySection, getSection());
        // Wrappers are appended in nesting order, so wrapper index i is the i-th by group from the
        // outside in.
        _byGroupWrappers.add(citationByGroup);

        // Step 5: Move the body down into the by group section.
        section.setBody(null);
        // The report body is always moved into the newest by group, so after the loop the body
        // sits in the innermost section. Its data parents are then repointed to that section's
        // data.
        bySection.setBody(origBody);

        // reassign the datanames of the visual elements
        CitationSection.updateIQDataParents(origBody, (IQData)bySection.getData(),
            false);

        return bySection;
    }


    /**
     * Prepares a ByGroupSection including any needed measure expressions requested
     * on the "by line" break state.
     *
     * @param bySection A reusable by group section; null to create a new one.
     * @param ds The data selection intended to retrieve only the information needed
     *           for a distinct by group.
     * @param e The helper element reflecting the configuration of this break.
     * @param helper The helper responsible for the bygroup section being editted.
     *
     * @throws CitationReportException
     */
    private ByGroupSection prepareByGroupSection(ByGroupSection bySection, DataSelection ds, ByGroupHelper.Element e, ByGroupHelper helper) throws CitationReportException {
        String breakId = e.getBreakId();
        DataItem target = null;
        DataItemBean dib = DataUtils.findDataItemBean(getSection().getResultSetDataItems(),
                breakId);
        if (dib != null) {
            target = DataUtils.findSingleReferenceTo(dib.getDataItem(), ds);
        }
       // The break item must resolve to a single reference inside the new selection; if it does
       // not, no section is created.
       if (target == null) {
            throw new CitationReportException(getResourceBundle().processFormat("wrs.model.rom.section.dataItemForByGroupVariableNotFound.fmt.txt", breakId));
        }
        boolean olap = DataItemBean.isOLAP(target);
        
        try {	            
	        // For hierarchical items, the chosen level becomes the starting level of the break.
	        if (e.getLevel() != null) {
	            target.setStartingLevelName(e.getLevel().getLevelName());
	        } 
	        
            // Make the DataItem bound to the groupbreak the by group of the
            // data selection.
	        List bgBreak = new ArrayList(1);
	        bgBreak.add(target);
	        
            ByGroupCreator.addByGroupToBusinessQuery(ds , bgBreak);

        }catch(MetadataException ex) {
            getLog().log(Log.ERROR, getResourceBundle().processFormat("wrs.model.rom.filterForByGroup.fmt.txt", ex));
            throw new CitationReportException(ex, getResourceBundle().getString("error.citation.report.add.group.dataitem.txt"));
        }
        
      try {
          // Failures while disabling navigation are logged only, so an OLAP break is still
          // created.
          if (olap) { // Disable navigation steps on an OLAP item.
              target.setActionSupported(DataItemActionType.STEP_NAVIGATE, false);
              DataItemBean.removeHeirarchyNavigation(target, true);
          }
      }catch (MetadataException mde) {
          // best effort - don't bomb out since this is non fatal
          getLog().log(Log.INFO, "Unable to turn off navigation", mde);
      }catch(CitationException ce) {
          getLog().log(Log.INFO, "Unable to turn off navigation", ce);        	
      }
      
      // keep this item a String for text elements on this section.
      if (!olap) {
          DataUtils.findSelectedItem(target, ds.getSelectedItems()).setFormatType(1);
      }

    IQData iqd = CitationReport.assembleIQData(ds);
        
      // Finish configuration the page break section object
        String origRef = target.getResultSetID();

        // An existing section from the previous edit is reused unless the property below turns
        // this off. Either way, its data, variable, name, break and header are all overwritten
        // from here on.
        if (bySection == null || !_REUSE_BYGROUPSECTION_ON_EDIT) {
            bySection = new ByGroupSection();
        }

        bySection.setData(iqd);
        bySection.setVariable(origRef);
        // For example, a result set ID of "ds1_x" gives the section name "ds1_x_ByGroup".
        bySection.setName(origRef + _BYGROUP_SUFFIX); // don't use the underlying data
                                                      // element since that wouldn't be
                                                      // distinct from the data query
                                                      // name.
        bySection.setBreak(e.isPageBreak() ? "after" : "no");

        getReport().addDataElement(bySection.getData());

        // Configure a new header section.  We apply a pre-defined gridded layout so that
        // we can save the users formatting for the header values which are the actual
        // by's
        
        bySection.setHeader(new Header());
        Header h = bySection.getHeader();

       // The header grid has one row for each by group being created and a single column. Each by
       // group places its text in its own row (see createTextElement).
       int gridCount = helper.getNumberOfByGroupsToCreate();
       GriddedLayout layout = new GriddedLayout();
            
            layout.setRows(gridCount);
            layout.setColumns(1);
            
            h.setLayout(layout);
            
            // The element's position in the helper, counting inactive entries, selects both the
            // grid row and the tab indent.
            int byGroupId = helper.indexOf(e);

            if (helper.isBreakHorizontal()) {
                buildHorizontalVisualElement(bySection, helper, byGroupId);
            } else {
                buildVerticalVisualElements(bySection, helper, byGroupId);
            }

        // Note that the remainder of the processing occurs in the calling method.

        return bySection;
    }

    private void buildVerticalVisualElements(ByGroupSection bySection, ByGroupHelper helper, int byGroupId) throws CitationReportException {
        Header h = bySection.getHeader();
        h.getVisualElements().clear();

        // Let's make a Text element for each grid element
        Text textElement = buildVerticalTextElement(byGroupId, bySection, helper);
        h.getVisualElements().add(textElement);
    }

    private Text buildVerticalTextElement(int byGroupId, ByGroupSection bySection, ByGroupHelper helper) throws CitationReportException {
        Text result = createTextElement(byGroupId, helper);

        Span newText = new Span();
        newText.setStyleName("ByGroup Text");

        // Apply the helper's style inline on the by group text.
        Style inlineStyle = new Style();
        inlineStyle.setNewPropertyBag(helper.getStyle().getNewPropertyBag());
        inlineStyle.setParent(newText);
        newText.setInlineStyle(inlineStyle);

        DataElement measureData = bySection.getData();

        // determine measure desctiptions
        try {
            // The span begins with the by group item's own expression: its label when labels are
            // shown, otherwise its value.
            newText.getRichTextElements().add(createElement(helper.showLabels(), bySection.getVariable(), measureData));
            
            if(helper.showLabels()) {
                appendDataValueToLabel(newText, bySection.getVariable(), measureData);
            }
     
            List measureList = helper.getElement(byGroupId).getMeasures();    
            // Measures get their own look-through selection under the by group's selection,
            // registered as a separate data element, so that the measure values are evaluated
            // within each group.
            if (!measureList.isEmpty()) {
            
		        DataSelection parentDS = CitationReport.getDataSelection(bySection);
		        LookThroughDataSelection ds = CombinedDataSelectionFactory.newLookThroughDataSelection(parentDS);
		        ds.setID(getSection().getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_BYGROUP));
		        IQData iqd = CitationReport.assembleIQData(ds);            
		        this.getReport().addDataElement(iqd);
	            // The separator is added before the first measure. Measures are then joined by the
	            // same separator, with none after the last one.
	            newText.getRichTextElements().add(new StringData(BYGROUP_LABEL_SEPARATOR));
		     
		        // define measure expressions
		        appendMeasureExpressionsInByGroup(bySection, helper.showLabels(), newText, measureList, iqd);        
		
		        // remove measure items from filter and result set
		        WRSVersionConverterV3.pushDownUnusedItemAsHidden(parentDS, ds, null);
            }
        } catch (MetadataException e) {
            throw new CitationReportException(e, e.getMessage());
        }

        result.getRichTextElements().add(newText);

        return result;
    }
    
    
    private DataItem createChildDIRinTextDS(String truth, DataSelection root, DataSelection child) throws MetadataException {
        DataItemReference item = null;

        // The measure is located in the by group's selection by result set ID. The text selection
        // then exposes a reference to it as a COLUMN, so the parent item is retrieved.
        DataItem source = DataUtils.findDataItemByResultSetId(truth, root.getResultItems());
         
        item = child.newDataItemReference(source);
        child.addBusinessItem(item);
        // We must make this direct exposure so that the parent item is retrieved.
        child.addResultItem(item, Role.COLUMN);

        return item;
    }

    private void buildHorizontalVisualElement(ByGroupSection bySection, ByGroupHelper helper, int byGroupId) {
        Header h = bySection.getHeader();

        // Let's make a Text element for each grid element
        Text textElement = createTextElement(0, helper);


        DataElement measureData = bySection.getData();

        Span newText = new Span();
        newText.setName(bySection.getVariable());
        newText.setStyleName("ByGroup Text");

        // Apply the helper's style inline on the by group text.
        Style inlineStyle = new Style();
        inlineStyle.setNewPropertyBag(helper.getStyle().getNewPropertyBag());
        inlineStyle.setParent(newText);
        newText.setInlineStyle(inlineStyle);

        // determine measure desctiptions
        newText.getRichTextElements().add(createElement(helper.showLabels(), bySection.getVariable(), measureData));

        if(helper.showLabels()) {
            appendDataValueToLabel(newText, bySection.getVariable(), measureData);
        }

        // define measure expressions
        newText.getRichTextElements().add(new StringData(" "));
        
        List measureList = helper.getElement(byGroupId).getMeasures();
        DataElement textData = null;
        if (!measureList.isEmpty()) {
            try {
                LookThroughDataSelection ds = CombinedDataSelectionFactory.newLookThroughDataSelection(CitationReport.getDataSelection(bySection));
                ds.setID(getSection().getDataModel().newAuxiliaryDataSelectionId(ID_ROOT_DS_BYGROUP));
                IQData iqd = CitationReport.assembleIQData(ds);
                this.getReport().addDataElement(iqd);
                textData = iqd;
            } catch (Exception ex) {
                // best effort; measures are left out of the by group text
                getLog().log(Log.WARN, ex);
            }
        }
        appendMeasureExpressionsInByGroup(bySection, helper.showLabels(), newText, measureList, textData);

        textElement.getRichTextElements().add(newText);

        h.getVisualElements().clear();
        h.getVisualElements().add(textElement);
    }
    
    private void appendMeasureExpressionsInByGroup(ByGroupSection bySection, boolean showLabels, Span newText, List measureList, DataElement measureData) {
        // An error while building a measure's child reference ends the loop, so that measure and
        // all later ones are left out. A metadata error while looking the measure up skips only
        // that one measure.
        for (int j = 0; j < measureList.size(); j++) {

            String measureName = (String)measureList.get(j);
            try {
                DataItem measureDi = getDataItemInByGroup(measureName, bySection);

                DataItem child = null;
                try {
                    DataSelection root = CitationReport.getDataSelection(bySection);
                    DataSelection text = CitationReport.getDataSelection(measureData);
                    child = createChildDIRinTextDS(measureDi.getResultSetID(), root, text);

                }catch(Exception ex) {
                    // best effort; don't bomb total creation of citation by grp
                    break;
                }
                if(child == null) {
                    break;
                }
                newText.getRichTextElements().add(createElement(showLabels, child.getResultSetID(), measureData));

                if(showLabels) {
                    appendDataValueToLabel(newText, child.getResultSetID(), measureData);
                }

                // No separator follows the last measure; syncBygroupText later strips one trailing
                // StringData after removing measures.
                if(j < measureList.size() - 1){
                    newText.getRichTextElements().add(new StringData(BYGROUP_LABEL_SEPARATOR));
                }
            } catch (MetadataException e) {
            }
        }
    }

    /**
     * Removes all by groups on the current section. All by group objects are rendered
     * useless after this call is made. The sort direction on the data items themselves
     * (not necessarily on the reference) is not altered.
     *
     * @throws CitationReportException ;
     */
    public void clearByGroups() throws CitationReportException {
        if (_clearByGroupsSilently()) {
            _reportByGroupChanges();
        }
    }

    /**
     * Straightforwardly removes any by groups from the section without triggering an
     * event to report changes.
     *
     * @return true if there were by groups to remove.
     *
     * @throws CitationReportException
     */
    private boolean _clearByGroupsSilently() throws CitationReportException {
        int count = getByGroupCount();

        // By groups are removed from the innermost outward. This way no removal ever has a
        // following group to promote, and the remaining indexes stay valid.
        for (int i = count - 1; i >= 0; i--) {
            _removeByGroupSilently(i);
        }
        // Returns true only if there was at least one by group, so callers skip the change event
        // when nothing was removed.
        return count > 0;
    }

    /**
     * Removes the group at the given index.  The sub content within the group are
     * migrated to either the next group or to the parent section.
     *
     * @param index The index identifying the group to remove.  Removal of a by group is
     *              a heavyweight activity with respect to the current implementation.
     *              Invoking this method will need to adjust all other group objects so
     *              that their internal indexes are still valid.  This suggests that
     *              this method be used judiciously.
     */
    public void removeByGroup(int index) throws CitationReportException {
        _removeByGroupSilently(index);
        _reportByGroupChanges();
    }

    /**
     * For report elements to be updated later.
     *
     */
    private void _reportByGroupChanges() {
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE, getSection().getSection());

        fireByGroupsChangedEvent();
    }

    /**
     * Straightforwardly removes the group without triggering an event to report any
     * changes in the removed groups.
     *
     * @param index The index identifying the group to remove.
     *
     * @see removeByGroup.
     */
    private void _removeByGroupSilently(int index) throws CitationReportException {
        
        // The body and the innermost section are read before the tree is changed. The wrapper
        // itself is removed only at the end, because every step until then looks the group up by
        // index.
        Body priorBody = getSection().getBody();
        Section innermostSection = getInnermostSection();
        
        // Step 1) Obtain the group at the specified index.
        ByGroupSection bySection = getByGroup(index);
        DataElement dynamicTextData = CitationByGroup
          .getDynamicTextData(bySection);

        // cleanup any associated action with the anchor element of the by group section
        ViewElement anchorElement = getByGroupActionAnchor(index);
        if (anchorElement != null) {
            AbstractAction anchorAction = anchorElement.getAction();
            if (anchorAction != null) {
                 // only remove the action if it isn't being used by other by groups
                 if (!isActionInUseByOtherByGroups(anchorAction, index)) {
                    ActionHelper.deleteAction(getROM(), getByGroupActionAnchor(index).getAction());
                 }    
            }  
        }
        
        // Step 2) Remove the group from the section structure.
        Section tempSection = bySection.getParentSection();
        IQData tempDE = (IQData)tempSection.getData();
        List tempSectionList = tempSection.getSections();

        // Remove the by group from the section tree.
        tempSectionList.remove(bySection);

        // If there is another group section then by default it will be propagated up one
        // level.
        if (index + 1 < _byGroupWrappers.size()) {
            // The removed group's child by group moves up into the parent's section list. Its data
            // parent is renamed so the data selection chain stays continuous.
            CitationByGroup nextGroup = (CitationByGroup)_byGroupWrappers.get(index + 1);

            ByGroupSection nextBySection = nextGroup
              .getByGroupSection();
            tempSectionList.add(nextBySection);
            
            // allow iteration in data selection tree
            IQData nextDE = (IQData)nextBySection.getData();
            nextDE.setDataParent(tempDE.getName());

        }

        // Step 2B) Remove the group from the section structure -- cleanup body from
        // our removed by group and update the body.
        IQData sourceIQData = (IQData)bySection.getData();
        try {
            LookThroughDataSelection source = (LookThroughDataSelection)sourceIQData.getBusinessQuery(0);
    
            // The group's dynamic text selection, if any, is disposed and its data element
            // removed. The group's own selection is then collapsed out of its parent.
            if (dynamicTextData != null) {
                DataSelection ds = CitationReport.getDataSelection(dynamicTextData);
                ds.dispose();
                getReport().removeDataElement(dynamicTextData);
            }
    
            source.getParentDataSelection().removeChildAndCollapse(source);
            getReport().removeDataElement(sourceIQData);
        }catch(MetadataException e) {
            throw new CitationReportException(getResourceBundle().processFormat("wrs.model.rom.removeChildAndCollapseFailure.fmt.txt", e));
        }
        
        // Only the innermost group holds the body. Removing it moves the body up to the parent and
        // points the body's data views at the parent's data.
        if (bySection == innermostSection) {
            // reset view data parents
            Iterator elms = priorBody.getVisualElements().iterator();
            while (elms.hasNext()) {
                Object el = elms.next();

                // handle body elements
                if (el instanceof DataViewElement) {
                    DataElement bodyData = ((DataViewElement)el).getData();

                    if (bodyData instanceof IQData) {
                        ((IQData)bodyData).setDataParent(tempDE.getName());
                    }
                }

            }

            bySection.setBody(null);

            tempSection.setBody(priorBody);
        }

        // Finally de-reference the by group from the citation ROM wrapper.
        _byGroupWrappers.remove(index);
    }
    
    private boolean isActionInUseByOtherByGroups(AbstractAction action, int index) {
        boolean actionInUseByOtherByGroups = false;
        for (int i = 0; i < this.getByGroupCount(); i++) {
            // The group being removed is skipped, so a shared action is kept only if some other
            // group anchors it.
            if (i == index) {
                continue; // don't check for removed by group
            }
        
            ViewElement altAnchorElement = this.getByGroupActionAnchor(i);
            if ((altAnchorElement != null) && altAnchorElement.getAction() == action) {
                actionInUseByOtherByGroups = true;
            }
        }
        return actionInUseByOtherByGroups; 
    }
    
    private List getByGroupExpressions(ByGroupSection bygrp){
        // The header's first visual element must be a Text; the first Span found in it holds the
        // by group's expressions.
        Text bygrpText = (Text) bygrp.getHeader().getVisualElements().get(0);
        Span bygrpSpan = null;
               
        for (int i=0; i<bygrpText.getRichTextElements().size();i++) {
            if (bygrpText.getRichTextElements().get(i) instanceof Span) {
                bygrpSpan = (Span)bygrpText.getRichTextElements().get(i);
                break;
            }            
        }
        
        if (bygrpSpan == null) { // no Span.
            return null;
        }else{
            return bygrpSpan.getRichTextElements();
        }
    
    }

    /**
     * Locates all data items that represent "by groups" in all ByGroupSection objects
     * and hides them.
     *
     * @throws CitationReportException
     *
     */
    public void hideGroupBreaksInViewElements() throws CitationReportException {
        // Filter, ranking and navigation purging applies only to synchronized sections. Every
        // visual element still hides the by group items below.
        if (getSection().isSynchronized()) {
            DataItem[] dataItems = getByGroupDataItems(getSection().getSection());
            DataSelection collector = getSection().getParentDataSelectionForVisualElement();

            // We can hide - without de-exposing the data item snce this will have
            // no visual changes to the section
            List gbs = collector.getResultItems();
            List remove = new ArrayList();

            for (Iterator i= gbs.iterator();i.hasNext();) {
                DataItem current = (DataItem)i.next();

                for (int k=0;k < dataItems.length;k++) {
                    // Result items that reference any by group item, directly or indirectly, are
                    // purged.
                    if (DataUtils.isIndirectReferenceTo(current, dataItems[k])) {

                        remove.add(current);
                        break;
                    }
                }
            }


            try {
                DataUtils.purgeFilterAndRankings(collector, remove);
                for (Iterator i =remove.iterator();i.hasNext();) {

                    DataItem current = (DataItem)i.next();
                    DataItemBean.removeNavigationSteps(current);
                }
            } catch (DataSelectionException dse) {
                throw new CitationReportException(dse,dse.getLocalizedMessage());
            }
        }

        List ves = getSection().getVisualElements();
        int size = ves.size();

        // hide from each crosstabs on the page
        for (int i= 0;i<size;i++) {
            ((CitationVisualElement)ves.get(i)).hideGroupBreakItems();
        }
    }

    /**
     * Gets the default style in effect for group break sections on the page.
     *
     *
     * @return The style object that may be used to configure group breaks in the ROM.
     *         This value may be <code>null</code> if not configured.
     */
    public CitationStyle getDefaultByGroupTextStyle() {
        Section sec = new ByGroupSection();

        sec.setParent(getSection().getSection());

        Header head = new Header();
        head.setParent(sec);

        Text bygroupText = new Text();
        bygroupText.setParent(head);

        Span bygroupSpan = new Span();
        // Only the color property is returned from the effective style.
        bygroupSpan.setStyleName("ByGroup Text");
        bygroupSpan.setParent(bygroupText);

        //Return the color property
        return CitationStyle.getStyle(calculateEffectiveStyle(bygroupSpan), "color");
    }

    private AbstractAction cacheActionByGrpReferences(Map replacements, Collection orphans) {
        AbstractAction origAction = null;
        // The map is cleared first, so it only describes the action found on this call. Keys are
        // the action's parameter values and values are the old by group sections they referred to.
        // With no reusable sections, the map stays empty.
        replacements.clear();

         // lets check if a by group action is found
         for (int i = 0; i < this.getByGroupCount(); i++) {
             // we are going to want to get this select action and try to port it to
             // the new parameters
             if (((Span)this.getByGroupActionAnchor(i)).getAction() != null) {
                 // Only the first anchored action found, searching outermost first, is carried
                 // over to the new by groups. Every by group is expected to have a Span anchor
                 // here; a null anchor would fail at the cast.
                 origAction = ((Span)this.getByGroupActionAnchor(i)).getAction();
                 break;
             }
         }

         if (origAction == null) {
             return origAction;
         }

         // we know that we have the action.  iterate over each parameter
         List oldList = origAction.getParameterList();

         for (int i = 0; i < oldList.size(); i++) {
             // Only the first value of each parameter is examined.
             Parameter.Value v = (Parameter.Value)((Parameter)oldList.get(i)).getValueList().get(0);
             for (Iterator it = orphans.iterator(); it.hasNext();) {
                 ByGroupSection bg = (ByGroupSection) it.next();
                 // A value belongs to a by group when both its data name and its variable equal
                 // those of the old section.
                 if (v.getData().equals(bg.getDataName()) && v.getVariable().equals(bg.getVariable())) {
                     replacements.put(v, bg);
                     break;
                 }
             }
         }

         return origAction;
    }
    private void syncActionParametersWithNewByGrps(AbstractAction origAction, Map replacementMap) {
        boolean found = false;
        ByGroupSection bySection=null;

        Iterator l = origAction.getParameterList().iterator();

        while (l.hasNext()) {
          found = false;

          Parameter parameter = (Parameter)l.next();

          Parameter.Value v = (Parameter.Value)parameter.getValueList().get(0);

          // Each old parameter value is mapped to the ByGroupSection it used to point at. The loop
          // below keeps the parameter only if that exact section object (compared by identity) is
          // still wrapped after the edit. When the reuse property is off, every section is newly
          // built, so no mapped section survives and every by group parameter is dropped.
          bySection = (ByGroupSection)replacementMap.get(v);

          // update value
          for (int i = 0; i < this._byGroupWrappers.size(); i++) {
              CitationByGroup byGroup = (CitationByGroup)this._byGroupWrappers.get(i);
              // this is not copy constructed, we can do test quality here
              ByGroupSection current = byGroup.getByGroupSection();
              if (current != bySection) {
                  continue;
              }
              v.setData(current.getData().getName());
              v.setVariable(current.getVariable());
              found = true;
              break;
          }

          if (!found) {
              // A parameter is removed when its old by group was not carried over into the new
              // set, or when it never matched a by group in the first place.
              l.remove(); // drop the parameter whose by group no longer exists
          }
       }

    }
    private Text createTextElement(int byGroupId, ByGroupHelper helper) {
        Text result = new Text();

        GriddedConstraint constraint = new GriddedConstraint();
        // Grid rows start at 1, so by group index 2 lands in row 3.
        constraint.setRow(byGroupId +1);
        constraint.setColumn(1);
        constraint.setHalign("left");
        constraint.setValign("top");
        result.setConstraint(constraint);

        // For non hortizontal type grids we should make up the offset
       // by adding the necessary number of tabs
        if (!helper.isBreakHorizontal()) {
            // In vertical mode, by group index 2 gets two leading tabs, which indents each nested
            // level one step further.
            for (int i = 0; i < byGroupId; i++) {
                result.getRichTextElements().add(ControlCharacter.newTab());
            }
        }

        return result;
    }

    /**
     * Appends the label separator followed by the value expression to the span.
     */
    private void appendDataValueToLabel(Span newText, String dataExpression, DataElement measureData) {
        String sep = getResourceBundle().getString("group.break.label.separator.txt");
        newText.getRichTextElements().add(new StringData(sep + " "));
        newText.getRichTextElements().add(createElement(false, dataExpression, measureData));

    }

    /**
     * Creates an expression showing either the label or the value of the data item.
     */
    private RichTextElementInterface createElement(boolean useLabel, String dataExpression, DataElement measureData) {
        Expression measureExpression = new Expression();

        measureExpression.setExpression(dataExpression);
        measureExpression.setData(measureData);

        if(useLabel) {
            measureExpression.setItem("VariableLabel");
        } else {
            measureExpression.setItem("VariableValue");
        }

        return measureExpression;
    }

    private DataItem getDataItemInByGroup(String measureId, ByGroupSection bySection) throws MetadataException {
        DataItem measureItem = null;

        BusinessQuery bq = CitationReport.getBusinessQuery(bySection);

        // find the measure item within the model
        DataItem fake = (DataItem)getSection().getDataSelection().getBusinessItemByID(measureId);
        measureItem = DataUtils.findSingleReferenceTo(fake, bq.getBusinessModel());

        return measureItem;
    }

    /**
     * Search the entire tree of by groups for orphans and if found
     * and-clear'em off.
     * Used as a post-process on a DataItem remove procedure.
     *
     * @param filter
     * @throws MetadataException
     * @throws DataSelectionException
     * @throws CitationReportException
     */
    public void removeOrphanedByGroups(RootDataSelectionModel filter) throws MetadataException, DataSelectionException, CitationReportException{
        // use a bottom up approach - start at the bottom and work up (outward) to level 0 (root).
        for(int i=getByGroupCount() - 1; i >= 0; i--) {
            // Orphans are removed from the innermost selections outward before any by group is
            // checked.
            filter.removeOrphanedDataItemsFromDescendant(CitationReport.getDataSelection(getByGroup(i)));  // remove orphans in the filter collector only
        }

        // If an orphaned key is detected, remove the entire by
        // group section.
        boolean result = false;

        // Removal runs in reverse so the indexes of the remaining groups stay valid. Only a by
        // group whose key item is orphaned is removed.
        for (int i = getByGroupCount() - 1; i >= 0; i--) {
            CitationByGroup possibleOrphan = getCitationByGroup(i);
            if (possibleOrphan.isOrphaned()) {
                _removeByGroupSilently(i);
                result  = true;
            }
        }

        if (result) {
            _reportByGroupChanges();
        }

        // clean up return lines (having orphaned DI)
        syncBygroupText();

    }

    public boolean isDataItemInUseByGroupBreak(DataItemBean dib) {
        boolean result = false;

        int bgCount = this.getByGroupCount();
        for (int i =0; i< bgCount; i++) {

            CitationByGroup cig = getCitationByGroup(i);
            if (cig.isReferenceTo(dib)) {
                result = true;
                break;
            }
            // An item also counts as in use when a group's measure text refers to it.
            if (isDataItemInUseByGroupBreakMeasure(dib, getByGroup(i))) {
                result = true;
                break;
            }
        }

        return result;

     }
    private boolean isDataItemInUseByGroupBreakMeasure(DataItemBean dib, ByGroupSection bySection) {
        // need to check measures in sub DS - flattened not giving correct results
        boolean result = false;
        DataItem target = null;

        try {
            target = dib.getDataItem();
            BusinessQuery bq = CitationReport.getBusinessQuery(bySection.getData());
            CitationSection cs =  this.getSection();
            for (Iterator i = bq.getChildren().iterator();i.hasNext();) {
                DataSelection current = (DataSelection)i.next();

               // Only leaf child selections are checked, and only their COLUMN or ROW result
               // items.
               if (cs.isNonLeafDataSelection(current)) {
                    continue;
                }
               for (Iterator h = current.getResultItems().iterator();h.hasNext();) {
                    DataItem de = (DataItem)h.next();
                    Role role = current.getResultItemRole(de);
                    if (role.equals(Role.COLUMN) || role.equals(Role.ROW)) {
                        if (DataUtils.isIndirectReferenceTo(de, target)) {
                            return true;
                        }
                    }
                }
            }
        }catch(MetadataException e){
            // A metadata error is logged and the item is treated as not in use.
            getLog().log(Log.ERROR, e);
        }
        return result;

            }
    /**
     * Every visual element of the section is told that the by groups changed.
     */
    private void fireByGroupsChangedEvent() {
        CitationSection csection = getSection();
        int size = csection.getVisualElementCount();
        for (int i = 0; i < size; i++) {
            onByGroupsChanged(csection.getVisualElement(i));
        }
    }

    /**
    * Not supported
    */
    protected void setName(String newName) {
    }

    public String getName() {
        return null;
    }


}
