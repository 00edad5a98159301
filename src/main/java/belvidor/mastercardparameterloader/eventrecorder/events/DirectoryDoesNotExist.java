/*
 * Defines an error event record with Error and OperationalIssue categories and a constant id,
 * support interface and support id. The constructors supply null for whatever the caller leaves
 * out and all reach the three-argument form, which builds the category array and calls the
 * AEventRecord constructor.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class DirectoryDoesNotExist extends AEventRecord
{
    /**
     * One parameter source, boxed Integer 0, in a static array shared by all instances.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * The top bit is set, so this is a negative int in Java.
     */
    public static final int EVENT_ID = 0xc000271b;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public DirectoryDoesNotExist( ) { this( null, null, null ); }
    
    public DirectoryDoesNotExist( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // Error is written in full; unqualified and with no import, it would mean java.lang.Error.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public DirectoryDoesNotExist( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public DirectoryDoesNotExist( Object[] detailData ) { this( null, detailData, null ); }
    
    public DirectoryDoesNotExist( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public DirectoryDoesNotExist( AContext[] contexts ) { this( contexts, null, null ); }
    
    public DirectoryDoesNotExist( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public DirectoryDoesNotExist( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
