// Stand-in for the JDK-internal class sun.tools.java.Identifier of the old javac (gone since
// Java 15): an interned (possibly qualified) name.
package sun.tools.java;

import java.util.concurrent.ConcurrentHashMap;

public final class Identifier
{
    private static final ConcurrentHashMap<String, Identifier> names = new ConcurrentHashMap<>();

    private final String name;

    private Identifier(String name)
    {
        this.name = name;
    }

    public static Identifier lookup(String name)
    {
        return names.computeIfAbsent(name, Identifier::new);
    }

    public String toString()
    {
        return name;
    }
}
