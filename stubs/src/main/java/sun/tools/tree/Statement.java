// Stand-in for the JDK-internal class sun.tools.tree.Statement of the old javac (gone since Java 15):
// a statement node.
package sun.tools.tree;

public abstract class Statement extends Node
{
    protected Statement(long where)
    {
        super(where);
    }

    /** The statement as Java source, at the given indent. */
    public abstract String getSource(String indent);
}
