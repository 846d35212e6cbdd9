// Stand-in for the JDK-internal class sun.tools.tree.AssignExpression of the old javac (gone since Java 15):
// an assignment.
package sun.tools.tree;

public class AssignExpression extends BinaryExpression
{
    public AssignExpression(long where, Expression left, Expression right)
    {
        super(where, "=", left, right);
    }

    public String getSource()
    {
        return left.getSource() + " = " + right.getSource();
    }
}
