/*
 * Shows a modal dialog that collects four inputs for service generation: an abstract class name, a
 * package, a new service name and a config file name. Field defaults are built from the
 * company.prefix system property. Picking a class in the ClassDlg browser splits its full name
 * into package and class and derives the service and config names from it. Verify closes the
 * dialog only when the service and config fields are non-empty and the class loads with
 * Class.forName. The caller then reads getServiceInput, which returns null when the dialog was
 * cancelled or closed from the window frame.
 */
package com.zentelio.ab.service;

import com.zentelio.ab.MainFrame;
import com.zentelio.cr.swing.dlg.ClassDlg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GenServiceDlg extends JDialog  implements ActionListener, FocusListener {
    /**
     * company.prefix must be set: if it is missing, prefix is null and the toLowerCase on the next
     * line throws NullPointerException while the dialog is being constructed.
     */
    private String prefix = System.getProperty("company.prefix");
    private String samplePkg = "com.zentelio."+prefix.toLowerCase()+".objects";
   /**
    * Holds four slots that getServiceInput fills; Cancel and window closing set this array to null
    * to tell the caller there is no input.
    */
   private String[] aInputs = new String[4];
    /**
     * Set by verify only when Class.forName succeeds; otherwise it stays null.
     */
    Class aClass;
    MainFrame aFrame;
    JTextField edtAbstract = new JTextField();
    JTextField edtService = new JTextField();
    JTextField edtPackageName = new JTextField();
    JTextField edtConfig = new JTextField();
    JButton btnVerify = new JButton();
    JButton btnCancel = new JButton();
    JButton btnPackage = new JButton();
    JButton btnClass = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    // Dialog collecting the service generation inputs
    public GenServiceDlg(MainFrame aFrame) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until
        // dispose is called.
        super(aFrame, "Generate Service", true);
        this.aFrame = aFrame;
        try {
            jbInit();
            pack();
            // The fixed size replaces the size pack computed, and setVisible centers the dialog
            // using this size.
            this.setSize(515, 250);
            this.setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        JPanel pnlToolBar = new JPanel();
        FlowLayout flowLayout1 = new FlowLayout();
        JPanel pnlCenter = new JPanel();
        JLabel lblService = new JLabel();
        JLabel lblPackageName = new JLabel();
        JPanel pnlSouth = new JPanel();
        JPanel pnlLine = new JPanel();
        JLabel lblConfig = new JLabel();
        JLabel lblAbstract = new JLabel();
        JLabel lblModelNewService = new JLabel();
        pnlToolBar.setLayout(flowLayout1);
        btnVerify.setMnemonic('V');
        btnVerify.setText("Verify Service");
        btnVerify.addActionListener(this);
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(this);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        pnlCenter.setLayout(gridBagLayout1);
        lblService.setDisplayedMnemonic('S');
        lblService.setLabelFor(edtService);
        lblService.setText("New Service Name:");
        lblPackageName.setDisplayedMnemonic('D');
        lblPackageName.setLabelFor(edtPackageName);
        lblPackageName.setText("Default Package Name:");
        // Defaults follow the prefix: with a prefix of "Xy" the service becomes "XyObject" and the
        // abstract class "XyObjectServices".
        edtService.setText(prefix+"Object");
        edtService.addActionListener(this);
        edtService.addFocusListener(this);
        edtPackageName.setText("com.zentelio.cs.objects");
        edtPackageName.addActionListener(this);
        edtPackageName.addFocusListener(this);
        edtAbstract.setText(prefix+"ObjectServices");
        edtAbstract.addActionListener(this);
        edtAbstract.addFocusListener(this);
        lblConfig.setDisplayedMnemonic('F');
        lblConfig.setLabelFor(edtConfig);
        lblConfig.setText("New Config File:");
        edtConfig.setText("object.cfg");
        edtConfig.addActionListener(this);
        edtConfig.addFocusListener(this);
        lblAbstract.setDisplayedMnemonic('A');
        lblAbstract.setLabelFor(edtAbstract);
        lblAbstract.setText("Abstract Class:");
        lblModelNewService.setText("Model new service after:");
        lblModelNewService.setVerticalAlignment(SwingConstants.BOTTOM);
        btnPackage.setText("...");
        btnPackage.addActionListener(this);
        btnPackage.setToolTipText("Find Default Package");
        btnClass.setToolTipText("Find Abstract Class");
        btnClass.setText("...");
        btnClass.addActionListener(this);
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setLayout(new BorderLayout());

        // Layout the widgets
        getContentPane().add(pnlCenter, BorderLayout.CENTER);

        // Grid rows 0 to 4 hold the heading, the abstract class, package, service and config rows;
        // only the text fields in column 1 have weight 1.0, so they take all the extra width.
        pnlCenter.add(lblModelNewService, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));

        pnlCenter.add(lblAbstract, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));

        pnlCenter.add(edtAbstract, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 2));

        pnlCenter.add(btnClass, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));

        pnlCenter.add(lblPackageName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));

        pnlCenter.add(edtPackageName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 2));

        pnlCenter.add(btnPackage, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));

        // The 20 pixel top inset separates the service and config rows from the model class rows
        // above them.
        pnlCenter.add(lblService, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 5, 0, 0), 0, 0));

        pnlCenter.add(edtService, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(20, 5, 0, 0), 0, 2));

        pnlCenter.add(lblConfig, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));

        pnlCenter.add(edtConfig, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 2));

        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        pnlSouth.add(pnlToolBar, BorderLayout.CENTER);
        pnlToolBar.add(btnVerify, null);
        pnlToolBar.add(btnCancel, null);
        this.getRootPane().setDefaultButton(btnVerify);
        // If the dlg was just opened, select the 1st field
        this.addWindowListener(new WindowAdapter() {
            // Puts focus in the abstract class field once the window is shown.
            public void windowOpened(WindowEvent we) {
                edtAbstract.requestFocus();
            }
            public void windowClosing(WindowEvent we) {
                // Closing from the window frame counts as a cancel, so getServiceInput will then
                // return null.
                aInputs = null;
            }
        });
    }

    // Center the dlg to the middle of the screen
    public void setVisible(boolean visible){
        // Centering uses the current size: on a 1920x1080 screen a 515x250 dialog lands at (702,
        // 415), with integer division dropping the half pixel.
        if (visible)
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            this.setLocation( (d.width - this.getSize().width) / 2, (d.height - this.getSize().height) / 2);
        }
        super.setVisible(visible);
    }

    // Handle button and field actions
    public void actionPerformed(ActionEvent e) {
        try {
            // Enter in a field moves focus along a fixed chain: service to abstract class, config
            // to abstract class, abstract class to package, and package to the Verify button.
            Object src = e.getSource();
            if (src.equals(btnCancel)) {
               aInputs = null;
                this.dispose();
            } else if (src.equals(btnVerify)) {
                this.verify();
            } else if (src.equals(edtPackageName)) {
                btnVerify.requestFocus();
            } else if (src.equals(edtAbstract)) {
                edtPackageName.requestFocus();
            } else if (src.equals(edtConfig)) {
                edtAbstract.requestFocus();
            } else if (src.equals(edtService)) {
                edtAbstract.requestFocus();
                // Enter in the service field also rewrites the config name as the lowercased
                // service plus ".cfg", so "XyOrder" gives "xyorder.cfg"; the prefix is not
                // stripped here, unlike on the class browser path.
                edtConfig.setText(edtService.getText().toLowerCase()+".cfg");
            } else if (src.equals(btnClass)) {
                ClassDlg dlg = new ClassDlg(aFrame);
                dlg.setVisible(true);
                // A null selection means nothing was chosen and leaves every field unchanged.
                if (dlg.getSelection() != null) {
                    String selection = dlg.getSelection();
                    // A dotted selection such as "a.b.XyOrderServices" sets the package to "a.b"
                    // and the class to "XyOrderServices"; a name without a dot only replaces the
                    // class field.
                    if (selection.indexOf(".") > -1) {
                        this.edtPackageName.setText(selection.substring(0, selection.lastIndexOf(".")));
                        selection = selection.substring(selection.lastIndexOf(".")+1, selection.length());
                    }
                    this.edtAbstract.setText(selection);
                    // Service and config are derived only when the class name ends in "Services":
                    // "XyOrderServices" gives the service "XyOrder", the prefix "Xy" is then
                    // dropped, and the config becomes "order.cfg".
                    if (selection.endsWith("Services")) {
                       this.edtService.setText(selection.substring(0, selection.length()-"Services".length()));

                        String service = this.edtService.getText();

		       if (service.startsWith(prefix))
			  service = service.substring(prefix.length());

                        this.edtConfig.setText(service.toLowerCase()+".cfg");
                    }
                }
            } else if (src.equals(btnPackage)) {
                ClassDlg dlg = new ClassDlg(aFrame, "Select Package", 1);
                dlg.setVisible(true);
                if (dlg.getSelection() != null) {
                    this.edtPackageName.setText(dlg.getSelection());
                }
            }
        } catch (Exception ex) {
            // Any exception from these handlers is shown in an error box titled with the
            // exception's class name, and the dialog stays open.
            JOptionPane.showMessageDialog(this, "Error: "+ex.getMessage(),
                    ex.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    // Verify inputs
    private void verify() {
        // Only exact emptiness is rejected, so a field holding just spaces passes.
        if (this.edtService.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Please provide valid service name");
            return;
        }
        if (this.edtConfig.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Please provide valid config name");
            return;
        }
        try {
            // The package text is lowercased before loading, so package "A.B" with class "Foo"
            // loads "a.b.Foo"; the class name keeps its case.
            this.aClass = Class.forName(this.edtPackageName.getText().toLowerCase()+
               "."+this.edtAbstract.getText());
            // Disposing without nulling aInputs is what lets getServiceInput return values after a
            // successful verify.
            this.dispose();
        } catch (Exception ex) {
            // On failure the dialog stays open so the user can correct the package or class name.
            System.out.println("GenServiceDlg.verify()->"+ex);
            JOptionPane.showMessageDialog(this, "Unable to load abstract class, verify package name and class name.");
        }
    }

    // Return the inputs that will be used for code generation
    public String[] getServiceInput() {
      // Reads the fields at call time in the order service, package, config, abstract class. The
      // package is returned as typed, not lowercased as in verify.
      if (this.aInputs != null) {
         this.aInputs[0] = this.edtService.getText();
         this.aInputs[1] = this.edtPackageName.getText();
         this.aInputs[2] = this.edtConfig.getText();
         this.aInputs[3] = this.edtAbstract.getText();
      }
      return this.aInputs;
    }

    // Select the whole text on focus for easy overwriting
    public void focusGained(FocusEvent e) {
        // Only the four text fields register this listener, so the cast always succeeds.
        JTextField field = (JTextField)e.getSource();
        field.selectAll();
    }

    /**
     * Required by FocusListener; nothing happens when a field loses focus.
     */
    public void focusLost(FocusEvent e) {
    }

}
