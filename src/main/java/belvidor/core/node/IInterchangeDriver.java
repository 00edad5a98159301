/*
 * Declares the callbacks an interchange driver implements, each answering one event with an Action
 * for the caller to carry out. Most handlers take the IInterchange that raised the event plus the
 * Iso8583Post message from the Tranmgr side, one method per message class and direction. Traffic
 * from the remote side arrives as a raw IMessage through processMsgFromInterchange, after newMsg
 * has built it from bytes. Connection changes, open and close commands, timeouts and named get and
 * set commands use the same pattern, and init and close bracket the driver's life.
 */
package belvidor.core.node;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;

public interface IInterchangeDriver
{
   Action processAcquirerRevAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAdminAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAdminAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAdminReqFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processRevNotificationFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranCmpFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranCmpRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranNotificationFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   /**
    * The callback string and arg are passed back as given, so an implementation tells its own
    * timers apart by them.
    */
   Action processTimeout(IInterchange ip, String callback, Object arg) throws Exception;
   /**
    * Unlike most handlers this takes no IInterchange, so it cannot tell which interchange the
    * event belongs to.
    */
   Action processTranmgrDisconnected() throws Exception;
   Action processNwrkMngReqFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processNwrkMngReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCloseCommand(IInterchange ip) throws Exception;
   /**
    * Returns the parameter's value as text rather than an Action, and the throws clause lets an
    * unrecognised name be reported with XNodeParameterUnknown.
    */
   String processGetCommand(IInterchange ip, String name) throws XNodeParameterUnknown, Exception;
   Action processInterchangeDisconnected(IInterchange ip) throws Exception;
   Action processAuthAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAuthAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAuthReqFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAuthReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranReqFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processTranReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processMsgFromInterchange(IInterchange ip, IMessage m) throws Exception;
   /**
    * Turns raw bytes from the interchange into an IMessage, which then reaches
    * processMsgFromInterchange.
    */
   IMessage newMsg(byte[] data) throws Exception;
   boolean isFreeThreaded();
   Action processAcquirerReconAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAcquirerReconAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAcquirerReconReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCardIssuerReconAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   void close() throws Exception;
   Action processCardIssuerReconAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCardIssuerReconReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   /**
    * An unknown name is reported with XNodeParameterUnknown and a rejected value with
    * XNodeParameterValueInvalid.
    */
   Action processSetCommand(IInterchange ip, String name, String value) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception;
   Action processTranmgrConnected() throws Exception;
   boolean isSignedOn(IInterchange ip);
   void init(IInterchange ip) throws Exception;
   Action processInterchangeConnected(IInterchange ip) throws Exception;
   Action processOpenCommand(IInterchange ip) throws Exception;
   Action processAdminReqRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAuthNotificationFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCardIssuerRevAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processCardIssuerRevAdvRspFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
   Action processAcquirerRevAdvFromTranmgr(IInterchange ip, Iso8583Post m) throws Exception;
}
