/*
 * Represents an error event with no parameter sources; the id, support interface, support id and
 * the Error and OperationalIssue categories are constants, and the caller supplies only contexts,
 * detail data and recorded bytes. Each shorter constructor fills the gaps with null and calls the
 * three-argument one.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncorrectNumberOfParameters extends AEventRecord
{
    /**
     * Null, so the base constructor gets no parameter-source list for this event.
     */
    private static final Object[] PARAM_SOURCES = null;
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * The top bit is set, so Java holds this as a negative int.
     */
    public static final int EVENT_ID = 0xc0002720;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public IncorrectNumberOfParameters( ) { this( null, null, null ); }
    
    public IncorrectNumberOfParameters( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // Error is spelled out in full, since an unqualified Error without an import would resolve
        // to java.lang.Error.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public IncorrectNumberOfParameters( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public IncorrectNumberOfParameters( Object[] detailData ) { this( null, detailData, null ); }
    
    public IncorrectNumberOfParameters( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public IncorrectNumberOfParameters( AContext[] contexts ) { this( contexts, null, null ); }
    
    public IncorrectNumberOfParameters( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public IncorrectNumberOfParameters( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
