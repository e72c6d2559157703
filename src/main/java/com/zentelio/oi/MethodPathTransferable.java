package com.zentelio.oi;

import com.zentelio.rb.MethodPath;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transfers a MethodPath. Both flavors hand back the same reference held in this object.
 */
public class MethodPathTransferable implements Transferable {

    private MethodPath methodPath;
    public static DataFlavor methodPathFlavor;
    public static DataFlavor localMethodPathFlavor;

    static {
        methodPathFlavor = null;
        localMethodPathFlavor = null;
        try {
            // A DataFlavor built from a class uses the serialized-object MIME type. Transfer in
            // that flavor therefore needs a serializable MethodPath.
            methodPathFlavor = new DataFlavor(com.zentelio.rb.MethodPath.class, "Non local MethodPath");
            // The jvm-local-objectref type passes the object by reference, and only within the
            // same JVM.
            localMethodPathFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class =" + "com.zentelio.rb.MethodPath",
                                                   "Local MethodPath");

        } catch (Exception e) {
            System.out.println("exception building data flavors: " + e);
        }
    }

    /**
     * Creates a transferable object that is used to transfer a MethodPath.
     * @param methodPath
     */
    public MethodPathTransferable(MethodPath methodPath) {
        super();
        this.methodPath = methodPath;
    }

    /** DataFlavor sequence is the methodPathFlavor, localMethodPathFlavor */
    public DataFlavor[] getTransferDataFlavors() {
        // Flavors are listed by preference, so a receiver taking the first match gets the
        // serialized flavor.
        DataFlavor[] dataFlavor = {methodPathFlavor, localMethodPathFlavor};
        return dataFlavor;
    }

    /** returns the localDataFlavor*/
    public DataFlavor getLocalDataFlavor() {
        return localMethodPathFlavor;
    }

    /**
     * Returns if the DataFlavor given is supported by this transferable object
     * @param flavor dataflavor
     * @return boolean
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] dataFlavors = getTransferDataFlavors();
        for (int i = 0; i < dataFlavors.length; i++) {
            if (flavor.equals(dataFlavors[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the object that is transfered.
     * @param flavor DataFlavor
     * @throws UnsupportedFlavorException
     * @throws IOException
     * @return MethodPath
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
            return methodPath;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
