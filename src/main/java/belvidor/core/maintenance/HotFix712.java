/*
 * Validates an installation in two phases and reports the database phase on standard output.
 * HotFix712 returns a constant description from getVersionString, and doValidation first hands a
 * long list of paths, each with one shared expected date string, to the inherited checkFileDate,
 * then asks the database whether each of a list of stored procedures exists. That existence test
 * is isStoredProcedurePresent, which opens its own connection for each name, calls sp_helptext and
 * treats any returned row as present and any exception as absent. The class has no fields, so no
 * state is shared between calls; the file checks come first only because of their order in
 * doValidation.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix with no fields of its own. Its behaviour is the two protected methods and
 * the private lookup helper, and the checkFileDate calls are resolved through the class it
 * extends, since no such method is declared here.
 */
public class HotFix712 extends AHotFix {

    /**
     * Returns a single constant, so every call yields the same text. The text holds two entries
     * separated by a semicolon and a space, and each entry is an identifier followed by
     * colon-separated labels and a one-line summary. Nothing in this class reads the value.
     */
    protected String getVersionString() {
        // The whole description is one literal. Editing it changes only the returned text and has
        // no effect on which files or stored procedures doValidation examines.
        return "D106-12-013083: SDK: Memory leak in integration drivers when generating messages to the remote entity; D106-12-013046: TM-EFT: TM should not check the Service Restriction Code for advices";
    }

    /**
     * Runs the file checks, then the stored-procedure check, and returns nothing. No checkFileDate
     * result is examined here, so the database phase still runs after the file phase unless one of
     * those calls throws. The database phase always prints exactly one of two summary lines.
     */
    protected void doValidation() {
        // File change validations
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2013/10/15");

        // Every checkFileDate call in this method passes the same expected date string, so moving
        // all files to a new date means editing each literal. Each separator is written as a
        // doubled backslash because these are Java string literals, so the runtime path contains
        // single backslashes.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2013/10/15");

        // IntegrationDriverManager and its two nested types, Database and IntegrationDriverInfo,
        // are three separate calls. A type named with the $ separator has its own file, so a
        // nested type added to one of these classes is examined only if it gets its own entry
        // here.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2013/10/15");

        // Eight entries cover Tran and its seven nested types. The $ in names such as
        // Tran$State.class is a plain character of the file name; Java string literals give $ no
        // special meaning, so no escaping is needed.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2013/10/15");

        // DataContext sits two directory levels below core, under eventrecorder and contexts. The
        // directory depth is carried only by this literal, so if the class moves to another
        // package, the path here must be edited by hand to match.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", "2013/10/15");

        // Thirty entries, to the end of this group, cover Iso8583Rev93. Names with two $
        // separators, such as Iso8583Rev93$PosDataCode$CardPresent.class, name a type nested in
        // PosDataCode, which is itself nested in Iso8583Rev93. The PosDataCode entry comes after
        // the entries for its own nested types, so the list is not ordered by nesting.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", "2013/10/15");

        // Iso8583Post takes fifteen entries here, and Iso8583 takes another fifteen in the next
        // group. The message classes of this package share nested names such as Bit, MsgType and
        // TranType, so each path has to keep its outer class prefix to point at the right file.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", "2013/10/15");

        // BitmapMessage, its one nested enumeration type and three XBitmap types of the same
        // package make five entries. Top-level types such as XBitmapBase.class have their own
        // files and need no $ in the name.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", "2013/10/15");

        // ReconEntity lives in tranmgr rather than beside the message classes above, so these
        // entries switch directory. For class files laid out by package, the directory in each
        // path has to match the package the class declares.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2013/10/15");

        // SSLPKIProcessor and its four nested types make five entries in the ipc directory. Each
        // is a separate call, so the outer file and its nested files are handed over one by one
        // rather than as a unit.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2013/10/15");

        // AHotFix is the class this one extends, so its file in the maintenance directory is also
        // among the paths passed to checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", "2013/10/15");

        // Nine SecurityManager entries are followed by SSLContextContainer, a separate top-level
        // class in the same ipc directory. java.lang also has a type named SecurityManager, but
        // these paths point into the ipc directory, so the path, not the simple name, decides
        // which file is meant.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", "2013/10/15");

        // Two classes share the simple name Installer, one under node\perfmon and one under
        // tranmgr\perfmon, and a third under apps\hsm\perfmon is listed further down. Each entry
        // keeps its full relative directory, so the three files stay distinct.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2013/10/15");

        // This util\perfmon group has seven entries: ObjectID with one nested type, RefreshThread,
        // and RegistryManager with three nested types, so RegistryManager alone accounts for four
        // of the seven.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2013/10/15");

        // Interchange takes ten entries, its outer file and nine nested types. The two node groups
        // that follow also list nested ActionTranslator and SapAndFactoryPair types, so the outer
        // class prefix is what tells those files apart.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2013/10/15");

        // CounterBlock, InstanceDefn, ObjectDefn and CounterDefn, the last one listed further
        // down, each have a nested Win32Structure entry. The nested name is the same in all four,
        // so only the outer prefix separates the four files.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2013/10/15");

        // Six entries. ObjectDefn and its three nested types and PerfCounterNumeric sit in
        // util\perfmon, while StructUtil sits in util\win32, the only path in this group outside
        // the perfmon directory.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2013/10/15");

        // Most event handler groups from here on list a handler class with a nested
        // ProcessingExceptionHandler, and some also list ConvertCurrencyFromSourceAmountsHandler
        // and ConvertCurrencyToSinkAmountsHandler. EventHandlerAdminReqTimeout has no $ in its
        // name, so it is a separate top-level class, not a nested type of EventHandlerAdminReq.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2013/10/15");

        // The xml\validate group has five entries from three validator classes. Only
        // CardManagementUpdateLoadValidator has nested types, FileFormats and FileNames, so it
        // takes three of the five entries.
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2013/10/15");

        // EventHandlerAuthAdv is listed with three nested types, while EventHandlerAuthAdvRsp
        // lists only one, ConvertCurrencyFromSinkAmountsHandler. Each class's entries sit directly
        // below its outer class file.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2013/10/15");
        // EventHandlerRequestMessage and EventHandlerTranAdv each take four entries: the outer
        // class, the two currency conversion nested types and ProcessingExceptionHandler.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2013/10/15");

        // Node and SinkNode are in tranmgr, a different directory from the node package used
        // earlier. StoreAndForwardQueue$TranQueue$ReservationCounter is nested two levels deep,
        // inside TranQueue, and the TranQueue entry itself comes right after it.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2013/10/15");

        // Currency$EuroCurrency is nested in Currency, so its file lives in the same currency
        // directory as the outer class file and differs only by the $ suffix.
        checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2013/10/15");

        // Sixteen entries cover four handlers, EventHandlerAuthReq, EventHandlerRevAdv,
        // EventHandlerTranCmp and EventHandlerTranReq, with four entries each: the outer class,
        // ConvertCurrencyFromSourceAmountsHandler, ConvertCurrencyToSinkAmountsHandler and
        // ProcessingExceptionHandler. Adding another handler of this shape adds four more lines: 4
        // × 4 = 16 now, 5 × 4 = 20 then.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2013/10/15");

        // AppProcessor and QueueOrderingGateway each pair an outer file with their nested types,
        // four entries and three entries. AppProcessor and ServiceApp are in env, while
        // QueueOrderingGateway is in util.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2013/10/15");

        // ASupportStrategy lists three nested types. InterchangeSupportStrategy and
        // PosEntitySupportStrategy, in the next group, are top-level files in the same
        // eventrecorder directory, so their names have no $.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2013/10/15");

        // This group spans two packages, tranmgr for TranmgrSupportStrategy and BusinessCalendar
        // and scope\events for the two integration driver connection events. Each path spells out
        // its full directory instead of sharing a prefix with its neighbours.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2013/10/15");

        // PerfMonManager$1.class has a number after the $, which is the Java binary-name form for
        // an anonymous class, so it is listed by number instead of by a type name. The node and
        // tranmgr PerfMonManager groups further down also include a $1 entry.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2013/10/15");

        // The apps\hsm\perfmon directory holds the third Installer class in this list, next to
        // PerfDefns and ResourcesENGLISH. ScribeConfigManager and its three nested types, in env,
        // follow in the same block.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2013/10/15");

        // The aggregation types span three groups: AEventAggregator with two nested types, then
        // AppSupportEventAggregConfig with XAppSupportConfigError, then five event classes, ten
        // entries in all.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2013/10/15");

        // Twenty-five entries cover the performance-monitor classes of node and tranmgr. Each
        // package has its own PerfMonManager with $1, DesKeyOperationListener, NodeQueueListener,
        // Reporter and SupportFrameworkScribeListener. Within this group, only the node one adds
        // NodeType and only the tranmgr one adds TranMgrQueueListener.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2013/10/15");

        // The two SplitSink interchange classes each list nested ActionTranslator and
        // SplitDriverCallback types. SplitSinkActionTranslator, listed after them, has no $ in its
        // name, so it is a top-level class and not one of those nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2013/10/15");

        // Nine entries cover EventHandlerAdminAdv and four classes ending in Rsp. Each Rsp class
        // that has a nested ConvertCurrencyFromSinkAmountsHandler lists it directly below its
        // outer file.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2013/10/15");

        // LoadManager in apps\hsm lists four nested types, SentRequest, Sequencer,
        // SuspendedRequest and TraceLevel, so it takes five entries.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2013/10/15");

        // This block of sixty entries, ending with the Queue entry, mixes the card, crypto, env,
        // ipc, message\struct, node, tranmgr and util directories. Several manager classes appear
        // with a nested ConfigData type, and as elsewhere each nested file is its own call.
        checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2013/10/15");

        // ValidatorTrack2Iso8583Post$Track2Elements is nested in the validator class, not in
        // Track2, as its prefix shows, even though both outer classes sit in message\bitmap.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2013/10/15");

        // Sap and its four nested event types, ConnectEvent, DataEvent, DisconnectEvent and
        // ErrorEvent, make five entries in ipc.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2013/10/15");

        // TranProxyImpl in extract has nested AbortReason, StandIn and State types, the same
        // simple names as three nested types of Tran listed near the start. The extract directory
        // in the path is what keeps the two sets apart.
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2013/10/15");

        // Twenty-nine entries span the eventrecorder, message, node, tranmgr, support, crypto and
        // card directories. Support contributes eight of them, its outer class plus seven nested
        // types.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2013/10/15");

        // SafQueueSizeTrend and its nested Counter and SamplingThread types sit under
        // eventrecorder\trend, the same directory as the ATrend entries in the previous block.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2013/10/15");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2013/10/15");

        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2013/10/15");

        // The class file of HotFix712 itself is on the list, so the file holding this validation
        // code is also passed to checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix712.class", "2013/10/15");

        // From here the entries switch to a second root token and name files other than classes:
        // executables, libraries, help and documentation files, a Python module and jar archives.
        // They use the same two-argument call and date string, so the extension is the only sign
        // of the file's kind. Upper-case extensions such as .HLP and .CNT are written exactly as
        // they stand.
        checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2013/10/15");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2013/10/15");
        // The last two entries use a third root token and end with a backslash, so they name
        // directories rather than single files. They are passed to checkFileDate with the same
        // date string as the file entries.
        checkFileDate("%WIN%\\java\\classes\\iaik\\", "2013/10/15");
        checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", "2013/10/15");

        // Stored Procedure validations
        if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_task_set_down") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_node_get")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_get_closest_tran") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_get_last_tran_nr")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_nr_notifications")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_get_pending_notifications") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_nodes_update2")
                && isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_get_with_tran_nr")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_get_with_source_key") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_get_furthest_next_tran")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_batch_get_tran_with_tran_nr") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_batch_get_trans")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_batch_get_trans_wf_upload")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_batch_get_tran_with_src_node")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_insert_all") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tranview_create_tm_trans")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_update_original_tran")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_should_desensitize_tran_data")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_tm_tran_get_sf_trans")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_sp_support_close_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_sp_support_close_entity_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_sp_support_event_log_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_sp_support_log_application_event_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_sp_support_close_open_trend_events") && isStoredProcedurePresent("sp_support_get_entity_desc")
                && isStoredProcedurePresent("sp_support_get_operation_time_limit") && isStoredProcedurePresent("sp_support_check_operation_time_limit")
                && isStoredProcedurePresent("app_aggreg_cfg_get") && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_interface_delete")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_close_all_terminal_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_close_specific_terminal_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_log_terminal_event_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_close_all_interchange_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_close_specific_interchange_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_log_interchange_event_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_delete_trig")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch712_node_support_log_interchange_event_and_close_by_event_nr")
                ) {
            // Printed only when every isStoredProcedurePresent call in the condition returned
            // true. The && chain short-circuits: if the third of the 38 names is missing, the
            // first two are queried, the third returns false and the remaining 35 are never looked
            // up. Each name that is queried opens its own connection, so an all-present run makes
            // 38 lookups. Most names share one long prefix, but five, such as app_aggreg_cfg_get,
            // do not, and every name is passed exactly as written.
            System.out.println("      Stored Procedure changes applied successfully.");
        } else {
            // Reached as soon as any lookup returns false, and a lookup also returns false when it
            // fails for a reason other than absence, such as a failed connection. The message does
            // not say which name stopped the chain.
            System.out.println("      Stored Procedure changes were NOT applied successfully.");
        }
    }

    /**
     * Returns true only when sp_helptext, called on a fresh connection from
     * JdbcUtils.getConnection, returns at least one row and the commitAndClose call after it does
     * not throw. On SQL Server, sp_helptext raises an error for an object name it cannot find, so
     * a missing procedure reaches the catch block and yields false. The name is sent unqualified
     * and unquoted, so the server's own name resolution and case rules decide the match.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false, so every path that does not reach the true assignment, including each
        // exception path, returns false.
        boolean is_present = false;

        // The three handles are declared outside the try, so the finally block can pass them to
        // cleanup. Any handle whose step was never reached stays null; if getConnection throws,
        // all three are still null.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        // The try also covers getConnection, so a failure to connect is counted the same way as an
        // absent procedure.
        try {
            // Establish a database connection
            cn = JdbcUtils.getConnection();

            // Uses the JDBC call escape syntax, which the driver turns into a native call of the
            // SQL Server system procedure sp_helptext with one parameter.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // JDBC parameter indexes start at 1, so this binds the procedure name to the single
            // placeholder.
            stmt.setString(1, stored_procedure);

            // When the object exists and its text is readable, sp_helptext returns one row per
            // line of the definition, so a forty-line procedure yields forty rows. A missing name
            // makes the server raise an error, which surfaces here as an SQLException.
            rs = stmt.executeQuery();

            // Only the first row matters: one successful next() is enough, and the definition's
            // text is never read, so the test is about whether the procedure exists, not what it
            // contains.
            if (rs.next()) {
                // The stored procedure exists
                is_present = true;
            }

            // Called only on the success path, after is_present may already be true. If this call
            // throws, the catch block resets is_present to false, so the method returns false even
            // though the row was found. On success, cleanup in the finally block still runs on the
            // same three handles afterwards.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catches every Exception, checked or unchecked, and keeps nothing from it, so a
            // connection failure, a driver error and a missing procedure all produce the same
            // false result.
            is_present = false;
        } finally {

            // Close resources
            try {
                // Runs on every path that reaches the finally block, including when getConnection
                // threw and all three handles are still null, so in that case it is passed three
                // nulls.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // Only an SQLException from cleanup is caught here. The message names the
                // procedure being tested, and the result computed above is still returned; an
                // unchecked exception from cleanup would instead propagate out of the method and
                // replace that result.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                // The no-argument printStackTrace writes to standard error, while the message just
                // above goes to standard output, so the two may show up apart from each other when
                // the streams are captured separately.
                e.printStackTrace();
            }

        }

        // True only after a found row and a commitAndClose that did not throw. A cleanup
        // SQLException reported above does not change the value.
        return is_present;
    }
}
