// Stand-in for the JDK-internal class sun.tools.java.IdentifierToken of the old javac (gone
// since Java 15): a name as written in the source.
package sun.tools.java;

public class IdentifierToken
{
    private final Identifier id;

    public IdentifierToken(Identifier id)
    {
        this.id = id;
    }

    public Identifier getName()
    {
        return id;
    }

    public String toString()
    {
        return id.toString();
    }
}
