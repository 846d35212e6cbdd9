/*
 * Compiles TFM formula source into executable classes. It feeds source text or a file to the
 * generated lexer and parser. The parser's init returns the code generator, and compValue drives
 * the parse. commonCompile then returns either the loaded formula instance or the compiler's
 * output stream, depending on the in-memory flag. The string entry points install the Structure in
 * StructUtil and name classes tfmClass<n> from a shared static counter.
 */
package com.ralnoro.apps.tfm.compiler;

import antlr.BaseAST;
import antlr.CommonAST;
import antlr.Parser;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.apps.tfm.runtime.TFMInterface;
import com.ralnoro.apps.tfm.runtime.TFMInterfaceC;
import com.ralnoro.text.Message;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

public class TFMCompiler {

  public static final String RB_KEY = "Compile.";

  static Category cat = Category.getInstance("Compile");
  /**
   * Shared by all compiler instances, so generated class names stay distinct across them.
   */
  static long suffix = 0;
  TFMLexer lexer;
  TFMParser parser;
  String sourceName;
  String inMem;
  String cType;
  boolean debug = false;
  Operand operand = null;

  private Object commonCompile() {
    parser = new TFMParser(lexer);

    ((Parser)parser).setASTNodeClass("com.ralnoro.apps.tfm.compiler.cfast");
    TFMCodeGen cg = parser.init(sourceName, cType, inMem);

    try {
      parser.compValue();
    }
    catch (Exception e) {
      // parsing failed, no executable is produced
      cat.info("Unrecoverable syntax error");
      return null;
    }
    // The AST is printed only in debug mode; the result does not depend on it.
    CommonAST t = (CommonAST)((Parser)parser).getAST();
    if (t != null && debug)
      System.out.println(((BaseAST)t).toStringList());
    Object ret = null;
    // Any non-null inMem means the result is the loaded instance. Otherwise it is the output
    // stream.
    if (inMem != null)
      ret = cg.getCompiledClass();
    else
      ret = cg.getOutput();
    return (ret);
  }

  public Object compile(String source, Structure structure) {
    lexer = new TFMLexer( new StringReader(source));
    StructUtil.SetStructure(structure);
    sourceName = new StringBuffer().append("tfmClass").append(suffix).toString();
    cType = "n";
    inMem = "1";
    Object obj = commonCompile();
    // The counter advances only on success, so a failed name is reused. For example, a success
    // gives tfmClass0, a failure also tries tfmClass1, and the next try uses tfmClass1 again.
    if (obj != null)
      suffix++;
    return obj;
  }

  /**
   * Any exception is printed and gives null. The input stream is always closed, and a failing
   * close is ignored.
   */
  public Object compile(String tfmFileName, String pCType, String pInMem) {
    Object executable = null;
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(new File(tfmFileName));
      lexer = new TFMLexer(new DataInputStream(fs));
      sourceName = tfmFileName;
      cType = pCType;
      inMem = pInMem;
      executable = commonCompile();
    }
    catch (Exception e) {
      System.err.println(new StringBuffer().append("exception: ").append(e).toString());
    }
    finally {
      if (fs != null) {
        try {
          fs.close();
        }
        catch (IOException e) {
        }
      }
    }

    return executable;
  }

  public Object compileC(String source, Structure structure) {
    lexer = new TFMLexer( new StringReader(source));
    StructUtil.SetStructure(structure);
    sourceName = new StringBuffer().append("tfmClass").append(suffix).toString();
    // "s" is not "N", so the class implements TFMInterfaceC.
    cType = "s";
    inMem = "1";
    Object obj = commonCompile();
    if (obj != null)
      suffix++;
    return obj;
  }

  /**
   * Runs what compile returned: the loaded formula instance of an in-memory compile.
   */
  public double execute(Object executeable, Operand operand) {
    // Fails with ClassCastException unless given an in-memory numeric result.
    return ((TFMInterface)executeable).execute(operand);
  }

  /**
   * Same as execute for a character formula.
   */
  public String executeC(Object executeable, Operand operand) {
    return ((TFMInterfaceC)executeable).executeC(operand);
  }

  public static void main(String[] args) {

    setupLog4j();

    com.ralnoro.text.Message m = new com.ralnoro.text.Message(RB.getResources(), RB_KEY + "info.begins.txt");
    String s = m.toString();
    cat.info(s);
    long start = System.currentTimeMillis();
    TFMCompiler tfmCompiler = new TFMCompiler();
    // The third argument is optional. Without it, output goes to a class file.
    String inMem = (args.length > 2) ? args[2] : null;
    Object executable = tfmCompiler.compile(args[0], args[1], inMem);
    long finish = System.currentTimeMillis();
    long diff = finish - start;
    String sDiff = (new Long(diff)).toString();

    if (executable != null) {
      m = new com.ralnoro.text.Message(RB.getResources(), RB_KEY + "info.finishgood.txt", sDiff);
    }
    else {
      m = new com.ralnoro.text.Message(RB.getResources(), RB_KEY + "info.finishbad.txt");
    }
    s = m.toString();
    cat.info(s);
  }

  static void setupLog4j() {
    BasicConfigurator.configure();
    cat = Category.getInstance("Compile");
  }
}
