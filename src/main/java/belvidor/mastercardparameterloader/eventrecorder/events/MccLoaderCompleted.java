/*
 * Defines an informational event record with the Informational and OperationalIssue categories and
 * one parameter source; the id, support interface and support id are class constants. The seven
 * shorter constructors insert null for omitted contexts, detail data or recorded bytes and
 * delegate to the three-argument one, which calls AEventRecord.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MccLoaderCompleted extends AEventRecord
{
    /**
     * One boxed Integer 0; the array is static, so every instance shares it.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * A positive int with leading hex 4, the prefix paired with Informational in these classes.
     */
    public static final int EVENT_ID = 0x40002713;
    
    /**
     * Fixed at class load from EVENT_ID via AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public MccLoaderCompleted( ) { this( null, null, null ); }
    
    public MccLoaderCompleted( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // CLOSES and CLOSES_SUPPORT_IDS reach the base constructor as null.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public MccLoaderCompleted( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public MccLoaderCompleted( Object[] detailData ) { this( null, detailData, null ); }
    
    public MccLoaderCompleted( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public MccLoaderCompleted( AContext[] contexts ) { this( contexts, null, null ); }
    
    public MccLoaderCompleted( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public MccLoaderCompleted( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
