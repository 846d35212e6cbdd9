/*
 * Carries one parse request and its result: the input string, key map and business model go in,
 * and the parser fills in the expression and additive flag. ParserWrapper.stringToExpression
 * passes one to Parser.createExpressionFromString, then reads getExpression for the data item and
 * isAdditive to choose the additive aggregation function.
 */
package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

class ParseObject
{
  private String _str;
  private UniquelyKeyedHashMap _hashMap;
  private BusinessModel _businessModel;
  private ExpressionInterface _expression;
  private boolean _additive;
  
  ParseObject(String str, UniquelyKeyedHashMap hashMap, BusinessModel businessModel) {
    super();
    setStr(str);
    setHashMap(hashMap);
    setBusinessModel(businessModel);
    // Result fields start empty, so a parse that sets nothing yields a null expression and
    // non-additive aggregation.
    setExpression(null);
    setAdditive(false);
  }
  
  void setStr(String str) {
    _str = str;
  }
  
  String getStr() {
    return _str;
  }
  
  void setHashMap(UniquelyKeyedHashMap hashMap) {
    _hashMap = hashMap;
  }
  
  UniquelyKeyedHashMap getHashMap() {
    return _hashMap;
  }

  void setBusinessModel(BusinessModel businessModel) {
    _businessModel = businessModel;
  }
  
  BusinessModel getBusinessModel() {
    return _businessModel;
  }

  void setExpression(ExpressionInterface expression) {
    _expression = expression;
  }
  
  ExpressionInterface getExpression() {
    return _expression;
  }
  
  void setAdditive(boolean additive) {
    _additive = additive;
  }
  
  boolean isAdditive() {
    return _additive;
  }  
}
