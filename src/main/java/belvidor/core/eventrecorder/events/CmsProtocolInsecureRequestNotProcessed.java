/*
 * Defines an error-level event record for an insecure request that was not processed, categorized
 * as Error, MessageProcessing and OperationalIssue. All seven constructors delegate to the
 * three-argument one. That constructor passes the fixed id, interface name and categories, with
 * the caller's data, to AEventRecord. Its parameter source table mixes two integer indexes with
 * the exception context class, which is resolved by name during class initialization and cached in
 * a static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.MessageProcessing;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** 
 * Insecure request was not processed.
 */
public class CmsProtocolInsecureRequestNotProcessed extends AEventRecord {
   
   /**
    * Here the context class comes last, after indexes 0 and 1. Reordering the entries changes the
    * position each source occupies in the array handed to AEventRecord.
    */
   private final static Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1), CmsProtocolInsecureRequestNotProcessed.exceptionContextClass != null ? CmsProtocolInsecureRequestNotProcessed.exceptionContextClass : (CmsProtocolInsecureRequestNotProcessed.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext")) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = -1073740488; // 0xc0000538
   public final static int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   /**
    * This field is set as a side effect of initializing PARAM_SOURCES. It has no initializer, so
    * that assignment survives once static initialization moves past this declaration.
    */
   private static Class exceptionContextClass;
   
   
   public CmsProtocolInsecureRequestNotProcessed() {
      this(null, null, null);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(AContext[] contexts, Object[] detailParams, byte[] contentBytes) {
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
               MessageProcessing.getInstance(),
               OperationalIssue.getInstance()
            },
            contexts,
            detailParams,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            contentBytes);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(AContext[] contexts, Object[] detailParams) {
      this(contexts, detailParams, null);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(Object[] detailParams) {
      this(null, detailParams, null);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(Object[] detailParams, byte[] contentBytes) {
      this(null, detailParams, contentBytes);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(AContext[] contexts) {
      this(contexts, null, null);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(AContext[] contexts, byte[] contentBytes) {
      this(contexts, null, contentBytes);
   }
   
   public CmsProtocolInsecureRequestNotProcessed(byte[] contentBytes) {
      this(null, null, contentBytes);
   }
   
   public String getTitle() {
      return "Insecure request not processed";
   }
   
   
   // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   private static Class classForName(String className) {
      // A NoClassDefFoundError raised during static initialization propagates unchanged and leaves
      // the class unusable, so later attempts to use it also fail.
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
   
}
