/*
 * Defines an informational event record for a connection arriving from a client endpoint, tagged
 * Informational and Connected. The six convenience constructors fill the parts they omit with null
 * and delegate to the full constructor. The full constructor passes everything to AEventRecord
 * together with this class's fixed identifiers. Its single parameter source is the endpoint
 * context class, loaded reflectively while the class initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;

/** 
 * Connection received from a client endpoint.
 */
public class CmsInitialClientConnection extends AEventRecord {
   
   /**
    * If the named class is absent, classForName throws NoClassDefFoundError here, which aborts
    * initialization of this class so no instance can be built.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { CmsInitialClientConnection.endpointContextClass != null ? CmsInitialClientConnection.endpointContextClass : (CmsInitialClientConnection.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   /**
    * EVENT_ID is a compile-time constant, so SUPPORT_ID below can read it regardless of
    * declaration order.
    */
   public final static int EVENT_ID = 1073743151; // 0x4000052f
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   private static Class endpointContextClass;
   
   
   public CmsInitialClientConnection() {
      this(null, null, null);
   }
   
   public CmsInitialClientConnection(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Informational.getInstance(),
               Connected.getInstance()
            },
            contexts,
            detailParams,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            contentBytes);
   }
   
   public CmsInitialClientConnection(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   /**
    * Passing an AContext[] selects the contexts overload instead of this one, because AContext[]
    * is the more specific array type. A bare null literal matches three single-argument
    * constructors and does not compile.
    */
   public CmsInitialClientConnection(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsInitialClientConnection(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsInitialClientConnection(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsInitialClientConnection(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsInitialClientConnection(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "Connection from %1";
   }
   
   
   // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   private static Class classForName(String className) {
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   
}
