// Stand-in for the JDK-internal class sun.tools.tree.FieldExpression of the old javac (gone since Java 15):
// a field of an object or class.
package sun.tools.tree;

import sun.tools.java.Identifier;

public class FieldExpression extends Expression
{
    private final Expression right;
    private final Identifier id;

    public FieldExpression(long where, Expression right, Identifier id)
    {
        super(where);
        this.right = right;
        this.id = id;
    }

    public String getSource()
    {
        return right.getSource() + "." + id;
    }
}
