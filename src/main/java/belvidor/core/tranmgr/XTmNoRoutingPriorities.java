/*
 * Declines a transaction with response code "92" when two route candidates give no routing
 * priorities. It records an event naming the routing group, the receiving institution and a
 * description of each candidate. Each description lists the candidate's card product, totals
 * group, transaction group and bin list supplier.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineRoutingErrorNoPriorities;

class XTmNoRoutingPriorities extends XTmDeclineTran
{
   /**
    * @param transaction The Tran object on which routing log errors have occurred
    * @param first_candidate First candidate that failed
    * @param second_candidate Second candidate that failed
    */
   XTmNoRoutingPriorities
   (
      Tran transaction,
      RouteManager.ConfigData.RouteCandidate first_candidate,
      RouteManager.ConfigData.RouteCandidate second_candidate
   )
   {
      // call the base class
      //
      super.init(transaction, "92");

      // Build the Event Record
      //

      String first_route = new StringBuffer()
         .append(" card product (" + first_candidate.getCardScheme().getCardProductName() + "),")
         .append(" totals group (" + first_candidate.getTotalsGroupName() + "),")
         .append(" transaction group (" + first_candidate.getTransactionGroupName() + ")")
         .append(" and bin list supplier (" + first_candidate.getCardScheme().getBinListSupplier() + ")")
         .toString();

      // Built exactly like first_route, for example " card product (A), totals group (B),
      // transaction group (C) and bin list supplier (D)". Both candidates and their card schemes
      // must be non-null, since the getters are called directly.
      String second_route = new StringBuffer()
         .append(" card product (" + second_candidate.getCardScheme().getCardProductName() + "),")
         .append(" totals group (" + second_candidate.getTotalsGroupName() + "),")
         .append(" transaction group (" + second_candidate.getTransactionGroupName() + ")")
         .append(" and bin list supplier (" + second_candidate.getCardScheme().getBinListSupplier() + ")")
         .toString();

      // The event takes its values by position, so keep the order: routing group, receiving
      // institution, first route, second route.
      AEventRecord eventRecord = new TranmgrDeclineRoutingErrorNoPriorities(new String[] {
         transaction.mem.routing_group,
         transaction.db.receiving_inst,
         first_route,
         second_route
      });

      super.setEventRecord(eventRecord);
   }
}
