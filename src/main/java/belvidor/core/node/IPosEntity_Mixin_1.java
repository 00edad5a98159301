/*
 * Adds a handler for acquirer file-update request responses coming back from Tranmgr.
 */
package belvidor.core.node;

import belvidor.core.message.bitmap.Iso8583Post;

public interface IPosEntity_Mixin_1
{
   Action processAcquirerFileUpdateReqRspFromTranmgr(Iso8583Post m) throws Exception;
}
