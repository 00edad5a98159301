/*
 * Creates event records tagged with the Error and SystemicAlert categories, with a
 * parameter-source table holding only a boxed Integer 0 and no class loading at initialization.
 * All constructors route to the three-argument one. It passes fixed ids, the categories and the
 * caller's arguments, with null where omitted, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class NotSubclassOfAIntegrationDriver extends AEventRecord
{   
    /**
     * This array is built once when the class initializes, and the same array object is passed to
     * the base constructor for every instance.
     */
    private static final Object[] PARAM_SOURCES = {new Integer(0)};
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0xC000023C;
    
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    public NotSubclassOfAIntegrationDriver()  
    {
        this(null, null, null);
    }
    
    public NotSubclassOfAIntegrationDriver( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        // The category is written as a qualified Error because a plain Error would resolve to
        // java.lang.Error.
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public NotSubclassOfAIntegrationDriver( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    /**
     * A typed Object[] selects this overload. A bare null literal cannot, because the AContext[]
     * and byte[] single-argument overloads also accept it.
     */
    public NotSubclassOfAIntegrationDriver( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public NotSubclassOfAIntegrationDriver( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public NotSubclassOfAIntegrationDriver( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public NotSubclassOfAIntegrationDriver( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    public NotSubclassOfAIntegrationDriver( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
}
