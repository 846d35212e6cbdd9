// Stand-in for the JDK-internal class sun.tools.tree.NewArrayExpression of the old javac (gone since Java 15):
// a new array with its elements.
package sun.tools.tree;

import sun.tools.java.Type;

public class NewArrayExpression extends Expression
{
    private final Type elementType;
    private final Expression[] elements;

    public NewArrayExpression(long where, Type elementType, Expression[] elements)
    {
        super(where);
        this.elementType = elementType;
        this.elements = elements;
    }

    public String getSource()
    {
        StringBuilder sb = new StringBuilder("new ").append(elementType).append("[] {");
        for (int i = 0; i < elements.length; i++)
            sb.append(i > 0 ? ", " : "").append(elements[i].getSource());
        return sb.append('}').toString();
    }
}
