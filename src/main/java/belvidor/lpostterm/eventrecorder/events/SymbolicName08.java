/*
 * Defines one LPostTerm event record whose constructors all end in the three-argument one, which
 * hands AEventRecord the event id, a support id derived from it, the Warning and SystemicAlert
 * categories and one parameter source, with null for whatever the caller left out.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class SymbolicName08 extends AEventRecord {
   private static final Object[] PARAM_SOURCES = new Object[]{new Integer(0)};
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final String SUPPORT_INTERFACE = "LPostTerm";
   public static final int EVENT_ID = -2147472645;
   /**
    * Computed by getLowWord from EVENT_ID during class initialization, so editing EVENT_ID moves
    * this value too.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);

   public SymbolicName08() {
      this((AContext[])null, (Object[])null, (byte[])null);
   }

   public SymbolicName08(AContext[] context, Object[] detail, byte[] data) {
      super(EVENT_ID, "LPostTerm", SUPPORT_ID, new ACategory[]{Warning.getInstance(), SystemicAlert.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public SymbolicName08(AContext[] context, Object[] detail) {
      this(context, detail, (byte[])null);
   }

   /**
    * An AContext[] argument binds to the context-only overload instead, since AContext[] is the
    * more specific match; cast it to Object[] to send it as detail.
    */
   public SymbolicName08(Object[] detail) {
      this((AContext[])null, detail, (byte[])null);
   }

   public SymbolicName08(Object[] detail, byte[] data) {
      this((AContext[])null, detail, data);
   }

   public SymbolicName08(AContext[] context) {
      this(context, (Object[])null, (byte[])null);
   }

   public SymbolicName08(AContext[] context, byte[] data) {
      this(context, (Object[])null, data);
   }

   public SymbolicName08(byte[] data) {
      this((AContext[])null, (Object[])null, data);
   }
}
