package belvidor.core.env.customclasses;

/**
 * Exception indicating that a custom class could not be found.
 * <p>
 * The problem could have occurred during the call to a
 * <code>CustomClassSource</code> method or during the call
 * to <code>java.lang.Class.forName()</code>.
 *
 */
public class XCustomClassNotFound extends XCustomClassException
{
    /**
     * Constructor.
     */
    public XCustomClassNotFound(String class_name)
    {
        // The class name fills both the class-name field and the one event argument; no associated
        // name is known at this point.
        super(class_name, null,
            -2147478297,
            new String[] {class_name});
    }
}
