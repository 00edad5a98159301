package belvidor.core.env.customclasses;

import belvidor.core.util.XBelvidor;

/**
 * General custom class exception.
 * <p>
 * Contains the name of the class that failed, and, if known, the
 * name associated with the failing class.
 *
 */
public class XCustomClassException extends XBelvidor
{
    //
    // Instance variables.
    //
    private String class_name = null;
    /**
     * Either name may be null; subclasses pass null for whichever is not known.
     */
    private String associated_name = null;

    /**
     * Constructor.
     *
     * @param class_name the class that failed.
     * @param associated_name the associated name, or <code>null</code>.
     * @param event_log_id the event log id.
     * @param evt_args the event log's parameters.
     */
    public XCustomClassException(String class_name, String associated_name,
                                 int event_log_id,
                                 String[] evt_args)
    {
        // event_log_id and evt_args go to XBelvidor; the two names are stored separately and
        // reach the event arguments only if a subclass also puts them there.
        super( event_log_id, evt_args);
        setCustomClassName(class_name);
        setAssociatedName(associated_name);
    }

    //
    // Public methods.
    //
    /**
     * Returns the name of the custom class.
     */
    public String getCustomClassName()
    {
        // May be null: XCustomClassParametersException and XCustomClassRetrievalError always pass
        // null here.
        return class_name;
    }

    /**
     * Do not use in extension classes.
     */
    protected void setCustomClassName(String class_name)
    {
        this.class_name = class_name;
    }

    /**
     * May return <code>null</code>.
     */
    public String getAssociatedName()
    {
        return associated_name;
    }

    /**
     * Do not use in extension classes.
     */
    protected void setAssociatedName(String associated_name)
    {
        this.associated_name = associated_name;
    }
}
