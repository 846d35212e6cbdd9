// Stand-in for the JDK-internal class sun.tools.java.ClassDefinition of the old javac (gone
// since Java 15): a class being built: name, modifiers, super class, interfaces and members.
// Its Java source text is given by getSource().
package sun.tools.java;

import java.util.ArrayList;
import java.util.List;

public class ClassDefinition implements Constants
{
    protected final ClassDeclaration declaration;
    protected final int modifiers;
    protected final IdentifierToken superClass;
    protected final IdentifierToken[] interfaces;
    protected final List<MemberDefinition> members = new ArrayList<>();

    protected ClassDefinition(ClassDeclaration declaration, int modifiers, IdentifierToken superClass,
                              IdentifierToken[] interfaces)
    {
        this.declaration = declaration;
        this.modifiers = modifiers;
        this.superClass = superClass;
        this.interfaces = interfaces;
    }

    public ClassDeclaration getClassDeclaration()
    {
        return declaration;
    }

    public Identifier getName()
    {
        return declaration.getName();
    }

    void addMember(MemberDefinition m)
    {
        members.add(m);
    }

    public List<MemberDefinition> getMembers()
    {
        return members;
    }

    /** The class as Java source. */
    public String getSource()
    {
        String full = getName().toString();
        int dot = full.lastIndexOf('.');
        StringBuilder sb = new StringBuilder();
        if (dot > 0)
            sb.append("package ").append(full, 0, dot).append(";\n");
        sb.append(MemberDefinition.modifierString(modifiers)).append("class ").append(full.substring(dot + 1));
        if (superClass != null && superClass.getName() != idJavaLangObject)
            sb.append(" extends ").append(superClass);
        if (interfaces != null && interfaces.length > 0)
        {
            sb.append(" implements ");
            for (int i = 0; i < interfaces.length; i++)
                sb.append(i > 0 ? ", " : "").append(interfaces[i]);
        }
        sb.append(" {\n");
        for (MemberDefinition m : members)
            sb.append(m.getSource()).append('\n');
        return sb.append("}\n").toString();
    }
}
