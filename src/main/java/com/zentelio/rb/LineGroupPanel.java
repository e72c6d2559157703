/*
 * Represents one receipt line as a vertical stack of child panels and lets the user pick or fill
 * that line. Pressing the mouse calls myFocusGained, which highlights this panel in yellow, clears
 * the highlight on the frame's previously selected panel, and stores this panel as the frame's
 * current line group. It then moves keyboard focus into the first child unless a child already
 * holds focus. The inner DTListener accepts a MethodPath drop only while the panel has no
 * components. It then asks the frame to add a ReceiptMethodElement for that path.
 */
package com.zentelio.rb;

import com.zentelio.oi.MethodPathTransferable;

import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * The LineGroupPanel is a container component which represents a receipt
 * line and contains many ReceiptElements that make up the line.
 *
 */
public class LineGroupPanel extends JPanel {

    /**
     * Shared frame that records which line group panel is current and receives new receipt
     * elements.
     */
    MainFrame mainFrame;


    ReceiptLine receiptLine;
    /**
     * Border built by setBorder, or null until setBorder finds this line in the report.
     */
    TitledBorder titledBorder;

    DropTarget dropTarget;
    DropTargetListener dropTargetListener;

    // drop object stuff


  private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;


  public LineGroupPanel() {
    this(null, null);
  }

  public LineGroupPanel(MainFrame mainFrame) {
    this(mainFrame, null);
  }

    /**
     * Constructor.
     * @param mainFrame
     * @param receiptLine
     */
  public LineGroupPanel(MainFrame mainFrame, ReceiptLine receiptLine) {

    this.mainFrame = mainFrame;

    // This runs before the layout and listeners are set up; with a null line, as in the
    // no-argument constructor, no border is built.
    setReceiptLine(receiptLine);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    addMouseListener(
    new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        myFocusGained();

      }
    });

    dropTargetListener =new DTListener();
    dropTarget = new DropTarget(this, acceptableActions, dropTargetListener, true);


  }

    /**
     * Sets the receipt line.
     * @param receiptLine
     */
  public void setReceiptLine(ReceiptLine receiptLine) {
    this.receiptLine = receiptLine;
    // setBorder reads the report through mainFrame, so the frame must be set before a non-null
    // line is given here.
    if (receiptLine != null) setBorder();
  }

    /**
     * Gets the receipt line.
     * @return receiptLine
     */
  public ReceiptLine getReceiptLine() {
    return receiptLine;
  }

    /**
     * Sets the border.
     */
  protected void setBorder() {
    ReceiptReport receiptReport;
    ReceiptLine[] receiptLines;
    receiptReport = mainFrame.getReceiptReport();
    receiptLines = receiptReport.getReceiptLines();

    for (int i = 0; i < receiptLines.length; i++) {
      if (receiptLines[i] == receiptLine) {
        // The match is by reference, and the pre-increment makes the title 1-based: the line at
        // index 2 becomes "Line Group 3". If no line matches, the previous titledBorder is applied
        // again.
        titledBorder = BorderFactory.createTitledBorder("Line Group " + ++i);
      }
    }
    setBorder(titledBorder);
  }

    /**
     * Returns the titled border.
     * @return titledBorder
     */
  public TitledBorder getTitledBorder() {
    return titledBorder;
  }

    /**
     * Remove focus.
     */
  public void removeFocus() {
    this.setBackground(UIManager.getColor("Panel.background"));
  }

    /**
     * Focus gained.
     */
  protected void myFocusGained() {
    ReceiptElementJTextField focusField = null;
    Component components[], items[];
    boolean focusAlreadyInMe = false;

    // Acts only when this panel is not already the current one, so repeated presses on the
    // selected panel do nothing.
    if (this != mainFrame.getLineGroupPanel()) {

      this.setBackground(Color.yellow);

      if (mainFrame.getLineGroupPanel() != null) {
        mainFrame.getLineGroupPanel().removeFocus();
      }

      this.mainFrame.setLineGroupPanel(this);


      // figure out where to set the focus
      if (getComponentCount() > 0) {
        components = getComponents();
        if (components.length > 0) {
          // A focus target and the scan for existing focus are only considered when the first
          // child is a JPanel. The target is that panel's first item, and only if it is a
          // ReceiptElementJTextField.
          if (components[0] instanceof JPanel) {
            items = ((JPanel)components[0]).getComponents();
            if (items.length > 0) {
              if (items[0] instanceof ReceiptElementJTextField) {
                focusField = (ReceiptElementJTextField)items[0];
              }
            }


            for (int x=0;x<components.length;x++) {
              if (components[x] instanceof JPanel) {

                items = ((JPanel)components[x]).getComponents();
                for (int y=0;y<items.length;y++) {
                  if ((items[y]).hasFocus())
                  {
                    focusAlreadyInMe = true;
                  }
                }

              }
            }
          }

        }
      }

      // Focus is not pulled back to the first field when the user already pressed into another
      // item of this panel.
      if (focusField != null && focusAlreadyInMe == false)  {
        focusField.requestFocus();
      }



    }
  }


  class DTListener implements DropTargetListener {


    public void dragEnter(DropTargetDragEvent dtde){
      // Any existing component makes the panel refuse the drag, so drops land only in empty line
      // groups.
      if (getComponentCount() > 0) {
        dtde.rejectDrag();
        return;
      }

      // Green marks an acceptable drag in progress. dragExit or drop restores the default background.
      LineGroupPanel.this.setBackground(Color.green);
      dtde.acceptDrag(acceptableActions);


    }

    public void dragOver(DropTargetDragEvent dtde){

      if (getComponentCount() > 0) {
        dtde.rejectDrag();
        return;
      }


      LineGroupPanel.this.setBackground(Color.green);
      dtde.acceptDrag(acceptableActions);


    }

    /**
     * Applies the same empty-panel rule without changing the highlight.
     */
    public void dropActionChanged(DropTargetDragEvent dtde){
      if (getComponentCount() > 0) {
        dtde.rejectDrag();
        return;
      }

      dtde.acceptDrag(acceptableActions);

    }

    public void dragExit(DropTargetEvent dte){
      // Restores the look-and-feel default that the green highlight in dragEnter and dragOver
      // replaced.
      LineGroupPanel.this.setBackground(UIManager.getColor("Panel.background"));

    }

    public void drop(DropTargetDropEvent dtde){
      // A drop onto a non-empty panel is refused here even if the drag was accepted earlier.
      if (getComponentCount() > 0) {
        dtde.rejectDrop();
        return;
      }


      LineGroupPanel.this.setBackground(UIManager.getColor("Panel.background"));

      // The drop is accepted before the data is read. If reading fails, the drop is completed as
      // failed.
      dtde.acceptDrop(acceptableActions);
      dtde.getTransferable();

      MethodPath transferData = null;

      try {
        dtde.getTransferable().getTransferData(MethodPathTransferable.localMethodPathFlavor);
        // The payload must be a MethodPath under the local flavor. Read errors are only printed
        // and leave transferData null, which the next check turns into a failed drop.
        transferData = (MethodPath)dtde.getTransferable().getTransferData(MethodPathTransferable.localMethodPathFlavor);

      }
      catch (IOException ioe) {
        System.out.println("io exception on getting transfer");
      }
      catch (UnsupportedFlavorException ufe) {
        System.out.println("Unsupported Flaver exception on getting transfer");
      }

      if (transferData == null) {
        System.out.println("transfer data is null?");
        dtde.dropComplete(false);
        return;
      }

      dtde.dropComplete(true);
      // The frame's current line group is set to this panel before addReceiptElement runs.
      mainFrame.setLineGroupPanel(LineGroupPanel.this);
      mainFrame.addReceiptElement(new ReceiptMethodElement(transferData), 0, 0);

    }

  }

}
