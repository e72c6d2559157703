package com.zentelio.ab.resource;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.TextAreaDlg;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Panel showing the key/value pairs of one resource bundle source (a ListResourceBundle .java file).
 */
public class I18nPnl extends JPanel implements IMainFramePanel {

  /** One {"key", "value"} entry of the contents array. */
  private static final Pattern ENTRY = Pattern.compile(
      "\\{\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\}");

  private MainFrame theFrame;
  private String className;
  private I18nModel model;
  private boolean changed;
  JTable tblResource;

  /**
   * Loads an existing bundle from its source file under default.src.
   * @param className Fully qualified class name of the bundle.
   * @param theFrame Parent frame.
   */
  public I18nPnl(String className, MainFrame theFrame) {
    this(className, theFrame, new Object[][]{});
    try {
      loadFile();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A bundle not saved yet, holding the given rows.
   * @param className Fully qualified class name of the bundle.
   * @param theFrame Parent frame.
   * @param rows {key, value} rows.
   */
  public I18nPnl(String className, MainFrame theFrame, Object[][] rows) {
    this.className = className;
    this.theFrame = theFrame;
    this.model = new I18nModel(rows);
    this.changed = true;
    try {
      jbInit();
      model.sort(I18nModel.KEY, true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    tblResource = new JTable(model) {
      public void setValueAt(Object value, int row, int col) {
        if (!value.equals(getValueAt(row, col))) {
          super.setValueAt(value, row, col);
          changed = true;
        }
      }
    };
    tblResource.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblResource.getTableHeader().setReorderingAllowed(false);
    tblResource.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        tblHeader_mouseClicked(e);
      }
    });
    JScrollPane paneResource = new JScrollPane(tblResource);
    this.setLayout(new BorderLayout());
    this.add(paneResource, BorderLayout.CENTER);
  }

  void tblHeader_mouseClicked(MouseEvent e) {
    int col = tblResource.columnAtPoint(e.getPoint());
    if (col > -1) {
      stopEditing();
      model.sort(model.getColumnName(tblResource.convertColumnIndexToModel(col)));
    }
  }

  /**
   * @see com.zentelio.ab.IMainFramePanel#getSubTitle()
   */
  public String getSubTitle() {
    return className;
  }

  /**
   * Asks to save unsaved edits.
   * @return false if the user cancelled or the save failed.
   */
  public boolean closeFile() {
    stopEditing();
    if (changed) {
      int ans = JOptionPane.showConfirmDialog(theFrame,
          "Resource bundle changed.  Do you want to save changes?",
          className, JOptionPane.YES_NO_CANCEL_OPTION);
      if (ans == JOptionPane.YES_OPTION) {
        return saveFile();
      }
      return ans == JOptionPane.NO_OPTION;
    }
    return true;
  }

  /**
   * Creates a new locale of this bundle holding a copy of its keys, in a new tab.
   */
  public void createNewResource() {
    String base = className;
    int i = base.indexOf('_', base.lastIndexOf('.') + 1);
    if (i > -1) {
      base = base.substring(0, i);
    }
    I18nDlg dlg = new I18nDlg(theFrame, base);
    dlg.setVisible(true);
    if (dlg.isOK() && dlg.isLanguageCodeSpecified()) {
      stopEditing();
      String newClassName = dlg.getClassName();
      String localeKey = newClassName.substring(newClassName.indexOf('_', newClassName.lastIndexOf('.') + 1));
      Vector data = model.getDataVector();
      Object[][] rows = new Object[data.size()][];
      for (int row = 0; row < rows.length; row++) {
        Object[] pair = (Object[]) data.get(row);
        String value = dlg.isPrependSelected() ? localeKey + " - " + pair[1] : (String) pair[1];
        rows[row] = new String[]{(String) pair[0], value};
      }
      I18nPnl pnl = new I18nPnl(newClassName, theFrame, rows);
      ResourcePnl.tabResources.add(AppHelper.getClassName(newClassName), pnl);
      ResourcePnl.tabResources.setSelectedComponent(pnl);
    }
  }

  /**
   * Inserts an empty row at the selected row, or at the end, and starts editing its key.
   */
  public void insertKey() {
    stopEditing();
    int row = tblResource.getSelectedRow();
    if (row < 0) {
      row = model.getRowCount();
    }
    model.addRow(row);
    changed = true;
    setSelectedRow(row);
    tblResource.editCellAt(row, I18nModel.KEY);
    tblResource.requestFocus();
  }

  /**
   * Deletes the selected row.
   */
  public void deleteKey() {
    stopEditing();
    int row = tblResource.getSelectedRow();
    if (row > -1) {
      model.deleteRow(row);
      changed = true;
      if (row < model.getRowCount()) {
        setSelectedRow(row);
      }
    }
  }

  /**
   * Writes the rows back to the bundle's .java source as a ListResourceBundle.
   * @return true if saved.
   */
  public boolean saveFile() {
    stopEditing();
    File file = AppHelper.getSourceCodeFile(className);
    try {
      file.getParentFile().mkdirs();
      // written under the compile lock, so a running compile never reads a half-written source
      synchronized (I18nPnl.class) {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        int i = className.lastIndexOf('.');
        if (i > -1) {
          out.println("package " + className.substring(0, i) + ";");
          out.println();
        }
        out.println("import java.util.ListResourceBundle;");
        out.println();
        out.println("public class " + AppHelper.getClassName(className) + " extends ListResourceBundle {");
        out.println("  static final Object[][] contents = {");
        Vector data = model.getDataVector();
        for (int row = 0; row < data.size(); row++) {
          Object[] pair = (Object[]) data.get(row);
          out.println("    {\"" + AppHelper.escapeJavaString(pair[0].toString()) + "\", \"" + AppHelper.escapeJavaString(pair[1].toString()) + "\"},");
        }
        out.println("  };");
        out.println();
        out.println("  public Object[][] getContents() {");
        out.println("    return contents;");
        out.println("  }");
        out.println("}");
        out.close();
        if (out.checkError()) {
          throw new IOException("Unable to write " + file);
        }
      }
      changed = false;
      theFrame.setStatus("Saved: " + file.getPath());
      return true;
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(theFrame, ex.getMessage(), "Save Bundle", JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Compiles the bundle's source into default.cls, saving unsaved edits first. Compiler output
   * is shown in a dialog.
   */
  public void compile() {
    if (changed && !saveFile()) {
      return;
    }
    String filename = AppHelper.getSourceCodeFile(className).getPath();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // One compile at a time: System.err, the source and the class file are shared by every bundle
    // compile, and Menu Options recompiles on a thread of its own.
    synchronized (I18nPnl.class) {
      PrintStream oldErr = System.err;
      System.setErr(new PrintStream(out));
      try {
        AppHelper.compile(filename);
      } finally {
        System.setErr(oldErr);
      }
    }
    String error = out.toString();
    if (error.length() > 0) {
      theFrame.setStatus("Compile failed.");
      TextAreaDlg dlg = new TextAreaDlg(theFrame, "Error", error);
      dlg.setVisible(true);
    } else {
      theFrame.setStatus("Compiled: " + filename);
    }
  }

  /**
   * @return The {key, value} rows (Object[]) in table order.
   */
  public List getListOfKeyvaluePairs() {
    return model.getDataVector();
  }

  public boolean contains(String key) {
    Vector data = model.getDataVector();
    for (int row = 0; row < data.size(); row++) {
      if (key.equals(((Object[]) data.get(row))[I18nModel.KEY])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the value of a key, adding the key if it is missing. Sorts the rows by key.
   */
  public void replaceKeyValuePair(String key, String value) {
    stopEditing();
    model.sort(I18nModel.KEY, true);
    model.replaceRow(new String[]{key, value});
    changed = true;
  }

  public void replaceKeyValuePairAndSave(String key, String value) {
    replaceKeyValuePair(key, value);
    saveFile();
  }

  public int getSelectedRow() {
    return tblResource.getSelectedRow();
  }

  /**
   * Selects the row and scrolls it into view.
   */
  public void setSelectedRow(int row) {
    tblResource.setRowSelectionInterval(row, row);
    tblResource.scrollRectToVisible(tblResource.getCellRect(row, 0, true));
  }

  private void stopEditing() {
    if (tblResource.isEditing()) {
      tblResource.getCellEditor().stopCellEditing();
    }
  }

  /**
   * Reads the {"key", "value"} entries of the bundle's source file.
   */
  private void loadFile() throws IOException {
    File file = AppHelper.getSourceCodeFile(className);
    StringBuffer buf = new StringBuffer();
    Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
    char[] chars = new char[4096];
    int len;
    while ((len = in.read(chars)) > 0) {
      buf.append(chars, 0, len);
    }
    in.close();
    Matcher m = ENTRY.matcher(buf);
    while (m.find()) {
      model.addRow(new String[]{unescape(m.group(1)), unescape(m.group(2))}, model.getRowCount());
    }
    model.sort(I18nModel.KEY, true);
    changed = false;
  }

  /**
   * Turns the body of a Java string literal back into its text.
   */
  private static String unescape(String literal) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < literal.length(); i++) {
      char c = literal.charAt(i);
      if (c != '\\' || i + 1 == literal.length()) {
        buf.append(c);
        continue;
      }
      c = literal.charAt(++i);
      switch (c) {
        case 'n': buf.append('\n'); break;
        case 'r': buf.append('\r'); break;
        case 't': buf.append('\t'); break;
        case 'b': buf.append('\b'); break;
        case 'f': buf.append('\f'); break;
        case 'u':
          while (literal.charAt(i + 1) == 'u') {
            i++;
          }
          buf.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
          i += 4;
          break;
        default:
          if (c >= '0' && c <= '7') {
            int end = i + 1;
            int max = (c <= '3') ? i + 3 : i + 2;
            while (end < max && end < literal.length() && literal.charAt(end) >= '0' && literal.charAt(end) <= '7') {
              end++;
            }
            buf.append((char) Integer.parseInt(literal.substring(i, end), 8));
            i = end - 1;
          } else {
            buf.append(c);
          }
      }
    }
    return buf.toString();
  }

}
