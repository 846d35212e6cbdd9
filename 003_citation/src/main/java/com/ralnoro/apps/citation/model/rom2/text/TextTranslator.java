/*
 * Flattens a rich Text into a single plain string and writes dynamic elements as bracketed labels.
 * asPlainText creates a fresh builder, walks the element tree depth first, trims the result and
 * then drops the builder. All helpers append to that shared builder, so they work only during an
 * asPlainText call, and one instance should not serve two calls at once. String data is copied as
 * is. Control characters become spaces or line separators, and dates are formatted in the
 * instance's locale and time zone. Prompts, expressions and report values become text such as
 * "[label]".
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.ControlCharacter;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class TextTranslator {
   private static final String _DYNAMIC_TEXT_START_DELIMITER = "[";
   private static final String _DYNAMIC_TEXT_END_DELIMITER = "]";
   /**
    * Maps ReportValue value strings to message keys; a value missing from the map writes nothing.
    */
   private static final Map _REPORT_VALUE_MESSAGE_MAP;
   private static final String _WHITESPACE = " ";
   private static final String _NEWLINE;
   private static final String _NULL_TEXT_RAW_VALUE;
   private static final int _BUFFER_DEFAULT_SIZE = 1000;
   private final TimeZone _timeZone;
   private final Locale _locale;
   /**
    * Non-null only while asPlainText runs.
    */
   private StringBuilder _builder;

   /**
    * A null locale or zone falls back to the JVM default, so both final fields are never null.
    */
   public TextTranslator(Locale locale, TimeZone zone) {
      this._locale = null == locale ? Locale.getDefault() : locale;
      this._timeZone = null == zone ? TimeZone.getDefault() : zone;
      this._builder = null;
   }

   /**
    * Null text yields the empty string. Trimming removes leading and trailing whitespace, for
    * example "Hi" followed by an NBSP becomes "Hi " and then "Hi".
    */
   public String asPlainText(Text text) {
      if (null == text) {
         return _NULL_TEXT_RAW_VALUE;
      } else {
         this._builder = new StringBuilder(_BUFFER_DEFAULT_SIZE);
         List richTextElementInterfaceList = text.getRichTextElements();
         this.processRichTextElementInterfaceList(richTextElementInterfaceList);
         String string = this._builder.toString().trim();
         this._builder = null;
         return string;
      }
   }

   /**
    * A null list is ignored, so elements without children need no special case.
    */
   private void processRichTextElementInterfaceList(List riList) {
      if (null != riList) {
         Iterator iterator = riList.iterator();

         while(iterator.hasNext()) {
            RichTextElementInterface rich = (RichTextElementInterface)iterator.next();
            this.processRichTextElementInterfaceInstance(rich);
         }
      }

   }

   /**
    * Writes an element's own content before its children. Types that match no branch write nothing
    * themselves but still have their children processed if they are containers.
    */
   private void processRichTextElementInterfaceInstance(RichTextElementInterface rich) throws IllegalStateException {
      if (rich instanceof StringData) {
         this._builder.append(((StringData)rich).getText());
      } else if (rich instanceof ControlCharacter) {
         ControlCharacter controlCharacter = (ControlCharacter)rich;
         // NBSP and tab both become one space, a newline becomes the platform line separator, and
         // any other control character is dropped.
         if (!controlCharacter.isNBSP() && !controlCharacter.isTab()) {
            if (controlCharacter.isNewLine()) {
               this._builder.append(_NEWLINE);
            }
         } else {
            this._builder.append(" ");
         }
      } else if (rich instanceof Date) {
         this.processDate((Date)rich);
      } else if (rich instanceof Expression) {
         this.processExpression((Expression)rich);
      } else if (rich instanceof PromptValue) {
         PromptValue promptValue = (PromptValue)rich;
         // Writes the prompt name, which SpanElementParser takes from the span text.
         this.writeDynamicText(promptValue.getName());
      } else if (rich instanceof ReportValue) {
         ReportValue reportValue = (ReportValue)rich;
         Object messageObject = _REPORT_VALUE_MESSAGE_MAP.get(reportValue.getValue());
         if (null != messageObject) {
            this.writeDynamicText(this.lookupValueLabel(messageObject.toString()));
         }
      }

      if (rich instanceof RichTextInterface) {
         RichTextInterface complex = (RichTextInterface)rich;
         this.processRichTextElementInterfaceList(complex.getRichTextElements());
      }

   }

   /**
    * The dynamic text value comes from attribute extensions and falls back to the inline style
    * when blank. Value "3" writes the refresh label, any other non-empty value writes nothing, and
    * only an empty value formats the stored date.
    */
   private void processDate(Date date) {
      String dynamicTextValue = DynamicTextDataType.getDynamicTextValue(date.getAttributeExtensions());
      Style inlineStyle = date.getInlineStyle();
      if (CommonUtils.isEmptyOrWhiteSpace(dynamicTextValue) && null != inlineStyle) {
         dynamicTextValue = DynamicTextDataType.getDynamicTextValue(inlineStyle);
      }

      if (CommonUtils.isNotEmpty(dynamicTextValue)) {
         if (dynamicTextValue.equals("3")) {
            this.writeDynamicText(this.lookupValueLabel("dynamic.text.label2.txt"));
         }
      } else {
         java.util.Date value = date.getValue();
         if (null != value) {
            // If neither date nor time is shown, there is no formatter and nothing is written.
            DateFormat formatter = this.createFormatter(date.isShowDate(), date.isShowTime());
            if (null != formatter) {
               formatter.setTimeZone(this._timeZone);
               String dateString = formatter.format(value);
               this._builder.append(dateString);
            }
         }
      }

   }

   /**
    * Uses FULL style for each part shown; for example showDate true and showTime false gives a
    * FULL date-only formatter.
    */
   private DateFormat createFormatter(boolean showDate, boolean showTime) {
      if (showDate) {
         return showTime ? DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, this._locale) : DateFormat.getDateInstance(DateFormat.FULL, this._locale);
      } else {
         return showTime ? DateFormat.getTimeInstance(DateFormat.FULL, this._locale) : null;
      }
   }

   /**
    * VariableLabel items and measures write their name, or a fallback label when the name is
    * empty; unmatched items write nothing.
    */
   private void processExpression(Expression expression) {
      String item = expression.getItem();
      if (item.equals("DataSourceLabel")) {
         this.writeDynamicText(this.lookupValueLabel("dynamic.text.label0.txt"));
      } else if (item.equals("DataSourceDescription")) {
         this.writeDynamicText(this.lookupValueLabel("dynamic.text.label1.txt"));
      } else if (item.equals("VariableLabel") || TextUtil.isMeasure(expression)) {
         String name = expression.getName();
         if (CommonUtils.isNotEmpty(name)) {
            this.writeDynamicText(name);
         } else {
            this.writeDynamicText(this.lookupValueLabel("dynamic.text.measure.label.txt"));
         }
      }

   }

   /**
    * For example, "Sales" appends "[Sales]".
    */
   private void writeDynamicText(String text) {
      this._builder.append(_DYNAMIC_TEXT_START_DELIMITER).append(text).append(_DYNAMIC_TEXT_END_DELIMITER);
   }

   /**
    * Resolves the message key in the instance locale, then extracts the label from the resolved
    * message.
    */
   private String lookupValueLabel(String messageKey) {
      return DynamicTextDataType.getLabel(DynamicTextDataType.parseMessage(messageKey, this._locale));
   }

   static {
      Map map = new HashMap();
      map.put("Author", "dynamic.text.label3.txt");
      map.put("ReportDescription", "dynamic.text.label5.txt");
      map.put("ReportName", "dynamic.text.label6.txt");
      map.put("ReportModifiedDate", "dynamic.text.label4.txt");
      _REPORT_VALUE_MESSAGE_MAP = map;
      // Read once per class load, so newlines follow the platform that runs the code.
      _NEWLINE = System.getProperty("line.separator");
      _NULL_TEXT_RAW_VALUE = "";
   }
}
