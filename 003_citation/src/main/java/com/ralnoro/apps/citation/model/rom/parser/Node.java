/*
 * Expression tree node with fixed contents, built only through three factories. A leaf has no
 * children, an operator has left and right children, and a function keeps its single child in the
 * left slot. Boolean and numeric checks defer to the node type.
 */
package com.ralnoro.apps.citation.model.rom.parser;

class Node
{
  private NodeType _nodeType;
  private String _value;
  private Node _leftNode;
  private Node _rightNode;

  /**
   * Private, so every node comes from one of the factories below.
   */
  private Node(NodeType nodeType, String value, Node leftNode, Node rightNode) {
    super();
    _nodeType = nodeType;
    _value = value;
    _leftNode = leftNode;
    _rightNode = rightNode;
  }

  public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("node type = \"").append(_nodeType).append("\"");
      buf.append(" value = \"").append(_value).append("\"");
      // Appending a child calls its toString, so the output nests one parenthesised level per tree
      // depth and prints null for a missing child.
      buf.append(" left node = (").append(_leftNode).append(")");
      buf.append(" right node = (").append(_rightNode).append(")");
      return buf.toString();
  }

  static Node makeLeaf(NodeType nodeType, String value) {
    return new Node(nodeType, value, null, null);
  }

  static Node makeOperator(NodeType nodeType, Node leftNode, String value, Node rightNode) {
    return new Node(nodeType, value, leftNode, rightNode);
  }

  /**
   * The child goes in the left slot, so code walking a function node reads getLeftNode and finds
   * getRightNode null.
   */
  static Node makeFunction(NodeType nodeType, String value, Node childNode) {
    return new Node(nodeType, value, childNode, null);
  }

  boolean isBoolean() {
    return _nodeType.isBoolean();
  }

  boolean isNumeric() {
    return _nodeType.isNumeric();
  }

  NodeType getNodeType() {
    return _nodeType;
  }

  String getValue() {
    return _value;
  }

  Node getLeftNode() {
    return _leftNode;
  }

  Node getRightNode() {
    return _rightNode;
  }
}
