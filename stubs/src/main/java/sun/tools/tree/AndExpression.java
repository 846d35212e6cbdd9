// Stand-in for the JDK-internal class sun.tools.tree.AndExpression of the old javac (gone since Java 15):
// a logical and.
package sun.tools.tree;

public class AndExpression extends BinaryExpression
{
    public AndExpression(long where, Expression left, Expression right)
    {
        super(where, "&&", left, right);
    }
}
