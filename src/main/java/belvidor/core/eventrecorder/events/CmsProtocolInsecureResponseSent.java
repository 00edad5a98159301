/*
 * Defines an informational event record for a response sent to an endpoint over an insecure
 * channel, filed as Informational and MessageProcessing. Convenience constructors fill omitted
 * arguments with null and call the three-argument constructor. That constructor forwards the fixed
 * identifiers and categories, plus the caller's data, to AEventRecord. The parameter source table,
 * index 0 followed by the endpoint context class, is built once during static initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageProcessing;

/** 
 * A response was sent to an endpoint over an insecure channel.
 */
public class CmsProtocolInsecureResponseSent extends AEventRecord {
   
   /**
    * Here the index precedes the endpoint context class, the reverse of the insecure request
    * event's order, so the two tables are not interchangeable.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { new Integer(0), CmsProtocolInsecureResponseSent.endpointContextClass != null ? CmsProtocolInsecureResponseSent.endpointContextClass : (CmsProtocolInsecureResponseSent.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 1073743159; // 0x40000537
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   /**
    * This field is written only by the PARAM_SOURCES initializer. Since it lacks its own
    * initializer, the stored class is kept after initialization continues past it.
    */
   private static Class endpointContextClass;
   
   
   public CmsProtocolInsecureResponseSent() {
      this(null, null, null);
   }
   
   /**
    * A new category array is built on every call rather than shared across records.
    */
   public CmsProtocolInsecureResponseSent(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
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
   
   public CmsProtocolInsecureResponseSent(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsProtocolInsecureResponseSent(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsProtocolInsecureResponseSent(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsProtocolInsecureResponseSent(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsProtocolInsecureResponseSent(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsProtocolInsecureResponseSent(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "Sent %1 to %2";
   }
   
   
   // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   private static Class classForName(String className) {
      // Only the message of the caught exception is carried into the error it throws; the
      // exception itself is not attached.
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   
}
