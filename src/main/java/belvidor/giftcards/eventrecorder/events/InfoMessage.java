package belvidor.giftcards.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * An <CODE>AEventRecord</CODE> subclass that represents an informational event message sent to the event recorder
 * from the <i>GiftCards</i> interchange driver.
 * <h3>Pattern</h3> <b>Source</b>: <i>GiftCards</i><br>
 * <b>Category</b>: <TT>Informational</TT><br>
 * <b>Constant</b>: <TT>0x40002710</TT><br>
 * <b>Parameters</b>:<br>
 * <table border="1" cellpadding="2" cellspacing="0">
 * <thead align="center" valign="middle">
 * <tr>
 * <th>Class</th>
 * <th>Description</th>
 * <th>Source</th>
 * </tr>
 * </thead> <tbody>
 * <tr>
 * <td valign="top" align="center"><TT>java.lang.String</TT></td>
 * <td valign="top" align="left">Parameter 0</td>
 * <td valign="top" align="center">0</td>
 * </tr>
 * <tr>
 * <td valign="top" align="center"><TT>java.lang.String</TT></td>
 * <td valign="top" align="left">Parameter 1</td>
 * <td valign="top" align="center">1</td>
 * </tr>
 * </tbody>
 * </table>
 */
public class InfoMessage extends belvidor.core.eventrecorder.AEventRecord
{

   /**
    * Parameters 0 and 1 are taken from positions 0 and 1 of the supplied array. The driver passes
    * the interchange name and the message text in that order.
    */
   private static final java.lang.Object[]      PARAM_SOURCES     = new java.lang.Object[] { 
                                                                                                  new java.lang.Integer(0),
                                                                                                  new java.lang.Integer(1)   
                                                                                              };

   /**
    * Both close arrays are null and are passed straight to AEventRecord.
    */
   private static final int[]                   CLOSES            = null;

   private static final int[]                   CLOSES_SUPPORT_IDS= null;

   /**
    * Shared with ErrorMessage, so both events report under the same interface name.
    */
   private static final java.lang.String        SUPPORT_INTERFACE = "GiftCards";

   /**
    * Must match the constant given in the class comment. SUPPORT_ID below is derived from it, so
    * changing one changes the other.
    */
   public static final int                      EVENT_ID          = 1073751824;

   /**
    * Taken from the low word of EVENT_ID rather than a separate literal, so it cannot drift from
    * the id.
    */
   public static final int                      SUPPORT_ID        = belvidor.core.eventrecorder.AEventRecord
                                                                     .getLowWord( EVENT_ID );

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with no context, detail, or data attached.
    * 
    * @see #InfoMessage( AContext[], Object[], byte[] )
    */
   public InfoMessage()
   {
      // Every overload ends in the three-argument constructor, where the category and parameter
      // sources are fixed. A null argument means that part is absent.
      this( null, null, null );
   }

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with a user-defined context, details, and attached data.
    * 
    * @param cxts a list of context objects or handles which define the operational context of the current event.
    * @param prms a small list of detail-laden objects which pertain to the type of event that is occurring.
    * @param atch a byte array to which relevant binary raw data can be added to the outgoing notification to the event
    *           recorder.
    */
   public InfoMessage( AContext[] cxts, java.lang.Object[] prms, byte[] atch )
   {
      // Apart from the ids, the Informational category is the only difference from ErrorMessage,
      // so changes to one class should be mirrored in the other.
      super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] { belvidor.core.eventrecorder.categories.Informational
            .getInstance() }, cxts, prms, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, atch );
   }

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with a user-defined context and details.
    * 
    * @param cxt  a list of context objects or handles which define the operational context of the current event.
    * @param prm  a small list of detail-laden objects which pertain to the type of event that is occurring.
    * @see #InfoMessage( AContext[], Object[], byte[] )
    */
   public InfoMessage( AContext[] cxt, java.lang.Object[] prm )
   {
      this( cxt, prm, null );
   }

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with user-defined details and attached data.
    * 
    * @param prm  a small list of detail-laden objects which pertain to the type of event that is occurring.
    * @param atch a byte array to which relevant binary raw data can be added to the outgoing notification to the event
    *             recorder.
    * @see #InfoMessage( AContext[], Object[], byte[] )
    */
   public InfoMessage( java.lang.Object[] prm, byte[] atch )
   {
      this( null, prm, atch );
   }

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with user-defined details.
    * 
    * @param prm a small list of detail-laden objects which pertain to the type of event that is occurring.
    * @see #InfoMessage( AContext[], Object[], byte[] )
    */
   public InfoMessage( java.lang.Object[] prm )
   {
      this( null, prm, null );
   }

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with a user-defined context and an attached byte array.
    * 
    * @param cxt  a list of context objects or handles which define the operational context of the current event.
    * @param atch a byte array to which relevant binary raw data can be added to the outgoing notification to the event
    *             recorder.
    * @see #InfoMessage( AContext[], Object[], byte[] )
    */
   public InfoMessage( AContext[] cxt, byte[] atch )
   {
      this( cxt, null, atch );
   }

   /**
    * Creates a new instance of <CODE>InfoMessage</CODE> with a user-defined context.
    * 
    * @param cxt a list of context objects or handles which define the operational context of the current event.
    * @see #InfoMessage( AContext[], Object[], byte[] )
    */
   public InfoMessage( AContext[] cxt )
   {
      this( cxt, null, null );
   }
}
