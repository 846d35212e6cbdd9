// Stand-in for the JDK-internal class sun.tools.tree.LessOrEqualExpression of the old javac (gone since Java 15):
// a less-or-equal test.
package sun.tools.tree;

public class LessOrEqualExpression extends BinaryExpression
{
    public LessOrEqualExpression(long where, Expression left, Expression right)
    {
        super(where, "<=", left, right);
    }
}
