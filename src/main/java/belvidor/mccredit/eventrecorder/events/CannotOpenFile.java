/*
 * Event record type for the "IPM MPE Component" support interface, tagged with the Error and
 * OperationalIssue categories. Each constructor ends in the three-argument one, which passes the
 * fixed id, support id and static tables to AEventRecord; omitted arguments arrive as null.
 * PARAM_SOURCES holds only the index 0, so no context class is looked up.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * Cannot find or open file
 *************************************************************************************
 */
public class CannotOpenFile extends AEventRecord 
{
	private static final Object[] PARAM_SOURCES = {new Integer(0)};//from param 0 of the event record	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "IPM MPE Component";  
    public static final int EVENT_ID = 0xC000274E;
    /**
     * Taken from EVENT_ID via AEventRecord.getLowWord, so it changes whenever EVENT_ID does.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  
    
    public CannotOpenFile() 
    { 
        this(null, null, null); 
    }
    
    /**
     * All other constructors delegate here, so this is the single place where the category list
     * and static tables reach the superclass.
     */
    public CannotOpenFile(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		// Error is written fully qualified because only OperationalIssue is imported from the
		// categories package, so the simple name would mean java.lang.Error.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public CannotOpenFile(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public CannotOpenFile(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public CannotOpenFile(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public CannotOpenFile(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public CannotOpenFile(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public CannotOpenFile(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   

}
