// Stand-in for the JDK-internal class sun.tools.java.ClassDeclaration of the old javac (gone
// since Java 15): a class name and its definition.
package sun.tools.java;

public class ClassDeclaration
{
    private final Identifier name;
    private ClassDefinition definition;
    private int status;

    public ClassDeclaration(Identifier name)
    {
        this.name = name;
    }

    public Identifier getName()
    {
        return name;
    }

    public void setDefinition(ClassDefinition definition, int status)
    {
        this.definition = definition;
        this.status = status;
    }

    public ClassDefinition getClassDefinition()
    {
        return definition;
    }

    public int getStatus()
    {
        return status;
    }
}
