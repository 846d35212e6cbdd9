// Stand-in for the JDK-internal class sun.tools.tree.MethodExpression of the old javac (gone since Java 15):
// a method call, on an object or class (or unqualified when it is null).
package sun.tools.tree;

import sun.tools.java.Identifier;

public class MethodExpression extends Expression
{
    private final Expression right;
    private final Identifier id;
    private final Expression[] args;

    public MethodExpression(long where, Expression right, Identifier id, Expression[] args)
    {
        super(where);
        this.right = right;
        this.id = id;
        this.args = args == null ? new Expression[0] : args;
    }

    public String getSource()
    {
        StringBuilder sb = new StringBuilder();
        if (right != null)
            sb.append(right.getSource()).append('.');
        sb.append(id).append('(');
        for (int i = 0; i < args.length; i++)
            sb.append(i > 0 ? ", " : "").append(args[i].getSource());
        return sb.append(')').toString();
    }
}
