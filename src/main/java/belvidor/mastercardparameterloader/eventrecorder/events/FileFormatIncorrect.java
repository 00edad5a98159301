/*
 * Builds error event records with two parameter sources and the categories Error then
 * OperationalIssue; the id, support interface and support id are class constants. Every
 * constructor ends in the three-argument form, which passes the caller's contexts, detail data and
 * recorded bytes, or null where they are omitted, on to AEventRecord.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class FileFormatIncorrect extends AEventRecord
{
    /**
     * Two boxed Integers, 0 and 1, in a static array that every instance shares.
     */
    private static final Object[] PARAM_SOURCES = {
                                                      new Integer( 0 ),
                                                      new Integer( 1 )
                                                  };
    
    /**
     * This field and CLOSES_SUPPORT_IDS are always null here.
     */
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * The set top bit makes this literal a negative int.
     */
    public static final int EVENT_ID = 0xc0002717;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public FileFormatIncorrect( ) { this( null, null, null ); }
    
    public FileFormatIncorrect( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // A fresh category array is made on each construction; Error is fully qualified so it is
        // not read as java.lang.Error.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public FileFormatIncorrect( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public FileFormatIncorrect( Object[] detailData ) { this( null, detailData, null ); }
    
    public FileFormatIncorrect( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public FileFormatIncorrect( AContext[] contexts ) { this( contexts, null, null ); }
    
    public FileFormatIncorrect( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public FileFormatIncorrect( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
