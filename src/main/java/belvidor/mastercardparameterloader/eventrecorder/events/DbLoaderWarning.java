/*
 * Another warning-level event record, with Warning and OperationalIssue as its categories. Its id,
 * support interface and support id are class constants, and each constructor leads to the
 * three-argument one, which forwards the caller's data, one parameter source and null close arrays
 * to AEventRecord.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class DbLoaderWarning extends AEventRecord
{
    /**
     * A single boxed Integer 0; the array is static, so a change to it affects every instance.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * Negative as a Java int because the top bit is set; it sits one above the id of
     * CouldNotDeleteTemporaryFile.
     */
    public static final int EVENT_ID = 0x80002715;
    
    /**
     * Fixed at class load from EVENT_ID via AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public DbLoaderWarning( ) { this( null, null, null ); }
    
    public DbLoaderWarning( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Warning.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public DbLoaderWarning( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public DbLoaderWarning( Object[] detailData ) { this( null, detailData, null ); }
    
    public DbLoaderWarning( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public DbLoaderWarning( AContext[] contexts ) { this( contexts, null, null ); }
    
    public DbLoaderWarning( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public DbLoaderWarning( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
