// Stand-in for the JDK-internal class sun.tools.tree.DoubleExpression of the old javac (gone since Java 15):
// a double literal.
package sun.tools.tree;

public class DoubleExpression extends Expression
{
    private final double value;

    public DoubleExpression(long where, double value)
    {
        super(where);
        this.value = value;
    }

    public String getSource()
    {
        if (Double.isNaN(value))
            return "java.lang.Double.NaN";
        if (Double.isInfinite(value))
            return value > 0 ? "java.lang.Double.POSITIVE_INFINITY" : "java.lang.Double.NEGATIVE_INFINITY";
        return "(" + Double.toString(value) + "D)";
    }
}
