// Stand-in for the JDK-internal class sun.tools.java.Type of the old javac (gone since Java 15):
// the types of fields, parameters and methods.
package sun.tools.java;

public class Type
{
    public static final Type tVoid = new Type("void");
    public static final Type tBoolean = new Type("boolean");
    public static final Type tInt = new Type("int");
    public static final Type tLong = new Type("long");
    public static final Type tDouble = new Type("double");
    public static final Type tString = new Type("java.lang.String");
    public static final Type tObject = new Type("java.lang.Object");

    private final String name;
    private final Type returnType;
    private final Type[] argumentTypes;

    private Type(String name)
    {
        this(name, null, null);
    }

    private Type(String name, Type returnType, Type[] argumentTypes)
    {
        this.name = name;
        this.returnType = returnType;
        this.argumentTypes = argumentTypes;
    }

    public static Type tClass(Identifier className)
    {
        // Each call here makes a new object, so two equal class types are not the same instance,
        // unlike the real Type, which keeps one instance per type.
        return new Type(className.toString());
    }

    public static Type tArray(Type elementType)
    {
        return new Type(elementType.name + "[]");
    }

    public static Type tMethod(Type returnType)
    {
        return tMethod(returnType, new Type[0]);
    }

    public static Type tMethod(Type returnType, Type[] argumentTypes)
    {
        return new Type("method", returnType, argumentTypes == null ? new Type[0] : argumentTypes);
    }

    public boolean isMethod()
    {
        return returnType != null;
    }

    public Type getReturnType()
    {
        return returnType;
    }

    public Type[] getArgumentTypes()
    {
        return argumentTypes;
    }

    public String getTypeString()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
