package belvidor.core.env.customclasses;

/**
 * Exception indicating that no custom class is cached under the
 * requested name.
 *
 */
public class XNoAssociatedCustomClass extends XCustomClassException
{
    /**
     * Constructor.
     */
    public XNoAssociatedCustomClass(String associated_name)
    {
        // The looked-up name goes into the class-name slot, not the associated-name slot, even
        // when it was an associated name.
        super(associated_name, null,
            -2147478296,
            new String[] {associated_name});
    }
}
