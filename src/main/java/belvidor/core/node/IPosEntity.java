/*
 * Declares one point-of-sale entity's side of a node: it parses and handles raw messages, answers
 * responses coming back from Tranmgr, reacts to connection changes, timeouts, user events and
 * commands, and exposes its state. Most handlers return an Action for the caller to carry out.
 * commit and rollback let the caller finish or undo work between calls. The determineId overloads
 * work out which entity a message or endpoint belongs to, and getId returns this entity's own id.
 */
package belvidor.core.node;

import java.util.Vector;

import belvidor.core.crypto.IDea1Key;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;

public interface IPosEntity
{
   Action processAcquirerReconAdvRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processAcquirerReconReqRspFromTranmgr(Iso8583Post m) throws Exception;
   /**
    * The callback string and data are handed back as given when the timer fires.
    */
   Action processTimeout(String callback, Object data) throws Exception;
   Action processDisconnected() throws Exception;
   Action processUserEvent(Object o) throws Exception;
   Action processConnected() throws Exception;
   void processResyncCommand() throws Exception;
   Action processNwrkMngReqRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processSetCommand(String name, String value) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception;
   /**
    * Returns a Vector rather than a single Action, so connecting to Tranmgr can produce several
    * results at once.
    */
   Vector processTranmgrConnected() throws Exception;
   void rollback() throws Exception;
   Action processCloseCommand() throws Exception;
   String processGetCommand(String name) throws Exception;
   /**
    * The key travels with the message so the handler can use it when processing that message.
    */
   Action processMsg(IMessage m, IDea1Key k) throws Exception;
   Action processAuthAdvRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processAuthReqRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processTranAdvRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processTranReqRspFromTranmgr(Iso8583Post m) throws Exception;
   IMessage newMsg(byte[] buf) throws Exception;
   void commit() throws Exception;
   int getAppState() throws Exception;
   /**
    * Takes the parameters as one string and reports through the boolean whether setup succeeded.
    */
   boolean init(String params) throws Exception;
   Action processOpenCommand() throws Exception;
   Action processAcquirerRevAdvRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processAdminReqRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processAdminAdvRspFromTranmgr(Iso8583Post m) throws Exception;
   Action processTranCmpRspFromTranmgr(Iso8583Post m) throws Exception;
   String getId();
   /**
    * Three overloads find an id from a Tranmgr message, a raw message or an endpoint, so the right
    * entity can be chosen before any handler runs.
    */
   String determineId(Iso8583Post m) throws Exception;
   String determineId(IMessage m) throws Exception;
   String determineId(IEndpoint endpoint) throws Exception;
}
