// Stand-in for the JDK-internal class sun.tools.tree.LessExpression of the old javac (gone since Java 15):
// a less-than test.
package sun.tools.tree;

public class LessExpression extends BinaryExpression
{
    public LessExpression(long where, Expression left, Expression right)
    {
        super(where, "<", left, right);
    }
}
