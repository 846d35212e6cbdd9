// Stand-in for the JDK-internal class sun.tools.tree.EqualExpression of the old javac (gone since Java 15):
// an equality test.
package sun.tools.tree;

public class EqualExpression extends BinaryExpression
{
    public EqualExpression(long where, Expression left, Expression right)
    {
        super(where, "==", left, right);
    }
}
