// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr.relational;

public class SimpleConditionalExpression_Like extends com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public int getExpressionType() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.getExpressionType: not available in this stand-in");
    }
    public Character getMatchManyCharacter() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.getMatchManyCharacter: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getPatternExpression() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.getPatternExpression: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.getResources: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.getWhatToCompare: not available in this stand-in");
    }
    public boolean isNegated() {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.isNegated: not available in this stand-in");
    }
    public void setEscapeCharacter(char a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.setEscapeCharacter: not available in this stand-in");
    }
    public void setIsNegated(boolean a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.setIsNegated: not available in this stand-in");
    }
    public void setMatchManyCharacter(char a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.setMatchManyCharacter: not available in this stand-in");
    }
    public void setMatchOneCharacter(char a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.setMatchOneCharacter: not available in this stand-in");
    }
    public void setPatternExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.setPatternExpression: not available in this stand-in");
    }
    public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) {
        throw new UnsupportedOperationException("SimpleConditionalExpression_Like.setWhatToCompare: not available in this stand-in");
    }
}
