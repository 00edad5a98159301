/*
 * Defines an informational event record for an insecure request received from an endpoint, tagged
 * Informational and MessageProcessing. Every constructor reaches the full one, which passes this
 * class's fixed identifiers and categories to AEventRecord together with any contexts, detail
 * parameters and content bytes the caller gives. The parameter sources, the endpoint context class
 * first and then index 0, are assembled once when the class initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageProcessing;

/** 
 * An endpoint sent an insecure request.
 */
public class CmsProtocolInsecureRequestReceived extends AEventRecord {
   
   /**
    * The conditional assignment stores the loaded class in endpointContextClass as it builds the
    * array. Because the field is still null at this point, classForName is called exactly once per
    * class initialization.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { CmsProtocolInsecureRequestReceived.endpointContextClass != null ? CmsProtocolInsecureRequestReceived.endpointContextClass : (CmsProtocolInsecureRequestReceived.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")) , new Integer(0) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 1073743158; // 0x40000536
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   private static Class endpointContextClass;
   
   
   /**
    * This constructor leaves all per-instance data null, so only the static identifiers and
    * categories are set.
    */
   public CmsProtocolInsecureRequestReceived() {
      this(null, null, null);
   }
   
   public CmsProtocolInsecureRequestReceived(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Informational.getInstance(),
               MessageProcessing.getInstance()
            },
            contexts,
            detailParams,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            contentBytes);
   }
   
   public CmsProtocolInsecureRequestReceived(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsProtocolInsecureRequestReceived(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsProtocolInsecureRequestReceived(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsProtocolInsecureRequestReceived(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsProtocolInsecureRequestReceived(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsProtocolInsecureRequestReceived(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "%1 requested '%2'";
   }
   
   
   // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   private static Class classForName(String className) {
      // Converting the checked ClassNotFoundException to an Error is what lets this be called from
      // a static field initializer, which may not throw checked exceptions.
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   
}
