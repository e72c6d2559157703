/*
 * Stand-in for sun.tools.javac.Main, the old JDK compiler entry point that Java 17 no longer has.
 * It keeps the call form com.zentelio.ab.AppHelper.compile uses (Main.main(args)) and hands the
 * work to the JDK's own compiler (javax.tools). Errors go to the System.err current at call time;
 * nothing is printed on success, and it never exits the JVM.
 */
package sun.tools.javac;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/** Compiles the given sources with javax.tools, printing only errors to System.err. */
public class Main {

  /**
   * Compiles with javac-style arguments, e.g. {"-classpath", cp, "-d", dir, "A.java"}: arguments
   * ending in ".java" are sources, the rest are options (with their values).
   */
  public static void main(String[] args) {
    PrintStream err = System.err;
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    if (compiler == null) {
      err.println("error: no Java compiler available (a JDK is needed, not a JRE)");
      return;
    }
    DiagnosticCollector diagnostics = new DiagnosticCollector();
    StandardJavaFileManager fileMgr = compiler.getStandardFileManager(diagnostics, null, null);
    List options = new ArrayList();
    List files = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-")) {
        options.add(args[i]);
        // -classpath and -d belong to the file manager, the other options to the compiler
        int values = Math.max(compiler.isSupportedOption(args[i]), fileMgr.isSupportedOption(args[i]));
        for (int j = 0; j < values && i + 1 < args.length; j++) {
          options.add(args[++i]);
        }
      } else {
        files.add(args[i]);
      }
    }
    try {
      Iterable units = fileMgr.getJavaFileObjectsFromStrings(files);
      compiler.getTask(null, fileMgr, diagnostics, options, null, units).call();
      fileMgr.close();
    } catch (Exception ex) {
      err.println("error: " + ex.getMessage());
    }
    List list = diagnostics.getDiagnostics();
    for (int i = 0; i < list.size(); i++) {
      Diagnostic d = (Diagnostic) list.get(i);
      if (d.getKind() == Diagnostic.Kind.ERROR) {
        err.println(d);
      }
    }
  }
}
