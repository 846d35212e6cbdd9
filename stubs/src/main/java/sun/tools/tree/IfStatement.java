// Stand-in for the JDK-internal class sun.tools.tree.IfStatement of the old javac (gone since Java 15):
// a conditional statement (the else part may be null).
package sun.tools.tree;

public class IfStatement extends Statement
{
    private final Expression cond;
    private final Statement ifTrue;
    private final Statement ifFalse;

    public IfStatement(long where, Expression cond, Statement ifTrue, Statement ifFalse)
    {
        super(where);
        this.cond = cond;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    public String getSource(String indent)
    {
        String s = "if (" + cond.getSource() + ") " + ifTrue.getSource(indent);
        if (ifFalse != null)
            s += " else " + ifFalse.getSource(indent);
        return s;
    }
}
