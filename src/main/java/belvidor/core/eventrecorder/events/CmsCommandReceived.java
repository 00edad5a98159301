/*
 * Defines an event record for a received command and hands the shared AEventRecord constructor its
 * fixed identifiers, four categories and a two-entry parameter-source table. Every convenience
 * constructor forwards to the three-argument one and fills any omitted context, detail or data
 * argument with null. The table pairs the index 0 with a Class object. That Class is looked up by
 * name once, during class initialization, through loadClass and then cached in a static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsCommandReceived extends AEventRecord
{
    /**
     * The second entry goes through the class-qualified name because a bare reference to
     * endpointContextClass, which is declared further down, would be an illegal forward reference
     * in a static initializer. The conditional loads the class only while the cache is still null.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
    new Integer(0),
    CmsCommandReceived.endpointContextClass != null ? CmsCommandReceived.endpointContextClass : (CmsCommandReceived.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = 1073743132;
    /**
     * Computed from the constant EVENT_ID by the inherited getLowWord when the class initializes.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";
    /**
     * This field has no initializer, so the value assigned while PARAM_SOURCES is built stays in
     * place. Writing "= null" here would clear it again afterwards.
     */
    private static Class endpointContextClass;

    public CmsCommandReceived()
    {
        this(null, null, null);
    }

    /**
     * Every other constructor ends here. A new category array is built for each record, in the
     * order shown.
     */
    public CmsCommandReceived(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
                {
                Informational.getInstance(),
                OperationalIssue.getInstance(),
                CommandReceived.getInstance(),
                LegacyEventLogEvent.getInstance()
                },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data
        );
    }

    public CmsCommandReceived(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsCommandReceived(Object[] detail) {this(null, detail, null);}
    public CmsCommandReceived(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsCommandReceived(AContext[] context) {this(context, null, null);}
    public CmsCommandReceived(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsCommandReceived(byte[] data) {this(null, null, data);}

	/**
	 * A missing class becomes NoClassDefFoundError, an Error, so it passes unchanged out of class
	 * initialization. A checked exception could not leave the field initializer.
	 */
	private static Class loadClass(String className)
	{
		try {return Class.forName(className);}
		catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}

}
