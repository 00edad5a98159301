/*
 * Route pairs a sink node, which must be non-null, with a draft capture code and a routing group
 * name. DraftCapture holds the four capture codes, their display names and the rule for which two
 * codes may be combined.
 */
package belvidor.core.tranmgr;

import belvidor.core.util.XSoftwareFailure;

class Route
{
   protected SinkNode sink_node     = null;
   protected String      routing_group  = null;
   protected int         draft_capture  = 0;

   public static final String  DEFAULT_ROUTING_GROUP = "<ALL>";
   public static final String  DEFAULT_TRAN_GROUP     = "<ALL>";

   /**
    * Throws when sink_node is null, so a constructed Route always has a sink node.
    */
   Route (SinkNode sink_node, int draft_capture, String routing_group)
   {
      this.sink_node     = sink_node;
      if (sink_node == null)
         throw new XSoftwareFailure ("The sink node initialized by RouteManager was null at startup, which should never happen.");

      this.draft_capture    = draft_capture;
      this.routing_group    = routing_group;
   }

   public SinkNode getSinkNode()
   {
      return sink_node;
   }

   public int getDraftCapture()
   {
      return draft_capture;
   }

   public String getRoutingGroup()
   {
      return routing_group;
   }

   public static class DraftCapture
   {
      public static final int ONLINE             = 0;
      public static final int STORE_AND_FORWARD  = 1;
      public static final int PAPER              = 2;
      public static final int BATCH_UPLOAD       = 3;

      /**
       * Private so the class is used only for its constants and static methods.
       */
      private DraftCapture()
      {
      }

      /**
       * Any code outside 0 to 3, for example 4, throws XSoftwareFailure instead of returning a
       * name.
       */
      public static String getString (int x)
         throws Exception
      {
         switch (x)
         {
            case ONLINE: return "ONLINE";
            case STORE_AND_FORWARD: return "STORE AND FORWARD";
            case PAPER: return "PAPER";
            case BATCH_UPLOAD: return "BATCH UPLOAD";
            default: throw new XSoftwareFailure();
         }
      }

      /**
       * Equal codes always match, even unknown ones such as 7 and 7. Different codes match only
       * when both are ONLINE or STORE_AND_FORWARD: ONLINE with STORE_AND_FORWARD is true, PAPER
       * with BATCH_UPLOAD is false.
       */
      public static boolean validCombination (int draft_capture_one, int draft_capture_two)
      {
         // same, same, yes
         if (draft_capture_one == draft_capture_two)
            return true;

         // not same, but both are real-time, ok
         if (
              (draft_capture_one == ONLINE || draft_capture_one == STORE_AND_FORWARD)
               &&
              (draft_capture_two == ONLINE || draft_capture_two == STORE_AND_FORWARD)
            )
            return true;

         // not same, not real-time, not ok
         return false;
      }
   }
}
