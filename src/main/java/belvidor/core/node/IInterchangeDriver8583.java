/*
 * Extends the driver contract for interchanges that speak Iso8583, so remote messages can be
 * handled as Iso8583 objects. Each method covers one message class and direction received from the
 * interchange: authorisations, transactions, file updates, reversals, administration, network
 * management, completions, notifications and reconciliation. For most classes four variants exist:
 * advice, advice response, request and request response. Each returns an Action, like the
 * Tranmgr-side handlers inherited from IInterchangeDriver.
 */
package belvidor.core.node;

import belvidor.core.message.bitmap.Iso8583;

public interface IInterchangeDriver8583 extends IInterchangeDriver
{
   /**
    * Authorisation traffic from the interchange: advice and request, each with its response.
    */
   Action processAuthAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAuthAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAuthReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAuthReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   /**
    * File updates come in acquirer and card-issuer forms, each with advice, request and both
    * responses.
    */
   Action processAcquirerFileUpdateAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerFileUpdateAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerFileUpdateReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerFileUpdateReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   /**
    * Reversals keep the acquirer and card-issuer sides apart, with the same four variants as file
    * updates.
    */
   Action processAcquirerRevAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerRevAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerRevReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerRevReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAdminAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAdminAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAdminReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAdminReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   /**
    * Only the response half of notifications is declared for the interchange side; the
    * notifications themselves come from Tranmgr in IInterchangeDriver.
    */
   Action processAuthNotificationRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerFileUpdateAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerFileUpdateAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerFileUpdateReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerFileUpdateReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerRevAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerRevAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerRevReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerRevReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processRevNotificationRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   /**
    * Network management is the one class here with both request and advice pairs but no acquirer
    * or issuer split.
    */
   Action processNwrkMngReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processNwrkMngReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processNwrkMngAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processNwrkMngAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranCmpFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranCmpRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processTranNotificationRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   /**
    * Reconciliation follows the acquirer and card-issuer split of reversals and file updates.
    */
   Action processAcquirerReconAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerReconAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerReconReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processAcquirerReconReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerReconAdvFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerReconAdvRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerReconReqFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
   Action processCardIssuerReconReqRspFromInterchange(IInterchange ip, Iso8583 m) throws Exception;
}
