package com.zentelio.rb;

/**
 * <p>Title: InvalidRDOException</p>
 * <p>Description: Thrown when an attempt is made to modify an RDO that should not be modified</p>
 *
 */
public class InvalidRDOException extends Exception {
    /**
     * Carries only a message. No cause exception is attached.
     */
    public InvalidRDOException(String msg) {
        super(msg);
    }

}
