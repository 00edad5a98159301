/*
 * Event record type for the "IPM MPE Component" interface, classed as Warning and
 * OperationalIssue. Each constructor hands its arguments to the three-argument constructor, with
 * null for the ones it lacks. That constructor supplies AEventRecord with the fixed id, derived
 * support id, categories and static tables. PARAM_SOURCES holds just the parameter index 0, with
 * no context class.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *************************************************************************************
 * Db loader status is WARNING
 *************************************************************************************
 */
public class DbLoaderWarning extends AEventRecord 
{
	private static final Object[] PARAM_SOURCES = {new Integer(0)}; //from param 0 of the event record	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "IPM MPE Component";  
    public static final int EVENT_ID = 0x80002747;
    /**
     * Tied to EVENT_ID through AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID); 
    
    public DbLoaderWarning() 
    { 
        this(null, null, null); 
    }
    
    /**
     * Sole route to the superclass constructor; the category array is built anew for each record,
     * while the other tables are shared static values.
     */
    public DbLoaderWarning(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Warning.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public DbLoaderWarning(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public DbLoaderWarning(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public DbLoaderWarning(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public DbLoaderWarning(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public DbLoaderWarning(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public DbLoaderWarning(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   

}
