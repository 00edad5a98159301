/*
 * Declares an emulated point-of-sale entity that answers requests and advices coming from Tranmgr,
 * acting in place of a real terminal. Handlers return an Action, raw remote traffic arrives
 * through newMsg and processMsg, and init, open, connection and timeout callbacks drive its life.
 */
package belvidor.core.node;

import belvidor.core.crypto.IDea1Key;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;

public interface IPosEntityEmulator
{
   Action processAcquirerReconAdvFromTranmgr(Iso8583Post m) throws Exception;
   Action processTimeout(String callback, Object data) throws Exception;
   Action processDisconnected() throws Exception;
   Action processConnected() throws Exception;
   Action processMsg(IMessage m) throws Exception;
   Action processAuthAdvFromTranmgr(Iso8583Post m) throws Exception;
   /**
    * Only the request handlers take an IDea1Key; the advice handlers have no key parameter.
    */
   Action processAuthReqFromTranmgr(Iso8583Post m, IDea1Key k) throws Exception;
   Action processTranAdvFromTranmgr(Iso8583Post m) throws Exception;
   Action processTranReqFromTranmgr(Iso8583Post m, IDea1Key k) throws Exception;
   IMessage newMsg(byte[] buf) throws Exception;
   void commit() throws Exception;
   boolean init(String params) throws Exception;
   Action processOpenCommand() throws Exception;
   Action processAcquirerRevAdvFromTranmgr(Iso8583Post m) throws Exception;
   Action processTranCmpFromTranmgr(Iso8583Post m) throws Exception;
   String getId();
   /**
    * Gives the id for one message, next to the no-argument getId for the emulator itself.
    */
   String getId(Iso8583Post m);
}
