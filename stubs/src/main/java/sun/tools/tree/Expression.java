// Stand-in for the JDK-internal class sun.tools.tree.Expression of the old javac (gone since Java 15):
// an expression node.
package sun.tools.tree;

public abstract class Expression extends Node
{
    protected Expression(long where)
    {
        super(where);
    }

    /** The expression as Java source. */
    public abstract String getSource();

    public String toString()
    {
        return getSource();
    }
}
