/*
 * Defines an informational event record, with the categories Informational then OperationalIssue,
 * a constant id, support interface and support id, and two parameter sources. All eight
 * constructors reduce to the three-argument one, which passes null for any omitted contexts,
 * detail data or recorded bytes to AEventRecord.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IcaLoaderCompleted extends AEventRecord
{
    /**
     * Boxed Integers 0 and 1 in one static array shared by every instance.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 ),
                                                      new Integer( 1 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * A positive int with leading hex 4, the prefix these classes pair with Informational.
     */
    public static final int EVENT_ID = 0x40002712;
    
    /**
     * Set once from EVENT_ID through AEventRecord.getLowWord when the class is loaded.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public IcaLoaderCompleted( ) { this( null, null, null ); }
    
    public IcaLoaderCompleted( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    /**
     * Leaves recorded data null.
     */
    public IcaLoaderCompleted( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public IcaLoaderCompleted( Object[] detailData ) { this( null, detailData, null ); }
    
    public IcaLoaderCompleted( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public IcaLoaderCompleted( AContext[] contexts ) { this( contexts, null, null ); }
    
    /**
     * Leaves detail data null.
     */
    public IcaLoaderCompleted( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public IcaLoaderCompleted( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
