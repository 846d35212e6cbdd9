// Stand-in for the JDK-internal class sun.tools.tree.GreaterExpression of the old javac (gone since Java 15):
// a greater-than test.
package sun.tools.tree;

public class GreaterExpression extends BinaryExpression
{
    public GreaterExpression(long where, Expression left, Expression right)
    {
        super(where, ">", left, right);
    }
}
