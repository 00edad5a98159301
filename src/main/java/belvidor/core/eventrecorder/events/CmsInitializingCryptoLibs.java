/*
 * Defines an informational event record logged when SSL cryptographic library setup begins, filed
 * under Informational and Initialization. Construction always ends in the full constructor. It
 * supplies AEventRecord with this class's constant id, interface name and category list, and
 * passes the caller's contexts, detail parameters and content bytes straight through. There are no
 * parameter sources or close tables, so only those three arguments vary between instances.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;

/** 
 * Initializing SSL cryptographic libraries.
 */
public class CmsInitializingCryptoLibs extends AEventRecord {
   
   private final static Object[] PARAM_SOURCES = null;
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   /**
    * This id is one below the completion event's id, 0x4000052e.
    */
   public final static int EVENT_ID = 1073743149; // 0x4000052d
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   
   public CmsInitializingCryptoLibs() {
      this(null, null, null);
   }
   
   public CmsInitializingCryptoLibs(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
      // All three static tables passed below are null for this event.
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Informational.getInstance(),
               Initialization.getInstance()
            },
            contexts,
            detailParams,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            contentBytes);
   }
   
   public CmsInitializingCryptoLibs(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsInitializingCryptoLibs(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsInitializingCryptoLibs(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsInitializingCryptoLibs(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsInitializingCryptoLibs(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsInitializingCryptoLibs(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   /**
    * The title is a fixed string with no placeholders, in line with the absence of parameter
    * sources.
    */
   public String getTitle() {
      return "Initializing SSL cryptographic libraries";
   }
   
}
