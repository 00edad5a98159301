/*
 * Checks that a set of installed files and database stored procedures match what this hot fix
 * expects, and supplies a fixed description of the fix. The class extends AHotFix and overrides
 * two protected methods. getVersionString returns one constant text. doValidation passes a long
 * run of path and date pairs to the inherited checkFileDate, covering class files, documentation,
 * binaries and two directories, and then probes the database for a list of named procedures. Each
 * probe goes through isStoredProcedurePresent, which opens its own JDBC connection and asks
 * sp_helptext for the object's text. The procedure result is reported only by printing one of two
 * messages, not as a return value or an exception.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Has no fields, so both overrides depend only on literals, the inherited checkFileDate and a
 * database connection obtained anew for every procedure probe. Nothing is carried from one call to
 * the next.
 */
public class HotFix708 extends AHotFix
{
    
    /**
     * Returns the description text for this hot fix. Because the returned expression is a
     * compile-time constant, every call returns the same interned String object.
     */
    protected String getVersionString()
    {
        // The four literals are joined at compile time into a single string. The source line
        // breaks add nothing to the text, so the only separators between pieces are the spaces and
        // colons inside the literals themselves. When editing, keep a space or punctuation at each
        // join, or adjacent words will run together.
        return "D001-00-006639: PCI: Clear track 2 recorded in Windows " +
                "event log when inserting a malformed field; HEAT 26553" +
                ": SDK: Node integration drivers do not handle control " +
                "node notifications correctly";

    }

    /**
     * Runs the checks in a fixed order: class files first, then documentation, binaries and shared
     * directories, and last the stored procedure probe. Only the procedure part chooses between
     * the two printed messages; the file checks report through whatever checkFileDate does. If
     * checkFileDate throws, Java ends the method at that call and no later check or probe runs.
     */
    protected void doValidation()
    {
		// Each entry passes a path template and a date string in year/month/day form. The leading
		// %CLASSES% token is not expanded here; it is handed to checkFileDate as plain text. Each
		// doubled backslash in the Java literal is a single backslash in the path, which gives a
		// Windows-style layout below that token that mirrors the class's package.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", "2013/07/16");
		// The Iso8583Rev93 entries list the outer class and then one file for each nested type.
		// Java stores every nested or inner type in its own class file named Outer$Inner, so
		// covering a class fully means naming each of those files. Adding or removing a nested
		// type in the source changes which files exist, and this list has to follow.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", "2013/07/16");
		// Two dollar signs mark a type nested two levels deep, here inside PosDataCode, which is
		// itself inside Iso8583Rev93. The outer PosDataCode file is listed separately after its
		// nested ones; the order of entries only decides the order in which checkFileDate sees
		// them.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", "2013/07/16");
		// Template and its nested Packing appear under Iso8583Rev93 and again under Iso8583. The
		// outer class name at the front of each file name keeps them apart as separate class
		// files.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", "2013/07/16");
		// Iso8583Post and its nested types follow the same Outer$Inner pattern. Several nested
		// names here, such as Bit, MsgType and TranType, also occur under Iso8583Rev93 and
		// Iso8583. Each is still a distinct file, because the outer class name is part of the file
		// name.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2013/07/16");
		// The whole name after the dollar sign, exactly as written, forms the file name. A nested
		// type whose own name ends in Enumeration therefore needs that full spelling here.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2013/07/16");
		// The Iso8583 group repeats the pattern for a third outer class. Its nested set differs
		// from the other two: for example FileUpdateCode, PosCondCode and SettlementCode appear
		// only here. The three groups therefore cannot be produced from one shared list of nested
		// names.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", "2013/07/16");
		// BitmapMessage with one nested type, then three classes whose names start with X,
		// complete the bitmap package entries. No nested files are listed for the X classes, so
		// only their outer files are passed to checkFileDate.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", "2013/07/16");
		// IntegrationDriverContainer and its two nested types sit in the node package. As
		// elsewhere, the outer file and each nested file are separate calls, so a nested type
		// added later would need its own line.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2013/07/16");
		// ReconEntity entries come from the tranmgr package. Its two nested types are one level
		// deep, so each name has a single dollar sign.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2013/07/16");
		// A single-file entry like SystemProperties lists no nested types, so only the outer class
		// file is passed to checkFileDate.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2013/07/16");
		// SSLPKIProcessor and its four nested types in the ipc package. Any nested file that
		// exists on disk but is not named in this list is not checked at all.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2013/07/16");
		// A class with the same simple name as this class's superclass is among the checked paths.
		// The path string alone decides which file checkFileDate is given, whatever package this
		// class itself is compiled in.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", "2013/07/16");
		// This SecurityManager is in the core ipc package and is not java.lang.SecurityManager;
		// the full path, not the simple name, identifies the file. Eight nested types follow it,
		// each checked as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", "2013/07/16");
		// Two classes named Installer, in two different perfmon packages, are checked here, and a
		// third sits under the hsm application further down. Only the directory part of each path
		// tells them apart.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2013/07/16");
		// RegistryKey with its nested Value comes first, then the perfmon utility classes
		// ObjectID, RefreshThread and RegistryManager. ICallback, IOError, RegistryError and
		// TextOutputFile are nested types, listed under their Outer$Inner file names.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2013/07/16");
		// The node package block covers AActionTranslator and the interchange family. Interchange,
		// PosEntityEmulatorInterchange and PosEntityProcessor each declare a nested
		// ActionTranslator and a nested SapAndFactoryPair. Each of these is a separate file under
		// its own outer class.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2013/07/16");
		// PosEntityProcessor is listed with eleven nested types, among them configuration,
		// endpoint and timer helpers. Every one of them is a separate file with its own line.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2013/07/16");
		// Event classes from the eventrecorder events package are spread through the list in small
		// groups. To find out whether one is already covered, search the whole method, not just
		// the nearby section.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2013/07/16");
		// The perfmon definition classes CounterBlock, InstanceDefn and ObjectDefn each have a
		// nested Win32Structure; as with the nested Bit types earlier, the outer class in the file
		// name keeps them apart. StructUtil under util\win32 closes this group.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2013/07/16");
		// Transaction manager event handlers begin here. Many carry the same three nested
		// handlers: ConvertCurrencyFromSourceAmountsHandler, ConvertCurrencyToSinkAmountsHandler
		// and ProcessingExceptionHandler. EventHandlerAdminReq lists only
		// ProcessingExceptionHandler, so each handler's nested set is written out in full rather
		// than assumed.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2013/07/16");
		// Three validators from the xml validate package. Only CardManagementUpdateLoadValidator
		// has nested types listed, FileFormats and FileNames.
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2013/07/16");
		// Acquirer file update and auth advice handlers. EventHandlerAuthAdvRsp lists a single
		// nested ConvertCurrencyFromSinkAmountsHandler instead of the three nested handlers listed
		// for EventHandlerAuthAdv.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2013/07/16");
		// StructuredData and its nested RecordType come from the bitmap package but sit apart from
		// the other bitmap entries. Their position only affects the order of the calls.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2013/07/16");
		// EventHandlerRequestMessage and EventHandlerTranAdv each list the same three nested
		// handlers, using the same Outer$Inner naming as the other event handlers.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2013/07/16");
		// Node in the tranmgr package with six nested types, then SinkNode with five. Both are
		// under tranmgr, not under the node package used for the interchange classes, so the path
		// segment matters when adding an entry for either.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2013/07/16");
		// Tran is listed with seven nested types, among them DatabaseImage, MemoryImage and
		// SensitiveDataHandler. Each one is passed to checkFileDate as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2013/07/16");
		// StoreAndForwardQueue nests TranQueue, which nests ReservationCounter, hence the two
		// dollar signs. The deeper file is listed before its own outer TranQueue, which only
		// changes the order of the calls.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2013/07/16");
		// DebugOutputFile and the perfmon CounterDefn and PerfMap classes. PerfMap lists five
		// nested types, such as DataPacker and SizeCalculator, each as a separate file.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2013/07/16");
		// TranmgrMsg with nested TranType, then Currency from the currency package with nested
		// EuroCurrency.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2013/07/16");
		// EventHandlerAuthReq, EventHandlerRevAdv, EventHandlerTranCmp and EventHandlerTranReq
		// each list the same three nested handlers. A handler that gains or loses one of them
		// changes its set of class files, and so its set of entries here.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2013/07/16");
		// AppProcessor and ServiceApp from the env package with their nested types, with
		// QueueOrderingGateway from util between them. ServiceApp's nested thread class is checked
		// as a file like any other nested type.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2013/07/16");
		// EventHandlerOnline and its nested DatabaseAction.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2013/07/16");
		// Support strategy classes from eventrecorder, plus TranmgrSupportStrategy from tranmgr.
		// ASupportStrategy lists three nested types and TranmgrSupportStrategy lists one.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2013/07/16");
		// BusinessCalendar with its two nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2013/07/16");
		// Two event classes from the scope events package. Most of that package appears further
		// down in the scope block.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2013/07/16");
		// The hsm application group. PerfMonManager$1 is the file Java produces for an anonymous
		// class inside PerfMonManager. The number follows the order of anonymous classes in that
		// source, so adding or reordering one there can change which numbered file exists.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2013/07/16");
		// The hsm perfmon package has its own Installer, PerfDefns and ResourcesENGLISH. Classes
		// with the same simple names exist under other perfmon packages, and the path keeps them
		// apart.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2013/07/16");
		// ScribeConfigManager with three nested types, then the event aggregation classes and
		// their events. SupportFrameworkScribe and ISupportFrameworkScribeListener close the
		// group.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2013/07/16");
		// Node package performance monitor classes. PerfMonManager here, like the one under hsm,
		// has a $1 file and several nested listener types. Its name matches the others only in the
		// simple name, not the full path.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2013/07/16");
		// Tranmgr's PerfMonManager is the third class of that simple name in the list; it has six
		// nested entries, including its own $1 file and TranMgrQueueListener. TransactionManager
		// and the tranmgr perfmon resource classes follow.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2013/07/16");
		// An ipc exception class and EventHandlerNotifyRsp, then the split-sink interchanges.
		// Their nested ActionTranslator and SplitDriverCallback appear under both
		// SplitSinkPosEntityEmulatorInterchange and SplitSinkInterchange, each as its own file.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2013/07/16");
		// APosEntity and ProfilingPosEntity, then the upstream connectivity events, the certmgr
		// ExchangeStatus and the debug output file error events.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2013/07/16");
		// The database locking scribe and info classes, then DebugOutputFile and its X error class
		// from util.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2013/07/16");
		// EventHandlerAdvRspMessage, then JdbcConnectionPool with ConnectionInfo and
		// ConnectionStack, XValidationFailure and the source-node performance instance class.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2013/07/16");
		// IntegrationDriverManager and two nested types, one of them named Database.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2013/07/16");
		// Advice handlers: EventHandlerAdminAdv with its ProcessingExceptionHandler, and the Rsp
		// handlers, each with a nested ConvertCurrencyFromSinkAmountsHandler.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/07/16");
		// Node from tranmgr with its six nested types, then PerfMonSinkNodeInstance and TranCache.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2013/07/16");
		// LoadManager from the hsm application with four nested types, then
		// PerfMonCollectionInstance. Classes with that last simple name are also listed for the
		// node and tranmgr packages.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2013/07/16");
		// BinTree, the crypto ConnectionPool, and JdbcHistoricalProfiler with five nested types,
		// including proxy and wrapper classes. Each file is checked separately.
		checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2013/07/16");
		// ServiceManager with three nested types, then ipc classes. EndpointFilter lists two
		// nested types, CommsLockMonitor and InitMutex.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2013/07/16");
		// StructData, ASapFactory and the node package PerfMonCollectionInstance.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2013/07/16");
		// Transaction manager configuration managers. Each manager in this run except
		// PinVelocityManager lists a nested ConfigData, and CutoverManager and ReconEntityManager
		// add further nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2013/07/16");		
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2013/07/16");
		// TranCacheTimedHashtable has a nested type named Node. It is a different file from the
		// tranmgr Node class because the outer class name prefixes it.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2013/07/16");
		// Util classes: CaselessHashtable, CollectionRegistry, ICollection, JdbcUtils with six
		// nested types, JdbcConnectionPool with two, then Processor and Queue.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2013/07/16");
		// The crypto message factories, including the RG7000 implementation with its nested
		// response-code type, then EncryptionManager with its ConfigData.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2013/07/16");
		// Track2 and its validator, whose nested Track2Elements is a separate file.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2013/07/16");
		// The node base classes AIntegrationDriver and AInterchange with their nested types, and
		// IntegrationEvent. These are followed by the ipc endpoint probe classes and Sap with four
		// nested event types.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2013/07/16");
		// The scope block: scope-related events from eventrecorder, MessagePacker with three
		// nested types, event handlers, more scope events and the util classes. Nested types such
		// as EndpointFilterDataEvent$Direction and EndpointFilterDisconnectedEvent$Type use the
		// same file naming.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2013/07/16");
		// Convert from util, then TranProxyImpl from the extract package with four nested types.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2013/07/16");
		// Remaining transaction manager, message and support classes. Support lists seven nested
		// types, each as a separate file.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2013/07/16");
		// The RG7000 DES class, SupportEventCache, the card loaders, SafQueueSizeTrend with two
		// nested types and the hot card handling classes close the class-file section.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2013/07/16");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2013/07/16");
		// A file with this class's simple name is checked against its own date string, not the one
		// shared by the class entries above. The two values are therefore kept up to date
		// separately.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix708.class", "2013/07/17");

		// Doc files
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2013/07/16");

		// Bin files
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2013/07/10");
		// Binary, help and library entries under a second placeholder token instead of %CLASSES%.
		// Unlike the class section, their expected date strings differ from entry to entry:
		// several DLLs, help contents files and jars carry another value. Each line's second
		// argument must be set from its own file.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2013/07/16");
		// A Python library file sits in this group although its path is under python\lib rather
		// than bin. Grouping in the source has no effect on the check.
		checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2013/07/15");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2013/07/16");
		// Java library jars under java\lib are passed to checkFileDate the same way as the
		// executables, by path and date string.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2013/07/16");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2013/07/10");
		// This jar's file name includes a suffix after a hyphen. If the jar is replaced by one
		// with another name, this path has to change with it.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2013/07/15");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2013/07/10");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2013/07/16");

		// Win dir files
		checkFileDate("%WIN%\\java\\classes\\iaik\\", "2013/07/17");
		// This entry and the one before it name directories, ending in a backslash, under a %WIN%
		// token, and they share a date string of their own. checkFileDate receives them in the
		// same form as file paths.
		checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", "2013/07/17");

	   	//
	   	// Stored procedures
	   	//
	   	if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_task_set_down")
	   		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_node_get")
	   		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_get_closest_tran")			
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_get_last_tran_nr")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_nr_notifications")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_get_pending_notifications")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_nodes_update2")
			&& isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node") 		
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_get_with_tran_nr")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_get_with_source_key")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_get_furthest_next_tran")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_batch_get_tran_with_tran_nr")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_batch_get_trans")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_batch_get_trans_wf_upload")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_batch_get_tran_with_src_node")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_insert_all")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tranview_create_tm_trans")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_update_original_tran")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_should_desensitize_tran_data")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_tm_tran_get_sf_trans")		
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_sp_support_close_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_sp_support_close_entity_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_sp_support_event_log_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_sp_support_log_application_event_and_close")	
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_sp_support_close_open_trend_events")
			&& isStoredProcedurePresent("sp_support_get_entity_desc")
			&& isStoredProcedurePresent("sp_support_get_operation_time_limit")
			&& isStoredProcedurePresent("sp_support_check_operation_time_limit")
			&& isStoredProcedurePresent("app_aggreg_cfg_get")    		
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_interface_delete")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_close_all_terminal_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_close_specific_terminal_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_log_terminal_event_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_close_all_interchange_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_close_specific_interchange_events")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_log_interchange_event_and_close")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_delete_trig")
			&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch705_node_support_log_interchange_event_and_close_by_event_nr"))
	   	{
	   		// Reached only when every probe in the condition returned true. Because &&
	   		// short-circuits, probing stops at the first false result, so later names are not
	   		// queried: for example, if the third name is absent, exactly three probes run and the
	   		// else branch prints. Each probe opens a fresh connection, so a full pass makes 38
	   		// connections one after another.
	   		System.out.println("      Stored Procedure changes applied successfully.");
	   	}
	   	else
	   	{
	   		// This message does not say which procedure failed. Any database error during a probe
	   		// also counts as absent, so this branch runs if the database is unreachable too. To
	   		// find the cause, probe the names one by one.
	   		System.out.println("      Stored Procedure changes were NOT applied successfully.");
	   	}
    }

    /**
     * Returns true only when sp_helptext yields at least one row for the given object name. It
     * returns false on every failure, including a missing object, a failed connection or a driver
     * error. It gets a new connection from JdbcUtils on each call and releases it before
     * returning.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Defaults to false so that every path except a returned row reports absence.
        boolean is_present = false;

        // The three references start as null so the finally block can pass all three to cleanup
        // even when the failure happened before some of them were assigned.
        Connection        cn   = null;
        CallableStatement stmt = null;
        ResultSet         rs   = null;

        try
        {
            // A new connection comes from the static JdbcUtils helper on every call; no connection
            // is shared between probes.
            cn = JdbcUtils.getConnection();

            // Uses the JDBC call escape syntax for the SQL Server system procedure sp_helptext. It
            // returns the definition text of objects such as procedures, triggers, views and
            // functions, so a trigger name in the caller's list can pass as well.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as parameter 1, since JDBC parameter indexes start at 1, rather
            // than pasted into the SQL text, so quotes or other characters in a name do not change
            // the statement.
            stmt.setString(1, stored_procedure);
            // For an existing object, sp_helptext returns one row per line of its definition. For
            // a name with no such object, SQL Server raises an error, which reaches the catch
            // block as an exception and leaves the result false.
            rs   = stmt.executeQuery();

            // One row is enough to count as present; the remaining rows are not read.
            if (rs.next())
            {
                is_present = true;
            }

            // The success path commits and closes here. The finally block then passes the same
            // three references to cleanup, so cleanup is reached on both the success and the
            // failure paths.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any exception is caught and discarded without a message, unlike cleanup failures,
            // which are printed. A connection failure and a missing procedure therefore give the
            // same false result.
            is_present = false;
        }
        finally
        {
            // Cleanup sits in its own try because it can throw SQLException. is_present is already
            // set by this point, and since the finally block does not return, a cleanup failure
            // does not change the value returned.
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // The message is indented by six spaces, matching the two result messages printed
                // by doValidation, and names the procedure being probed.
                System.out.println("      An unexpected exception has "
                            + "occurred during the cleanup after testing for "
                            + "stored procedure '" + stored_procedure + "'.");
                // The stack trace goes to standard error, while the message above goes to standard
                // output.
                e.printStackTrace();
            }
        }

        // Returns true only if a row was read before any exception; every other path leaves the
        // default false.
        return is_present;
    }
}
