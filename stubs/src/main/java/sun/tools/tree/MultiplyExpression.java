// Stand-in for the JDK-internal class sun.tools.tree.MultiplyExpression of the old javac (gone since Java 15):
// a product.
package sun.tools.tree;

public class MultiplyExpression extends BinaryExpression
{
    public MultiplyExpression(long where, Expression left, Expression right)
    {
        super(where, "*", left, right);
    }
}
