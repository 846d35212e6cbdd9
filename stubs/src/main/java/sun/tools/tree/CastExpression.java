// Stand-in for the JDK-internal class sun.tools.tree.CastExpression of the old javac (gone since Java 15):
// a conversion to a type.
package sun.tools.tree;

import sun.tools.java.Type;

public class CastExpression extends Expression
{
    private final Type type;
    private final Expression right;

    public CastExpression(long where, Type type, Expression right)
    {
        super(where);
        this.type = type;
        this.right = right;
    }

    public String getSource()
    {
        return "((" + type + ") " + right.getSource() + ")";
    }
}
