// Stand-in for the JDK-internal class sun.tools.javac.BatchEnvironment of the old javac (gone
// since Java 15): the environment of a compile run over a class path.
package sun.tools.javac;

import sun.tools.java.ClassPath;
import sun.tools.java.Environment;

public class BatchEnvironment extends Environment
{
    public BatchEnvironment(ClassPath classPath)
    {
        super(classPath);
    }
}
