// Stand-in for the JDK-internal class sun.tools.tree.NullExpression of the old javac (gone since Java 15):
// the null literal.
package sun.tools.tree;

public class NullExpression extends Expression
{
    public NullExpression(long where)
    {
        super(where);
    }

    public String getSource()
    {
        return "null";
    }
}
