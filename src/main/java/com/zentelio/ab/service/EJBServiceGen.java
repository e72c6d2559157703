/*
 * Generates, by reflection over an abstract service class, the Java source and deployment
 * descriptors for an EJB 2.0 stateless session bean that exposes that service remotely. Each
 * generator builds text in a StringBuffer through ServiceGen helpers and returns the written File.
 * The remote interface, the home interface and the bean are saved under the package from
 * getEJBPackageName, and the client is saved under the service package. The three XML descriptors
 * are written to that subpackage's META-INF folder under the default.src system property. The
 * generators share no state, but their outputs refer to each other by derived names
 * (I<service>EJBServer, <service>SessionBeanHome, <service>SessionBean, <core>ServicesBean), so
 * callers must pass the same package and service to each of them; per-method descriptions and
 * parameter names come from the INI file that ServiceGen supplies for the abstract class.
 */
package com.zentelio.ab.service;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.util.INIFile;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * All members are static. Each public generator produces one artifact from the same abstractClass,
 * packageName and service arguments, and the names it writes must match those the other generators
 * write.
 */
public class EJBServiceGen {

    //Client - i.e. AlterationServicesEJBServices
    public static File genEJBClient(Class abstractClass, String packageName, String service, String configFile) {
        // Builds the client class, which extends the abstract service and forwards each abstract
        // method to the remote bean, retrying on connection loss. The generated class name is the
        // service name plus "EJBServices".
        String gService = service + "EJBServices";
        // Simple class name: everything after the last dot, so "com.x.TaxServices" gives
        // "TaxServices". A class without a package has lastIndexOf -1, which keeps the whole name.
        String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);
        String gConfig = configFile;
        
        String core_service = service;
        // Strips the company prefix and anything before it. The company.prefix system property
        // must be set, because String.indexOf throws on a null argument. For example, service
        // "XyzTax" with prefix "Xyz" gives i=0 and core_service "Tax"; "AbXyzTax" gives i=2 and
        // substring(5), so also "Tax". If the prefix is absent, the full service name is kept.
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        
        // Order matters: package and imports first, then extra imports for types the abstract
        // class uses, then the class body.
        StringBuffer buf = new StringBuffer();
        buf.append(getEJBClientImports(packageName, core_service));
        buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "/**");
        ServiceGen.addLine(buf, " * The client-side of a Stateless Session Bean connection for fetching/submitting.");
        ServiceGen.addLine(buf, " */");
        ServiceGen.addLine(buf, "public class " + gService + " extends " + gAbstractClass + " implements IRemoteServerClient {");
        ServiceGen.emptyLine(buf);
        //private ConfigMgr config
        ServiceGen.addLine(buf, "   /** The configuration manager */");
        ServiceGen.addLine(buf, "   private ConfigMgr config = null;");
        ServiceGen.emptyLine(buf);
        //private {config} bean
        ServiceGen.addLine(buf, "   /** The reference to the stateless session bean that implements the service. */");
        // The field is named from the lower-cased core name, for example "taxBean" for core "Tax".
        // The lookup, checkInit, handleException and every delegating method below rebuild the
        // same name, so they must stay in step.
        ServiceGen.addLine(buf, "   private I" + service + "EJBServer " + core_service.toLowerCase() + "Bean = null;");
        ServiceGen.emptyLine(buf);
        //Max tries
        ServiceGen.addLine(buf, "   /** The maximum number of times to try to establish a connection to the EJB Server */");        
        // Generated default of one attempt. The generated lookup overwrites it from EJBMgr, and
        // each delegating method loops this many times.
        ServiceGen.addLine(buf, "   private int maxTries = 1;");
        ServiceGen.emptyLine(buf);
        //Constructor
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Set the configuration manager and call init.");
        ServiceGen.addLine(buf, "    */");
        ServiceGen.addLine(buf, "   public " + gService + "() throws DowntimeException {");
        // The config file name is written into the generated source as a string literal. It is
        // also written into the init() log message below.
        ServiceGen.addLine(buf, "      config = new ConfigMgr(\"" + gConfig + "\");");
        ServiceGen.addLine(buf, "      init();");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
        //init()
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Get a reference to the session bean and set properties from EJBMgr.");
        ServiceGen.addLine(buf, "    */");
        ServiceGen.addLine(buf, "   private void init() throws DowntimeException {");
        ServiceGen.addLine(buf, "      try {");
        ServiceGen.addLine(buf, "         this.lookup();");
        ServiceGen.addLine(buf, "         System.out.println(\"" + service + "EJBServices Lookup: Complete\");");
        ServiceGen.addLine(buf, "      } catch (Exception e) {");
        ServiceGen.addLine(buf, "         LoggingServices.getCurrent().logMsg(getClass().getName(), \"init()\",");
        ServiceGen.addLine(buf, "            \"Cannot establish connection to the EJB server.\",");
        ServiceGen.addLine(buf, "            \"Make sure that the server is started and that the name of the \"");
        ServiceGen.addLine(buf, "              + \"server and bean are correct in the " + gConfig + " file.\", LoggingServices.MAJOR, e);");
        ServiceGen.addLine(buf, "         throw new DowntimeException(e.getMessage());");
        ServiceGen.addLine(buf, "      }");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
        //lookup()
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Perform lookup of remote server.");
        ServiceGen.addLine(buf, "    */");
        ServiceGen.addLine(buf, "   public void lookup() throws Exception {");
        // In the generated code, connection settings come from the fixed "ejb.cfg" file. The JNDI
        // name to look up comes from the REMOTE_NAME key of the service's own config.
        ServiceGen.addLine(buf, "      EJBMgr mgr = new EJBMgr(\"ejb.cfg\");");
        ServiceGen.addLine(buf, "      maxTries = mgr.getMaxConnectAttempts();");
        ServiceGen.addLine(buf, "      Properties environment = mgr.getNamingEnvironment();");
        ServiceGen.addLine(buf, "      InitialContext jndiContext = new InitialContext(environment);");
        ServiceGen.addLine(buf, "      String ejbName = config.getString(\"REMOTE_NAME\");");
        ServiceGen.addLine(buf, "      Object ref = jndiContext.lookup(ejbName);");
        // The narrowed home type and its create() call must match the interface written by
        // genEJBSessionBeanHome. create() returns the I<service>EJBServer reference stored in the
        // bean field.
        ServiceGen.addLine(buf, "      " + service + "SessionBeanHome home = (" + service + "SessionBeanHome)PortableRemoteObject.narrow(ref,");
        ServiceGen.addLine(buf, "            " + service + "SessionBeanHome.class);");
        ServiceGen.addLine(buf, "      this." + core_service.toLowerCase() + "Bean = home.create();");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
        //isRemoteServerAvailable()
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Always returns true.  EJB does not support non-available app servers.");
        ServiceGen.addLine(buf, "    * @return  <code>true</code>.");
        ServiceGen.addLine(buf, "    */");
        ServiceGen.addLine(buf, "   public boolean isRemoteServerAvailable () {");
        ServiceGen.addLine(buf, "      return  true;");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
        // INI keys are per method, using the name-with-parameters string from AppHelper, so
        // overloaded methods get separate sections.
        INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
        // getMethods returns public methods, including inherited ones, in no particular order.
        // Only the abstract ones become wrappers, and the order of generated methods follows the
        // reflection order.
        Method[] methods = abstractClass.getMethods();
        String sParmDesc = "";
        for (int x = 0; x < methods.length; x++) {
            // Collects the argument list for the delegating call, for example "(String) id, (int)
            // count". It is reset for each method.
            StringBuffer nameBuffer = new StringBuffer("");
            if (Modifier.isAbstract(methods[x].getModifiers())) {
                StringBuffer sb = new StringBuffer();
                String returnName = "";
                sb.append("public ");
                // The client passes null where the interface and bean generators pass the INI
                // file. Its return type is also compared with "void" below to choose the call
                // form.
                returnName = ServiceGen.getReturnClassName(methods[x], null);
                sb.append(returnName);
                sb.append(" ");
                String sMethName = AppHelper.getMethodNameWithParameters(methods[x]);
                sb.append(methods[x].getName() + " (");
                // The method description defaults to "default-list" when the INI has no meth.desc
                // entry. The result opens the Javadoc written on the next line.
                sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");
                buf.append("   /**\n    * " + ServiceGen.addDocumentation(sParmDesc));
                Class[] classes = methods[x].getParameterTypes();
                for (int y = 0; y < classes.length; y++) {
                    String parmType = null;
                    // In the client, the override only changes the cast in the forwarded call. The
                    // signature below keeps the reflected type, which the abstract method being
                    // implemented requires.
                    String parmOverride = ini.getValue(sMethName, "Parameter" + (y + 1) + ".override", "");
                        // For non-array types the package is dropped, so "java.lang.String" gives
                        // "String". A primitive such as "int" has no dot and is kept whole.
                        parmType = classes[y].getName();
                        parmType = parmType.substring(parmType.lastIndexOf(".") + 1);
                        if (classes[y].isArray()) {
                            // For arrays, getName gives an encoded form like "[Ljava.lang.String;",
                            // so the simple name gives "String[]", "int[]" or "String[][]".
                            parmType = classes[y].getSimpleName();
                        }
                    // With no INI entry the value is "param", which has no comma. The name then
                    // falls back to "param1", "param2" and so on, and the description taken after
                    // the last comma is the whole string "param".
                    String sParm = ini.getValue(sMethName, "Parameter" + (y + 1), "param");
                    String sParmName = null;
                    try {
                     // The INI value is read as "name,...,description": the name runs up to the
                     // first comma and the description follows the last one. For example,
                     // "storeId,String,the store id" gives storeId and "the store id". Without a
                     // comma the exception is logged here and sParmName falls back to a numbered
                     // name, so generation carries on.
                     sParmName = sParm.substring(0, sParm.indexOf(","));
                 } catch (Exception ex) {
                        // Logs the method key so the INI section lacking a well-formed ParameterN
                        // entry can be found; generation then continues with the fallback name.
                        System.out.println("sMethName= " + sMethName);
                        ex.printStackTrace();
                        sParmName = "param" + (y + 1);
                    }
                    // lastIndexOf returns -1 when there is no comma, so the description is then
                    // the whole value.
                    String nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());
                    ServiceGen.addLine(buf, "    * @param " + sParmName + " " + nextDesc);
                    // the call casts to the override type if one is configured
                    if (parmOverride.length() > 1) {
                      nameBuffer.append("(" + parmOverride + ") " + sParmName);
                  } else {
                      nameBuffer.append("(" + parmType + ") " + sParmName);
                  }
                    // The signature uses the reflected type and INI name. The separator is added
                    // between parameters only, so a method with no parameters gives "name ()".
                    sb.append(parmType + " " + sParmName);
                    if (y != classes.length - 1) {
                        sb.append(", ");
                        nameBuffer.append(", ");
                    }
                }
                sb.append(")");
                String finalMethod = sb.toString();
                ServiceGen.addLine(buf, "    */");
                // Generated wrappers declare Exception, so they can rethrow DowntimeException and
                // anything the bean call throws.
                ServiceGen.addLine(buf, "   " + finalMethod + " throws Exception {");
                // Generated retry loop: each pass re-runs init if the bean was dropped, then calls
                // it. A ConnectException or NoSuchObjectException nulls the bean and the loop goes
                // on; any other exception becomes a DowntimeException. With maxTries 3 and two
                // connection failures, the third pass returns. If every pass fails, or maxTries is
                // 0, the DowntimeException after the loop is thrown.
                ServiceGen.addLine(buf, "      for (int x = 0; x< maxTries; x++) {");
                ServiceGen.addLine(buf, "         this.checkInit();");
                ServiceGen.addLine(buf, "         try {");
                // A void method needs an explicit return after the call, or the loop would run the
                // call again.
                if (returnName.equals("void")) {
                    ServiceGen.addLine(buf, "            " + core_service.toLowerCase() + "Bean." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
                    ServiceGen.addLine(buf, "            return;");
                } else {
                    ServiceGen.addLine(buf, "            return " + core_service.toLowerCase() + "Bean." + methods[x].getName() + "(" + nameBuffer.toString() + ");");  
                }
                ServiceGen.addLine(buf, "         } catch (Exception ex) {");
                ServiceGen.addLine(buf, "            this.handleException(ex);");
                ServiceGen.addLine(buf, "         }");
                ServiceGen.addLine(buf, "      }");
                // Reached only when every attempt ended in a connection exception that nulled the
                // bean.
                ServiceGen.addLine(buf, "      throw new DowntimeException(\"Unable to establish connection to " + gAbstractClass + "\");"); 
                ServiceGen.addLine(buf, "   }");
                ServiceGen.emptyLine(buf);
            }
        }
        ServiceGen.emptyLine(buf);
        //checkInit
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Runs the initialization method if necessary.");
        ServiceGen.addLine(buf, "    */");
        // Generated lazy reconnect: init runs lookup again whenever handleException has cleared
        // the bean reference.
        ServiceGen.addLine(buf, "   private void checkInit () throws Exception {");
        ServiceGen.addLine(buf, "      if (this." + core_service.toLowerCase() + "Bean == null) {");
        ServiceGen.addLine(buf, "         this.init();");
        ServiceGen.addLine(buf, "      }");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
        //handleException
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Handles exceptions from attempting to call session bean methods.");
        ServiceGen.addLine(buf, "    * This involves casting to a downtime exception or, for ConnectExceptions,");
        ServiceGen.addLine(buf, "    * simply blanking the session bean so that we can try again.");
        ServiceGen.addLine(buf, "    */");
        ServiceGen.addLine(buf, "   private void handleException (Exception ex) throws DowntimeException {");
        // Only these two exceptions are treated as a lost connection worth retrying. Clearing the
        // field makes the next loop pass look up a fresh bean.
        ServiceGen.addLine(buf, "      if (ex instanceof ConnectException || ex instanceof NoSuchObjectException) {");
        ServiceGen.addLine(buf, "         this." + core_service.toLowerCase() + "Bean = null;");
        ServiceGen.addLine(buf, "      }");
        ServiceGen.addLine(buf, "      else {");
        ServiceGen.addLine(buf, "         throw  new DowntimeException(ex.getMessage());");
        ServiceGen.addLine(buf, "      }");
        ServiceGen.addLine(buf, "   }");        
        ServiceGen.addLine(buf, "}");
        // The client is saved in the service package itself. It reaches the EJB types through the
        // wildcard import of the ejb subpackage.
        return ServiceGen.saveFile(buf, packageName, gService);
    }

    //Remote interface - i.e. IAlterationServicesEJBServer
    public static File genEJBServerInterface(Class abstractClass, String packageName, String service, String configFile) {
        // Builds the remote interface I<service>EJBServer, which extends EJBObject. Its methods
        // mirror the abstract methods, with INI overrides applied to parameter types.
        String gService = "I" + service + "EJBServer";
        abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);
        StringBuffer buf = new StringBuffer();
        
        String core_service = service;
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        // The imports text also writes the package line, so this file belongs to the ejb
        // subpackage, not to packageName.
        buf.append(getEJBServerInterfaceImports(packageName, core_service));
        buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "/**");
        ServiceGen.addLine(buf, " */");
        ServiceGen.addLine(buf, "public interface " + gService + " extends EJBObject {");
        ServiceGen.emptyLine(buf);
        Method[] methods = abstractClass.getMethods();
        INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
        String sParmDesc = "";
        for (int x = 0; x < methods.length; x++) {
            StringBuffer nameBuffer = new StringBuffer("");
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
                buf.append("   /**\n    * " + ServiceGen.addDocumentation(sParmDesc));
                Class[] classes = methods[x].getParameterTypes();
                for (int y = 0; y < classes.length; y++) {
                    // Unlike the client, here a non-empty override replaces the parameter type in
                    // the signature itself. The bean generator applies the same rule, so the two
                    // signatures agree.
                    String parmType = ini.getValue(sMethName, "Parameter" + (y + 1) + ".override", "");
                    if (parmType.length() == 0) {
                        parmType = classes[y].getName();
                        parmType = parmType.substring(parmType.lastIndexOf(".") + 1);
                        if (classes[y].isArray()) {
                            parmType = classes[y].getSimpleName();
                        }
                    }
                    // ServiceGen.getParmName derives the name from this value and the one-based
                    // position.
                    String sParm = ini.getValue(sMethName, "Parameter" + (y + 1), "default-list");
                    String sParmName = ServiceGen.getParmName(sParm, y + 1);
                    String nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());
                    ServiceGen.addLine(buf, "    * @param " + sParmName + " " + nextDesc);
                    nameBuffer = nameBuffer.append(sParmName);
                    sb.append(parmType + " " + sParmName);
                    if (y != classes.length - 1) {
                        sb.append(", ");
                        nameBuffer.append(", ");
                    }
                }
                // Remote interface methods must declare RemoteException. ApplicationException is
                // what the generated bean wraps every failure in.
                sb.append(") throws RemoteException, ApplicationException");
                String finalMethod = sb.toString();
                ServiceGen.addLine(buf, "    */");
                ServiceGen.addLine(buf, "   " + finalMethod + ";");
                ServiceGen.emptyLine(buf);
            }
        }
        ServiceGen.addLine(buf, "}");
        // Saved under the ejb subpackage, where the home interface, bean and client import expect
        // it.
        return ServiceGen.saveFile(buf, getEJBPackageName(packageName, core_service), gService);
    }

    //Bean Implementation - i.e. AlterationServicesSessionBean
    public static File genEJBSessionBean(Class abstractClass, String packageName, String service, String configFile) {
        
        // Builds the bean class, which extends CMSServiceSessionBean and forwards each remote
        // method to the services singleton chosen by getSingletonName.
        String gService = service + "SessionBean";
        String gAbstractClass = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);
        String gConfig = configFile;

        String core_service = service;
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        StringBuffer buf = new StringBuffer();
        // These imports include the package line for the ejb subpackage and a wildcard import of
        // the service package, so the abstract class and its Services class resolve.
        buf.append(getEJBSessionBeanImports(packageName, core_service));
        
        buf.append(ServiceGen.getAdditionalImports(abstractClass, packageName));
        
        ServiceGen.addLine(buf, "/**");
        ServiceGen.addLine(buf, " */");
        ServiceGen.addLine(buf, "public class " + gService + " extends CMSServiceSessionBean {");
        ServiceGen.emptyLine(buf);
        //CONFIG
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * The name of the config file to initialize with.");
        ServiceGen.addLine(buf, "    * This bean will only use the SERVER_IMPL value to determine");
        ServiceGen.addLine(buf, "    * the services implementation to use. (But that implementation");
        ServiceGen.addLine(buf, "    * may require more information.)");
        ServiceGen.addLine(buf, "    */");
        // The generated initConfig reads SERVER_IMPL from this config file.
        ServiceGen.addLine(buf, "   private static final String CONFIG = \"" + configFile + "\";");
        ServiceGen.emptyLine(buf);
        Method[] methods = abstractClass.getMethods();
        INIFile ini = ServiceGen.getINIFile(packageName, abstractClass);
        String sParmDesc = "";
        for (int x = 0; x < methods.length; x++) {
            StringBuffer nameBuffer = new StringBuffer("");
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
                buf.append("   /**\n    * " + ServiceGen.addDocumentation(sParmDesc));
                Class[] classes = methods[x].getParameterTypes();
                for (int y = 0; y < classes.length; y++) {
                    // This uses the same override rule and INI keys as genEJBServerInterface, so
                    // each bean method matches its remote interface declaration.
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
                    nameBuffer = nameBuffer.append(sParmName);
                    sb.append(parmType + " " + sParmName);
                    if (y != classes.length - 1) {
                        sb.append(", ");
                        nameBuffer.append(", ");
                    }
                }
                // The throws clause matches the remote interface. Any Throwable from the
                // implementation is converted below, so only ApplicationException leaves a
                // generated method.
                sb.append(") throws RemoteException, ApplicationException");
                String finalMethod = sb.toString();
                //For each method, the session bean delegates to the services implementation
                ServiceGen.addLine(buf, "    */");
                ServiceGen.addLine(buf, "   " + finalMethod + " {");
                ServiceGen.addLine(buf, "      try {");
                if (returnName.equals("void")) {
                    // The forwarded call passes bare parameter names, without the casts the client
                    // adds.
                    ServiceGen.addLine(buf, "      this.getServices()." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
                } else {
                    // The result is cast to the return type read through the INI, the same type
                    // that appears in the signature.
                    ServiceGen.addLine(buf, "        return (" + ServiceGen.getReturnClassName(methods[x], ini) + ") this.getServices()." + methods[x].getName() + "(" + nameBuffer.toString() + ");");
                }
                // Catching Throwable wraps even Errors. The message names the bean class and
                // method, for example "TaxSessionBean.find Exception->".
                ServiceGen.addLine(buf, "      } catch (Throwable t) {");
                ServiceGen.addLine(buf, "         throw  new ApplicationException(\"" + gService + "." + methods[x].getName() + " Exception->\", t);");
                ServiceGen.addLine(buf, "      }");
                ServiceGen.addLine(buf, "   }");
                ServiceGen.emptyLine(buf);
            }
        }
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Get the services implementation to use.");
        ServiceGen.addLine(buf, "    *");
        ServiceGen.addLine(buf, "    * @return A " + core_service + "Services implementation.");
        ServiceGen.addLine(buf, "    */");
        // The generated getServices returns the abstract type so the forwarded calls compile
        // against the abstract method signatures.
        ServiceGen.addLine(buf, "   protected " + gAbstractClass + " getServices () {");
        
        // The suffix picks the accessor pair: "Current" gives <service>Services.getCurrent() and
        // setCurrent(...), and "Remote" gives getRemote() and setRemote(...).
        String singletonName = getSingletonName(abstractClass);
        ServiceGen.addLine(buf, "      return  (" + gAbstractClass + ")" + service + "Services.get" + singletonName + "();");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.emptyLine(buf);
        
        ServiceGen.addLine(buf, "   ////////////////////////////////////////////////////////");
        ServiceGen.addLine(buf, "   // Override abstract methods from CMSServiceSessionBean");
        ServiceGen.addLine(buf, "   ////////////////////////////////////////////////////////");
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Set up " + core_service + "Services implementation if necessary.");
        ServiceGen.addLine(buf, "    */");
        // Generated initConfig installs the singleton only when the getter returns null. The
        // object comes from SERVER_IMPL in CONFIG and is cast to <service>Services; a missing
        // entry throws RuntimeException.
        ServiceGen.addLine(buf, "   protected void initConfig () {");
        ServiceGen.addLine(buf, "      if (" + service + "Services.get" + singletonName + "() == null) {");
        ServiceGen.addLine(buf, "         ConfigMgr configMgr = new ConfigMgr(" + service + "SessionBean.CONFIG);");
        ServiceGen.addLine(buf, "         Object obj = configMgr.getObject(\"SERVER_IMPL\");");
        ServiceGen.addLine(buf, "         if (null == obj) {");
        ServiceGen.addLine(buf, "            throw  new RuntimeException(\"CMSServiceSessionBean.ejbCreate(): \"");
        ServiceGen.addLine(buf, "            + \"Could not instantiate SERVER_IMPL. Make sure " + configFile + " contains SERVER_IMPL\");");
        ServiceGen.addLine(buf, "         }");
        ServiceGen.addLine(buf, "         " + service + "Services.set" + singletonName + "((" + service + "Services)obj);");
        ServiceGen.addLine(buf, "      }");
        ServiceGen.addLine(buf, "   }");
        ServiceGen.addLine(buf, "}");

        // Saved under the ejb subpackage, which the ejb-class element in ejb-jar.xml names.
        return ServiceGen.saveFile(buf, getEJBPackageName(packageName, core_service), gService);
    }

    //Bean Home - i.e. AlterationServicesSessionBeanHome
    public static File genEJBSessionBeanHome(Class abstractClass, String packageName, String service, String configFile) {
        // Builds the home interface. Its single create() returns the remote interface type, which
        // the generated client narrows to and calls.
        String gService = service + "SessionBeanHome";
  
        StringBuffer buf = new StringBuffer();
      
        String core_service = service;
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        // These imports also write the package line for the ejb subpackage, where the client's
        // wildcard import finds this interface.
        buf.append(getEJBBeanHomeImports(packageName, core_service));
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "/**");
        ServiceGen.addLine(buf, " */");
        ServiceGen.addLine(buf, "public interface " + gService + " extends EJBHome {");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "   /**");
        ServiceGen.addLine(buf, "    * Creates a new " + core_service + " Service stateless session bean on the server");
        ServiceGen.addLine(buf, "    * and returns a remote reference to the I" + service + "EJBServer interface");
        ServiceGen.addLine(buf, "    * to the client.");
        ServiceGen.addLine(buf, "    */");
        // The return type must match the remote interface name from genEJBServerInterface.
        ServiceGen.addLine(buf, "   I" + service + "EJBServer create () throws RemoteException, CreateException;");
        ServiceGen.addLine(buf, "}");
        return ServiceGen.saveFile(buf, getEJBPackageName(packageName, core_service), gService);
    }
    
    /**
     * Writes the standard ejb-jar.xml descriptor and returns the file, or returns null after
     * printing the stack trace if writing fails.
     */
    public static File genXMLFile(String packageName, String service, String configFile) {
        
    	String core_service = service;
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        StringBuffer buf = new StringBuffer();
        ServiceGen.addLine(buf, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        ServiceGen.addLine(buf, "<!DOCTYPE ejb-jar PUBLIC");
        ServiceGen.addLine(buf, "'-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN'");
        ServiceGen.addLine(buf, "'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>");
        ServiceGen.emptyLine(buf);
        // The home, remote and ejb-class entries are fully qualified under packageName.ejb.<core
        // lowercase>, which matches getEJBPackageName. The jndi-name is left in a comment here and
        // is given by the vendor descriptors. The bean is stateless with bean-managed
        // transactions.
        ServiceGen.addLine(buf, "<ejb-jar>");
        //description
        ServiceGen.addLine(buf, "  <description>" + core_service + " Services Stateless Session Bean</description>");
        //display-name
        ServiceGen.addLine(buf, "  <display-name>" + core_service + "Services</display-name>");
        //enterprise-beans
        ServiceGen.addLine(buf, "  <enterprise-beans>");
        //session
        ServiceGen.addLine(buf, "    <session>");
        //ejb-name
        ServiceGen.addLine(buf, "      <ejb-name>" + core_service + "ServicesBean</ejb-name>");
        //jndi-name
        ServiceGen.addLine(buf, "      <!--jndi-name>" + core_service + "Services</jndi-name-->");
        //home
        ServiceGen.addLine(buf, "      <home>" + packageName + ".ejb." + core_service.toLowerCase() + "." + service + "SessionBeanHome</home>");
        //remote
        ServiceGen.addLine(buf, "      <remote>" + packageName + ".ejb." + core_service.toLowerCase() + "." + "I" + service + "EJBServer</remote>");
        //ejb-class
        ServiceGen.addLine(buf, "      <ejb-class>" + packageName + ".ejb." + core_service.toLowerCase() + "." + service + "SessionBean</ejb-class>");
        //session-type
        ServiceGen.addLine(buf, "      <session-type>Stateless</session-type>");
        //transaction-type
        ServiceGen.addLine(buf, "      <transaction-type>Bean</transaction-type>");
        // The ejb-name above, <core>ServicesBean, is the key the vendor descriptors use to attach
        // a JNDI name.
        ServiceGen.addLine(buf, "    </session>");
        //*After* Sessions - so, end enterprise-beans and ejb-jar
        ServiceGen.addLine(buf, "  </enterprise-beans>");        
        ServiceGen.addLine(buf, "</ejb-jar>");
        try {
            // The parameter is reused as a relative path. Package "com.x.svc" with core "Tax"
            // becomes "com/x/svc/ejb/tax/META-INF" on a slash-separated system.
            packageName = (getEJBPackageName(packageName, core_service) + ".META-INF").replace('.', File.separatorChar);
            // The output root comes from the default.src system property, not from the packageName
            // argument.
            File file = new File(System.getProperty("default.src") + File.separator + packageName);
            // Creates any missing parent folders so the FileWriter can open the file.
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file.getAbsoluteFile() + File.separator + "ejb-jar.xml");
            FileWriter fw = new FileWriter(file);
            fw.write(buf.toString());
            fw.close();
            return file;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Writes sun-ejb-jar.xml, which maps the same ejb-name as ejb-jar.xml to the JNDI name
     * <core>Services. It returns null after printing the stack trace on failure.
     */
    public static File genXMLFileForSun(String packageName, String service, String configFile) {
        
    	String core_service = service;
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        StringBuffer buf = new StringBuffer();
        ServiceGen.addLine(buf, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        ServiceGen.addLine(buf, "<!DOCTYPE sun-ejb-jar PUBLIC");
        ServiceGen.addLine(buf, "'-//Sun Microsystems, Inc.//DTD Sun ONE Application Server 7.0 EJB 2.0//EN'");
        ServiceGen.addLine(buf, "'http://www.sun.com/software/sunone/appserver/dtds/sun-ejb-jar_2_0-0.dtd'>");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "<sun-ejb-jar>");
        //enterprise-beans
        ServiceGen.addLine(buf, "  <enterprise-beans>");
        //ejb
        ServiceGen.addLine(buf, "    <ejb>");
        //ejb-name
        ServiceGen.addLine(buf, "      <ejb-name>" + core_service + "ServicesBean</ejb-name>");
        //jndi-name
        ServiceGen.addLine(buf, "      <jndi-name>" + core_service + "Services</jndi-name>");
        // The ejb-name must equal the one in ejb-jar.xml, or the mapping will not attach to the
        // bean.
        ServiceGen.addLine(buf, "    </ejb>");
        //*After* Sessions - so, end enterprise-beans and sun-ejb-jar
        ServiceGen.addLine(buf, "  </enterprise-beans>");        
        ServiceGen.addLine(buf, "</sun-ejb-jar>");
        try {
            // Same META-INF folder as ejb-jar.xml, so all descriptors for one bean end up
            // together.
            packageName = (getEJBPackageName(packageName, core_service) + ".META-INF").replace('.', File.separatorChar);
            File file = new File(System.getProperty("default.src") + File.separator + packageName);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file.getAbsoluteFile() + File.separator + "sun-ejb-jar.xml");
            FileWriter fw = new FileWriter(file);
            fw.write(buf.toString());
            fw.close();
            return file;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    
    /**
     * Writes weblogic-ejb-jar.xml with the same ejb-name to JNDI name mapping as the Sun
     * descriptor, in the same folder. It returns null after printing the stack trace on failure.
     */
    public static File genXMLFileForWeblogic(String packageName, String service, String configFile) {
        
    	String core_service = service;
        int i = service.indexOf(System.getProperty("company.prefix"));
        if (i > -1) {
        	core_service = core_service.substring(i + System.getProperty("company.prefix").length());        	
        }
        
        StringBuffer buf = new StringBuffer();
        ServiceGen.addLine(buf, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        ServiceGen.addLine(buf, "<!DOCTYPE weblogic-ejb-jar PUBLIC");
        ServiceGen.addLine(buf, "'-//BEA Systems, Inc.//DTD WebLogic 7.0.0 EJB//EN'");
        ServiceGen.addLine(buf, "'http://www.bea.com/servers/wls700/dtd/weblogic-ejb-jar.dtd'>");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "<weblogic-ejb-jar>");
        //weblogic-enterprise-bean
        ServiceGen.addLine(buf, "  <weblogic-enterprise-bean>");
        //ejb-name
        ServiceGen.addLine(buf, "    <ejb-name>" + core_service + "ServicesBean</ejb-name>");
        //jndi-name
        ServiceGen.addLine(buf, "    <jndi-name>" + core_service + "Services</jndi-name>");
        // The weblogic form has a single weblogic-enterprise-bean element with no enterprise-beans
        // wrapper.
        ServiceGen.addLine(buf, "  </weblogic-enterprise-bean>");
        //end weblogic-ejb-jar
        ServiceGen.addLine(buf, "</weblogic-ejb-jar>");        
        // The path building and error handling are the same as in genXMLFile.
        try {
            packageName = (getEJBPackageName(packageName, core_service) + ".META-INF").replace('.', File.separatorChar);
            File file = new File(System.getProperty("default.src") + File.separator + packageName);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file.getAbsoluteFile() + File.separator + "weblogic-ejb-jar.xml");
            FileWriter fw = new FileWriter(file);
            fw.write(buf.toString());
            fw.close();
            return file;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }    
    
    
    //Imports
    //BeanHome
    private static String getEJBBeanHomeImports(String packageName, String objectName) {
        StringBuffer buf = new StringBuffer();
        String currCopyright = ServiceGen.getCurrentCopyright();
        ServiceGen.addLine(buf, "/*\n * " + currCopyright + "\n */");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "package  " + getEJBPackageName(packageName, objectName) + ";");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "import  java.util.*;");
        ServiceGen.addLine(buf, "import  java.rmi.RemoteException;");
        ServiceGen.addLine(buf, "import  javax.ejb.CreateException;");
        ServiceGen.addLine(buf, "import  javax.ejb.EJBHome;");
        return buf.toString();
    }

    //Client
    private static String getEJBClientImports(String packageName, String objectName) {
        // The client keeps the service package as its own package and imports the ejb subpackage
        // by wildcard. That import gives it the home and remote interfaces without qualified
        // names.
        StringBuffer buf = new StringBuffer();
        String currCopyright = ServiceGen.getCurrentCopyright();
        ServiceGen.addLine(buf, "/*\n * " + currCopyright + "\n */");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "package  " + packageName + ";");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "import  java.util.*;");
        ServiceGen.addLine(buf, "import  java.rmi.*;");
        ServiceGen.addLine(buf, "import  javax.naming.InitialContext;");
        ServiceGen.addLine(buf, "import  javax.rmi.PortableRemoteObject;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.appmgr.DowntimeException;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.config.*;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.logging.*;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.node.IRemoteServerClient;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.node.ICMSComponent;");
        ServiceGen.addLine(buf, "import  " + getEJBPackageName(packageName, objectName) + ".*;"); 
        return buf.toString();
    }
    
    //i.e. com.zentelio.cs.tv.ejb.tv
    //Appends ".ejb." and the lower-cased object name to the service package
    private static String getEJBPackageName(String servicePackage, String objectName) {
        // For example, "com.x.svc" with object "Tax" gives "com.x.svc.ejb.tax". Every generator
        // and descriptor relies on this one rule.
        return servicePackage + ".ejb." + objectName.toLowerCase();
    }   

    //Interface
    private static String getEJBServerInterfaceImports(String packageName, String objectName) {
        // Imports the service package by wildcard, so the parameter and return types of the
        // abstract methods resolve from the ejb subpackage.
        StringBuffer buf = new StringBuffer();
        String currCopyright = ServiceGen.getCurrentCopyright();
        ServiceGen.addLine(buf, "/*\n * " + currCopyright + "\n */");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "package  " + getEJBPackageName(packageName, objectName) + ";");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "import  java.util.*;");
        ServiceGen.addLine(buf, "import  java.rmi.RemoteException;");
        ServiceGen.addLine(buf, "import  javax.ejb.EJBObject;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.appmgr.ApplicationException;");
        ServiceGen.addLine(buf, "import  " + packageName + ".*;");
        return buf.toString();
    }

    //Bean
    private static String getEJBSessionBeanImports(String packageName, String objectName) {
        // The bean imports ConfigMgr for the generated initConfig and CMSServiceSessionBean as its
        // base class.
        StringBuffer buf = new StringBuffer();
        String currCopyright = ServiceGen.getCurrentCopyright();
        ServiceGen.addLine(buf, "/*\n * " + currCopyright + "\n */");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "package  " + getEJBPackageName(packageName, objectName) + ";");
        ServiceGen.emptyLine(buf);
        ServiceGen.addLine(buf, "import  java.util.*;");
        ServiceGen.addLine(buf, "import  java.io.*;");
        ServiceGen.addLine(buf, "import  java.rmi.RemoteException;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.appmgr.ApplicationException;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.config.ConfigMgr;");
        ServiceGen.addLine(buf, "import  com.zentelio.cr.ejb.CMSServiceSessionBean;");
        ServiceGen.addLine(buf, "import  " + packageName + ".*;");
        return buf.toString();
    }
        
    //Picks the singleton accessor suffix: "Remote" for a static getRemote,
    //"Server" for a static setServer, otherwise "Current"
    private static String getSingletonName(Class abstractClass) {
    	// Scans from the last method to the first and returns on the first static match. If a
    	// class has both a static getRemote and a static setServer, the answer depends on the
    	// unspecified getMethods order. An instance method with either name is ignored, and a
    	// SecurityException from reflection gives "Current".
    	try {
	    	//get all the public methods, including the superclasses'
	        Method[] meths = abstractClass.getMethods();
	        for (int i=(meths.length - 1); i>=0; i--) {
	        	int mod = meths[i].getModifiers();
	        	if (Modifier.isStatic(mod)) {
	        		if (meths[i].getName().equals("getRemote")) {
	    	           	return "Remote";
	    	        } else if (meths[i].getName().equals("setServer")) {
	    	           	return "Server";
	    	        }
	        	}
	        }
	        return "Current";
    	} catch (SecurityException se) {
    		return "Current";
    	}
    }
    
}
