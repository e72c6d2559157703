/*
 * Runs the ServiceGen command line in a child JVM against services built in a temporary folder,
 * then checks the files it wrote. Each test first lays down a service source and its .properties,
 * then runs the generator with the arguments under test and checks its exit code and output. The
 * config folder sits at the temporary root, beside the master config that run passes as a system
 * property.
 */
package com.zentelio.ab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ServiceGen's command line, run as a user runs it (its own JVM; it ends with System.exit). */
public class ServiceGenTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The package path holds five folders; documentedService climbs back up by that count.
   */
  static final String PKG_DIR = "com/zentelio/ab/service/target/";

  @Test
  public void writesTheDocumentedServicesUnderSrc() throws Exception {
    File src = documentedService("all");
    assertEquals(0, run("-src", src.getPath(), "-prefix", "CMS", "-company", "TestCo"));
    // Unlike the GUI run, this output list includes sun-ejb-jar.xml.
    String[] outputs = {"CMSOrderEJBServices.java", "ejb/order/ICMSOrderEJBServer.java",
        "ejb/order/CMSOrderSessionBean.java", "ejb/order/CMSOrderSessionBeanHome.java",
        "ejb/order/META-INF/ejb-jar.xml", "ejb/order/META-INF/weblogic-ejb-jar.xml",
        "ejb/order/META-INF/sun-ejb-jar.xml", "CMSOrderClientServices.java", "ICMSOrderRMIServer.java",
        "CMSOrderRMIServerImpl.java", "CMSOrderRMIClient.java", "CMSOrderHelper.java"};
    for (String out : outputs)
      assertTrue(out, new File(src, PKG_DIR + out).isFile());
    String helper = read(new File(src, PKG_DIR + "CMSOrderHelper.java"));
    assertTrue(helper.contains("@copyright (c) "));
    assertTrue(helper.contains("TestCo. All Rights Reserved."));
    // The parameter names orderId and store come from the Parameter entries in the .properties.
    assertTrue(helper.contains("public static Date findOrderDate (IRepositoryManager theMgr, String orderId, int store)"));
    assertTrue(helper.contains("theMgr.getGlobalObject(\"ORDER_SRVC\")"));
    // The service config goes to the config folder beside default.cfg, not under src.
    assertTrue(read(new File(tmp.getRoot(), "config/order.cfg")).contains("LOGGING_FILE_NAME=../log/order.log"));
  }

  @Test
  public void clientOnlyAndBadArguments() throws Exception {
    File src = documentedService("client");
    // With -client, only the client-side classes join the source and .properties, and no order.cfg
    // is written.
    assertEquals(0, run("-src", src.getPath(), "-prefix", "CMS", "-company", "TestCo", "-client"));
    List<String> written = new ArrayList<>(Arrays.asList(new File(src, PKG_DIR).list()));
    written.sort(null);
    assertEquals(Arrays.asList("CMSOrderClientServices.java", "CMSOrderEJBServices.java", "CMSOrderRMIClient.java",
        "CMSOrderServices.java", "cmsorderservices.properties"), written);
    assertFalse(new File(tmp.getRoot(), "config/order.cfg").exists());

    // an option without its value ends the run with 1
    assertEquals(1, run("-src", "-prefix", "CMS"));
  }

  @Test
  public void parameterWithoutEntryGetsANumberedName() throws Exception {
    File src = documentedService("noentry");
    File props = new File(src, PKG_DIR + "cmsorderservices.properties");
    // Drops the second parameter's entry, so its name falls back to param2, numbered by its
    // position.
    Files.write(props.toPath(), read(props).replace("findOrderDate(String,int).Parameter2=store,The store\n", "").getBytes());
    assertEquals(0, run("-src", src.getPath(), "-prefix", "CMS", "-company", "TestCo"));
    for (String out : new String[] {"CMSOrderClientServices.java", "CMSOrderRMIServerImpl.java", "ejb/order/CMSOrderSessionBean.java"})
      assertTrue(out, read(new File(src, PKG_DIR + out)).contains("findOrderDate (String orderId, int param2)"));
  }

  // a documented service: its source and the .properties that VerifyServicePnl writes
  File documentedService(String name) throws Exception {
    // For the name "all", this is <tmp>/all/com/zentelio/ab/service/target.
    File dir = new File(tmp.newFolder(name), PKG_DIR);
    dir.mkdirs();
    Files.write(new File(dir, "CMSOrderServices.java").toPath(), ("package com.zentelio.ab.service.target;\n\n"
        + "public abstract class CMSOrderServices {\n}\n").getBytes());
    Files.write(new File(dir, "cmsorderservices.properties").toPath(), ("method.list=cancelOrder(String),"
        + "findOrderDate(String,int),listOrders\nconfig.file=order.cfg\n"
        + "cancelOrder(String).meth.desc=Cancels an order.\ncancelOrder(String).Parameter1=orderId,The order\n"
        + "findOrderDate(String,int).meth.desc=Finds the date.\n"
        + "findOrderDate(String,int).Parameter1=orderId,The order\nfindOrderDate(String,int).Parameter2=store,The store\n"
        + "listOrders.meth.desc=Lists the orders.\n").getBytes());
    // Five getParentFile calls undo the five package folders and return <tmp>/all, the -src root.
    return dir.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
  }

  int run(String... args) throws Exception {
    // The child uses this JVM's java and classpath. default.cfg points at
    // <tmp>/config/client_master.cfg, so config output lands in <tmp>/config.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Ddefault.cfg=" + new File(tmp.getRoot(), "config/client_master.cfg"),
        "-cp", System.getProperty("java.class.path"), ServiceGen.class.getName()));
    cmd.addAll(Arrays.asList(args));
    // The config folder must exist before the generator writes into it.
    new File(tmp.getRoot(), "config").mkdirs();
    // Returns the child's exit status: 0 on success and 1 on bad arguments; inheritIO shows its
    // output.
    return new ProcessBuilder(cmd).inheritIO().start().waitFor();
  }

  static String read(File file) throws Exception {
    // Decodes with the platform default charset.
    return new String(Files.readAllBytes(file.toPath()));
  }
}
