/*
 * Walks a Text's rich text elements recursively and appends each one as XHTML to a single
 * StringBuilder. asHtmlText wraps the output in html and body, and appendElement dispatches on the
 * element type. Spans recurse through appendElements, while dynamic values (report values,
 * prompts, measures, data source items, refresh dates) all end in appendDynamicText. All text and
 * attribute values pass through appendEscaped. Elements of unhandled types, and values with no
 * known mapping, are skipped without output.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Writes a Text as the XHTML the text editor works on, in the form HTMLParserForTextReportElements
 * reads back: paragraphs as p, links as a, styled runs as span, and dynamic values as span elements
 * carrying the data type and data item attributes.
 */
public final class HTMLGeneration {

    /**
     * The style properties written into the style attribute, with their CSS names; the same pairs
     * ParserImpl reads.
     */
    private static final String[] _CSS_NAMES = { "background-color", "border-bottom", "border-left", "border-right",
            "border-top", "color", "font-family", "font-size", "font-style", "font-weight", "margin", "margin-bottom",
            "margin-left", "margin-top", "padding-left", "text-align", "text-decoration" };
    /**
     * Parallel to _CSS_NAMES: the style property id at index i is written under the CSS name at
     * index i, so both arrays must keep the same length and order.
     */
    private static final short[] _CSS_PROPERTIES = { 2, 11, 12, 10, 9, 29, 36, 37, 39, 41, 46, 49, 50, 47, 61, 65, 66 };

    /**
     * Report value names to data type codes and label keys, as SpanElementParser creates them.
     */
    private static final Map _REPORT_VALUE_TYPES = new HashMap();
    static {
        // Each value is {data type, message key of the label}; appendElement passes them on as
        // typeAndLabel[0] and typeAndLabel[1].
        _REPORT_VALUE_TYPES.put("Author", new String[] { DynamicTextDataType.REPORT_AUTHOR, DynamicTextDataType.REPORT_AUTHOR_MESSAGE });
        _REPORT_VALUE_TYPES.put("ReportModifiedDate", new String[] { DynamicTextDataType.LAST_MODIFIED, DynamicTextDataType.LAST_MODIFIED_MESSAGE });
        _REPORT_VALUE_TYPES.put("ReportDescription", new String[] { DynamicTextDataType.REPORT_DESC, DynamicTextDataType.REPORT_DESC_MESSAGE });
        _REPORT_VALUE_TYPES.put("ReportName", new String[] { DynamicTextDataType.REPORT_NAME, DynamicTextDataType.REPORT_NAME_MESSAGE });
    }

    /**
     * Only static methods are used; no instance is ever created.
     */
    private HTMLGeneration() {
    }

    /**
     * @return the text as an html document, or "" for a null text
     */
    public static String asHtmlText(Text text) {
        if (null == text) {
            return "";
        }
        // A text with no elements still gives the wrapper "<html><body></body></html>".
        StringBuilder html = new StringBuilder("<html><body>");
        appendElements(html, text.getRichTextElements());
        return html.append("</body></html>").toString();
    }

    private static void appendElements(StringBuilder html, List elements) {
        // A null element list writes nothing, so an empty span is closed right after it opens.
        if (null != elements) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                appendElement(html, (RichTextElementInterface) it.next());
            }
        }
    }

    /**
     * The instanceof checks run in order. An element matching none of them adds nothing, and
     * neither does a control character that is not a no-break space, tab or new line.
     */
    private static void appendElement(StringBuilder html, RichTextElementInterface element) {
        if (element instanceof Span) {
            appendSpan(html, (Span) element);
        } else if (element instanceof StringData) {
            appendEscaped(html, String.valueOf(((StringData) element).getText()));
        } else if (element instanceof ControlCharacter) {
            ControlCharacter control = (ControlCharacter) element;
            if (control.isNBSP()) {
                html.append("&#160;");
            } else if (control.isTab()) {
                // A tab has no XHTML form here, so it is written as four no-break spaces.
                html.append("&#160;&#160;&#160;&#160;");
            } else if (control.isNewLine()) {
                html.append("<br/>");
            }
        } else if (element instanceof Expression) {
            appendExpression(html, (Expression) element);
        } else if (element instanceof ReportValue) {
            ReportValue value = (ReportValue) element;
            String[] typeAndLabel = (String[]) _REPORT_VALUE_TYPES.get(value.getValue());
            // A report value whose name is not a key of _REPORT_VALUE_TYPES is dropped.
            if (null != typeAndLabel) {
                appendPersistedDynamicText(html, typeAndLabel[0], typeAndLabel[1], value.getAttributeExtensions(), value.getInlineStyle());
            }
        } else if (element instanceof PromptValue) {
            PromptValue prompt = (PromptValue) element;
            // A prompt shows its name as the text and keeps its value as the data item.
            appendDynamicText(html, DynamicTextDataType.PROMPT_VALUE, prompt.getValue(), prompt.getName(), prompt.getInlineStyle());
        } else if (element instanceof Date) {
            appendDate(html, (Date) element);
        }
    }

    private static void appendSpan(StringBuilder html, Span span) {
        AbstractAction action = span.getAction();
        String tag;
        if (null != action) {
            tag = "a";
            html.append("<a");
            appendLinkAttributes(html, action);
        } else {
            // Without an action, a span becomes p when TextUtil sees paragraph nature, and span
            // otherwise. The chosen tag is kept so that the closing tag matches it.
            tag = TextUtil.hasParagraphNature(span) ? "p" : "span";
            html.append('<').append(tag);
        }
        appendStyleAttribute(html, span.getInlineStyle());
        html.append('>');
        appendElements(html, span.getRichTextElements());
        html.append("</").append(tag).append('>');
    }

    /**
     * The attributes AnchorElementParser reads: destination, title and linktype.
     */
    private static void appendLinkAttributes(StringBuilder html, AbstractAction action) {
        String linkType;
        // Stays null when the action carries no destination, and appendAttribute then leaves the
        // destination attribute out.
        String destination = null;
        if (action instanceof SectionLinkAction) {
            linkType = "ANOTHER_SECTION";
            if (null != ((SectionLinkAction) action).getSectionName()) {
                destination = ((SectionLinkAction) action).getSectionName().getValue();
            }
        } else if (action instanceof ReportLinkAction) {
            linkType = "ANOTHER_REPORT";
            if (null != ((ReportLinkAction) action).getURL()) {
                destination = ((ReportLinkAction) action).getURL().getValue();
            }
        } else {
            // Any action that is neither a section link nor a report link is typed as a web site;
            // only a URLAction supplies a destination.
            linkType = "WEB_SITE";
            if (action instanceof URLAction && null != ((URLAction) action).getURL()) {
                destination = ((URLAction) action).getURL().getValue();
            }
        }
        appendAttribute(html, "destination", destination);
        appendAttribute(html, "title", action.getLabel());
        appendAttribute(html, "linktype", linkType);
    }

    private static void appendExpression(StringBuilder html, Expression expression) {
        String item = expression.getItem();
        Properties extensions = expression.getAttributeExtensions();
        // Data source label and description are matched by item name first. Other expressions are
        // written only when TextUtil treats them as measures, with the expression as the data item
        // and the name as the shown text.
        if ("DataSourceLabel".equals(item)) {
            appendPersistedDynamicText(html, DynamicTextDataType.DATA_SOURCE_LABEL, DynamicTextDataType.DATA_SOURCE_LABEL_MESSAGE, extensions, expression.getInlineStyle());
        } else if ("DataSourceDescription".equals(item)) {
            appendPersistedDynamicText(html, DynamicTextDataType.DATA_SOURCE_DESC, DynamicTextDataType.DATA_SOURCE_DESC_MESSAGE, extensions, expression.getInlineStyle());
        } else if (TextUtil.isMeasure(expression)) {
            appendDynamicText(html, DynamicTextDataType.MEASURE_VALUE, expression.getExpression(), expression.getName(), expression.getInlineStyle());
        }
    }

    /**
     * A refresh date is dynamic text; any other date is written as its formatted value.
     */
    private static void appendDate(StringBuilder html, Date date) {
        String dynamicTextValue = DynamicTextDataType.getDynamicTextValue(date.getAttributeExtensions());
        if (DynamicTextDataType.DATA_REFRESH_DATE.equals(dynamicTextValue)) {
            appendPersistedDynamicText(html, DynamicTextDataType.DATA_REFRESH_DATE, DynamicTextDataType.DATA_REFRESH_DATE_MESSAGE, date.getAttributeExtensions(), date.getInlineStyle());
        } else if (CommonUtils.isEmpty(dynamicTextValue) && null != date.getValue()) {
            DateFormat format;
            if (date.isShowDate()) {
                // Showing both date and time picks the default date-time format, date alone picks
                // the date format, and time alone the time format. With neither, format stays null
                // and nothing is written.
                format = date.isShowTime() ? DateFormat.getDateTimeInstance() : DateFormat.getDateInstance();
            } else {
                format = date.isShowTime() ? DateFormat.getTimeInstance() : null;
            }
            if (null != format) {
                appendEscaped(html, format.format(date.getValue()));
            }
        }
    }

    /**
     * The shown value is the persisted display value, else the label of the data type.
     */
    private static void appendPersistedDynamicText(StringBuilder html, String dataType, String labelKey,
            Properties extensions, Style style) {
        String display = DynamicTextDataType.getPersistedDisplayValue(extensions);
        // A blank persisted display value falls back to the label looked up from the message key
        // in the default locale.
        if (CommonUtils.isEmptyOrWhiteSpace(display)) {
            display = DynamicTextDataType.getLabel(DynamicTextDataType.parseMessage(labelKey, Locale.getDefault()));
        }
        appendDynamicText(html, dataType, DynamicTextDataType.getPersistedDataItem(extensions), display, style);
    }

    private static void appendDynamicText(StringBuilder html, String dataType, String dataItem, String display, Style style) {
        html.append("<span");
        // A null data item leaves that attribute out, because appendAttribute skips null values.
        appendAttribute(html, DynamicTextDataType.getDataTypeAttributeName(), dataType);
        appendAttribute(html, DynamicTextDataType.getDataItemAttributeName(), dataItem);
        appendStyleAttribute(html, style);
        html.append('>');
        appendEscaped(html, display);
        html.append("</span>");
    }

    private static void appendStyleAttribute(StringBuilder html, Style style) {
        if (null == style) {
            return;
        }
        StringBuilder css = new StringBuilder();
        for (int i = 0; i < _CSS_PROPERTIES.length; i++) {
            String value = style.getProperty(_CSS_PROPERTIES[i]);
            if (null != value) {
                // Example: a style with only color red and font-size 12pt gives "color:
                // red;font-size: 12pt;", in _CSS_NAMES order.
                css.append(_CSS_NAMES[i]).append(": ").append(value).append(';');
            }
        }
        // A style with none of the listed properties set adds no style attribute at all.
        if (css.length() > 0) {
            appendAttribute(html, "style", css.toString());
        }
    }

    private static void appendAttribute(StringBuilder html, String name, String value) {
        // A null value omits the whole attribute, not just its text.
        if (null != value) {
            html.append(' ').append(name).append("=\"");
            appendEscaped(html, value);
            html.append('"');
        }
    }

    private static void appendEscaped(StringBuilder html, String text) {
        if (null == text) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Attribute values are always in double quotes, so escaping the double quote along
            // with &, < and > keeps a value inside its attribute. All other characters pass
            // through unchanged.
            switch (c) {
            case '&': html.append("&amp;"); break;
            case '<': html.append("&lt;"); break;
            case '>': html.append("&gt;"); break;
            case '"': html.append("&quot;"); break;
            default: html.append(c);
            }
        }
    }
}
