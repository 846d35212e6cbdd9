// Stand-in for the JDK-internal class sun.tools.tree.AddExpression of the old javac (gone since Java 15):
// a sum (or string concatenation).
package sun.tools.tree;

public class AddExpression extends BinaryExpression
{
    public AddExpression(long where, Expression left, Expression right)
    {
        super(where, "+", left, right);
    }
}
