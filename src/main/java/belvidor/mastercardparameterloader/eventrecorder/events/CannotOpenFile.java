/*
 * Represents one error event with a fixed id, a fixed support id and the Error and
 * OperationalIssue categories. Each constructor fills the arguments it omits with null and defers
 * to the three-argument form, which forwards everything, including one parameter source, to the
 * AEventRecord constructor.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CannotOpenFile extends AEventRecord
{
    /**
     * A single boxed Integer 0, shared by all instances.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * With its top bit set this literal is a negative int, so after widening it differs from the
     * long 0xc0002718L.
     */
    public static final int EVENT_ID = 0xc0002718;
    
    /**
     * Taken from EVENT_ID through AEventRecord.getLowWord when the class loads.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public CannotOpenFile( ) { this( null, null, null ); }
    
    public CannotOpenFile( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public CannotOpenFile( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public CannotOpenFile( Object[] detailData ) { this( null, detailData, null ); }
    
    public CannotOpenFile( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public CannotOpenFile( AContext[] contexts ) { this( contexts, null, null ); }
    
    public CannotOpenFile( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public CannotOpenFile( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
