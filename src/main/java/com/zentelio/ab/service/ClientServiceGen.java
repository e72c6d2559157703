/*
 * Writes Java source text for two generated classes and hands each buffer to ServiceGen.saveFile,
 * returning the resulting File. genClientService emits a ClientServices subclass that loads an
 * implementation of the given abstract class from a config file, under CLIENT_IMPL when online or
 * CLIENT_DOWNTIME when offline. It installs that implementation with setCurrent and forwards every
 * abstract method of the class to getCurrent(). Per-method documentation, parameter names and type
 * overrides come from the INI data ServiceGen.getINIFile returns for the package and class.
 * genClientPinger emits an RMIPinger whose ping looks the component up by a name derived from the
 * config file and reports its availability.
 */
package com.zentelio.ab.service;

import static com.zentelio.ab.service.ServiceGen.addLine;
import static com.zentelio.ab.service.ServiceGen.emptyLine;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.util.INIFile;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Generate a client-side implementation of the given abstract class
 */
public class ClientServiceGen {
   /**
    * Builds the whole class in one StringBuffer from top to bottom: header and imports, the fixed
    * members, one forwarding method per abstract method, then the closing brace. The order of
    * appends is the order of the generated file.
    */
   public static File genClientService(Class abstractClass, String packageName, String service, String configFile) {

      
      String gService = service+"ClientServices";
      // Keeps the text after the last dot, so "a.b.FooServices" gives "FooServices"; with no dot,
      // lastIndexOf is -1 and the whole name is kept.
      String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".")+1);
      String gConfig = configFile;
   
      StringBuffer buf = new StringBuffer();
   
      // imports
      buf.append(getClientServiceImports(packageName));
      // The imports the abstract class needs come after the fixed header, package line and
      // wildcard imports, so the package statement stays first.
      buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
      addLine(buf, "/**");
      addLine(buf, " * Client-side object for retrieving and submitting.");
      addLine(buf, " */");
      addLine(buf, "public class "+gService+" extends ClientServices {");
      emptyLine(buf);
      addLine(buf, "   /** Configuration manager **/");
      addLine(buf, "   private ConfigMgr config = null;");
      emptyLine(buf);
      addLine(buf, "   /**");
      addLine(buf, "    * Set the current implementation");
      addLine(buf, "    */");
      addLine(buf, "   public "+gService+"() {");
      addLine(buf, "      // Set up the configuration manager.");
      // The config file name goes into a Java string literal without escaping, so it must not
      // contain quotes or backslashes if the generated source is to compile.
      addLine(buf, "      config = new ConfigMgr(\""+configFile+"\");");
      addLine(buf, "   }");
      emptyLine(buf);
      addLine(buf, "   /**");
      addLine(buf, "    * initialize primary implementation");
      addLine(buf, "    */");
      addLine(buf, "   public void init(boolean online) throws Exception {");
      addLine(buf, "       // Set up the proper implementation of the service.");
      addLine(buf, "      if (online)");
      addLine(buf, "         onLineMode();");
      addLine(buf, "      else");
      addLine(buf, "         offLineMode();");
      addLine(buf, "   }");
      emptyLine(buf);
      addLine(buf, "   public void onLineMode() {");
      addLine(buf, "      LoggingServices.getCurrent().logMsg(\"On-Line Mode for "+gService+"\");");
      // In the generated onLineMode, a missing CLIENT_IMPL entry is logged as MAJOR and only
      // setOffLineMode is called before returning, so this path installs no CLIENT_DOWNTIME
      // implementation.
      addLine(buf, "      "+gAbstractClass+" serviceImpl = ("+gAbstractClass+") config.getObject(\"CLIENT_IMPL\");");
      addLine(buf, "      if (null == serviceImpl) {");
      addLine(buf, "         LoggingServices.getCurrent().logMsg(\""+gService+"\", \"onLineMode()\",");
      addLine(buf, "             \"Cannot instantiate the class that provides the\"");
      addLine(buf, "             + \"implementation of "+gAbstractClass+" in "+gConfig+".\", ");
      addLine(buf, "             \"Make sure that "+gConfig+" contains an entry with \"");
      addLine(buf, "             +\"a key of CLIENT_IMPL and a value that is the name of a class \"");
      addLine(buf, "             +\"that provides a concrete implementation of "+gAbstractClass+".\",");
      addLine(buf, "             LoggingServices.MAJOR);");
      addLine(buf, "         setOffLineMode();");
      addLine(buf, "         return;");
      addLine(buf, "      }");
      addLine(buf, "      "+gAbstractClass+".setCurrent(serviceImpl);");
      addLine(buf, "   }");
      emptyLine(buf);
      addLine(buf, "   public void offLineMode() {");
      addLine(buf, "      LoggingServices.getCurrent().logMsg(\"Off-Line Mode for "+gService+"\");");
      // The offline path reads CLIENT_DOWNTIME instead, logs a missing entry as CRITICAL and
      // leaves the current implementation unchanged.
      addLine(buf, "      "+gAbstractClass+" serviceImpl = ("+gAbstractClass+") config.getObject(\"CLIENT_DOWNTIME\");");
      addLine(buf, "      if (null == serviceImpl) {");
      addLine(buf, "         LoggingServices.getCurrent().logMsg(\""+gService+"\", \"offLineMode()\",");
      addLine(buf, "             \"Cannot instantiate the class that provides the\"");
      addLine(buf, "             + \" implementation of "+gAbstractClass+" in "+gConfig+".\",");
      addLine(buf, "             \"Make sure that "+gConfig+" contains an entry with \"");
      addLine(buf, "             + \"a key of CLIENT_DOWNTIME and a value\"");
      addLine(buf, "             + \" that is the name of a class that provides a concrete\"");
      addLine(buf, "             + \" implementation of "+gAbstractClass+".\",");
      addLine(buf, "             LoggingServices.CRITICAL);");
      addLine(buf, "         return;");
      addLine(buf, "      }");
      addLine(buf, "      "+gAbstractClass+".setCurrent(serviceImpl);");
      addLine(buf, "   }");
      emptyLine(buf);      
      addLine(buf, "      public Object getCurrentService () {");
      addLine(buf, "         return  "+gAbstractClass+".getCurrent();");      
      addLine(buf, "      }");
      emptyLine(buf);

      // getMethods returns every public method, inherited ones included; the abstract check below
      // drops concrete ones such as those declared on Object, so only abstract methods get a
      // forwarder.
      Method[] methods = abstractClass.getMethods();
      INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
      String sParmDesc = "";
      for (int x = 0; x < methods.length; x++) {
         // Collects the bare parameter names, comma separated, for the forwarding call; it is
         // rebuilt for each method.
         StringBuffer nameBuffer = new StringBuffer("");
         if (!Modifier.isAbstract(methods[x].getModifiers()))
            continue;

         StringBuffer methodDecl = new StringBuffer();
         String returnName = "";
         methodDecl.append("public ");
         // The return type name is resolved through the INI data, so it may differ from the
         // reflected type; it is also compared with "void" below to decide whether a return is
         // emitted.
         returnName = ServiceGen.getReturnClassName(methods[x], ini);
         methodDecl.append(returnName);
         methodDecl.append(" ");

         // The method name with its parameters is the key for every INI lookup of this method and
         // is also logged by the generated catch block, so overloads get separate entries.
         String sMethName = AppHelper.getMethodNameWithParameters(methods[x]);
         methodDecl.append(methods[x].getName()+" (");

         sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");

         // Opens the Javadoc for the generated method; the @param lines are added inside the
         // parameter loop, and the block is closed only after it.
         buf.append("   /**\n    * "+ServiceGen.addDocumentation(sParmDesc));

         Class[] classes = methods[x].getParameterTypes();
         for (int y = 0; y<classes.length; y++) {

            // A non-empty ParameterN.override entry, with N counting from 1, replaces the
            // reflected type name exactly as written.
            String parmType = ini.getValue(sMethName, "Parameter"+(y+1)+".override", "");

            if (parmType.length() == 0) {
               parmType = classes[y].getName();
               // Strips the package, so "java.lang.String" becomes "String", while a primitive
               // such as "int" has no dot and is kept whole.
               parmType = parmType.substring(parmType.lastIndexOf(".")+1);
               if (classes[y].isArray()) {
                  // An array's name is encoded, e.g. "[Ljava.lang.String;", so the simple name gives
                  // its source form: "String[]", "int[]" or "String[][]".
                  parmType = classes[y].getSimpleName();
               }
	       }

           String sParm = ini.getValue(sMethName, "Parameter"+(y+1), "default-list");
           String sParmName = ServiceGen.getParmName(sParm, y+1);
           // The description is the text after the last comma.
           String nextDesc = sParm.substring(sParm.lastIndexOf(",")+1, sParm.length());
           addLine(buf, "    * @param "+sParmName+" "+nextDesc);
           nameBuffer.append(sParmName);
           methodDecl.append(parmType+" "+sParmName);
           // Separators go only between parameters, so two parameters give "int a, String b" in
           // the signature and "a, b" in the call.
           if (y != classes.length-1) {
              methodDecl.append(", ");
              nameBuffer.append(", ");
           }
         }
         methodDecl.append(")");
         String finalMethod = methodDecl.toString();
         addLine(buf, "    */");
         // The generated method declares throws Exception, so any failure other than
         // DowntimeException reaches the caller after the finally block runs.
         addLine(buf, "   "+finalMethod+" throws Exception { ");
         addLine(buf, "      try {");
         // The work-in-progress event is fired with true before the call and with false in the
         // finally block, so both the normal path and the downtime path clear it.
         addLine(buf, "         this.fireWorkInProgressEvent(true);");
         // A void method is called as a statement; any other return type is cast to the resolved
         // return name and returned.
         if (returnName.equals("void")) {
            addLine(buf, "         "+gAbstractClass+".getCurrent()."+methods[x].getName()+"("+nameBuffer.toString()+");");
         }  else {
            addLine(buf, "         return ("+ServiceGen.getReturnClassName(methods[x], ini)+") "+
            gAbstractClass+".getCurrent()."+methods[x].getName()+"("+nameBuffer.toString()+");");
         }

         // On DowntimeException the generated code logs the failure, installs the CLIENT_DOWNTIME
         // implementation, marks the service offline and repeats the same call with the same
         // arguments on whatever getCurrent() now returns.
         addLine(buf, "      } catch (DowntimeException ex) {");
         addLine(buf, "         LoggingServices.getCurrent().logMsg(getClass().getName(),\""+sMethName+"\",");
         addLine(buf, "            \"Primary Implementation for "+gAbstractClass+" failed, going Off-Line...\",");
         addLine(buf, "            \"See Exception\", LoggingServices.MAJOR, ex);");
         addLine(buf, "         offLineMode();");
         addLine(buf, "         setOffLineMode();");
         if (returnName.equals("void")) {
            addLine(buf, "         "+gAbstractClass+".getCurrent()."+methods[x].getName()+"("+nameBuffer.toString()+");");
         }  else {
            addLine(buf, "         return ("+ServiceGen.getReturnClassName(methods[x], ini)+") "+
            gAbstractClass+".getCurrent()."+methods[x].getName()+"("+nameBuffer.toString()+");");
         }
         addLine(buf, "      } finally {");
         addLine(buf, "         this.fireWorkInProgressEvent(false);");
         addLine(buf, "      }");
         addLine(buf, "   }");
         emptyLine(buf);
      }
      addLine(buf, "}");

      // The buffer is saved under the generated class name in the given package, and that File is
      // the method's result.
      return ServiceGen.saveFile(buf, packageName, gService);
   }

   /**
    * Generate a Pinger for the Client Service
    */
   public static File genClientPinger(Class abstractClass, String packageName, String service, String configFile) {

      // Builds a standalone source file with its own header, package line and imports; the
      // generated class is named after the service plus "Pinger".
      String gService = service+"Pinger";
      String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".")+1);
      String gConfig = configFile;

      StringBuffer buf = new StringBuffer();

      // header and imports
      addLine(buf, "/*\n * "+ServiceGen.getCurrentCopyright()+"\n */" );
      emptyLine(buf);
      addLine(buf, "package  "+packageName+";");
      emptyLine(buf);
      addLine(buf, "import  com.igray.naming.NamingService;");
      addLine(buf, "import  com.zentelio.cr.node.RMIPinger;");
      addLine(buf, "import  com.zentelio.cr.node.ICMSComponent;");
      emptyLine(buf);
      emptyLine(buf);

      addLine(buf, "/**");
      addLine(buf, " */");
      addLine(buf, "public class "+gService+" extends RMIPinger {");
      emptyLine(buf);
      addLine(buf, "   /**");
      addLine(buf, "    * @return  <code>true</code> if the component is available");
      addLine(buf, "    */");
      addLine(buf, "   public boolean ping () {");
      addLine(buf, "      try {");
      // The config file name is passed as a literal to getRmiLookupName, and the name that call
      // returns is the key for the NamingService lookup.
      addLine(buf, "         String lookupName = getRmiLookupName(\""+gConfig+"\");");
      addLine(buf, "         ICMSComponent comp = (ICMSComponent)NamingService.lookup(lookupName);");
      addLine(buf, "         return  comp.isAvailable();");
      // Any failure, whether in the lookup, the cast or the availability call, makes ping return
      // false instead of throwing.
      addLine(buf, "      } catch (Exception e) {");
      addLine(buf, "         return  false;");
      addLine(buf, "      }");
      addLine(buf, "   }");
      addLine(buf, "}");
      emptyLine(buf);

      return ServiceGen.saveFile(buf, packageName, gService);
   }

   /**
    * Get the header, package and imports for the ClientService class
    */
   private static String getClientServiceImports(String packageName) {
      // Returns the header, package statement and wildcard imports as one string, so
      // genClientService can append the abstract class's extra imports right after it.
      StringBuffer buf = new StringBuffer();
      addLine(buf, "/*\n * "+ServiceGen.getCurrentCopyright()+"\n */" );
      emptyLine(buf);
      addLine(buf, "package  "+packageName+";");
      emptyLine(buf);
      addLine(buf, "import  com.zentelio.cr.config.*;");
      addLine(buf, "import  com.zentelio.cr.logging.*;");
      addLine(buf, "import  com.zentelio.cr.appmgr.*;");
      return buf.toString();
   }
}
