/*
 * Builds one fixed kind of event record: the id, support interface text, support id and the
 * categories Informational then OperationalIssue are constants, and only contexts, detail data and
 * recorded bytes change per instance. Every constructor ends in the three-argument one, which
 * passes all of it to the AEventRecord constructor, with null for both close arrays.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class BinLoaderCompleted extends AEventRecord
{
    /**
     * Five boxed Integers, 0 through 4, in one static array that every instance shares and hands
     * unchanged to the base constructor.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 ),
                                                      new Integer( 1 ),
                                                      new Integer( 2 ),
                                                      new Integer( 3 ),
                                                      new Integer( 4 )
                                                  };
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * Across these event classes, each id starting with hex 4 goes with Informational, each
     * starting with 8 with Warning, and each starting with c with Error.
     */
    public static final int EVENT_ID = 0x40002711;
    
    /**
     * Derived once at class load from EVENT_ID through AEventRecord.getLowWord, so it follows any
     * edit to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public BinLoaderCompleted( ) { this( null, null, null ); }
    
    public BinLoaderCompleted( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public BinLoaderCompleted( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public BinLoaderCompleted( Object[] detailData ) { this( null, detailData, null ); }
    
    public BinLoaderCompleted( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public BinLoaderCompleted( AContext[] contexts ) { this( contexts, null, null ); }
    
    public BinLoaderCompleted( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public BinLoaderCompleted( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
