package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.text.TextDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.text.TextDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.text.HTMLGeneration;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.model.rom2.text.TextTranslator;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Citation model for a report text element.
 */
public class CitationText extends CitationVisualElement {

// CONSTRUCTORS
    
    /**
     * A Constructor which creates a CitationText element AND the text element that it represents.
     * @param parent
     */
    CitationText(CitationSection parent) {
        // The parent section's alignment replaces the report alignment set by the superclass
        // constructor.
        super(parent);

        // Creates an empty Text element so that UI has something to work with
        setROMElement(newTextElement(" ", null));
        // Set default alignment to that of the parent section
        setAlignment(parent.getAlignment());
    }
    
    /**
     * The ROM model constructor
     * @param elt
     * @param parent
     * @throws CitationReportException 
     */
    CitationText(Text elt, CitationSection parent) throws CitationReportException {
        super(parent);
        setROMElement(elt);

        // The element's constraint must be a GriddedConstraint, or this cast fails.
        GriddedConstraint gc = (GriddedConstraint) elt.getConstraint();
        setGriddedConstraint(gc);
        
        // A data model is created only if a data selection is stored with the element. Otherwise
        // no model is set here.
        createDefaultDataSelectionModel(elt);
    }
    
    @Override
    public CitationStyle getDefaultStyle() {
        // This is a throwaway Text parented to the section body, so that calculateEffectiveStyle
        // resolves the inherited body style. It is not added to the body's elements here.
        Text t = new Text();
        t.setParent(getSection().getSection().getBody());
        Style ds = calculateEffectiveStyle(t);
        return CitationStyle.getStyle(ds, "color");
    }

    
    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    protected void removeExceptionHighlighting() throws CitationReportException {
        // Text elements carry no exception highlighting
    }

    /**
     * unbindData declares no checked exception, so a failure during orphan cleanup is logged and
     * not rethrown.
     */
    @Override
    protected void unbindData() {
        super.unbindData();
        
        try {
            _removeOrphanedDataBasedInformation();
        }
        catch(CitationReportException citationReportException) {
            getLog().log(Log.ERROR, "UNEXPECTED -->", citationReportException);
        }
    }

    @Override
    public void complete(int completionPasses, List listIncompleteItems) throws CitationReportException {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        if (dataModel == null) return;
        
        List visibleItems = dataModel.getVisibleMeasureDataItems();
        List hiddenItems = dataModel.getHiddenDataItems();
        if(listIncompleteItems != null) {
            hiddenItems.addAll(listIncompleteItems);
        }
        
        TextDataRequest request = new TextDataRequest();
        // A data-only request makes update skip re-parsing the content.
        request.setDataOnlyRequest(true);
        
        if(!CommonUtils.isEmpty(visibleItems)) request.getMeasures().addAll(visibleItems);
        if(!CommonUtils.isEmpty(hiddenItems)) request.getHiddenItems().addAll(hiddenItems);
        
        update(request);
    }

    @Override
    protected void synchronize(DataSelection oSynchedDataSelection) throws CitationReportException {
        _changeSynchronization(true);
    }

   
    /**
     * Create a default data selection for just this one text element.
     * 
     * @param elt
     * @throws CitationReportException 
     */
    protected void createDefaultDataSelectionModel(Text elt) throws CitationReportException {
        try {
            // Look up the data selection stored with this text element
            DataSelection ds = CitationReport.getDataSelection(elt);
            if (ds != null) {
                TextDataSelectionModel dsm = new TextDataSelectionModel(this);
                // The stored selection is initialised against its parent data selection.
                dsm.initialize(ds.getParentDataSelection(), ds, getSessionScopeManager());
                setDataModel(dsm);
            }
        }
        catch(DataSelectionException iqde) {
            // Chain up an exception based on the content of the caught exception
            throw new CitationReportException(iqde, iqde.getLocalizedMessage());
        }
    }
    
    /**
     * Get the visibility of a specific measure.
     * 
     * @param dataItem
     * @return true if the measure is visible in this text element
     */
    @Override
    public boolean isVisible( DataItemBean dataItem ) {
        TextDataSelectionModel tdsm = (TextDataSelectionModel)getDataModel();
        // Without a data model no measure is visible.
        if( tdsm == null ) return false;
        List visibleItems = tdsm.getVisibleMeasureDataItems();
        boolean isVisible = visibleItems.contains( dataItem );
        return isVisible;
    }

    /**
     * Creates a new ROM text element, left aligned with automatic overflow.
     * 
     * @param text initial content, or null for an empty element
     * @param styleName style name, or null for none
     * @return the new text element
     */
    public static Text newTextElement(String text, String styleName) {
        // Left alignment and automatic overflow are always set, overwriting any values the inline
        // style already had. An inline style is created first if the element has none.
        Text elt = text == null ? new Text() : new Text(text);
        if (styleName != null) {
            elt.setStyleName(styleName);
        }
        Style inlineStyle = elt.getInlineStyle();
        if (inlineStyle == null) {
            inlineStyle = new Style();
            elt.setStyle(inlineStyle);
        }
        inlineStyle.putProperty("textAlign", "left");
        inlineStyle.putProperty("overflow", "auto");
        return elt;
    }

    @Override
    protected void unsynchronize(DataSelection oUnsynchedDataSelection) throws CitationReportException {
        _changeSynchronization(false);
    }
    
    /**
     * Replaces the visible and hidden data items of this text element with
     * their synchronized (true) or unsynchronized (false) counterparts and
     * remaps the measures used in the text accordingly.
     * @param bRemoving true to synchronize, false to unsynchronize
     * @throws CitationReportException 
     */
    private void _changeSynchronization(boolean bRemoving) throws CitationReportException {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        if(dataModel == null) return;
        
        try {
            // Purge filters and sorts attached to the current Text Element's datasets
            DataUtils.purgeFilters(getDataSelection());
            DataUtils.purgeSorts(getDataSelection());
        }
        catch(DataSelectionException dse) {
            throw new CitationReportException(dse, null);

        }
        
        // Candidate data items for the replacements
        List listBeans = getResultItemCandidates(Collections.EMPTY_LIST);
        DataItemBean[] aBeans = (DataItemBean[])
                   listBeans.toArray(new DataItemBean[listBeans.size()]);
        
        // Build replacement lists for the visible measures and the hidden items
        List listVisibleItems = dataModel.getVisibleMeasureDataItems();
        // bRemoving true selects synchronized replacements and false selects unsynchronized ones,
        // for both visible and hidden items.
        List listVisibleItemsNew = null;
        List listHiddenItems = dataModel.getHiddenDataItems();
        List listHiddenItemsNew = null;
        if(bRemoving) {
            listVisibleItemsNew = getSynchReplacements(listVisibleItems, aBeans);
            listHiddenItemsNew = getSynchReplacements(listHiddenItems, aBeans);
        }
        else {
            listVisibleItemsNew = getUnsynchReplacements(listVisibleItems, aBeans);
            listHiddenItemsNew = getUnsynchReplacements(listHiddenItems, aBeans);
        }
        
        TextDataRequest request = new TextDataRequest();
        request.setDataOnlyRequest(true);
        
        if(!CommonUtils.isEmpty(listVisibleItemsNew)) 
            request.getMeasures().addAll(listVisibleItemsNew);
        if(!CommonUtils.isEmpty(listHiddenItemsNew)) 
            request.getHiddenItems().addAll(listHiddenItemsNew);

        // Map from the result set IDs of the current measures to the result
        // set IDs of the measures replacing them.
        Map<String, String> mapResultSetIDSubstitutions = 
            new HashMap<String, String>();
        listVisibleItems = dataModel.getVisibleMeasureDataItems();
        DataItemReference diOldRef = null;
        DataItemReference diNewRef = null;
        
        // Each old visible measure maps to the first new item that shares its base data item or
        // refers indirectly to it, for example "m1" -> "m7". Old IDs with no match get no entry.
        for(int i = 0; i < listVisibleItems.size(); ++i) {
            diOldRef = (DataItemReference)
                 ((DataItemReferenceBean)listVisibleItems.get(i)).getDataItem();
            for(int j = 0; j < listVisibleItemsNew.size(); ++j) {
                diNewRef = (DataItemReference)
                 ((DataItemReferenceBean)listVisibleItemsNew.get(j)).getDataItem();
                // Same base data item, or one refers indirectly to the other
                if((diOldRef.getBaseDataItem() == diNewRef.getBaseDataItem()) ||
                   DataUtils.isIndirectReferenceTo(diOldRef.getBaseDataItem(), diNewRef.getBaseDataItem()) ||
                   DataUtils.isIndirectReferenceTo(diNewRef.getBaseDataItem(), diOldRef.getBaseDataItem())) {
                    mapResultSetIDSubstitutions.put(
                        diOldRef.getResultSetID(),diNewRef.getResultSetID());
                    break;
                }
            }
        }

        // Substitute the new measures where the old ones appear in the text.
        TextUtil.syncMeasuresInUse(getText(), mapResultSetIDSubstitutions);

        update(request);
    }
    
    /**
     * When the list of filters changes, removes references to prompts that
     * are no longer in the section, then applies the default handling.
     * 
     * @param section data change
     * @see {@link CitationReportElement#onSectionDataChange(PropertyChangeEvent event)}
     */
    @Override
    public void onSectionDataChange(PropertyChangeEvent event) {
        if(event != null) {
            // The event's property name is matched against this exact string.
            if("The list of filters has changed".equals(event.getPropertyName())) {
                removeOrphanedPromptReferences();
            }
        }
        // The default handling runs for every event, including null.
        super.onSectionDataChange(event);
    }

    /**
     * Removes data items, measures and prompt references that are no longer valid.
     */
    @Override
    public void removeOrphanedInformation()
        throws CitationReportException {
        _removeOrphanedDataBasedInformation();
    }

    /**
     * Helper method for removeOrphanedInformation.
     * 
     * @throws CitationReportException 
     */
    private void _removeOrphanedDataBasedInformation()
        throws CitationReportException {
        
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        // Orphaned items are dropped from both the visible and the hidden lists, and the selection
        // is resolved only when at least one exists.
        List listOrphanedItems = Arrays.asList(getOrphanedResultSetItems());
        if(!listOrphanedItems.isEmpty()) {
            
            TextDataRequest request = new TextDataRequest();
            request.setDataOnlyRequest(true);
            
            List listVisibleItems = dataModel.getVisibleMeasureDataItems();
            request.getMeasures().addAll(listVisibleItems);
            request.getMeasures().removeAll(listOrphanedItems);

            List listHiddenItems = dataModel.getHiddenDataItems();
            request.getHiddenItems().addAll(listHiddenItems);
            request.getHiddenItems().removeAll(listOrphanedItems);
            
            try {
                dataModel.resolveDataSelection(request);
            }
            catch(DataSelectionException dse) {
                throw new CitationReportException(dse, dse.getMessage());
            }
        }
        removedOrphanedDataItemsAsBusinessItems();
        // With no data model the live list is empty, so every measure referenced in the text is
        // treated as a zombie and removed.
        List aliveItems = (dataModel == null)? Collections.EMPTY_LIST : 
            Arrays.asList(dataModel.getResultSetDataItems());
        Text text = getText();
        List listMeasuresInUse = TextUtil.getMeasuresUsed(text);
        List zombieMeasures = new LinkedList();
        for(Iterator iter = listMeasuresInUse.iterator(); iter.hasNext();) {
            String resultSetID = (String)iter.next();
            if(DataUtils.findDataItemBeanByResultSetId(resultSetID, aliveItems) == null)
                zombieMeasures.add(resultSetID);
        }
        // Zombie measures are result set IDs used in the text that match no live data item.
        TextUtil.removeUnusedMeasures(text, zombieMeasures);

        // Prompt references are cleaned on every pass, even when no data items were orphaned.
        removeOrphanedPromptReferences();
    }

    private void removeOrphanedPromptReferences(PromptInterface[] prompts, RichTextInterface richTextContainer) {
        List elements = richTextContainer.getRichTextElements();
        // The list is walked backwards so that removing index i does not shift elements still to
        // be visited.
        for(int i=elements.size()-1; i>=0; i--) {
            Object element = elements.get(i);
            // A prompt reference is kept only if its value matches the ID of a prompt in the
            // section. Nested rich-text containers are searched recursively.
            if( element instanceof PromptValue ) {
                PromptValue promptValue = (PromptValue) element;
                String promptId = promptValue.getValue();
                PromptInterface prompt = findPrompt(prompts,promptId);
                // Remove this reference if it cannot be found!
                if( prompt == null ) {
                    elements.remove(i);
                    continue;
                }
            }
            else if(element instanceof RichTextInterface) {
                // Search recursively for more prompts!
                removeOrphanedPromptReferences( prompts, (RichTextInterface) element );
            }
        }
    }

    /**
     * Removes prompt references that are no longer in scope of the section 
     */
    void removeOrphanedPromptReferences() {
        removeOrphanedPromptReferences(getSection().getPrompts(), getText());
    }
    
    /**
     * Finds the prompt with the given id.
     * 
     * @param prompts array
     * @param promptId
     * @return the matching prompt, or null
     */
    private PromptInterface findPrompt(PromptInterface[] prompts, String promptId) {
        // A null ID never matches, so a reference without a value is removed.
        if(promptId == null)
            return null;
        for(int i = 0; i < prompts.length; i++)
            if(CommonUtils.equalsConsiderNull(promptId, prompts[i].getId()))
                return prompts[i];
        return null;
    }

    public Text getText() {
        return (Text) getROMElement();
    }
    
    /**
     * Convert current the text element into a string, for example, as needed 
     * when moving from WYSIWYG editing to markup source 
     * @return
     */
    public String asRawString() {
        // Uses the JVM default locale and time zone.
        return asRawString(Locale.getDefault(), TimeZone.getDefault());
    }
    
    /**
     * For introductory explanation, see {@link #asRawString()} 
     *  
     * @param locale for translation of data selection instances to text
     * @param timeZone for translation of data selection instances to text
     * @return
     */
    public String asRawString(Locale locale, TimeZone timeZone) {
        return asRawString(getText(), locale, timeZone);
    }

    /**
     * For introductory explanation, see {@link #asRawString()} 
     * 
     * @param element for translation of the text
     * @param locale for translation of data selection instances to text
     * @param timeZone for translation of data selection instances to text
     * @return
     */
    public static String asRawString(Text element, Locale locale, TimeZone timeZone) {
        TextTranslator textTranslator = new TextTranslator(locale, timeZone);
        return textTranslator.asPlainText(element);
    }

    /**
     * Translates the given Text element into HTML.
     * 
     * @param element for translation of the text
     * @param locale not used
     * @param timeZone not used
     * @return
     */
    public static String asHtmlString(Text element, Locale locale, TimeZone timeZone) {
        // locale and timeZone are ignored.
        return HTMLGeneration.asHtmlText(element);
    }

    /**
     * Just like {@link #asRawString()} but translates the Text element into
     * HTML.
     * 
     * @param locale for translation of data selection instances to text
     * @param timeZone for translation of data selection instances to text
     * @return
     */
    public String asHtmlString(Locale locale, TimeZone timeZone) {
        return asHtmlString(getText(), locale,timeZone);
    }
    
    /**
     * Replace our current content with the parsed version of the source specified.
     * 
     * @param parsedSource
     * @throws CitationReportException If the returned parser is null,
     * the outcome is a clear - as if {@link #_clear()} had been called.
     * @see {@link #_resetText(Text)}
     */
    private void _resetText(HTMLParserForTextReportElementsInterface parsedSource) 
        throws CitationReportException {

        // A null parser clears the content. Any failure while converting to a ROM Text becomes a
        // CitationReportException with the same localised message and the original exception as
        // its cause.
        Text t = null;
        if (parsedSource == null) {
            _clear();
            return;
        }
        try {
            t = (Text) parsedSource.asRomElement();
        } catch (ClassCastException cce) {
            throw new CitationReportException(cce, getResourceBundle().getString(
            "wrs.model.rom2.citation.text.failure.converting.html.to.rom.txt"));
        } catch (NullPointerException npe) {
            throw new CitationReportException(npe, getResourceBundle().getString(
            "wrs.model.rom2.citation.text.failure.converting.html.to.rom.txt"));
        } catch (Exception e) {
            throw new CitationReportException(e, getResourceBundle().getString(
            "wrs.model.rom2.citation.text.failure.converting.html.to.rom.txt"));
        }
        _resetText(t);
    }

    /**
     * Replace our current content, actions and inline style with those of
     * the specified Text.
     * 
     * @param text new content
     */
    private void _resetText(Text text) {
        // Actions and the inline style are taken from the new text. The style object is reused
        // after detaching it from its former parent.
        Text thisElement = getText();
        
        // Replace the actions of this element with those of the new text
        TextUtil.removeActions(thisElement);
        TextUtil.addActions(thisElement, text);
        
        Style theTextStyle = text.getInlineStyle();
        if (null != theTextStyle) {
            // Detach the style from its former parent before reusing it
            theTextStyle.setParent(null);
        }
            
        thisElement.setInlineStyle(theTextStyle);

        // Set the default alignment of this text object to center
        GriddedConstraint gc = (GriddedConstraint)thisElement.getConstraint();
        // Horizontal alignment is forced to centre with horizontal fill, whatever the source had.
        // The constraint must be a GriddedConstraint.
        gc.setHalign("center");
        gc.setFill("horizontal");
        
        // Existing content is cleared first, so the new elements replace it rather than being
        // appended. Their order is kept.
        List elements = thisElement.getRichTextElements();
        elements.clear();
        Object[] array = text.getRichTextElements().toArray();
        for(Object element : array) {
            elements.add(element);
        }            
        
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);   
    }

    /** Set this text element to a plain string. */
    void setRawText( String text ) {
        // The whole tree is replaced by one unstyled span holding the string.
        Text richTextElt = getText();
        // clear existing tree of rich text element nodes
        richTextElt.getRichTextElements().clear();

        // add a span - with no style - containing a StringData child
        Span span = new Span();
        StringData strData = new StringData( text );
        span.getRichTextElements().add( strData );
        richTextElt.getRichTextElements().add( span );

        noteChange( CitationReportElementChangeHint.STRUCTURE_CHANGE );
    }

    /** 
     * Clears content of the text. 
     * 
     * @see {@link #_resetText(Text)}
     */
    private void _clear() {
        getText().getRichTextElements().clear();
        
        // Notify anyone listening that this has changed.
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);    
    }
   
    @Override
    public final AbstractDataSelectionModel newDataModel(BusinessModel bm)
        throws CitationReportException {
        // The old data is unbound before a fresh model with no data selection is initialised.
        unbindData();
        
        try {
            TextDataSelectionModel tdsm = new TextDataSelectionModel(this);
            tdsm.initialize(bm, null, getSessionScopeManager());
            setDataModel(tdsm);
            return tdsm;
        }
        catch(DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }

    }

    public void update(TextDataRequest request) throws CitationReportException {
        TextDataSelectionModel oDataModel = (TextDataSelectionModel)getDataModel();
        // Without a data model, a request is accepted only if it carries no result items. Content
        // replacement and sync still run.
        if(oDataModel == null) {
            // Result items cannot be attached without a data model.
            if(!request.getResultItems().isEmpty())
                throw new CitationReportException("Requesting result items in the absence" +
                		                          " of a data model is not allowed!");
        }    
        else {
            try {
                // Resolve the new data selection with the model
                oDataModel.resolveDataSelection(request);
            }
            catch(DataSelectionException dse) {
                throw new CitationReportException(dse, dse.getMessage());
            }    
        }    
        
        // A null parsed text clears the content.
        if(!request.isDataOnlyRequest()) {
            // Replace the content with the parsed text
            _resetText(request.getParsedText());        	
        }
        

        syncWithDataModel();
        // A change is noted even when _resetText has already noted one.
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
    }
       
    /**
     * Find and create/remove bindData as required to get the data state prepared
     * for this instance.   
     * @throws CitationReportException 
     */
    private void syncWithDataModel() throws CitationReportException {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        // With no model, any bound data is released and orphan cleanup is skipped.
        if (dataModel == null) {
            unbindData();
            return;
        }
        // bindData runs only when no IQ data exists yet. Orphan cleanup then runs on every call
        // with a model.
        if( getIQData() == null && dataModel != null ) {
            // try to do a bindData
            bindData();
        }
        
        _removeOrphanedDataBasedInformation();
    }

    @Override
    public void hideGroupBreakItems() throws CitationReportException {
    }

}
