package com.lanrilin.xml;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Checks the members of XML-bound objects. Each failed check adds one message (a String that
 * starts with a space and the member's path, e.g. " Response->ResponseRange: ...") to the error
 * list and answers false.
 */
public class XmlValidator {
    /**
     * Checks a text member.
     *
     * @param kind "Element" or "Attribute".
     * @param max_length The longest value allowed; -1 for no limit.
     * @param optional Whether the member may be absent (null).
     */
    public static boolean isValid(String value, String name, String kind, String path,
            int max_length, boolean optional, Vector errors) {
        if (value == null) {
            return optional || fail(errors, path, "required " + kind.toLowerCase() + " is missing");
        }
        if (max_length >= 0 && value.length() > max_length) {
            return fail(errors, path, "longer than " + max_length + " characters");
        }
        return true;
    }

    /**
     * Checks a text member that takes one of the allowed values.
     *
     * @param optional Whether the member may be absent (null).
     */
    public static boolean isValid(String value, String name, String kind, String path,
            String[] allowed, boolean optional, Vector errors) {
        if (value == null) {
            return optional || fail(errors, path, "required " + kind.toLowerCase() + " is missing");
        }
        if (!Arrays.asList(allowed).contains(value)) {
            return fail(errors, path, "\"" + value + "\" is not one of " + Arrays.asList(allowed));
        }
        return true;
    }

    /**
     * Checks a member that is an object, or a Vector of objects: their own validation errors are
     * added to the list.
     *
     * @param kind "Element" or "Empty" (an element without content).
     * @param required Whether the member must be present (not null, or not an empty Vector).
     * @param return_on_error Stop at the first error.
     */
    public static boolean isValid(Object value, String name, String kind, String path,
            boolean required, Vector errors, boolean return_on_error) {
        if (value == null || value instanceof Vector && ((Vector) value).isEmpty()) {
            return !required || fail(errors, path, "required element is missing");
        }
        if (value instanceof Vector) {
            boolean valid = true;
            for (Enumeration e = ((Vector) value).elements(); e.hasMoreElements(); ) {
                valid = isValid(e.nextElement(), name, kind, path, false, errors, return_on_error) && valid;
                if (!valid && return_on_error) {
                    return false;
                }
            }
            return valid;
        }
        if (!(value instanceof Validateable)) {
            return true;
        }
        Vector own_errors = ((Validateable) value).getValidationErrors(return_on_error);
        if (own_errors == null || own_errors.isEmpty()) {
            return true;
        }
        errors.addAll(own_errors);
        return false;
    }

    protected static boolean fail(Vector errors, String path, String problem) {
        errors.addElement(" " + path + ": " + problem);
        return false;
    }
}
