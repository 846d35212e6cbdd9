// Stand-in for the JDK-internal class sun.tools.tree.CompoundStatement of the old javac (gone since Java 15):
// a block of statements.
package sun.tools.tree;

public class CompoundStatement extends Statement
{
    private final Statement[] args;

    public CompoundStatement(long where, Statement[] args)
    {
        super(where);
        this.args = args == null ? new Statement[0] : args;
    }

    public String getSource(String indent)
    {
        StringBuilder sb = new StringBuilder("{\n");
        for (Statement s : args)
            if (s != null)
                sb.append(indent).append("  ").append(s.getSource(indent + "  ")).append('\n');
        return sb.append(indent).append('}').toString();
    }
}
