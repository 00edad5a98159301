/*
 * Checks that an installed fix is in place. It reports a version label and, in doValidation,
 * checks a long list of installed files against expected dates and then looks up a set of database
 * stored procedures by name. Each file check is a call to checkFileDate from AHotFix, and each
 * procedure lookup goes through isStoredProcedurePresent, which runs sp_helptext on its own JDBC
 * connection. The result of the procedure lookups is only printed as one of two console messages;
 * doValidation returns nothing and throws nothing of its own.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix697  extends AHotFix {

	/**
	 * Supplies the label for this fix: an identifier followed by a short description, built as one
	 * string.
	 */
	protected String getVersionString() {
		// The two literals are joined by +, so the description's leading space is what separates
		// it from the colon after the identifier. Dropping that space runs the two parts together.
		return "D106-12-007114:" +
			" MISC: Realtime Framework compatability changes for data center hosted SSB installations";
	}

	/**
	 * Runs every file-date check first, in listed order, and then the stored-procedure check. If
	 * any checkFileDate call throws, Java skips the rest of the method, so later files and the
	 * procedure lookup are not reached.
	 */
	protected void doValidation() {
		// Each path starts with a %NAME% placeholder that checkFileDate is given unresolved. The
		// doubled backslashes are Java string escapes, so each pair becomes one backslash
		// separator in the path. The second argument is the expected date as a year/month/day
		// string. Every class-file entry in this list uses the same date value.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2012/03/28");
		// A '$' in a file name marks a nested type: RegistryKey$Value.class holds class Value
		// declared inside RegistryKey. Java stores each nested type in its own class file, so each
		// one is listed and checked on its own. Checking only the outer file would leave the
		// nested file unchecked.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2012/03/28");
		// The node classes start here. Interchange, PosEntityEmulatorInterchange and
		// PosEntityProcessor are each listed together with all of their nested types. When a class
		// is added to or removed from this fix, its nested-type lines have to change along with
		// it.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2012/03/28");
		// Event classes sit under eventrecorder\events. Here, as in every other group, the path
		// has to match the package directory exactly, with separators in the same places.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2012/03/28");
		// The perfmon structure classes and their Win32Structure nested types are listed in pairs.
		// Both files of each pair need the expected date for the check to reflect the whole class.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2012/03/28");
		// The transaction-manager event handlers start here. Most are listed with nested handler
		// types for currency conversion and for processing exceptions, one line per class file.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2012/03/28");
		// XML validator classes, including the nested FileFormats and FileNames types of
		// CardManagementUpdateLoadValidator, each as a separate file.
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2012/03/28");
		// StructuredData and its nested RecordType live in the bitmap message package, so the path
		// follows that package's directory.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2012/03/28");
		// EventHandlerRequestMessage is listed with the same three nested handler types as the
		// neighbouring handlers. Each is a distinct file that checkFileDate examines separately.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2012/03/28");
		// Tran is followed by every nested type it has in this list, from AbortReason through
		// Timestamp.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2012/03/28");
		// In StoreAndForwardQueue$TranQueue$ReservationCounter.class, two '$' signs mark a type
		// nested two levels deep: ReservationCounter inside TranQueue inside StoreAndForwardQueue.
		// The outer nested type TranQueue is listed right after it. The order of lines does not
		// matter to Java, only whether both are present.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2012/03/28");
		// Environment and utility classes that sit outside the node and tranmgr packages.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2012/03/28");
		// Currency and its nested EuroCurrency are checked as two files.
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2012/03/28");
		// AppProcessor and its three nested types, followed by the queue-ordering gateway and its
		// nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2012/03/28");
		// The inter-process communication classes start here, each listed with every nested type
		// it has in this list.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2012/03/28");
		// The support-strategy classes from eventrecorder sit next to the tranmgr support
		// strategy. The path prefix follows the package, not the role, so the two groups live in
		// different directories.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2012/03/28");
		// The HSM application classes start here. PerfMonManager appears under three packages
		// (apps\hsm, node and tranmgr); the directory is the only thing that tells the three files
		// apart.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2012/03/28");
		// ScribeConfigManager and its nested config types, followed by the event-aggregation
		// classes and their events.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2012/03/28");
		// InterchangeProcessor and the node-side performance monitor classes, including the
		// language resource and definition classes under node\perfmon.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2012/03/28");
		// The transaction-manager performance monitor classes and their resource and definition
		// classes under tranmgr\perfmon.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2012/03/28");
		// The split-sink interchange classes. Each has a nested ActionTranslator and
		// SplitDriverCallback, so there are three files per outer class.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2012/03/28");
		// JdbcConnectionPool and its nested ConnectionInfo and ConnectionStack files.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2012/03/28");
		// IntegrationDriverManager and its two nested types, followed by the admin and
		// advice-response event handlers.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2012/03/28");
		// LoadManager in the HSM package is listed with all four of its nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2012/03/28");
		// JdbcHistoricalProfiler has five nested types, each checked as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2012/03/28");
		// ServiceManager and its nested security-manager and hook types, followed by ipc classes
		// whose nested types are listed one by one.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2012/03/28");
		// Each tranmgr manager class here is paired with its nested ConfigData. A manager with no
		// ConfigData line would have only its outer file checked.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2012/03/28");
		// TranCacheTimedHashtable$Node is a nested type of TranCacheTimedHashtable. It is a
		// different file from tranmgr\Node.class, even though the short name is the same.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2012/03/28");
		// JdbcUtils is the helper that isStoredProcedurePresent uses. Its class file and every
		// nested wrapper type are checked here like any other file in the fix.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2012/03/28");
		// Crypto message factory classes, including the RG7000 implementation directory nested one
		// level below crypto\impl.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2012/03/28");
		// Iso8583Post is listed with all of its nested code and enumeration types, followed by the
		// Track2 classes in the same package.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2012/03/28");
		// The abstract node base classes and IntegrationEvent, followed by the endpoint-filter
		// probe classes and Sap with its four event types.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2012/03/28");
		// Scope-related event classes under eventrecorder\events. These are separate from the
		// classes under the scope package that follow.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2012/03/28");
		// Classes under the scope package and its eventhandler, events, node and util subpackages.
		// Several, such as EndpointFilterDataEvent$Direction, bring nested types that need their
		// own lines.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2012/03/28");
		// TranProxyImpl in the extract package is listed with four nested types. They mirror some
		// of the names nested in tranmgr\Tran but are separate files.
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2012/03/28");
		// Message base classes in the bitmap and stream packages, plus the abstract POS entity
		// emulator and TranDb.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2012/03/28");
		// Support-framework event, strategy and trend classes, including the nested
		// TrendGranularity of ATrend.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2012/03/28");
		// Support and all eight of its nested types. Each nested name becomes its own path after
		// the '$'.
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2012/03/28");
		// Crypto implementation, event cache and card loader classes. PosbalLoader is checked
		// together with its nested LoadType.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2012/03/28");
		// SafQueueSizeTrend is checked together with its nested Counter and SamplingThread files.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2012/03/28");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2012/03/28");
		// The list includes this class's own compiled file, so the check also covers the code that
		// runs it.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix697.class", "2012/03/28");
		// The non-class files start here and are found under a different placeholder root. Some of
		// them expect a different date value from the class files, so the date argument must be
		// taken per line and not copied from the class-file entries.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2012/03/07");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2012/03/07");
		// Executables, help files and libraries under the bin directory follow. The upper- and
		// lower-case spellings are kept as written, and each is passed unchanged to checkFileDate.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2012/03/28");
		// Documentation files are checked the same way as binaries; the only difference is the
		// directory.
		checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2012/03/07");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2012/03/07");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2012/03/07");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2012/03/28");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2012/03/07");
		// A Java library archive under java\lib. Its file name, including everything before .jar,
		// has to match the installed file exactly for the check to find it.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2012/03/07");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2012/03/07");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2012/03/07");
		// Last file check. After it, the method moves on to the stored-procedure lookups.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2012/03/28");

		// stored procedure will be validated here
		if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_task_set_down") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_node_get") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_get_closest_tran") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_get_last_tran_nr") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_nr_notifications") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_get_pending_notifications") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_nodes_update2") &&
				isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_get_with_tran_nr") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_get_with_source_key") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_get_furthest_next_tran") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_batch_get_tran_with_tran_nr") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_batch_get_trans") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_batch_get_trans_wf_upload") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_batch_get_tran_with_src_node") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_insert_all") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tranview_create_tm_trans") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_update_original_tran") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_should_desensitize_tran_data") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_tm_tran_get_sf_trans") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_sp_support_close_events") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_sp_support_close_entity_events") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_sp_support_event_log_and_close") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_sp_support_log_application_event_and_close") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_sp_support_close_open_trend_events") &&
				isStoredProcedurePresent("sp_support_get_entity_desc") &&
				isStoredProcedurePresent("sp_support_get_operation_time_limit") &&
				isStoredProcedurePresent("sp_support_check_operation_time_limit") &&
				isStoredProcedurePresent("app_aggreg_cfg_get") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_interface_delete") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_close_all_terminal_events") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_close_specific_terminal_events") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_log_terminal_event_and_close") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_close_all_interchange_events") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_close_specific_interchange_events") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_log_interchange_event_and_close") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_delete_trig") &&
				isStoredProcedurePresent("rollback_rtf_4_3_01_Patch697_node_support_log_interchange_event_and_close_by_event_nr")) {
			// Reached only when every lookup in the && chain returned true. Because &&
			// short-circuits, the first name that is not found ends the chain, so the names after
			// it are never queried. Every name that is queried costs its own connection and
			// sp_helptext call.
			System.out.println("      Stored Procedure changes applied successfully.");
		}
		else {
			// This message does not say which name failed. A lookup that threw for any reason,
			// such as a failed connection, also ends up here, because isStoredProcedurePresent
			// turns every exception into false.
			System.out.println("      Stored Procedure changes were NOT applied successfully.");
		}
	}

	/**
	 * Reports whether the database knows an object by this name. It runs sp_helptext with the name
	 * and treats at least one returned row as present. sp_helptext raises an error for a name it
	 * cannot find; that error reaches the catch below, so the result is false and nothing is
	 * thrown to the caller.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts as false, so every path that does not reach the row check returns false.
		boolean is_present = false;
		// All three are null at first so that the finally block can pass along whichever of them
		// were actually created before a failure.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// A fresh connection is taken on each call. Since doValidation chains many lookups, a
			// full pass opens one connection per name it queries.
			cn = JdbcUtils.getConnection();
			// {call name(?)} is JDBC escape syntax, which the driver turns into its own
			// procedure-call form. The single ? is bound just below.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1, so index 1 is the only placeholder.
			stmt.setString(1, stored_procedure);

			// executeQuery expects the call to return a result set. sp_helptext returns the
			// object's text as rows.
			rs = stmt.executeQuery();

			// One row is enough. The rest of the definition text is never read, and an empty
			// result set leaves the value false.
			if (rs.next()) {
				is_present = true;
			}

			// This runs only when nothing above threw. On the failure path, the finally block
			// alone handles the objects.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) {
			// any failure means the procedure is treated as absent
			is_present = false;
		}
		finally {
			// Runs on every path, after success and after a caught exception, and receives
			// whatever objects exist at that point, which may include nulls.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e) {
				// A SQLException from cleanup is printed and swallowed, so it cannot replace the
				// result or escape to doValidation.
				System.out.println("      An unexpected exception has occurred during " +
						"the cleanup after testing for stored procedure " + "'" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		// true only when the query ran and returned a row; false for no row or for any exception
		// before that point.
		return is_present;
	}
}
