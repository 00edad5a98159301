package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.events.TranmgrDeclineReconcilePerAcquirerNoAcquirer;

class XTmReconGranularityNoAcquirerId extends XTmDeclineTran
{
   /**
    * @param transaction The Tran object being declined
    * @param node_name The node configured to reconcile per acquirer
    */
   XTmReconGranularityNoAcquirerId(Tran transaction, String node_name)
   {
      // Uses the two-argument base constructor with code 30. The event then names the node that is
      // configured to reconcile per acquirer.
      super(transaction, "30");

      super.setEventRecord(new TranmgrDeclineReconcilePerAcquirerNoAcquirer(new String[] { node_name }));
   }
}
