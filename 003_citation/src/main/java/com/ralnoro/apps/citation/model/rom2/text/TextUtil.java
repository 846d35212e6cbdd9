/*
 * Static helpers that build and edit rich-text report content inside a report model. Text trees
 * are walked recursively: actions attached to spans are collected (deduplicated by
 * case-insensitive name) and then appended to or removed from the owning report's action list, and
 * measure expressions are collected, removed when listed as unused, or renamed through a lookup
 * map. Dynamic-text labels are resolved to data-type codes through a per-locale cache that is
 * built lazily from message keys, with the localized prompt-name patterns as a fallback.
 * createText builds a new Text whose style comes from a parent style or from defaults, adding
 * paragraph spans that are each followed by a line break.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.RichText;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
* Utility to manipulate a Text object.
*/
public final class TextUtil {
    /**
     * Attribute-extension key that marks an element as a paragraph; hasParagraphNature tests only
     * that the key is present, not its value.
     */
    private static final String _PARA_TAG = "wrs:paragraph_tag"; //$NON-NLS-1$
    private static final String _PARA_TAG_VALUE = "true"; //$NON-NLS-1$
    
    /**
     * Read once when the class loads, defaulting to false, so later changes to the property are
     * not seen.
     */
    private static final boolean _useLegacyDynamicItems = PropertyHelper.getPropertyAsBool("wrs.useLegacyDynamicItems", false); //$NON-NLS-1$

    /**
     * Collects the actions of the spans in from and appends each one to the action list of the
     * report that owns to. Duplicates are dropped only among the collected actions. Returns
     * without change when either argument is null, when to has no report, or when no span carries
     * an action.
     */
    public static void addActions(VisualElement to, Text from){
        if(null==to|| null==from|| null==to.getSASReport()) return;
        List/* <RichTextInterface>*/ richTextElements = from.getRichTextElements();
        // The element count is only a capacity hint, because nested spans can add more actions
        // than there are top-level elements.
        List/* <AbstractAction>*/ actions = new Vector(null==richTextElements?0:richTextElements.size());
        extractActions(actions,richTextElements);
        if(actions.isEmpty()) return;

        SASReport rom = to.getSASReport();
        com.ralnoro.report.models.actions.Actions romActions = rom.getActions();
        // The report's action container is created lazily, only once there is at least one action
        // to add.
        if(null==romActions){
            rom.setActions(new com.ralnoro.report.models.actions.Actions());
            romActions = rom.getActions();
        }
        for(Object actionObj : actions){
            AbstractAction action = (AbstractAction) actionObj;
            romActions.getActionList().add(action);
        }
    }

    public static boolean useLegacyDynamicItems() {
        return _useLegacyDynamicItems;
    }

    /**
     * Codes 1 to 7 have translation keys below; 8 is assigned only by the prompt-name fallback; 9
     * never appears in the translation map; -1 means no match.
     */
    public static final int UNRECOGNIZED_DATA_TYPE = -1;
    public static final int DATA_SOURCE_DATA_TYPE = 1;
    public static final int DATA_SOURCE_DESCRIPTION_DATA_TYPE = 2;
    public static final int DATA_REFRESH_DATE_DATA_TYPE = 3;
    public static final int REPORT_AUTHOR_DATA_TYPE = 4;
    public static final int LAST_MODIFIED_DATA_TYPE = 5;
    public static final int REPORT_DESCRIPTION_DATA_TYPE = 6;
    public static final int REPORT_NAME_DATA_TYPE = 7;
    public static final int PROMPT_VALUE_DATA_TYPE = 8;
    public static final int MEASURE_VALUE_DATA_TYPE = 9;
    
    /**
     * Message key for each of the data-type codes 1 to 7, used to build every locale's cache. The
     * prompt and measure types are absent, so they are never found in that cache.
     */
    private static final Map<Integer,String> _translationInitMap = new HashMap<Integer,String>();
    static {
        _translationInitMap.put(Integer.valueOf(DATA_SOURCE_DATA_TYPE), "dynamic.text.label0.txt"); //$NON-NLS-1$
        _translationInitMap.put(Integer.valueOf(DATA_SOURCE_DESCRIPTION_DATA_TYPE), "dynamic.text.label1.txt"); //$NON-NLS-1$
        _translationInitMap.put(Integer.valueOf(DATA_REFRESH_DATE_DATA_TYPE), "dynamic.text.label2.txt"); //$NON-NLS-1$
        _translationInitMap.put(Integer.valueOf(REPORT_AUTHOR_DATA_TYPE), "dynamic.text.label3.txt"); //$NON-NLS-1$
        _translationInitMap.put(Integer.valueOf(LAST_MODIFIED_DATA_TYPE), "dynamic.text.label4.txt"); //$NON-NLS-1$
        _translationInitMap.put(Integer.valueOf(REPORT_DESCRIPTION_DATA_TYPE), "dynamic.text.label5.txt"); //$NON-NLS-1$
        _translationInitMap.put(Integer.valueOf(REPORT_NAME_DATA_TYPE), "dynamic.text.label6.txt"); //$NON-NLS-1$
    }
    /**
     * Per-locale cache that maps localized message text to its DynamicText. Each cache is built in
     * full before it is stored, and all access to this outer map is synchronized on the map
     * itself.
     */
    private static final Map<Locale,Map<String,DynamicText>> _dataKeyTranslationMap = new HashMap<Locale,Map<String,DynamicText>>();
    
    /**
     * Resolves the given text against the locale currently held by LocaleHolder.
     */
    @SuppressWarnings("unchecked")
	public static DynamicText getDataTypeKeyFor(String allegedDataType) {
        // Get the correct translation map for the current Locale used for outputting the message to the user.
        Locale locale = LocaleHolder.get();
        return translateLocalizedString(allegedDataType, locale);
	}
    
    @SuppressWarnings("unchecked")
	static DynamicText translateLocalizedString(String allegedDataType, Locale locale) {
        if (allegedDataType == null) {
            return new DynamicText(UNRECOGNIZED_DATA_TYPE, ""); //$NON-NLS-1$
        }

        Map<String,DynamicText> localMap;
        // The containsKey check and the build-and-put run under one lock, so two callers cannot
        // build separate maps for the same locale. The inner map is only read after it has been
        // published.
        synchronized (_dataKeyTranslationMap) {
        if (_dataKeyTranslationMap.containsKey(locale)) {
            localMap = _dataKeyTranslationMap.get(locale);
        } else {
            localMap = new HashMap<String,DynamicText>();
            for (Map.Entry<Integer, String> entry : _translationInitMap.entrySet()) {
                String messageKey = entry.getValue();
                List<String> parsedMessage = DynamicTextDataType.parseMessage(messageKey, locale);
                DynamicText text = new DynamicText(entry.getKey().intValue(), DynamicTextDataType.getLabel(parsedMessage));
                // The key is the parsed message text and the stored label is the parsed label. If
                // two keys parse to the same text, the entry stored later replaces the earlier
                // one.
                localMap.put(DynamicTextDataType.getMessage(parsedMessage), text);
            }
            _dataKeyTranslationMap.put(locale, localMap);
        }
        }

        DynamicText type;
        if (localMap.containsKey(allegedDataType)) {
            type = localMap.get(allegedDataType);
        } else {
            L10N l10n = L10N.getL10N(locale);
            // A prompt match gets an empty label, unlike the cached types, which carry their
            // parsed label.
            if (isSimplePromptText(l10n, allegedDataType)) {
                type = new DynamicText(PROMPT_VALUE_DATA_TYPE, ""); //$NON-NLS-1$
            }
            else if(isNumberedPromptText(l10n, locale, allegedDataType)) {
                type = new DynamicText(PROMPT_VALUE_DATA_TYPE, ""); //$NON-NLS-1$
            }
            else {
                type = new DynamicText(UNRECOGNIZED_DATA_TYPE, ""); //$NON-NLS-1$
            }
        }
        return type;
	}

    /**
     * Exact, case-sensitive comparison with the unnumbered localized default prompt name.
     */
    private static boolean isSimplePromptText(L10N l10n, String possiblePromptText) {
        return l10n.getString("edit.filter.defaultPromptName.txt").equals(possiblePromptText); //$NON-NLS-1$
    }

    /**
     * Formats 123456789 on its own and inside the numbered prompt pattern, then splits the pattern
     * output at those digits into a fixed prefix and suffix. For example, if the pattern gave "P
     * 123,456,789 x" and the digits were "123,456,789", the prefix is "P " and the suffix is " x".
     * "P 7 x" (length 5 > 15 - 11) then matches. The text between prefix and suffix is not checked
     * to be a number.
     */
    private static boolean isNumberedPromptText(L10N l10n, Locale locale, String possiblePromptText) {
        // A null locale falls back to the JVM default for the digits, while the pattern itself
        // still comes from l10n.
        Locale internalLocale = locale==null ? Locale.getDefault() : locale;
        
        // format using a known number

        Object[] testValue = new Object[] { 123456789 };

        // A bare {0} formats the Integer with the locale's number format, so the grouping
        // separators match those that processFormat inserts into the pattern.
        MessageFormat format = new MessageFormat("{0}", internalLocale);  //$NON-NLS-1$
        String digits = format.format(testValue);

        String promptWithSameDigits = l10n.processFormat("edit.filter.defaultPromptName.fmt.txt", testValue); //$NON-NLS-1$

        // quick sanity check for length (prompt text can only be longer because of the fixed  parts of the pattern)
        if( possiblePromptText.length() <= promptWithSameDigits.length()-digits.length() )
            return false;

        // now check the part before and after the number

        String prefix;
        String suffix;
        // If the formatted pattern does not contain the digits, there is nothing to split on and
        // the text cannot be a numbered prompt.
        int startIndex = promptWithSameDigits.indexOf(digits);
        if( startIndex < 0 )
            return false;
        // This branch gives the same prefix and suffix that the general branch would give for
        // index 0.
        if( startIndex == 0 ) {
            prefix = "";                //$NON-NLS-1$
            suffix = promptWithSameDigits.substring( digits.length() );
        } else {
            prefix = promptWithSameDigits.substring( 0, startIndex );
            suffix = promptWithSameDigits.substring( startIndex+digits.length() );
        }

        return possiblePromptText.startsWith(prefix) && possiblePromptText.endsWith( suffix );
    }

    /**
     * Depth-first search through getChildren that stops at the first measure Expression or
     * PromptValue found. A null element or null child list counts as none.
     */
    public static boolean containsVariables(ReportElement element){
        if(null==element) return false;
        if(element instanceof Expression&&isMeasure((Expression)element)) return true;
        if(element instanceof PromptValue) return true;
        List children = element.getChildren();
        if(null==children) return false;
        for(Object child : children)
            if(containsVariables((ReportElement)child)) return true;

        return false;
    }

    /**
     * Returns null when the text is blank and no refresh date is requested. Otherwise the Text
     * holds up to two paragraph spans: the text span first, then a dynamic refresh-date span.
     * sessionScopeManager must be non-null when logging or the date span needs it.
     */
    public static Text createText(String textValue, Style parentStyle, boolean includeRefreshDate, SessionScopeManager sessionScopeManager) {
        if (CommonUtils.isEmptyOrWhiteSpace(textValue) && !includeRefreshDate) return null;

        Text createdText = new Text();
        Style style = new Style();
        if(null==parentStyle){
            sessionScopeManager.getLog(TextUtil.class).log(Log.INFO, "Null parentStyle, will use default values to apply style to new Text object \"", textValue, "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // Each call pairs a style property id with its default. The parent's value is used instead
        // whenever it is non-empty.
        setProperty(style,parentStyle,(short) 41,"normal",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 37,"12pt",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 29,"black",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 39,"normal",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 36,"Trebuchet MS",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 2,"transparent",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 65,"left",textValue,sessionScopeManager); //$NON-NLS-1$
        setProperty(style,parentStyle,(short) 66,"none",textValue,sessionScopeManager); //$NON-NLS-1$

        // The new Style has no parent yet, so setInlineStyle attaches it directly instead of
        // wrapping it.
        setInlineStyle(createdText,style);

        // Whitespace-only text is not added, so with includeRefreshDate set only the date span is
        // created.
        if( !CommonUtils.isEmptyOrWhiteSpace(textValue) ) {
            Span span = createSpan(createdText);
            addRichTextElement(span, new StringData(textValue));
        }
        if (includeRefreshDate) {
            Span span = createSpan(createdText);
            Date date = new Date();
            Properties attributeExtensions = date.getAttributeExtensions();
            // Stores the type code as the string "3". The display value is the parsed message text
            // of the same key that seeds the translation cache, so for the same locale
            // translateLocalizedString resolves it back to code 3.
            DynamicTextDataType.persistDynamicTextValue(attributeExtensions, String.valueOf(DATA_REFRESH_DATE_DATA_TYPE));
            List<String> parsedMessage = DynamicTextDataType.parseMessage("dynamic.text.label2.txt", sessionScopeManager.getLocale()); //$NON-NLS-1$
            DynamicTextDataType.persistDisplayValue(attributeExtensions, DynamicTextDataType.getMessage(parsedMessage));
            DynamicTextDataType.persistDataItem(attributeExtensions, DynamicTextDataType.getLabel(parsedMessage));
            addRichTextElement(span, date);
        }

        return createdText;
    }

    /**
     * Uses the default when there is no parent style or when the parent's value is empty. Only the
     * empty-value case is logged here; the null-parent case is logged once by createText.
     */
    private static void setProperty(Style newStyle,Style parentStyle,short id,String defaultValue,String textValue,SessionScopeManager sessionScopeManager){
        String value = defaultValue;
        if(null!=parentStyle){
            String parentValue = parentStyle.getProperty(id);
            if (CommonUtils.isNotEmpty(parentValue)) {
                value = parentValue;
            }
            else{
                sessionScopeManager.getLog(TextUtil.class).log(Log.INFO, "Default value ", defaultValue, " used for style attribute", id, "for new Text object \"", textValue, "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            }
        }
        newStyle.putProperty(id,value);
    }

	/**
	 * Walks the whole subtree and deduplicates through a HashSet, so each measure name appears
	 * once and the order of the returned list is unspecified. A null element gives an empty list.
	 */
	public static List<String> getMeasuresUsed(ReportElement element) {
        if (null==element) return Collections.emptyList();

        Set<String> measures = new HashSet<String>();
        String measure = getMeasure(element);
        if(null!=measure) measures.add(measure);
        List children = element.getChildren();
        if(null!=children){
	        for(Object childObject : children){
		        ReportElement child = (ReportElement) childObject;
		        measures.addAll(getMeasuresUsed(child));
	        }
        }

        return new ArrayList<String>(measures);
	}

	/**
	 * For each action collected from the text's spans, removes the first report action whose name
	 * is exactly equal, so each collected action removes at most one entry. Returns early when
	 * there is no report or the report has no actions.
	 */
	public static void removeActions(Text text){
        if(null==text || null==text.getSASReport()) return;

		SASReport rom = text.getSASReport();
        com.ralnoro.report.models.actions.Actions romActions = rom.getActions();
        if(null==romActions || 0==romActions.getActionList().size()) return;

        List/* <RichTextInterface>*/ richTextElements = text.getRichTextElements();
        List/* <AbstractAction>*/ actions = new ArrayList(null==richTextElements?0:richTextElements.size());
        extractActions(actions,richTextElements);
        if(actions.isEmpty()) return;

        List romActionList = romActions.getActionList();
        for(Object actionObj : actions){
            AbstractAction action = (AbstractAction) actionObj;
            for(int j=0,romActionsLength=romActionList.size();j<romActionsLength; j++){
                AbstractAction romAction = (AbstractAction) romActionList.get(j);
                if(romAction.getName().equals(action.getName())) {
                    // The break is required because the loop bound was cached before the loop;
                    // continuing after a removal would read past the shortened list.
                    romActionList.remove(j);
                    break;
                }
            }
        }
	}

	/**
	 * Mutates input in place and returns that same reference. It does nothing when input is null
	 * or the list of unused names is empty.
	 */
	public static ReportElement removeUnusedMeasures(ReportElement input, List unusedMeasures) {
		if(null!=input && !CommonUtils.isEmpty(unusedMeasures))
			purgeMeasures(input,new UnusedMeasureRemoval(unusedMeasures));

        return input;

	}

	/**
	 * resultSetIDs maps old measure names to new ones. A null map or one without values leaves the
	 * element untouched.
	 */
	public static void syncMeasuresInUse(ReportElement element, Map resultSetIDs) {
        if(null==resultSetIDs || CommonUtils.isEmpty(resultSetIDs.values())) return;
        replaceMeasures(element,resultSetIDs);
	}

    /**
     * Parent must also be a ReportElement, because of the cast. A paragraph-tagged child is
     * followed by a line-break control character added through this same method; the break carries
     * no tag, so the recursion stops after one level.
     */
    static void addRichTextElement(RichTextInterface parent, ReportElement child) {
        ReportElement parentElement = (ReportElement) parent;
        child.setParent(parentElement);
        parent.getRichTextElements().add(child);
        if(hasParagraphNature(child)) {
            addRichTextElement(parent, ControlCharacter.newLineBreak());
        }
    }

    /**
     * Marks the element so that addRichTextElement appends a line break after it.
     */
    static void assertParagraphNature(ReportElement element) {
        element.getAttributeExtensions().put(_PARA_TAG, _PARA_TAG_VALUE);
    }

    static boolean hasParagraphNature(ReportElement element) {
        return null!=element.getAttributeExtensions().get(_PARA_TAG);
    }

    /**
     * Measures are Expressions whose item is exactly VariableValue or VariableLabel; every measure
     * walk in this class relies on this test.
     */
    static boolean isMeasure(Expression expression){
        String item = expression.getItem();
        return "VariableValue".equals(item) || "VariableLabel".equals(item)?true:false; //$NON-NLS-1$ //$NON-NLS-2$
    }

	/**
	 * A style that already belongs to another element is not reused. A fresh Style receives its
	 * property bag instead, so the owner link of the original stays intact.
	 */
	static void setInlineStyle(ViewElement element, Style style){
        ReportElement parentElement = style.getParent();
        if (null == parentElement) {
            element.setInlineStyle(style);
        } else {
        	Style newStyle = new Style();
	        newStyle.setNewPropertyBag(style.getNewPropertyBag());
	        element.setInlineStyle(newStyle);
        }

        // Only a Span with a non-empty bag pushes its style down, and this assumes every Span is a
        // RichText.
        if (element instanceof Span && style.getNewPropertyBag().count() > 0) {
            propagateInlineStyleForSpans((RichText)element, style);
        }
    }

    /**
     * Child spans without a style of their own take the given style, which recursively pushes it
     * further down through setInlineStyle. Other RichText children are descended into directly.
     */
    private static void propagateInlineStyleForSpans(RichText parent, Style inlineStyle) {
    	List children = parent.getChildren();
    	if (null == children) return;

        for(Object child : children){
            if (child instanceof Span && !hasInlineStyle((Span)child))
            	setInlineStyle((Span)child, inlineStyle);
            else if (child instanceof RichText)
                propagateInlineStyleForSpans((RichText)child, inlineStyle);
        }
    }

    /**
     * A style whose property bag is empty counts the same as having no style.
     */
    private static boolean hasInlineStyle(Span element) {
        Style style = element.getInlineStyle();
        return null != style && style.getNewPropertyBag().count() > 0;
    }

    /**
     * Names are compared ignoring case, and null entries in results are skipped.
     */
    private static boolean actionAlreadyExist(List results, AbstractAction action){
        boolean found = false;
        if(null==results || null==action) return found;

        for(Object result : results){
            AbstractAction actionCandy = (AbstractAction) result;
            if(null!= actionCandy && actionCandy.getName().equalsIgnoreCase(action.getName())){
                found = true;
                break;
            }
        }
        return found;
    }

	/**
	 * Returns the expression string of a measure, or null for any other element.
	 */
	private static String getMeasure(ReportElement element){
        if(element instanceof Expression){
            Expression expression = (Expression) element;
            if(isMeasure(expression)) return getMeasureValue(expression);
        }
        return null;
	}

    private static String getMeasureValue(Expression expression) {
        return expression.getExpression();
    }

    /**
     * Children are copied before the loop because removeMeasure deletes entries from the parent's
     * child list during the walk. A removed expression's own children are still visited.
     */
    private static void purgeMeasures(ReportElement input,MeasureRemovalInterface removal){
        if(input instanceof Expression){
            Expression expression = (Expression) input;
            if(isMeasure(expression)) {
                if(removal.removeMeasure(expression)) removeMeasure(expression);
            }
        }
        List children = new ArrayList<ReportElement>(input.getChildren());
        for(Object child : children){
            ReportElement element = (ReportElement) child;
            purgeMeasures(element,removal);
        }
    }

    /**
     * Removes the expression from both the parent's children and, for rich-text parents, its
     * rich-text element list, so neither list keeps a stale reference. An orphan expression is
     * left as is.
     */
    private static void removeMeasure(Expression expression){
        ReportElement parent = expression.getParent();
        if(null==parent) return;

        List children = parent.getChildren();
        if(null!=children&&!children.isEmpty()) children.remove(expression);
        if(parent instanceof RichTextInterface){
            RichTextInterface richText = (RichTextInterface) parent;
            List richTextElements = richText.getRichTextElements();
            if(null!=richTextElements) richTextElements.remove(expression);
        }
    }

    /**
     * Renames a measure only when the map holds a non-null value for its current name. Values are
     * cast to String, and unmapped measures keep their names.
     */
    private static void replaceMeasures(ReportElement element, Map resultSetIDs){
        if(null==element) return;

        if(element instanceof Expression){
            Expression expression = (Expression) element;
            if(isMeasure(expression)) {
                String measure = expression.getExpression();
                if(null!=measure){
                    Object newMeasure = resultSetIDs.get(measure);
                    if(null!= newMeasure) expression.setExpression((String)newMeasure);
                }
            }
        }
        
        List children = element.getChildren();
        if (null != children) {
	        for(Object child : children){
	        	replaceMeasures((ReportElement)child, resultSetIDs);
	        }
        }
    }

    /**
     * Every span made here is paragraph-tagged, so it is followed by a line break inside
     * createdText. Property id 46 is set to 0px before the span is attached.
     */
    private static Span createSpan(Text createdText) {
        Span span = new Span();
        assertParagraphNature(span);
        Style style = new Style();
        style.putProperty((short) 46, "0px"); //$NON-NLS-1$
        setInlineStyle(span, style);
        addRichTextElement(createdText,span);
        return span;
    }

    /**
     * Only Span elements contribute actions or are descended into; other element kinds and their
     * contents are ignored. Actions are kept in the order they are first found, depth-first.
     */
    private static void extractActions(List results, List list){
        if(null==list||list.isEmpty()) return;
        for(Object richText : list){
            RichTextElementInterface element = (RichTextElementInterface) richText;
            if(element instanceof Span){
                Span span = (Span) element;
                AbstractAction action = span.getAction();
                if(null!=action&&!actionAlreadyExist(results,action)) results.add(action);
                extractActions(results,span.getRichTextElements());
            }
        }
    }

    /**
     * Decides for each measure expression whether purgeMeasures should remove it.
     */
    private static interface MeasureRemovalInterface {
        boolean removeMeasure(Expression expression);
    }

    /**
     * Removes a measure when its expression string appears in the given list; the list is kept as
     * given.
     */
    private static class UnusedMeasureRemoval implements MeasureRemovalInterface {

        private final List _unusedMeasures;

        private UnusedMeasureRemoval(List unusedMeasures){
            _unusedMeasures = unusedMeasures;
        }

        /**
         * Uses the list's own contains, so matching follows the equals method of its elements.
         */
        public final boolean removeMeasure(Expression expression) {
            return _unusedMeasures.contains(TextUtil.getMeasureValue(expression));
        }
    }
}
