/*
 * Builds Java source text for a subclass of Rule, using reflection on a parent class and a Method
 * whose parameter types become the rule's arguments. toString runs the section generators in a
 * fixed order. Each one appends CRLF-terminated lines to the shared buffer: package and imports,
 * the class opening, constructor, public and private execute, getName, getDesc, and the closing
 * brace.
 */
package com.zentelio.ab.rule;

import com.zentelio.ab.AppHelper;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class generates the Java source of a new Rule subclass.
 */
public class RuleGen
{
   /**
    * The parent class's simple name becomes the first typed argument of the generated private
    * execute. The method's parameter types supply the remaining arguments, in declaration order.
    */
   private Class theParentClass;
   private StringBuffer buf = new StringBuffer();
   private String newClassName = null;
   private Method method;
   private String ruleName;
   private String desc;
   private String newPackage;

   public RuleGen(Class parent, Method method, String newPackage, String newClassName, String ruleName, String desc){
      this.theParentClass = parent;
      this.newPackage = newPackage;
      this.newClassName = newClassName;
      this.method = method;
      this.ruleName = ruleName;
      this.desc = desc;
   }

   /**
    * Order matters: the header opens the class brace and the footer closes it, so any new member
    * generator must be called between them.
    */
   public String toString(){
      getHeader();
      genConstructor();
      genPublicExecute();
      genPrivateExecute();
      genGetName();
      getDesc();
      getFooter();
      return buf.toString();
   }

   private void getHeader(){
      add("package " + newPackage + ";");
      blank();
      // Imports are stored as package wildcards and checked for duplicates. A parameter of type
      // java.util.Date yields "java.util.*;", which is already listed, so it is not added again.
      Vector vImports = new Vector();
      vImports.addElement("com.zentelio.cr.rules.*;");
      vImports.addElement("java.util.*;");
      vImports.addElement("com.zentelio.cr.logging.*;");
      Class[] classes = method.getParameterTypes();

      for(int x = 0; x < classes.length; x++){
         String name = classes[x].getName();
         // Each parameter type needs a package: for a primitive such as int, lastIndexOf returns
         // -1 and substring throws StringIndexOutOfBoundsException.
         name = name.substring(0, name.lastIndexOf("."));
         name = name + ".*;";
         if(!vImports.contains(name)){
            vImports.addElement(name);
         }
      }
      String name = theParentClass.getName();
      name = name.substring(0, name.lastIndexOf("."));
      name = name + ".*;";
      if(!vImports.contains(name)){
         vImports.addElement(name);
      }
      Enumeration enm = vImports.elements();
      while(enm.hasMoreElements()){
         String imports = (String)enm.nextElement();
         add("import " + imports);
      }
      blank();
      // Rule is named without a package, so it must resolve through one of the wildcard imports
      // above.
      add("public class " + newClassName + " extends Rule {");
      blank();
   }

   private void add(String line){
      // Each generated line ends with CRLF, whatever the platform.
      buf.append(line + "\r\n");
   }

   private void blank(){
      buf.append("\r\n");
   }

   private void genConstructor(){
      add("   public " + newClassName + "() {");
      add("   }");
      blank();
   }

   /**
    * Generates the untyped entry point, which casts the parent and each args element by position
    * to its simple type name and then delegates. With parent com.x.Order and parameters
    * (com.x.Customer, java.util.Date), it emits "return execute((Order) theParent, (Customer)
    * args[0], (Date) args[1]);".
    */
   private void genPublicExecute(){
      Class[] parms = method.getParameterTypes();

      add("   /**");
      add("    * Execute the Rule");
      add("    * @param theParent - instance of " +theParentClass.getName().substring(theParentClass.getName().lastIndexOf(".")+1));

      for(int x=0; x< parms.length; x++){
         String name = parms[x].getName();
         name = name.substring(name.lastIndexOf(".")+1);
         add("    * @param args - instance of " +name);
      }
      add("    */");
      add("   public RulesInfo execute (Object theParent, Object args[]) {");
      StringBuffer parmBuf = new StringBuffer();
      String parent = theParentClass.getName().substring(theParentClass.getName().lastIndexOf(".")+1);
      parmBuf.append("("+parent + ") theParent");


      for(int x=0; x< parms.length; x++){
         String name = parms[x].getName();
         name = name.substring(name.lastIndexOf(".")+1);
         parmBuf.append(", (" +name + ") ");
         parmBuf.append("args["+x+"]");
      }

      add("      return execute(" + parmBuf.toString() + ");");
      add("   }");
      blank();
   }

   /**
    * Generates the typed overload that receives the casts from the public execute. The parent
    * parameter is named after its simple name in lower case. Each other parameter takes its simple
    * name with a lowercased first letter plus a 1-based index. The example above gives "Order
    * order, Customer customer1, Date date2". The index keeps the names distinct when two
    * parameters share a type.
    */
   private void genPrivateExecute(){
      Class[] parms = method.getParameterTypes();

      add("   /**");
      add("    * Execute the Rule");
      add("    * @param theParent - instance of " +theParentClass.getName().substring(theParentClass.getName().lastIndexOf(".")+1));

      for(int x=0; x< parms.length; x++){
         String name = parms[x].getName();
         name = name.substring(name.lastIndexOf(".")+1);
         add("    * @param args - instance of " +name);
      }

      add("    */");

      StringBuffer parmBuf = new StringBuffer();
      String parent = theParentClass.getName().substring(theParentClass.getName().lastIndexOf(".")+1);
      parmBuf.append(parent + " " + parent.toLowerCase());


      for(int x=0; x< parms.length; x++){
         String name = parms[x].getName();
         name = name.substring(name.lastIndexOf(".")+1);
         parmBuf.append(", " +name + " ");
         parmBuf.append(name.substring(0,1).toLowerCase());
         parmBuf.append(name.substring(1, name.length()));
         parmBuf.append(x+1);
      }
      add("   private RulesInfo execute(" + parmBuf.toString() + ") {");
      add("      try {");
         add("         // place business logic here");
         add("         return new RulesInfo();");
         add("      } catch (Exception ex) {");
         add("         LoggingServices.getCurrent().logMsg(getClass().getName(), \"execute\",");
         add("                                \"Rule Failed, see exception.\",");
         add("                                \"N/A\", LoggingServices.MAJOR, ex);");
         add("      }");

      add("      return new RulesInfo();");
      add("   }");
      blank();
   }

   private void genGetName(){
      add("   /**");
      add("    * Returns the name of the Rule.");
      add("    * @return the name of the rule");
      add("    */");
      add("   public String getName() {");
      // The rule name goes through AppHelper.escapeJavaString before being placed inside the
      // generated string literal.
      add("      return \""+AppHelper.escapeJavaString(ruleName)+"\";");
      add("   }");
      blank();
   }

   /**
    * Emits the description as a series of buf.append calls, one per 40-character chunk. desc must
    * be non-null, or length() throws.
    */
   private void getDesc(){
      add("   /**");
      add("    * Returns a user-friendly version of the rule.");
      add("    * @returns a user-friendly version of the rule.");
      add("    */");
      add("   public String getDesc() {");
      add("      StringBuffer buf = new StringBuffer();");

      int rows = 0;
      // Text under 40 characters gives one row. Otherwise rows is length / 40, rounded down, and
      // the last row takes everything that remains. A 95-character text gives 2 rows: characters
      // 0–39 and 40–94 (55 characters). An empty text gives one empty append.
      if(desc.length() < 40){
         rows = 1;
      }
      else{
         rows = desc.length() / 40;
      }

      // Newlines become spaces before chunking, which leaves the chunk boundaries at fixed
      // 40-character offsets. This also overwrites the desc field.
      desc = desc.replace('\n', ' ');
      for(int x = 0; x < rows; x++){
         if(x == rows -1){
            add("      buf.append(\"" +AppHelper.escapeJavaString(desc.substring(x*40)) +"\");");
         }
         else{
            add("      buf.append(\"" +AppHelper.escapeJavaString(desc.substring(x*40, (x+1)*40)) +"\");");
         }
      }

      add("      return buf.toString();");
      add("   }");
   }

   private void getFooter(){
      add("}");
   }
}
