package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class defines the external interface to the Parser class.
 * The static methods convert between Strings and ElementInterface implementation objects.
 *
 * @see Parser
 * @see ElementInterface
 * @see ElementToLabelInterface
 * @see UniquelyKeyedHashMap
 *
 */
public class ParserWrapper {
  /**
   * Fallback formats, applied only when a calculated data item has no format yet. The percent
   * format is for the two percent-change functions.
   */
  final private static String _DEFAULT_FORMAT = "NLNUM25.2";
  final private static String _PERCENT_FORMAT = "NLPCT25.2";

  /**
   * ADVANCED equals ALL_AND | ALL_OR (1 | 2 = 3), so identifyRelationshipOperators can combine
   * results with bitwise OR.
   */
  public static final int NONE = 0;
  public static final int ALL_AND = 1;
  public static final int ALL_OR = 2;
  public static final int ADVANCED = 3;

  private ParserWrapper()
  {super();}

  public static String elementToString(ElementInterface element, UniquelyKeyedHashMap hashMap, Locale locale) {
    // Defaults to the ADVANCED display edition.
    return ParserWrapper.elementToString(element, hashMap, locale, ADVANCED);
  }


  public static String elementToString(ElementInterface element, UniquelyKeyedHashMap hashMap, Locale locale, int displayEdition) {
    MapBasedElementToLabel mbetl = null;
    // A null map passes a null label converter on to Parser.
    if (hashMap != null) {mbetl = new MapBasedElementToLabel(hashMap);}
    return Parser.elementToString(element, mbetl, locale, displayEdition);
  }


  /**
   * Takes an ElementInterface object as input and returns a String representation.
   *
   * @param element An ElementInterface implementation
   * @param etli A class that converts an ElementInterface object into a String
   *             representation of it. Users of this class need to provide an implementation
   *             that is appropriate for the data model in their application.
   * @param locale
   * @return <code>String</code> representation of the element.
   */
  public static String elementToString(ElementInterface element, ElementToLabelInterface etli, Locale locale) {
    return Parser.elementToString(element, etli, locale);
  }


  /**
   * Inspects an ElementInterface and identifies the kinds of relationship
   * logical operators implied by any logical conjunctions nested within the
   * element. Returns the following values:<br/>
   *   ParserWrapper.NONE if there are no relationships/conditions nested
   *                      within the element, or if only one value appears
   *                      with no operator preceding it.<br/>
   *   ParserWrapper.ALL_AND if the only Boolean operator embedded is AND.<br/>
   *   ParserWrapper.ALL_OR if the only Boolean operator embedded is OR.<br/>
   *   ParserWrapper.ADVANCED if there is a mixture of AND and OR operators embedded.
   *
   * @param element
   * @return <code>int</code>
   */
  public static int identifyRelationshipOperators(ElementInterface element) {
    // Results are OR'ed bit flags. For example, (A and B) or C gives 1 | 2 = 3, which is ADVANCED.
    // A non-compound element adds nothing, so it yields NONE.
    int relationshipCat = NONE;
    if (element == null) { return relationshipCat; }
    if (element instanceof CompoundElement) {
      CompoundElement celem = (CompoundElement) element;
      final int ALL_AND_A = 1;
      final int ALL_OR_A = 2;
      relationshipCat |= identifyRelationshipOperators(celem.getLeftElement());
      // Relation type 0 means AND, and any other value is treated as OR.
      final int ANDOR_OP = ((celem.getRelationType() == 0) ? ALL_AND_A : ALL_OR_A);
      relationshipCat |= ANDOR_OP;
      relationshipCat |= identifyRelationshipOperators(celem.getRightElement());
    }
    return relationshipCat;
  }


  /**
   * Takes a DataItem object and returns a String representation.
   *
   * @param item A DataItem implementation
   * @param hashMap UniquelyKeyedHashMap mapping Objects to String Identifiers
   * @return <code>String</code> representation of the element.
   */

  public static String expressionToString(DataItem item, UniquelyKeyedHashMap hashMap) {
    String res = null;
    // item must not be null. Relative-time measures are rendered as "<label>[measure]" instead of
    // going through Parser.
    ExpressionInterface exprt = item.getExpression();
    if (exprt instanceof TimeExpressionMeasure) {
      res = timeExpressionToString((TimeExpressionMeasure)exprt, hashMap);
    } else {
      res = Parser.expressionToString(exprt, hashMap);
    }
    return res;
  }


  public static boolean stringIsConstant(String expression) {
    if (CommonUtils.isEmptyOrWhiteSpace(expression)) {return false;}
    // Constant means the text holds no '[', so it references no data item. Empty or
    // whitespace-only text is not a constant.
    return (expression.indexOf('[') == -1);
  }


  public static boolean stringIsBoolean(String str, Locale locale) {
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {return false;}
    return Parser.stringIsBoolean(str, locale);
  }


  public static boolean stringIsArithmetic(String str, Locale locale) {
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {return false;}
    return Parser.stringIsArithmetic(str, locale);
  }


  /**
   * This function checks to see whether the passed-in element maps object
   * exists anywhere in the passed-in element expression structure.
   *
   * @param expression An ElementInterface object
   * @param obj The element maps object whose presence is being checked.
   * @return <code>boolean</code> true if the searched for data item is found within the element, otherwise false.
   */
  public static boolean containsElement(ElementInterface expression,
                                        ElementInterface obj) {
    boolean containsValue = false;
    if (expression == null) {
      return false;
    }

    // Matching is by identity, not equals().
    if (expression == obj) {
      return true;
    }

    // Since the Object was not found,
    // check to see if this is a node.  If it is not a node,
    // containsValue will remain false.
    if (expression instanceof CompoundElementInterface) {
      CompoundElementInterface expressionNode = (CompoundElementInterface) expression;
      if (containsElement(expressionNode.getLeftElement(), obj)) {
        containsValue = true;
      }

      // The right side is searched only when the left side did not contain obj.
      if (! containsValue) {
        if (containsElement(expressionNode.getRightElement(), obj)) {
          containsValue = true;
        }
      }
    }

    return containsValue;
  }


  /**
   * This method removes an Object from an ElementInterface recursively.
   *
   * @param expression An ElementInterface object
   * @param obj The Object to remove.
   * @return <code>ElementInterface</code>
   */
  public static ElementInterface collapse(ElementInterface expression,
                                          ElementInterface obj) {
    // Removes every occurrence of obj, compared by identity. A compound node that loses one child
    // is replaced by its surviving sibling. Surviving compound nodes are modified in place, and
    // the caller must use the returned root because it may differ from expression.
    if (expression == null)
      return null;

    if (expression == obj) {
      return null;
    }

    // since the obj was not found,
    // check to see if this is a node.  If it is not a node,
    // return the expression.
    if (! (expression instanceof CompoundElementInterface)) {
      return expression;
    }
    else {
      CompoundElementInterface expressionNode =
        (CompoundElementInterface) expression;
      ElementInterface leftSide = expressionNode.getLeftElement();
      ElementInterface rightSide = expressionNode.getRightElement();

      // A direct child equal to obj drops this node, and the collapsed other side takes its place.
      if (leftSide == obj) {
        return collapse(rightSide, obj);
      }
      else if (rightSide == obj) {
        return collapse(leftSide, obj);
      }
      else {
        leftSide = collapse(leftSide, obj);
        rightSide = collapse(rightSide, obj);

        // Both sides survive, so this node is kept. A child is reassigned only when collapsing
        // produced a different object.
        if (leftSide != null && rightSide != null) {
          // only update the children that differ
          // from the ones in the model.
          if (leftSide != expressionNode.getLeftElement()) {
            expressionNode.setLeftElement(leftSide);
          }

          if (rightSide != expressionNode.getRightElement()) {
            expressionNode.setRightElement(rightSide);
          }
        }
        else {
          // One side collapsed away entirely, so the other side replaces this node.
          if (leftSide == null) {
            return rightSide;
          }
          else if (rightSide == null) {
            return leftSide;
          }
        }
      }

      return expressionNode;
    }
  }


  /**
   * Takes a String and returns an ElementInterface object.
   *
   * @param str A String representation of an ElementInterface object
   * @param hashMap
   * @param locale
   * @return <code>ElementInterface</code>
   * @throws ParserException
   */
  public static ElementInterface stringToElement(String str, UniquelyKeyedHashMap hashMap, Locale locale) throws ParserException {
    // Empty or whitespace-only input fails with BAD_DATA before the parser runs.
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {throw new ParserException(new NullPointerException(), "", ParserException.BAD_DATA, "");}
    return Parser.createElementFromString(str, hashMap, locale);
  }


  /**
   * Takes a String and corresponding BusinessModel, then sets the input DataItem
   * object's RootDataItem equality expression.
   *
   * @param str A String representation of an RootDataItem equality expression.
   * @param hashMap
   * @param dataItem
   * @param query
   * @param locale
   * @return <code>DataItem</code> Input DataItem object instance, reset.
   * @throws ParserException
   */
  public static DataItem stringToExpression(String str, UniquelyKeyedHashMap hashMap, DataItem dataItem, BusinessQuery query, Locale locale) throws ParserException {
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {throw new ParserException(new NullPointerException(), "", ParserException.BAD_DATA, "");}
    DataItem calcLD = null;
    // With no data item supplied, a new one is created from the query's business model, so query
    // must then be non-null.
    if (dataItem == null) {
      try {
        calcLD = query.getBusinessModel().newDataItem();
      } catch (MetadataException exc) {
        throw new ParserException(exc, L10N.getThreadL10N().getString("wrs.model.rom.parser.cannot.create.dataitem.txt"), ParserException.OPERATION_FAILURE, "");
      }
    } else {calcLD = dataItem;}
    try {
        ParseObject po = null;
        // Relative-time text such as "<label>[Sales]" bypasses the parser. The bracketed name is
        // used as a key in hashMap to find the measure DataItem.
        if (ParserWrapper.expressionIsRelativeTime(str)) {
            String measure = ParserWrapper.splitRelativeTimeMeasure(str);
            String function = ParserWrapper.splitRelativeTimeFunction(str);
            DataItem dataItem2 = (DataItem)hashMap.get(measure);
            TimeExpressionMeasure etm = new TimeExpressionMeasure(dataItem2, function);
            // Only a RootDataItem receives the expression. Any other DataItem still gets its
            // format, usage and aggregation set below.
            if (calcLD instanceof RootDataItem) {
                RootDataItem rdi = (RootDataItem) calcLD;
                rdi.setExpression(etm);
            }
            // An existing format is never overwritten. Percent-change functions get the percent
            // format. The others inherit the measure's format, or the default when the measure has
            // none.
            if (CommonUtils.isEmptyOrWhiteSpace(calcLD.getFormat())) {
                if (function.equals("PERCENTCHANGE_PREVIOUS_PERIOD") || 
                    function.equals("PERCENTCHANGE_PREVIOUS_YEAR")) {
                    calcLD.setFormat(_PERCENT_FORMAT);
                } else {
                    if (dataItem2 == null) {throw new ParserException(new NullPointerException(), "", ParserException.BAD_DATA, "");}
                    String etmFormat = dataItem2.getFormat();
                    if (etmFormat == null) {
                        calcLD.setFormat(_DEFAULT_FORMAT);
                    } else {
                        calcLD.setFormat(etmFormat);
                    }
                }
            }
        } else {
            BusinessModel bm = findBusinessModel(hashMap);
            po = new ParseObject(str, hashMap, bm);
            Parser.createExpressionFromString(po, locale);
            if (calcLD instanceof RootDataItem) {
                RootDataItem rdi = (RootDataItem) calcLD;
                ExpressionInterface expr0 = po.getExpression();
                rdi.setExpression(expr0);
            }
            if (CommonUtils.isEmptyOrWhiteSpace(calcLD.getFormat())) {calcLD.setFormat(_DEFAULT_FORMAT);}
        }
        // Usage is always set to aggregate, whichever branch ran.
        calcLD.setUsage(DataItemActionType.USAGE_AGGREGATE);
        // Default SAS calculated data items to use aggregation.
        if (query != null) {
          ServerProperties serverProps = query.getBusinessModel().getServerProperties();
          if (serverProps != null) {
            // The additive aggregation is chosen only when the parser flagged the expression
            // additive. Relative-time items leave po null and always get the plain internal
            // aggregation.
            Function function = (po != null && po.isAdditive() ? serverProps.getFunctionByNameID(FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE) : serverProps.getFunctionByNameID(FunctionNameID.INTERNAL_AGGREGATION));
            calcLD.setAggregationType(function);
          }
        }
    } catch (MetadataException exc) {
        throw new ParserException(exc, L10N.getThreadL10N().getString("wrs.model.rom.parser.cannot.set.expression.txt"), ParserException.OPERATION_FAILURE, "");
    }
    return calcLD;
  }
  
  
  static String timeExpressionToString(TimeExpressionMeasure tem, UniquelyKeyedHashMap hashMap) {
    // Inverse of splitRelativeTimeFunction and splitRelativeTimeMeasure: builds "<localized
    // label>[<measure name>]". It returns null for an unrecognized function name or for a measure
    // that has no name in hashMap.
    String recurrencerType = null;
    // Retrieve the name of the function.
    String functionName = tem.getFunction();
    DataItem measure = tem.getMeasure();
    // Depending upon the internal function name, translate to a localized string.
    if (functionName.equals("DIFFERENCE_PREVIOUS_PERIOD")) {
      recurrencerType = L10N.getThreadL10N().getString("calculate.data.item.difference.previous.period.txt");
    } else if (functionName.equals("DIFFERENCE_PREVIOUS_YEAR")) {
      recurrencerType = L10N.getThreadL10N().getString("calculate.data.item.difference.previous.year.txt");
    } else if (functionName.equals("PERCENTCHANGE_PREVIOUS_PERIOD")) {
      recurrencerType = L10N.getThreadL10N().getString("calculate.data.item.percent.change.previous.period.txt");
    } else if (functionName.equals("PERCENTCHANGE_PREVIOUS_YEAR")) {
      recurrencerType = L10N.getThreadL10N().getString("calculate.data.item.percent.change.previous.year.txt");
    } else if (functionName.equals("CUMULATIVE")) {
        recurrencerType = L10N.getThreadL10N().getString("calculate.data.item.cumulative.txt");
    }
    else {return null;}
    // Here the map is looked up with the DataItem as key. stringToExpression looks it up by name.
    String measureName = (String)hashMap.get(measure);
    if (measureName == null) {return null;}
    StringBuffer buf = new StringBuffer(recurrencerType);
    buf.append("[").append(measureName);
    buf.append("]");
    return buf.toString();
  }


  public static boolean measureIsRelativeTime(DataItem measure) {
    return measure.getExpression() instanceof TimeExpressionMeasure;
  }


  public static boolean expressionIsRelativeTime(String expression) {
    String function = ParserWrapper.splitRelativeTimeFunction(expression);
    String measure = ParserWrapper.splitRelativeTimeMeasure(expression);
    // Both a recognized function label and a bracketed measure name are required.
    return (function != null && measure != null);
  }


  public static String splitRelativeTimeMeasure(String expression) {
    // Uses the first '[' and the first ']'. For example, "X[Sales]" gives "Sales", and "a[b[c]]"
    // gives "b[c". A ']' before the '[' gives null.
    int startIndex = expression.indexOf('[');
    if (startIndex < 0) {return null;}
    int endIndex = expression.indexOf(']');
    if (endIndex <= startIndex) {return null;}
    return expression.substring((startIndex+1), endIndex);
  }


  public static String splitRelativeTimeFunction(String expression) {
    // The text before the first '[' is trimmed and compared with labels from the thread's L10N, so
    // recognition depends on the thread locale. It returns the internal function name.
    int startIndex = expression.indexOf('[');
    if (startIndex < 0) {return null;}
    String function = expression.substring(0, startIndex).trim();
    if (matchRelativeTime(function, "calculate.data.item.difference.previous.period.txt")) {return "DIFFERENCE_PREVIOUS_PERIOD";}
    if (matchRelativeTime(function, "calculate.data.item.difference.previous.year.txt")) {return "DIFFERENCE_PREVIOUS_YEAR";}
    if (matchRelativeTime(function, "calculate.data.item.percent.change.previous.period.txt")) {return "PERCENTCHANGE_PREVIOUS_PERIOD";}
    if (matchRelativeTime(function, "calculate.data.item.percent.change.previous.year.txt")) {return "PERCENTCHANGE_PREVIOUS_YEAR";}
    if (matchRelativeTime(function, "calculate.data.item.cumulative.txt")) {return "CUMULATIVE";}
    return null;
  }
  
  
  private static boolean matchRelativeTime(String expFunction, String key) {
    return expFunction.equals(L10N.getThreadL10N().getString(key));
  }
  
  
  /**
   * Maps 1 to 5 to the same function names, in the same order as splitRelativeTimeFunction. Any
   * other index gives null.
   */
  String findTimeFunction(int relativeTimeFunctionIndex) {
    switch (relativeTimeFunctionIndex) {
    case 1:
      return "DIFFERENCE_PREVIOUS_PERIOD";
    case 2:
      return "DIFFERENCE_PREVIOUS_YEAR";
    case 3:
      return "PERCENTCHANGE_PREVIOUS_PERIOD";
    case 4:
      return "PERCENTCHANGE_PREVIOUS_YEAR";
    case 5:
      return "CUMULATIVE";
    default:
      return null;
    }
  }


  /**
   * Takes a UniquelyKeyedHashMap and list of ElementInterfaces. If list of ElementInterfaces is not empty,
   * then joins those ElementInterfaces into a String; else the values of the hashMap.
   *
   * @see com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap
   *
   * @param hashMap
   * @param elements list of ElementInterfaces
   * @return <code>String</code> AND'ed elements.
   * @throws ParserException
   */
  public static String createAndedElements(UniquelyKeyedHashMap hashMap, List elements) throws ParserException {
    // The conjunction is padded with spaces, giving for example "[A] AND [B]" with the localized
    // word.
    StringBuffer buf = new StringBuffer(" ");
    buf.append(L10N.getThreadL10N().getString("filter.information.and.op.txt"));
    buf.append(" ");
    return ParserWrapper.createElementString(hashMap, elements, buf.toString());
  }


  /**
   * Takes a UniquelyKeyedHashMap and list of ElementInterfaces. If list of ElementInterfaces is not empty,
   * then joins those ElementInterfaces into a String; else the values of the hashMap.
   *
   * @see com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap
   *
   * @param hashMap
   * @param elements list of ElementInterfaces
   * @return <code>String</code> OR'ed elements.
   * @throws ParserException
   */

  public static String createOredElements(UniquelyKeyedHashMap hashMap, List elements) throws ParserException {
    StringBuffer buf = new StringBuffer(" ");
    buf.append(L10N.getThreadL10N().getString("filter.information.or.op.txt"));
    buf.append(" ");
    return ParserWrapper.createElementString(hashMap, elements, buf.toString());
  }


  private static String createElementString(UniquelyKeyedHashMap hashMap, List elements, String conjunction) throws ParserException {
    // A null or empty map is rejected even when elements are given, because every name comes from
    // the map.
    if (hashMap == null || hashMap.isEmpty()) {throw new ParserException(L10N.getThreadL10N().getString("wrs.model.rom.parser.cannot.create.string.txt"), ParserException.BAD_DATA, "");}
    StringBuffer buf = new StringBuffer();
    boolean endFlag = false;
    Iterator iter = null;

    // A null or empty element list falls back to every value in the map.
    if (! CommonUtils.isEmpty(elements)) {
      iter = elements.iterator();
    }
    else {
      iter = hashMap.values().iterator();
    }

    while (iter.hasNext()) {
      Object obj = iter.next();

      // Non-element entries, such as the business model, are skipped. An element missing from the
      // map is written as "[null]".
      if (! (obj instanceof ElementInterface)) {continue;}
      // The conjunction goes only between items, never before the first one.
      if (endFlag) buf.append(conjunction);
      String objName = (String) hashMap.get(obj);
      buf.append("[");
      buf.append(objName);
      buf.append("]");
      endFlag = true;
    }
    return buf.toString();
  }


  /**
   * Analyzes a numeric String, and returns the parser position if invalid, otherwise -1.
   *
   * @param str The String to analyze
   * @param locale The locale formatter.
   * @return <code>int</code> -1 if the String is valid or empty, otherwise the parser position in the String.
   */
  public static int analyzeArithmeticString(String str, Locale locale) {
    // Empty input returns -1, the same value as valid input.
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {return -1;}
    Parser parser = new Parser(str);
    // A null parse result means failure, and getIndex gives the position where parsing stopped.
    if (parser.parseArithmetic(locale) == null) {return parser.getIndex();}
    return -1;
  }


  /**
   * Analyzes a Boolean String.
   *
   * @param str The String to analyze
   * @param locale The locale formatter.
   * @return <code>int</code> -1 if the String is valid or empty, otherwise the parser position in the String.
   */
  public static int analyzeBooleanString(String str, Locale locale) {
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {return -1;}
    Parser parser = new Parser(str);
    if (parser.parseBoolean(locale) == null) {return parser.getIndex();}
    return -1;
  }


  public static boolean stringIsElement(String str, UniquelyKeyedHashMap hashMap, Locale locale) {
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {return false;}
    return Parser.stringIsElement(str, hashMap, locale);
  }


  public static boolean stringIsCalculation(String str, UniquelyKeyedHashMap hashMap, Locale locale) {
    if (CommonUtils.isEmptyOrWhiteSpace(str)) {return false;}
    BusinessModel bm = findBusinessModel(hashMap);
    return Parser.stringIsCalculation(str, hashMap, bm, locale);
  }


  /**
   * Pre-order traversal: a node is listed first, then its left subtree, then its right subtree.
   * For example, C = (A op B) gives [C, A, B] when compound elements are included, and [A, B]
   * otherwise.
   */
  public static List createListOfElements(ElementInterface element, boolean includeCompoundElements) {
    ArrayList list = new ArrayList();
    ParserWrapper.createListOfElements(list, element, includeCompoundElements);
    return list;
  }


  private static void createListOfElements(List list, ElementInterface element, boolean includeCompoundElements) {
    if (element == null) {return;}
    // Only CompoundElement instances are descended into. Other CompoundElementInterface
    // implementations are listed as leaves.
    boolean isCompoundElement = element instanceof CompoundElement;
    if (includeCompoundElements || ! isCompoundElement) {list.add(element);}
    if (isCompoundElement) {
      CompoundElement ce = (CompoundElement) element;
      ParserWrapper.createListOfElements(list, ce.getLeftElement(), includeCompoundElements);
      ParserWrapper.createListOfElements(list, ce.getRightElement(), includeCompoundElements);
    }
  }


  private static BusinessModel findBusinessModel(Map hashMap) {
    // The business model is stored in the same map under this string key. The result is null if
    // the key is absent or holds another type, and hashMap must be non-null.
    Object obj = hashMap.get("_BUSINESS_MODEL_");
    if (obj instanceof BusinessModel) {return (BusinessModel) obj;}
    return null;
  }


  private static class MapBasedElementToLabel implements ElementToLabelInterface {

    private UniquelyKeyedHashMap _hashMap;

    MapBasedElementToLabel(UniquelyKeyedHashMap hashMap) {
      _hashMap = hashMap;
    }

    public String toLabel(ElementInterface element) {
      // The label is the map value's toString(). An element that is not in the map gives null.
      Object objName = _hashMap.get(element);
      // if there is no object name, then there is no viable/usable object; return null.
      if (objName == null) {return null;}
      return objName.toString();
    }
  }
}
