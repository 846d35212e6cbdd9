/*
 * Builds a single Java class in memory with the javac tree API and compiles it. The caller adds
 * fields and methods built from statement helpers, then calls compile. Compile either writes
 * <classname>.class or loads the class through a private class loader as a formula instance. The
 * type flag chooses which runtime interface the class implements. The in-memory flag must be set
 * before compile, because it decides both where the bytes go and whether a loaded instance exists
 * afterwards.
 */
package com.ralnoro.apps.tfm.compiler;

import com.ralnoro.apps.tfm.runtime.TFMInterface;
import com.ralnoro.apps.tfm.runtime.TFMRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassPath;
import sun.tools.java.Constants;
import sun.tools.java.Environment;
import sun.tools.java.Identifier;
import sun.tools.java.IdentifierToken;
import sun.tools.java.Imports;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;
import sun.tools.javac.BatchEnvironment;
import sun.tools.javac.SourceClass;
import sun.tools.tree.AssignExpression;
import sun.tools.tree.CompoundStatement;
import sun.tools.tree.DoubleExpression;
import sun.tools.tree.Expression;
import sun.tools.tree.ExpressionStatement;
import sun.tools.tree.FieldExpression;
import sun.tools.tree.IdentifierExpression;
import sun.tools.tree.MethodExpression;
import sun.tools.tree.ReturnStatement;
import sun.tools.tree.Statement;
import sun.tools.tree.StringExpression;

class TFMCodeGen implements Constants {

  public String m_classname;
  public SourceClass m_sourceClass;
  public Environment m_env;
  public String m_doc = null;
  public IdentifierToken m_superClass;
  public IdentifierToken m_interfaces[] = new IdentifierToken[1];
  private Identifier idTFMInterface = null;
  public OutputStream os;
  public boolean m_inmem;
  ClassDeclaration m_class;
  public Environment m_toplevel;
  TFMInterface returnClass;
  TFMInterface compiledClass;

  /**
   * An uppercase "N" selects TFMInterface, and any other value selects TFMInterfaceC. The
   * classpath falls back to "." when the property is unset.
   */
  TFMCodeGen(String pType) {

    String path = System.getProperty("java.class.path");
    if (path == null)
      path = ".";
    ClassPath cp = new ClassPath(path);
    m_superClass = new IdentifierToken(Constants.idJavaLangObject);

    if (pType.toUpperCase().compareTo("N") == 0)
      idTFMInterface = Identifier.lookup("com.ralnoro.apps.tfm.runtime.TFMInterface");
    else
      idTFMInterface = Identifier.lookup("com.ralnoro.apps.tfm.runtime.TFMInterfaceC");
    m_interfaces[0] = new IdentifierToken(idTFMInterface);
    m_env = new BatchEnvironment(cp);
    Imports imports = new Imports(m_env);
    m_toplevel = imports.newEnvironment(m_env);
  }

  TFMCodeGen(String classname, String pType) {

    this(pType);

    SourceClass outerClass = null;
    Identifier localName = null;

    // A trailing ".cfo" is stripped, so "rates.cfo" names the class "rates". A name of exactly
    // ".cfo" is kept, since its length is not greater than 4.
    if (classname.length() > 4 && classname.substring(classname.length() - 4, classname.length()).compareTo(".cfo") == 0) {
      m_classname = classname.substring(0, classname.length() - 4);
    }
    else {
      m_classname = classname;
    }
    m_class = new ClassDeclaration(Identifier.lookup(m_classname));

    m_sourceClass = new TFMSourceClass(m_toplevel,
                                    0, m_class, m_doc, Constants.M_PUBLIC, m_superClass, m_interfaces, outerClass, localName);

  }

  /**
   * Declares a public field with no initializer on the class being built.
   */
  public MemberDefinition addField(String name, Type type) {
    MemberDefinition m0 = m_env.makeMemberDefinition(m_env, 0, m_sourceClass, m_doc, Constants.M_PUBLIC,
      type, Identifier.lookup(name), null, null, null);
    return m0;
  }

  /**
   * Declares a public void method with no arguments whose body is the given statements.
   */
  public MemberDefinition addMethod(String name, Statement sa[]) {
    CompoundStatement s0 = new CompoundStatement(0, sa);
    MemberDefinition m0 = m_env.makeMemberDefinition(m_env, 0, m_sourceClass, m_doc,
      Constants.M_PUBLIC, Type.tMethod(Type.tVoid), Identifier.lookup(name), null, null, s0);
    return m0;
  }

  public MemberDefinition addMethod(String name, Statement sa[],
    Type argTypes[], Type rtnType, IdentifierToken args[]) {

    CompoundStatement s0 = new CompoundStatement(0, sa);
    MemberDefinition m0 = m_env.makeMemberDefinition(m_env, 0, m_sourceClass, m_doc,
      Constants.M_PUBLIC, Type.tMethod(rtnType, argTypes), Identifier.lookup(name), args,
      null, s0);
    return m0;
  }

  /**
   * Builds the statement "lhs = rValue;" with lhs as a bare identifier.
   */
  public Statement assign(String lhs, Expression rValue) {
    Expression e = new IdentifierExpression(0, Identifier.lookup(lhs));
    return new ExpressionStatement(0,
      new AssignExpression(0, e, rValue));
  }

  public void compile() {
    try {
      // the class file is written only once the class has compiled, so a failed compile leaves none
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Marks the declaration as parsed so that check and compile accept a class that has no
      // parsed source.
      m_sourceClass.getClassDeclaration().setDefinition(m_sourceClass, Constants.CS_PARSED);
      m_sourceClass.check(m_env);
      m_sourceClass.compile(bytes);
      // In-memory mode keeps the byte buffer as the output. Otherwise os ends up as a closed file
      // stream, and compiledClass is not set.
      if (m_inmem)
        os = bytes;
      else {
        os = new FileOutputStream(new File(new StringBuffer().
          append(m_classname).append(".class").toString()));
        bytes.writeTo(os);
        os.close();
      }

      Object exe = os;
      if (m_inmem) {
        byte[] ba = ( (ByteArrayOutputStream) exe).toByteArray();
        SimpleLoader sl = new SimpleLoader();
        TFMInterface itfm = sl.getTFM(m_classname, ba);
        compiledClass = itfm;
      }
    }
    catch (Exception e) {
      // On any failure both results are cleared before rethrowing, so getters never return output
      // from a failed compile.
      compiledClass = null;
      os = null;
      throw new RuntimeException(e);
    }

  }

  public Object getCompiledClass() {
    return compiledClass;
  }

  public Object getOutput() {
    return os;
  }

  /**
   * Takes only the type flag and builds a generator with no class declared.
   */
  public static void main(String[] args) {
    new TFMCodeGen(args[0]);
  }

  public Statement myReturn(Expression rvalue) {
    return new ReturnStatement(0, rvalue);
  }

  public Statement print(String val) {
    Expression[] ea = new Expression[1];
    // print the value of the named variable
    ea[0] = new IdentifierExpression(0, Identifier.lookup(val));
    // write to output
    Expression e = new IdentifierExpression(0, Identifier.lookup("System"));
    e = new FieldExpression(0, e, Identifier.lookup("out"));
    e = new MethodExpression(0, e, Identifier.lookup("println"), ea);
    return new ExpressionStatement(0, e);
  }

  /**
   * Only valid after an in-memory compile, because os is cast to a byte buffer here.
   */
  public void run() {
    System.out.println(new StringBuffer().append("Running in-memory class ").append(
      m_classname).toString());
    TFMRuntime cr = new TFMRuntime(m_classname,
                                 ( (ByteArrayOutputStream) os).toByteArray(),
                                 null);
    cr.run(0);
  }

  public void setInmem(boolean t) {
    m_inmem = t;
  }

  /**
   * Sample build: a method comp that assigns 99.0 and "abc" to two fields, prints both and
   * compiles.
   */
  public void test() {

    Statement[] sa = new Statement[4];
    addField("d", Type.tDouble);
    addField("s", Type.tString);

    sa[0] = assign("d", new DoubleExpression(0, 99.0));
    sa[1] = assign("s", new StringExpression(0, "abc"));
    sa[2] = print("d");
    sa[3] = print("s");
    addMethod("comp", sa);
    compile();
  }

  static class SimpleLoader extends ClassLoader {
    SimpleLoader() {
    }

    /**
     * Defines the class from its bytes and instantiates it. On any failure it prints the trace and
     * returns null rather than throwing.
     */
    TFMInterface getTFM(String name, byte bytes[]) {
      Class c;
      TFMInterface itfm = null;
      try {
        c = defineClass(name, bytes, 0, bytes.length);
        itfm = (TFMInterface) (c.newInstance());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return itfm;
    }
  }

}
