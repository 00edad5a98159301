/*
 * Creates error event records with one parameter source and the categories Error then
 * OperationalIssue; the id, support interface and support id are fixed for the class. Constructors
 * that lack an argument pass null for it to the three-argument constructor, which forwards
 * everything to AEventRecord.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class LoaderDidNotComplete extends AEventRecord
{
    /**
     * A single boxed Integer 0 in a static array shared across instances.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * A negative int in Java because its top bit is set, so widening it to long sign-extends it.
     */
    public static final int EVENT_ID = 0xc0002725;
    
    /**
     * Derived once from EVENT_ID by AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public LoaderDidNotComplete( ) { this( null, null, null ); }
    
    public LoaderDidNotComplete( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // A new category array is built each time this constructor runs.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public LoaderDidNotComplete( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public LoaderDidNotComplete( Object[] detailData ) { this( null, detailData, null ); }
    
    public LoaderDidNotComplete( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public LoaderDidNotComplete( AContext[] contexts ) { this( contexts, null, null ); }
    
    public LoaderDidNotComplete( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public LoaderDidNotComplete( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
