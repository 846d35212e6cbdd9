// Stand-in for the JDK-internal class sun.tools.java.Imports of the old javac (gone since Java
// 15): the import list of a compilation unit (generated classes use qualified names only).
package sun.tools.java;

public class Imports
{
    public Imports(Environment env)
    {
    }

    /** The environment that sees these imports: the given one. */
    public Environment newEnvironment(Environment env)
    {
        return env;
    }
}
