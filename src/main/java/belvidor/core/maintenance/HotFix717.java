/*
 * Checks that a hotfix is in place in two ways: it compares the build date of a long, fixed list
 * of installed files, then confirms that a set of stored procedures exists in the database. The
 * class fills in two protected hooks of AHotFix. getVersionString returns a constant label, and
 * doValidation runs the checks through the inherited checkFileDate and the private
 * isStoredProcedurePresent. Control runs straight down doValidation: the file checks come first,
 * in listed order, then one chained database test whose result is printed as one of two lines on
 * standard output. Each procedure lookup gets its connection through JdbcUtils and keeps its state
 * in local variables, so the calls share no fields.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Hotfix validation.
 */
public class HotFix717 extends AHotFix
{
	/**
	 * Give the version string of the hotfix.
	 */
	protected String getVersionString()
	{
		// The label is a compile-time constant with no computed parts, so every call returns the
		// same text. A different label needs an edit to this literal, because nothing here reads
		// it from configuration.
		return "D106-12-012719: TM-EFT: Realtime Framework to support incremental authorizations";
	}
	
	/**
	 * Validate hotfix.
	 */
	protected void doValidation()
	{
		// 1. Check files and their build date.
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\ATranProxy.class", "2014/02/25");		
		// An entry with a dollar sign names a nested class, and the Java language stores each
		// nested class in its own Outer$Inner.class file. Listing these files beside the outer
		// class file gives each one its own date comparison. Inside a Java string literal the
		// dollar sign is an ordinary character, while each doubled backslash is an escape that
		// becomes one Windows path separator at runtime.
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\ATranProxy$StandIn.class", "2014/02/25");
		// Every call in this step passes the same date string literal as its second argument.
		// There is no shared constant, so changing the expected date means editing every line. A
		// line missed in such an edit would still be compared against the old value.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\HashtableMessage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2014/02/25");
		// The outer handler class and its three nested handler classes are four separate calls. No
		// wildcard or directory scan is involved, so a nested class that exists on disk but is not
		// spelled out here is never compared.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2014/02/25");
		// Only the nested types named in these lines are compared for Tran. If Tran gains or loses
		// a nested type, this run of entries has to be edited to match, because the list is never
		// derived from the actual files.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2014/02/25");
		// TranmgrMsg has a single nested entry after the outer class. Types without nested
		// classes, such as SystemProperties further down, get just one line, so the number of
		// lines per class follows its own nested types and no fixed pattern.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2014/02/25");
		// Each checkFileDate call is a plain statement, so any value it returns is discarded. The
		// next line runs unless the call throws, and no earlier result can skip a later check.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2014/02/25");
		// AHotFix, the name of the base class whose checkFileDate these lines call, appears here
		// together with two of its nested types. Its class files are compared by the same rule as
		// any other entry.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$StreamReader.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$ValidationMsgs.class", "2014/02/25");
		// StoreAndForwardQueue contributes five entries. One of them is nested two levels deep, so
		// the file names in this run differ in how many dollar-separated parts they carry.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2014/02/25");
		// A class nested two levels deep gets a file name that joins all three simple names with
		// dollar signs. ReservationCounter inside TranQueue inside StoreAndForwardQueue therefore
		// becomes StoreAndForwardQueue$TranQueue$ReservationCounter.class, and the path must spell
		// out that whole chain to name the file.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2014/02/25");
		// The calls are independent of one another, so reordering or regrouping lines changes only
		// the order in which the comparisons run, not which files are compared.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2014/02/25");
		// DataContext stands alone here. TransactionContext, from the same contexts folder,
		// appears much later. The code does not require related paths to sit next to each other,
		// so each path has to be searched for by its full name when the list is edited.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", "2014/02/25");
		// The Iso8583Rev93 run starts with the outer class and then lists its nested types. The
		// types nested inside PosDataCode appear as PosDataCode$Name, and PosDataCode's own file
		// has a separate line after them.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", "2014/02/25");
		// The twelve entries from here through TerminalOutputCapability name types nested in
		// PosDataCode, which is itself nested in Iso8583Rev93, so each file name carries two
		// dollar signs.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", "2014/02/25");
		// PosDataCode's own class file comes after its nested types. The order is free, because
		// every entry is compared on its own.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", "2014/02/25");		
		// Template$Packing is also two levels deep. Template's own file is listed on the next
		// line, so the pair covers both the outer and the inner file of that type.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", "2014/02/25");		
		// Iso8583Post has fourteen nested entries. Unlike the Iso8583Rev93 and Iso8583 runs around
		// it, it has no Sign or Template entries, which shows again that each message class gets a
		// list of its own nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2014/02/25");
		// The Iso8583 run reuses many nested simple names that also appear under Iso8583Rev93,
		// such as AccountType, MsgType and TranType. The outer class in the file name keeps them
		// apart, so these are different files from the earlier ones.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", "2014/02/25");		
		// BitmapMessage has one nested enumeration type listed. Its Iso8583Post counterpart,
		// Iso8583PostFieldEnumeration, is a separate file under the other outer class.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2014/02/25");		
		// The three classes from here down have no nested entries and are each checked as a single
		// file.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", "2014/02/25");
		// ReconEntity and its two nested types are compared as three separate files, so an outer
		// file that is up to date says nothing about the inner ones.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2014/02/25");
		// SystemProperties gets a single line, so no nested file of it is compared. If the class
		// gained a nested type, that file would need a line of its own to be covered.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2014/02/25");
		// The ipc SecurityManager class here is a different file from ServiceManager's nested
		// security-manager types above and from the security manager class checked under a
		// different root later. Only the full path tells these files apart.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2014/02/25");
		// SecurityManager has eight nested types listed after it. Each needs its own line because
		// each nested class is stored in its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", "2014/02/25");		
		// Two classes with the simple name Installer sit in different perfmon folders, and a third
		// appears under the hsm folder further down. Each entry needs its full path, because the
		// simple name alone does not identify a single file.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2014/02/25");
		// RegistryKey and its nested Value type are a pair. As with every outer class here, the
		// nested file's date is compared separately from the outer file's.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2014/02/25");		
		// ObjectID is listed with its nested callback interface. Nested interfaces, like nested
		// classes, are stored in their own Outer$Inner.class files, so they get their own lines.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2014/02/25");
		// Interchange, PosEntityEmulatorInterchange and PosEntityProcessor each list nested types
		// with shared simple names such as ActionTranslator and SapAndFactoryPair. Every outer
		// class prefix produces a different file name, so a shared simple name never lets one line
		// cover another class's file.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2014/02/25");		
		// PosEntityProcessor has the longest nested run in this part of the list, eleven types. A
		// nested type added to or dropped from it would need a matching change here.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2014/02/25");
		// These two event classes have no nested entries. Each is one file with a path built from
		// the eventrecorder events folder.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2014/02/25");
		// Win32Structure is nested in several perfmon classes: CounterBlock, InstanceDefn,
		// ObjectDefn and, further down, CounterDefn. Each outer class prefix names a different
		// file, so all four need their own entries.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2014/02/25");
		// ObjectDefn lists two nested enumeration types besides its Win32Structure. All three are
		// compared separately from the outer ObjectDefn file.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2014/02/25");
		// The admin-request handler has a nested ProcessingExceptionHandler but no
		// currency-conversion handlers. The nested entries of each handler follow its own types,
		// not a fixed set.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2014/02/25");
		// The validator classes here live under an xml validate folder.
		// CardManagementUpdateLoadValidator brings two nested types, and the other two validators
		// are single files.
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/25");
		// SourceNode is listed without nested entries, unlike SinkNode further down, which brings
		// five.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2014/02/25");
		// The request-message handler follows the four-file layout of several handlers here: the
		// outer class, two currency-conversion handlers (from source amounts and to sink amounts),
		// and a processing-exception handler.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2014/02/25");
		// Node is listed with six nested types, each of which is a separate file.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2014/02/25");		
		// SinkNode's five nested types follow the outer class. The list names them one by one
		// because nothing here expands a class into its nested files.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2014/02/25");
		// DebugOutputFile is a single file with no nested entries in this list.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2014/02/25");
		// PerfMap is listed with five nested types. Keeping the outer class and every nested file
		// at the same expected date covers the whole compiled set of that class, as far as the
		// list names it.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2014/02/25");
		// Currency and its nested EuroCurrency type are two files. The comparison treats them
		// independently.
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2014/02/25");
		// The authorization request, completion and request handlers below repeat the four-file
		// layout: Outer, Outer$ConvertCurrencyFromSourceAmountsHandler,
		// Outer$ConvertCurrencyToSinkAmountsHandler and Outer$ProcessingExceptionHandler.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2014/02/25");
		// AppProcessor's three nested types are listed after it, with the same expected date
		// passed for each.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2014/02/25");
		// QueueOrderingGateway and its two nested types are compared as three files.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2014/02/25");
		// ServiceApp has one nested thread class, listed as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2014/02/25");
		// EventHandlerOnline brings one nested type, so two lines cover it.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2014/02/25");
		// ASupportStrategy lists three nested types. Two subclass-named strategy files for
		// interchange and POS entities follow as single files.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2014/02/25");
		// TranmgrSupportStrategy and its nested cache type are in the tranmgr folder, not the
		// eventrecorder folder of the strategies just above. The path, not the simple name,
		// decides which file is read.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2014/02/25");
		// BusinessCalendar has two nested types, both listed.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2014/02/25");
		// The two integration-driver event classes live under a scope events folder. Each is one
		// file.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2014/02/25");
		// From here the hsm folder contributes its own PerfMonManager, installer and resource
		// classes. These are different files from the node and tranmgr classes with the same
		// simple names.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2014/02/25");
		// The language gives an anonymous class a binary name made of the enclosing class name, a
		// dollar sign and digits, so an entry ending in $1 names an anonymous class in
		// PerfMonManager. Since the digits do not come from any source name, changing the
		// anonymous classes in that source can change which class this path holds.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/02/25");
		// The hsm perfmon Installer is the third Installer in the list, told apart from the other
		// two only by its folder.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2014/02/25");
		// ScribeConfigManager has three nested types, each listed as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2014/02/25");
		// AEventAggregator and its two nested types are listed, followed by the config and error
		// classes that sit in the same eventrecorder folder.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2014/02/25");
		// The four aggregation event classes are separate single files. Each needs its own line
		// even though their names share a prefix.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2014/02/25");
		// The scribe listener interface and the scribe class are both listed. An interface is
		// stored in its own class file just like a class.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2014/02/25");
		// InterchangeProcessor's two nested types are listed with it. AInterchange also has a
		// nested InterchangeConfiguration further down, which is a different file because its
		// outer class is different.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2014/02/25");
		// The node PerfMonManager also has a $1 entry. The hsm, node and tranmgr PerfMonManager
		// classes each carry their own anonymous class file under their own folder.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2014/02/25");
		// These four perfmon files in the node folder are single classes with no nested entries.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2014/02/25");
		// The tranmgr perfmon classes mirror the node and hsm sets, but tranmgr's PerfMonManager
		// has more listed nested types than the node one. Each list follows its own class.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2014/02/25");
		// TransactionManager is listed as a single file, with no nested types named.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2014/02/25");
		// This exception type is one file. It sits in the ipc folder with the security classes
		// checked earlier.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2014/02/25");
		// The two split-sink interchange classes each list ActionTranslator and
		// SplitDriverCallback nested types. The outer class prefix makes each a distinct file, and
		// a separate top-level SplitSinkActionTranslator file follows.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2014/02/25");
		// APosEntity and ProfilingPosEntity are single files under the node folder.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2014/02/25");
		// The two upstream-connectivity events are separate single files.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2014/02/25");
		// ExchangeStatus is the only entry from the certmgr folder under the classes root.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2014/02/25");
		// The locking scribe and its info class are listed next to the debug-output error classes,
		// all as single files.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2014/02/25");		
		// The advice-response handler is listed without nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2014/02/25");
		// JdbcConnectionPool brings two nested types, ConnectionInfo and ConnectionStack.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2014/02/25");
		// This exception type and the perfmon source-node instance are single files in the tranmgr
		// folder.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2014/02/25");
		// The admin advice handler pair lists one nested exception handler. The advice-response
		// handlers after it each list one ConvertCurrencyFromSinkAmountsHandler, the only nested
		// handler named for response handlers in this list.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2014/02/25");		
		// This perfmon sink-node instance pairs with the source-node instance above. Both are
		// single files.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2014/02/25");
		// TranCache is a single file. TranCacheTimedHashtable and its nested Node type appear
		// later as separate entries.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2014/02/25");
		// LoadManager's four nested types are listed with the outer class. The
		// PerfMonCollectionInstance after them is a different file from the node and tranmgr
		// classes of the same simple name.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2014/02/25");
		// These two are single files in the card and crypto folders.
		checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2014/02/25");
		// JdbcHistoricalProfiler brings five nested types, each compared as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2014/02/25");
		// These ipc classes are single files, apart from EndpointFilter, which brings two nested
		// types.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2014/02/25");
		// StructData and ASapFactory are single files from different folders.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2014/02/25");
		// Each tranmgr manager here is paired with a nested ConfigData. Because a nested file name
		// starts with its outer class, the several ConfigData entries are all different files.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2014/02/25");
		// CutoverManager has two more nested types beyond ConfigData, so it takes four lines in
		// total.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2014/02/25");
		// TranCacheTimedHashtable$Node is nested in the hashtable class. It is a different file
		// from tranmgr Node.class, checked earlier.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2014/02/25");
		// These util classes are single files, including an interface, ICollection, which has its
		// own class file.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2014/02/25");
		// JdbcUtils is listed with six nested types. Each wrapper and pool type is its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2014/02/25");
		// Processor and Queue are single files in the util folder.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2014/02/25");
		// The HSM message-factory classes each have one nested type listed. The rg7000 factory
		// file sits one folder deeper, under impl.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2014/02/25");
		// EncryptionManager follows the manager pattern of a nested ConfigData entry.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2014/02/25");
		// Track2 and its validator are listed, and the validator's nested Track2Elements type gets
		// its own line.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2014/02/25");
		// These node classes include AInterchange with two nested types. The abstract driver and
		// IntegrationEvent are single files.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2014/02/25");
		// The four endpoint-filter probe classes are single files in the ipc folder.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2014/02/25");
		// Sap's four nested event types are listed after it. Each is compared as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2014/02/25");		
		// The six scope event classes under eventrecorder events are single files, separate from
		// the classes under the scope folder that follow.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2014/02/25");
		// MessagePacker has three nested types, all listed.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2014/02/25");		
		// The long scope run from here lists event handlers, events and util classes. Only
		// EndpointFilterDataEvent and EndpointFilterDisconnectedEvent bring nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2014/02/25");
		// These scope util classes are single files, including the three shorthand dictionary
		// classes that share a name ending.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2014/02/25");
		// Convert in the util folder is a different file from PostViewConvert in the scope util
		// folder just above.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2014/02/25");
		// TranProxyImpl brings four nested types. Several share simple names with Tran's nested
		// types listed earlier, but the outer class makes each a different file.
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2014/02/25");
		// These four single files come from separate folders: eventrecorder events, message,
		// message stream and node.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2014/02/25");
		// TranDb and TransactionContext are single files from the tranmgr and eventrecorder
		// folders.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2014/02/25");		
		// The support-operation time-limit event file relates by name to two of the stored
		// procedures checked at the end. The code only compares each file's date and does not link
		// it to those procedures.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2014/02/25");				
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2014/02/25");		
		// ATrend and its nested granularity type are listed. SafQueueSizeTrend, further down,
		// brings its own two nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2014/02/25");		
		// InterchangeSupport and PosEntitySupport each have a nested LegacySupportEvent. Support,
		// below, has one too, so these are three distinct files.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2014/02/25");		
		// Support has the eight nested types listed after it, each compared on its own.
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2014/02/25");				
		// This rg7000 implementation file sits in the same impl folder as the message factory
		// checked earlier.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2014/02/25");
		// SupportEventCache has one nested pair type, listed as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2014/02/25");		
		// The card loader classes here are single files apart from PosbalLoader, which has a
		// nested LoadType.
		checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2014/02/25");				
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2014/02/25");		
		// SafQueueSizeTrend lists two nested types, Counter and SamplingThread.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2014/02/25");		
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2014/02/25");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2014/02/25");						
		// These two tranmgr classes are single files.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2014/02/25");				
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2014/02/25");		
		// This entry uses the same simple name as the class declared here. Like every other line,
		// it is a plain path compared against the shared date string.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix717.class", "2014/02/25"); 
		// This entry switches from the %CLASSES% token to the %WIN% token. The tokens are passed
		// unexpanded inside the strings, so any substitution happens inside checkFileDate and not
		// in this method.
		checkFileDate("%WIN%\\java\\classes\\postilion\\core\\env\\OracleSecurityManager.class", "2014/02/25"); 		
		// From here the paths use the installation-directory token and name libraries,
		// executables, help and content files, a Python module and jar archives instead of class
		// files. The same date string is still expected for each of them.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2014/02/25");
		// A Python library file is included in the same way as the binaries. checkFileDate is
		// called with the same two arguments whatever the file type.
		checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2014/02/25"); 				
		// Several executables follow, each compared as one file. Their help files are listed next
		// to them as separate entries.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2014/02/25"); 		
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2014/02/25"); 
		checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2014/02/25"); 
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2014/02/25"); 		
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2014/02/25");		
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2014/02/25");		
		checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2014/02/25");
		// The jar archives count as single files. Classes packed inside a jar are not listed one
		// by one, unlike the loose class files above.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2014/02/25");	
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2014/02/25");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2014/02/25");		
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2014/02/25");	
		// The jar file name embeds its version, so a replacement with a different name would not
		// match this path.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2014/02/25");	
		// These two DLLs are compared like the other native files. The order among them has no
		// effect on the outcome.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2014/02/25");			
		checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2014/02/25");		
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2014/02/25");								
		// The last two paths end in a separator and name folders under the %WIN% root, not single
		// files. How a folder path is compared depends on checkFileDate.
		checkFileDate("%WIN%\\java\\classes\\iaik\\", "2014/02/25");
		// This is the last file check. The database step starts only after every checkFileDate
		// call above has returned.
		checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", "2014/02/25");
		
	
		
		// 2. Check stored procedures. 		
		if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_task_set_down") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_node_get") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_get_closest_tran") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_get_last_tran_nr") &&	    
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_nr_notifications") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_get_pending_notifications") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_nodes_update2") &&		    	    
		    isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_get_with_tran_nr") &&		    
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_get_with_source_key") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_get_furthest_next_tran") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_batch_get_tran_with_tran_nr") &&		   
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_batch_get_trans") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_batch_get_trans_wf_upload") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_batch_get_tran_with_src_node") &&		    
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_insert_all") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tranview_create_tm_trans") && 
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_update_original_tran") &&		   		   		    
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_should_desensitize_tran_data") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_tm_tran_get_sf_trans") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_sp_support_close_events") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_sp_support_close_entity_events") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_sp_support_event_log_and_close") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_sp_support_log_application_event_and_close") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_sp_support_close_open_trend_events") &&
		    isStoredProcedurePresent("sp_support_get_entity_desc") &&
		    isStoredProcedurePresent("sp_support_get_operation_time_limit") &&
		    isStoredProcedurePresent("sp_support_check_operation_time_limit") &&
		    isStoredProcedurePresent("app_aggreg_cfg_get") &&		 	    		    		    
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_interface_delete") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_close_all_terminal_events") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_close_specific_terminal_events") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_log_terminal_event_and_close") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_close_all_interchange_events") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_close_specific_interchange_events") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_log_interchange_event_and_close") &&		    
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_delete_trig") &&
		    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch717_node_support_log_interchange_event_and_close_by_event_nr"))  
		{			
			// The condition is one chain of &&, so Java stops at the first false term. After a
			// missing procedure, the remaining names are never queried and no further connections
			// are requested, and this line prints only when all 38 lookups return true. For
			// example, if the third name is absent, lookups one to three run, the other 35 are
			// skipped and the else branch prints.
			System.out.println("      Stored Procedure changes applied successfully.");
		}
		else 
		{
			// This one message covers every failure cause alike: a procedure that does not exist,
			// a connection that could not be made, or any other exception in the lookup.
			// isStoredProcedurePresent turns all of them into false, so the message cannot say
			// which name failed.
			System.out.println("      Stored Procedure changes were NOT applied successfully.");
		}
		
	}
	
	// ----------------------------------------------------------------------------
	
	/**
	 * Checks to see if the specified stored procedure is present in the database.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// 1. Set up.
		boolean is_present = false;
		// The connection is declared outside the try so the finally block can reach it. Starting
		// at null means cleanup receives null if getConnection throws before assigning it.
		Connection cn = null;
		// The statement stays null when the failure happens before prepareCall, for example when
		// the connection could not be obtained.
		CallableStatement stmt = null;
		// The result set stays null when prepareCall or executeQuery throws, so cleanup may get a
		// non-null connection and statement together with a null result set.
		ResultSet rs = null;
		
		//2. Query for stored procedure.
		try
		{
			// getConnection is called once per lookup, so one pass through the && chain asks for
			// up to 38 connections, one after another, never two at once.
			cn = JdbcUtils.getConnection();
			// This uses the JDBC call escape syntax to run sp_helptext, a SQL Server system
			// procedure that returns the stored definition text of a named object as rows. For a
			// name that does not exist it raises an error, which reaches this code as an
			// SQLException.
			stmt = cn.prepareCall("{call sp_helptext(?)}");			
			// Index 1 is the single placeholder in the call string. The procedure name is bound as
			// a parameter and never concatenated into the SQL text.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to produce a result set. When sp_helptext raises its
			// error for an unknown name, control jumps straight to the catch block and the row
			// test below never runs.
			rs = stmt.executeQuery();
			// Only the first row is tested: any row of definition text counts as present, and the
			// remaining rows are never read. A call that succeeds but returns no rows leaves the
			// result false.
			if (rs.next())
			{
				// The flag is set before commitAndClose runs. If that call then throws, the catch
				// block overwrites this true with false.
				is_present = true;
			}					
			// On the success path the three resources are committed and closed here, and the same
			// non-null references are then passed to cleanup again in the finally block.
			JdbcUtils.commitAndClose(cn, stmt, rs);					
		} 
		catch (Exception e) 
		{
			// Every exception lands here, including the SQLException from an unknown name and any
			// runtime exception. The exception is dropped without a message, so a missing
			// procedure and a broken connection look the same to the caller.
			is_present = false;
		}
		finally 
		{
			// The finally block runs on both the success and the failure paths, so cleanup always
			// receives whichever of the three resources were created, with null for the rest.
			try 
			{
				// Only a SQLException from this call is caught below. Any other exception would
				// propagate out of the method and replace the return value.
				JdbcUtils.cleanup(cn, stmt, rs);				
			} 
			catch (SQLException e)
			{
				// A cleanup failure prints a notice naming the procedure but leaves is_present
				// unchanged, so the answer already worked out is still returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// printStackTrace with no arguments writes to standard error. The notice above
				// goes to standard output, so the two can show up in different streams.
				e.printStackTrace();
			}
		} 
		
		//3. Return result.
		return is_present;				
	}
	
}
