package com.zentelio.oi;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.rb.JTreeDragabble;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class ObjectInspectorPnl extends JPanel {

    private JFrame theParent;

    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new NodeObject("OBJECT", null, ""));
    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    JTreeDragabble objectTree = new JTreeDragabble(treeModel);

    JScrollPane pane = new JScrollPane(objectTree);


    public ObjectInspectorPnl(JFrame theParent) {

        try {

            this.theParent = theParent;
            jbInit();

        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }


    public ObjectInspectorPnl(JFrame theParent, boolean displaySimplisticMode) {

        this(theParent);
        this.displaySimplisticMode = displaySimplisticMode;

    }


    private void jbInit() throws java.lang.Exception {

        this.setLayout(new BorderLayout());

        objectTree.setCellRenderer(new NodeRenderer());

        this.add(pane, BorderLayout.CENTER);

        objectTree.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {

                        objectTree_mouseClicked(e);

                    }
                });

    }

    public void setParentFrame(JFrame theParent) {

        this.theParent = theParent;

    }

    public void setdisplaySimplisticMode(boolean displaySimplisticMode) {

        this.displaySimplisticMode = displaySimplisticMode;

    }


    /**
     * Requires a non-null object, since its class is read right away. The root node is reused: its
     * children are cleared and its stored object and label are replaced, so the root's own object
     * becomes the target of the methods listed under it.
     */
    public void loadUpAnObject(Object object) {

        // let's initialize the root node
        rootNode.removeAllChildren();
        NodeObject rootNodeObject = (NodeObject)rootNode.getUserObject();
        rootNodeObject.oLevel = object;
        rootNodeObject.sId = object.getClass().getName();

        // load object's fields
        loadFields(object, rootNode);

        // load object's methods
        MethodWrapper[] methodWrappersArray = wrapMethods(object);

        // apply the methods to rootNode since this is a single object,
        // not an array
        loadObjectMethods(methodWrappersArray, rootNode);

    }


    /**
     * Unlike loadUpAnObject, this adds no fields. Each element becomes its own OBJECT child of the
     * root with its methods beneath it. A null array leaves the root with no children, and a null
     * element throws, because loadObject calls toString on it.
     */
    public void loadUpMultipleObjects(String rootName, Object[] objects) {

        rootNode.removeAllChildren();

        NodeObject rootNodeObject = (NodeObject)rootNode.getUserObject();
        rootNodeObject.oLevel = rootName;
        rootNodeObject.sId = rootName;

        if (objects != null){

            for (int i = 0; i < objects.length; i++) {

                loadObject(objects[i], rootNode);

                // the last loaded object ends up as the currently selected one
                currentlySelectedObject = objects[i];

            }

        }

        // The children were removed and added straight on the nodes, which sends no model events,
        // so the model must be told the whole subtree changed.
        treeModel.nodeStructureChanged(rootNode);
        objectTree.repaint();

    }


    public Object getCurrentlySelectedObject() {

        return currentlySelectedObject;

    }


    /**
     * Every public method, declared or inherited, ends up in the result, along with any non-public
     * method the class itself declares. Returns null only when the class has no public methods at
     * all.
     */
    private MethodWrapper[] wrapMethods(Object object){

        // get all the public methods for the specified object, both
        // those that the class defines AND those that it inherits
        java.lang.reflect.Method[] allMethods = object.getClass().getMethods();

        if (allMethods == null || allMethods.length == 0)
            return null;

        // now get the subset for this class, that is, the methods
        // that this class (in contrast to classes in it's inheritance
        // hierarchy) defines
        java.lang.reflect.Method[] declaredMethods = object.getClass().getDeclaredMethods();

        // The result holds the public methods that do not match any declared method, compared by
        // their formatted signature.
        Method[] inheritedMethods = getNegativeIntersection(allMethods, declaredMethods);

        // we have two lists of java.lang.reflect.Methods
        // now make them wrappers and flag them

        ArrayList methodWrappers = new ArrayList(allMethods.length);

        for (int i = 0; i < inheritedMethods.length; i++) {

            MethodWrapper methodWrapper = new MethodWrapper(inheritedMethods[i]);

            // in simplistic mode inherited methods are not flagged as inherited
            if (displaySimplisticMode) {

                methodWrapper.isInheritedMethod(false);

            } else {

                methodWrapper.isInheritedMethod(true);

            }
            methodWrappers.add(methodWrapper);

        }

        for (int i = 0; i < declaredMethods.length; i++) {

            MethodWrapper methodWrapper = new MethodWrapper(declaredMethods[i]);
            methodWrappers.add(methodWrapper);
            methodWrapper.isInheritedMethod(false);

        }

        // sort;
        Collections.sort(methodWrappers);

        MethodWrapper[] methodWrappersArray = new MethodWrapper[methodWrappers.size()];

        methodWrappers.toArray(methodWrappersArray);

        return methodWrappersArray;

    }


    /**
     * Two methods match when name, parameter type names and return type all give the same
     * formatted string. Both sides are formatted in the same mode, so shortened return names in
     * simplistic mode still line up. Cost is one formatting pass per pair.
     */
    private java.lang.reflect.Method[] getNegativeIntersection(java.lang.reflect.Method[] allMethods,
                                                               java.lang.reflect.Method[] declaredMethods){


        ArrayList inheritedMethods = new ArrayList();

        boolean isContainedIn = false;


        for (int i = 0; i < allMethods.length; i++) {

            isContainedIn = false;

            for (int j = 0; j < declaredMethods.length; j++) {

                // for this iteration, do we have a match?
                if (methodToFormattedString(allMethods[i]).equals(methodToFormattedString(declaredMethods[j]))) {

                    isContainedIn = true;
                    break;

                }
            }

            if (!isContainedIn) {

                inheritedMethods.add(allMethods[i]);

            }
        }

        java.lang.reflect.Method[] inheritedMethodsArray = new java.lang.reflect.Method[inheritedMethods.size()];
        inheritedMethods.toArray(inheritedMethodsArray);

        return inheritedMethodsArray;

    }


    private void loadFields(Object object, DefaultMutableTreeNode node){

        // retrieve a list of object fields (only public fields are supported)
        java.lang.reflect.Field[] fields = object.getClass().getFields();

        if (fields == null)
            return;

        // load up each field
        for (int i = 0; i < fields.length; i++) {

            loadField(object, fields[i], node);

        }
    }


    private void loadField(Object object, java.lang.reflect.Field field, DefaultMutableTreeNode node){


        // create a node whose node object stores the java.lang.reflect.Field
        // and a description built from the field's type and name
        DefaultMutableTreeNode nodeField = new DefaultMutableTreeNode(new NodeObject("FIELD", field, field.getType() + " " + field.getName()));

        // now we have a user node and it's nodeobject instance for the given java.lang.reflect.Field
        node.add(nodeField);

        // let's load up the data member (that the java.lang.reflect.Field represents) in this object
        try {

            // A null field value makes loadObject throw. That is caught below, so the field node
            // stays in the tree with no children.
            loadObject(field.get(object), nodeField);

        } catch (Exception e) {

            System.out.println("exception accessing field value: " + e.getMessage());

        }

    }


    private void loadObjectMethods(MethodWrapper[] methodWrappers, DefaultMutableTreeNode node){

        if (methodWrappers == null) {

            System.out.println("ObjectInspectorPnl.loadObjectMethods()->methodWrappers is null");
            return;

        }

        // now load each method
        for (int i = 0; i < methodWrappers.length; i++) {

            loadMethod(methodWrappers[i], node);

        }

        objectTree.repaint();
        // Needed because the method nodes were added to the node directly, without model
        // notifications.
        treeModel.nodeStructureChanged(node);

    }


    /**
     * In simplistic mode only zero-argument methods whose formatted name starts with get, is or
     * toArray() are kept. A leading get is dropped from the label. For example "getName() String"
     * becomes "Name() String", while "isOpen() boolean" keeps its prefix.
     */
    private void loadMethod(MethodWrapper methodWrapper, DefaultMutableTreeNode node){

        String methodName = methodToFormattedString(methodWrapper.getMethod());

        //check and take stuff off if simple mode
        if (displaySimplisticMode) {

            // skip methods that take any parameters
            if (methodWrapper.getMethod().getParameterTypes().length > 0)
                return;

            // only keep getters, toArray() and is-methods
            if (!methodName.startsWith("get") && !methodName.startsWith("toArray()") && !methodName.startsWith("is"))
                return;

            // chop off the get
            if (methodName.substring(0,3).equals("get"))
                methodName = methodName.substring(3);

        }

        DefaultMutableTreeNode nodeMethod = new DefaultMutableTreeNode(new NodeObject("METHOD", methodWrapper, methodName));

        node.add(nodeMethod);

    }


    /**
     * Builds "name(paramType, ...) returnType". For example "get(int) java.lang.Object" is shown
     * as "get(int) Object" in simplistic mode. A one-dimensional object array return such as
     * "[Ljava.lang.String;" is rewritten to "java.lang.String[]". Primitive arrays like "[I" are
     * shorter than four characters and left as they are. The renderer picks the method icon by
     * whether this string contains "void".
     */
    private String methodToFormattedString(java.lang.reflect.Method method){

        java.lang.Class[] parameters = method.getParameterTypes();

        StringBuffer bf = new StringBuffer();
        bf.append(method.getName() + "(");

        for (int i = 0; i < parameters.length; i++) {

            // configure parameter list accordingly
            bf.append(parameters[i].getName());

            // take care of comma's
            if (i < parameters.length - 1)
                bf.append(", ");

        }

        bf.append(")");

        // find and configure the method's return type
        String returnName = method.getReturnType().getName();
        if ( (returnName.indexOf("[") == 0) && (returnName.length() > 3) )
            returnName = " " + returnName.substring(2, returnName.length()-1) + "[]";

        if (displaySimplisticMode) {

            returnName = returnName.substring(returnName.lastIndexOf(".")+1);

        }

        bf.append(" " + returnName);

        return bf.toString();

    }


    /**
     * The clicked node's parent is always an OBJECT node, either the root or one added by
     * loadObject, and its object is the invocation target. Method results are added as children,
     * so the tree grows one invoked method at a time.
     */
    void objectTree_mouseClicked(MouseEvent e) {

        int row = objectTree.getRowForLocation(e.getX(), e.getY());
        TreePath path = objectTree.getPathForRow(row);

        // clicks off a node, repeated clicks and clicks on the root node are ignored
        if (path == null || e.getClickCount() > 1 || path.getPathCount() < 2)
            return;

        DefaultMutableTreeNode selectedLevelOneNode = ((DefaultMutableTreeNode)path.getPathComponent(1));

        // if it is a root item, then update currently selected object

        if (selectedLevelOneNode != null) {

            NodeObject levelOneObject = ((NodeObject)selectedLevelOneNode.getUserObject());

            if (currentlySelectedObject != null)
                currentlySelectedObject = levelOneObject.oLevel;

        }

        if (path.getPathCount() > 1) {

            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();

            // get selected node object
            NodeObject nodeObject = (NodeObject)selectedNode.getUserObject();

            // if the selected item is a method...
            // here's where we'll invoke the method
            if (nodeObject.sLevel.equals("METHOD")) {

                // get the java.lang.reflect.Method for the selected item
                // (and extract it from its wrapper)
                java.lang.reflect.Method method = ((MethodWrapper)nodeObject.oLevel).getMethod();

                // grab it's parameter types
                Class[] parameters = method.getParameterTypes();

                // grab the object instance that this method belongs to
                TreePath parentPath = path.getParentPath();
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
                NodeObject parentNodeObject = (NodeObject)parentNode.getUserObject();

                // if the parameters for the method are not simple, we won't attempt invocation
                // (e.g., if we run into a method that takes a HashMap as one of the arguments,
                // it's too complex for now)

                if (isSimpleParameters(parameters)) {

                    // prompt user to enter any arguments (as necessary)
                    Object[] parameterValues = getParameterValues(method);

                    // if user pressed cancel and this method requires args, jump out
                    if ((parameterValues == null) & (parameters.length > 0))
                        return;

                    // store the return value
                    Object returned = null;

                    // minor house keeping; always destroy the user tree branch for this item
                    selectedNode.removeAllChildren();

                    // Any failure is reported in a dialog, including one raised by the invoked
                    // method or a null element in a returned array.
                    try {

                        // let's execute the method; listed non-public methods are made callable
                        method.setAccessible(true);
                        returned = method.invoke(parentNodeObject.oLevel, parameterValues);

                        // loop and generate a dynamic tree of the returned data
                        if (method.getReturnType().isArray()) {

                            if (returned != null) {

                                Object[] arrReturned = convertToObjectArray(returned);

                                if (arrReturned.length > 0) {

                                    for (int i = 0; i < arrReturned.length; i++) {

                                        loadObject(arrReturned[i], selectedNode);

                                    }

                                } else {

                                    JOptionPane.showMessageDialog(theParent, "The array that was returned was empty.", "Empty Array", JOptionPane.ERROR_MESSAGE);

                                }

                            } else {

                                JOptionPane.showMessageDialog(theParent, "The array that was returned was null.", "Null Object", JOptionPane.ERROR_MESSAGE);

                            }

                        } else {

                            // a non-array return value becomes a single child node

                            if (returned != null) {

                                loadObject(returned, selectedNode);

                            }

                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(theParent, "An exception occurred while invoking that method: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);

                    }

                    treeModel.nodeStructureChanged(selectedNode);

                } else {

                    JOptionPane.showMessageDialog(theParent, "Sorry, I'm not smart enough to invoke that method directly.", "Method too complex", JOptionPane.ERROR_MESSAGE);

                }

            }

        }

    }


    /**
     * Any array of a reference type casts straight to Object[]. A primitive array fails the cast
     * and is boxed element by element. For example an int[] {1, 2} becomes {Integer 1, Integer 2}.
     */
    private Object[] convertToObjectArray(Object array) {

        try {

            return (Object[])(Object[])array;

        } catch (ClassCastException e) {

            Object[] objectArray = new Object[Array.getLength(array)];

            for (int i = 0; i < objectArray.length; i++) {

                objectArray[i] = Array.get(array, i);

            }

            return objectArray;

        }

    }


    /**
     * Requires a non-null object. Only methods are attached, not fields, so deeper objects are
     * explored by invoking methods. In simplistic mode a toString starting with the package prefix
     * is cut after its last dot. For example "com.zentelio.x.Foo@1f" is shown as "Foo@1f".
     */
    private void loadObject(Object object, DefaultMutableTreeNode node){

        String objectName = "";

        //check and take stuff off if simple mode
        if (displaySimplisticMode && object.toString().startsWith("com.zentelio")) {

            objectName = object.toString().substring(object.toString().lastIndexOf(".") + 1);

        } else {

            objectName = object.toString();

        }

        DefaultMutableTreeNode nodeObject = new DefaultMutableTreeNode(new NodeObject("OBJECT", object, objectName));
        node.add(nodeObject);

        // reflect on the object's methods
        loadObjectMethods(wrapMethods(object), nodeObject);

    }


    /**
     * Returns null when the method has no parameters, and also when the dialog is closed by Cancel
     * or the window itself. show() blocks until the modal dialog is disposed. The argMainPanel
     * field is replaced on each call, and okButtonPressed reads that same instance.
     */
    private Object[] getParameterValues(java.lang.reflect.Method method) {

        if (method.getParameterTypes().length < 1)
            return null;

        // prepare dialog box
        final JDialog dialog = new JDialog(theParent, "Get Method Arguments", true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){

                if (okButtonPressed(e)) {

                    dialog.dispose();

                }

            }

        });

        JButton cancelButton = new JButton("Cancel");

        // Gives both buttons the same size.
        okButton.setPreferredSize(cancelButton.getPreferredSize());

        cancelButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e){

                dialog.dispose();

            }

        });

        // build buttons panel
        JPanel buttonsPanel = new JPanel();

        // build dialog box
        Container dialogContentPane = dialog.getContentPane();
        dialogContentPane.setLayout(new BorderLayout());
        argMainPanel = new ArgMainPanel(method);
        dialogContentPane.add(argMainPanel, BorderLayout.CENTER);
        dialogContentPane.add(buttonsPanel, BorderLayout.SOUTH);

        buttonsPanel.setLayout(new FlowLayout());
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        dialog.pack();

        // center dialog over this panel and display it modally
        dialog.setLocationRelativeTo(this);
        dialog.show();

        // if we succeed, return the array with the collected arugments
        if (argMainPanel.isReadyToGo()) {

            System.out.println("ObjectInspectorPnl.getParameterValues() returning arguments.");
            return argMainPanel.getArgValues();

        } else {

            System.out.println("ObjectInspectorPnl.getParameterValues() returning null.");
            return null;

        }

    }


    /**
     * Returns true only when every argument is filled in and the confirmation is accepted. In
     * every other case the argument dialog stays open for further edits.
     */
    private boolean okButtonPressed(ActionEvent e) {

        // are all the arguments filled in?
        if (argMainPanel.isArgListComplete()) {

            Object[] buttons = new Object[2];
            JButton okButton = new JButton("OK");
            JButton cancelButton = new JButton("Cancel");

            okButton.setPreferredSize(cancelButton.getPreferredSize());

            buttons[0] = okButton;
            buttons[1] = cancelButton;

            // Passing null options shows the standard OK and Cancel buttons.
            int selected = JOptionPane.showOptionDialog(theParent, "About to invoke method, are you sure?", "Are you sure?",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, null, null);

            if (selected != JOptionPane.OK_OPTION) {

                argMainPanel.isReadyToGo(false);

            } else {

                argMainPanel.isReadyToGo(true);

            }

            return argMainPanel.isReadyToGo();

        } else {

            JOptionPane.showMessageDialog(theParent, "You have not completed the argument list", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
            return false;

        }

    }


    private ArgMainPanel argMainPanel;

    private boolean displaySimplisticMode = false; // by default, will have to turn on

    private Object currentlySelectedObject = null;


    /**
     * Holds one entry row per parameter. argValues[i] is filled in when row i is entered (a check
     * box starts as false), and a text row stays null until a parse succeeds. The panel counts as
     * complete only when no slot is null.
     */
    private class ArgMainPanel extends JPanel {

        ///////////////////////////////////////////////////////////////////////
        // GUI Components
        ///////////////////////////////////////////////////////////////////////

        // method display
        private JPanel methodPanel = new JPanel();
        private JTextArea jtaMethod = new JTextArea();

        // argument entry (will build a single argPanel for each argument)
        private JPanel argContainerPanel;


        ///////////////////////////////////////////////////////////////////////
        // Other critical data members
        ///////////////////////////////////////////////////////////////////////

        // collection of parameter classes and parameter values
        private java.lang.Class[] parameters;
        private Object[] argValues;

        // was the user able to complete the argument list
        private boolean readyToGo;


        public ArgMainPanel(java.lang.reflect.Method method) {

            // configure and display the method name
            jtaMethod.setPreferredSize(new Dimension(400,60));
            jtaMethod.setLineWrap(true);
            jtaMethod.setText(methodToFormattedString(method));
            methodPanel.add(jtaMethod);

            // configure the GUI container that will hold each argument selector
            argContainerPanel = new JPanel();
            argContainerPanel.setLayout(new BoxLayout(argContainerPanel, BoxLayout.Y_AXIS));

            // grab the list of method parameter classes
            // (assigning to an ArgMainPanel data member for convenience)
            parameters = method.getParameterTypes();

            // allocate the array of arguments values accordingly
            argValues = new Object[parameters.length];

            // now loop thru the parameters,
            // build up the GUI representation
            // and fill in the argValues array accordingly

            for (int i = 0; i < parameters.length; i++) {

                JPanel argPanel = new JPanel();

                argPanel.setLayout(new BoxLayout(argPanel, BoxLayout.X_AXIS));

                JLabel argType = new JLabel(parameters[i].getName() + ":");

                argType.setHorizontalTextPosition(SwingConstants.RIGHT);
                argType.setPreferredSize(new Dimension(200, 20));

                // add a JTextField or JCheckbox depending on the type of object
                JComponent argValue;
                if (parameters[i].getName().equals("boolean") || parameters[i].getName().equals("java.lang.Boolean")) {

                    argValue = new TaggedCheckBox(i);
                    ((JCheckBox)argValue).setPreferredSize(new Dimension(30, 20));
                    argValues[i] = Boolean.FALSE;

                    ((JCheckBox)argValue).addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {

                            argValueEntered(e);

                        }

                    });

                } else {

                    argValue = new TaggedTextField(i);
                    ((JTextField)argValue).setPreferredSize(new Dimension(200, 20));

                    ((JTextField)argValue).addFocusListener(new FocusListener() {

                        public void focusLost(FocusEvent e) {

                            // treat losing focus like an action on the field
                            argValueEntered(new ActionEvent(e.getSource(),0,""));

                        }

                        public void focusGained(FocusEvent e) {

                        }

                    });

                    ((JTextField)argValue).addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {

                            argValueEntered(e);

                        }

                    });

                }

                // append each argType to its argPanel, and then append each argPanel
                // to the collective argContainerPanel
                argPanel.add(argType);
                argPanel.add(argValue);

                argContainerPanel.add(argPanel);
                argContainerPanel.add(Box.createVerticalStrut(10));

            }

            JPanel buttonsPanel = new JPanel();

            // assemble the dialog box
            this.setLayout(new BorderLayout());
            this.add(methodPanel, BorderLayout.NORTH);
            this.add(argContainerPanel, BorderLayout.CENTER);

        }


        public boolean isArgListComplete() {

            // check that each item in the array has a value
            for (int i = 0; i < argValues.length; i++) {

                if (argValues[i] == null) {

                    return false;

                }

            }

            // user filled in values for each item
            return true;

        }


        public Object[] getArgValues() {

            return argValues;

        }


        public boolean isReadyToGo() {

            return readyToGo;

        }


        public void isReadyToGo(boolean readyToGo) {

            this.readyToGo = readyToGo;

        }


        /**
         * The tag on the event source picks the slot. On a parse error the slot keeps its previous
         * value, which is null if nothing valid was entered yet, and focus goes back to the field.
         * For example "12" for an int parameter stores Integer 12, which Method.invoke unboxes.
         */
        private void argValueEntered(ActionEvent e){

            int curArgX = (e.getSource() instanceof TaggedCheckBox) ? ((TaggedCheckBox)e.getSource()).argIx : ((TaggedTextField)e.getSource()).argIx;
            String argType = parameters[curArgX].getName();

            if (argType.equals("java.lang.String")) {

                argValues[((TaggedTextField)e.getSource()).argIx] = ((JTextField)e.getSource()).getText();

            } else if (argType.equals("java.lang.Integer") || argType.equals("int")) {

                try {

                    argValues[((TaggedTextField)e.getSource()).argIx] = new Integer(((JTextField)e.getSource()).getText());

                } catch (Exception ex) {

                    JOptionPane.showMessageDialog(theParent, "The entry does not seem to be a valid Integer value.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    ((JComponent)e.getSource()).requestFocus();

                }

            } else if (argType.equals("java.lang.Short") || argType.equals("short")) {

                try {

                    argValues[((TaggedTextField)e.getSource()).argIx] = new Short(((JTextField)e.getSource()).getText());

                } catch (Exception ex) {

                    JOptionPane.showMessageDialog(theParent, "The entry does not seem to be a valid Short value.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    ((JComponent)e.getSource()).requestFocus();

                }

            } else if (argType.equals("java.lang.Long") || argType.equals("long")) {

                try {

                    argValues[((TaggedTextField)e.getSource()).argIx] = new Long(((JTextField)e.getSource()).getText());

                } catch (Exception ex) {

                    JOptionPane.showMessageDialog(theParent, "The entry does not seem to be a valid Long value.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    ((JComponent)e.getSource()).requestFocus();

                }

            } else if (argType.equals("boolean") || argType.equals("java.lang.Boolean")) {

                argValues[curArgX] = new Boolean(((JCheckBox)e.getSource()).isSelected());

            } else if (argType.equals("java.lang.Float") || argType.equals("float")) {

                try {

                    argValues[((TaggedTextField)e.getSource()).argIx] = new Float(((JTextField)e.getSource()).getText());

                } catch (Exception ex) {

                    JOptionPane.showMessageDialog(theParent, "The entry does not seem to be a valid Float value.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    ((JComponent)e.getSource()).requestFocus();

                }

            } else if (argType.equals("java.lang.Double") || argType.equals("double")){

                try {

                    argValues[((TaggedTextField)e.getSource()).argIx] = new Double(((JTextField)e.getSource()).getText());

                } catch (Exception ex) {

                    JOptionPane.showMessageDialog(theParent, "The entry does not seem to be a valid Double value.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    ((JComponent)e.getSource()).requestFocus();

                }

            } else if (argType.equals("java.util.Date")) {

                try{

                    argValues[((TaggedTextField)e.getSource()).argIx] = new SimpleDateFormat("MM/dd/yyyy").parse(((JTextField)e.getSource()).getText());

                }catch(Exception ex){

                    JOptionPane.showMessageDialog(theParent, "The entry does not seem to be a valid Date value (MM/dd/yyyy).", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    ((JComponent)e.getSource()).requestFocus();

                }

            }

        }

    }


    /**
     * This is a whitelist of parameter type names that the argument dialog can accept. A method
     * with no parameters always passes.
     */
    private boolean isSimpleParameters(Class[] parameters) {

        for (int i = 0; i < parameters.length; i++) {

            if (!parameters[i].getName().equals("java.lang.String") &&
                !parameters[i].getName().equals("java.lang.Boolean") &&
                !parameters[i].getName().equals("boolean") &&
                !parameters[i].getName().equals("java.lang.Double") &&
                !parameters[i].getName().equals("double") &&
                !parameters[i].getName().equals("java.lang.Float") &&
                !parameters[i].getName().equals("float") &&
                !parameters[i].getName().equals("java.lang.Long") &&
                !parameters[i].getName().equals("long") &&
                !parameters[i].getName().equals("java.lang.Integer") &&
                !parameters[i].getName().equals("int") &&
                !parameters[i].getName().equals("java.lang.Short") &&
                !parameters[i].getName().equals("short") &&
                !parameters[i].getName().equals("java.util.Date")) {

                return false;

            }

        }

        return true;

    }


    public class NodeRenderer extends JLabel implements TreeCellRenderer {

        ///////////////////////////////////////////////////////////////////////
        // Images for different object types
        ///////////////////////////////////////////////////////////////////////

        // for root item of treeView
        private Icon iconRootItem;

        // for ExecuteMethod images
        private Icon iconExecuteMethod;

        // for QueryMethod images
        private Icon iconQueryMethod;

        // bold and plain fonts
        private Font fontBold;
        private Font fontPlain;


        public NodeRenderer() {

            java.util.Properties props = System.getProperties();

            setPreferredSize(new Dimension(1000,20));
            fontBold = new Font("SansSerif", Font.BOLD, 25);

            fontPlain = new Font("SansSerif", Font.ITALIC, 18);

            // Every property change resets the background to the tree's background. Since paint
            // fills behind the text with this color, selection is not shown by a background
            // change.
            addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent e) {

                    setBackground(UIManager.getColor("Tree.background"));

                }

            });

        }


        ///////////////////////////////////////////////////////////////////////
        // TreeCellRenderer implementation
        ///////////////////////////////////////////////////////////////////////
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

            // get a reference to the user object stored at this node
            NodeObject nodeObject = (NodeObject)node.getUserObject();

            if (nodeObject.sLevel.equals("OBJECT")) {

                this.setIcon(CMSImageIcons.getInstance().getDuke());
                this.setText(nodeObject.sId);

            } else if (nodeObject.sLevel.equals("METHOD")) {

                // non-void methods get the question icon, void methods the exec icon

                if (nodeObject.sId.indexOf("void") == -1){

                    this.setIcon(CMSImageIcons.getInstance().getQuestion());

                }else{

                    this.setIcon(CMSImageIcons.getInstance().getExec());

                }

                //set visual
                this.setText(nodeObject.sId);

                // bold for concrete-version methods, italics for inherited methods

                if (((MethodWrapper)nodeObject.oLevel).isInheritedMethod()){

                    this.setFont(fontPlain);

                } else {

                    this.setFont(fontBold);

                }

            } else {

                this.setIcon(CMSImageIcons.getInstance().getOpen());
                this.setText(nodeObject.sId);
                this.setFont(fontPlain);

            }

            return this;

        }//end getTreeCellRendererComponent()


        ///////////////////////////////////////////////////////////////////////
        // paint() override: draws the icon, the background behind the text
        // and the text itself
        ///////////////////////////////////////////////////////////////////////
        @Override
        public void paint(Graphics g) {

            // The icon is drawn at the left edge and the text after it, with the gap, baseline at
            // the font ascent. This requires an icon to be set, because getIcon() is used without
            // a null check.
            int textStart = this.getIcon().getIconWidth() + this.getIconTextGap();
            int textWidth = this.getSize().width - textStart;

            this.getIcon().paintIcon(this, g, 0, 0);

            g.setColor(this.getBackground());

            // fill in the space behind the text
            g.fillRect(textStart, 0, textWidth, this.getSize().height);

            // set the foreground color so that the default text we draw
            // past this point is the color we expect
            g.setColor(this.getForeground());

            // draw the default text for this node object
            g.drawString(this.getText(), textStart, g.getFontMetrics().getAscent());

        }

    }


    /**
     * argIx is this field's parameter position, used as the index into parameters and argValues.
     */
    class TaggedTextField extends JTextField {

        public int argIx;

        public TaggedTextField(int argIx) {

            this.argIx = argIx;

        }


    }


    /**
     * argIx is this box's parameter position, the same index the text fields carry.
     */
    class TaggedCheckBox extends JCheckBox {

        public int argIx;

        public TaggedCheckBox(int argIx) {

            this.argIx = argIx;

        }


    }

}
