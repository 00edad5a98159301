/*
 * Event record type for the "IPM MPE Component" interface, classed as Warning and
 * OperationalIssue. The shorter constructors each forward to the three-argument constructor, using
 * null for whatever they omit. That constructor sends the fixed id, derived support id, categories
 * and static tables to AEventRecord. Its PARAM_SOURCES table contains only parameter index 0, with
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
 * Cannot delete temporary file
 *************************************************************************************
 */
public class CouldNotDeleteTemporaryFile extends AEventRecord  
{
	private static final Object[] PARAM_SOURCES = {new Integer(0)};//from param 0 of the event record	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "IPM MPE Component";  
    public static final int EVENT_ID = 0x80002746;
    /**
     * Derived from EVENT_ID by AEventRecord.getLowWord, so the two stay in step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  
    
    public CouldNotDeleteTemporaryFile() 
    { 
        this(null, null, null); 
    }
    
    /**
     * The single path into the superclass. The CLOSES tables and PARAM_SOURCES are shared static
     * values, while the category array is newly built for each record.
     */
    public CouldNotDeleteTemporaryFile(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Warning.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public CouldNotDeleteTemporaryFile(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public CouldNotDeleteTemporaryFile(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public CouldNotDeleteTemporaryFile(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public CouldNotDeleteTemporaryFile(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public CouldNotDeleteTemporaryFile(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public CouldNotDeleteTemporaryFile(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   

}
