/*
 * Reflection helpers that build new arrays whose element type is worked out at run time from an
 * existing array's class name, plus identity-based index lookups. joinArrays, removeArrayItem and
 * both addArrayItem forms never modify their input; they allocate a fresh array, except that
 * removeArrayItem returns the input itself when the item is absent. The element type is found by
 * instantiating the component class, so a component class without a usable no-argument constructor
 * falls back to Object.
 */
package com.zentelio.rb;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Array;

public class ReceiptBuilderUtility {
   public static Object[] joinArrays(Object[] array1, Object[] array2) {
      Class arrayClass = ReceiptBuilderUtility.getArrayClass(array1);
      // array2's elements must fit the element type taken from array1, or System.arraycopy throws
      // ArrayStoreException.
      Object newArray = Array.newInstance(arrayClass, array1.length + array2.length);
      System.arraycopy(array1, 0, newArray, 0, array1.length);
      System.arraycopy(array2, 0, newArray, array1.length, array2.length);
      return (Object[])newArray;
   }


   public static Class getArrayClass(Object[] inArray) {
      Class arrayClass = null;
      try {
	 // An array class name such as [Ljava.lang.String; is trimmed of its leading [L and trailing ;
	 // to give java.lang.String, which is instantiated to obtain its Class.
	 arrayClass = Class.forName(inArray.getClass().getName().substring(2, inArray.getClass().getName().length() - 1)).newInstance().getClass();
	 return arrayClass;
      }
      catch(Exception e) {
	 System.out.println("ReceiptBuilderUtility.getArrayClass()->" + arrayClass + " : " + e);
	 // Any failure, such as an abstract component class or one without a public no-argument
	 // constructor, yields Object.class.
	 Object o = new Object();
	 return o.getClass();
      }
   }


   public static Object[] removeArrayItem(Object[] inArray, Object removeMe) {
      Class arrayClass = ReceiptBuilderUtility.getArrayClass(inArray);
      boolean removeMeFound = false;

      // The new array is one slot shorter than the input but never negative in length, so an empty
      // input gives an empty array.
      Object newArray = Array.newInstance(arrayClass, Math.max(inArray.length - 1, 0));
      for(int x=0, y=0; x < inArray.length; x++) {
	 // Matching is by identity and only the first match is skipped: removing a from [a, b, a]
	 // gives [b, a].
	 if((inArray[x] != removeMe) || removeMeFound) {
	    // Guards the case where nothing matches, in which the input would otherwise overflow the
	    // shorter array.
	    if(y < ((Object[])newArray).length)
	       ((Object[])newArray)[y++] = inArray[x];
	 }
	 else {
	    removeMeFound = true;
	 }
      }

      if(removeMeFound)
	 return (Object[])newArray;
      else
	 return inArray;
   }
	

   public static Object[] addArrayItem(Object[] inArray, Object addMe) {
      Object arrayObject = null;
      Object newArray;
      
      try {
	 arrayObject = Class.forName(inArray.getClass().getName().substring(2, inArray.getClass().getName().length() - 1)).newInstance();
      }
      catch(Exception e) {
	 System.out.println("ReceiptBuilderUtility.getArrayItem()->" + arrayObject + " : " + e);
      }

     if(inArray == null) {
        newArray = Array.newInstance(addMe.getClass(), 1);
        ((Object[])newArray)[0] = addMe;
        return (Object[])newArray;
     }

      // An empty input takes addMe's class as the element type; otherwise the element type comes
      // from getLeastSpecificClass, or is Object when the element class cannot be instantiated.
      newArray = Array.newInstance(((inArray.length > 0) ? ((arrayObject != null) ? ReceiptBuilderUtility.getLeastSpecificClass(arrayObject, addMe) : Object.class) : addMe.getClass()), inArray.length + 1);
      System.arraycopy(inArray, 0, newArray, 0, inArray.length);
      ((Object[])newArray)[((Object[])newArray).length - 1] = addMe;
      return (Object[])newArray;
   }


   public static Object[] addArrayItem(Object[] inArray, Object addMe, int insertionPoint) {
      if((inArray == null) || (insertionPoint < 0) || (insertionPoint > inArray.length)) {
	 // A null array or a point outside 0 to length falls back to appending; for [a, b], point 1
	 // gives [a, x, b], point 2 gives [a, b, x], and point 3 appends.
	 return ReceiptBuilderUtility.addArrayItem(inArray, addMe);
      }
      else {
	 Object arrayObject = null;
	 try {
	    arrayObject = Class.forName(inArray.getClass().getName().substring(2, inArray.getClass().getName().length() - 1)).newInstance();
	 }
	 catch(Exception e) {
	    System.out.println("ReceiptBuilderUtility.addArrayItem()->" + arrayObject + " : " + e);
	 }

	 int x = 0;
	 Object newArray = Array.newInstance(((arrayObject != null) ? ReceiptBuilderUtility.getLeastSpecificClass(arrayObject, addMe) : Object.class), inArray.length + 1);
	 for(int y=0; y < ((Object[])newArray).length; y++) {
	    if(y == insertionPoint) {
	       ((Object[])newArray)[y] = addMe;
	    }
	    else {
	       ((Object[])newArray)[y] = inArray[x++];
	    }
	 }
	 return (Object[])newArray;
      }
   }


   public static Class getLeastSpecificClass(Object object1, Object object2) {
      // Returns object2's class when object1's class equals it or extends it; for a String and a
      // plain Object this gives Object.
      if(ReceiptBuilderUtility.isKindOf(object1, object2.getClass().getName()))
	 return object2.getClass();
      return object1.getClass();
   }


   public static boolean isKindOf(Object obj, String type) {
      try {
	 Class c = obj.getClass();
	 Class tClass = Class.forName(type);
	 // Only the superclass chain is walked, so an interface name never matches, and an unknown
	 // type name gives false.
	 while(c != null) {
	    if(c == tClass) return true;
	    c = c.getSuperclass();
	 }
	 return false;	
      }
      catch(ClassNotFoundException e) {
	 return false;
      }
   }


   public static int findIndexOfComponent(Container container, Component component) {
      Component[] components = container.getComponents();
      for(int i = 0; i < components.length; i++) {
	 // Compares by identity and returns -1 when the component is absent.
	 if(components[i] == component) return i;
      }
      return -1;
   }


   public static int findIndexOf(Object element, Object[] array) {
      for(int i = 0; i < array.length; i++) {
	 // Compares by identity rather than equals and returns -1 when the element is absent.
	 if(element == array[i]) return i;
      }
			 return -1;
   }
}
