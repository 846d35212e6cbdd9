/*
 * Source class for generated code that passes every constructor argument through to SourceClass
 * unchanged. Its only change is an empty source-file check, since the class is built in memory
 * rather than parsed from a file.
 */
package com.ralnoro.apps.tfm.compiler;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.Environment;
import sun.tools.java.Identifier;
import sun.tools.java.IdentifierToken;
import sun.tools.javac.SourceClass;

public class TFMSourceClass extends SourceClass {
  public TFMSourceClass(Environment env, long where,
			ClassDeclaration declaration, String documentation,
			int modifiers, IdentifierToken superClass,
			IdentifierToken interfaces[], SourceClass outerClass,
			Identifier localName) {
    super(env, where, declaration, documentation,
			  modifiers, superClass, interfaces, outerClass, localName);
  }

  public void checkSourceFile(Environment env, long where) {
    // skip source file checks
  }
}
