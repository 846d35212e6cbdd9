/*
 * Turns one parsed span element into a report view element: either a plain Span that holds its
 * converted children, or a dynamic text element. processAttributes must run first, because it
 * records the element, its text value, and its data type, data item and style attributes in
 * fields. asRomElement then builds the result. When a data type was seen, the creator class
 * registered under that type key builds the element, reading the parser's recorded value and data
 * item. Most creators also store those two strings in the element's attribute extensions. A
 * non-null result is cached and returned again on later calls.
 */
package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.sgml.AttributeInterface;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.models.text.Span;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

class SpanElementParser extends ParserImpl {
   private static final String _EMPTY_DATAITEM = "";
   private static final String _EMPTY_VALUE = "";
   /**
    * Keys are data type attribute values "1" to "9" and values are creator Class objects, so
    * processDataType creates a new creator for each lookup.
    */
   private static final Map _DYNAMIC_TEXT_MAP;
   /**
    * Stays the empty string when the element has no data item attribute, so creators never read
    * null here.
    */
   private String _dataItem = _EMPTY_DATAITEM;
   /**
    * Stays null until a data type attribute is seen; null or empty makes asRomElement build a
    * plain Span instead of dynamic text.
    */
   private String _dataType = null;
   /**
    * Filled from the style attribute and later changed by processDataType, which may remove
    * property 73 before applying it.
    */
   private Style _style = new Style();
   private String _value = _EMPTY_VALUE;
   private ElementInterface _spanElement = null;
   /**
    * Caches the built element; a null result is not cached, so the next call builds again.
    */
   private ViewElement _viewElement = null;

   // Maps data type attribute values to the creators of the matching dynamic text elements.
   static {
      Map map = new HashMap();
      map.put("1", SpanElementParser.DataSourceLabelCreator.class);
      map.put("2", SpanElementParser.DataSourceDescCreator.class);
      map.put("3", SpanElementParser.DataRefreshDateCreator.class);
      map.put("4", SpanElementParser.ReportAuthorCreator.class);
      map.put("5", SpanElementParser.LastModifiedCreator.class);
      map.put("6", SpanElementParser.ReportDescCreator.class);
      map.put("7", SpanElementParser.ReportNameCreator.class);
      map.put("8", SpanElementParser.PromptValueCreator.class);
      map.put("9", SpanElementParser.MeasureValueCreator.class);
      _DYNAMIC_TEXT_MAP = map;
   }

   protected ReportElement asRomElement(HTMLParserForTextReportElementsInterface parser) {
      if (null == this._viewElement) {
         if (CommonUtils.isEmpty(this._dataType)) {
            this._viewElement = this.createSpan();
         } else {
            this._viewElement = this.processDataType(this._dataType);
         }
      }

      return this._viewElement;
   }

   /**
    * Keeps the last value when an attribute name repeats, since each match overwrites the field.
    * Values are trimmed, and names are lowercased so the match ignores case.
    */
   protected void processAttributes(ElementInterface element) {
      this._spanElement = element;
      List attributes = element.getAttributes();
      this._value = element.getValue();
      Iterator iterator = attributes.iterator();

      while(iterator.hasNext()) {
         AttributeInterface attribute = (AttributeInterface)iterator.next();
         // Locale.US keeps lowercasing the same in every default locale, for example the Turkish
         // dotless i.
         String name = attribute.getName().toLowerCase(Locale.US);
         String value = attribute.getValue().trim();
         if (DynamicTextDataType.isDataTypeAttributeName(name)) {
            this._dataType = value;
         } else if (DynamicTextDataType.isDataItemAttributeName(name)) {
            this._dataItem = value;
         } else if ("style".equals(name)) {
            this.processStyleAttribute(value, this._style);
         }
      }

   }

   private Log createLog() {
      return SessionScopeManager.getLogWOSession(this);
   }

   /**
    * Each child is converted with a null parser, and children that yield null are skipped. The
    * span's style is set after all children are added.
    */
   private ViewElement createSpan() {
      Span span = new Span();
      Iterator children = this.getChildren();

      while(children.hasNext()) {
         ParserImpl child = (ParserImpl)children.next();
         ReportElement element = child.asRomElement((HTMLParserForTextReportElementsInterface)null);
         if (null != element) {
            TextUtil.addRichTextElement(span, element);
         }
      }

      TextUtil.setInlineStyle(span, this._style);
      return span;
   }

   /**
    * Stores the data item and the displayed text in the element's attribute extensions, so both
    * survive on elements that have no fields for them.
    */
   private void persistDataItemAndValue(ViewElement element) {
      Properties props = element.getAttributeExtensions();
      DynamicTextDataType.persistDataItem(props, this._dataItem);
      DynamicTextDataType.persistDisplayValue(props, this._value);
   }

   /**
    * Returns null when the type key is unknown, which logs a localized warning naming the type and
    * the span, or when the creator cannot be instantiated, which logs the exception as a warning.
    */
   private ViewElement processDataType(String dataType) {
      ViewElement element = null;
      Object creatorObject = _DYNAMIC_TEXT_MAP.get(dataType);
      if (null != creatorObject) {
         Class creatorClass = (Class)creatorObject;

         try {
            // newInstance needs an accessible no-argument constructor; the nested creators are
            // static and declare no constructors, so they have the default one.
            SpanElementParser.ExpressionCreator creatorImpl = (SpanElementParser.ExpressionCreator)creatorClass.newInstance();
            element = creatorImpl.createViewElement(this);
         } catch (InstantiationException e) {
            this.createLog().log(Log.WARN, e);
         } catch (IllegalAccessException e) {
            this.createLog().log(Log.WARN, e);
         }
      } else {
         String message = L10N.getThreadL10N().processFormat("wrs.model.rom2.text.unrecognized.data.type.fmt.txt", this._dataType, this._spanElement);
         this.createLog().log(Log.WARN, message);
      }

      if (null != element) {
         // If the collected style has property 73, that value moves out of the inline style into
         // the element's dynamic text value, so the style applied below no longer carries it.
         String currentRomStyleValue = this._style.getProperty((short)73);
         if (null != currentRomStyleValue) {
            this._style.removeProperty((short)73);
            DynamicTextDataType.persistDynamicTextValue(element.getAttributeExtensions(), currentRomStyleValue);
         }

         TextUtil.setInlineStyle(element, this._style);
      }

      return element;
   }

   /**
    * Stores nothing in attribute extensions: the span text becomes the prompt name and the data
    * item becomes its value.
    */
   static class PromptValueCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         PromptValue prompt = new PromptValue();
         prompt.setName(impl._value);
         prompt.setValue(impl._dataItem);
         return prompt;
      }
   }

   /**
    * Builds a VariableValue expression whose name is the span text and whose expression is the
    * data item.
    */
   static class MeasureValueCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         Expression expression = new Expression();
         expression.setItem("VariableValue");
         expression.setName(impl._value);
         expression.setExpression(impl._dataItem);
         return expression;
      }
   }

   /**
    * This creator and the three after it differ only in the report value string; TextTranslator
    * maps each string to a label key.
    */
   static class ReportNameCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         ReportValue reportValue = new ReportValue();
         reportValue.setValue("ReportName");
         impl.persistDataItemAndValue(reportValue);
         return reportValue;
      }
   }

   static class ReportDescCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         ReportValue reportValue = new ReportValue();
         reportValue.setValue("ReportDescription");
         impl.persistDataItemAndValue(reportValue);
         return reportValue;
      }
   }

   static class LastModifiedCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         ReportValue reportValue = new ReportValue();
         reportValue.setValue("ReportModifiedDate");
         impl.persistDataItemAndValue(reportValue);
         return reportValue;
      }
   }

   static class ReportAuthorCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         ReportValue reportValue = new ReportValue();
         reportValue.setValue("Author");
         impl.persistDataItemAndValue(reportValue);
         return reportValue;
      }
   }

   /**
    * Marks the date with dynamic text value "3", the same key it is registered under.
    * TextTranslator checks for "3" to write the refresh label instead of formatting a date.
    */
   static class DataRefreshDateCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         Date date = new Date();
         DynamicTextDataType.persistDynamicTextValue(date.getAttributeExtensions(), "3");
         impl.persistDataItemAndValue(date);
         return date;
      }
   }

   /**
    * TextTranslator matches the DataSourceDescription item and writes the data source description
    * label.
    */
   static class DataSourceDescCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         Expression expression = new Expression();
         expression.setItem("DataSourceDescription");
         impl.persistDataItemAndValue(expression);
         return expression;
      }
   }

   /**
    * TextTranslator matches the DataSourceLabel item and writes the data source label.
    */
   static class DataSourceLabelCreator implements SpanElementParser.ExpressionCreator {
      public ViewElement createViewElement(SpanElementParser impl) {
         Expression expression = new Expression();
         expression.setItem("DataSourceLabel");
         impl.persistDataItemAndValue(expression);
         return expression;
      }
   }

   /**
    * Each implementation reads fields of the passed parser, so processAttributes must have run
    * before createViewElement.
    */
   private interface ExpressionCreator {
      ViewElement createViewElement(SpanElementParser parser);
   }
}
