// Stand-in for the JDK-internal class sun.tools.tree.Node of the old javac (gone since Java 15):
// the base of the syntax tree nodes; each gives its Java source text.
package sun.tools.tree;

public abstract class Node
{
    protected final long where;

    protected Node(long where)
    {
        this.where = where;
    }
}
