// Stand-in for the JDK-internal class sun.tools.tree.DivideExpression of the old javac (gone since Java 15):
// a quotient.
package sun.tools.tree;

public class DivideExpression extends BinaryExpression
{
    public DivideExpression(long where, Expression left, Expression right)
    {
        super(where, "/", left, right);
    }
}
