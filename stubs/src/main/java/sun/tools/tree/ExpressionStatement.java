// Stand-in for the JDK-internal class sun.tools.tree.ExpressionStatement of the old javac (gone since Java 15):
// an expression evaluated as a statement.
package sun.tools.tree;

public class ExpressionStatement extends Statement
{
    private final Expression expr;

    public ExpressionStatement(long where, Expression expr)
    {
        super(where);
        this.expr = expr;
    }

    public String getSource(String indent)
    {
        return expr.getSource() + ";";
    }
}
