// Stand-in for the JDK-internal class sun.tools.tree.NegativeExpression of the old javac (gone since Java 15):
// an arithmetic negation.
package sun.tools.tree;

public class NegativeExpression extends Expression
{
    private final Expression right;

    public NegativeExpression(long where, Expression right)
    {
        super(where);
        this.right = right;
    }

    public String getSource()
    {
        return "(-" + right.getSource() + ")";
    }
}
