/*
 * Builds error event records without parameter sources, whose id, support interface, support id
 * and Error plus OperationalIssue categories are fixed. Every constructor ends in the
 * three-argument one, which passes the caller's data, or null where it is left out, to
 * AEventRecord.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MissingFile extends AEventRecord
{
    /**
     * Null, so no parameter-source list is given to the base constructor.
     */
    private static final Object[] PARAM_SOURCES = null;
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * The top bit is set, so this literal is a negative int.
     */
    public static final int EVENT_ID = 0xc0002721;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public MissingFile( ) { this( null, null, null ); }
    
    public MissingFile( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // Error stays fully qualified; unqualified and without an import, it would mean
        // java.lang.Error.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public MissingFile( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public MissingFile( Object[] detailData ) { this( null, detailData, null ); }
    
    public MissingFile( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public MissingFile( AContext[] contexts ) { this( contexts, null, null ); }
    
    public MissingFile( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public MissingFile( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
