package com.zentelio.cr.swing.dlg;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** A modal picker of a class (mode 0), a package (mode 1) or either (mode 2) from the classes on user.classpath. */
public class ClassDlg extends JDialog {
  public static final int CLASS = 0;
  public static final int PACKAGE = 1;
  public static final int ANY = 2;

  /** Packages as branches and classes as leaves, all String user objects, found on user.classpath. */
  public static DefaultTreeModel modelClasses = new DefaultTreeModel(new DefaultMutableTreeNode("root", true), true);

  static {
    init();
  }

  private int mode;
  private String selection;
  JTree treeClasses = new JTree();
  JButton btnOK = new JButton("OK");
  JButton btnCancel = new JButton("Cancel");

  public ClassDlg(Frame owner) {
    this(owner, "Select Class", CLASS);
  }

  public ClassDlg(Frame owner, String title, int mode) {
    super(owner, title, true);
    this.mode = mode;
    jbInit();
  }

  public ClassDlg(Dialog owner) {
    super(owner, "Select Package or Class", true);
    this.mode = ANY;
    jbInit();
  }

  /** Rebuilds modelClasses from the directories and jars of the user.classpath property. */
  public static void init() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root", true);
    String classPath = System.getProperty("user.classpath", "");
    StringTokenizer tok = new StringTokenizer(classPath, File.pathSeparator);
    while (tok.hasMoreTokens()) {
      File entry = new File(tok.nextToken());
      if (entry.isDirectory()) {
        addDirectory(root, entry, "");
      } else if (entry.isFile()) {
        addArchive(root, entry);
      }
    }
    modelClasses.setRoot(root);
  }

  private static void addDirectory(DefaultMutableTreeNode root, File dir, String prefix) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        addDirectory(root, files[i], prefix + files[i].getName() + "/");
      } else {
        addClass(root, prefix + files[i].getName());
      }
    }
  }

  private static void addArchive(DefaultMutableTreeNode root, File file) {
    ZipFile zip = null;
    try {
      zip = new ZipFile(file);
      for (Enumeration enm = zip.entries(); enm.hasMoreElements(); ) {
        ZipEntry entry = (ZipEntry) enm.nextElement();
        if (!entry.isDirectory()) {
          addClass(root, entry.getName());
        }
      }
    } catch (IOException ex) {
      // Not a readable archive: it adds no classes.
    } finally {
      try {
        if (zip != null) {
          zip.close();
        }
      } catch (IOException ex) {
        // A failed close loses no classes.
      }
    }
  }

  /** Adds "a/b/C.class" as branches a, b and leaf C; inner, module and versioned entries are skipped. */
  private static void addClass(DefaultMutableTreeNode root, String path) {
    if (!path.endsWith(".class") || path.indexOf('$') > -1 || path.indexOf('-') > -1) {
      return;
    }
    String[] parts = path.substring(0, path.length() - ".class".length()).split("/");
    DefaultMutableTreeNode node = root;
    for (int i = 0; i < parts.length; i++) {
      boolean isPackage = i < parts.length - 1;
      node = child(node, parts[i], isPackage);
    }
  }

  /** Finds or inserts, in name order with packages first, the child with this name. */
  private static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String name, boolean isPackage) {
    int index = 0;
    for (; index < parent.getChildCount(); index++) {
      DefaultMutableTreeNode aChild = (DefaultMutableTreeNode) parent.getChildAt(index);
      if (aChild.getAllowsChildren() == isPackage) {
        int cmp = aChild.getUserObject().toString().compareTo(name);
        if (cmp == 0) {
          return aChild;
        }
        if (cmp > 0) {
          break;
        }
      } else if (!isPackage) {
        continue;
      } else {
        break;
      }
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(name, isPackage);
    parent.insert(node, index);
    return node;
  }

  /** Shows another tree of the same form, e.g. the business objects only. */
  public void setModel(TreeModel model) {
    treeClasses.setModel(model);
  }

  /** The chosen dotted class or package name, or null when the dialog was cancelled. */
  public String getSelection() {
    return selection;
  }

  private void jbInit() {
    treeClasses.setModel(modelClasses);
    treeClasses.setRootVisible(false);
    treeClasses.setShowsRootHandles(true);
    treeClasses.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeClasses.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TreePath path = treeClasses.getPathForLocation(e.getX(), e.getY());
        // A double click picks a class; on a package it only opens or closes the branch.
        if (e.getClickCount() == 2 && path != null && mode != PACKAGE && isChoice(path)
            && treeClasses.getModel().isLeaf(path.getLastPathComponent())) {
          choose(path);
        }
      }
    });
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TreePath path = treeClasses.getSelectionPath();
        if (path != null && isChoice(path)) {
          choose(path);
        } else {
          JOptionPane.showMessageDialog(ClassDlg.this, mode == PACKAGE ? "Select a package." : (mode == ANY ? "Select a package or a class." : "Select a class."),
              getTitle(), JOptionPane.WARNING_MESSAGE);
        }
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selection = null;
        dispose();
      }
    });
    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pnlButtons.add(btnOK);
    pnlButtons.add(btnCancel);
    JScrollPane paneTree = new JScrollPane(treeClasses);
    paneTree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5),
        paneTree.getBorder()));
    getContentPane().add(paneTree, BorderLayout.CENTER);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(btnOK);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setSize(400, 450);
    setLocationRelativeTo(getOwner());
  }

  /** A class is a leaf of the tree, a package any other node below the root. */
  private boolean isChoice(TreePath path) {
    boolean isLeaf = treeClasses.getModel().isLeaf(path.getLastPathComponent());
    return path.getPathCount() > 1 && (mode == ANY || (mode == PACKAGE ? !isLeaf : isLeaf));
  }

  private void choose(TreePath path) {
    Object[] nodes = path.getPath();
    StringBuffer buf = new StringBuffer(nodes[1].toString());
    for (int i = 2; i < nodes.length; i++) {
      buf.append('.').append(nodes[i]);
    }
    selection = buf.toString();
    dispose();
  }
}
