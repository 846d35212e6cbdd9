// Stand-in for the JDK-internal class sun.tools.tree.IntExpression of the old javac (gone since Java 15):
// an int literal.
package sun.tools.tree;

public class IntExpression extends Expression
{
    private final int value;

    public IntExpression(long where, int value)
    {
        super(where);
        this.value = value;
    }

    public String getSource()
    {
        return "(" + value + ")";
    }
}
