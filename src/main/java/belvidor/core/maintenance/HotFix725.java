/*
 * Describes an update package in two parts: the installed files it expects, and a set of database
 * stored procedures it checks for. getVersionString supplies one descriptive string made of four
 * entries separated by "; ". doValidation passes a long fixed list of paths, each with an expected
 * date string, to the checkFileDate method inherited from AHotFix. It then looks up 38 stored
 * procedure names one at a time through isStoredProcedurePresent and prints one success or failure
 * line to standard output. isStoredProcedurePresent takes its own JDBC connection from JdbcUtils
 * for each name, and the class keeps no fields, so calls share no state beyond the database.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Fills in the two protected hooks getVersionString and doValidation of AHotFix. When they are
 * called, and in what order, is decided by the base class, not here. The only private helper is
 * isStoredProcedurePresent, which doValidation uses. There are no fields or constructors, so any
 * instance behaves the same and repeated runs start from nothing.
 */
public class HotFix725 extends AHotFix
{

	/**
	 * Returns four entries in the form "identifier: component tag: summary", joined by "; " with
	 * no separator after the last. Splitting the result on "; " therefore gives exactly four
	 * pieces. The first entry spans two literals, and the trailing space in "from " keeps the
	 * words from running together when the literals are joined.
	 */
	protected String getVersionString()
	{
		// The expression is built only from string literals joined with +, so Java treats it as a
		// compile-time constant. The same interned String is returned on every call, and no
		// concatenation happens at run time.
		return

		      "D001-00-009597: MISC: post_tcp.dll does not handle simultaneous disconnects from " +
		      "the application and network layer gracefully; " +
		      "D001-00-012730: SDK: Application crash in post_tcp.dll during socket cleanup; " +
		      "PSTLN-2448: SDK: The belvidor.ipc.tcp.so_sndtimeo property should have a finite default timeout value; " +
		      "PSTLN-2833: MISC: Provide symbol files for all Realtime Framework DLLs";
	}

	/**
	 * Runs every check in sequence with no early return: all file entries first, in the order
	 * written, then the stored procedure block. Nothing is returned and no checked exception is
	 * declared. The stored procedure outcome is reported only as a printed line, so a caller
	 * cannot read it from a return value.
	 */
	protected void doValidation()
	{
		// Each call hands a path and an expected date string, in year/month/day form with slashes,
		// to the inherited checkFileDate. This method ignores any result, so one entry's outcome
		// never changes which later entries run. Paths are Java literals, so every Windows
		// separator is written as two backslashes and becomes a single backslash at run time. The
		// leading %CLASSES% token is passed through unchanged.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketOutputStream.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpAsyncRawEndpoint.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", "2015/01/13");
		// A "$" in a class file name marks a nested type. SSLContextContainer$SSLProtocol.class is
		// the compiled form of SSLProtocol declared inside SSLContextContainer. javac writes each
		// nested type to its own file, so the outer class and each nested type it lists get
		// separate entries here and in the groups below.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer$SSLProtocol.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SslInvalidMinimumAllowedProtocol.class", "2015/01/13");
		// RegistryManager is followed by four of its nested types, each a separate file beside the
		// outer class in the same directory. An entry for the outer class alone would not name any
		// of them.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$AssertionFailure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2015/01/13");
		// Tran and eight of its nested types, AbortReason through TranLockingInfoSnapshot, all
		// share the one date string used by nearly every class entry in this method.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$TranLockingInfoSnapshot.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrDeclineInconsistentMessageFields.class", "2015/01/13");
		// Mutex$Lock lives in the util directory next to Mutex. The directory part of each path
		// mirrors the dotted package of the class, one folder per package segment.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Mutex.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Mutex$Lock.class", "2015/01/13");
		// ServiceApp is listed with four nested types. The nested names are spelled exactly as
		// javac emits them, so a renamed inner class would need its entry here renamed to match.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$ApplicationStatusUpdateDelayedRecorder.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$AProcessorDebugInfoRecorder.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$WriterRecorder.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\ATranProxy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\ATranProxy$StandIn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\HashtableMessage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2015/01/13");
		// The base class AHotFix and two of its nested types are on the list as well. The compiled
		// classes this checker inherits from are therefore among the files it checks.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$StreamReader.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$ValidationMsgs.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2015/01/13");
		// ReservationCounter is nested two levels deep, inside TranQueue inside
		// StoreAndForwardQueue, and javac joins each level with "$". It appears before the entry
		// for TranQueue itself. That is harmless here because no call in this method reads another
		// call's outcome.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", "2015/01/13");
		// Iso8583Rev93 is followed by a long run of its nested types. Those under PosDataCode are
		// nested a second level down, and PosDataCode's own file comes only after them.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", "2015/01/13");
		// For a two-level name such as Iso8583Rev93$PosDataCode$CardCaptureCapability, the first
		// "$" separates Iso8583Rev93 from PosDataCode and the second separates PosDataCode from
		// CardCaptureCapability. This gives one file per innermost type.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", "2015/01/13");
		// Template$Packing sits one level below Template, and the Template entry follows it. The
		// same pair appears again for Iso8583 further down, in its own file names.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", "2015/01/13");
		// Iso8583Post, Iso8583Rev93 and Iso8583 each have nested types with the same simple names,
		// such as Bit, MsgType and TranType. The outer-class prefix makes Iso8583Post$Bit.class
		// and Iso8583$Bit.class different files, so each gets its own entry.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", "2015/01/13");
		// BitmapMessage and its nested enumeration type are listed after the three message
		// classes, followed by three X-prefixed classes from the same directory.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpRawClientEndpoint.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpRawEndpoint.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpRawServerSap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2015/01/13");
		// Two classes named Installer are listed, one under node\perfmon and one under
		// tranmgr\perfmon. Only the directory tells them apart, so each path has to keep its full
		// package folders.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2015/01/13");
		// A nested type named Win32Structure occurs in several different outer classes here and
		// below. Each is a distinct file because its name carries its own outer class as a prefix.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2015/01/13");
		// Node and six of its nested types form one block. Later blocks list further groups of
		// classes that share a package directory.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocket.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImpl.class", "2015/01/13");
		// A "$" followed by a digit is the name javac gives an anonymous class, numbered in the
		// order such classes appear in the outer source. AsyncSocketImpl$1.class is the first
		// anonymous class written inside AsyncSocketImpl.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImpl$1.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IpcNetworkCommunicationsTimeout.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2015/01/13");
		// PerfMonManager$1 here is under apps\hsm. Two more classes named PerfMonManager, each
		// with its own $1 file, follow under node and tranmgr. All three pairs are distinct files
		// in different directories.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2015/01/13");
		// JdbcUtils, which isStoredProcedurePresent below calls for its connections, has its class
		// file and six nested types on the list.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\Win32TimeZoneStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\Win32TimeZoneStrategy$SystemTime.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\Win32TimeZoneStrategy$TimeZoneInfo.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerEndpoint.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerEndpoint$Parity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerEndpoint$State.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerSap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\ServerSap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpAsyncRawClientEndpoint.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\UdpEndpoint.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\UdpEndpoint$DatagramSocketContainer.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\UdpServerSap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Apacs30SapFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\TcpRawSapFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\UdpSapFactory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\TimeZone.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\TimeZone$ATimeZoneStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DateTime.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DateTime$SystemTime.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ResetTimeZoneOffsets.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2015/01/13");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2015/01/13");

		// The compiled form of this very class is checked against a date string different from the
		// one shared by the class entries above. It is therefore compared with its own expected
		// value.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix725.class", "2015/01/14");

		// Entries from here on use the %POSTILIONDIR% token instead of %CLASSES% and name
		// non-class files: compiled help documents, executables, libraries and their symbol files.
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2015/01/13");
		// Native binaries are listed in pairs, each .exe or .dll followed by the .pdb file with
		// the same base name. For go_postal, both go_postal.exe and its matching debug symbol file
		// are checked.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_elog.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_elog.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_info.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_info.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.pdb", "2015/01/13");
		// post_tcp.dll, named in the first two entries of getVersionString, is checked here
		// together with post_tcp.pdb. It follows the same pairing rule as the binaries around it.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_win32.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_win32.pdb", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.pdb", "2015/01/13");

		// This class is addressed under a %WIN% token with a java\classes subfolder rather than
		// %CLASSES%. Its date string also differs from its neighbours', so a base-directory
		// setting made for the other class entries does not cover it.
		checkFileDate("%WIN%\\java\\classes\\postilion\\core\\env\\OracleSecurityManager.class", "2015/01/12");

		// A second run of executables, help files (.hlp with .cnt contents files) and .chm
		// documents. Some carry a date string differing from the majority, and each entry is
		// compared with the date written beside it.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2015/01/13");
		// A Python module under core\python\lib is checked like any other file. checkFileDate is
		// passed paths of any type, not just binaries or classes.
		checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2015/01/13");
		// Names appear in mixed case, such as C_TRANMANAGER.hlp beside c_TranManager.exe. Windows
		// file names are normally matched without regard to case, so the spelling need not follow
		// the files on disk letter for letter.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2015/01/13");
		// Third-party jar libraries under core\java\lib are checked by their exact file names,
		// including any suffix in the name. A jar installed under a different file name would not
		// match its entry.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2015/01/13");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2015/01/12");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2015/01/13");
		
		// These two entries end in a backslash and name directories rather than files, so
		// checkFileDate is handed folder paths here. Both use the %WIN% token and share a date
		// string of their own.
		checkFileDate("%WIN%\\java\\classes\\iaik\\", "2015/01/14");
		checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", "2015/01/14");


		// The 38 lookups are joined with &&, which evaluates left to right and stops at the first
		// false. If the second name is absent, only two queries run and the failure line is
		// printed. A full pass makes 38 separate queries, each on a fresh connection. Most names
		// share a rollback_ prefix; five, such as tm_lookup_early_notif_ctrl_node and
		// app_aggreg_cfg_get, are checked under plain names.
		if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_task_set_down")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_node_get")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_get_closest_tran")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_get_last_tran_nr")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_nr_notifications")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_get_pending_notifications")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_nodes_update2")
			  && isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_get_with_tran_nr")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_get_with_source_key")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_get_furthest_next_tran")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_batch_get_tran_with_tran_nr")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_batch_get_trans")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_batch_get_trans_wf_upload")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_batch_get_tran_with_src_node")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_insert_all")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tranview_create_tm_trans")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_update_original_tran")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_should_desensitize_tran_data")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_tm_tran_get_sf_trans")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_sp_support_close_events")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_sp_support_close_entity_events")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_sp_support_event_log_and_close")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_sp_support_log_application_event_and_close")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_sp_support_close_open_trend_events")
			  && isStoredProcedurePresent("sp_support_get_entity_desc")
			  && isStoredProcedurePresent("sp_support_get_operation_time_limit")
			  && isStoredProcedurePresent("sp_support_check_operation_time_limit")
			  && isStoredProcedurePresent("app_aggreg_cfg_get")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_interface_delete")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_close_all_terminal_events")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_close_specific_terminal_events")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_log_terminal_event_and_close")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_close_all_interchange_events")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_close_specific_interchange_events")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_log_interchange_event_and_close")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_delete_trig")
			  && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch725_node_support_log_interchange_event_and_close_by_event_nr"))
		{
			// Printed only when all 38 lookups returned true. doValidation neither returns nor
			// throws anything that carries this result, so this line is its only record.
			System.out.println("      Stored Procedure changes applied successfully.");
		}
		else
		{
			// Printed when any one lookup returned false, whether the object was absent or the
			// query itself failed. The message does not say which name stopped the chain, because
			// the && expression keeps no record of where it ended.
			System.out.println("      Stored Procedure changes were NOT applied successfully.");
		}
	}

	/**
	 * Returns true when calling the database's sp_helptext procedure with the given name yields at
	 * least one row. It returns false when no row comes back or when any step from getting the
	 * connection to committing throws. The name is sent as a bound parameter, not spliced into SQL
	 * text. Every call takes its own connection and hands its handles to JdbcUtils before
	 * returning.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false so that any path that never reaches the row check, such as a failed
		// getConnection, reports the object as absent.
		boolean is_present = false;
		
		// The three handles are declared outside the try and set to null so the finally block can
		// pass them even when an earlier step throws. If getConnection fails, all three are still
		// null when cleanup runs.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// One connection per lookup. If this throws, control goes straight to the catch and
			// then the finally with no statement or result set created.
			cn = JdbcUtils.getConnection();
			// {call ...} is the JDBC escape syntax for invoking a stored procedure, and the driver
			// turns it into the database's native call form. sp_helptext returns the stored
			// definition text of the named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Binds the name to the single ? placeholder; JDBC parameter indexes start at 1. Quote
			// characters inside a name therefore cannot alter the statement text.
			stmt.setString(1, stored_procedure);
			// An error raised by the procedure, for example when the name does not resolve to an
			// object, surfaces here as an SQLException and is handled by the catch.
			rs = stmt.executeQuery();

			// Only the presence of a first row matters. Its contents and any further rows are
			// never read, so a definition of one line or of hundreds gives the same true.
			if (rs.next())
				is_present = true;

			// Runs only on the success path and after is_present may already be true. If
			// committing or closing throws, control still moves to the catch, which resets the
			// flag.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// The reset is needed because the flag may already be true, for instance when a row
			// was found but commitAndClose then threw. Catching Exception also takes in unchecked
			// exceptions from the try block, so none of them reaches doValidation, and the lookup
			// counts as a miss.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on both the success and failure paths, after commitAndClose on success. It
				// therefore receives handles that may already be closed, or may still be null
				// after an early failure; how it treats either case is left to JdbcUtils.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{
				// A cleanup failure is only printed, naming the object being tested, and followed
				// by the stack trace. It does not touch is_present, so a lookup that found a row
				// still returns true.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored" +
						" procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		// Reached after the finally block whenever that block completes normally. The value is
		// whatever the try or catch last assigned.
		return is_present;
	}
}
