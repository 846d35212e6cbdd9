/*
 * Compiles one formula into a Java class. A recursive-descent parser reads tokens from TFMLexer
 * through LA, LT and consume, and each grammar method returns a Val: an expression tree of
 * sun.tools.tree classes tagged as numeric, character, logical or range. num, str and bool convert
 * between kinds or record a semantic error, so type checking happens during parsing. compValue
 * parses the formula, then generate wraps the result in an execute or executeC method on the
 * TFMCodeGen that init created, so init must be called first. Cell references become helper
 * methods on the same generator, one per distinct cell, and function names are resolved by
 * reflection on the class FuncList gives.
 */
package com.ralnoro.apps.tfm.compiler;

import antlr.LLkParser;
import antlr.RecognitionException;
import antlr.SemanticException;
import antlr.Token;
import antlr.TokenStreamException;

import com.ralnoro.apps.tfm.functions.FuncList;
import com.ralnoro.text.Message;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

import sun.tools.java.Identifier;
import sun.tools.java.IdentifierToken;
import sun.tools.java.Type;
import sun.tools.tree.AddExpression;
import sun.tools.tree.AndExpression;
import sun.tools.tree.CastExpression;
import sun.tools.tree.ConditionalExpression;
import sun.tools.tree.DivideExpression;
import sun.tools.tree.DoubleExpression;
import sun.tools.tree.EqualExpression;
import sun.tools.tree.Expression;
import sun.tools.tree.ExpressionStatement;
import sun.tools.tree.GreaterExpression;
import sun.tools.tree.GreaterOrEqualExpression;
import sun.tools.tree.IdentifierExpression;
import sun.tools.tree.IfStatement;
import sun.tools.tree.IntExpression;
import sun.tools.tree.LessExpression;
import sun.tools.tree.LessOrEqualExpression;
import sun.tools.tree.MethodExpression;
import sun.tools.tree.MultiplyExpression;
import sun.tools.tree.NegativeExpression;
import sun.tools.tree.NewArrayExpression;
import sun.tools.tree.NotEqualExpression;
import sun.tools.tree.NotExpression;
import sun.tools.tree.NullExpression;
import sun.tools.tree.OrExpression;
import sun.tools.tree.Statement;
import sun.tools.tree.StringExpression;
import sun.tools.tree.SubtractExpression;

/**
 * Parser of the formula language, which generates through TFMCodeGen the class that evaluates the
 * formula. A formula is one expression:
 * <pre>
 *   expr     : and (('|' | OR) and)*            and   : not (('&' | AND) not)*
 *   not      : ('^' | '~' | NOT) not | compare   compare : concat (('=' | '^=' | '<' | '<=' | '>' | '>=') concat)?
 *   concat   : sum ('||' sum)*                  sum   : product (('+' | '-') product)*
 *   product  : unary (('*' | '/') unary)*        unary : ('-' | '+') unary | power
 *   power    : primary ('**' unary)?
 *   primary  : number | string | '(' expr ')' | cell (':' cell)? | '{' '@'? name '}'
 *            | name '(' args ')' | '%' name '(' args ')'
 *   cell     : '[' (name '=' string)+ ']'
 * </pre>
 * A cell value is a member name, "$dim" or "$dim+n"/"$dim-n" (relative to the current member of
 * that dimension) or "#period" or "#period + n" (the member named by a period preference, moved
 * by n). Functions are those of FuncList; a range of cells can only be a function argument.
 * {@dim} is the current member name of a dimension, {dim} its label; %NAME(v) reads global value
 * v, as text when NAME ends with C, else as a number.
 */
public class TFMParser extends LLkParser implements TFMParserTokenTypes {

  /**
   * Log category that reportError() writes the collected errors to.
   */
  static Category cat = Category.getInstance("Compile");

  /**
   * Kinds of a Val; each value also indexes KIND for the text of type errors.
   */
  static final int NUM = 0, STR = 1, BOOL = 2, ARRAY = 3;
  static final String[] KIND = {"numeric", "character", "logical", "range"};
  /**
   * Fully qualified class names that appear only inside generated code and are resolved when that
   * code is compiled.
   */
  static final String UTIL = "com.ralnoro.apps.tfm.runtime.TFMUtil";
  static final String OPERAND = "com.ralnoro.apps.tfm.matrix.Operand";

  /** A generated expression and its kind. */
  static class Val {
    /**
     * kind is one of NUM, STR, BOOL or ARRAY; an ARRAY expression yields a double[].
     */
    Expression e;
    int kind;

    Val(Expression e, int kind) {
      this.e = e;
      this.kind = kind;
    }
  }

  /**
   * Created by init; generate and cellCall add members to it, so init must run before compValue.
   */
  private TFMCodeGen codeGen;
  /**
   * "n" in any case selects a numeric result; anything else selects a character one.
   */
  private String cType = "n";
  /**
   * Messages in the order they were found; both reportError overloads append here.
   */
  private List errors = new ArrayList();
  /**
   * Numbers the generated cell methods cell0, cell1 and so on.
   */
  private int cellCount = 0;
  /**
   * Maps the text of a cell map to its method name. The text follows the order in which the
   * dimensions were written, so [A="x" B="y"] and [B="y" A="x"] get separate methods.
   */
  private Map cellMethods = new LinkedHashMap();

  public TFMParser(TFMLexer lexer) {
    // Two tokens of lookahead are buffered.
    super(lexer, 2);
    tokenNames = tokenNames();
    astFactory = new antlr.ASTFactory();
  }

  /**
   * Builds token names indexed by type from the int constants of TFMParserTokenTypes. A type with
   * no constant shows as "<n>", and fields that cannot be read as an int are skipped.
   */
  private static String[] tokenNames() {
    java.lang.reflect.Field[] fields = TFMParserTokenTypes.class.getFields();
    int max = 0;
    for (int i = 0; i < fields.length; i++)
      try {
        max = Math.max(max, fields[i].getInt(null));
      } catch (Exception e) {
      }
    String[] names = new String[max + 1];
    for (int i = 0; i < names.length; i++)
      names[i] = "<" + i + ">";
    for (int i = 0; i < fields.length; i++)
      try {
        names[fields[i].getInt(null)] = fields[i].getName();
      } catch (Exception e) {
      }
    return names;
  }

  /**
   * Sets up the code generator for class className; cType "n" makes a numeric formula
   * (TFMInterface), any other a character one (TFMInterfaceC). A non-null inMem compiles in
   * memory, else to className.class.
   */
  public TFMCodeGen init(String className, String cType, String inMem) {
    // A null type counts as "n".
    this.cType = cType == null ? "n" : cType;
    codeGen = new TFMCodeGen(className, this.cType);
    // Only whether inMem is null matters here; its value is not passed on.
    codeGen.setInmem(inMem != null);
    return codeGen;
  }

  /** Logs the errors found (they were printed when found); true when there were any. */
  public boolean reportError() {
    for (int i = 0; i < errors.size(); i++)
      cat.error(errors.get(i));
    return !errors.isEmpty();
  }

  /**
   * Records the message and lets the base parser report it as well.
   */
  public void reportError(RecognitionException ex) {
    errors.add(ex.toString());
    super.reportError(ex);
  }

  public void reportError(String s) {
    errors.add(s);
    super.reportError(s);
  }

  /**
   * Builds the message from the "Compile." resources and places it at the current lookahead token,
   * or at -1/-1 when none can be read. The error is recorded here and returned so that the caller
   * can throw it.
   */
  private SemanticException semantic(String key, Object arg) {
    String msg = Message.format(RB.getStringResource("Compile.", key), arg);
    Token t;
    try {
      t = LT(1);
    } catch (Exception e) {
      t = null;
    }
    SemanticException se = new SemanticException(msg, getFilename(), t == null ? -1 : t.getLine(),
        t == null ? -1 : t.getColumn());
    reportError(se);
    return se;
  }

  /**
   * The message names the offending token's text and what was expected in its place.
   */
  private RecognitionException syntax(String expected) throws TokenStreamException {
    Token t = LT(1);
    String msg = Message.format(RB.getStringResource("Compile.", "parse.syntax.txt"), t.getText(), expected);
    SemanticException se = new SemanticException(msg, getFilename(), t.getLine(), t.getColumn());
    reportError(se);
    return se;
  }

  private Token expect(int type, String text) throws RecognitionException, TokenStreamException {
    if (LA(1) != type)
      throw syntax(text);
    Token t = LT(1);
    consume();
    return t;
  }

  /**
   * Parses the whole formula and generates and compiles its class.
   */
  public void compValue() throws RecognitionException, TokenStreamException {
    // Kept for returnAST, which becomes a single node for this token rather than a tree of the
    // formula.
    Token first = LT(1);
    Val v;
    try {
      v = expr();
      // A complete expression followed by more tokens, as in "1 2", is an error.
      if (LA(1) != EOF)
        throw syntax("end of formula");
    } catch (TokenStreamException e) {
      // Lexer errors arrive here and are recorded so that reportError() sees them; parse errors
      // were already recorded by syntax or semantic.
      reportError(e.getMessage());
      throw e;
    }
    returnAST = astFactory.create(first);
    generate(v);
  }

  private void generate(Val v) throws RecognitionException {
    boolean numeric = cType.toUpperCase().equals("N");
    // A logical result becomes 1 or 0, and in character mode a number becomes String.valueOf of
    // the double, so 3 gives "3.0". A range is a type error.
    Val result = numeric ? num(v) : str(v);
    Type rtn = numeric ? Type.tDouble : Type.tString;
    codeGen.addField("result", rtn);
    Identifier operand = Identifier.lookup("operand");
    Expression op = new IdentifierExpression(0, operand);
    // The four statements set the environment when an operand is given, assign result, print it
    // when there is no operand, and return it.
    Statement[] sa = new Statement[4];
    // with an operand the cell functions read its cube; without one (ExecuteTFM) the result is printed
    sa[0] = new IfStatement(0, new NotEqualExpression(0, op, new NullExpression(0)),
        new ExpressionStatement(0, call(UTIL, "SetEnv", new Expression[] {op})), null);
    sa[1] = codeGen.assign("result", result.e);
    sa[2] = new IfStatement(0, new EqualExpression(0, op, new NullExpression(0)), codeGen.print("result"), null);
    sa[3] = codeGen.myReturn(new IdentifierExpression(0, Identifier.lookup("result")));
    // The single parameter is named "operand", the identifier that the generated cell, macro and
    // #period code refers to.
    codeGen.addMethod(numeric ? "execute" : "executeC", sa,
        new Type[] {Type.tClass(Identifier.lookup(OPERAND))}, rtn,
        new IdentifierToken[] {new IdentifierToken(operand)});
    // Compiled only after the whole formula has been parsed, so every cell method already exists.
    codeGen.compile();
  }

  // ---------------------------------------------------------------- conversions

  private static Expression call(String cls, String method, Expression[] args) {
    // A null class gives an unqualified call, used for the generated cell methods of the same
    // class.
    return new MethodExpression(0, cls == null ? null : new IdentifierExpression(0, Identifier.lookup(cls)),
        Identifier.lookup(method), args);
  }

  private Val num(Val v) throws RecognitionException {
    if (v.kind == NUM)
      return v;
    // true and false become 1.0 and 0.0; character text and ranges cannot become numbers.
    if (v.kind == BOOL)
      return new Val(new ConditionalExpression(0, v.e, new DoubleExpression(0, 1), new DoubleExpression(0, 0)), NUM);
    throw semantic("parse.type.txt", KIND[v.kind] + " -> " + KIND[NUM]);
  }

  private Val str(Val v) throws RecognitionException {
    if (v.kind == STR)
      return v;
    if (v.kind == ARRAY)
      throw semantic("parse.type.txt", KIND[v.kind] + " -> " + KIND[STR]);
    // Logical values pass through num first, so true becomes "1.0".
    return new Val(call("java.lang.String", "valueOf", new Expression[] {num(v).e}), STR);
  }

  private Val bool(Val v) throws RecognitionException {
    if (v.kind == BOOL)
      return v;
    // Any non-zero number is true; character values fail in num.
    return new Val(new NotEqualExpression(0, num(v).e, new DoubleExpression(0, 0)), BOOL);
  }

  // ---------------------------------------------------------------- expressions

  Val expr() throws RecognitionException, TokenStreamException {
    // Each operator is left-associative, and both operands are converted to logical.
    Val v = and();
    while (LA(1) == OP_OR) {
      consume();
      v = new Val(new OrExpression(0, bool(v).e, bool(and()).e), BOOL);
    }
    return v;
  }

  Val and() throws RecognitionException, TokenStreamException {
    Val v = not();
    while (LA(1) == OP_AND) {
      consume();
      v = new Val(new AndExpression(0, bool(v).e, bool(not()).e), BOOL);
    }
    return v;
  }

  Val not() throws RecognitionException, TokenStreamException {
    if (LA(1) == OP_NOT) {
      consume();
      // Recursion allows repeated negation: "NOT ^ x" is NOT(NOT x).
      return new Val(new NotExpression(0, bool(not()).e), BOOL);
    }
    return compare();
  }

  Val compare() throws RecognitionException, TokenStreamException {
    Val l = concat();
    int op = LA(1);
    // At most one comparison is taken. In "a < b < c" the second '<' is left over and fails as a
    // syntax error further up.
    if (op != EQUALS && op != OP_NE && op != OP_LT && op != OP_LE && op != OP_GT && op != OP_GE)
      return l;
    consume();
    Val r = concat();
    Expression a, b;
    // If either side is character, both become text (a number through String.valueOf). They are
    // compared without trailing blanks, and the compareTo result is tested against 0, so 'AB ' =
    // 'AB' is true.
    if (l.kind == STR || r.kind == STR) {
      // character comparison, trailing blanks ignored
      a = new MethodExpression(0, call("com.ralnoro.apps.tfm.compiler.TFMParser", "rtrim", new Expression[] {str(l).e}),
          Identifier.lookup("compareTo"),
          new Expression[] {call("com.ralnoro.apps.tfm.compiler.TFMParser", "rtrim", new Expression[] {str(r).e})});
      b = new IntExpression(0, 0);
    } else {
      a = num(l).e;
      b = num(r).e;
    }
    Expression e;
    switch (op) {
      case EQUALS: e = new EqualExpression(0, a, b); break;
      case OP_NE: e = new NotEqualExpression(0, a, b); break;
      case OP_LT: e = new LessExpression(0, a, b); break;
      case OP_LE: e = new LessOrEqualExpression(0, a, b); break;
      case OP_GT: e = new GreaterExpression(0, a, b); break;
      default: e = new GreaterOrEqualExpression(0, a, b); break;
    }
    return new Val(e, BOOL);
  }

  /** Text without trailing blanks (generated formulas compare character values this way). */
  public static String rtrim(String s) {
    // A null string counts as empty, and only spaces are removed, not tabs.
    if (s == null)
      return "";
    int n = s.length();
    while (n > 0 && s.charAt(n - 1) == ' ')
      n--;
    return s.substring(0, n);
  }

  Val concat() throws RecognitionException, TokenStreamException {
    Val v = sum();
    while (LA(1) == CONCAT) {
      consume();
      // Both sides are turned into text and joined with Java string +, so 1 || 'X' gives "1.0X".
      v = new Val(new AddExpression(0, str(v).e, str(sum()).e), STR);
    }
    return v;
  }

  Val sum() throws RecognitionException, TokenStreamException {
    Val v = product();
    while (LA(1) == PLUS || LA(1) == MINUS) {
      int op = LA(1);
      consume();
      // Both operands are made numeric, so a logical operand counts as 1 or 0.
      Expression r = num(product()).e;
      v = new Val(op == PLUS ? (Expression) new AddExpression(0, num(v).e, r) : new SubtractExpression(0, num(v).e, r), NUM);
    }
    return v;
  }

  Val product() throws RecognitionException, TokenStreamException {
    Val v = unary();
    while (LA(1) == ASTERISK || LA(1) == SOLIDUS) {
      int op = LA(1);
      consume();
      Expression r = num(unary()).e;
      // Division of doubles, so dividing by 0 gives an infinity or NaN at run time instead of an
      // exception.
      v = new Val(op == ASTERISK ? (Expression) new MultiplyExpression(0, num(v).e, r) : new DivideExpression(0, num(v).e, r), NUM);
    }
    return v;
  }

  Val unary() throws RecognitionException, TokenStreamException {
    if (LA(1) == MINUS) {
      consume();
      // Negation binds looser than '**': "-2**2" is -(2**2) = -4.
      return new Val(new NegativeExpression(0, num(unary()).e), NUM);
    }
    if (LA(1) == PLUS) {
      consume();
      // Unary plus only forces a numeric kind.
      return num(unary());
    }
    return power();
  }

  Val power() throws RecognitionException, TokenStreamException {
    Val v = primary();
    if (LA(1) == POWER) {
      consume();
      // The exponent is parsed as unary, which makes '**' right-associative and allows a signed
      // exponent. "2**3**2" is 2**9 = 512, and "2**-1" is 0.5.
      Val r = unary();
      return new Val(call("java.lang.Math", "pow", new Expression[] {num(v).e, num(r).e}), NUM);
    }
    return v;
  }

  Val primary() throws RecognitionException, TokenStreamException {
    Token t = LT(1);
    switch (LA(1)) {
      case UNSNUM:
        consume();
        // Every literal is a double; ".5" parses as 0.5.
        return new Val(new DoubleExpression(0, Double.parseDouble(t.getText())), NUM);
      case STRING:
      case CHAR_STRING:
        consume();
        return new Val(new StringExpression(0, t.getText()), STR);
      case LPAREN: {
        consume();
        Val v = expr();
        expect(RPAREN, ")");
        return v;
      }
      case LBRACKET: {
        // A single cell is read as a number through its generated method; with ':' the two cells
        // bound a range.
        Map first = cell();
        if (LA(1) != COLON)
          return new Val(cellCall(first), NUM);
        consume();
        Map last = cell();
        return range(first, last);
      }
      case LBRACE: {
        consume();
        boolean name = false;
        if (LA(1) == AT) {
          consume();
          name = true;
        }
        // Dimension names are upper-cased before they are checked and before they are passed to
        // the run-time call.
        String dim = expect(NAME, "dimension name").getText().toUpperCase();
        expect(RBRACE, "}");
        checkDim(dim);
        return new Val(call(UTIL, name ? "GetCurrentDimName" : "GetCurrentDimLabel",
            new Expression[] {new StringExpression(0, dim)}), STR);
      }
      case MACRO: {
        consume();
        List args = args();
        // A macro takes exactly one argument, converted to text. Only the last letter of the macro
        // name matters: any name ending in C, in either case, reads text.
        if (args.size() != 1)
          throw semantic("parse.macro.txt", t.getText());
        boolean text = t.getText().toUpperCase().endsWith("C");
        return new Val(call(text ? "com.ralnoro.apps.tfm.functions.Globalvaluec" : "com.ralnoro.apps.tfm.functions.Globalvaluen",
            text ? "globalvaluec" : "globalvaluen",
            new Expression[] {new IdentifierExpression(0, Identifier.lookup("operand")), str((Val) args.get(0)).e}),
            text ? STR : NUM);
      }
      case IF:
      case NAME: {
        consume();
        // A bare name is not a value, since names are used only for function calls. IF is accepted
        // here because the lexer makes it a keyword.
        if (LA(1) != LPAREN)
          throw semantic("parse.name.txt", t.getText());
        return function(t.getText(), args());
      }
      default:
        throw syntax("a value");
    }
  }

  List args() throws RecognitionException, TokenStreamException {
    expect(LPAREN, "(");
    List args = new ArrayList();
    // "()" gives an empty list; otherwise the arguments are comma-separated expressions.
    if (LA(1) != RPAREN) {
      args.add(expr());
      while (LA(1) == COMMA) {
        consume();
        args.add(expr());
      }
    }
    expect(RPAREN, ")");
    return args;
  }

  // ---------------------------------------------------------------- cells

  private boolean haveStructure() {
    // Without a structure, dimension names and members are accepted unchecked.
    return StructUtil.structure != null;
  }

  private void checkDim(String dim) throws RecognitionException {
    if (haveStructure() && !StructUtil.ValidDimName(dim))
      throw semantic("parse.dim.txt", dim);
  }

  /** '[' (name '=' string)+ ']' as dimension name to value, in order. */
  Map cell() throws RecognitionException, TokenStreamException {
    expect(LBRACKET, "[");
    Map m = new LinkedHashMap();
    do {
      String dim = expect(NAME, "dimension name").getText().toUpperCase();
      expect(EQUALS, "=");
      if (LA(1) != STRING && LA(1) != CHAR_STRING)
        throw syntax("member in quotes");
      // Member values are trimmed. Those starting with $ or # are not checked here but in moveTo.
      String val = LT(1).getText().trim();
      consume();
      if (m.containsKey(dim))
        throw semantic("parse.dimtwice.txt", dim);
      checkDim(dim);
      if (!val.startsWith("$") && !val.startsWith("#") && haveStructure() && !StructUtil.ValidDimValue(dim, val))
        throw semantic("parse.member.txt", dim + "=" + val);
      m.put(dim, val);
    } while (LA(1) == NAME);
    expect(RBRACKET, "]");
    return m;
  }

  /** The statements that move the cursor to dimension dim's member given by val. */
  private void moveTo(List sa, String dim, String val) throws RecognitionException {
    Expression d = new StringExpression(0, dim);
    if (val.startsWith("$")) {
      // $dim, $dim+n or $dim-n
      String rest = val.substring(1).trim();
      int i = 0;
      while (i < rest.length() && (Character.isLetterOrDigit(rest.charAt(i)) || rest.charAt(i) == '_'))
        i++;
      // The name after $ must be the cell's own dimension, ignoring case. For YEAR, "$year-1"
      // moves one member back, and "$YEAR" adds no statement, which leaves the current member.
      if (i == 0 || !rest.substring(0, i).equalsIgnoreCase(dim))
        throw semantic("parse.relative.txt", val);
      int offset = offset(rest.substring(i), val);
      if (offset != 0)
        sa.add(new ExpressionStatement(0, call(UTIL, "ChangeDim", new Expression[] {d, new IntExpression(0, offset)})));
    } else if (val.startsWith("#")) {
      // #period or #period + n
      String rest = val.substring(1);
      int i = rest.length();
      // Trailing digits and blanks are scanned backwards to find an offset. For "#START + 2" the
      // scan stops at the '+', giving offset 2 and period "START"; in "#P1" no sign precedes the
      // digits, so the period is "P1".
      while (i > 0 && (Character.isDigit(rest.charAt(i - 1)) || rest.charAt(i - 1) == ' '))
        i--;
      int offset = 0;
      String period = rest;
      if (i > 0 && (rest.charAt(i - 1) == '+' || rest.charAt(i - 1) == '-') && i < rest.length()) {
        offset = offset(rest.substring(i - 1), val);
        period = rest.substring(0, i - 1);
      }
      period = period.trim().toUpperCase();
      if (period.length() == 0)
        throw semantic("parse.relative.txt", val);
      // The period preference is resolved at run time from the operand, and the offset is applied
      // as a second move.
      sa.add(new ExpressionStatement(0, call(UTIL, "ChangeDim", new Expression[] {d,
          call("com.ralnoro.apps.tfm.functions.Period", "period", new Expression[] {
              new IdentifierExpression(0, Identifier.lookup("operand")), new StringExpression(0, period)})})));
      if (offset != 0)
        sa.add(new ExpressionStatement(0, call(UTIL, "ChangeDim", new Expression[] {d, new IntExpression(0, offset)})));
    } else {
      // A plain member is moved to by its upper-cased name.
      sa.add(new ExpressionStatement(0, call(UTIL, "ChangeDim", new Expression[] {d, new StringExpression(0, val.toUpperCase())})));
    }
  }

  /** "" gives 0, "+n"/"- n" gives n/-n; anything else is an error. */
  private int offset(String s, String val) throws RecognitionException {
    s = s.trim();
    if (s.length() == 0)
      return 0;
    char sign = s.charAt(0);
    String n = s.substring(1).trim();
    if ((sign != '+' && sign != '-') || n.length() == 0)
      throw semantic("parse.relative.txt", val);
    for (int i = 0; i < n.length(); i++)
      if (!Character.isDigit(n.charAt(i)))
        throw semantic("parse.relative.txt", val);
    // "+ 12" gives 12 and "-3" gives -3; "+" alone or "+x" is an error.
    int k = Integer.parseInt(n);
    return sign == '-' ? -k : k;
  }

  /** A call of the generated method that reads the cell (one method per distinct cell). */
  private Expression cellCall(Map cell) throws RecognitionException {
    // Repeated references to the same cell reuse one method instead of generating another.
    String key = cell.toString();
    String name = (String) cellMethods.get(key);
    if (name == null) {
      name = "cell" + cellCount++;
      List sa = new ArrayList();
      for (java.util.Iterator it = cell.entrySet().iterator(); it.hasNext();) {
        Map.Entry e = (Map.Entry) it.next();
        moveTo(sa, (String) e.getKey(), (String) e.getValue());
      }
      // Moves are generated in the order the dimensions were written, and the cell is read after
      // them.
      sa.add(codeGen.myReturn(call(UTIL, "GetCellValue", new Expression[0])));
      // the operand of execute is passed on: a #period member reads it
      Identifier operand = Identifier.lookup("operand");
      codeGen.addMethod(name, (Statement[]) sa.toArray(new Statement[sa.size()]),
          new Type[] {Type.tClass(Identifier.lookup(OPERAND))}, Type.tDouble,
          new IdentifierToken[] {new IdentifierToken(operand)});
      cellMethods.put(key, name);
    }
    // The generated method is called with the operand parameter of the method that contains the
    // call.
    return call(null, name, new Expression[] {new IdentifierExpression(0, Identifier.lookup("operand"))});
  }

  /**
   * The cells from first to last: both name the same dimensions and differ in exactly one, whose
   * members (on one level, first before last) give the cells.
   */
  private Val range(Map first, Map last) throws RecognitionException {
    // Both cells must name the same dimensions, and their values must differ in exactly one;
    // identical cells are rejected too.
    if (!first.keySet().equals(last.keySet()))
      throw semantic("parse.range.txt", first + ":" + last);
    String dim = null;
    for (java.util.Iterator it = first.keySet().iterator(); it.hasNext();) {
      String d = (String) it.next();
      if (!first.get(d).equals(last.get(d))) {
        if (dim != null)
          throw semantic("parse.range.txt", first + ":" + last);
        dim = d;
      }
    }
    // Members between the bounds can only be listed from the structure, so a range needs one.
    if (dim == null || !haveStructure())
      throw semantic("parse.range.txt", first + ":" + last);
    String[] members = StructUtil.GetPartialDimArray(dim, (String) first.get(dim), (String) last.get(dim));
    if (members == null || members.length == 0)
      throw semantic("parse.range.txt", first + ":" + last);
    Expression[] cells = new Expression[members.length];
    for (int i = 0; i < members.length; i++) {
      Map c = new LinkedHashMap(first);
      c.put(dim, members[i]);
      // Each member gets its own cell method: if JAN to MAR gives three members, the range is new
      // double[]{cell0(operand), cell1(operand), cell2(operand)}.
      cells[i] = cellCall(c);
    }
    return new Val(new NewArrayExpression(0, Type.tDouble, cells), ARRAY);
  }

  // ---------------------------------------------------------------- functions

  /**
   * A call of the implementation FuncList names: a static method of its class (after an Operand
   * parameter, if it has one), or for java.lang.String a method of the first argument. IF gives
   * CIF when its second argument is character. Several numeric arguments (or ranges) are passed as
   * a double[] when the method takes one.
   */
  Val function(String name, List args) throws RecognitionException {
    String fname = name.toUpperCase();
    // CIF is chosen only for three arguments whose second one is character.
    if ((fname.equals("IF") || fname.equals("NIF")) && args.size() == 3 && ((Val) args.get(1)).kind == STR)
      fname = "CIF";
    String[] cm = FuncList.findImplementingClassMethod(fname);
    if (cm == null)
      throw semantic("parse.function.txt", name);
    Class cls;
    try {
      cls = Class.forName(cm[0]);
    } catch (ClassNotFoundException e) {
      throw semantic("parse.function.txt", name);
    }
    // For java.lang.String only instance methods are considered; for any other class only static
    // ones.
    boolean instance = cls == String.class;
    Method[] methods = cls.getMethods();
    // first the overloads whose parameters take the operands as they are (ABS(-1.5) is abs(double)),
    // then those that convert a number to int, then a double[] of all the operands
    for (int pass = 0; pass < 3; pass++) {
      for (int i = 0; i < methods.length; i++) {
        Method m = methods[i];
        // Class.getMethods() returns methods in no particular order, so among overloads that match
        // in the same pass, the first found is used.
        if (!m.getName().equals(cm[1]) || Modifier.isStatic(m.getModifiers()) == instance)
          continue;
        Class[] p = m.getParameterTypes();
        // A leading Operand parameter is filled with the formula's operand and takes no formula
        // argument.
        int skip = (!instance && p.length > 0 && p[0].getName().equals(OPERAND)) ? 1 : 0;
        Expression[] a = pass < 2 ? match(p, skip, args, instance, pass == 1) : pack(p, skip, args);
        if (a == null)
          continue;
        Expression e;
        if (instance)
          e = new MethodExpression(0, str((Val) args.get(0)).e, Identifier.lookup(cm[1]), a);
        else
          e = call(cm[0], cm[1], a);
        Class r = m.getReturnType();
        if (r == String.class)
          return new Val(e, STR);
        if (r == boolean.class)
          return new Val(e, BOOL);
        if (r == double.class)
          return new Val(e, NUM);
        // Other integral and float results are widened to double. A method with any other return
        // type is passed over, and the search continues.
        if (r == int.class || r == long.class || r == float.class)
          return new Val(new CastExpression(0, Type.tDouble, e), NUM);
      }
    }
    // Reached when no overload fits in any pass.
    throw semantic("parse.args.txt", name);
  }

  /** Arguments for parameters p (from skip; the receiver first for an instance method), or null. */
  private Expression[] match(Class[] p, int skip, List args, boolean instance, boolean toInt) throws RecognitionException {
    int first = instance ? 1 : 0;
    // For an instance method the first formula argument is the receiver, so a call X('abc', 1, 2)
    // fits String.substring(int, int) in the second pass.
    if (p.length - skip != args.size() - first)
      return null;
    Expression[] a = new Expression[p.length];
    if (skip == 1)
      a[0] = new IdentifierExpression(0, Identifier.lookup("operand"));
    for (int i = skip; i < p.length; i++) {
      Val v = (Val) args.get(i - skip + first);
      Expression e = convert(p[i], v, toInt);
      if (e == null)
        return null;
      a[i] = e;
    }
    return a;
  }

  private Expression convert(Class p, Val v, boolean toInt) throws RecognitionException {
    // A range never fills a single parameter, and double parameters take numbers or logicals.
    if (v.kind == ARRAY)
      return null;
    if (p == double.class)
      return v.kind == STR ? null : num(v).e;
    if (p == int.class)
      return toInt && v.kind == NUM ? new CastExpression(0, Type.tInt, v.e) : null;
    if (p == boolean.class)
      return v.kind == STR ? null : bool(v).e;
    if (p == String.class)
      return v.kind == STR ? v.e : null;
    return null;
  }

  /** All (numeric) arguments as one double[], for a method whose last parameter is one. */
  private Expression[] pack(Class[] p, int skip, List args) throws RecognitionException {
    // Fits only a method with exactly one parameter after the optional Operand, of type double[],
    // called with at least one argument. Any character argument rules it out.
    if (p.length != skip + 1 || p[skip] != double[].class || args.isEmpty())
      return null;
    List parts = new ArrayList();
    boolean simple = true;
    for (int i = 0; i < args.size(); i++) {
      Val v = (Val) args.get(i);
      if (v.kind == STR)
        return null;
      if (v.kind == ARRAY)
        simple = false;
      parts.add(v);
    }
    Expression arr;
    if (simple) {
      Expression[] el = new Expression[parts.size()];
      for (int i = 0; i < el.length; i++)
        el[i] = num((Val) parts.get(i)).e;
      arr = new NewArrayExpression(0, Type.tDouble, el);
    } else {
      Expression[] el = new Expression[parts.size()];
      for (int i = 0; i < el.length; i++) {
        Val v = (Val) parts.get(i);
        // With a range, each scalar becomes a one-element array so that concat can join them: F(1,
        // range) gives concat(new double[][]{{1.0}, rangeArray}).
        el[i] = v.kind == ARRAY ? v.e : new NewArrayExpression(0, Type.tDouble, new Expression[] {num(v).e});
      }
      arr = call("com.ralnoro.apps.tfm.compiler.TFMParser", "concat",
          new Expression[] {new NewArrayExpression(0, Type.tArray(Type.tDouble), el)});
    }
    Expression[] a = new Expression[p.length];
    if (skip == 1)
      a[0] = new IdentifierExpression(0, Identifier.lookup("operand"));
    a[skip] = arr;
    return a;
  }

  /** The arrays one after another (generated formulas pass ranges and values to functions this way). */
  public static double[] concat(double[][] parts) {
    // Works in two passes, first the total length and then the copies in order; an empty part adds
    // nothing.
    int n = 0;
    for (int i = 0; i < parts.length; i++)
      n += parts[i].length;
    double[] all = new double[n];
    n = 0;
    for (int i = 0; i < parts.length; i++) {
      System.arraycopy(parts[i], 0, all, n, parts[i].length);
      n += parts[i].length;
    }
    return all;
  }
}
