/*
 * Editor panel that builds the Java source of a menu constants interface in a text area and can
 * then save and compile it. generateMenuConst takes a qualified class name and a source directory
 * from GenMenuDlg. generate then writes a package and interface header, a block-comment listing of
 * the menu options read from menuoption.xml, one String constant per menu read from menu.xml, and
 * a closing brace. saveMenuConst and compile derive the same .java path from those two values and
 * return early while sourceDir is null. closeFile clears the text area and both values.
 */
package com.zentelio.ab.menu;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.TextAreaDlg;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.xml.MenuOptionXML;
import com.zentelio.cr.xml.MenuXML;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.AbstractList;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GenMenuPnl extends JPanel implements IMainFramePanel {
    private MainFrame parent;
    private int id=0;
    /**
     * Holds the qualified class name, package included, as entered in the dialog.
     */
    String packageName;
    String sourceDir;
    JTextArea txtArea= new JTextArea();
    JScrollPane paneArea = new JScrollPane(txtArea);
	
    public GenMenuPnl() {
        this(null);
    }

    public GenMenuPnl(MainFrame parent) {
        this.parent=parent;
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
	
    private void jbInit()  throws Exception{
        setLayout(new BorderLayout());
        paneArea.setFont(new Font("Monospaced", Font.PLAIN, 14));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(paneArea,BorderLayout.CENTER);
    }

    public boolean closeFile() {
        txtArea.setText("");
        packageName=null;
        sourceDir=null;
        return(true);
    }
	
    public String getSubTitle() {
        return("Generate Menu Const");
    }
    
    public void generateMenuConst() {
        GenMenuDlg dlg=new GenMenuDlg(parent);
        dlg.setVisible(true);
        // Reads the dialog's isOK field directly once the modal dialog has closed; on Cancel, the
        // previous text and values are kept.
        if(dlg.isOK) {
            packageName=dlg.getPackageName();
            sourceDir=dlg.getSourceDirectory();
            generate();
        }
    }
    
    public void compile() {
        if(sourceDir==null) return;
        // For example, sourceDir "C:\src" and packageName "com.acme.MenuConst" give
        // "C:\src\com\acme\MenuConst". That string then goes through
        // AppHelper.convertFileSeperators, and ".java" is appended.
        String filename=sourceDir+"\\"+packageName.replace('.','\\');
        filename=AppHelper.convertFileSeperators(filename)+".java";
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        PrintStream oldErr=System.err;
        // System.err is swapped for an in-memory stream so that compiler messages sent to it can
        // be captured; any captured text at all is treated as a failed compile.
        System.setErr(new PrintStream(out));
        AppHelper.compile(filename);
        String error=out.toString();
        if(error.length()>0) {
            parent.setStatus("Compile failed.");
            TextAreaDlg dlg=new TextAreaDlg(parent,"Error",error);
            dlg.setVisible(true);
        } else {
            parent.setStatus("Compiled: "+filename);
        }
        // The original stream is restored only after the error dialog, if one was shown, has been
        // closed.
        System.setErr(oldErr);
    }
    
    public void saveMenuConst() {
        try {
            if(sourceDir==null) return;
            String filename=sourceDir+"\\"+packageName.replace('.','\\');
            filename=AppHelper.convertFileSeperators(filename)+".java";
            File file=new File(filename);
            // An existing read-only file stops the save before anything is deleted.
            if(file.exists()&!file.canWrite()) {
                JOptionPane.showMessageDialog(parent,"The file is read-only.  Unable to Save.");
                return;
            }
            // mkdirs creates any missing package directories. The old file is then deleted because
            // RandomAccessFile in "rw" mode does not truncate, so a shorter new text would leave
            // old bytes at the end.
            file.getParentFile().mkdirs();
            file.delete();
            RandomAccessFile rfile = new RandomAccessFile(file,"rw");
            try {
                // writeBytes writes only the low eight bits of each char of the text.
                rfile.writeBytes(txtArea.getText());
            } finally {
                rfile.close();
            }
            parent.setStatus("Saved Menu Const: "+filename);
        } catch(Exception ex) {
            JOptionPane.showMessageDialog(parent,"Unable to save file:"+ex.getMessage());
            System.out.println("Exception btnSave_actionPerformed()->"+ex);
        }
    }

    private void generate() {
         try {
            id=0;
            // Each generation starts from an empty text area, so any edits made to earlier output
            // are discarded.
            txtArea.setText("");
            genHeader();
            genMenuOptions();
            genMenus();
            genFooter();
        } catch(Exception ex) {
            JOptionPane.showMessageDialog(parent,"Unable to generate helper file");
        }
    }
    
    private void genHeader() {
        // For example, "com.acme.MenuConst" gives the class name "MenuConst" and the package
        // "com.acme". A name without a dot makes substring(0,-1) throw, and generate's catch shows
        // its error message.
        String className=packageName.substring(
                                             packageName.lastIndexOf(".")+1);
        txtArea.append("package "+packageName.substring(0,packageName.lastIndexOf("."))+";\n\n");
        txtArea.append("public interface "+className+" {\n");
    }
    
    protected void genMenuOptions() throws Exception {
        // The options section is written inside a block comment, so it documents the option
        // commands without adding code to the interface.
        txtArea.append("\n/******************* MENU OPTIONS ************************\n");
        File fileOpt = new File(FileMgr.getLocalFile("xml","menuoption.xml"));
        if(fileOpt.exists()) {
           AbstractList list = (new MenuOptionXML()).toObjects(fileOpt.getCanonicalPath());
           for(int x=0;x<list.size();x++) {
              CMSMenuOption option = (CMSMenuOption) list.get(x);
              txtArea.append("   ");
              // Newlines in a label are replaced with spaces, so each option stays on one line of
              // the comment.
              txtArea.append(option.getLabel().replace('\n',' '));
              txtArea.append(" -> ");
              txtArea.append(option.getCommand());
              // Options flagged off-line get a trailing " : OffLine" marker.
              txtArea.append(option.isOffLine()?" : OffLine\n":"\n");
           }
        }
        txtArea.append("******************* MENU OPTIONS ************************/\n");
    }
    
    protected void genMenus() throws Exception {
        txtArea.append("\n//********************** MENUS **************************\n");
        File file = new File(FileMgr.getLocalFile("xml","menu.xml"));
        if(file.exists()) {
            AbstractList list = (new MenuXML()).toObjects(file.getCanonicalPath());
            for(int x=0;x<list.size();x++) {
                CMSMenu menu=(CMSMenu)list.get(x);
                // For example, a menu named "Main Menu" gives public final static String MAIN_MENU
                // = "Main Menu"; only spaces are replaced, so other characters pass into the
                // identifier unchanged.
                txtArea.append("   public final static String "+menu.getName().toUpperCase().replace(' ','_')+" = \""+menu.getName()+"\";\n");
            }
        }
    }

    private void genFooter() {
        // Closes the interface body opened in genHeader.
        txtArea.append("\n}");
    }
}
