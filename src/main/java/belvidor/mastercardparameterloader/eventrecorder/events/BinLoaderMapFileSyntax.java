/*
 * Defines an event record whose id, support interface, support id and categories (Error, then
 * OperationalIssue) are fixed. Callers supply only contexts, detail data and recorded bytes, in
 * any of eight constructor forms that all reach the three-argument one.
 */
package belvidor.mastercardparameterloader.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class BinLoaderMapFileSyntax extends AEventRecord
{
    /**
     * Null, so unlike the events that declare parameter sources, this one passes no source list to
     * the base constructor.
     */
    private static final Object[] PARAM_SOURCES = null;
    
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final java.lang.String SUPPORT_INTERFACE = "MasterCard Loader";
    
    /**
     * The top bit is set, so Java stores this literal as a negative int.
     */
    public static final int EVENT_ID = 0xc000271e;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    public BinLoaderMapFileSyntax( ) { this( null, null, null ); }
    
    public BinLoaderMapFileSyntax( AContext[] contexts, Object[] detailData, byte[] recordedData )
    {
        // Error is named in full because an unqualified Error with no matching import would
        // resolve to java.lang.Error.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, contexts, detailData, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, recordedData );
    }
    
    public BinLoaderMapFileSyntax( AContext[] contexts, Object[] detailData ) { this( contexts, detailData, null ); }
    
    public BinLoaderMapFileSyntax( Object[] detailData ) { this( null, detailData, null ); }
    
    public BinLoaderMapFileSyntax( Object[] detailData, byte[] recordedData ) { this( null, detailData, recordedData ); }
    
    public BinLoaderMapFileSyntax( AContext[] contexts ) { this( contexts, null, null ); }
    
    public BinLoaderMapFileSyntax( AContext[] contexts, byte[] recordedData ) { this( contexts, null, recordedData ); }
    
    public BinLoaderMapFileSyntax( byte[] recordedData ) { this( null, null, recordedData ); }
    
}
