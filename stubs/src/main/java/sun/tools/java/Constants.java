// Stand-in for the JDK-internal interface sun.tools.java.Constants of the old javac (gone since
// Java 15): the compiler's shared constants.
package sun.tools.java;

public interface Constants
{
    Identifier idJavaLangObject = Identifier.lookup("java.lang.Object");

    int M_PUBLIC = 1;

    int CS_PARSED = 4;
}
