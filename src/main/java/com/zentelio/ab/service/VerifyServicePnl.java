/*
 * Shows the abstract methods of a service interface as one MethodPnl tab each, plus an Overview
 * tab listing their signatures, and then generates service code from them. The user must press OK
 * first. OK commits pending table edits, validates every method tab and rewrites the interface's
 * .properties file under the default.src folder. Only after that succeeds are the output
 * checkboxes shown and Generate Code enabled. Generate Code calls a generator for each checked box
 * and replaces all tabs with one ViewCodePnl per returned file, and closeFile asks those viewers
 * to close before clearing the desktop.
 */
package com.zentelio.ab.service;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.INIFileException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VerifyServicePnl extends JPanel implements IMainFramePanel {

    /**
     * Owner frame, used as the parent of every dialog here and whose desktop closeFile clears.
     */
    private MainFrame theParent;
    /**
     * Service interface read by reflection: its abstract methods become tabs, and its fully
     * qualified name locates the properties file and is passed to the config generator.
     */
    private Class interfaceClass;
    /**
     * Package handed to MethodPnl and the generators; saveProperties uses its own local variable
     * of the same name, derived from the interface instead.
     */
    private String packageName;
    private String serviceName;
    /**
     * Written as config.file in the properties file and passed to the generators.
     */
    private String configName;
    JButton btnOK = new JButton();
    JButton btnGen = new JButton();
    JTextArea edtMethod = new JTextArea();
    JTabbedPane tabService = new JTabbedPane();
    JScrollPane paneMethod = new JScrollPane(edtMethod);
    JCheckBox chkClientService = new JCheckBox();
    JCheckBox chkRMIImpl = new JCheckBox();
    JCheckBox chkRMIClient = new JCheckBox();
    JCheckBox chkRMIServer = new JCheckBox();
    JCheckBox chkConfig = new JCheckBox();
    JCheckBox chkHelper = new JCheckBox();
    JCheckBox chkEJBClient = new JCheckBox();
    JCheckBox chkEJBSession = new JCheckBox();
    JCheckBox chkEJBHome = new JCheckBox();
    JCheckBox chkEJBIServ = new JCheckBox();
    JCheckBox chkEJBXml = new JCheckBox();
    JCheckBox chkEJBXmlWL = new JCheckBox();
    /**
     * Grid holding the EJB, RMI and other checkbox columns plus the button panel; hidden once code
     * has been generated.
     */
    JPanel pnlSouth = new JPanel();

    public VerifyServicePnl(MainFrame theParent, Class interfaceClass, String packageName,
            String serviceName, String configName) {
        // Any exception from building the panel is only printed, so the panel may appear with no
        // method tabs.
        try {
            this.theParent = theParent;
            this.interfaceClass = interfaceClass;
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.configName = configName;
            jbInit();
            // The checkboxes stay hidden until btnOK_actionPerformed has validated and saved the
            // method data, so no output can be chosen before that.
            setCheckBoxesVisible(false);
            loadAbstractMethods(interfaceClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        this.setOpaque(false);
        JPanel pnlButton = new JPanel();
        JPanel pnlMethods = new JPanel();
        JPanel pnlEJB = new JPanel();
        JPanel pnlRMI = new JPanel();
        JPanel pnlOther = new JPanel();
        btnOK.setText("OK");
        btnOK.setIcon(CMSImageIcons.getInstance().getCheck());
        btnOK.addActionListener
                (
                new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        btnOK_actionPerformed(e);
                    }
                }
                );
        btnGen.setEnabled(false);
        btnGen.setIcon(CMSImageIcons.getInstance().getRedGear());
        btnGen.setText("Generate Code");
        btnGen.addActionListener
                (
                new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        btnGen_actionPerformed(e);
                    }
                }
                );
        pnlMethods.setLayout(new BorderLayout());
        chkClientService.setText("ClientServices Class");
        chkRMIImpl.setText("RMIServerImpl Class");
        chkRMIClient.setText("RMIClient Class");
        chkRMIServer.setText("RMIServer Interface");
        chkConfig.setText("Configuration File");
        chkHelper.setText("Helper Class");
        // Zero rows and four columns, so the three checkbox columns and the button panel fill one
        // row.
        pnlSouth.setLayout(new GridLayout(0, 4));
        chkEJBClient.setText("EJBClient Class");
        chkEJBSession.setText("EJB Session Bean");
        chkEJBHome.setText("EJB Bean Home");
        chkEJBIServ.setText("EJBServer Interface");
        chkEJBXml.setText("EJB XML File");
        chkEJBXmlWL.setText("Weblogic XML File");
        VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
        VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
        VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
        pnlOther.setLayout(verticalFlowLayout3);
        pnlRMI.setLayout(verticalFlowLayout2);
        pnlEJB.setLayout(verticalFlowLayout1);
        verticalFlowLayout1.setHgap(0);
        verticalFlowLayout1.setVgap(0);
        verticalFlowLayout2.setHgap(0);
        verticalFlowLayout2.setVgap(0);
        verticalFlowLayout3.setHgap(0);
        verticalFlowLayout3.setVgap(0);
        pnlMethods.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlSouth.setBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50));
        pnlSouth.setPreferredSize(new Dimension(10, 170));
        pnlEJB.setPreferredSize(new Dimension(139, 160));
        this.add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlEJB, null);
        pnlEJB.add(chkEJBClient, null);
        pnlEJB.add(chkEJBIServ, null);
        pnlEJB.add(chkEJBSession, null);
        pnlEJB.add(chkEJBHome, null);
        pnlEJB.add(chkEJBXml, null);
        pnlEJB.add(chkEJBXmlWL, null);
        pnlSouth.add(pnlRMI, null);
        pnlRMI.add(chkRMIClient, null);
        pnlRMI.add(chkRMIServer, null);
        pnlRMI.add(chkRMIImpl, null);
        pnlSouth.add(pnlOther, null);
        pnlOther.add(chkClientService, null);
        pnlOther.add(chkHelper, null);
        pnlOther.add(chkConfig, null);
        // GridLayout ignores the EAST constraint, so the button panel simply takes the fourth grid
        // cell.
        pnlSouth.add(pnlButton, BorderLayout.EAST);
        pnlButton.add(btnOK, null);
        pnlButton.add(btnGen, null);
        this.add(tabService, BorderLayout.CENTER);
        // The Overview tab is index 0, and loadAbstractMethods appends one method tab after it for
        // each abstract method.
        tabService.add(pnlMethods, "Overview");
        pnlMethods.add(paneMethod, BorderLayout.CENTER);
        edtMethod.setEditable(false);
        tabService.addChangeListener
                (new ChangeListener() {

                    public void stateChanged(ChangeEvent ce) {
                        // When the user switches tabs, every MethodPnl except the newly selected
                        // one stops cell editing, so a value still being typed in the tab being
                        // left is committed before saveProperties reads it.
                        int index = tabService.getSelectedIndex();
                        for (int i = tabService.getTabCount() - 1; i >= 0; i--) {
                            Component c = tabService.getComponentAt(i);
                            if (i != index) {
                                if (c instanceof MethodPnl) {
                                    ((MethodPnl) c).stopCellEditing();
                                }
                            }
                        }
                    }
                });
    }

    public String getSubTitle() {
        return "Generate Service - " + serviceName;
    }

    /**
     * Returns false and leaves the desktop as it is as soon as a generated-code viewer refuses to
     * close (the user cancelled or its save failed); viewers earlier in tab order have already
     * been handled. Before generation there are no viewers, so nothing is asked.
     */
    public boolean closeFile() {
        for (int i = 0; i < tabService.getTabCount(); i++) {
            if (tabService.getComponentAt(i) instanceof ViewCodePnl) {
                if (!((ViewCodePnl) tabService.getComponentAt(i)).close()) {
                    return false;
                }
            }
        }
        theParent.clearDesktop();
        return true;
    }

    void btnOK_actionPerformed(ActionEvent e) {
        // The tab listener only covers tabs being left, so the selected tab's pending edit is
        // committed here before validation.
        Component c = tabService.getSelectedComponent();
        if (c instanceof MethodPnl) {
            ((MethodPnl) c).stopCellEditing();
        }
        if (saveProperties()) {
            // After a successful save the panel moves on to generation: Generate is enabled, OK is
            // disabled and the output checkboxes are shown.
            btnGen.setEnabled(true);
            btnOK.setEnabled(false);
            setCheckBoxesVisible(true);
            JOptionPane.showMessageDialog(theParent, "All the information has been verified.\n" +
                    "Select desired classes and press 'Generate Code'.");
        }
    }

    void btnGen_actionPerformed(ActionEvent e) {
        try {
            // Each checked box adds the File its generator returns, and the fixed order of these
            // checks sets the order of the result tabs: EJB outputs, then client service, RMI,
            // helper and config.
            ArrayList aList = new ArrayList();
            if (chkEJBClient.isSelected()) {
                aList.add(EJBServiceGen.genEJBClient(interfaceClass, packageName, serviceName, configName));
            }
            if (chkEJBIServ.isSelected()) {
                aList.add(EJBServiceGen.genEJBServerInterface(interfaceClass, packageName, serviceName, configName));
            }
            if (chkEJBSession.isSelected()) {
                aList.add(EJBServiceGen.genEJBSessionBean(interfaceClass, packageName, serviceName, configName));
            }
            if (chkEJBHome.isSelected()) {
                aList.add(EJBServiceGen.genEJBSessionBeanHome(interfaceClass, packageName, serviceName, configName));
            }
            if (chkEJBXml.isSelected()) {
                aList.add(EJBServiceGen.genXMLFile(packageName, serviceName, configName));
            }
            if (chkEJBXmlWL.isSelected()) {
                aList.add(EJBServiceGen.genXMLFileForWeblogic(packageName, serviceName, configName));
            }
            if (chkClientService.isSelected()) {
                aList.add(ClientServiceGen.genClientService(interfaceClass, packageName, serviceName, configName));
            }
            if (chkRMIServer.isSelected()) {
                aList.add(RMIServiceGen.genRMIServerInterface(interfaceClass, packageName, serviceName, configName));
            }
            if (chkRMIImpl.isSelected()) {
                aList.add(RMIServiceGen.genRMIServerImpl(interfaceClass, packageName, serviceName, configName));
            }
            if (chkRMIClient.isSelected()) {
                aList.add(RMIServiceGen.genRMIClient(interfaceClass, packageName, serviceName, configName));
            }
            if (chkHelper.isSelected()) {
                aList.add(ServiceGen.genHelperClass(interfaceClass, packageName, serviceName, configName));
            }
            if (chkConfig.isSelected()) {
                // The config generator takes the interface's fully qualified name rather than the
                // class and package.
                aList.add(ServiceGen.genConfigFile(configName, interfaceClass.getName()));
            }
            if (aList.size() == 0) {
                JOptionPane.showMessageDialog(theParent, "No classes were selected to generate.");
                // OK is re-enabled so the user can verify again, while Generate stays enabled and
                // the checkboxes stay visible.
                btnOK.setEnabled(true);
                return;
            }
            // All tabs, including Overview and the method tabs, are replaced by the generated
            // files and the south panel is hidden, so this panel cannot verify or generate again.
            tabService.removeAll();
            pnlSouth.setVisible(false);
            File aFile;
            ViewCodePnl pnl;
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < aList.size(); i++) {
                aFile = (File) aList.get(i);
                pnl = new ViewCodePnl(aFile);
                tabService.addTab(pnl.getName(), pnl);
                // Each file name is followed by a comma and a newline; files A.java and B.java
                // give the lines "A.java," and "B.java," before the closing text.
                buff.append(aFile.getName() + ",\n");
            }
            JOptionPane.showMessageDialog(theParent, "The new code for:\n" + buff +
                    "has been generated sucessfully.");
        } catch (Exception ex) {
            // A failure in any generator shows one generic message; if it happens before
            // removeAll, the tabs are left unchanged.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(theParent, "Unable to generate the code for the new service.");
        }
    }

    private boolean saveProperties() {
        // The file path comes from the interface name: for com.x.svc.IFoo with default.src /src,
        // it is /src/com/x/svc/ifoo.properties on a slash-separated system. This local packageName
        // shadows the field.
        String packageName = interfaceClass.getName().substring(0, interfaceClass.getName().lastIndexOf("."));
        packageName = packageName.replace('.', File.separatorChar);
        String fileName = System.getProperty("default.src") + File.separator + packageName + File.separator +
                interfaceClass.getName().toLowerCase().substring(interfaceClass.getName().lastIndexOf(".") + 1) + ".properties";

        File file = new File(fileName);
        // A service with no properties file yet needs a writable package folder to create it in.
        if (file.exists() ? !file.canWrite() : !file.getAbsoluteFile().getParentFile().canWrite()) {
            JOptionPane.showMessageDialog(theParent, "Unable to update properties file. It is read-only.");
            return false;
        }

        try {
            INIFile ini = new INIFile(fileName, true);
            Properties props = ini.getProperties();
            // Existing keys are cleared, so the properties are rebuilt only from the method tabs
            // below, and keys for methods no longer present disappear.
            props.clear();
            HashMap hmMethods = new HashMap();
            // The first pass only validates. The first invalid method tab is selected and the
            // method returns false before anything is written to disk. Methods are keyed by name
            // with parameters, so the map holds one entry per distinct key.
            for (int x = 0; x < tabService.getTabCount(); x++) {
                Component comp = tabService.getComponentAt(x);
                if (comp instanceof MethodPnl) {
                    MethodPnl pnl = (MethodPnl) comp;
                    if (!pnl.isPanelOK()) {
                        JOptionPane.showMessageDialog(theParent, "Information required to generate a new service is missing " +
                                "or invalid, in the \"" + tabService.getTitleAt(x) + "\" method.");
                        tabService.setSelectedIndex(x);
                        return false;
                    }
                    String key = AppHelper.getMethodNameWithParameters(pnl.getMethod());
                    hmMethods.put(key, pnl.getMethod());
                }
            }
            // method.list ends up as the sorted keys joined by commas: each iteration reads back,
            // through ini, the value written in the previous one and appends to it, so keys A and
            // B give A, then A,B.
            props.setProperty("method.list", "");
            String[] methodNames = (String[]) hmMethods.keySet().toArray(new String[hmMethods.size()]);
            Arrays.sort(methodNames);
            for (int i = 0; i < methodNames.length; i++) {
                String methodList = ini.getValue("method.list", "");
                if (methodList.length() > 0) {
                    methodList = methodList.concat(",");
                }
                props.setProperty("method.list", methodList + methodNames[i]);
            }
            // The second pass writes each method's entries: key.meth.desc; key.meth.return only
            // when the return-type override is checked; and, for each parameter, key.n plus
            // key.n.override when that parameter's type is overridden.
            for (int x = 0; x < tabService.getTabCount(); x++) {
                Component comp = tabService.getComponentAt(x);
                if (comp instanceof MethodPnl) {
                    MethodPnl pnl = (MethodPnl) comp;
                    String key = AppHelper.getMethodNameWithParameters(pnl.getMethod());
                    String descKey = pnl.getMethodDesc();
                    props.setProperty(key + ".meth.desc", descKey);
                    if (pnl.chkOverrideReturn.isSelected()) {
                        props.setProperty(key + ".meth.return", pnl.edtReturnType.getText());
                    }
                    ParmHolder[] pHolders = pnl.getParmHolders();
                    for (int y = 0; y < pHolders.length; y++) {
                        StringBuffer sb = new StringBuffer();
                        String parmNbr = pHolders[y].getParmNumber();
                        String parmName = pHolders[y].getParmName();
                        sb.append(parmName + ",");
                        String parmDesc = pHolders[y].getParmDesc();
                        sb.append(parmDesc);
                        String parmString = sb.toString();
                        // A parameter numbered 2, named id, with description Order id writes key.2
                        // = id,Order id.
                        props.setProperty(key + "." + parmNbr, parmString);
                        if (pHolders[y].isOverride()) {
                            props.setProperty(key + "." + parmNbr + ".override", pHolders[y].getOverrideParmType());
                        }
                    }
                }
            }
            // config.file is written last and the whole set is saved in one call; an INI or IO
            // failure is only printed and returns false, so the user sees no message.
            props.setProperty("config.file", configName);
            ini.saveProperties();
            return true;
        } catch (INIFileException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * getMethods returns public methods, including inherited ones, and default or static interface
     * methods are skipped because they are not abstract. Each abstract method gets an Overview
     * line made of its modifiers, its return type from ServiceGen, its name and its simple
     * parameter type names. It also gets a MethodPnl tab titled with the bare method name, so
     * overloads share a title.
     */
    private void loadAbstractMethods(Class theClass) {
        // Any failure ends the loop silently, keeping the tabs added so far.
        try {
            Method[] methods = theClass.getMethods();
            for (int x = 0; x < methods.length; x++) {
                if (Modifier.isAbstract(methods[x].getModifiers())) {
                    StringBuffer sb = new StringBuffer();
                    int mod = methods[x].getModifiers();
                    if (mod != 0) {
                        sb.append(Modifier.toString(mod) + " ");
                    }
                    sb.append(ServiceGen.getReturnClassName(methods[x], null));
                    sb.append(" ");
                    sb.append(methods[x].getName() + " (");
                    Class[] classes = methods[x].getParameterTypes();
                    String parm;
                    for (int y = 0; y < classes.length; y++) {
                        parm = classes[y].getName();
                        // Keeps the part after the last dot: java.lang.String becomes String, and
                        // a primitive such as int has no dot and stays as it is.
                        parm = parm.substring(parm.lastIndexOf(".") + 1);
                        // array names are encoded (e.g. "[Ljava.lang.String;"), so the simple name is used
                        if (classes[y].isArray()) {
                            // For example, "[Ljava.lang.String;" becomes "String[]" and "[[I" becomes "int[][]".
                            parm = classes[y].getSimpleName();
                        }
                        sb.append(parm);
                        if (y != classes.length - 1) {
                            sb.append(", ");
                        }
                    }
                    edtMethod.append(sb.toString() + ")\n");
                    MethodPnl pnl = new MethodPnl(methods[x], interfaceClass, packageName);
                    tabService.add(pnl, methods[x].getName());
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows or hides all twelve output checkboxes together; they stay hidden until OK succeeds.
     */
    private void setCheckBoxesVisible(boolean show) {
        chkClientService.setVisible(show);
        chkRMIClient.setVisible(show);
        chkHelper.setVisible(show);
        chkRMIServer.setVisible(show);
        chkConfig.setVisible(show);
        chkRMIImpl.setVisible(show);
        chkEJBClient.setVisible(show);
        chkEJBSession.setVisible(show);
        chkEJBHome.setVisible(show);
        chkEJBIServ.setVisible(show);
        chkEJBXml.setVisible(show);
        chkEJBXmlWL.setVisible(show);
    }

}
