package com.ralnoro.apps.citation.model.rom.parser;

/**
 * The kinds of node of a parsed expression. Boolean (filter) expressions combine identifiers
 * with AND and OR; arithmetic expressions combine identifiers and numbers with addition,
 * multiplication and unary operators. An identifier may stand in either kind.
 */
final class NodeType
{
  static final NodeType ERROR            = new NodeType("ERROR", false, false);
  static final NodeType IDENTIFIER       = new NodeType("IDENTIFIER", true, true);
  static final NodeType NUMBER           = new NodeType("NUMBER", false, true);
  static final NodeType AND              = new NodeType("AND", true, false);
  static final NodeType OR               = new NodeType("OR", true, false);
  static final NodeType ADDITION         = new NodeType("ADDITION", false, true);
  static final NodeType MULTIPLICATION   = new NodeType("MULTIPLICATION", false, true);
  static final NodeType UNARY            = new NodeType("UNARY", false, true);
  static final NodeType LEFTPARENTHESIS  = new NodeType("LEFTPARENTHESIS", false, false);
  static final NodeType RIGHTPARENTHESIS = new NodeType("RIGHTPARENTHESIS", false, false);

  private final String _name;
  private final boolean _boolean;
  private final boolean _numeric;

  private NodeType(String name, boolean isBoolean, boolean isNumeric) {
    _name = name;
    _boolean = isBoolean;
    _numeric = isNumeric;
  }

  boolean isBoolean() {
    return _boolean;
  }

  boolean isNumeric() {
    return _numeric;
  }

  String getType() {
    return _name;
  }

  public String toString() {
    return _name;
  }
}
