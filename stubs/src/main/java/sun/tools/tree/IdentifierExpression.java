// Stand-in for the JDK-internal class sun.tools.tree.IdentifierExpression of the old javac (gone since Java 15):
// a name (a variable, parameter or class, possibly qualified).
package sun.tools.tree;

import sun.tools.java.Identifier;

public class IdentifierExpression extends Expression
{
    private final Identifier id;

    public IdentifierExpression(long where, Identifier id)
    {
        super(where);
        this.id = id;
    }

    public String getSource()
    {
        return id.toString();
    }
}
