/*
 * Turns bracketed, human-readable formulas into trees and back. A recursive-descent parser reads
 * strings such as two bracketed names joined by the localized AND word, or "[x] * 2 + [y]", into
 * Node trees. Static helpers then validate those trees, map them to filter elements through a name
 * map, or rewrite them into query expression text, build an ExpressionInterface and report whether
 * the formula is additive. A hand-written scanner with one token of pushback feeds the parser, and
 * mode flags set by parseBoolean or parseArithmetic decide which operator levels are active.
 * elementToString and expressionToString go the other way, rendering trees and expressions as
 * bracketed text with localized AND/OR words and only the parentheses that grouping needs.
 */
package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.Operator;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Parser is a parser for human readable boolean and arithmetic
 * expressions.
 */
public class Parser {

  /**
   * Text being parsed. With _length and _index it forms the scanner state, where _index is the
   * position of the next unread character.
   */
  private String _input;
  
  private int    _length;
  private int    _index;
  /**
   * Set by noteError when the scanner meets a bad token. parse rejects its tree whenever this is
   * set, even if the grammar rules returned a node.
   */
  private boolean _error;
  
  /**
   * Mode flags set by parseBoolean or parseArithmetic. In boolean mode the addition and
   * multiplication levels pass their operand straight through; in arithmetic mode the OR and AND
   * levels do.
   */
  private boolean _okBoolean;
  private boolean _okArithmetic;
  
  /**
   * One-token pushback: getSpecificToken stores here a token it read but could not use, and
   * getToken hands it back first. NodeType.ERROR in _nextType means the slot is empty.
   */
  private String   _nextToken;
  private NodeType _nextType;
  
  /**
   * toParse must not be null, since its length is read here. The lookahead slot starts empty.
   */
  Parser(String toParse) {
    
    _input = toParse;
    
    _length = _input.length();
    _index  = 0;
    _nextToken = "";
    _nextType  = NodeType.ERROR;
  }

  /**
   * Debug dump of the full scanner and mode state, one field per line.
   */
  public String toString() {
    
    StringBuffer sb = new StringBuffer();
    
    sb.append("_input        = \"").append(_input).append("\"\n");
    sb.append("_length       = " ).append(_length).append("\n");
    sb.append("_index        = " ).append(_index).append("\n");
    sb.append("_error        = " ).append(_error).append("\n");
    sb.append("_okBoolean    = ").append(_okBoolean).append("\n");
    sb.append("_okArithmetic = ").append(_okArithmetic).append("\n");
    sb.append("_nextToken    = \"").append(_nextToken).append("\"\n");
    sb.append("_nextType     = " ).append(_nextType).append("\n");
    
    return sb.toString();
  }
  
  /**
   * Localized AND word used when rendering. The scanner matches the same resource key through the
   * thread's L10N, so rendered text parses back when the thread locale and this locale agree.
   */
  public static String getAndDescriptor(Locale locale)
  {
    return L10N.getL10N(locale).getString("filter.information.and.op.txt");
  }
  
  public static String getOrDescriptor(Locale locale)
  {
    return L10N.getL10N(locale).getString("filter.information.or.op.txt");
  }
  
  /**
   * Context 3 forces neither word, so each compound element's own relation type picks AND or OR.
   */
  public static String elementToString(ElementInterface       ei,
                                       ElementToLabelInterface etli,
                                       Locale locale) 
  {
    return elementToString(ei, etli, locale, 3);
  }

  public static String elementToString(ElementInterface       ei,
                                       ElementToLabelInterface etli, 
                                       Locale locale, int context)
  {
    return elementToString(
            ei, etli, locale, -1/*no relation*/, context);
  }
 
  /**
   * Renders leaves as [label] and compound elements as left, word, right. Each recursive call
   * passes the current relation type as the parent's. relationType -1 marks the top call, whose
   * text is never wrapped.
   */
  private static String elementToString(ElementInterface       ei,
                                        ElementToLabelInterface etli, 
                                        Locale locale, 
                                        int relationType, int context) 
  {
    if(ei == null) return "";

    StringBuffer sb = new StringBuffer();
    
    if(ei instanceof CompoundElement) {
      CompoundElement ce = (CompoundElement) ei;
      
      // Relation type of this node, passed down so each child can tell whether it must
      // parenthesize itself.
      int rt = ce.getRelationType();
      
      StringBuffer msg = new StringBuffer();
      
      msg.append(
            elementToString(ce.getLeftElement(),  
                            etli, 
                            locale, rt, context));
      
      msg.append(" ");
      
      // context 1 forces the AND descriptor, context 2 the OR descriptor
      if(context == 1) {
        msg.append(getAndDescriptor(locale));
      }
      
      else if(context == 2) {
        msg.append(getOrDescriptor(locale));
      }
      
      else {
        // relation type 0 is AND
        msg.append(rt == 0 ? 
                   getAndDescriptor(locale) :
                   getOrDescriptor(locale));
      }
      
      msg.append(" ");
      
      msg.append(
            elementToString(ce.getRightElement(), 
                            etli, 
                            locale, rt, context));
      
      
      // A nested compound is wrapped only when its relation differs from its parent's. Example: an
      // AND over (A OR B) and C gives "([A] <or> [B]) <and> [C]", while a chain of ANDs stays
      // flat. The test uses the real relation types even when context forces the word.
      if(relationType != -1 && relationType != rt) {
        
        // enclose in parentheses
        
        sb.append("(").append(msg).append(")");
      } 
      
      else {
        
        // Same relation or top level: the unwrapped text is used directly.
        sb = msg;
      }

    } 
    
    else {
      // A label from etli, when etli is given and returns non-null, overrides the element's own
      // label.
      String label = ei.getLabel();
      
      if(etli != null) {
        String l = etli.toLabel(ei);
        
        if(l != null) label = l;
      }
      
      sb.append("[").append(label).append("]");
      
      
      
    }

    return sb.toString();
    
  }

  /**
   * Renders without a label map, so data items show their own labels.
   */
  public static String expressionToString(ExpressionInterface ei) {
    
    return expressionToString(ei, null);
    
  }
  
  /**
   * objToString optionally maps data items or business model resources to the text shown inside
   * brackets. A null ei yields the empty string.
   */
  public static String expressionToString(ExpressionInterface ei,
                                            Map                 objToString)
   
  {
    if(ei instanceof ResourceAwareStringExpression) {

      ResourceAwareStringExpression rase =

          (ResourceAwareStringExpression) ei;

      return raseToString(rase, objToString);
    }

    String exprStr = "";
    
    if(ei != null) {
      
      // Only the text is kept; itemString uses the node type in the helper internally to decide
      // parentheses.
      exprStr = itemString(ei, objToString).getString();
    }

    return exprStr;
  }
  
  /**
   * Concatenates each expression identifier's own text, in order. A resource identifier is
   * replaced by "[mapped text]" when objToString has an entry for its business model resource.
   */
  private static String raseToString(ResourceAwareStringExpression rase,
                                     Map                           objToString)
  {
    List exprIds = rase.getExpressionIdentifiers();
    
    int len = exprIds.size();

    StringBuffer sb = new StringBuffer();
    
    for(int i = 0; i < len; i++) {
      ExpressionIdentifier ei = (ExpressionIdentifier) exprIds.get(i);

      String label = ei.toString();
      
      if(ei.isResource() && objToString != null) {
        
        String str = (String) objToString.get(ei.getBusinessModelResource());

        if(str != null) label = "[" + str + "]";
      }

      sb.append(label);
    }
    
    return sb.toString();
    
  }

  /**
   * True when the whole string parses as a boolean tree. Identifiers are not checked against any
   * map.
   */
  public static boolean stringIsBoolean(String toParse, Locale locale) {
    
    Parser p = new Parser(toParse);
    
    return (p.parseBoolean(locale) == null ? false :true);
  }

  /**
   * Stricter than stringIsBoolean: after parsing, every bracketed name must map to a non-null
   * element in stringToElement.
   */
  public static boolean stringIsElement(String  toParse, 
                                        Map     stringToElement,
                                        Locale  locale)
   {   
    boolean isElement = false;
    
    Parser p = new Parser(toParse);
    
    Node n = p.parseBoolean(locale);

    if(n != null) {
      isElement = validateBooleanTree(n, stringToElement);
    }

    return isElement;
  }

  /**
   * True when the whole string parses as a numeric tree, without resolving identifiers.
   */
  public static boolean stringIsArithmetic(String toParse, Locale locale) {
    Parser p = new Parser(toParse);
    
    return (p.parseArithmetic(locale) == null ? false : true);
  }

  /**
   * Parses in arithmetic mode, then checks the tree shape with validateArithmeticTree. Any parse
   * failure gives false.
   */
  public static boolean stringIsCalculation(String toParse, 
                                            Map    calcStringToExpression,
                                            BusinessModel root,
                                            Locale locale)
   {

    boolean isExpression = false;
    
    Parser p = new Parser(toParse);
    
    Node n = p.parseArithmetic(locale);
    
    if(n == null) return false;

    isExpression = validateArithmeticTree(n, calcStringToExpression, root);

    return isExpression;
  }

  /**
   * Returns null in three cases: parsing fails, conversion throws ParserException (missing or
   * uncontained data item, unhandled node type), or nodeToExpression returns null after a
   * MetadataException. createExpressionFromString reports these cases as exceptions instead.
   */
  public static ExpressionInterface stringToExpression(String toParse, 
                                             Map    calcStringToExpression,
                                             InformationMap root,
                                             Locale locale)
   {
    ExpressionInterface ei = null;
    
    Parser p = new Parser(toParse);
    
    Node  n  = p.parseArithmetic(locale);
    
    if(n != null) {
      
      try{
      
        NodeObject no = new NodeObject(n);
      
        ei = nodeToExpression(no, calcStringToExpression, root);
      }
      catch(ParserException pe) {

      }
    }
    
    return ei;
  }
  
  /**
   * Parses a boolean string and maps it to an element tree. An unparsable string raises
   * INVALID_STRING with the input attached; unknown names raise MISSING_VALUE from
   * nodeToBooleanTree.
   */
  static ElementInterface createElementFromString(String toParse, 
                                                  Map     stringToElement,
                                                  Locale  locale)
  
  throws ParserException
  {  
    
    Parser p = new Parser(toParse);
    
    Node n = p.parseBoolean(locale);
    
    if(n == null) {
      
      throw new ParserException(
                L10N.getThreadL10N().processFormat(
                 "wrs.model.rom.parser.invalid.boolean.expression.fmt.txt", 
                  toParse),
                  ParserException.INVALID_STRING,
                  toParse);
    }
    
    return nodeToBooleanTree(n, stringToElement);  
  }
  
  
  /**
   * Reads the string, name map and business model from po, and writes back both the built
   * expression and whether it is additive. Failed parsing raises INVALID_STRING; conversion errors
   * from nodeToExpression propagate.
   */
  static void createExpressionFromString(ParseObject po, Locale locale) 
    throws ParserException
  {
    
    String toParse = po.getStr();
    
    UniquelyKeyedHashMap stringToExpression = po.getHashMap();
    
    BusinessModel root = po.getBusinessModel();
    
    Parser p = new Parser(toParse);
    
    Node   n = p.parseArithmetic(locale);
    
    if(n == null) {
     
      throw new ParserException(
                L10N.getThreadL10N().processFormat(
                  "wrs.model.rom.parser.invalid.arithmetic.expression.fmt.txt",
                  toParse), 
                  ParserException.INVALID_STRING, 
                  toParse);
    }
    else {
      
      NodeObject no = new NodeObject(n);
      
      po.setExpression(
                nodeToExpression(no, stringToExpression, root));
      
      // This test must follow nodeToExpression, which sets the flag while visiting identifiers.
      // Any data item that is not summarized makes the whole formula non-additive regardless of
      // its shape.
      if(no.isContainsNonAdditiveDataItem()) {
        po.setAdditive(false);
      }
      else {
        po.setAdditive(isAdditive(n));
      }
    }
  }
  
  /**
   * Additive means exactly linear, level 1 from getLinearity. Constants (0) and non-linear forms
   * (2 or more) are not additive.
   */
  private static boolean isAdditive(Node n) {
    
    return getLinearity(n) == 1;
  }
  
  /*Linearity: 0 = constant, 1 = linear (additive), 2 = non-linear.
   */
  private static int getLinearity(Node n) {
    
    // Example: for "[a] * 2 - [b]" the product scores 1 + 0 = 1 and [b] scores 1. The subtraction
    // takes max 1, so the formula is additive.
    NodeType nt = n.getNodeType();
    
    if(nt == NodeType.NUMBER) {

      return 0;
    }
    
    if(nt == NodeType.IDENTIFIER) {
      
      return 1;
    }
    
    if(nt == NodeType.UNARY) {
      
      return getLinearity(n.getLeftNode());
    }
    
    // Mixing a constant term with a non-constant one scores 2: "[a] + 5" is 2. "[a] + [b]" scores
    // max(1, 1) = 1, and "2 + 3" scores 0.
    if(nt == NodeType.ADDITION) {
      
      int left  = getLinearity(n.getLeftNode());
      int right = getLinearity(n.getRightNode());

      return  ( ( left == 0 && right > 0) 
                  || 
                (left > 0 && right == 0) 
              )
            ?
             2
            :
             Math.max(left, right);
    }
    
    // For "*" the scores add: "2 * [a]" is 0 + 1 = 1 and "[a] * [b]" is 2. Deeper products can
    // exceed 2, which isAdditive still treats as non-additive. For "/", a non-constant divisor
    // gives 2; otherwise the dividend's score is kept, so "[a] / 4" is 1 and "4 / [a]" is 2.
    if(nt == NodeType.MULTIPLICATION) {
      
      int left  = getLinearity(n.getLeftNode());
      int right = getLinearity(n.getRightNode());
      
      return n.getValue().equals("*")
             ?
             left + right
             :
             (right > 0 ? 2 : left);
    }
    
    /*other node types are treated as non-linear
     */
    
    return 2;   
  }
  
  /**
   * Scan position after the last consumed character. A token held in the lookahead slot already
   * counts as consumed.
   */
  int getIndex() {
    
    return _index;
  }
  
  /**
   * Only _error is reset here, not _index or the lookahead. Each parse therefore needs a fresh
   * Parser, which every static helper creates.
   */
  private Node parse(Locale locale) {

    _error = false;
    
    Node n = parseTop(locale);

    // Succeeds only if three things hold: the grammar produced a tree, no bad token was seen, and
    // the next token is end of input. Trailing text, such as an unmatched ")" or an operator the
    // current mode ignores, makes the result null.
    return (n == null || _error ) ? null :
            ((getToken().getNodeType() == null && !_error) ? n : null);
  }


  private Node parseTop(Locale locale) {
    return parseOr(locale);
  }

  /**
   * Lowest precedence. Recursing on the right makes OR right-associative: "[a] <or> [b] <or> [c]"
   * becomes a OR (b OR c).
   */
  private Node parseOr(Locale locale) {

    Node n = parseAnd(locale);

    if(n == null) { return null; }

    // Outside boolean mode, or on a non-boolean operand, the operand passes up unchanged and any
    // following token stays in the lookahead.
    if(_okBoolean && n.isBoolean()) {

      ItemStringHelper op = new ItemStringHelper(null, NodeType.OR);

      if(!getSpecificToken(op)) { return n; }

      Node right = parseOr(locale);

      // An OR with a missing or non-boolean right side fails the whole parse rather than stopping
      // early.
      if(right == null || !right.isBoolean()) { return null; }

      else {
        return Node.makeOperator(NodeType.OR, n, op.getString(), right);
      }
    }

    return n;
  }


  /**
   * Binds tighter than OR and is right-associative in the same way.
   */
  private Node parseAnd(Locale locale) {

    Node n = parseAddition(locale);

    if(n == null) { return null; }

    if(_okBoolean && n.isBoolean()) {

      ItemStringHelper op = new ItemStringHelper(null, NodeType.AND);

      if(!getSpecificToken(op)) { return n; }

      Node right = parseAnd(locale);

      if(right == null || !right.isBoolean()) {
        return null;
      } else {
        return Node.makeOperator(NodeType.AND, n, op.getString(), right);
      }
    }

    return n;
  }


  /**
   * Loops rather than recurses, so "+" and "-" are left-associative: "[a] - [b] - [c]" becomes (a
   * - b) - c. nodeToStringExpressionContents relies on this when it parenthesizes only right
   * operands of a sum.
   */
  private Node parseAddition(Locale locale) {

    Node n = parseMultiplication(locale);

    if(n == null) { return null; }

    if(_okArithmetic && n.isNumeric()) {

      while(true) {

        ItemStringHelper op = new ItemStringHelper(null, NodeType.ADDITION);

        // getSpecificToken also splits a signed number here, so "[a]-5", scanned as "[a]" and
        // "-5", still yields a subtraction.
        if(!getSpecificToken(op)) { return n; }

        Node right = parseMultiplication(locale);

        if(right == null || !right.isNumeric()) {
          return null;
        } else {
          n = Node.makeOperator(NodeType.ADDITION, n, op.getString(), right);
        }
      }
    }

    return n;
  }


  /**
   * Same loop as parseAddition, one level tighter, for "*" and "/". Operands come from parseLeaf,
   * so "[a] * [b] + [c]" groups the product first.
   */
  private Node parseMultiplication(Locale locale) {

    Node n = parseLeaf(locale);

    if(n == null) { return null; }

    if(_okArithmetic && n.isNumeric()) {

      while(true) {

        ItemStringHelper op = new ItemStringHelper(null, NodeType.MULTIPLICATION);

        if(!getSpecificToken(op)) { return n; }

        Node right = parseLeaf(locale);

        if(right == null || !right.isNumeric()) {
          return null;
        } else {
          n = Node.makeOperator(NodeType.MULTIPLICATION, n, op.getString(), right);
        }
      }
    }

    return n;
  }


  /**
   * Handles one operand. A sign starts a unary node over the next leaf, so "--[a]" nests two.
   * Numbers and bracketed names become leaves, and "(" restarts at the top level and must be
   * closed by ")". Any other token, including end of input, returns null.
   */
  private Node parseLeaf(Locale locale) {

    ItemStringHelper ish = getToken();

    String   sh = ish.getString();
    NodeType nt = ish.getNodeType();

    if(nt == null) {
      return null;
    } else if(nt.equals(NodeType.ADDITION)) {

      Node n = parseLeaf(locale);
      if(n == null) { return null; }
      return Node.makeFunction(NodeType.UNARY, sh, n);
    } else if(nt.equals(NodeType.NUMBER)) {
      return Node.makeLeaf(nt, sh);
    } else if(nt.equals(NodeType.IDENTIFIER)) {
      return Node.makeLeaf(nt, sh);
    } else if(nt.equals(NodeType.LEFTPARENTHESIS)) {

      // Parenthesized content is parsed from parseOr down, so in either mode grouping reaches the
      // lowest-precedence operator.
      Node n = parseTop(locale);

      if(n == null) { return null; }

      nt = getToken().getNodeType();

      if (nt == null || !nt.equals(NodeType.RIGHTPARENTHESIS)) {
        return null;
      }

      else return n;
    } else {
      return null;
    }  
  }

  /**
   * Sets boolean mode and then requires the root to be boolean. The arithmetic levels are off, so
   * an operator like "+" ends the tree and parse then fails on the leftover input.
   */
  Node parseBoolean(Locale locale) {
    
    _okBoolean    = true;
    _okArithmetic = false;
    
    Node n = parse(locale);
    
    if(n != null && !n.isBoolean()) {
      
      n = null;
    }
    
    return n;
  }

  /**
   * Arithmetic mode: the AND and OR levels pass through, and the root must be numeric.
   */
  Node parseArithmetic(Locale locale) {
    
    _okBoolean     = false;
    _okArithmetic  = true;
    
    Node n = parse(locale);
    
    if(n != null && !n.isNumeric()) {
      
      n = null;
    }
    
    return n;
  }
  
  /**
   * Returns the next token with its NodeType, or a null type at end of input. Bad tokens also get
   * a null type but set _error through noteError. A filled lookahead slot is served first and
   * emptied.
   */
  private ItemStringHelper getToken() {
    
    if(!_nextType.equals(NodeType.ERROR)) {

      ItemStringHelper ish = new ItemStringHelper(_nextToken, _nextType);
      
      _nextToken = "";
      _nextType  = NodeType.ERROR;
      
      return ish;
      
    }
    
    // Only the space character is skipped. Tabs and other whitespace fall to the default case and
    // are errors.
    while(_index < _length && _input.charAt(_index) == ' ') {
      
      ++_index;
    }
    
    // End of input gives a null type without an error, which parse reads as a clean finish.
    if(_index >= _length) {
      return new ItemStringHelper(null, null);
    }
    
    char c = _input.charAt(_index);
    
    // start marks the token's first character; _index now points past it.
    int start = _index++;

    // One character of lookahead decides whether a sign begins a number. A blank is used past the
    // end of input.
    char preview = ((_index < _length) ? _input.charAt(_index) : ' ');
    
    String token = _input.substring(start, start + 1);
    
    switch(c) {
      // Bracketed name: the text between the outer brackets, which may itself hold balanced
      // brackets. An unclosed bracket or an empty "[]" is an error.
      case '['  : {
        
        start++;
        
        if(!getIdentifier() || _index >= _length) {
          return new ItemStringHelper(token, noteError());
        }
        else {
          
          // _index sits on the matching ']'. end excludes it, and the increment consumes it.
          int end = _index++;
          
          return 
            (start >= end)
            ? 
             new ItemStringHelper(token, noteError())
            :
             new ItemStringHelper(
                    _input.substring(start, end), NodeType.IDENTIFIER);
        }
      }
      
      // A sign directly followed by a digit or '.' is scanned as part of a signed number ("-5",
      // "+.5"); otherwise it is an ADDITION operator. getSpecificToken and parseLeaf split or
      // accept these signed numbers depending on position.
      case '+'    :
      case '-'    : {
          return 
            (Character.isDigit(preview) || preview == '.')
            ? seeingNumber(start, c)
            : new ItemStringHelper(token, NodeType.ADDITION);
      }
      
      // Both characters map to MULTIPLICATION, and the token text keeps which one it was;
      // getLinearity tests that text.
      case '*'    :
      case '/'    : return new ItemStringHelper(token, NodeType.MULTIPLICATION);

      case '('    : return new ItemStringHelper(token, NodeType.LEFTPARENTHESIS);
      case ')'    : return new ItemStringHelper(token, NodeType.RIGHTPARENTHESIS);

      case '.'    : return seeingNumber(start, c);

    default    : {
        // A bare word of letters and digits is valid only as the localized AND or OR keyword,
        // compared case-insensitively against the thread's L10N rather than the locale argument.
        // Any other bare word is an error, since names must be bracketed.
        if(Character.isLetter(c)) {
          
          while(_index < _length && 
                Character.isLetterOrDigit(_input.charAt(_index))) {
            
            ++_index;
          }
          
          int end = _index;
          
          String s = _input.substring(start, end);

          return
           (s.equalsIgnoreCase(
            L10N.getThreadL10N().getString("filter.information.and.op.txt")))
           ?
            new ItemStringHelper(s, NodeType.AND)
           :
            (s.equalsIgnoreCase(
              L10N.getThreadL10N().getString("filter.information.or.op.txt")))
            ?
             new ItemStringHelper(s, NodeType.OR)
            :
            new ItemStringHelper(s, noteError());
        }
      
        if(Character.isDigit(c)) {
        return seeingNumber(start, c);
      }
   
      else return new ItemStringHelper(token, noteError());
      }       
    }
  }

  /**
   * Called with _index just after '['. Counts nesting, so "[a[b]c]" yields "a[b]c". Stops with
   * _index on the closing ']' and returns false if input ends first.
   */
  private boolean getIdentifier() {
    
    int depth = 1;

    while(_index < _length) {

      if(_input.charAt(_index) == '[') {

        ++depth;

        ++_index;

      } else if(_input.charAt(_index) == ']') {

        --depth;

        if (depth == 0) { break; } else {
          ++_index;
        }
      } else {

        ++_index;
      }
    }

    return (depth == 0);
  }


  /**
   * Scans digits with at most one '.' from start, which may hold a sign. At least one digit is
   * required, so "-." or "." alone is an error. A second '.' ends the token: "1.2.3" scans as
   * "1.2" followed by a new token starting at '.'.
   */
  private ItemStringHelper seeingNumber(int start, char c) {
    
    boolean sawDigit  = Character.isDigit(c);
    boolean sawPoint  = (c == '.');
    
    char last;
    
    while(_index < _length) {

      last = _input.charAt(_index);
      
      if(Character.isDigit(last)) {
        ++_index;
        sawDigit = true;
      }

      else if(last == '.' && !sawPoint) {

        ++_index;
        sawPoint = true;
      }
      else break;
    }
    
    String token = _input.substring(start, _index);
    
    return sawDigit ?
           new ItemStringHelper(token, NodeType.NUMBER)
           :
           new ItemStringHelper(token, noteError());
  }

  /**
   * Reads one token and reports whether it has ish's type, copying the matched text into ish. An
   * unusable token goes back into the lookahead slot for the next getToken call. An end-of-input
   * or bad token is not put back.
   */
  private boolean getSpecificToken(ItemStringHelper ish) {

	    ItemStringHelper g  = getToken();   
	    NodeType         nt = g.getNodeType();
	    
	    if(nt == null) {
	      return false;
	    }
	    
	    if(nt.equals(ish.getNodeType())) {
	      
	      ish.setString(g.getString());
	      
	      return true;
	    }
	    
	    /*Not exactly the type we were looking for. See if we can't 
	     * use a signed number to compose the type we're looking for
	     */
	    
	    if(ish.getNodeType().equals(NodeType.ADDITION) && 
	       nt.equals(NodeType.NUMBER))
	     {

	      // Example: in "[a] -5" the scanner returns NUMBER "-5" where an operator is expected.
	      // The sign becomes the operator text and "5" goes into the lookahead, giving [a] - 5.
	      char sign = g.getString().charAt(0);
	      
	      if(sign == '+' || sign == '-') {
	        
	        _nextToken = g.getString().substring(1);
	        _nextType  = NodeType.NUMBER;
	        
	        ish.setString(g.getString().substring(0, 1));
	        
	        return true;
	      }
	    }
	    
	    /*not a signed number either.
		 */

		_nextToken = g.getString();
		// The pushed-back token is what the next getToken call returns, which lets each grammar
		// level peek without consuming.
		_nextType  = nt;
		
		return false;
	  } 
  
  /**
   * Marks the parse as failed and returns null, the token type used for errors.
   */
  private NodeType noteError() {
    
    _error = true;
    return null;
  }


  /**
   * Converts a parsed boolean tree bottom-up. Both children are converted before the node's own
   * type is checked, so an unknown name in a child is reported first.
   */
  private static ElementInterface nodeToBooleanTree(Node n,
                                              Map  stringToElement)
    throws ParserException
  {    
    String   str = n.getValue();
    NodeType nt  = n.getNodeType();
    
    ElementInterface left = null, right = null;

    if(n.getLeftNode() != null) {

      left = nodeToBooleanTree(n.getLeftNode(), stringToElement);
    }

    if(n.getRightNode() != null) {

      right = nodeToBooleanTree(n.getRightNode(), stringToElement);
    }
    
    // Relation type 0 for AND and 1 for OR, the same coding elementToString reads.
    if(nt.equals(NodeType.AND) || nt.equals(NodeType.OR)) {

      // relation type 0 is AND, 1 is OR
      int relation = 
        nt.equals(NodeType.AND) ? 0 : 1;
      
      CompoundElement ce = new CompoundElement();
      
      ce.setLeftElement(left);
      ce.setRightElement(right);
      ce.setRelationType(relation);
      
      return ce;
    }
    
    else if(nt.equals(NodeType.IDENTIFIER)) {

      // Names resolve to the element objects stored in the map, so a name used twice yields the
      // same object at both leaves.
      ElementInterface ei = (ElementInterface) stringToElement.get(str);
      
      if(ei == null) {
        
        throw new ParserException(
                    new NullPointerException(), 
                    L10N.getThreadL10N().processFormat(
                      "wrs.model.rom.parser.no.such.filter.fmt.txt", str), 
                      ParserException.MISSING_VALUE, 
                      str);
      }
      
      return ei;
    }

    else {
      
      throw new ParserException(
                L10N.getThreadL10N().processFormat(
                "wrs.model.rom.parser.invalid.node.fmt.txt", nt), 
                ParserException.INTERNAL_ERROR, 
                "");
    }
  }
  
  
  /**
   * Builds the expression text from the tree, then hands it to StringExpressionUtil to create an
   * expression over br in business and physical scope. A MetadataException yields null rather than
   * an exception; a ParserException from text building propagates.
   */
  private static ExpressionInterface nodeToExpression(
                              NodeObject          no,
                              Map                 stringToExpression, 
                              BusinessModel                br)
                              
    throws ParserException 
  {
    
    try {
      String exprStr = 
        nodeToStringExpressionContents(no, 
                                       stringToExpression, 
                                       br) ;
      
      return StringExpressionUtil.getInstance().newExpression(
                    br,
                    exprStr,
                    2,
                    ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE);
      
    } catch (MetadataException e) {

      return null;
    }
    
  }

  /**
   * Recursively renders the tree as expression text. Each call wraps a child in its own NodeObject
   * and copies the child's non-additive flag up into no. The root's flag therefore ends up true if
   * any data item under it is not summarized.
   */
  private static String nodeToStringExpressionContents(
                                          NodeObject          no,
                                          Map                 stringToExpression, 
                                          BusinessModel                br)
    throws ParserException
  {
    
    Node n = no.getNode();
    
    String   str = n.getValue();
    NodeType nt  = n.getNodeType();
    
    // Absent children count as NUMBER, so they never trigger parentheses below.
    NodeType nt_left  = NodeType.NUMBER;
    NodeType nt_right = NodeType.NUMBER;

    String left = null;
    String right = null;

    if(n.getLeftNode() != null) {
      
      NodeObject nol = new NodeObject(n.getLeftNode());

      nt_left  = nol.getNode().getNodeType();
      left     = nodeToStringExpressionContents(nol, stringToExpression, br);
      
      if(nol.isContainsNonAdditiveDataItem()) {
        
        no.setContainsNonAdditiveDataItem(true);
      }
    }

    if(n.getRightNode() != null) {
      
      NodeObject nor = new NodeObject(n.getRightNode());

      nt_right = nor.getNode().getNodeType();
      right    = nodeToStringExpressionContents(nor, stringToExpression, br);
      
      if(nor.isContainsNonAdditiveDataItem()) {
        
        no.setContainsNonAdditiveDataItem(true);
      }
    }
    
    
    // Only a right ADDITION needs parentheses, since the parser builds sums left-associatively.
    // Input "a - (b + c)" keeps its parentheses, while (a - b) + c renders flat.
    if(nt.equals(NodeType.ADDITION)) {
      return 
            left + " " 
            + n.getValue() + " " + 
            (nt_right == NodeType.ADDITION ? "(" + right + ")" : right);
    }
    
    else if(nt.equals(NodeType.MULTIPLICATION)) {
      
      // A sum is wrapped on either side. A product is wrapped only on the right, so "a / (b * c)"
      // keeps its grouping while "(a * b) / c" renders as "a * b / c".
      return 
        
          (nt_left == NodeType.ADDITION ? "(" + left + ")" : left)  + " "
        
           + n.getValue() + " " + 
        
            ((nt_right == NodeType.ADDITION 
            || 
              nt_right == NodeType.MULTIPLICATION) ? 
              "(" + right + ")" 
              : 
              right);
    }
    
    else if(nt.equals(NodeType.IDENTIFIER)) {

      // The map value decides the replacement: a DataItem, a Column or a Measure. A missing name
      // goes through the DataItem branch, so it raises MISSING_VALUE.
      Object o = stringToExpression.get(str);
      
      String replacementText = "";
      
      if(o == null || o instanceof DataItem) {

        DataItem di = (DataItem) o;
        
        if(di == null) {
          
          throw new ParserException(
                    new NullPointerException(), 
                    L10N.getThreadL10N().processFormat(
                      "wrs.model.rom.parser.no.such.dataitem.fmt.txt", str), 
                      ParserException.MISSING_VALUE, 
                      str);
        }
        
        // When the target model is an InformationMap, the item must belong to it; otherwise
        // UNCONTAINED_DATA_ITEM is raised.
        if(br instanceof InformationMap && !br.contains(di)) {
          
          throw new ParserException(
                    new IllegalStateException(), 
                    L10N.getThreadL10N().processFormat(
                      "wrs.model.rom.parser.illegal.dataitem.fmt.txt", str), 

                      ParserException.UNCONTAINED_DATA_ITEM, 
                      str);
        }
        
        // An item not marked for summarizing makes the formula non-additive through the NodeObject
        // flag.
        if(!DataRetrievalUtil.isItemToSummarize(di)) {
          
          no.setContainsNonAdditiveDataItem(true);
        }
        
        // Data items are referenced by intra-model ID in double angle brackets, not by label.
        replacementText = 
          "<<" + 
           
           di.getIntraModelID() +
            
          ">>";
      }
      
      else if(o instanceof Column) {
        try
        {
          Column c = (Column) o;
          
          replacementText = 
            StringExpressionUtil.getInstance().getText( 
                                                          c, 
                                               ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE, 
                                                            br);
          
          replacementText = "SUM(" + replacementText + ")";
          
          QualifiedColumn qc =
   
            AbstractDataSelectionModel.getQualifiedColumn((DataSelection)br, c);
          
          // The text kept for a column is a SUM over "<<dataSourceID.label>>" of its qualified
          // column in br, which is read as a DataSelection.
          replacementText = 
            "SUM(<<" + qc.getDataSource().getIntraModelID() + "." + qc.getLabel() + 
             ">>)";
          
        }
        catch(MetadataException me) {
          
        }
      }
            
      else if(o instanceof Measure) {
        
        try
        {
          Measure m = (Measure) o;
          
          String cubeName       = m.getCubeName();
          String measureName    = m.getMeasureName();
          String measureUqName  = m.getMeasureUniqueName();
          
          // A measure is referenced by its unique name.
          replacementText = measureUqName;
          
          int i = 0;
  
          i++;
        }
        catch(MetadataException me) {

          
        }
      }
      
      // An identifier whose mapped object is none of the handled types yields empty text.
      return replacementText;

    } else if(nt.equals(NodeType.NUMBER)) {
      // Numbers, including signed ones, are copied verbatim.
      return str;
    } else {
      // Other node types raise INTERNAL_ERROR with the type in the message.
      throw new ParserException(
                    L10N.getThreadL10N().processFormat(
                    "wrs.model.rom.parser.invalid.node.fmt.txt", nt), 
                    ParserException.INTERNAL_ERROR, 
                    "");
    }

  }
  
  /**
   * Pairs token or rendered text with a NodeType. The type is null for end of input, errors and
   * unclassified renderings. In getSpecificToken it also serves as an in/out argument whose text
   * is filled on a match.
   */
  private static class ItemStringHelper{

    private String   _string;
    private NodeType _nodeType;
    
    ItemStringHelper(String string, NodeType nodeType) {
      
      _string    = string;
      _nodeType  = nodeType;
    }

    public String toString() {
   
        return 
          "ISH:" + 
          _string + 
          "(" + (_nodeType == null ? null : _nodeType.getType()) + ")";
      }
    
    NodeType getNodeType() {
      
      return _nodeType;
    }
    
    String getString() {
      
      return _string;
    }
    
    void setString(String string) {
      
      _string = string;
    }
  }

  /**
   * Renders one expression and reports its top-level type so the caller can decide parentheses.
   * Constants come back as NUMBER, data items as IDENTIFIER, operator calls as ADDITION or
   * MULTIPLICATION, and physical resources with a null type.
   */
  private static ItemStringHelper itemString(ExpressionInterface ei, Map objToString) {

    if(ei instanceof ConstantExpression) {

      /*The Constant Expression has a value() that must 
       * be used in place of anything else there is to be.
       */

      ConstantExpression ce = (ConstantExpression) ei;

      return new ItemStringHelper(ce.getValue(), NodeType.NUMBER);

    } else if(ei instanceof DataItem) {

      DataItem di = (DataItem) ei;

      String str = di.getLabel();
      
      if(objToString != null) {

        String temp = (String) objToString.get(ei);

        if(temp != null) str = temp;
      }

      // Brackets around the label make the text parse back as an identifier.
      return new ItemStringHelper("[" + str + "]", NodeType.IDENTIFIER);

    } else if(ei instanceof FunctionCall) {

      FunctionCall fc = (FunctionCall) ei;
      
      Function function  = fc.getFunction();
      List arguments = fc.getArguments();
      
      String sign = function.getSyntaxToken();
      
      // Only operator calls are rendered; other function calls become empty text with a null type.
      if(!(function instanceof Operator)) {
        
        return new ItemStringHelper("", null);
      }
      
      // Any syntax token other than "+" or "-" is grouped as multiplication.
      NodeType currentNodeType = 
                  ( sign.equals("+") || sign.equals("-") )
                  ?
                   NodeType.ADDITION
                  :
                   NodeType.MULTIPLICATION;
      
      
      // Operators are read as binary, taking the first two arguments as operands.
      ExpressionInterface left  = (ExpressionInterface) arguments.get(0);
      ExpressionInterface right = (ExpressionInterface) arguments.get(1);

      ItemStringHelper   ishLeft, ishRight;
      
      ishLeft  = itemString(left, objToString);
      ishRight = itemString(right, objToString);

      StringBuffer sb = new StringBuffer();
      
      // A sum on the left of a product is wrapped: (a + b) * c.
      if(currentNodeType.equals(NodeType.MULTIPLICATION) && 
         NodeType.ADDITION.equals(ishLeft.getNodeType())) {

        sb.append("(").append(ishLeft.getString()).append(")");
      }

      else sb.append(ishLeft.getString());

      sb.append(" ").append(sign).append(" ");

      // On the right, a sum or product is wrapped except a product under a sum: a - (b + c) and a
      // / (b * c), but a + b * c.
      if(NodeType.ADDITION.equals(ishRight.getNodeType()) || 
         NodeType.MULTIPLICATION.equals(ishRight.getNodeType())) {

        if(currentNodeType.equals(NodeType.ADDITION) && 
           NodeType.MULTIPLICATION.equals(ishRight.getNodeType())) {

          sb.append(ishRight.getString());
        } else {

          sb.append("(").append(ishRight.getString()).append(")");
        }
      } else {
        sb.append(ishRight.getString());
      }

      return new ItemStringHelper(sb.toString(), currentNodeType);

    } else if(ei instanceof PhysicalResource) {

      // Physical items render as bare captions without brackets.
      return new ItemStringHelper(getPhysicalItemName((PhysicalResource) ei),
                                  null);
      
    } else {

      return new ItemStringHelper("", null);
    }
  }
  
  /**
   * Returns the caption for dimensions, hierarchies, measures and levels. A MetadataException
   * leaves the empty string, as does any other resource type.
   */
  private static String getPhysicalItemName(PhysicalResource pr) {
    
    String s = "";
      
    if(pr instanceof Dimension) {

       try
       {
        s = ((Dimension)pr).getDimensionCaption();
       }
       catch(MetadataException me) {
        
       }
    }
    
    else if(pr instanceof Hierarchy) {

       try
       {
        s = ((Hierarchy)pr).getHierarchyCaption();
       }
       catch(MetadataException me) {
         
       }
    }
        
    else if(pr instanceof Measure) {
      try
      {
        s = ((Measure)pr).getMeasureCaption();
      }
      catch(MetadataException me) {
        
      }
    }
            
    else if(pr instanceof Level) {

      try
      {
        s = ((Level)pr).getLevelCaption();
      }
      catch(MetadataException me) {
        
      }
    }
    
    else if(pr instanceof QualifiedColumn) {
      
      // For qualified columns, the column's name getter is preferred. The label is used when that
      // getter throws or returns only whitespace.
      Column c = ((QualifiedColumn)pr).getColumn();
    
      try
      {
        s = c.getSasName();
      }
      catch(Exception e)
      {
        s = c.getLabel();
      }
      
      if (s.trim().length() == 0)
      { 
        s = c.getLabel();
      }
      
    }
  
    return s;
  }
  
  /**
   * Carries a node plus a flag that nodeToStringExpressionContents raises when a non-summarized
   * data item appears underneath. createExpressionFromString reads the root's flag after
   * conversion.
   */
  static class NodeObject {
    
    private Node    _node;
    private boolean _containsNonAdditiveDataItem;
    
    NodeObject(Node n) {
      setNode(n);
      setContainsNonAdditiveDataItem(false);
    }
    
    void setNode(Node n) {
      _node = n;
    }
    
    Node getNode() {
      return _node;
    }
    
    void setContainsNonAdditiveDataItem(boolean b) {
      _containsNonAdditiveDataItem = b;
    }
    
    boolean isContainsNonAdditiveDataItem() {
      return _containsNonAdditiveDataItem;
    }
  }


  /**
   * Checks a boolean tree against stringToElement. AND and OR are valid only when both children
   * are, names only when they map to a non-null element, and any other node type is invalid.
   */
  private static boolean validateBooleanTree(Node n, Map stringToElement) {
    
    String   str = n.getValue();
    NodeType nt  = n.getNodeType();
    
    boolean left  = false;
    boolean right = false;
    
    if(n.getLeftNode() != null) {
      
      left = validateBooleanTree(n.getLeftNode(), stringToElement);
    }
    
    if(n.getRightNode() != null) {
      
      right = validateBooleanTree(n.getRightNode(), stringToElement);
    }

    if(nt.equals(NodeType.AND) || nt.equals(NodeType.OR)) return (left && right);

    else if(nt.equals(NodeType.IDENTIFIER)) {
      
      return (stringToElement.get(str) != null);
    }
    
    else return false;
  }

  /**
   * Checks only the tree shape. Numbers, names and unary nodes are accepted as they stand;
   * addition or multiplication is valid when each present child is.
   */
  private static boolean validateArithmeticTree(Node n, Map calcStringToCalc, 
                                                 BusinessModel br) {
    
    String   str = n.getValue();
    NodeType nt  = n.getNodeType();

    if(nt.equals(NodeType.UNARY)) return true;
    else if(nt.equals(NodeType.IDENTIFIER)) return true;
    else if(nt.equals(NodeType.NUMBER)) return true;
    
    else if(nt.equals(NodeType.ADDITION) || nt.equals(NodeType.MULTIPLICATION)) {
     
      if(n.getLeftNode() != null && !validateArithmeticTree(n.getLeftNode(),
                                    calcStringToCalc, br)) return false;
      
      if(n.getRightNode() != null && !validateArithmeticTree(n.getRightNode(),
                                     calcStringToCalc, br)) return false;
      return true;
    }
    else return false;
  }
}
