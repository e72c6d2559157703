/*
 * A non-editable text field that shows one receipt element's architect string and serves as both
 * drag source and drop target for arranging elements on a receipt line. The constructor picks an
 * attribute table from mainFrame once, based on the return type of the element's last class/method
 * pair. Gaining focus makes this the single highlighted field in mainFrame and loads its
 * attributes into the shared AttributesPanel. Edits made in that panel come back through
 * callBackMethod into the element's name/value pairs. Dropping a MethodPath or another field here
 * inserts a new or moved element to the left or right of this one through mainFrame.
 */
package com.zentelio.rb;

import com.zentelio.oi.MethodPathTransferable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ReceiptElementJTextField extends JTextField implements CallBackObject {
    ReceiptElement receiptElement;
    /**
     * The attribute table is chosen once in the constructor from the element's type. It is handed
     * to attributesPanel on each focus gain, and again after an edit changes the displayed text.
     */
    private Object[][] attributesGUIRepresentations;
    AttributesPanel attributesPanel;
    MainFrame mainFrame;
    DropTarget dropTarget;
    DropTargetListener dropTargetListener;
    private DragSource dragSource;
    private DragGestureListener dGListener;
    private DragSourceListener dSListener;
    /**
     * Both the drop target and the drop-time acceptDrag calls offer copy or move.
     */
    private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;


  public ReceiptElementJTextField() {
    }

    public ReceiptElementJTextField(MainFrame mainFrame, ReceiptElement receiptElement, AttributesPanel attributesPanel) {
        this.mainFrame = mainFrame;
        this.receiptElement = receiptElement;
        this.attributesPanel = attributesPanel;
        // Font name and style come from the element, while the size is fixed at 12.
        setFont(new Font(receiptElement.getArchitectFontName(), receiptElement.getArchitectFontStyle(), 12));
        setMaximumSize(new Dimension(75, 25));
          // The text always mirrors the element's architect string and changes only through
          // attribute edits or reSetText.
          setEditable(false);
        setText(receiptElement.getArchitectString());
        // Only focus gain does anything. The yellow highlight stays after focus is lost, until
        // another field gains focus and calls removeFocus on this one.
        addFocusListener(new java.awt.event.FocusListener() {
          public void focusGained(FocusEvent e) {
            elementFocusGained();
          }

            public void focusLost(FocusEvent e) {
            }
                });
      dropTargetListener = new DTListener();
    // The final true makes the drop target active at once, so DTListener receives drags as soon as
    // the field exists.
    dropTarget = new DropTarget(this, acceptableActions, dropTargetListener, true);
    dragObjectInit();
        // The tests run in order, so a type matching more than one takes the first. For example, a
        // last method returning java.util.Date gets the date attributes. Each test repeats the
        // reflective lookup.
        if (receiptElement instanceof ReceiptMethodElement) {
            if (isDateElement((ReceiptMethodElement)receiptElement)) {
                attributesGUIRepresentations = mainFrame.getDateElementAttributes();
            } else if (isBooleanElement((ReceiptMethodElement)receiptElement)) {
                attributesGUIRepresentations = mainFrame.getBooleanElementAttributes();
            } else if (isNumberElement((ReceiptMethodElement)receiptElement)) {
                attributesGUIRepresentations = mainFrame.getNumberElementAttributes();
            } else if (isCurrencyElement((ReceiptMethodElement)receiptElement)) {
                attributesGUIRepresentations = mainFrame.getCurrencyElementAttributes();
            } else {
                attributesGUIRepresentations = mainFrame.getMethodElementAttributes();
            }
        } else {
            attributesGUIRepresentations = mainFrame.getElementAttributes();
        }
    }

    //Returns the return type of the last class/method pair, or null if it can not be resolved
    private Class getReturnedObjectType(ReceiptMethodElement receiptElement) {
        // The last row supplies the class name at [0] and the method name at [1], and a public
        // no-argument method is looked up. The array needs at least one row, since the indexing
        // happens before the try.
        Object[][] classMethodPairs = receiptElement.getClassMethodsToRun();
        String lastClassName = (String)classMethodPairs[classMethodPairs.length - 1][0];
        String lastMethodName = (String)classMethodPairs[classMethodPairs.length - 1][1];
        Class lastClass = null;
        try {
            lastClass = Class.forName(lastClassName);
            return lastClass.getMethod(lastMethodName, null).getReturnType();
        } catch (Exception e) {
            System.out.println("error seeing if last class/method pair is a date: " + e);
            return null;
        }
    }

    private boolean isDateElement(ReceiptMethodElement receiptElement) {
        Class returnedObjectType = getReturnedObjectType(receiptElement);
        // This is a suffix test on the fully qualified name, so java.util.Date and java.sql.Date
        // both match.
        if (returnedObjectType != null && returnedObjectType.getName().endsWith("Date")) {
            return true;
        } else {
            return false;
        }
    }

      private boolean isCurrencyElement(ReceiptMethodElement receiptElement) {
        Class returnedObjectType = getReturnedObjectType(receiptElement);
        // As with dates, this is a suffix test on the full name; java.util.Currency, for example,
        // ends with "Currency".
        if (returnedObjectType != null && returnedObjectType.getName().endsWith("Currency")) {
          return true;
        } else {
          return false;
        }
      }

    private boolean isBooleanElement(ReceiptMethodElement receiptElement) {
      Class returnedObjectType = getReturnedObjectType(receiptElement);
      // The two suffixes cover the primitive boolean and java.lang.Boolean.
      if (returnedObjectType != null &&
          (returnedObjectType.getName().endsWith("boolean") ||
           returnedObjectType.getName().endsWith("Boolean"))) {
        return true;
      } else {
        return false;
      }
    }

    private boolean isNumberElement(ReceiptMethodElement receiptElement) {
      Class returnedObjectType = getReturnedObjectType(receiptElement);
      // Exact name match covering primitive float, int and double and the Integer and Double wrappers;
      // other numeric types fall to the plain method attributes.
      if (returnedObjectType != null &&
          (returnedObjectType.getName().equals("float") ||
           returnedObjectType.getName().equals("java.lang.Integer") ||
           returnedObjectType.getName().equals("int") ||
           returnedObjectType.getName().equals("java.lang.Double") ||
           returnedObjectType.getName().equals("double") )) {
        return true;
      } else {
        return false;
      }
    }

    public String getObjectType() {
        // Simple class name, e.g. "com.zentelio.rb.ReceiptMethodElement" gives
        // "ReceiptMethodElement". With no package, lastIndexOf gives -1 and the full name is kept.
        return (receiptElement.getClass().getName().substring( receiptElement.getClass().getName().lastIndexOf(".") + 1) );
    }

    /**
     * The order matters. The previous highlight is cleared first, then this field is registered as
     * mainFrame's current one. Only then is attributesPanel pointed at this field's table,
     * callback and values, so panel edits reach this field's callBackMethod.
     */
    public void elementFocusGained() {
        // The previous field may be this one. In that case removeFocus resets the colour and the
        // next line sets yellow again.
        if (mainFrame.getReceiptElementJTextField()!=null ) {
            mainFrame.getReceiptElementJTextField().removeFocus(); //unselects the last selected textfield
        }
        setBackground(Color.yellow);
        mainFrame.setReceiptElementJTextField(this);
        attributesPanel.setGUIRepresentations(attributesGUIRepresentations);
        attributesPanel.updateCallBackObject(this);
        attributesPanel.refreshAttributeValues(receiptElement.getNameValuePairs());
        // The grandparent container must be a LineGroupPanel, otherwise the cast throws
        // ClassCastException.
        LineGroupPanel parent = (LineGroupPanel)this.getParent().getParent();
        parent.myFocusGained();
        if (mainFrame.getElementAttributesPanel()!= attributesPanel) {
            System.out.println("DANGER DANGER attributes, something is way wrong");
        }
            // The panel is shown on first use, and the right split divider is reset so it gets
            // space.
            if (!attributesPanel.isVisible()) {
                attributesPanel.setVisible(true);
                mainFrame.reSetRightSplitPaneDivider();
            }
    }


    public void removeFocus() {
      // Restores the look-and-feel default background, which undoes the yellow focus and green
      // drag colours.
      setBackground( UIManager.getColor("TextField.background") );
    }

    public void setReceiptElement(ReceiptElement receiptElement) {
        this.receiptElement = receiptElement;
    }

    public ReceiptElement getReceiptElement() {
        return receiptElement;
    }

    /**
     * Only the first pair whose name equals the edited attribute name changes; a name with no
     * match changes nothing. A MutableString value is updated in place, and any other value is
     * replaced in the shared array.
     */
    public void callBackMethod(Object modifiedObject) {
        Object[][] nameValuePairs = receiptElement.getNameValuePairs();
        String modifiedName = ((TableReadyComponent)modifiedObject).getAttributeName();
        for (int i = 0; i < nameValuePairs.length; i++) {
            if (modifiedName.equals( (String) nameValuePairs[i][0] ) ){
                if (nameValuePairs[i][1] instanceof MutableString) {
                    ( (MutableString) nameValuePairs[i][1]).setValue(((TableReadyComponent)modifiedObject).getMyStringValue());
                } else {
                    nameValuePairs[i][1] = ((TableReadyComponent)modifiedObject).getMyObjectValue();
                }
                break;
            }
        }
        // An edit can change what the element displays. In that case the field is resized and the
        // panel reloaded, because the attribute values it shows are read again from the element.
        if (!receiptElement.getArchitectString().equals(getText())) {
            reSetText(receiptElement.getArchitectString());
            attributesPanel.setGUIRepresentations(attributesGUIRepresentations);
            attributesPanel.refreshAttributeValues(receiptElement.getNameValuePairs());
        }
    }

    public void reSetText() {
        reSetText(receiptElement.getArchitectString());
    }

     /**
      * Hack to get size auto to refresh
      * @param newText
      */
      public void reSetText(String newText) {
      // Removes the parent's last child, sets the text from the element, appends new horizontal
      // glue, lays out and packs the frame so the field resizes to fit. The text shown is read
      // from receiptElement rather than from newText.
      Component[] sisterComponents = this.getParent().getComponents();
      // The last child is removed without any check, so the line must always end with a glue
      // component for only the glue to be dropped.
      this.getParent().remove(sisterComponents[sisterComponents.length - 1]);
      this.setText(receiptElement.getArchitectString());
      this.getParent().add(Box.createHorizontalGlue());
      this.getParent().doLayout();
      mainFrame.pack();
    }

    private void dragObjectInit() {
    dragSource = DragSource.getDefaultDragSource();
    //create a listener for this object to start the drags
    //unlike dropping we control how the object reacts to the drag
    //(this is at its roots where the object picks itself up and delivers itself to the target
    //when dropped on by another)
    dGListener = new DragGestureListener() {
      public void dragGestureRecognized(DragGestureEvent dge) {
        startDrag(dge);
      }
    };
    dSListener = new DSListener();
    // A recognized drag gesture on this field, with copy or move, calls startDrag.
    dragSource.createDefaultDragGestureRecognizer(
        this, DnDConstants.ACTION_COPY_OR_MOVE, dGListener);
  }

    private void startDrag(DragGestureEvent dge) {
    // The transferable carries this field itself, so the drop side can both read its element and
    // delete it from its old place.
    ReceiptElementJTextFieldTransferable transferable = new ReceiptElementJTextFieldTransferable(this);
    try {
      // The drag starts with the no-drop cursor, and DSListener.dragEnter switches it when the
      // action includes copy.
      dge.startDrag(DragSource.DefaultCopyNoDrop, transferable, dSListener);
    } catch (InvalidDnDOperationException idoe) {
      // A rejected drag start is only printed, and no drag takes place.
      System.out.println("Invalid drag start exception: " + idoe);
    }
  }

//Inner class DropTargetListener

class DTListener implements DropTargetListener {
   /**
    * Records which half of the field the pointer was last over, and drop reads it. It starts as
    * true, meaning insert after this field.
    */
   boolean insertToMyRight = true;
  public DTListener() {

  }

  public void dragEnter(java.awt.dnd.DropTargetDragEvent dtde) {
    // The pointer is compared with half the width using integer division. For a width of 75, x =
    // 40 is greater than 37 and means insert to the right, while x = 37 means insert to the left.
    if (dtde.getLocation().getX() > getWidth()/2) {
      toMyRight();
    } else {
      toMyLeft();
    }
    // The green background marks this field as the current drop target while the pointer is over
    // it.
    setBackground(Color.green);
    dtde.acceptDrag(acceptableActions);
  }

  public void dragOver(java.awt.dnd.DropTargetDragEvent dtde) {
     setBackground(Color.green);
    if (dtde.getLocation().getX() > getWidth()/2) {
      toMyRight();
    } else {
      toMyLeft();
    }
    dtde.acceptDrag(acceptableActions);
  }

  public void dropActionChanged(java.awt.dnd.DropTargetDragEvent dtde) {
    dtde.acceptDrag(acceptableActions);
  }

  public void dragExit(java.awt.dnd.DropTargetEvent dte) {
      // Restores the normal background, alignment and element text, replacing any arrow text. drop
      // calls it with null, and the event is never read.
      setBackground( UIManager.getColor("TextField.background") );
    setHorizontalAlignment(SwingConstants.LEADING);
    setText(receiptElement.getArchitectString());
  }


  private void toMyRight() {
    insertToMyRight = true;
    setHorizontalAlignment(SwingConstants.RIGHT);
    // The arrow text temporarily replaces the element text until dragExit restores it.
    setText("---->>");
  }

  private void toMyLeft() {
    insertToMyRight = false;
    setHorizontalAlignment(SwingConstants.LEFT);
    setText("<<----" );
  }


  public void drop(java.awt.dnd.DropTargetDropEvent dtde) {
      // The hover look is cleared before the transfer is read.
      dragExit(null);
      setHorizontalAlignment(SwingConstants.LEADING);
      dtde.acceptDrop(acceptableActions);

      dtde.getTransferable();
      Object startingPointObject = null;
      // The MethodPath local flavor is tried first. The field flavor is tried only if the first
      // one throws UnsupportedFlavorException. An IOException on the first try leaves the data
      // null, so the drop fails.
      try {
          startingPointObject =  dtde.getTransferable().getTransferData(MethodPathTransferable.localMethodPathFlavor);
      } catch (java.io.IOException ioe) {
                  System.out.println("io exception on getting transfer" );
      } catch (java.awt.datatransfer.UnsupportedFlavorException uffe) {
              try {
                  startingPointObject =  dtde.getTransferable().getTransferData(ReceiptElementJTextFieldTransferable.localReceiptElementJTextFieldFlavor);
              } catch (java.io.IOException ioe3) {
                  System.out.println("io exception on getting transfer" );
              } catch (java.awt.datatransfer.UnsupportedFlavorException uffe3) {
                  System.out.println("Unsupported Flaver exception on getting transfer" );
              }
      }
      if (startingPointObject == null) {
        System.out.println ("transfer data is null...");
        dtde.dropComplete(false);
        return;
      }
      // Dropping a field onto itself is refused, so its element is not deleted and reinserted.
      if (startingPointObject ==  ReceiptElementJTextField.this) {
        dtde.dropComplete(false);
        return;
      }
      dtde.dropComplete(true);
      // A moved field's element is deleted from its old place before the target indices are
      // computed. When source and target share a line, the indices therefore describe the line
      // without the source.
      if ( !(startingPointObject instanceof MethodPath) ) {
          ((ReceiptElementJTextField)startingPointObject).requestFocus();
          mainFrame.deleteReceiptElement((ReceiptElementJTextField)startingPointObject);
      }
      ReceiptElementJTextField.this.requestFocus();

      // The indices use mainFrame's current LineGroupPanel, so this field's own line group is
      // made current first.
      mainFrame.setLineGroupPanel((LineGroupPanel)ReceiptElementJTextField.this.getParent().getParent());

      // Two positions are needed: one in the line's element model and one in the physical Swing
      // container. For example, a target at element index 2 and component index 2, dropped in the
      // right half, inserts at 3 and 3.
      int indexElementInLineGroup = ReceiptBuilderUtility.findIndexOf(getReceiptElement(),
      mainFrame.getLineGroupPanel().getReceiptLine().getReceiptElements() );
      int indexComponentInPhysicalLine = ReceiptBuilderUtility.findIndexOfComponent( ReceiptElementJTextField.this.getParent(), ReceiptElementJTextField.this);

      if (insertToMyRight) {
          indexComponentInPhysicalLine ++;
          indexElementInLineGroup ++;
      }
      if ( startingPointObject instanceof MethodPath ) {
          // A MethodPath is wrapped in a new ReceiptMethodElement. A dropped field instead passes
          // its existing ReceiptElement object, so its attribute values go with it.
          mainFrame.addReceiptElement(new ReceiptMethodElement((MethodPath)startingPointObject), indexComponentInPhysicalLine, indexElementInLineGroup );
      } else {
          ReceiptElementJTextField.this.requestFocus();
          mainFrame.addReceiptElement( ((ReceiptElementJTextField)startingPointObject).getReceiptElement()  , indexComponentInPhysicalLine  , indexElementInLineGroup  );
      }
  }  // end drop

}// end DTListener class

//begin DSListener class
class DSListener implements DragSourceListener {

  public void dragEnter(DragSourceDragEvent dsde) {
    DragSourceContext context = dsde.getDragSourceContext();
    //intersection of the users selected action, and the source and target actions
    int myaction = dsde.getDropAction();
    // When the drop action includes copy, the cursor shows a copy-drop sign, and otherwise the
    // no-drop sign. A move-only action therefore shows no-drop.
    if( (myaction & DnDConstants.ACTION_COPY) != 0) {
      context.setCursor(DragSource.DefaultCopyDrop);
    } else {
      context.setCursor(DragSource.DefaultCopyNoDrop);
    }
  }

  public void dragOver(DragSourceDragEvent dsde) {}

  public void dropActionChanged(DragSourceDragEvent dsde) {}

  public void dragExit(DragSourceEvent dse) {}

  /**
   * Nothing happens when the drag ends, because the target's drop already deletes and reinserts
   * the element.
   */
  public void dragDropEnd(DragSourceDropEvent dsde) {
  }

}//end DSListener class


}
