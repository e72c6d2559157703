/*
 * String keys and values that the wizard steps share through WizardData. STEP1 is the key for the
 * chosen action, and ADD_APPLET, MOVE_APPLET and REMOVE_APPLET are the values AppletStep8 compares
 * it with. The PARENT_ and CHILD_ keys hold applet class names, and the menu and button keys hold
 * the CMSMenu and CMSMenuOption objects that AppletStep8 reads. Each constant's value is the same
 * string as its own name.
 */
package com.zentelio.ab.wizard;

public interface IWizardConstants {
    public static final String STEP1 = "STEP1";
    public static final String IN_PROGRESS = "IN_PROGRESS";
    public static final String ADD_APPLET = "ADD_APPLET";
    public static final String MOVE_APPLET = "MOVE_APPLET";
    public static final String REMOVE_APPLET = "REMOVE_APPLET";
    public static final String DELETE_BUTTON = "DELETE_BUTTON";
    public static final String ADD_TO_MENU = "ADD_TO_MENU";
    public static final String REMOVE_FROM_MENU = "REMOVE_FROM_MENU";
    /**
     * In AppletStep8 a button is removed only when this key holds a CMSMenuOption.
     */
    public static final String REMOVE_CHILD_FROM_BUTTON = "REMOVE_CHILD_FROM_BUTTON";
    public static final String ASSIGN_CHILD_TO_BUTTON = "ASSIGN_CHILD_TO_BUTTON";
    public static final String MENU_OPTION_MODEL_EVENT = "MENU_OPTION_MODEL_EVENT";
    public static final String PARENT_DELETE_APPLET = "PARENT_DELETE_APPLET";
    public static final String CHILD_DELETE_APPLET = "CHILD_DELETE_APPLET";
    public static final String PARENT_ADD_APPLET = "PARENT_ADD_APPLET";
    public static final String CHILD_ADD_APPLET = "CHILD_ADD_APPLET";
    // rules wizard
    public static final String RULE_PACKAGE = "RULE_PACKAGE";
    public static final String OBJECT_PACKAGE = "OBJECT_PACKAGE";
    public static final String RULE_OBJECT = "RULE_OBJECT";
    public static final String RULE_METHOD_PARAMS = "RULE_METHOD_PARAMS";
    public static final String RULE_METHOD = "RULE_METHOD";
    public static final String RULE_CLASSNAME = "RULE_CLASSNAME";
    public static final String RULE_NAME = "RULE_NAME";
    public static final String RULE_DESC = "RULE_DESC";
    public static final String RULE_REASON = "RULE_REASON";
    public static final String RULE_RESOURCE = "RULE_RESOURCE";
    public static final String RULE_LOGIC = "RULE_LOGIC";


}
