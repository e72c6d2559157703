package com.zentelio.oi;

import java.lang.reflect.Method;

/**
 * Sorts declared methods before inherited ones, each group alphabetically by name. Overloads
 * compare equal, so a sorted set keeps only one of each name.
 */
public class MethodWrapper implements Comparable {
    private Method method;

    private boolean inheritedMethod;

    public MethodWrapper(Method aMethod) {
        super();
        method = aMethod;
    }

    //---------- These Methods relate to this Object --------------

    public void isInheritedMethod(boolean aVal) {
        inheritedMethod = aVal;
    }

    public boolean isInheritedMethod() {
        return inheritedMethod;
    }

    public String getName() {
        return (method.getName());
    }

    public Method getMethod() {
        return (method);
    }

    //---------- This handles the comparisons --------------

    public int compareTo(Object oCompareMeTo) {
        // A non-MethodWrapper argument compares as 0 instead of throwing. A null argument is not
        // caught here.
        try {
            // Lets cast this to a MethodWrapper so we can get to its
            // values.
            MethodWrapper compareMeTo = (MethodWrapper)oCompareMeTo;
            // First Check Inherited to see if we are the same.
            if (isInheritedMethod()) {
                if (compareMeTo.isInheritedMethod()) {
                    return getName().compareTo(compareMeTo.getName());
                }
                else {
                    return 1;
                }
            }
            else {
                if (compareMeTo.isInheritedMethod()) {
                    return -1;
                }
                else {
                    return getName().compareTo(compareMeTo.getName());
                }
            }
        } catch (ClassCastException e) {
            // Lets just not swap them and keep going....
            return 0;
        }
    }
}
