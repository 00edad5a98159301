/*
 * Defines one fixed kind of event record whose identity, categories (Error, then SystemicAlert)
 * and single parameter source are static, while contexts, params and a detail byte array come from
 * the caller. The shorter constructors pass null for each input they omit and all end in the
 * three-argument constructor; the no-argument one first goes through the params-and-detail form.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Holds no fields beyond the static ones; instance data lives in the base class after the super
 * call.
 */
public class SymbolicName21 extends    belvidor.core.eventrecorder.AEventRecord
{
    /**
     * One Integer, 0, created once at class load and passed unchanged to the base constructor next
     * to the caller's params. The same array object goes to every instance, so changing an element
     * would affect all of them.
     */
    private static final Object[] PARAM_SOURCES 				    = new Object []
    {
    		 new Integer(0)
    };

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES                        = null;
    /**
     * Null like CLOSES, so this record names nothing to close; the two arrays are handed over
     * together as a pair.
     */
    private static final int[]    CLOSES_SUPPORT_IDS            = null;


    /**
     * Same interface string as the other record classes in this package; as a compile-time
     * constant it is copied into any class that reads it.
     */
    private static final String   SUPPORT_INTERFACE             = "LPostTerm";
    //----------------------------------------------------------------------------------------------
    public final static int       EVENT_ID                      = -1073730810;
    /**
     * Not a compile-time constant: it is worked out from EVENT_ID by getLowWord when the class
     * initializes, so changing EVENT_ID changes it as well.
     */
    public final static int       SUPPORT_ID                    = belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);
    //----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
    public SymbolicName21 ()
    { this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params,
            byte[]                                detail)
    {
        // The casts on null in the delegating constructors pick the overload; a bare null would
        // fit several of them, because an AContext[] is also an Object[].
        super (
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new belvidor.core.eventrecorder.ACategory [] {
                	    belvidor.core.eventrecorder.categories.Error.getInstance (),
                	    belvidor.core.eventrecorder.categories.SystemicAlert.getInstance() 
                },
                contexts,
                params,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                detail);
    }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params)
    { this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            Object[] params)
    { this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            Object[] params,
            byte[]   detail)
    { this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            belvidor.core.eventrecorder.AContext[] contexts)
    { this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            belvidor.core.eventrecorder.AContext[] contexts,
            byte[]                                detail)
    { this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName21 (
            byte[] detail)
    { this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
