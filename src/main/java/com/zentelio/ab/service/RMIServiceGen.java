/*
 * Generates three Java source files for one RMI service from an abstract class: a remote
 * interface, a server class that delegates each call to the abstract class's getCurrent()
 * instance, and a client subclass of the abstract class that forwards calls to the remote server.
 * Each generator fills a StringBuffer with a header and imports from a private helper, extra
 * imports from ServiceGen, fixed boilerplate, and then one method for each abstract public method
 * found by reflection. Method descriptions, parameter names and type overrides come from the INI
 * file that ServiceGen.getINIFile returns. ServiceGen.saveFile writes the buffer and returns the
 * File. The interface name "I" + service + "RMIServer" is declared by the first generator and
 * referenced by the other two, so all three must be regenerated together.
 */
package com.zentelio.ab.service;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.util.INIFile;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This class is responsible for generating the RMI classes used for
 * distributed computing.
 */
public class RMIServiceGen {

  /**
   * Generates an RMI server interface.
   * The RMI server interface defines all of the remote methods
   * that clients can executed.  
   *
   * @return File the fully qualified file generated.
   */
  public static File genRMIServerInterface(Class abstractClass, String packageName, String service, String configFile) {

    //Local variables to be used for this file.
    String gService = ("I" + service) + "RMIServer";
    String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);

    // =======================================================
    // Generate body of file
    // =======================================================
    StringBuffer buf = new StringBuffer();
    // The header, package declaration and imports must lead the generated source, so they are
    // appended before any other text.
    buf.append(getRMIServerInterfaceImports(packageName));
    buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
    ServiceGen.addLine(buf, "/**");
    ServiceGen.addLine(buf, " * Defines the customer services that are available remotely via RMI.");
    ServiceGen.addLine(buf, " */");
    // The generated server class implements this exact name, and the generated client casts its
    // registry lookup to it. Any change here must be made in all three generators.
    ServiceGen.addLine(buf, "public interface " + gService + " extends Remote, IPing {");
    ServiceGen.emptyLine(buf);

    //get all of the methods for the abstract class 
    Method[] methods = abstractClass.getMethods();
    // The INI file is read once per generator and then queried per method, using the signature
    // string from AppHelper as the section key.
    INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
    String sParmDesc = "";

    // getMethods returns public methods, including inherited ones. Only those that are still
    // abstract produce output, so concrete helpers on the abstract class are never exposed
    // remotely.
    for (int x = 0; x < methods.length; x++) {
      StringBuffer nameBuffer = new StringBuffer("");

      //Generate the method listing for the remote interface
      if (Modifier.isAbstract(methods[x].getModifiers())) {
        StringBuffer sb = new StringBuffer();
        String returnName = "";

        // The signature is built in sb while the javadoc is written straight into buf, so the
        // finished declaration lands after its @param lines.
        sb.append("public ");

        //get the return type of the method
        returnName = ServiceGen.getReturnClassName(methods[x], ini);

        sb.append(returnName);
        sb.append(" ");
        // The same signature string is the INI section key for this method and, in the server
        // generator, the label under which call timings are recorded.
        String sMethName = AppHelper.getMethodNameWithParameters(methods[x]);
        sb.append(methods[x].getName() + " (");
        // When no "meth.desc" entry exists, the lookup falls back to "default-list", and that text
        // is what addDocumentation turns into the javadoc body.
        sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");
        buf.append("   " + "/**" + "\n" + "    * " + ServiceGen.addDocumentation(sParmDesc));
        // get parameter types
        Class[] classes = methods[x].getParameterTypes();

        for (int y = 0; y < classes.length; y++) {
          // Parameters are numbered from 1 in the INI keys, so the first parameter reads
          // "Parameter1.override". A non-empty value replaces the reflected type name verbatim.
          String parmType = ini.getValue(sMethName, "Parameter" + (y + 1) + ".override", "");

          if (parmType.length() == 0) {
            // Stripping up to the last dot turns "java.lang.String" into "String". A primitive
            // such as "int" has no dot, so lastIndexOf gives -1 and the whole name is kept.
            parmType = classes[y].getName();
            parmType = parmType.substring(parmType.lastIndexOf(".") + 1);

            if (classes[y].isArray()) {
              // Class.getName() of an array is encoded, e.g. "[Lcom.foo.Order;", so the simple
              // name gives the source form: "Order[]", "int[]" or "Order[][]".
              parmType = classes[y].getSimpleName();
            }
          }
          // A missing "ParameterN" entry yields "default-list". getParmName receives the entry and
          // the 1-based position to produce the argument name.
          String sParm = ini.getValue(sMethName, "Parameter" + (y + 1), "default-list");
          String sParmName = ServiceGen.getParmName(sParm, y + 1);
          // The description is whatever follows the last comma. For "orderId,The order key" this
          // gives "The order key", and an entry without a comma is used whole, because lastIndexOf
          // returns -1.
          String nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());

          ServiceGen.addLine(buf, "    * @param " + sParmName + " " + nextDesc);
          nameBuffer = nameBuffer.append(sParmName);
          sb.append(parmType + " " + sParmName);

          // A separator follows every parameter except the last. A method with no parameters
          // yields "name ()".
          if (y != classes.length - 1) {
            sb.append(", ");
            nameBuffer.append(", ");
          }
        }
        sb.append(")");

        String finalMethod = sb.toString();
        ServiceGen.addLine(buf, "    */");
        // Every remote interface method is declared to throw RemoteException, as Java RMI requires
        // for methods of a Remote interface.
        ServiceGen.addLine(buf, "   " + finalMethod + " throws RemoteException;");
        ServiceGen.emptyLine(buf);
      }
    }
    ServiceGen.addLine(buf, "}");

    // gService becomes the generated type's name, for example "IOrderRMIServer" for service
    // "Order".
    return ServiceGen.saveFile(buf, packageName, gService);
  }

  /**
   * Generates the RMI Server implementation.
   * the RMI server implementation implements the the generated
   * RMI server interface.
   *
   * The implementation forwards all of the abstract method calls to 
   * the abstract class returned by a call to abstractClass.getCurrent();
   *
   * @return File the fully qualified file generated.
   */
  public static File genRMIServerImpl(Class abstractClass, String packageName, String service, String configFile) {

    //Local variables to be used for this file
    String gService = service + "RMIServerImpl";
    // The package prefix is dropped, so "com.foo.OrderService" becomes "OrderService". This simple
    // name is emitted in the delegation calls and the setCurrent line.
    String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);
    // The config file name appears only in the generated log messages that tell an operator which
    // file lacks an entry.
    String gConfig = configFile;

    // =======================================================
    // Generate body of file
    // =======================================================
    StringBuffer buf = new StringBuffer();
    buf.append(getRMIServerImplImports(packageName));
    buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
    ServiceGen.addLine(buf, "/**");
    ServiceGen.addLine(buf, " * This is the server side of the RMI connection used for fetching/submitting ");
    ServiceGen.addLine(buf, " * information.  This class delgates all method calls to the object referenced");
    ServiceGen.addLine(buf, " * by the return value from " + gAbstractClass + ".getCurrent().");
    ServiceGen.addLine(buf, " */");
    // Implementing the interface from genRMIServerInterface requires the method signatures emitted
    // below to match that file's exactly. Both generators use the same INI lookups for types and
    // names.
    ServiceGen.addLine(buf, "public class " + gService + " extends CMSComponent implements I" + service + "RMIServer{");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   public " + gService + "(Properties props) throws RemoteException {");
    ServiceGen.addLine(buf, "      super(props);");
    // The generated constructor calls setImpl before init, so the delegate returned by
    // getCurrent() is installed before init binds this object into the registry.
    ServiceGen.addLine(buf, "      setImpl();");
    ServiceGen.addLine(buf, "      init();");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * Sets the current implementation");
    ServiceGen.addLine(buf, "    */");
    ServiceGen.addLine(buf, "   private void setImpl() {");
    // SERVER_IMPL is read from the component's configuration. When it is absent, a MAJOR message
    // is logged and the setCurrent line still follows.
    ServiceGen.addLine(buf, "      Object obj = getConfigManager().getObject(\"SERVER_IMPL\");");
    ServiceGen.addLine(buf, "      if (null == obj) {");
    ServiceGen.addLine(buf, "         LoggingServices.getCurrent().logMsg(getClass().getName(), \"setImpl()\",");
    ServiceGen.addLine(buf, "            \"Could not instantiate SERVER_IMPL.\",");
    ServiceGen.addLine(buf, "            \"Make sure " + gConfig + " contains SERVER_IMPL\",");
    ServiceGen.addLine(buf, "            LoggingServices.MAJOR);");
    ServiceGen.addLine(buf, "      }");
    ServiceGen.addLine(buf, "      " + gAbstractClass + ".setCurrent((" + gAbstractClass + ") obj);");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   private void init() {");
    ServiceGen.addLine(buf, "      System.out.println(\"Binding to RMIRegistry...\");");
    // REMOTE_NAME is the registry name. The generated client looks up the same key from its own
    // configuration, so the two config files must agree.
    ServiceGen.addLine(buf, "      String theName = getConfigManager().getString(\"REMOTE_NAME\");");
    ServiceGen.addLine(buf, "      if (null != theName) {");
    ServiceGen.addLine(buf, "         bind(theName, this);");
    ServiceGen.addLine(buf, "      } else {");
    ServiceGen.addLine(buf, "        LoggingServices.getCurrent().logMsg(getClass().getName(), \"init()\",");
    ServiceGen.addLine(buf, "           \"Could not find name to bind to in registry.\",");
    ServiceGen.addLine(buf, "           \"Make sure " + gConfig + " contains a REMOTE_NAME entry.\",");
    ServiceGen.addLine(buf, "           LoggingServices.MAJOR);");
    ServiceGen.addLine(buf, "      }");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * Receives callback when the config file changes");
    ServiceGen.addLine(buf, "    * @param aKey an array of keys that have changed");
    ServiceGen.addLine(buf, "    */");
    // The generated config callback has an empty body.
    ServiceGen.addLine(buf, "   protected void configEvent(String[] aKey) {");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * Used by the DowntimeManager to determine when this object is available.");
    ServiceGen.addLine(buf, "    * Just because this process is up doesn't mean that the clients can come up.");
    ServiceGen.addLine(buf, "    * Make sure that the database is available.");
    ServiceGen.addLine(buf, "    * @return boolean <code>true</code> indicates that this class is available.");
    ServiceGen.addLine(buf, "    */");
    // The generated ping always answers true.
    ServiceGen.addLine(buf, "   public boolean ping() throws RemoteException {");
    ServiceGen.addLine(buf, "      return true;");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);

    //get all of the abstract methods for this class
    Method[] methods = abstractClass.getMethods();
    INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
    String sParmDesc = "";

    for (int x = 0; x < methods.length; x++) {
      StringBuffer nameBuffer = new StringBuffer("");

      //Generate the delegating method for the server implementation
      if (Modifier.isAbstract(methods[x].getModifiers())) {
        StringBuffer sb = new StringBuffer();
        String returnName = "";

        sb.append("public ");

        returnName = ServiceGen.getReturnClassName(methods[x], ini);

        sb.append(returnName);
        sb.append(" ");
        String sMethName = AppHelper.getMethodNameWithParameters(methods[x]);
        sb.append(methods[x].getName() + " (");
        sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");
        buf.append("   " + "/**" + "\n" + "    * " + ServiceGen.addDocumentation(sParmDesc));
        // get parameter types
        Class[] classes = methods[x].getParameterTypes();

        for (int y = 0; y < classes.length; y++) {
          String parmType = ini.getValue(sMethName, "Parameter" + (y + 1) + ".override", "");

          if (parmType.length() == 0) {
            parmType = classes[y].getName();
            parmType = parmType.substring(parmType.lastIndexOf(".") + 1);
            if (classes[y].isArray()) {
              parmType = classes[y].getSimpleName();
            }
          }
          String sParm = ini.getValue(sMethName, "Parameter" + (y + 1), "default-list");
          String sParmName = ServiceGen.getParmName(sParm, y + 1);
          String nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());

          ServiceGen.addLine(buf, "    * @param " + sParmName + " " + nextDesc);
          // Here nameBuffer gathers the bare argument names, for example "orderId, qty", and these
          // are passed straight to the delegate.
          nameBuffer = nameBuffer.append(sParmName);

          sb.append(parmType + " " + sParmName);

          if (y != classes.length - 1) {
            sb.append(", ");
            nameBuffer.append(", ");
          }
        }
        sb.append(")");

        String finalMethod = sb.toString();
        ServiceGen.addLine(buf, "    */");
        ServiceGen.addLine(buf, "   " + finalMethod + " throws RemoteException {");
        // Each generated method takes a start time, refuses the call with ConnectException when
        // isAvailable() is false, and counts the connection. The finally block then records the
        // elapsed time under sMethName and decrements the count.
        ServiceGen.addLine(buf, "      long start = getStartTime();");
        ServiceGen.addLine(buf, "      try {");
        ServiceGen.addLine(buf, "         if (!isAvailable())");
        ServiceGen.addLine(buf, "            throw  new ConnectException(\"Service is not available\");");
        ServiceGen.addLine(buf, "         incConnection();");

        // Void methods are called as a statement. Other methods return the delegate's result cast
        // to the resolved return type.
        if (returnName.equals("void")) {
          ServiceGen.addLine(buf, "         " + gAbstractClass + ".getCurrent()." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
        } else {
          ServiceGen.addLine(buf, "         return (" + ServiceGen.getReturnClassName(methods[x], ini) + ") " + gAbstractClass + ".getCurrent()." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
        }
        // Every exception from the delegate is rethrown as a RemoteException carrying the original
        // message and cause. This includes the ConnectException thrown inside the same try block.
        ServiceGen.addLine(buf, "      } catch (Exception e) {");
        ServiceGen.addLine(buf, "         throw new RemoteException(e.getMessage(), e);");
        ServiceGen.addLine(buf, "      } finally {");
        ServiceGen.addLine(buf, "         addPerformance(\"" + sMethName + "\", start);");
        ServiceGen.addLine(buf, "         decConnection();");
        ServiceGen.addLine(buf, "      }");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
      }
    }
    ServiceGen.addLine(buf, "}");

    return ServiceGen.saveFile(buf, packageName, gService);
  }

  /**
   * Generates the RMI client code.
   * The generated RMI client class extends the abstract class and
   * overrides each of its abstract methods with a call to the remote
   * server, retrying the connection up to the configured number of times.
   *
   * @return File the fully qualified file generated.
   */
  public static File genRMIClient(Class abstractClass, String packageName, String service, String configFile) {

    //Local variables to be used for this file.
    String gService = service + "RMIClient";
    String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);
    String gConfig = configFile;

    // =======================================================
    // Generate body of file
    // =======================================================
    StringBuffer buf = new StringBuffer();
    buf.append(getRMIClientImports(packageName));
    buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
    ServiceGen.addLine(buf, "/**");
    ServiceGen.addLine(buf, " * The client-side of an RMI connection for fetching/submitting.");
    ServiceGen.addLine(buf, " */");
    // Extending the abstract class lets the generated client stand in wherever that abstract type
    // is used, with each abstract method answered remotely.
    ServiceGen.addLine(buf, "public class " + gService + " extends " + gAbstractClass + " implements IRemoteServerClient {");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /** The configuration manager */");
    ServiceGen.addLine(buf, "   private ConfigMgr config = null;");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /** The reference to the remote implementation of the service. */");
    // The field name is the lower-cased service plus "Server", for example "orderServer" for
    // "Order". Every later reference rebuilds this name with the same expression.
    ServiceGen.addLine(buf, "   private I" + service + "RMIServer " + service.toLowerCase() + "Server = null;");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /** The maximum number of times to try to establish a connection to the RMIServerImpl */");
    // maxTries starts at 1 and is replaced by NetworkMgr's retry count when lookup runs.
    ServiceGen.addLine(buf, "   private int maxTries = 1;");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * Set the configuration manager and make sure that the system has a");
    ServiceGen.addLine(buf, "    * security manager set.");
    ServiceGen.addLine(buf, "    */");
    ServiceGen.addLine(buf, "   public " + gService + "() throws DowntimeException {");
    ServiceGen.addLine(buf, "      config = new ConfigMgr(\"" + gConfig + "\");");
    // A security manager is installed only when none is already set.
    ServiceGen.addLine(buf, "      if (System.getSecurityManager() == null)");
    ServiceGen.addLine(buf, "          System.setSecurityManager(new RMISecurityManager());");
    // The constructor ends with init, so a client that cannot reach the registry fails at
    // construction with DowntimeException.
    ServiceGen.addLine(buf, "      init();");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * Get the remote interface from the registry.");
    ServiceGen.addLine(buf, "    */");
    ServiceGen.addLine(buf, "   private void init() throws DowntimeException {");
    ServiceGen.addLine(buf, "      try {");
    // init wraps lookup. Any failure is logged with the config file name and rethrown as
    // DowntimeException carrying the original message.
    ServiceGen.addLine(buf, "         this.lookup();");
    ServiceGen.addLine(buf, "         System.out.println(\"" + gService + " Lookup: Complete\");");
    ServiceGen.addLine(buf, "      } catch (Exception e) {");
    ServiceGen.addLine(buf, "         LoggingServices.getCurrent().logMsg(getClass().getName(), \"init()\",");
    ServiceGen.addLine(buf, "            \"Cannot establish connection to RMI server.\",");
    ServiceGen.addLine(buf, "            \"Make sure that the server is registered on the remote server\" +");
    ServiceGen.addLine(buf, "            \" and that the name of the remote server and remote service are\" +");
    ServiceGen.addLine(buf, "            \" correct in the " + gConfig + " file.\",");
    ServiceGen.addLine(buf, "            LoggingServices.MAJOR, e);");
    ServiceGen.addLine(buf, "         throw  new DowntimeException(e.getMessage());");
    ServiceGen.addLine(buf, "      }");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * Perform lookup of remote server.");
    ServiceGen.addLine(buf, "    * @exception Exception");
    ServiceGen.addLine(buf, "    */");
    ServiceGen.addLine(buf, "   public void lookup () throws Exception {");
    // The lookup URL is built by concatenating NetworkMgr's master node, this service's
    // REMOTE_NAME and NetworkMgr's query string, with no separator added between the parts.
    ServiceGen.addLine(buf, "      NetworkMgr mgr = new NetworkMgr(\"network.cfg\");");
    ServiceGen.addLine(buf, "      maxTries = mgr.getRetryAttempts();");
    ServiceGen.addLine(buf, "      String connect = mgr.getRMIMasterNode() + config.getString(\"REMOTE_NAME\") + mgr.getQuery();");
    ServiceGen.addLine(buf, "      " + service.toLowerCase() + "Server = (I" + service + "RMIServer) NamingService.lookup(connect);");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "   /**");
    ServiceGen.addLine(buf, "    * @see com.zentelio.cr.node.ICMSComponent");
    ServiceGen.addLine(buf, "    * @return  <true> is component is available");
    ServiceGen.addLine(buf, "    */");
    ServiceGen.addLine(buf, "   public boolean isRemoteServerAvailable () {");
    ServiceGen.addLine(buf, "      try {");
    // The remote reference is cast to ICMSComponent. Any failure, including a null reference, is
    // reported as false instead of being thrown.
    ServiceGen.addLine(buf, "         return  ((ICMSComponent)this." + service.toLowerCase() + "Server).isAvailable();");
    ServiceGen.addLine(buf, "      } catch (Exception ex) {");
    ServiceGen.addLine(buf, "         return  false;");
    ServiceGen.addLine(buf, "      }");
    ServiceGen.addLine(buf, "   }");
    ServiceGen.emptyLine(buf);

    //get all the methods for the abstract class
    Method[] methods = abstractClass.getMethods();
    INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
    String sParmDesc = "";

    for (int x = 0; x < methods.length; x++) {
      StringBuffer nameBuffer = new StringBuffer("");

      //Generate the remote-calling method for the client
      if (Modifier.isAbstract(methods[x].getModifiers())) {
        StringBuffer sb = new StringBuffer();
        String returnName = "";

        sb.append("public ");

        // Unlike the server generators, the client resolves the return type without the INI file,
        // because its methods override the abstract class's methods.
        returnName = ServiceGen.getReturnClassName(methods[x], null);

        sb.append(returnName);
        sb.append(" ");
        String sMethName = AppHelper.getMethodNameWithParameters(methods[x]);
        sb.append(methods[x].getName() + " (");
        sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");
        buf.append("   " + "/**" + "\n" + "    * " + ServiceGen.addDocumentation(sParmDesc));
        // get parameter types
        Class[] classes = methods[x].getParameterTypes();
        for (int y = 0; y < classes.length; y++) {
          String parmType = null;
          // Here the override is read but kept separate. The generated signature must match the
          // abstract method exactly, so the override affects only the cast applied to each
          // argument.
          String parmOverride = ini.getValue(sMethName, "Parameter" + (y + 1) + ".override", "");

          parmType = classes[y].getName();
          parmType = parmType.substring(parmType.lastIndexOf(".") + 1);

          if (classes[y].isArray()) {
            parmType = classes[y].getSimpleName();
          }
          String sParm = ini.getValue(sMethName, "Parameter" + (y + 1), "default-list");
          String sParmName = ServiceGen.getParmName(sParm, y + 1);
          String nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());

          ServiceGen.addLine(buf, "    * @param " + sParmName + " " + nextDesc);

          // An override longer than one character becomes the argument cast, for example
          // "(OrderDTO) order". Otherwise the reflected simple name is used, for example "(Order)
          // order".
          if (parmOverride.length() > 1)
            nameBuffer.append("(" + parmOverride + ") " + sParmName);
          else
            nameBuffer.append("(" + parmType + ") " + sParmName);

          // The declared parameter type is always the reflected one, so the generated method
          // overrides the abstract method rather than overloading it.
          sb.append(parmType + " " + sParmName);

          if (y != classes.length - 1) {
            sb.append(", ");
            nameBuffer.append(", ");
          }
        }
        sb.append(")");

        String finalMethod = sb.toString();

        ServiceGen.addLine(buf, "    */");
        // The generated method may throw Exception because remote failures surface as
        // DowntimeException.
        ServiceGen.addLine(buf, "   " + finalMethod + " throws Exception {");
        // The generated retry loop calls init whenever the server reference is null. A
        // ConnectException clears the reference so the next pass looks it up again. Any other
        // exception becomes DowntimeException at once.
        ServiceGen.addLine(buf, "      for (int x = 0; x < maxTries; x++) {");
        ServiceGen.addLine(buf, "         if (" + service.toLowerCase() + "Server == null)");
        ServiceGen.addLine(buf, "            init();");
        ServiceGen.addLine(buf, "         try {");

        if (returnName.equals("void")) {
          ServiceGen.addLine(buf, "            " + service.toLowerCase() + "Server." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
          // An explicit return leaves the retry loop after a successful void call. Without it the
          // loop would repeat the call.
          ServiceGen.addLine(buf, "            return;");
        } else {
          ServiceGen.addLine(buf, "            return " + service.toLowerCase() + "Server." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
        }
        ServiceGen.addLine(buf, "         } catch (ConnectException ce) {");
        ServiceGen.addLine(buf, "            " + service.toLowerCase() + "Server = null;");
        ServiceGen.addLine(buf, "         } catch (Exception ex) {");
        ServiceGen.addLine(buf, "            throw new DowntimeException(ex.getMessage());");
        ServiceGen.addLine(buf, "         }");
        ServiceGen.addLine(buf, "      }");
        // This line is reached only when every attempt ended in ConnectException. With maxTries of
        // 1, a single failed attempt is enough.
        ServiceGen.addLine(buf, "      throw new DowntimeException(\"Unable to establish connection to " + gAbstractClass + "\");");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
      }
    }
    ServiceGen.addLine(buf, "}");

    // The saved class is named service + "RMIClient", for example "OrderRMIClient".
    return ServiceGen.saveFile(buf, packageName, gService);
  }

  /**
   * Get the necessary imports for the RMIServerInterface
   */
  private static String getRMIServerInterfaceImports(String packageName) {
    StringBuffer buf = new StringBuffer();
    String currCopyright = ServiceGen.getCurrentCopyright();
    ServiceGen.addLine(buf, "/*" + "\n" + " * " + currCopyright + "\n" + " */");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "package  " + packageName + ";");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "import  java.rmi.*;");
    // Alongside java.rmi, the interface imports the naming package. Any other types its signatures
    // need arrive through getAdditionalImports.
    ServiceGen.addLine(buf, "import  com.igray.naming.*;");
    return buf.toString();
  }

  /**
   * Get the header, package declaration and imports for the RMIServerImpl
   */
  private static String getRMIServerImplImports(String packageName) {
    StringBuffer buf = new StringBuffer();
    String currCopyright = ServiceGen.getCurrentCopyright();
    ServiceGen.addLine(buf, "/*" + "\n" + " * " + currCopyright + "\n" + " */");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "package  " + packageName + ";");
    ServiceGen.emptyLine(buf);
    // This fixed import list serves the generated server class, whose body uses logging,
    // configuration, node and RMI types.
    ServiceGen.addLine(buf, "import  com.zentelio.cr.appmgr.DowntimeException;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.config.*;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.logging.*;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.node.*;");
    ServiceGen.addLine(buf, "import  com.igray.naming.*;");
    ServiceGen.addLine(buf, "import  java.rmi.*;");
    ServiceGen.addLine(buf, "import  java.rmi.server.UnicastRemoteObject;");
    // java.util supplies Properties, the type of the generated constructor's argument.
    ServiceGen.addLine(buf, "import  java.util.*;");
    return buf.toString();
  }

  /**
   * Get the header, package declaration and imports for the RMIClient
   */
  private static String getRMIClientImports(String packageName) {
    StringBuffer buf = new StringBuffer();
    String currCopyright = ServiceGen.getCurrentCopyright();
    ServiceGen.addLine(buf, "/*" + "\n" + " * " + currCopyright + "\n" + " */");
    ServiceGen.emptyLine(buf);
    ServiceGen.addLine(buf, "package  " + packageName + ";");
    ServiceGen.emptyLine(buf);
    // The client imports cover DowntimeException, ConfigMgr, LoggingServices, the node interfaces
    // it casts to, NamingService and ConnectException.
    ServiceGen.addLine(buf, "import  com.zentelio.cr.appmgr.*;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.config.*;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.logging.*;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.node.IRemoteServerClient;");
    ServiceGen.addLine(buf, "import  com.zentelio.cr.node.ICMSComponent;");
    ServiceGen.addLine(buf, "import  com.igray.naming.*;");
    ServiceGen.addLine(buf, "import  java.rmi.*;");
    return buf.toString();
  }
}
