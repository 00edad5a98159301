/*
 * Verifies an installation in two passes. doValidation first hands each listed path and its
 * expected date to the inherited checkFileDate, covering compiled classes, native executables and
 * libraries, help files and documentation. It then asks the database whether each of a fixed set
 * of stored procedures exists, and prints a single success or failure line for them.
 * isStoredProcedurePresent answers each database question by running SQL Server's sp_helptext for
 * the name on a fresh connection: a returned row means present, and any exception means absent.
 * The procedure checks are joined with &&, so they stop at the first name found missing.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Fills in two overridden hooks from AHotFix and adds one private helper that only doValidation
 * calls. The class declares no fields, so every call works from literals and the database alone.
 */
public class HotFix696 extends AHotFix {

    /**
     * Returns one string literal and reads no state, so repeated calls always give the same text;
     * nothing else in this class uses it.
     */
    @Override protected String getVersionString() {
	    return "HEAT-00028199: SDK: Node Integration driver tracing is cluttered";
    }

    /**
     * Runs the file-date checks in listed order and then the database check. The two halves share
     * no state, and the method returns nothing. Its only direct output is the line printed for the
     * database result; whatever each file check reports is left to checkFileDate, whose results
     * are not collected here.
     */
    @Override
	protected void doValidation() {
	    // Each entry pairs a path with the date the file is expected to carry, written
	    // year/month/day with slashes. Doubled backslashes are Java string escapes, so the runtime
	    // text holds single backslashes in Windows form. The leading %CLASSES% token is passed
	    // along exactly as written, since this method performs no substitution of its own.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2012/03/01");
	    // The directory segments after the token mirror the Java package of the class, so moving a
	    // class to another package changes the path it must be listed under here.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2012/03/01");
	    // A $ in the file name marks a nested class, because javac writes each nested class to its
	    // own Outer$Inner.class file. A changed outer class is therefore listed with every nested
	    // class file it produces. Adding or removing a nested class in that source means adding or
	    // removing its entry here, or the set of checked files no longer matches what the compiler
	    // emits.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2012/03/01");
	    // Interchange opens a run of ten consecutive entries: the outer class followed by its nine
	    // nested class files, grouped together as the classes around it are.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2012/03/01");
	    // Several nested names, such as ActionTranslator, InterchangeProxy, SapAndFactoryPair and
	    // TimerUser, recur under different outer classes. The outer class name is part of the file
	    // name, so each is a separate file needing its own entry.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2012/03/01");
	    // PosEntityProcessor is listed with eleven nested class files. Each nested file has its
	    // own date on disk, so listing all eleven means a stale copy of any one of them is checked
	    // separately from the outer file.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2012/03/01");
	    // The list leaves the node directory here for an event-recorder events directory. Entries
	    // from different directories are interleaved freely, and their order only decides the
	    // order in which checkFileDate is called.
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2012/03/01");
	    // Several perfmon classes each come with a Win32Structure nested file. The same simple
	    // nested name under different outer classes is still a different file, so each pairing is
	    // listed.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2012/03/01");
	    // A class with no nested classes compiles to a single file and takes exactly one entry.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2012/03/01");
	    // The transaction-manager event handlers from here on keep their nested files beside them,
	    // typically a ProcessingExceptionHandler and, for several, two currency-conversion
	    // handlers.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2012/03/01");
	    // EventHandlerAuthAdv and its three nested files appear here and again a few entries
	    // further down with the same date, so those four files are each checked twice. A new
	    // expected date has to be written in both places, or the two checks will disagree.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2012/03/01");
	    // EventHandlerAuthAdvRsp and its nested file are listed here and again much further down
	    // with matching dates; both pairs must be changed together.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2012/03/01");
	    // Second listing of the EventHandlerAuthAdv group; its dates must stay equal to the first
	    // listing.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2012/03/01");
	    // Node and its six nested files are listed again later, in the same order and with the
	    // same date, so any date change applies to both runs.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2012/03/01");
	    // StoreAndForwardQueue$TranQueue$ReservationCounter is nested two levels deep, so its file
	    // name chains both outer names with $. It is listed before TranQueue itself, which is
	    // harmless because each call stands alone and order does not affect which files are
	    // checked.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2012/03/01");
	    // DebugOutputFile is listed here and again later among the debug-output classes, with the
	    // same date.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$AssertionFailure.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2012/03/01");
	    // QueueOrderingGateway in the util directory is a different file from the
	    // PosEntityProcessor$PosEntityQueueOrderingGateway nested class listed earlier under node.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2012/03/01");
	    // SecurityManager here is the class in the ipc directory, not java.lang.SecurityManager;
	    // the path, not the simple name, decides which file is checked.
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2012/03/01");
	    // PerfMonManager$1 is an anonymous class. javac numbers anonymous classes within their
	    // outer class in the order they appear in the source, so the digit can change when that
	    // source is edited, and this entry must follow it.
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2012/03/01");
	    // PerfMonDiagInstance also appears under the hsm directory and again under tranmgr. The
	    // three share a simple name but are different files, told apart only by directory.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2012/03/01");
	    // Another PerfMonManager, this time in the node directory, with its own $1 anonymous file.
	    // Its nested names overlap those of the hsm and tranmgr PerfMonManager groups, but they
	    // are separate files.
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2012/03/01");
	    // The tranmgr PerfMonManager group lists six nested entries, including its own $1.
	    // Anonymous numbering restarts in each outer class, which is why three different
	    // PerfMonManager classes each have a $1 file.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2012/03/01");
	    // Second listing of DebugOutputFile; keep its date equal to the earlier one.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2012/03/01");
	    // JdbcConnectionPool and its two nested files are listed here and once more beside
	    // JdbcUtils, with identical dates.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2012/03/01");
	    // Second listing of EventHandlerAuthAdvRsp and its nested file, matching the earlier pair.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/01");
	    // Second listing of the Node group; these seven entries repeat the earlier ones entry for
	    // entry.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2012/03/01");
	    // TranCacheTimedHashtable$Node is a file of its own, distinct from the tranmgr Node.class
	    // listed elsewhere, because the outer class name prefixes it.
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2012/03/01");
	    // JdbcUtils is both checked here and used at run time by isStoredProcedurePresent. The
	    // entry concerns only the file on disk, while the calls below bind to whichever JdbcUtils
	    // the class loader supplies.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2012/03/01");
	    // Second listing of the JdbcConnectionPool group, placed next to JdbcUtils.
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2012/03/01");
	    // Iso8583Post is listed with fourteen nested class files, more than any other class in the
	    // list.
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2012/03/01");
	    // TranProxyImpl repeats nested names also found under Tran, such as AbortReason, StandIn
	    // and State. Being under different outer classes and directories, they are separate files.
	    checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2012/03/01");
	    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2012/03/01");
	    // This entry checks the compiled file of the very class running these checks. It expects a
	    // later date than the surrounding class files.
	    checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix696.class", "2012/03/02");
	    // The entries from here on use a second placeholder token instead of %CLASSES%. They name
	    // native executables, help files, libraries and documentation rather than class files, so
	    // the nested-class rule above does not apply to them.
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2012/03/01");
	    // Compiled help documents under a doc directory are checked the same way as the binaries.
	    checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2012/03/01");
	    // c_base.cnt, postal.dll, m_Belvidor.CNT and the entries from go_postal.exe through
	    // JSQLTrustedAuthentication.dll each expect a date different from the one most entries
	    // share. Only the value on each line counts for that file, so do not make these match
	    // their neighbours.
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2012/02/28");
	    // c_base.hlp keeps the common date even though its neighbour c_base.cnt does not.
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2012/02/29");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2012/02/28");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2012/03/01");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2012/02/29");
	    // A jar under java\lib is checked by its exact file name, so if it is replaced by a jar
	    // with a different name, this path must change to match.
	    checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2012/02/29");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2012/02/29");
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2012/02/29");
	    // Final file check. Nothing in this method makes the database section below depend on what
	    // the file checks found.
	    checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2012/03/01");

	    // database changes 
	    if (   isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_task_set_down") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_node_get")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_get_closest_tran")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_get_last_tran_nr")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_nr_notifications")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_get_pending_notifications")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_nodes_update2")
	        && isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_get_with_tran_nr") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_get_with_source_key") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_get_furthest_next_tran")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_batch_get_tran_with_tran_nr")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_batch_get_trans")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_batch_get_trans_wf_upload")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_batch_get_tran_with_src_node") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_insert_all") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tranview_create_tm_trans") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_update_original_tran") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_should_desensitize_tran_data")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_tm_tran_get_sf_trans") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_sp_support_close_events") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_sp_support_close_entity_events") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_sp_support_event_log_and_close") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_sp_support_log_application_event_and_close") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_sp_support_close_open_trend_events") 
	        && isStoredProcedurePresent("sp_support_get_entity_desc") 
	        && isStoredProcedurePresent("sp_support_get_operation_time_limit") 
	        && isStoredProcedurePresent("sp_support_check_operation_time_limit") 
	        && isStoredProcedurePresent("app_aggreg_cfg_get")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_interface_delete")
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_close_all_terminal_events") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_close_specific_terminal_events") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_log_terminal_event_and_close") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_close_all_interchange_events") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_close_specific_interchange_events") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_log_interchange_event_and_close") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_delete_trig") 
	        && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch696_node_support_log_interchange_event_and_close_by_event_nr"))
	    {
	        // Printed only when all 38 names in the condition were found. The condition mixes 33
	        // names that share one rollback prefix with 5 plain procedure names, and each lookup
	        // opens its own connection, so a full pass makes 38 round trips. Because &&
	        // short-circuits, the first missing name skips every later lookup. Only the existence
	        // of each name is tested, never the text of the procedure.
	        System.out.println("      Stored Procedure changes applied successfully.");
	    }
	    else
	    {
	        // Printed when any lookup returns false, which also covers a failed connection or any
	        // other exception inside the helper. This line alone therefore does not tell a missing
	        // procedure from an unreachable database, nor which name stopped the chain. Neither
	        // branch throws or returns a status, so the outcome reaches the caller only as console
	        // text.
	        System.out.println("      Stored Procedure changes were NOT applied successfully.");
	    }
	}

    /**
     * Answers whether a database object with the given name exists by running SQL Server's
     * sp_helptext for it. When the name resolves, sp_helptext returns the definition text as rows;
     * when it does not, sp_helptext raises an error, which reaches this code as an exception.
     * Example: an existing procedure yields a first row, so the result is true; a misspelt name
     * raises an error, caught below, so the result is false.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false so that every path that does not reach the row check, such as a failed
        // connection, reports the name as absent.
        boolean is_present = false;

        // open a connection to the database 
        Connection cn = null;
        // The statement and result set are declared before the try, as the connection is, so the
        // finally block can see them. Any that were never assigned, because an earlier step threw,
        // are still null when handed to cleanup.
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // A new connection is taken for each name checked, so the 38-name chain in
            // doValidation may obtain up to 38 connections in turn, each passed on to
            // commitAndClose and cleanup below.
            cn = JdbcUtils.getConnection();

            // build a string that represents a call to 'sp_helptext' stored procedure 
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name fills the single ? placeholder at index 1 as a bound parameter rather than
            // being pasted into the call text, so it is sent to the server as a value.
            stmt.setString(1, stored_procedure);

            // execute 'sp_helptext' 
            rs = stmt.executeQuery();

            // if records are returned, the stored procedure exists 
            if (rs.next()) is_present = true;

            // On the success path commitAndClose receives the three objects. The finally block
            // then passes the same references to cleanup as well, so cleanup runs on every path,
            // including after commitAndClose has handled them.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }

        catch (Exception e)
        {			
            // Any exception maps to false, including the error sp_helptext raises for an unknown
            // name and a failed connection. The assignment matters when a row was already found:
            // if commitAndClose throws after is_present became true, this resets it, so a
            // procedure that exists can still be reported absent.
            is_present = false;
        }

        finally
        {
            // Runs on both the normal and the exception path. A SQLException from cleanup is
            // caught and printed here, so it never escapes the method and never changes
            // is_present.
            try
            {
                // close the connection properly 
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // The message names the procedure being checked, so a cleanup failure can be
                // matched to one lookup in the long chain.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                // printStackTrace writes to standard error while the message above goes to
                // standard output, so the two can end up in different places.
                e.printStackTrace();
            }
        }
        // Holds true only if a row came back and commitAndClose completed without throwing; every
        // other path leaves it false.
        return is_present;
    }

}
