// Stand-in for the JDK-internal class sun.tools.tree.ReturnStatement of the old javac (gone since Java 15):
// a return, with a value or none (null).
package sun.tools.tree;

public class ReturnStatement extends Statement
{
    private final Expression expr;

    public ReturnStatement(long where, Expression expr)
    {
        super(where);
        this.expr = expr;
    }

    public String getSource(String indent)
    {
        return expr == null ? "return;" : "return " + expr.getSource() + ";";
    }
}
