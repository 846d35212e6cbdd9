// Stand-in for the JDK-internal class sun.tools.java.Environment of the old javac (gone since
// Java 15): the compile environment; it creates the members of a class being built.
package sun.tools.java;

public class Environment
{
    private final ClassPath classPath;

    protected Environment(ClassPath classPath)
    {
        this.classPath = classPath;
    }

    public ClassPath getClassPath()
    {
        return classPath;
    }

    /**
     * Creates a field (type not a method type; value its initial Expression or null) or a method
     * (value its body Statement, args the parameter names) of clazz and adds it to clazz.
     */
    public MemberDefinition makeMemberDefinition(Environment origEnv, long where, ClassDefinition clazz, String doc,
                                                 int modifiers, Type type, Identifier name, IdentifierToken[] args,
                                                 IdentifierToken[] exp, Object value)
    {
        MemberDefinition m = new MemberDefinition(clazz, modifiers, type, name, args, value);
        clazz.addMember(m);
        return m;
    }
}
