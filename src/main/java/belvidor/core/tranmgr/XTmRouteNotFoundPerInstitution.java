package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrDeclineInstitutionRoutingError;

/**
 * Declines with code 92. Unlike XTmRouteNotFound, a null receiving institution is passed to the
 * event as is, without substitute text.
 */
class XTmRouteNotFoundPerInstitution extends XTmDeclineTran
{
   /**
    * @param transaction The Tran object on which routing log errors have occurred
    */
   XTmRouteNotFoundPerInstitution(Tran transaction)
   {
      // call the base class
      //
      super.init(transaction, "92");

      // Build the Event Record
      //
      AEventRecord event_record = new TranmgrDeclineInstitutionRoutingError(new String[] 
                                                                   {
                                                                      transaction.mem.routing_group,
                                                                      transaction.db.receiving_inst
                                                                   });
      super.setEventRecord(event_record);
   }
}
