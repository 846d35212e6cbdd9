// Stand-in for the JDK-internal class sun.tools.java.ClassPath of the old javac (gone since
// Java 15): the class path that generated classes are checked and compiled against.
package sun.tools.java;

public class ClassPath
{
    private final String path;

    public ClassPath(String path)
    {
        this.path = path;
    }

    public String toString()
    {
        return path;
    }
}
