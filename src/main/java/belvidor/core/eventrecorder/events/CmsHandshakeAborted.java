/*
 * Defines a warning event record raised when an SSL handshake is aborted, filed under the Warning,
 * OperationalIssue and LegacyEventLogEvent categories. Every constructor funnels into the
 * three-argument one. That constructor hands AEventRecord the fixed event id, support interface,
 * support id, categories and parameter sources, along with whichever contexts, detail parameters
 * and content bytes the caller supplied. The parameter source table is built once during class
 * initialization, and it resolves the endpoint context class by name.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/** 
 * SSL handshake aborted.
 */
public class CmsHandshakeAborted extends AEventRecord {
   
   /**
    * This runs before endpointContextClass is touched anywhere else, so on first class
    * initialization the field is still null and classForName performs the lookup. The field has no
    * initializer of its own, so the value stored here is not reset afterwards.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { CmsHandshakeAborted.endpointContextClass != null ? CmsHandshakeAborted.endpointContextClass : (CmsHandshakeAborted.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")) , new Integer(0) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = -2147482342; // 0x8000051a
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   private static Class endpointContextClass;
   
   
   public CmsHandshakeAborted() {
      this(null, null, null);
   }
   
   /**
    * Each call builds a fresh category array, so no two records share one.
    */
   public CmsHandshakeAborted(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Warning.getInstance(),
               OperationalIssue.getInstance(),
               LegacyEventLogEvent.getInstance()
            },
            contexts,
            detailParams,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            contentBytes);
   }
   
   public CmsHandshakeAborted(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsHandshakeAborted(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsHandshakeAborted(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsHandshakeAborted(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsHandshakeAborted(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsHandshakeAborted(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "SSL handshake aborted: %2";
   }
   
   
   // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   private static Class classForName(String className) {
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   
}
