/*
 * Declines a transaction with response code "92" when no route is found. It records an event with
 * the totals group, routing group, receiving institution and transaction groups, in that order.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineRoutingError;

class XTmRouteNotFound extends XTmDeclineTran
{
   XTmRouteNotFound(Tran tran, String totals_group, String tran_groups)
   {
      // call the base class
      //
      super.init(tran, "92");

      // Build the Event Record
      //
      String totals_group_error;
      // A null or empty totals group is replaced by a message saying no group is configured for
      // the BIN.
      if (totals_group == null || totals_group.equals(""))
         totals_group_error = "no totals group configured for this BIN";
      else
         totals_group_error = totals_group;

      String receiving_inst;
      // Only a null receiving institution is replaced by a message pointing to field 100; an empty
      // string is kept as is.
      if (tran.db.receiving_inst != null)
         receiving_inst = tran.db.receiving_inst;
      else
         receiving_inst = "no receiving instituion ID in field 100";
         
      AEventRecord event_record = new TranmgrDeclineRoutingError(new String[] 
                                                       {
                                                          totals_group_error,
                                                          tran.mem.routing_group,
                                                          receiving_inst,
                                                          tran_groups
                                                       });

      super.setEventRecord(event_record);
   }
}
