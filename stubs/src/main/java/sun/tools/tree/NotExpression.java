// Stand-in for the JDK-internal class sun.tools.tree.NotExpression of the old javac (gone since Java 15):
// a logical negation.
package sun.tools.tree;

public class NotExpression extends Expression
{
    private final Expression right;

    public NotExpression(long where, Expression right)
    {
        super(where);
        this.right = right;
    }

    public String getSource()
    {
        return "(!" + right.getSource() + ")";
    }
}
