// Stand-in for the JDK-internal class sun.tools.tree.GreaterOrEqualExpression of the old javac (gone since Java 15):
// a greater-or-equal test.
package sun.tools.tree;

public class GreaterOrEqualExpression extends BinaryExpression
{
    public GreaterOrEqualExpression(long where, Expression left, Expression right)
    {
        super(where, ">=", left, right);
    }
}
