// Stand-in for the JDK-internal class sun.tools.tree.SubtractExpression of the old javac (gone since Java 15):
// a difference.
package sun.tools.tree;

public class SubtractExpression extends BinaryExpression
{
    public SubtractExpression(long where, Expression left, Expression right)
    {
        super(where, "-", left, right);
    }
}
