// Stand-in for the JDK-internal class sun.tools.tree.NotEqualExpression of the old javac (gone since Java 15):
// an inequality test.
package sun.tools.tree;

public class NotEqualExpression extends BinaryExpression
{
    public NotEqualExpression(long where, Expression left, Expression right)
    {
        super(where, "!=", left, right);
    }
}
