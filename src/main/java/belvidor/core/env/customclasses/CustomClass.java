package belvidor.core.env.customclasses;

import belvidor.core.util.XInputParameterError;

/**
 * Represents a custom class. The overall purpose of a custom class is to define a class that:
 * <ol>
 * <li>may be loaded from the environment
 * <li>has parameters
 * <li>can be assigned a name
 * </ol>
 */
public class CustomClass
{

    //
    // Instance variables.
    //
    Class custom_class = null;
    /**
     * Only custom_class is checked on construction; parameters and assoc_name may stay null. The
     * fields are package-private, so code in this package can reassign them.
     */
    String parameters = null;
    String assoc_name = null;

    /**
     * Default constructor.
     */
    private CustomClass() {}

    /**
     * Constructor.
     *
     * @param   custom_class the class that this object represents
     * @param   parameters any XML-encoded parameters for this class.
     * @param   assoc_name a name associated with this class.
     *
     * @exception XInputParameterError if the first parameter is null.
     */
    public CustomClass(Class custom_class, String parameters, String assoc_name)
        throws XInputParameterError
    {
        // The wrapped class is the one required value; parameters and the associated name are kept
        // as given, including null.
        if (custom_class == null)
        {
            throw new XInputParameterError("CustomClass", "custom_class", "null");
        }
        this.custom_class = custom_class;
        this.parameters = parameters;
        this.assoc_name = assoc_name;
    }

    /**
     * Get the class associated with this object.
     *
     * @return the class.
     */
    public Class getClassDefinition()
    {
        return custom_class;
    }

    /**
     * Get this object's parameters.  May be <code>null</code>.
     *
     * @return  the parameters string, or null if there was no parameter string.
     */
    public String getParameters()
    {
        return parameters;
    }

    /**
     * Get this object's associated name, given to it at creation time.
     * May be <code>null</code>.
     *
     * @return  the associated name, or null if there was no associated name string.
     */
    public String getAssociatedName()
    {
        return assoc_name;
    }
}
