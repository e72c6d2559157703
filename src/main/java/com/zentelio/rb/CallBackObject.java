package com.zentelio.rb;

/**
    This interface allows an object to call back to the object that
    implements this interface.
    All implementing objects should allow the type to be retrieved
    so it can decide what to do if it's of the implemented type.  For
    example, when an object is trying to decide if it wants to call back
    or not, it may check to see if the callBackObject is a ReceiptElementTextField.
    If so, it can then name it's internal type as a ReceiptElementTextField,
    so it can extract the ReceiptElementText from that object to use later when
    it finally does call back.
**/
public interface CallBackObject {

	/**
	 * Called with the component that changed; ComboBoxCell and CheckBoxCell pass themselves.
	 */
	public void callBackMethod(Object subScribedObject);
	/**
	 * Lets a caller check the kind before casting.
	 */
	public String getObjectType();

}
