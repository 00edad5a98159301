package com.lanrilin.xml;

import java.util.Vector;

/**
 * An object that checks its content against its XML schema.
 */
public interface Validateable {
    /**
     * @return The validation error messages (Strings), or null if the object is valid.
     */
    public Vector getValidationErrors();

    /**
     * @param return_on_error Stop at the first error.
     * @return The validation error messages (Strings), or null if the object is valid.
     */
    public Vector getValidationErrors(boolean return_on_error);
}
