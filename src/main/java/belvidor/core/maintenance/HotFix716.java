/*
 * Checks a fixed list of files and a fixed list of database stored procedures. It does this by
 * extending AHotFix and supplying two hooks: a constant description string, and a validation
 * routine. The routine passes each file path, paired with an expected date string, to the
 * inherited checkFileDate. It then asks the database about each procedure name through a private
 * helper that runs sp_helptext on a connection from JdbcUtils. The procedure outcome is reported
 * only as one console line, never as a return value or exception. No fields are kept, so the two
 * phases share nothing but the JdbcUtils connections they request.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields and no constructor, so every instance behaves the same. What calls
 * getVersionString and doValidation, and in what order, is decided outside this class.
 */
public class HotFix716 extends AHotFix
{
	/**
	 * The override marker sits inside a comment, so the language ignores it. If the matching
	 * method in AHotFix is renamed or changes signature, this becomes an unrelated method and
	 * nothing reports it. The same holds for doValidation below.
	 */
	protected String /*@Override*/ getVersionString()
	{
		// Two entries share one string, joined by a semicolon and a space. Each entry is an
		// identifier, a category or reference word, a colon and a one-line description. Nothing
		// here parses the text, so adding an entry in the same form keeps that layout for any
		// reader that splits on the semicolon.
		return "D106-12-010260: MISC: Missing permission in java.policy file after JRE installer is run; D106-12-013602: Realtime Patch 713 breaks patch validation fix in Patch 700";
	}

	/**
	 * Runs two phases in a fixed order: every checkFileDate call, then the chained procedure
	 * probe. This method neither returns a result nor throws on a mismatch. Whatever checkFileDate
	 * does with a bad file is its own concern, and the procedure phase ends by printing exactly
	 * one of two lines to standard output, indented six spaces.
	 */
	protected void /*@Override*/ doValidation()
	{
		// Each call passes a literal path and the expected date string for that file. The path
		// starts with the %CLASSES% token, not a real directory, so the root it names is settled
		// by checkFileDate or what it calls. Backslashes are doubled only for Java string
		// escaping, so the runtime path holds single backslashes.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2014/02/17");
		// A dollar sign in a file name joins an outer type to a nested one. When an outer class is
		// listed, its nested types get separate calls here. A nested file left off this list is
		// simply never examined.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2014/02/17");
		// The directory in this path differs from the package this source declares. The check
		// therefore concerns whatever file sits at that location under the root token, not
		// necessarily the class HotFix716 extends.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$StreamReader.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$ValidationMsgs.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2014/02/17");
		// Nesting can go more than one level deep. Here the file name chains StoreAndForwardQueue,
		// TranQueue and ReservationCounter with two dollar signs. TranQueue itself is a separate
		// entry on the next line, so each level has its own call.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2014/02/17");
		// Tran and its seven nested types form one block. The outer file and each nested file are
		// compared one by one, so a mismatch in one does not stop the others from being passed to
		// checkFileDate.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2014/02/17");
		// This path switches to another package directory under the same root token. The directory
		// part is copied verbatim into every call, so a wrong segment makes that single entry
		// point at a different file without affecting its neighbours.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", "2014/02/17");
		// Iso8583Rev93 is followed by a long run of nested types. None of them are looked up from
		// the outer class: each name is typed out, so the block stays complete only while it is
		// edited by hand alongside the classes it names.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", "2014/02/17");
		// These entries are nested two levels deep, inside PosDataCode inside Iso8583Rev93. For
		// example, the CardCaptureCapability path resolves to the root, the package directories,
		// then Iso8583Rev93$PosDataCode$CardCaptureCapability.class. The plain PosDataCode file
		// follows further down as its own call.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", "2014/02/17");
		// Iso8583Post, and Iso8583 further down, carry nested types with the same simple names as
		// Iso8583Rev93's, such as AccountType, Bit and MsgType. The outer name is part of each
		// file name, so these are all distinct files and each needs its own line.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", "2014/02/17");
		// The X-prefixed names in this block are checked exactly like any other type. Nothing in a
		// call marks a file as an exception class or a data class.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2014/02/17");
		// A type with no nested types gets a single call. Adding a nested type to such a class
		// later means adding a matching line, or that file goes unchecked.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2014/02/17");
		// This SecurityManager lives in a different directory from the ServiceManager nested types
		// checked near the top. Same simple name with a different path or outer prefix means a
		// separate file and a separate entry.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", "2014/02/17");
		// Three different Installer.class files are checked: this one, the next line, and another
		// under the hsm directory. Only the directory part of the literal tells them apart.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2014/02/17");
		// Interchange, PosEntityEmulatorInterchange, PosEntityProcessor and the split-sink classes
		// below each have nested types named ActionTranslator, SapAndFactoryPair or similar. Every
		// such file is prefixed by its own outer class, so none of these lines stands in for
		// another.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2014/02/17");
		// PosEntityProcessor has one of the longest nested lists. Every nested name below must
		// match an actual file name character for character, because the literal path is the only
		// link between this line and that file.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2014/02/17");
		// Several perfmon classes each carry a nested type named Win32Structure. Each pairing of
		// outer class and Win32Structure is its own file, so each appears once per outer class.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2014/02/17");
		// Event handler classes in this and later blocks repeat a pattern of nested handlers for
		// currency conversion and processing exceptions. The set varies by handler. For example,
		// the advice-response handlers list only ConvertCurrencyFromSinkAmountsHandler, so each
		// block follows its own class rather than a shared template.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2014/02/17");
		// These validator classes sit in a further package directory. As elsewhere, the expected
		// date string is passed as a literal on every call, not taken from a shared constant, so
		// changing it means editing each line.
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2014/02/17");
		// Node and its nested types form a block. Node.class here is a different file from the
		// Node nested type inside TranCacheTimedHashtable checked much later, because that one
		// carries its outer class as a prefix.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2014/02/17");
		// Currency is checked with its single nested type EuroCurrency. An outer class with one
		// nested type takes exactly two calls.
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2014/02/17");
		// AppProcessor and, a few lines down, ServiceApp are listed with their nested types.
		// Directory and file names are matched as written. Windows file lookups ignore letter case
		// by default, but the strings here keep the types' own casing.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2014/02/17");
		// Starts the block under the hsm application directory. Its PerfMonManager,
		// PerfMonDiagInstance, perfmon Installer, PerfDefns and ResourcesENGLISH share simple
		// names with classes checked later under the node and tranmgr directories. Each
		// directory's copy is a separate file.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2014/02/17");
		// In Java class-file naming, a dollar sign followed by a number marks an anonymous class.
		// This entry therefore covers an anonymous class inside this PerfMonManager. The same
		// pattern appears for the node and tranmgr PerfMonManager classes below.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2014/02/17");
		// ScribeConfigManager is checked with three nested types. The order of lines within a
		// block carries no meaning in this method, because each call takes only its own two
		// literals.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2014/02/17");
		// The event aggregation classes and their event types follow. Each call is independent of
		// the others, so checking a new event class means appending one more line with the same
		// date string.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2014/02/17");
		// This is the second of three PerfMonManager classes, here under the node directory with
		// its own nested listeners and reporter. Its nested set differs from the hsm one, for
		// example NodeType, so the blocks cannot be copied between directories unchanged.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2014/02/17");
		// This is the third PerfMonManager, under the tranmgr directory. It adds a
		// TranMgrQueueListener that the other two blocks do not list.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2014/02/17");
		// The split-sink interchange classes each carry a nested SplitDriverCallback and
		// ActionTranslator. There is also a separate top-level SplitSinkActionTranslator, three
		// lines down, which is a file of its own.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2014/02/17");
		// LoadManager's nested types are listed with it. The collection-instance classes here and
		// under node and tranmgr again share one simple name across three directories.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2014/02/17");
		// Each manager in this run has a nested ConfigData type. The two together make two lines
		// per manager, and CutoverManager adds two more nested types of its own.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2014/02/17");
		// TranCacheTimedHashtable$Node is a nested type and not the tranmgr Node class checked
		// earlier. The prefix before the dollar sign is what separates the two files.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2014/02/17");
		// The JdbcUtils file checked here is under the %CLASSES% tree in a directory that differs
		// from the package imported at the top of this source. Which JdbcUtils the probe below
		// actually uses is decided by class loading, not by this line.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2014/02/17");
		// The crypto classes are listed here, including one implementation directory nested three
		// levels below crypto. Every directory level is spelled out in each literal.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2014/02/17");
		// Sap is checked with its four nested event types. Each nested file follows the same
		// outer-dollar-inner naming as the rest of the list.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2014/02/17");
		// MessagePacker and the scope classes that follow fill the largest run of single-file
		// entries. Most have no nested types, so one line per class is the whole check.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2014/02/17");
		// TranProxyImpl repeats nested names also used inside Tran, such as AbortReason, State and
		// StandIn. The outer prefix keeps them distinct files.
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2014/02/17");
		// Support is checked with all its nested types. Adding or removing one of them requires
		// the same change here, or the list and the class set drift apart.
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2014/02/17");
		// The card loader classes are listed, with PosbalLoader's nested LoadType. HotcardLoader
		// has no nested entry, so it takes a single line.
		checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2014/02/17");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2014/02/17");
		// The path names a HotFix716 file under the %CLASSES% tree in a directory that differs
		// from this source's declared package. It is checked like any other entry, not located
		// through the running class.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix716.class", "2014/02/17");

		// The root token changes to %WIN% with a java\classes subtree. From here the date strings
		// vary between entries. Each call carries its own literal, so mixing values needs no other
		// change.
		checkFileDate("%WIN%\\java\\classes\\postilion\\core\\env\\OracleSecurityManager.class", "2014/02/14");
		// From this line the list moves beyond class files to libraries, executables, help and
		// documentation files, a Python module and jar archives. Nothing in a call tells these
		// types apart, so each is passed to checkFileDate exactly as a class file would be.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2014/02/14");
		// Documentation files are listed alongside executables and libraries under the third root
		// token. Every file here counts as part of the set the patch is checked against, so
		// dropping one removes it from the comparison entirely.
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2014/02/17");
		// A Python module under the lib directory is checked as a single file. Only its own path
		// is passed, so modules it imports are not covered unless they are listed too.
		checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2014/02/17");
		// File name casing varies across these lines, for example upper-case help files next to
		// mixed-case executables. On Windows, lookups normally ignore case, so the spelling here
		// need not match the stored name's letter case.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2014/02/17");
		// Jar archives are checked as single files. Classes packed inside them are not listed, so
		// only the archive's own path reaches checkFileDate.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2014/02/17");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2014/02/14");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2014/02/17");
		// These two paths end in a backslash and name directories rather than files. The directory
		// path itself is what gets passed, and whether anything beneath it is examined is up to
		// checkFileDate.
		checkFileDate("%WIN%\\java\\classes\\iaik\\", "2014/02/17");
		checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", "2014/02/17");

		// Names are tested left to right with short-circuit and. For example, if the third name is
		// missing, the first two calls each query and find rows, the third returns false, and no
		// later call runs, so only the NOT line prints. The chain needs every name to pass. Most
		// names carry a rollback prefix, but a few, such as tm_lookup_early_notif_ctrl_node and
		// sp_support_get_entity_desc, are tested under their plain names.
		if (   isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_task_set_down")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_node_get")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_get_closest_tran")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_get_last_tran_nr")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_nr_notifications")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_get_pending_notifications")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_nodes_update2")
			&& isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_get_with_tran_nr")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_get_with_source_key")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_get_furthest_next_tran")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_batch_get_tran_with_tran_nr")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_batch_get_trans")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_batch_get_trans_wf_upload")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_batch_get_tran_with_src_node")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_insert_all")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tranview_create_tm_trans")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_update_original_tran")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_should_desensitize_tran_data")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_tm_tran_get_sf_trans")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_sp_support_close_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_sp_support_close_entity_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_sp_support_event_log_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_sp_support_log_application_event_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_sp_support_close_open_trend_events")
			&& isStoredProcedurePresent("sp_support_get_entity_desc")
			&& isStoredProcedurePresent("sp_support_get_operation_time_limit")
			&& isStoredProcedurePresent("sp_support_check_operation_time_limit")
			&& isStoredProcedurePresent("app_aggreg_cfg_get")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_interface_delete")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_close_all_terminal_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_close_specific_terminal_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_log_terminal_event_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_close_all_interchange_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_close_specific_interchange_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_log_interchange_event_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_delete_trig")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch716_node_support_log_interchange_event_and_close_by_event_nr") )

			System.out.println ("      Stored Procedure changes applied successfully.");
		else
			System.out.println ("      Stored Procedure changes were NOT applied successfully.");
	}

	/**
	 * Returns true when sp_helptext, called with the given name on a JdbcUtils connection, yields
	 * at least one row. sp_helptext returns an object's definition text as rows and raises an
	 * error when no object of that name exists in the current database. Any object it can show
	 * text for makes this true, not only procedures. Any failure, including failing to connect,
	 * makes it false, so false does not separate absent from unreachable.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false and is set true only after a first row is read. Any path through the catch
		// block leaves it false or puts it back to false.
		boolean is_present = false;

		// The three resources are declared before the try so the finally block can reach them. If
		// a failure comes before one is assigned, for example when getConnection throws, cleanup
		// is handed a null for it.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// A connection is requested from JdbcUtils on every call. doValidation calls this once
			// per name while the chain holds, so a fully successful run requests one connection
			// per listed name, one after another.
			cn = JdbcUtils.getConnection();
			// The brace form is JDBC escape syntax for a procedure call, which the driver turns
			// into its native call. The single question mark is the procedure-name argument, so
			// the name is bound as a value, not spliced into the SQL text.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			// Index 1 binds the first and only placeholder. The name is passed exactly as given,
			// so owner prefixes or case are resolved by the database under its own naming rules.
			stmt.setString  (1, stored_procedure);
			// For a name that does not exist, sp_helptext raises an error, so this call throws
			// SQLException. Control jumps to the catch, and the commit call below is never
			// reached.
			rs   = stmt.executeQuery();
			// Only the first row matters. A definition that spans many rows and one with a single
			// row both give true, and the returned text is never read.
			if (rs.next())
			{
				is_present = true;
			}
			// Runs only when every step above succeeded. If it throws, the catch resets the flag.
			// For example, a name that exists sets is_present true at the row check,
			// commitAndClose fails, and the method returns false.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Catching Exception, not just SQLException, means a runtime failure such as a null
			// connection from getConnection is reported as absent rather than stopping
			// doValidation part way through its chain.
			is_present = false;
		}
		finally
		{
			// Runs on every path, including after a successful commitAndClose, so cleanup receives
			// the same three references that commitAndClose was given. Its checked failure is
			// contained here and never reaches the caller.
			try
			{
				JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed, with the name for context, and leaves
				// is_present untouched. A name found before cleanup failed still returns true. The
				// six-space indent matches the summary lines that doValidation prints.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error while the message above goes to standard
				// output. If the two streams are captured separately, they can end up apart.
				e.printStackTrace();
			}
		}

		// Returns whatever the try or catch left in the flag. The finally block never assigns it,
		// so cleanup outcomes cannot change the answer.
		return(is_present);
	}
}
