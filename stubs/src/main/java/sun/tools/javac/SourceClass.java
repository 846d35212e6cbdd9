// Stand-in for the JDK-internal class sun.tools.javac.SourceClass of the old javac (gone since
// Java 15): a class built from syntax trees. check() turns it into Java source and compiles it
// with the JDK compiler (javax.tools) against the environment's class path; compile() writes the
// class file bytes.
package sun.tools.javac;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.Environment;
import sun.tools.java.Identifier;
import sun.tools.java.IdentifierToken;

public class SourceClass extends ClassDefinition
{
    private final Environment env;
    private final Map<String, ByteArrayOutputStream> output = new LinkedHashMap<>();

    public SourceClass(Environment env, long where, ClassDeclaration declaration, String documentation, int modifiers,
                       IdentifierToken superClass, IdentifierToken[] interfaces, SourceClass outerClass,
                       Identifier localName)
    {
        // This stub ignores where, documentation, outerClass and localName, which the real
        // SourceClass records; only env is kept, for the check that compile() may run.
        super(declaration, modifiers, superClass, interfaces);
        this.env = env;
    }

    /** Checks that the class has a source file; classes built from trees override it. */
    public void checkSourceFile(Environment env, long where)
    {
    }

    /** Compiles the class; a compile error throws IllegalStateException with the diagnostics. */
    public void check(Environment env)
    {
        checkSourceFile(env, 0);
        String name = getName().toString();
        String source = getSource();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null)
            throw new IllegalStateException("No Java compiler in this runtime (a JDK is needed)");
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        StandardJavaFileManager std = compiler.getStandardFileManager(diagnostics, null, null);
        output.clear();
        JavaFileManager fm = new ForwardingJavaFileManager<StandardJavaFileManager>(std)
        {
            public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind,
                                                       FileObject sibling)
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                output.put(className, bytes);
                return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind)
                {
                    public OutputStream openOutputStream()
                    {
                        return bytes;
                    }
                };
            }
        };
        JavaFileObject unit = new SimpleJavaFileObject(URI.create("string:///" + name.replace('.', '/') + ".java"),
                                                       JavaFileObject.Kind.SOURCE)
        {
            public CharSequence getCharContent(boolean ignoreEncodingErrors)
            {
                return source;
            }
        };
        List<String> options = new ArrayList<>(Arrays.asList("-classpath", classPath(env), "-nowarn", "-g:none"));
        StringWriter out = new StringWriter();
        boolean ok = compiler.getTask(out, fm, diagnostics, options, null, List.of(unit)).call();
        // A failed compile throws here, with every diagnostic message followed by the generated
        // source; the real class reports errors through its environment instead.
        if (!ok)
        {
            StringBuilder sb = new StringBuilder("Compile of generated class " + name + " failed:");
            diagnostics.getDiagnostics().forEach(d -> sb.append('\n').append(d.getMessage(null)));
            sb.append('\n').append(source);
            output.clear();
            throw new IllegalStateException(sb.toString());
        }
    }

    /** The environment's class path plus the class path of the context class loader. */
    private String classPath(Environment env)
    {
        StringBuilder sb = new StringBuilder(String.valueOf(env.getClassPath() == null ? "." : env.getClassPath()));
        for (ClassLoader cl = Thread.currentThread().getContextClassLoader(); cl != null; cl = cl.getParent())
            if (cl instanceof URLClassLoader)
                for (URL u : ((URLClassLoader) cl).getURLs())
                    if ("file".equals(u.getProtocol()))
                        sb.append(File.pathSeparatorChar).append(new File(u.getPath()).getPath());
        return sb.toString();
    }

    /** Writes the class file bytes of the checked class. */
    public void compile(OutputStream out) throws IOException
    {
        // This stub runs check() itself when nothing is held from an earlier check, using the
        // environment given to the constructor.
        if (output.isEmpty())
            check(env);
        ByteArrayOutputStream bytes = output.get(getName().toString());
        if (bytes == null)
            throw new IOException("No class file for " + getName());
        bytes.writeTo(out);
        out.flush();
    }
}
