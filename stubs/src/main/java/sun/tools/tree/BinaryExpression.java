// Stand-in for the JDK-internal class sun.tools.tree.BinaryExpression of the old javac (gone since Java 15):
// an expression with two operands and an operator.
package sun.tools.tree;

public abstract class BinaryExpression extends Expression
{
    protected final Expression left;
    protected final Expression right;
    private final String operator;

    protected BinaryExpression(long where, String operator, Expression left, Expression right)
    {
        super(where);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String getSource()
    {
        return "(" + left.getSource() + " " + operator + " " + right.getSource() + ")";
    }
}
