// Stand-in for the JDK-internal class sun.tools.java.MemberDefinition of the old javac (gone
// since Java 15): a field or method of a class being built.
package sun.tools.java;

import sun.tools.tree.Expression;
import sun.tools.tree.Statement;

public class MemberDefinition
{
    private final ClassDefinition clazz;
    private final int modifiers;
    private final Type type;
    private final Identifier name;
    private final IdentifierToken[] args;
    private final Object value;

    MemberDefinition(ClassDefinition clazz, int modifiers, Type type, Identifier name, IdentifierToken[] args,
                     Object value)
    {
        this.clazz = clazz;
        this.modifiers = modifiers;
        this.type = type;
        this.name = name;
        this.args = args;
        this.value = value;
    }

    public ClassDefinition getClassDefinition()
    {
        return clazz;
    }

    public Identifier getName()
    {
        return name;
    }

    public Type getType()
    {
        return type;
    }

    public boolean isMethod()
    {
        return type.isMethod();
    }

    static String modifierString(int modifiers)
    {
        StringBuilder sb = new StringBuilder();
        // Only the public (1), private (2) and static (8) bits are written, so any other modifier
        // bit, such as final, leaves no trace in the generated source or class file.
        if ((modifiers & 1) != 0)
            sb.append("public ");
        if ((modifiers & 2) != 0)
            sb.append("private ");
        if ((modifiers & 8) != 0)
            sb.append("static ");
        return sb.toString();
    }

    /** The member as Java source. */
    public String getSource()
    {
        StringBuilder sb = new StringBuilder("  ").append(modifierString(modifiers));
        if (!type.isMethod())
        {
            sb.append(type).append(' ').append(name);
            if (value instanceof Expression)
                sb.append(" = ").append(((Expression) value).getSource());
            return sb.append(';').toString();
        }
        sb.append(type.getReturnType()).append(' ').append(name).append('(');
        Type[] at = type.getArgumentTypes();
        for (int i = 0; i < at.length; i++)
            sb.append(i > 0 ? ", " : "").append(at[i]).append(' ').append(args != null && i < args.length ? args[i].toString() : "arg" + i);
        sb.append(") ");
        if (value instanceof Statement)
            sb.append(((Statement) value).getSource("  "));
        else
            sb.append("{ }");
        return sb.toString();
    }
}
