/*
 * Adds four Tranmgr-side file-update callbacks, covering acquirer requests and card-issuer advices
 * with their responses. Both IInterchangeDriver_1 and IInterchangeDriver8583_1 mix it in, adding
 * these methods without changing their base interfaces.
 */
package belvidor.core.node;

import belvidor.core.message.bitmap.Iso8583Post;

public interface IInterchangeDriver_Mixin_1
{
   Action processAcquirerFileUpdateReqFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAcquirerFileUpdateReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCardIssuerFileUpdateAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCardIssuerFileUpdateAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
}
