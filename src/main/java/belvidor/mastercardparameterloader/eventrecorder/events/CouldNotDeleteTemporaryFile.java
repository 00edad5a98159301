/*
 * Creates warning-level event records: the id, support interface, support id and the categories
 * Warning then OperationalIssue never change, while contexts, detail data and recorded bytes come
 * from the caller. The shorter constructors substitute null for what they omit and delegate to the
 * three-argument one, which builds a new category array on each call.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class CouldNotDeleteTemporaryFile extends AEventRecord
{
    /**
     * One boxed Integer 0 is the only parameter source, shared across instances.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    /**
     * Both close arrays stay null, so null is passed for each of them.
     */
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * The leading hex 8 sets the sign bit, which makes this int negative; the ids starting with 8
     * in these classes all go with Warning.
     */
    public static final int EVENT_ID = 0x80002714;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public CouldNotDeleteTemporaryFile( ) { this( null, null, null ); }
    
    public CouldNotDeleteTemporaryFile( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public CouldNotDeleteTemporaryFile( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public CouldNotDeleteTemporaryFile( Object[] detailData ) { this( null, detailData, null ); }
    
    public CouldNotDeleteTemporaryFile( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public CouldNotDeleteTemporaryFile( AContext[] contexts ) { this( contexts, null, null ); }
    
    public CouldNotDeleteTemporaryFile( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public CouldNotDeleteTemporaryFile( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
