/*
 * Defines an error-level event record for an internal failure, placed in the Error,
 * OperationalIssue and LegacyEventLogEvent categories. The convenience constructors substitute
 * null for whatever they omit and delegate to the full constructor, which passes the fixed
 * identifiers and categories to AEventRecord. Its parameter sources are plain indexes rather than
 * context classes, so no class lookup happens at load time.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** 
 * Internal error.
 */
public class CmsInternalError extends AEventRecord {
   
   /**
    * The table holds only Integer indexes 0 and 1, so, unlike the endpoint events, initializing
    * this class cannot fail on a missing context class.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = -1073740515; // 0xc000051d
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   
   public CmsInternalError() {
      this(null, null, null);
   }
   
   public CmsInternalError(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
      // The Error category is written fully qualified because a bare Error here would mean
      // java.lang.Error, which every compilation unit imports implicitly.
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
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
   
   public CmsInternalError(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsInternalError(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsInternalError(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsInternalError(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsInternalError(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsInternalError(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "Internal Error: %1";
   }
   
}
