package com.zentelio.ab;

import com.zentelio.ab.config.ConfigHolder;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.rules.Rule;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.util.Trace;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import sun.tools.javac.Main;

/**
 * Static helpers. Most read paths from the system properties set in AppBuilder.main, and many
 * return null on failure instead of throwing.
 */
public class AppHelper {

  /**
   * Gets the absolute config file name
   * @param aFileName String
   * @return String
   */
  public static final String getAbsoluteConfigFile(String aFileName) {
    String cfgDir = System.getProperty("default.cfg");
    // default.cfg must contain a separator, or substring(0, -1) throws. For example,
    // "..\files\prod\config\client_master.cfg" plus "x.cfg" gives "..\files\prod\config\x.cfg".
    cfgDir = cfgDir.substring(0, cfgDir.lastIndexOf(File.separatorChar));
    return cfgDir+File.separator+aFileName;
  }

  /**
   * Gets the absolute xml file name used by Managers
   * @param aFileName String
   * @return String
   */
  public static final String getAbsoluteXMLFile(String aFileName) {
    return System.getProperty("default.xml") + File.separator + aFileName;
  }

  /**
   * Compiles the indicated java source file
   * @param filename
   */
  public static final void compile(String filename) {
    //prevents system.exit from being called if a compile error occurs.
    ABSecurityManager mgr = (ABSecurityManager)System.getSecurityManager();
    // javac's main ends with System.exit, which would close the whole tool. While this is false,
    // that exit becomes a SecurityException that is swallowed below.
    mgr.setExitAllowed(false);
    try {
      Main.main(new String[] {
          "-classpath",  System.getProperty("java.class.path"),
                "-d", System.getProperty("default.cls"),
                filename});
    } catch(SecurityException se) {
      //in the event of a javac compile error...
      //console message will still display error, but system wont exit
    }
    mgr.setExitAllowed(true);
  }

  /**
   * Obtains the MainFrame from the passed in child object
   * @param child Container
   * @return MainFrame
   */
  public static final MainFrame getMainFrame(Container child) {
    // Starts at the parent, so a child that is itself a MainFrame is not returned. Returns null
    // when no ancestor is a MainFrame.
    Container parent = child.getParent();
    while (parent != null && !(parent instanceof MainFrame))
      parent = parent.getParent();
    return (parent == null ? null : (MainFrame)parent);
  }

  /**
   * Accepts only .class file names
   */
  public static final FilenameFilter filterClass = new FilenameFilter() {
    public boolean accept(File file, String fn) {
      return fn.endsWith(".class");
    }
  };

  /**
   * Gets the entries of the user class path
   * @return File[]
   */
  public static final File[] getClassPath() {
    try {
      ArrayList aFile = new ArrayList();
      String classPath = System.getProperty("user.classpath");
      // StringTokenizer skips empty entries. If user.classpath is unset, the resulting exception
      // is caught and null is returned.
      StringTokenizer tok = new StringTokenizer(classPath, File.pathSeparator);
      while(tok.hasMoreElements()) {
        String path = (String)tok.nextElement();
        File file = new File(path);
        aFile.add(file);
      }
      File result[] = new File[aFile.size()];
      return (File[])aFile.toArray(result);
    } catch(Exception ex) {
      Trace.out("Exception getClassPath()->"+ex);
      return null;
    }
  }

  /**
   * Gets the class name from the indicated full class name
   * @param fullyQualifiedClassName String
   * @return String
   */
  public static final String getClassName(String fullyQualifiedClassName) {
    // For example, "java.lang.String" gives "String". A name without a dot is returned whole,
    // because -1 + 1 = 0.
    return fullyQualifiedClassName.substring(fullyQualifiedClassName.lastIndexOf(".")+1);
  }

  /**
   * Gets the method name using the class parameters as well
   * @param method Method
   * @return String
   */
  public static final String getMethodNameWithParameters(Method method) {
    StringBuffer buff = new StringBuffer();
    buff. append(method.getName());
    Class[] parameters = method.getParameterTypes();
    // Produces "foo(String,int)". Methods with no parameters get no parentheses at all, unlike
    // MethodListRenderer, which always adds them.
    if(parameters.length > 0) {
      buff.append("(");
      for(int i=0; i < parameters.length; i++) {
        buff.append(getClassName(parameters[i].getName()));
        if(i < parameters.length-1)
          buff.append(",");
      }
      buff.append(")");
    }
    return buff.toString();
  }

  /**
   * Gets all of the classes from a given package
   * @param packageName String
   * @return String[]
   */
  public static final String[] getClassForPackage(String packageName) {
    try {
      ArrayList aResult = new ArrayList();
      File[] classPaths = getClassPath();
      String[] temp = null;
      // Directories are listed directly; every other entry is opened as a zip. An entry that
      // yields null is skipped. Duplicate names are dropped, keeping first-seen order.
      for(int x=0; x < classPaths.length; x++) {
        if(classPaths[x].isDirectory())
          temp = getClassNamesInDirectory(classPaths[x], packageName);
        else
          temp = getClassNamesInZip(classPaths[x], packageName);
        if(temp != null)
          for(int y=0; y < temp.length; y++)
            if(!aResult.contains(temp[y]))
              aResult.add(temp[y]);
      }
      return (String[])aResult.toArray(new String[aResult.size()]);
    } catch(Exception ex) {
      Trace.out("Exception getClassForPackage()->"+ex);
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Gets a list of classes within a directory
   * @param dir File
   * @param packageName String
   * @return String[]
   */
  public static final String[] getClassNamesInDirectory(File dir, String packageName) {
    try {
      ArrayList aClasses = new ArrayList();
      String directory = dir.getAbsolutePath()+File.separator+packageName.replace('.', '/');
      directory = convertFileSeperators(directory);
      File file = new File(directory);
      if(!file.isDirectory())
        return null;
      String list[] = file.list();
      if(list == null)
        return null;
      for(int y=0; y < list.length; y++) {
        // Only the package directory itself is listed, not subdirectories. For example,
        // "Outer$Inner.class" becomes "pkg.Outer$Inner".
        String className = packageName + "." + list[y];
        if(className.lastIndexOf(".class") >= 0)
          aClasses.add(className.substring(0, className.lastIndexOf(".class")));
      }
      return (String[])aClasses.toArray(new String[aClasses.size()]);
    } catch(Exception ex) {
      Trace.out("Exception getClassFromDirectory()->"+ex);
      return null;
    }
  }

  /**
   * Gets the names of the classes of a package within a given zip file
   * @param zipFile File
   * @param packageName String
   * @return String[]
   */
  public static final String[] getClassNamesInZip(File zipFile, String packageName) {
    try {
      ArrayList aClasses = new ArrayList();
      packageName = packageName.replace('.', '/');
      ZipFile zip = new ZipFile(zipFile.getAbsoluteFile());
      try {
        Enumeration enm = zip.entries();
        while(enm.hasMoreElements()) {
          ZipEntry entry = (ZipEntry)enm.nextElement();
          // This is a plain prefix match, so subpackages are included, and so are sibling packages
          // sharing the prefix: "a/rules" also matches "a/rulesx/B.class".
          if(entry.getName().startsWith(packageName) && !entry.isDirectory()) {
            String className = entry.getName().replace('/', '.');
            if(className.lastIndexOf(".class") >= 0) {
              aClasses.add(className.substring(0, className.lastIndexOf(".class")));
            }
          }
        }
        return (String[])aClasses.toArray(new String[aClasses.size()]);
      } finally {
        zip.close();
      }
    } catch(Exception ex) {
      Trace.out("Exception getClassNamesInZip()->"+ex+":\n"+
          "\t<"+zipFile+"\tand\t"+packageName+">");
      return null;
    }
  }

  /**
   * Sorts the rules in a list by name
   * @param vRules AbstractList
   */
  public static final void sortRules(AbstractList vRules) {
    // Sorts in place; every rule name must be non-null.
    Collections.sort(vRules,
        new Comparator() {
          public int compare(Object o1, Object o2) {
            Rule r1 = (Rule)o1;
            Rule r2 = (Rule)o2;
            return r1.getName().compareTo(r2.getName());
          }
        });
  }

  /**
   * Sorts a list of menu options by label
   * @param vOpt AbstractList
   */
  public static final void sortMenuOptions(AbstractList vOpt) {
    Collections.sort(vOpt,
        new Comparator() {
          public int compare(Object o1, Object o2) {
            CMSMenuOption m1 = (CMSMenuOption)o1;
            CMSMenuOption m2 = (CMSMenuOption)o2;
            return m1.getLabel().compareTo(m2.getLabel());
          }
        });
  }

  /**
   * Sorts a list of menus
   * @param vMnus AbstractList
   */
  public static final void sortMenus(AbstractList vMnus) {
    Collections.sort(vMnus,
        new Comparator() {
          public int compare(Object o1, Object o2) {
            CMSMenu m1 = (CMSMenu)o1;
            CMSMenu m2 = (CMSMenu)o2;
            return m1.getName().compareTo(m2.getName());
          }
        });
  }

  /**
   * Sorts a list of applets by screen name
   * @param vApp AbstractList
   */
  public static final void sortAppletsByScreenName(AbstractList vApp) {
    Collections.sort(vApp,
        new Comparator() {
          public int compare(Object o1, Object o2) {
            CMSApplet a1 = (CMSApplet)o1;
            CMSApplet a2 = (CMSApplet)o2;
            return a1.getScreenName().compareTo(a2.getScreenName());
          }
        });
  }

  /**
   * Sorts a list of CMSApplet by class name
   * @param vApp AbstractList
   */
  public static final void sortAppletsByClassName(AbstractList vApp) {
    Collections.sort(vApp,
        new Comparator() {
          public int compare(Object o1, Object o2) {
            String a1 = (o1.getClass().getName());
            String a2 = (o2.getClass().getName());
            // 46 is the character code of '.', so this keeps the simple class name.
            a1 = a1.substring(a1.lastIndexOf(46)+1);
            a2 = a2.substring(a2.lastIndexOf(46)+1);
            return a1.compareTo(a2);
          }
        });
  }

  /**
   * Sorts a list of CMSApplet by fully qualified class name
   * @param vApp AbstractList
   */
  public static void sortAppletsByFullyQualifiedClassName(AbstractList vApp) {
    Collections.sort(vApp,
        new Comparator() {
          public int compare(Object o1, Object o2) {
            String a1 = (o1.getClass().getName());
            String a2 = (o2.getClass().getName());
            return a1.compareTo(a2);
          }
        });
  }

  /**
   * Converts the file seperators based upon the operating system
   * @param aString String
   * @return String
   */
  public static String convertFileSeperators(String aString) {
    // Both '/' and '\' become the platform separator, so mixed input is accepted.
    String sTemp = aString.replace('/', File.separatorChar);
    return sTemp.replace('\\', File.separatorChar);
  }

  /**
   * Gets the source code for the passed in class name
   * @param className String
   * @return String
   */
  public static String getSourceCode(String className) {
    try {
      String sourceFile = System.getProperty("default.src") +
          File.separator + className.replace('.', File.separatorChar);
      RandomAccessFile file = new RandomAccessFile(sourceFile+".java", "r");
      try {
        StringBuffer buf = new StringBuffer();
        String sTemp;
        // Every line, including the last, ends with "\r" only. RandomAccessFile.readLine reads each
        // byte as one char, so multi-byte text is not decoded.
        while((sTemp = file.readLine()) != null)
          buf.append(sTemp+"\r");
        return buf.toString();
      } finally {
        file.close();
      }
    } catch(Exception ex) {
      Trace.out("Exception getSourceCode()->"+ex);
      return null;
    }
  }

  /**
   * Gets the absolute source file for the indicated className
   * @param className String
   * @return File
   */
  public static File getSourceCodeFile(String className) {
    try {
      StringBuffer buff = new StringBuffer(System.getProperty("default.src"));
      buff.append(File.separator);
      buff.append(className.replace('.', File.separatorChar));
      buff.append(".java");
      return new File(buff.toString());
    } catch(Exception ex) {
      Trace.out("Exception getSourceCode()->"+ex);
      return null;
    }
  }

  /**
   * Gets the binary class file for the indcated className
   * @param className String
   * @return File
   */
  public static File getClassFile(String className) {
    try {
      StringBuffer buff = new StringBuffer(System.getProperty("default.cls"));
      buff.append(File.separator);
      buff.append(className.replace('.', File.separatorChar));
      buff.append(".class");
      return new File(buff.toString());
    } catch(Exception ex) {
      Trace.out("Exception getSourceCode()->"+ex);
      return null;
    }
  }

  /**
   * Gets equivalent value from the MenuConst class
   * @param value String
   * @return String
   */
  public static String getMenuConst(String value) {
    try {
      String className = System.getProperty("mnuconst.cls");
      // For example, "MenuConst.LOGIN" gives "LOGIN". Only static fields can be read with
      // get(null). Anything else throws and returns null.
      String shortName = value.substring(value.indexOf(".")+1);
      if (value.indexOf(shortName) > -1) {
        Class menuClass = Class.forName(className);
        Field[] fields = menuClass.getDeclaredFields();
        for(int x=0; x < fields.length; x++) {
          if(fields[x].getName().equals(shortName)) {
            Object obj = fields[x].get(null);
            return obj.toString();
          }
        }
      }
      // When no field matches, quotes become spaces and are trimmed, so "\"Open\"" gives "Open".
      return value.replace('"',' ').trim();
    } catch(Exception ex) {
      Trace.out("Exception getMenuConst()->"+ex);
      return null;
    }
  }

  /**
   * Bundles the .class files directly inside each rule package directory into rules.zip. The
   * output file is opened first, so an existing rules.zip is replaced even when nothing is added.
   */
  public static void createZip() throws Exception {
    ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(FileMgr.getLocalFile("rules", "rules.zip")));
    try {
      String packages[] = getRulePackages();
      if(packages == null)
        return;
      String list[];
      for(int x=0; x < packages.length; x++) {
        String directory = System.getProperty("default.cls") + "\\"+packages[x].replace('.', '/');
        directory = convertFileSeperators(directory);
        File dir = new File(directory);
        if(dir.isDirectory()) {
          list = dir.list(filterClass);
          if(list != null) {
            for(int y=0; y < list.length; y++) {
              File aClassFile = new File(dir.getPath()+File.separator+list[y]);
              if (!aClassFile.exists())
                  Trace.out("Class does not exist: "+aClassFile.getName());
              FileInputStream in = new FileInputStream(aClassFile);
              try {
                // The entry name is the path relative to default.cls, so "..\classes\a\B.class" is
                // stored as "a\B.class".
                zipOut.putNextEntry(new ZipEntry(AppHelper.stripClassDir(aClassFile.toString())));
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                  zipOut.write(buf, 0, len);
              } finally {
                in.close();
              }
              zipOut.closeEntry();
            }
          }
        }
      }
    } finally {
      zipOut.close();
    }
  }

  public static String[] getRulePackages() {
    String rulePackage  = System.getProperty("rule.package");
    StringTokenizer tok = new StringTokenizer(rulePackage, ",");
    // An empty rule.package yields a zero-length array, never null.
    String[] result = new String[tok.countTokens()];
    for (int i = 0; i < result.length; i++)
      result[i] = tok.nextToken();
    return result;
  }

  /**
   * Turns text into the body of a Java string literal; non-ASCII characters become unicode escapes.
   */
  public static String escapeJavaString(String text) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"' || c == '\\') {
        buf.append('\\').append(c);
      } else if (c == '\n') {
        buf.append("\\n");
      } else if (c == '\r') {
        buf.append("\\r");
      } else if (c == '\t') {
        buf.append("\\t");
      } else if (c < 0x20 || c > 0x7e) {
        String hex = Integer.toHexString(c);
        buf.append("\\u").append("0000".substring(hex.length())).append(hex);
      } else {
        buf.append(c);
      }
    }
    return buf.toString();
  }

  public static String stripClassDir(String path) {
    // The path must begin with default.cls followed by exactly one separator character.
    return path.substring(System.getProperty("default.cls").length()+1);
  }

  public static class MethodListRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // The cast comes before the null check; a null value is cast without error and then left to
      // the superclass text.
      Method method = (Method)value;
      if(value != null) {
          StringBuffer buf = new StringBuffer(method.getName());
          buf.append("(");
          Class params[] = method.getParameterTypes();
          for(int i=0; i < params.length; i++) {
            buf.append(getClassName(params[i].getName()));
            if (i < params.length-1)
                buf.append(", ");
          }
          buf.append(")");
          setText(buf.toString());
      }
      return this;
    }
  }

  public static class MethodComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Method m1 = (Method)o1;
      Method m2 = (Method)o2;
      return m1.getName().compareTo(m2.getName());
    }

    public boolean equals(Object obj) {
      // Two comparators count as equal only when their toString() values match.
      return toString().equals(obj.toString());
    }
  }

  public static class ConfigHolderComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      String ch1 = ((ConfigHolder)o1).getServiceName();
      String ch2 = ((ConfigHolder)o2).getServiceName();
      // The kept suffix still begins with the separator, so "dir\svc" is compared as "\svc".
      int i1 = ch1.lastIndexOf(File.separatorChar);
      if(i1 > -1)
        ch1 = ch1.substring(i1);
      int i2 = ch2.lastIndexOf(File.separatorChar);
      if(i2 > -1)
        ch2 = ch2.substring(i2);
      return ch1.compareTo(ch2);
    }
  }
}
