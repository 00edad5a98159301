package belvidor.core.env.customclasses;

/**
 * Exception indicating that retrieval of a custom class from a source failed for some
 * unspecified reason (ie some reason other than XNoAssociatedCustomClass).
 *
  */
public class XCustomClassRetrievalError extends XCustomClassException
{
    /**
     * Constructor.
     */
    public XCustomClassRetrievalError(String associated_name, String reason)
    {
        // The associated name is the first event argument and the reason the second; no class name
        // is stored.
        super(null, associated_name,
            -2147478298,
            new String[] {associated_name, reason});
    }
}
