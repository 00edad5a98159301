/*
 * Checks that a patch is installed by passing a fixed list of file and directory paths, each with
 * an expected date string, to the inherited checkFileDate, and then testing whether a fixed set of
 * stored procedures exists in the database. doValidation overrides a protected AHotFix method and
 * does its work in two phases: every file check runs first, then a short-circuiting chain of
 * isStoredProcedurePresent calls produces one summary line on standard output.
 * isStoredProcedurePresent opens its own JdbcUtils connection for each name and treats any
 * returned row as present and any exception as absent. getVersionString supplies the patch
 * description text that goes with these checks. The class has no fields, so no state carries from
 * one call to the next.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Validation strategy for patch 713.
 * <p>
 * This class implements the validation strategy for the patch described by these notes:
 * <ul>
 * <li>D001-00-003708: TM-SAFQ: Processing advice and notification responses for a sink node and a
 * control node associated with it could result in a Java deadlock; D106-12-013260: SDK: Patch validation
 * via the Version command should provide more consise output;
 * </ul>
 * This class is called by AHotFix during patch validation via the Version command.
 * 
 */
public class HotFix713 extends AHotFix {

    /** Returns the version string of the hot fix this class can validate. */
    @Override
    protected String getVersionString() {
        // The three literals are joined with + into one compile-time constant, so every call
        // returns the same interned string. The two notes are separated by the "; " at the end of
        // the second literal. The same note text is repeated in the class Javadoc, and editing one
        // copy does not change the other.
        return "D001-00-003708: TM-SAFQ: Processing advice and notification responses for a sink node and "
                + "a control node associated with it could result in a Java deadlock; "
                + "D106-12-013260: SDK: Patch validation via the Version command should provide more consise output";
    }

    /**
     * Validate Patch 713 hot fix.
     * <p>
     * This method contains the 'business logic' to validate the hot fix.
     */
    @Override
    protected void doValidation() {

        // patch specific - date of binaries to validate
        final String classesListDate = "2013/11/12";

        // validate files
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", classesListDate);
        // Java stores each nested class in its own Outer$Inner.class file. Checking
        // StoreAndForwardQueue therefore takes its own file plus one entry for each of its four
        // nested classes. If a nested class is added to or removed from that source, the set of
        // files on disk changes, and this list has to be edited to match or the new file goes
        // unchecked.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", classesListDate);
        // Each \\ in these literals is one backslash at run time, so the path reaches
        // checkFileDate in Windows form, for example
        // %CLASSES%\…\tranmgr\StoreAndForwardQueue$TranQueue.class. The %CLASSES% token is passed
        // through unchanged here, and any expansion of it happens inside checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", classesListDate);
        // Tran is checked with its seven nested class files below, all against the same
        // classesListDate. To give one of these files a different expected date, pass a literal in
        // place of the shared local, as several non-class files further down do.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", classesListDate);
        // DatabaseImage and MemoryImage are separate nested-class files beside Tran.class. A
        // patched Tran with a stale copy of either nested file on disk would still have that path
        // checked on its own.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", classesListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", classesListDate);
        // This is the last of the thirteen calls that use classesListDate. Nothing reads that
        // local after this point, so changing it affects only the StoreAndForwardQueue and Tran
        // files.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", classesListDate);

        // patch specific - date of binaries to validate
        final String jarListDate = "2013/11/12";

        // validate files
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", jarListDate);
        // The base class of this validator is itself in the checked set, along with its nested
        // StreamReader and ValidationMsgs class files. The files that carry out the validation are
        // therefore among the files being validated.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$StreamReader.class", jarListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$ValidationMsgs.class", jarListDate);
        // Despite the local's name, every path passed with jarListDate is a loose .class file
        // under %CLASSES%, not a .jar archive. The name has no effect on what checkFileDate
        // receives.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", jarListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", jarListDate);
        // IntegrationDriverContainer is listed with two nested class files and
        // IntegrationDriverManager with two more below. Each outer class and each of its nested
        // classes is one separate path.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", jarListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", jarListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", jarListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", jarListDate);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", jarListDate);
        // This ends the eleven calls that use jarListDate. That local holds the same text as
        // classesListDate, so splitting the lists across separate locals changes nothing at run
        // time. Changing any one of them moves only its own group.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", jarListDate);

        // patch specific - date of binaries to validate
        final String jarListDate1 = "2013/11/12";

        // validate files
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", jarListDate1);
        // jarListDate1 covers by far the largest block: 509 consecutive calls that run through to
        // this validator's own class file. Like the two locals above, it holds the same date text,
        // so the boundary between blocks is only a grouping.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", jarListDate1);
        // Iso8583Rev93 is listed with 29 nested-class entries, from AccountType through TranType,
        // including PosDataCode and the classes nested inside PosDataCode.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", jarListDate1);
        // Nesting can go more than one level deep: Outer$Middle$Inner.class is the file for a
        // class inside PosDataCode inside Iso8583Rev93. Twelve such files are listed here, and
        // PosDataCode.class itself comes after them. The list is not sorted, and nothing in this
        // method relies on its order.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", jarListDate1);
        // PosDataCode.class is the middle-level file that the twelve entries above are nested in.
        // It needs its own entry, because checking its inner classes does not check it.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", jarListDate1);
        // The Template$Packing file again comes before the Template.class entry it is nested in.
        // Each level of nesting is a separate file and a separate call.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", jarListDate1);
        // Iso8583Post is followed by fourteen nested class files, and Iso8583 below it has
        // fourteen as well. The two outer classes have different names, so Iso8583$Bit.class and
        // Iso8583Post$Bit.class are separate files in the same directory.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", jarListDate1);
        // Iso8583 shares several nested-class simple names with Iso8583Rev93 and Iso8583Post, such
        // as Bit, MsgType, TranType and Template$Packing. The outer-class prefix in each file name
        // keeps them apart.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", jarListDate1);
        // BitmapMessage has one nested file, BitmapFieldEnumeration, and the three top-level
        // classes after it have none. Each top-level class with no nested classes takes only one
        // call.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", jarListDate1);
        // From here the block moves through many packages (env, ipc, util, node, tranmgr and
        // others), mixed together. The list is grouped by its date string, not by package.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", jarListDate1);
        // SSLPKIProcessor is listed with four nested class files, and SecurityManager below it
        // with eight. A class nested inside a nested class would need a further $-separated entry.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", jarListDate1);
        // SecurityManager here is the class in the ipc directory, found by its path under
        // %CLASSES%. Any other class with the same simple name elsewhere would be a different file
        // and is not covered by this entry.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", jarListDate1);
        // Two different classes share the simple name Installer: one under node\perfmon here and
        // one under tranmgr\perfmon on the next line. A third is listed later under
        // apps\hsm\perfmon. The directory part makes them distinct files, and each is checked
        // separately.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", jarListDate1);
        // RegistryKey has one nested class file, Value. The perfmon entries that follow add
        // ObjectID, RefreshThread and RegistryManager with their own nested files.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", jarListDate1);
        // RegistryManager is listed with its three nested files, IOError, RegistryError and
        // TextOutputFile, each as a separate path.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", jarListDate1);
        // Interchange is checked with nine nested class files. The variants that follow list their
        // own nested classes under their own outer names: PosEntityEmulatorInterchange with six
        // and PosEntityProcessor with eleven. A nested class named ActionTranslator therefore
        // appears as several different files.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", jarListDate1);
        // PosEntityEmulatorInterchange$ActionTranslator.class and
        // Interchange$ActionTranslator.class are different files because the outer-class prefix
        // differs. Changing one does not touch the other.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", jarListDate1);
        // PosEntityProcessor has the longest run of nested entries in this area, eleven files from
        // ActionTranslator to UpstreamLossOptions, all checked against jarListDate1.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", jarListDate1);
        // These two event classes are top-level files under eventrecorder\events and have no
        // nested entries.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", jarListDate1);
        // CounterBlock, InstanceDefn and ObjectDefn each have a nested Win32Structure class,
        // giving three separate Win32Structure files. Later in the block, CounterDefn adds a
        // fourth.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", jarListDate1);
        // The event-handler classes from here follow a pattern: request and advice handlers list
        // nested ConvertCurrencyFromSourceAmountsHandler, ConvertCurrencyToSinkAmountsHandler and
        // ProcessingExceptionHandler files where they have them, while response handlers list
        // ConvertCurrencyFromSinkAmountsHandler.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", jarListDate1);
        // EventHandlerRevReq is listed with three nested handler files, and each one is checked as
        // its own path.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", jarListDate1);
        // The three validator classes in the xml\validate directory are checked here.
        // CardManagementUpdateLoadValidator also has two nested files, FileFormats and FileNames.
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", jarListDate1);
        // EventHandlerAcquirerFileUpdateAdvice has only a ProcessingExceptionHandler nested entry,
        // while the response class after it has none.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", jarListDate1);
        // SourceNode is a single top-level file here. Its manager class and that manager's
        // ConfigData file are listed much further down.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", jarListDate1);
        // SinkNode is listed with five nested class files, AuthCapability through PinVerifyMethod.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", jarListDate1);
        // PerfMap is checked with five nested class files, including its own Win32StructProcessor.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", jarListDate1);
        // TranmgrMsg has one nested file, TranType. Several other outer classes in this list also
        // have a nested TranType, and each of those is a separate file under its own prefix.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", jarListDate1);
        // Currency has one nested file, EuroCurrency, in the currency directory.
        checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", jarListDate1);
        // EventHandlerAuthReq and the EventHandlerRevAdv, EventHandlerTranCmp and
        // EventHandlerTranReq entries after it each carry the same three nested handler files.
        // That makes four files per outer class, and sixteen calls across these four classes.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", jarListDate1);
        // AppProcessor is listed with three nested class files. ServiceApp below has one nested
        // thread class.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", jarListDate1);
        // QueueOrderingGateway is checked together with two nested class files.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", jarListDate1);
        // ASupportStrategy is checked with three nested class files, followed by the two strategy
        // classes after it as separate top-level files.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", jarListDate1);
        // BusinessCalendar is listed with two nested class files.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", jarListDate1);
        // These two event classes sit in the scope\events directory, not eventrecorder\events, so
        // the same style of name lands in a different directory.
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", jarListDate1);
        // The apps\hsm entries from here add another PerfMonDiagInstance and PerfMonManager.
        // Classes with the same names exist under node and tranmgr, and each directory's files are
        // checked separately.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", jarListDate1);
        // $1 is the file name Java uses for the first anonymous class in PerfMonManager. Anonymous
        // classes are numbered by where they appear in the source, so adding or reordering one can
        // rename this file and leave this path naming a file that is not there. The $1 entries for
        // the other two PerfMonManager classes work the same way.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", jarListDate1);
        // ScribeConfigManager is listed with three nested class files.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", jarListDate1);
        // AEventAggregator is listed with two nested class files. AppSupportEventAggregConfig and
        // XAppSupportConfigError follow as top-level files.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", jarListDate1);
        // These four aggregation event classes plus AppSupportConfigError are top-level files in
        // eventrecorder\events, one call each.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", jarListDate1);
        // InterchangeProcessor is listed with two nested class files, followed by the node-package
        // performance classes.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", jarListDate1);
        // This is the node-package PerfMonManager, checked with six nested files. The tranmgr one
        // further down also has six, and the apps\hsm one above has four. A path with the wrong
        // package directory would check a different class.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", jarListDate1);
        // The ENGLISH and PerfDefns pairs that follow are top-level files, one pair for
        // Interchange and one for PosEntityProcessor, each checked on its own.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", jarListDate1);
        // TransactionManager is a single top-level file, with no nested entries listed.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", jarListDate1);
        // XDigestAlgorithmNotSupported is a top-level file in ipc, separate from the
        // SecurityManager$DigestAlgorithm nested files listed earlier.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", jarListDate1);
        // The SplitSink classes each have nested ActionTranslator and SplitDriverCallback files
        // where listed. SplitSinkActionTranslator is a separate top-level file.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", jarListDate1);
        // APosEntity and ProfilingPosEntity are top-level node files with no nested entries.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", jarListDate1);
        // ExchangeStatus is the only entry from the apps\certmgr directory in this list.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", jarListDate1);
        // DatabaseLockingScribe and DatabaseLockingInfo sit in different directories, scribes and
        // util, and each is checked once.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", jarListDate1);
        // XValidationFailure is a top-level class file in tranmgr. It is not connected to the file
        // checks done in this method.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", jarListDate1);
        // The advice-response handlers from here each list one nested
        // ConvertCurrencyFromSinkAmountsHandler. EventHandlerAdminAdv instead lists a
        // ProcessingExceptionHandler.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", jarListDate1);
        // LoadManager is checked with four nested class files in apps\hsm.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", jarListDate1);
        // These single entries come from several packages, including card, crypto and env. Each
        // one is one file with no nested entries listed here.
        checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", jarListDate1);
        // JdbcHistoricalProfiler is listed with five nested class files, from Bucket to
        // TimingStatementWrapper.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", jarListDate1);
        // ServiceManager is checked with three nested class files.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", jarListDate1);
        // The ipc entries here include EndpointFilter, with two nested files, and CallbackTimer
        // and AsyncSocketImplFactory as single files.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", jarListDate1);
        // The manager classes from here mostly come in pairs: the outer file and a nested
        // ConfigData file. CutoverManager and ReconEntityManager list further nested files as
        // well.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", jarListDate1);
        // PinVelocity and PinVelocityManager are two separate top-level files. Unlike most manager
        // entries here, PinVelocityManager has no ConfigData file listed.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", jarListDate1);
        // TranCacheTimedHashtable$Node.class is a nested class and is a different file from
        // tranmgr\Node.class. The $ separator keeps the two names apart on disk.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", jarListDate1);
        // The util entries CaselessHashtable, CollectionRegistry and ICollection are single
        // top-level files.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", jarListDate1);
        // JdbcUtils is among the files checked here, along with six nested wrapper and pool class
        // files. isStoredProcedurePresent below calls its getConnection, commitAndClose and
        // cleanup.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", jarListDate1);
        // AHsmMsgFactory is listed with one nested file, TimeCategory. The factory class after it
        // adds another nested file of its own.
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", jarListDate1);
        // Track2 and the validator for it are separate top-level files, and the validator has one
        // nested Track2Elements file.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", jarListDate1);
        // The node entries here are base and interface-style types: AIntegrationDriver,
        // AInterchange with two nested files, and IntegrationEvent.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", jarListDate1);
        // The four EndpointFilterProbe classes are top-level files with names that differ only by
        // suffix. Each needs its own call.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", jarListDate1);
        // Sap is checked with four nested event-class files.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", jarListDate1);
        // Six Scope-prefixed event classes in eventrecorder\events follow, one call each.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", jarListDate1);
        // MessagePacker is listed with three nested class files, and the scope entries that follow
        // span the eventhandler, events, node and util directories.
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", jarListDate1);
        // EndpointFilterDataEvent and EndpointFilterDisconnectedEvent each have one nested class
        // file, Direction and Type.
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", jarListDate1);
        // TranProxyImpl is listed with four nested class files. Their names overlap with Tran's
        // nested classes, such as AbortReason, StandIn and State, but they sit in the extract
        // directory, so they are different files.
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", jarListDate1);
        // TranDb and TransactionContext are single files in different directories.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", jarListDate1);
        // InterchangeSupport and PosEntitySupport each have one nested LegacySupportEvent file.
        // Support below has one under its own name as well, making three separate files with the
        // same nested name.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", jarListDate1);
        // Support is checked with seven nested class files.
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", jarListDate1);
        // SupportEventCache after this entry has one nested file, EntityInterfacePair.
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", jarListDate1);
        // The card loaders are top-level files. PosbalLoader has one nested LoadType file.
        checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", jarListDate1);
        // SafQueueSizeTrend is listed with two nested class files, Counter and SamplingThread.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", jarListDate1);
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", jarListDate1);
        // The last class path is the class file of this validator itself, so the checked set
        // includes HotFix713.class as installed. jarListDate1 is not used after this call.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix713.class", jarListDate1);

        // Patch specific - date of binaries to validate
        final String otherFilesListDate = "2013/11/12";

        // Validate files
        checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", otherFilesListDate);
        // The paths switch here to a different root token and to non-class files: help, library,
        // executable, Python and jar files (.chm, .hlp, .cnt, .dll, .exe, .py, .jar).
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", otherFilesListDate);
        // This call passes a date literal instead of otherFilesListDate. It is one of nine calls
        // in this group that do so, and changing otherFilesListDate leaves all nine untouched, so
        // each of them has to be edited on its own.
        checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", otherFilesListDate);
        // File names are passed with mixed case, for example c_TranManager.exe beside
        // C_TRANMANAGER.hlp. Whether case matters is decided by checkFileDate and the file system,
        // not here.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", otherFilesListDate);
        // c_base.cnt is checked against its own literal, while c_base.hlp on the next line uses
        // otherFilesListDate. The two neighbouring files are therefore not required to carry the
        // same date string.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", otherFilesListDate);
        // The three jar files in a row all take the same literal date string rather than the
        // group's local.
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", otherFilesListDate);
        checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", otherFilesListDate);
        // The version is part of this jar's file name, so the path names only that exact file. A
        // replacement jar under another name would not be the file checked here.
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2013/11/11");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2013/11/11");
        // This ends the thirty file calls that use the root token. Twenty-one of them use
        // otherFilesListDate; the two directory calls below use it as well.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", otherFilesListDate);

        // validate directories
        checkFileDate("%WIN%\\java\\classes\\iaik\\", otherFilesListDate);
        // Directories are passed to the same checkFileDate, ending in a backslash and using the
        // %WIN% root token. Both directory calls use otherFilesListDate.
        checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", otherFilesListDate);

        // verify SP installation
        if (isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_task_set_down")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_node_get")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_get_closest_tran")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_get_last_tran_nr")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_nr_notifications")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_get_pending_notifications")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_nodes_update2")
                && isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_get_with_tran_nr")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_get_with_source_key")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_get_furthest_next_tran")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_batch_get_tran_with_tran_nr")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_batch_get_trans")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_batch_get_trans_wf_upload")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_batch_get_tran_with_src_node")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_insert_all")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tranview_create_tm_trans")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_update_original_tran")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_should_desensitize_tran_data")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_tm_tran_get_sf_trans")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_sp_support_close_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_sp_support_close_entity_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_sp_support_event_log_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_sp_support_log_application_event_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_sp_support_close_open_trend_events")
                && isStoredProcedurePresent("sp_support_get_entity_desc")
                && isStoredProcedurePresent("sp_support_get_operation_time_limit")
                && isStoredProcedurePresent("sp_support_check_operation_time_limit")
                && isStoredProcedurePresent("app_aggreg_cfg_get")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_interface_delete")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_close_all_terminal_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_close_specific_terminal_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_log_terminal_event_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_close_all_interchange_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_close_specific_interchange_events")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_log_interchange_event_and_close")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_delete_trig")
                && isStoredProcedurePresent("rollback_rtf_4_3_01_Patch713_node_support_log_interchange_event_and_close_by_event_nr"))
        {
            // Reached only when all 38 isStoredProcedurePresent calls return true. 33 of the names
            // carry the rollback_ prefix and 5 do not, and all are checked the same way. Because
            // && short-circuits, checking stops at the first false: if the third name is absent,
            // only three database round trips are made and the else branch runs. Nothing is
            // returned or thrown, so the outcome is visible only in this console line.
            System.out.println("      Stored Procedure changes applied successfully.");
        } else
        {
            // One message covers every failure: a missing procedure, a database that cannot be
            // reached, or an exception in any single check all lead here. The text does not say
            // which name failed. The file checks have already run before any database call, so
            // their results do not depend on this part.
            System.out.println("      Stored Procedure changes were NOT applied successfully.");
        }
    }

    /**
     * Checks whether the specified stored procedure is present in the database. The method returns
     * <code>true</code> if the specified stored procedure exists (i.e. it is present in the
     * database), otherwise it returns <code>false</code>.
     * @param stored_procedure the stored procedure to check.
     * @return true if it exists, otherwise false.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false so that every path that never reaches the rs.next() branch returns false,
        // including each exception.
        boolean is_present = false;
        // The three resources are declared outside the try so the finally block can hand all of
        // them to cleanup. If getConnection fails, all three are still null at that point.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            // Each call takes a new connection from JdbcUtils. The 38-name chain in doValidation
            // can therefore obtain up to 38 connections one after another, one per name it
            // reaches.
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax with one parameter. sp_helptext is a database
            // system procedure that returns the definition text of the named object as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter rather than built into the SQL text. It is passed
            // exactly as given, with no owner or schema prefix added.
            stmt.setString(1, stored_procedure);
            // For a name it cannot find, sp_helptext raises an error rather than returning an
            // empty result. That error arrives as an exception and ends up in the catch below.
            rs = stmt.executeQuery();
            // Any first row counts as present, and the definition text is never read. A call that
            // returns a result with no rows leaves is_present false.
            if (rs.next()) {
                is_present = true;
            }
            // This call runs only on the success path, before the finally block. If it throws, the
            // catch resets is_present to false, so a procedure that was already found is then
            // reported absent.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catches Exception, not only SQLException. A failed getConnection, an unknown
            // procedure name and any runtime failure all give the same false result, with nothing
            // printed.
            is_present = false;
        } finally {
            try {
                // Runs on every path, including right after commitAndClose has already run with
                // the same three references, and after failures that left some of them null. How
                // closed or null arguments are handled is up to JdbcUtils.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is printed with the procedure name and a stack trace but is
                // not rethrown. It does not change is_present, so the value already computed is
                // still returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for "
                        + "stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // The result is true only when the query returned at least one row and commitAndClose
        // finished without throwing.
        return is_present;
    }
}
