/*
 * Defines an informational event record for a request received from an endpoint, tagged
 * Informational and MessageProcessing. Its seven constructors all funnel into the full one. That
 * constructor hands AEventRecord the fixed id, support interface, support id and categories, along
 * with any contexts, detail parameters and content bytes supplied. Three parameter sources are
 * prepared when the class loads: the reflectively loaded endpoint context class, then indexes 0
 * and 1.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageProcessing;

/** 
 * An endpoint sent a request.
 */
public class CmsProtocolRequestReceived extends AEventRecord {
   
   /**
    * The lookup happens during static initialization, so a missing EndpointContext class surfaces
    * as NoClassDefFoundError when this event class is first initialized, not when a later instance
    * is built.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { CmsProtocolRequestReceived.endpointContextClass != null ? CmsProtocolRequestReceived.endpointContextClass : (CmsProtocolRequestReceived.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")) , new Integer(0), new Integer(1) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 1073743154; // 0x40000532
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   private static Class endpointContextClass;
   
   
   public CmsProtocolRequestReceived() {
      this(null, null, null);
   }
   
   public CmsProtocolRequestReceived(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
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
   
   public CmsProtocolRequestReceived(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   /**
    * An Object[] argument chooses this overload, whereas an AContext[] argument chooses the
    * contexts-only one because that array type is more specific.
    */
   public CmsProtocolRequestReceived(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsProtocolRequestReceived(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsProtocolRequestReceived(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsProtocolRequestReceived(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsProtocolRequestReceived(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "%1 requested the '%2' %3";
   }
   
   
   // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   private static Class classForName(String className) {
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   
}
