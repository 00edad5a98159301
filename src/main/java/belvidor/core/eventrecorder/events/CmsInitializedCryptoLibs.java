/*
 * Defines an informational event record marking the completion of SSL cryptographic library setup,
 * in the Informational and Initialization categories. All constructors end in the three-argument
 * form. That form forwards the fixed id, interface name and categories to AEventRecord, together
 * with the caller-supplied contexts, detail parameters and content bytes. Unlike the
 * endpoint-related events, it declares no parameter sources and needs no reflective class lookup.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;

/** 
 * Initialization of SSL cryptographic libraries completed.
 */
public class CmsInitializedCryptoLibs extends AEventRecord {
   
   /**
    * This is null rather than an empty array, and the title below has no placeholders to fill.
    */
   private final static Object[] PARAM_SOURCES = null;
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   /**
    * The id differs from the initializing event's id only in the lowest bits, 0x052e against
    * 0x052d.
    */
   public final static int EVENT_ID = 1073743150; // 0x4000052e
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   
   /**
    * The no-argument form leaves contexts, detail parameters and content bytes all null.
    */
   public CmsInitializedCryptoLibs() {
      this(null, null, null);
   }
   
   public CmsInitializedCryptoLibs(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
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
   
   public CmsInitializedCryptoLibs(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsInitializedCryptoLibs(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsInitializedCryptoLibs(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsInitializedCryptoLibs(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsInitializedCryptoLibs(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsInitializedCryptoLibs(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "Initialization of SSL cryptographic libraries completed";
   }
   
}
