/*
 * Produces error event records that differ only in contexts, detail data and recorded bytes; the
 * id, support interface, support id and the Error plus OperationalIssue categories are fixed. Each
 * shorter constructor passes null for its omitted arguments to the three-argument one.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class FileDoesNotExist extends AEventRecord
{
    /**
     * A one-element static array holding boxed Integer 0, handed to the base constructor for every
     * instance.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * Negative as a Java int since the top bit is set; the hex c prefix matches the Error
     * category, as in the other error events here.
     */
    public static final int EVENT_ID = 0xc000271c;
    
    /**
     * Worked out once from EVENT_ID by AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public FileDoesNotExist( ) { this( null, null, null ); }
    
    public FileDoesNotExist( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public FileDoesNotExist( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public FileDoesNotExist( Object[] detailData ) { this( null, detailData, null ); }
    
    public FileDoesNotExist( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public FileDoesNotExist( AContext[] contexts ) { this( contexts, null, null ); }
    
    public FileDoesNotExist( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public FileDoesNotExist( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
