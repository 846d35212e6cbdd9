// Stand-in for the JDK-internal class sun.tools.tree.OrExpression of the old javac (gone since Java 15):
// a logical or.
package sun.tools.tree;

public class OrExpression extends BinaryExpression
{
    public OrExpression(long where, Expression left, Expression right)
    {
        super(where, "||", left, right);
    }
}
