package com.zentelio.ab.service;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.util.INIFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class ServiceGen {

	/**
	 * Takes the year as the characters from index 6 of an MM/dd/yyyy date, which are the four
	 * digits after the second slash, and adds the company.name property, which string
	 * concatenation prints as "null" when it is unset.
	 */
	public static String getCurrentCopyright() {
		Date currDate = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		String year = df.format(currDate).substring(6);
		return "@copyright (c) " + year + " " + System.getProperty("company.name") + ". All Rights Reserved.";
	}

	public static File genConfigFile(String configFile, String abstractSrvc) {
		String core_service = abstractSrvc;
		// Cuts everything up to and including the first occurrence of company.prefix from the
		// class name, e.g. prefix "Zt" turns "com.x.ZtOrderServices" into "OrderServices"; with no
		// match the full name is kept as REMOTE_NAME.
		int i = abstractSrvc.indexOf(System.getProperty("company.prefix"));
		if (i > -1)
			core_service = core_service.substring(i + System.getProperty("company.prefix").length());
		StringBuffer buf = new StringBuffer();

		addLine(buf, "# Implementation Information");
		addLine(buf, "CLIENT_IMPL=");
		addLine(buf, "CLIENT_DOWNTIME=");
		addLine(buf, "SERVER_IMPL=");
		emptyLine(buf);

		addLine(buf, "# Remote Object Lookup Name");
		addLine(buf, "# This name must match name used by RMI services to bind to RNS");
		addLine(buf, "# or else match jndi lookup name when using EJB's");
		addLine(buf, "REMOTE_NAME=" + core_service);
		emptyLine(buf);

		addLine(buf, "# Collect Performance Statistics");
		addLine(buf, "PERFORMANCE=true");
		emptyLine(buf);

		addLine(buf, "# Logging");
		addLine(buf, "LOGGING_IMPL=com.zentelio.cr.logging.LoggingFileServices");
		// The log name is cut at the first dot, so "order.cfg" gives "order.log" and "a.b.cfg"
		// gives "a.log"; a name with no dot just gets ".log" appended.
		int index = configFile.indexOf(".");
		String logName = null;
		if (index >= 0)
			logName = configFile.substring(0, index) + ".log";
		else
			logName = configFile + ".log";

		addLine(buf, "LOGGING_FILE_NAME=../log/" + logName);
		addLine(buf, "LOGGING_LEVEL=4");
		addLine(buf, "LOGGING_PAUSE=5000");
		addLine(buf, "LOGGING_SYSTEM_OUT=true");
		addLine(buf, "LOGGING_SYSTEM_ERR=true");

		return saveConfigFile(buf, configFile);
	}

	/**
	 * Writes <service>Helper.java into packageName, with one public static method for each
	 * abstract method that getMethods returns, inherited public ones included. Each generated
	 * method takes an IRepositoryManager first, fetches the client services object from it by key
	 * and delegates with the same arguments. Javadoc text, parameter names, parameter types and
	 * return types come from the class's .properties file, which getINIFile finds; where an entry
	 * is empty, reflection supplies the value instead.
	 */
	public static File genHelperClass(Class abstractClass, String packageName, String service, String configFile) {
		String gService = service + "Helper";
		String className = abstractClass.getName().substring(abstractClass.getName().lastIndexOf(".") + 1);

		StringBuffer buf = new StringBuffer();

		// imports and class declaration
		buf.append(getHelperClassImports(packageName));
		buf.append(getAdditionalImports(abstractClass, packageName));
		addLine(buf, "/**");
		addLine(buf, " * Static convenience methods to manipulate Client Services.");
		addLine(buf, " */");
		addLine(buf, "public class " + gService + " {");
		emptyLine(buf);

		Method[] methods = abstractClass.getMethods();
		INIFile ini = getINIFile(packageName, abstractClass);
		String sParmDesc = "";
		for (int x = 0; x < methods.length; x++) {
			// argument names for the delegating call
			StringBuffer nameBuffer = new StringBuffer("");
			// Concrete methods are skipped, so only the abstract contract becomes helper methods.
			if (Modifier.isAbstract(methods[x].getModifiers())) {
				StringBuffer sb = new StringBuffer();
				String returnName = "";
				sb.append("public static ");
				returnName = getReturnClassName(methods[x], ini);
				sb.append(returnName);
				sb.append(" ");
				// This name-with-parameters form is the section looked up in the properties file
				// for meth.desc and for each ParameterN entry.
				String sMethName = AppHelper.getMethodNameWithParameters(methods[x]);
				sb.append(methods[x].getName() + " (IRepositoryManager theMgr");
				sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");
				buf.append("   /**\n    * " + addDocumentation(sParmDesc));
				Class[] classes = methods[x].getParameterTypes();
				if (classes.length > 0) {
					sb.append(", ");
				}
				for (int y = 0; y < classes.length; y++) {
					// ParameterN.override, numbered from 1, replaces the reflected type name;
					// otherwise the text after the last dot is used, e.g. java.util.Date becomes
					// Date.
					String parmType = ini.getValue(sMethName, "Parameter" + (y + 1) + ".override", "");
					if (parmType.length() == 0) {
						parmType = classes[y].getName();
						parmType = parmType.substring(parmType.lastIndexOf(".") + 1);
						if (classes[y].isArray()) {
							// An array's name is encoded, e.g. "[Ljava.lang.String;", so the simple
							// name gives its source form: "String[]", "int[]" or "int[][]".
							parmType = classes[y].getSimpleName();
						}
					}
					String sParm = ini.getValue(sMethName, "Parameter" + (y + 1), "default-list");
					String sParmName = getParmName(sParm, y + 1);
					// The description is the text after the last comma.
					String nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());
					addLine(buf, "    * @param " + sParmName + " " + nextDesc);
					// nameBuffer collects only the names, which form the argument list of the
					// delegating call, while sb gets type-and-name pairs for the signature.
					nameBuffer.append(sParmName);
					sb.append(parmType + " " + sParmName);
					if (y != classes.length - 1) {
						sb.append(", ");
						nameBuffer.append(", ");
					}
				}
				sb.append(")");
				String finalMethod = sb.toString();
				addLine(buf, "    */");
				addLine(buf, "   " + finalMethod + " throws Exception {");
				// The lookup key is the upper-cased service name plus "_SRVC", with everything up
				// to and including the prefix cut off. The prefix is searched for in the
				// upper-cased text, so it matches only where its letters are upper case, e.g.
				// prefix "ZT" and service "ztOrder" give "ORDER_SRVC".
				String key = service.toUpperCase() + "_SRVC";
				String prefix = System.getProperty("company.prefix");
				if (key.indexOf(prefix) > -1)
					key = key.substring(key.indexOf(prefix) + prefix.length(), key.length());
				addLine(buf, "      " + service + "ClientServices" + " cs = (" + service + "ClientServices" + ") "
						+ "theMgr.getGlobalObject(\"" + key + "\");");

				// void methods get a plain call and all others return the delegate's result; the
				// choice follows the return name, so a meth.return override of "void" also drops
				// the return.
				if (returnName.equals("void")) {
					addLine(buf, "      cs." + methods[x].getName() + "(" + nameBuffer + ");");
				} else {
					addLine(buf, "      return  cs." + methods[x].getName() + "(" + nameBuffer + ");");
				}
				addLine(buf, "   }");
				emptyLine(buf);
			} // if
		} // for
		addLine(buf, "}");
		return saveFile(buf, packageName, gService);
	}

	/**
	 * Flags may come in any order, and unknown arguments are ignored. -src, -prefix and -company
	 * each take the next argument, which must exist and must not start with a dash. With no
	 * default.src, new File throws on the null path and the exit code is 1. Any exception prints
	 * its trace and sets code 1, and the finally block calls System.exit in both the success and
	 * failure cases.
	 */
	public static void main(String[] args) {
		int exitCode = 0;
		try {
			boolean isEjbOnly = false;
			boolean isClientOnly = false;
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-ejb")) {
					isEjbOnly = true;
				} else if (args[i].equals("-client")) {
					isClientOnly = true;
				} else if (args[i].equals("-src")) {
					if (i + 1 == args.length || args[i + 1].startsWith("-")) {
						throw new IllegalArgumentException("no source directory specified");
					}
					System.setProperty("default.src", args[++i]);
				} else if (args[i].equals("-prefix")) {
					if (i + 1 == args.length || args[i + 1].startsWith("-")) {
						throw new IllegalArgumentException("no prefix specified");
					}
					System.setProperty("company.prefix", args[++i]);
				} else if (args[i].equals("-company")) {
					if (i + 1 == args.length || args[i + 1].startsWith("-")) {
						throw new IllegalArgumentException("no company specified");
					}
					System.setProperty("company.name", args[++i]);
				}
			}
			searchDirectory(new File(System.getProperty("default.src")), isEjbOnly, isClientOnly);
		} catch (Exception ex) {
			ex.printStackTrace();
			exitCode = 1;
		} finally {
			System.exit(exitCode);
		}
	}

	/**
	 * Gathers into a TreeSet the package of every return and parameter type of the public methods,
	 * with arrays unwrapped to their element type; the set keeps the names sorted and drops
	 * duplicates, and types whose getPackage is null add nothing.
	 */
	protected static String getAdditionalImports(Class cls, String packageName) {
		try {
			// Set up buffer for return value
			StringBuffer sb = new StringBuffer();

			// Set up TreeSet so that a) Collections.sort isn't necessary,
			// and b) duplicate package names will be removed
			TreeSet imports = new TreeSet();

			// Get the methods for the class
			Method[] methods = cls.getMethods();
			// Loop thru the methods, adding packages from return values and
			// parms
			for (int x = 0; x < methods.length; x++) {
				// Package for return value
				Class returnType = methods[x].getReturnType();
				// Just in case an array's being returned, get the base class
				while (returnType.isArray()) {
					returnType = returnType.getComponentType();
				}
				if (returnType.getPackage() != null) {
					imports.add(returnType.getPackage().getName());
				}
				// Get parms
				Class[] parms = methods[x].getParameterTypes();
				if (parms != null) {
					// Loop thru parms
					for (int y = 0; y < parms.length; y++) {
						// Just in case an array's being passed, get the base
						// class
						while (parms[y].isArray()) {
							// getParameterTypes hands back a fresh array on each call, so
							// overwriting its entries leaves the Method itself unchanged.
							parms[y] = parms[y].getComponentType();
						}
						// Store package in list
						if (parms[y].getPackage() != null) {
							imports.add(parms[y].getPackage().getName());
						}
					}
				}
			}
			// Remove java.lang since it's automatically imported
			imports.remove("java.lang");

			// Format a String array from the set and loop thru, adding the
			// matching com.zentelio.cs packages as well
			String[] importStrings = (String[]) imports.toArray(new String[imports.size()]);
			// For each package under com.zentelio.cr, the matching com.zentelio.cs package is also
			// imported, except the five listed ones and the package the helper is written into.
			// The loop reads from an array copy, so adding to the set inside it does not disturb
			// the iteration.
			for (int i = 0; i < importStrings.length; i++) {
				if (importStrings[i].startsWith("com.zentelio.cr")) {
					// "com.zentelio.cr" is 21 characters long, so each cr package maps to
					// its cs twin, e.g. com.zentelio.cr.store becomes
					// com.zentelio.cs.store.
					String chelseaPackage = "com.zentelio.cs" + importStrings[i].substring(21);
					if (!chelseaPackage.equals("com.zentelio.cs.currency")
							&& !chelseaPackage.equals("com.zentelio.cs.download.update")
							&& !chelseaPackage.equals("com.zentelio.cs.telephone")
							&& !chelseaPackage.equals("com.zentelio.cs.user")
							&& !chelseaPackage.equals("com.zentelio.cs.transaction")
							&& !packageName.equals(chelseaPackage))
						imports.add(chelseaPackage);
				}
			}

			// Loop thru the unique, sorted list and append to the StringBuffer
			Iterator iter = imports.iterator();
			while (iter.hasNext()) {
				addLine(sb, "import  " + iter.next() + ".*;");
			}
			// Add a blank line then return the String
			emptyLine(sb);
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Builds <default.src>/<package path>/<lower-cased simple class name>.properties, e.g.
	 * com.a.OrderServices in package com.a gives .../com/a/orderservices.properties; if INIFile
	 * cannot open it, the exception is printed and null is returned.
	 */
	protected static INIFile getINIFile(String packName, Class absClass) {
		INIFile ini = null;
		// properties file named after the class, in its package directory
		String fileName = System.getProperty("default.src")
				+ File.separator
				+ packName.replace('.', File.separatorChar)
				+ File.separator
				+ absClass.getName().toLowerCase().substring(absClass.getName().lastIndexOf(".") + 1)
				+ ".properties";
		try {
			ini = new INIFile(fileName, false);
			return ini;
		} catch (Exception ex) {
			System.out.println(ex);
			return null;
		}
	}

	/**
	 * The name in a ParameterN entry is the text before its first comma. An entry without a comma,
	 * such as the "default-list" default for a missing one, gives "param" plus the number.
	 */
	protected static String getParmName(String sParm, int number) {
		int comma = sParm.indexOf(",");
		return comma < 0 ? "param" + number : sParm.substring(0, comma);
	}

	/**
	 * A non-empty meth.return entry wins; otherwise the reflected return type is used. Arrays are
	 * rebuilt from their element name and depth before being passed to AppHelper.getClassName,
	 * e.g. int[][] counts two dimensions and becomes "int[][]". If that throws, the reflected name
	 * is passed instead.
	 */
	protected static String getReturnClassName(Method method, INIFile ini) {
		String returnName = (ini != null) ? ini.getValue(AppHelper.getMethodNameWithParameters(method), "meth.return",
				"") : "";
		if (returnName.length() == 0) {
			if (method.getReturnType().isArray()) {
				try {
					Class cl = method.getReturnType();
					int dimensions = 0;
					while (cl.isArray()) {
						dimensions++;
						cl = cl.getComponentType();
					}
					StringBuffer sb = new StringBuffer();
					sb.append(cl.getName());
					for (int i = 0; i < dimensions; i++)
						sb.append("[]");
					return AppHelper.getClassName(sb.toString());
				} catch (Throwable e) {
				}
			}
			return AppHelper.getClassName(method.getReturnType().getName());
		} else
			return returnName;
	}

	/**
	 * Wraps text at word boundaries. Each word counts its length plus one, and when the running
	 * count passes 75, a break with the javadoc margin goes just before the space that precedes
	 * the word that crossed the limit, so that word starts the next line, whose count restarts at
	 * the word's length plus 4. E.g. after words totalling 70 counted characters, an 8-letter word
	 * brings the count to 79 and moves down, and the new line counts 12. Runs of spaces collapse,
	 * since the tokenizer skips empty tokens.
	 */
	protected static String addDocumentation(String doc) {
		StringTokenizer tok = new StringTokenizer(doc, " ");
		StringBuffer buff = new StringBuffer();
		int length = 0;
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			length += (token.length() + 1);
			buff.append(token + " ");
			if (length > 75) {
				int index = buff.length() - token.length() - 2;
				buff.insert(index, "\n    *   ");
				length = token.length() + 4;
			}
		}
		return buff.toString() + "\n";
	}

	protected static void addLine(StringBuffer buf, String line) {
		buf.append(line + System.getProperty("line.separator"));
	}

	/**
	 * Each leading group of three spaces becomes one tab and one more tab is always added in
	 * front, e.g. "   x" gives two tabs then x and "x" gives one tab; leftover spaces fewer than
	 * three are kept.
	 */
	protected static String convertToTabChars(String line) {
		if (line.startsWith("   ")) {
			line = convertToTabChars(line.substring(3));
		}
		return "\t".concat(line);
	}

	protected static void emptyLine(StringBuffer buf) {
		buf.append(System.getProperty("line.separator"));
	}

	/**
	 * Writes the text to <default.src>/<package path>/<className>.java, creating missing
	 * directories first and replacing any file already there; on failure the trace is printed and
	 * null is returned, which callers print as "null".
	 */
	protected static File saveFile(StringBuffer finalBuf, String packName, String className) {
		try {
			// directory is package path
			String dir = System.getProperty("default.src") + File.separator
					+ packName.replace('.', File.separatorChar);
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(file.getAbsoluteFile() + File.separator + className + ".java");
			FileWriter fw = new FileWriter(file);
			fw.write(finalBuf.toString());
			fw.close();
			return file;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String getHelperClassImports(String packageName) {
		StringBuffer buf = new StringBuffer();
		String currCopyright = getCurrentCopyright();
		addLine(buf, "/*\n * " + currCopyright + "\n */");
		emptyLine(buf);
		addLine(buf, "package " + packageName + ";");
		emptyLine(buf);
		addLine(buf, "import  com.zentelio.cr.appmgr.IRepositoryManager;");
		return buf.toString();
	}

	/**
	 * -client takes precedence: when it is set, only the client service, RMI client and EJB client
	 * are generated, even if -ejb is also given. Otherwise the EJB client, server interface,
	 * session bean, home and the three deployment XML files are always made. -ejb leaves out the
	 * client service, the RMI server pieces, the helper and the config file. Each generator's
	 * result is printed.
	 */
	private static void generateSourceCode(Class interfaceClass, String packageName, String serviceName, String configName,
			boolean isEjbOnly, boolean isClientOnly) {
		System.out.println("package:" + packageName + ",service:" + serviceName + ",config:" + configName);
		if (isClientOnly) {
			System.out.println(ClientServiceGen.genClientService(interfaceClass, packageName, serviceName, configName));
			System.out.println(RMIServiceGen.genRMIClient(interfaceClass, packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genEJBClient(interfaceClass, packageName, serviceName, configName));
		} else {
			System.out.println(EJBServiceGen.genEJBClient(interfaceClass, packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genEJBServerInterface(interfaceClass, packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genEJBSessionBean(interfaceClass, packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genEJBSessionBeanHome(interfaceClass, packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genXMLFile(packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genXMLFileForWeblogic(packageName, serviceName, configName));
			System.out.println(EJBServiceGen.genXMLFileForSun(packageName, serviceName, configName));
			if (!isEjbOnly) {
				System.out.println(ClientServiceGen.genClientService(interfaceClass, packageName, serviceName, configName));
				System.out.println(RMIServiceGen.genRMIServerInterface(interfaceClass, packageName, serviceName, configName));
				System.out.println(RMIServiceGen.genRMIServerImpl(interfaceClass, packageName, serviceName, configName));
				System.out.println(RMIServiceGen.genRMIClient(interfaceClass, packageName, serviceName, configName));
				System.out.println(genHelperClass(interfaceClass, packageName, serviceName, configName));
				System.out.println(genConfigFile(configName, interfaceClass.getName()));
			}
		}
	}

	private static File saveConfigFile(StringBuffer finalBuf, String configFile) {
		try {
			// into the client config folder, the folder of default.cfg
			File file = new File(new File(FileMgr.getAbsoluteFile(System.getProperty("default.cfg",
					"..\\files\\prod\\config\\client_master.cfg"))).getParentFile(), configFile);
			// RandomAccessFile in rw mode does not truncate, so without this delete a shorter new
			// config would keep the tail of the old file.
			file.delete(); // always regenerate
			RandomAccessFile rfile = new RandomAccessFile(file, "rw");
			// writeBytes keeps only the low byte of each char, so the text is written as single
			// bytes.
			rfile.writeBytes(finalBuf.toString());
			rfile.close();
			return file;
		} catch (Exception ex) {
			System.out.println("Exception saveConfigFile()->" + ex);
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Recurses through subfolders, visiting entries in reverse listing order. A file ending in
	 * services.properties counts only if it has a method.list entry, and its config.file value
	 * becomes the config name. A sibling .java file whose base name equals the properties base
	 * name, ignoring case, is then parsed for its package and class. E.g. orderservices.properties
	 * pairs with OrderServices.java, and the service name becomes "Order" once the 13-character
	 * "Services.java" is cut off. Only the first match for each properties file is used.
	 */
	private static void searchDirectory(File dir, boolean isEjbOnly, boolean isClientOnly) throws Exception {
		System.out.println("searching dir: " + dir);
		if (dir.exists() && dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (int i = children.length - 1; i >= 0; i--) {
				if (children[i].isDirectory()) {
					searchDirectory(children[i], isEjbOnly, isClientOnly);
				} else if (children[i].getName().endsWith("services.properties")) {
					System.out.println("found properties file: " + children[i].getName());
					INIFile iniFile = new INIFile(children[i], false);
					if (iniFile.getValue("method.list") != null) {
						System.out.println("\n" + children[i]);
						String configName = iniFile.getValue("config.file");
						String serviceName = children[i].getName().substring(0, children[i].getName().length() - ".properties".length());
						System.out.println("config: " + configName + ", serviceName: " + serviceName);
						for (int j = children.length - 1; j >= 0; j--) {
							String name = children[j].getName();
							System.out.print(".");
							if (name.endsWith(".java") && name.substring(0, name.length() - 5).equalsIgnoreCase(serviceName)) {
								System.out.println("found " + name);
								serviceName = name.substring(0, name.length() - "Services.java".length());
								String packageName = null;
								Class interfaceClass = null;
								StringTokenizer tokens = null;
								BufferedReader reader = new BufferedReader(new FileReader(children[j]));
								try {
									// Reading stops at the first line containing "class "; the
									// package line is expected before it, because its value
									// prefixes the class name.
									for (String readln = reader.readLine(); readln != null; readln = reader.readLine()) {
										if (readln.indexOf("package ") > -1) {
											tokens = new StringTokenizer(readln, "; ");
											tokens.nextToken(); // "package" keyword
											packageName = tokens.nextToken(); // package
										} else if (readln.indexOf("class ") > -1) {
											// Tokens are split on braces and spaces, and public,
											// class and abstract are skipped, so "public abstract
											// class OrderServices {" yields "OrderServices".
											tokens = new StringTokenizer(readln, "{ ");
											String className = null;
											do
												className = tokens.nextToken();
											while ((className.equals("public") || className.equals("class") || className
													.equals("abstract")) && tokens.hasMoreTokens());
											try {
												// The class must be on the classpath; if loading
												// fails, the trace is printed and interfaceClass is
												// still null when it is passed to
												// generateSourceCode.
												interfaceClass = Class.forName(packageName + "." + className);
												System.out.println("interfaceClass: " + interfaceClass);
											} catch (Throwable t) {
												t.printStackTrace();
											}
											break;
										}
									}
								} finally {
									reader.close();
								}
								generateSourceCode(interfaceClass, packageName, serviceName, configName, isEjbOnly, isClientOnly);
								break;
							}
						}
					}
				}
			}
		}
	}

}
