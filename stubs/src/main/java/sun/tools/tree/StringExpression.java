// Stand-in for the JDK-internal class sun.tools.tree.StringExpression of the old javac (gone since Java 15):
// a string literal.
package sun.tools.tree;

public class StringExpression extends Expression
{
    private final String value;

    public StringExpression(long where, String value)
    {
        super(where);
        this.value = value;
    }

    public String getSource()
    {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray())
        {
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (c < 32 || c > 126)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.append('"').toString();
    }
}
