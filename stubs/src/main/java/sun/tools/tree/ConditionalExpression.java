// Stand-in for the JDK-internal class sun.tools.tree.ConditionalExpression of the old javac (gone since Java 15):
// a conditional (c ? a : b).
package sun.tools.tree;

public class ConditionalExpression extends Expression
{
    private final Expression cond;
    private final Expression left;
    private final Expression right;

    public ConditionalExpression(long where, Expression cond, Expression left, Expression right)
    {
        super(where);
        this.cond = cond;
        this.left = left;
        this.right = right;
    }

    public String getSource()
    {
        return "(" + cond.getSource() + " ? " + left.getSource() + " : " + right.getSource() + ")";
    }
}
