package belvidor.core.env.customclasses;

/**
 * Exception indicating that a CustomClassParameters could not be create from the specified XML.
 *
 */
public class XCustomClassParametersException extends XCustomClassException
{
    /**
     * Constructor.
     */
    public XCustomClassParametersException(String reason)
    {
        // Neither name is known, so only the reason goes into the event arguments.
        super(null, null,
            -2147478295,
            new String[] {reason});
    }
}
