/*
 * Checks that an installation holds an expected set of deployed files and database procedures.
 * getVersionString supplies a fixed label, and doValidation does the work in two phases. First it
 * hands each of 565 path-and-date pairs to the inherited checkFileDate. Then it asks the database
 * whether 38 stored procedures exist, one name at a time through isStoredProcedurePresent, and
 * prints exactly one summary line without saying which name failed. The two phases share no state,
 * and each procedure lookup opens and releases its own connection.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * A subclass of AHotFix that only supplies data and checks: two protected methods give its label
 * and its validation steps, and one private helper queries the database. It declares no fields, so
 * an instance carries no state from one call to the next and the same object can run its checks
 * again.
 */
public class HotFix715 extends AHotFix
{
    /**
     * Returns one constant label. It takes no input and never varies, so anything that matches on
     * it must use the literal exactly as written.
     */
    protected String getVersionString()    {  return "D001-00-003488: POSTAL: Application launcher produces STDOUT files that grow without a size limit";  }

    /**
     * Runs every file check before any database check and returns nothing. The file results are
     * left to checkFileDate, and the database result appears only as the single printed line at
     * the end. Adding an item means adding one call to the matching block, because the checks are
     * plain sequential calls with no shared table.
     */
    protected void doValidation()
    {
        // Each call pairs a path that starts with the %CLASSES% token with an expected date string
        // in year/month/day form. Backslashes are doubled only because of Java string escaping, so
        // each \\ is one separator at run time. The token is passed as literal text, and nothing
        // in this class replaces it. StoreAndForwardQueue takes five entries: the outer class plus
        // four nested types, one of which, ReservationCounter, sits two levels deep inside
        // TranQueue.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2014/01/27"); 
        // Tran is covered by eight entries, the outer class and seven nested types. Every $-named
        // file is a separate entry, so a nested type added to Tran would need its own call here to
        // be checked at all.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2014/01/27"); 
        // AHotFix, the name this class extends, is itself one of the listed files, together with
        // two nested types. Like nearly every entry in this block it takes the shared expected
        // date string.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$StreamReader.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\AHotFix$ValidationMsgs.class", "2014/01/27"); 
        // Seven node entries follow: AActionTranslator on its own, then IntegrationDriverContainer
        // and IntegrationDriverManager with two nested types each, so 1 + 3 + 3 = 7 calls.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\DataContext.class", "2014/01/27"); 
        // Iso8583Rev93 takes 30 entries, the longest run for one class. PosDataCode is listed
        // after its own twelve nested types, and Template comes after its nested Packing type.
        // Order inside a group is loose, so a search for a type should use its full $ path rather
        // than an expected position.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AccountType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$ActionCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$AmountType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Bit.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmount.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeAmounts.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FeeType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$FunctionCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgClass.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgReasonCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$MsgType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$OriginalDataElements.class", "2014/01/27"); 
        // Paths with two $ signs name types nested two levels deep: here, twelve types inside
        // PosDataCode, which is inside Iso8583Rev93. Each level of nesting needs its own $ in the
        // path.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardCaptureCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataInputMode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardDataOutputCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderAuthMethod.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardholderPresent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$CardPresent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$OperatingEnvironment.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$PinCaptureCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode$TerminalOutputCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$PosDataCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Sign.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template$Packing.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$Template.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Rev93$TranType.class", "2014/01/27"); 
        // Iso8583Post is covered by 15 entries, the outer class and 14 nested types, all in the
        // same bitmap folder as the Rev93 group above.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class", "2014/01/27"); 
        // Fifteen entries for Iso8583 follow the Rev93 layout, including Template and
        // Template$Packing. The three message families share no entries, so each keeps its own
        // list of nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AccountType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$AmountType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Bit.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$FileUpdateCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgClass.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$MsgType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$NwrkMngInfoCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$PosCondCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$RspCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$SettlementCode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Sign.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template$Packing.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$Template.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583$TranType.class", "2014/01/27"); 
        // Five bitmap entries: BitmapMessage with one nested type, then XBitmapBase and two other
        // X-prefixed types, listed without nested entries.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapBase.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapFieldUpdateFailure.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\XBitmapUnableToConstruct.class", "2014/01/27"); 
        // ReconEntity gets three entries. The next line moves to the env folder and the one after
        // to ipc, so folders in this list are grouped loosely and one folder's entries can appear
        // in several places.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2014/01/27"); 
        // SSLPKIProcessor (five entries) and SecurityManager (nine) are followed by a single
        // SSLContextContainer entry, making fifteen ipc entries in a row.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$CertMgrConn.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$FetchEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$ResponseKeyStore.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLPKIProcessor$TimerDelay.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithm.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DigestAlgorithmPrefix.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SSLContextContainer.class", "2014/01/27"); 
        // Two files share the simple name Installer but sit in different packages, so only the
        // folder part of the path tells these entries apart. A third Installer under the apps hsm
        // perfmon folder appears further down.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\Installer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\Installer.class", "2014/01/27"); 
        // RegistryKey takes two entries and seven perfmon utility entries follow; RegistryManager
        // supplies four of those seven, itself plus three nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\RegistryKey$Value.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectID$ICallback.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RefreshThread.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$IOError.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$RegistryError.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\RegistryManager$TextOutputFile.class", "2014/01/27"); 
        // Ten entries cover Interchange, the outer class plus nine nested types. Seven follow for
        // PosEntityEmulatorInterchange and twelve for PosEntityProcessor. Several of these classes
        // each have their own ActionTranslator, SapAndFactoryPair or TimerUser, and the
        // outer-class prefix before the $ keeps those same-named nested types apart.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$UpstreamLossOptions.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverFrom.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeMessageIntegrationDriverTo.class", "2014/01/27"); 
        // Ten perfmon and win32 entries. CounterBlock, InstanceDefn and ObjectDefn each have a
        // nested Win32Structure, and ObjectDefn adds two enumeration types, so ObjectDefn alone
        // takes four entries.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterBlock$Win32Structure.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\InstanceDefn$Win32Structure.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$DummyInstanceEnumeration.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$InstanceEnumeration.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\ObjectDefn$Win32Structure.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfCounterNumeric.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\win32\\StructUtil.class", "2014/01/27"); 
        // Seven entries for the admin-request and reversal-request handlers. EventHandlerRevReq
        // takes four of them, the outer class plus three nested handler types.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReqTimeout.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class", "2014/01/27"); 
        // Five entries from the xml validate folder; CardManagementUpdateLoadValidator brings two
        // nested types with it.
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateDataValidator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileFormats.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\CardManagementUpdateLoadValidator$FileNames.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\xml\\validate\\StatementDataValidator.class", "2014/01/27"); 
        // Nine tranmgr entries start here. EventHandlerAuthAdv and its three nested types are
        // passed here and again a few lines below. EventHandlerAuthAdvRsp and its nested handler
        // are passed here and again much later. So each of those six paths reaches checkFileDate
        // twice.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdvice$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateAdviceRsp.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/01/27"); 
        // SourceNode, one event class, and StructuredData with its nested RecordType make up the
        // four entries between the two EventHandlerAuthAdv runs.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidDuplicateResponse.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2014/01/27"); 
        // These four calls repeat the EventHandlerAuthAdv entries passed just above, with the same
        // expected date. A change to that date has to be made in both places, or the two calls
        // would disagree.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class", "2014/01/27"); 
        // EventHandlerRequestMessage and EventHandlerTranAdv each take the same four-entry shape:
        // the outer class plus ConvertCurrencyFromSourceAmountsHandler,
        // ConvertCurrencyToSinkAmountsHandler and ProcessingExceptionHandler.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class", "2014/01/27"); 
        // This is the first of two identical seven-entry runs for Node and its six nested types.
        // The second run comes after the advice-response handlers further down, so each Node path
        // is passed twice.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2014/01/27"); 
        // SinkNode takes six entries, the outer class and five nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2014/01/27"); 
        // DebugOutputFile is passed here and again in the debug-output entries later, so it is
        // also checked twice with the same date.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2014/01/27"); 
        // Nine perfmon entries; PerfMap supplies six of them, itself plus five nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\CounterDefn$Win32Structure.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$DataPacker.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$HashCalculator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$MetaData.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$SizeCalculator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMap$Win32StructProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\perfmon\\PerfMonDebugFile.class", "2014/01/27"); 
        // TranmgrMsg and Currency each come with one nested type, four entries in all.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\currency\\Currency$EuroCurrency.class", "2014/01/27"); 
        // Sixteen entries cover four request and advice handlers, four entries each, using the
        // same three nested types as the handlers above. A handler that lacked one of those nested
        // types would need its group trimmed to match.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranCmp$ProcessingExceptionHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class", "2014/01/27"); 
        // AppProcessor (four), QueueOrderingGateway (three), ServiceApp (two) and
        // EventHandlerOnline (two) make eleven entries spread across the env, util and tranmgr
        // folders.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$EventDetails.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\QueueOrderingGateway$QueueListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2014/01/27"); 
        // Eight support-strategy entries: ASupportStrategy with three nested types, two single
        // strategy classes, and TranmgrSupportStrategy with one nested cache type.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$MessageParams.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregationConfig.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ASupportStrategy$SupportEventAggregator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class", "2014/01/27"); 
        // BusinessCalendar with two nested types, followed by two single scope event entries.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$AdvanceBusinessDateCause.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\BusinessCalendar$CalendarDays.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class", "2014/01/27"); 
        // Ten entries from the apps hsm folder. They include a PerfMonManager with four nested
        // types and an Installer in its own perfmon subfolder, which the path separates from the
        // two Installer entries earlier.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\HsmLoadBalancer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ConfigData.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$SafeModeConfigData.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ScribeConfigManager$ScribeTypes.class", "2014/01/27"); 
        // AEventAggregator with two nested types, then a separate aggregation config class and an
        // X-prefixed error type: five entries.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$AggregationRecord.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AEventAggregator$EventAggregationConfig.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\AppSupportEventAggregConfig.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\XAppSupportConfigError.class", "2014/01/27"); 
        // Five single event entries. Four carry the SupportEventAggregation prefix, and two of
        // those add a PerEntity suffix, so these near-identical names must be matched in full.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolume.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationMoveIntoHighVolumePerEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolume.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportEventAggregationHighVolumePerEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\AppSupportConfigError.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\ISupportFrameworkScribeListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\SupportFrameworkScribe.class", "2014/01/27"); 
        // InterchangeProcessor with two nested types comes first. Then the node performance group
        // takes ten entries: two diagnostic instance classes, PerfMonManager with six nested
        // types, and one more diagnostic instance. Four resource and definition classes follow.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2014/01/27"); 
        // PerfMonManager appears in three packages, apps hsm, node and tranmgr, each with its own
        // nested entries. The node and tranmgr versions share nested names such as
        // DesKeyOperationListener and NodeQueueListener, so only the folder tells them apart.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2014/01/27"); 
        // Eleven tranmgr performance entries: PerfMonDiagInstance, PerfMonManager with six nested
        // types, TransactionManager, and two perfmon resource classes.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$SupportFrameworkScribeListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\XDigestAlgorithmNotSupported.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2014/01/27"); 
        // SplitSinkPosEntityEmulatorInterchange and SplitSinkInterchange each have
        // ActionTranslator and SplitDriverCallback nested types, and a separate top-level
        // SplitSinkActionTranslator follows, making seven entries.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$ActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkInterchange$SplitDriverCallback.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkActionTranslator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\ProfilingPosEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeEnteringUpstreamConnectivityLoss.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\NodeExitingUpstreamConnectivityLoss.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\ExchangeStatus.class", "2014/01/27"); 
        // The debug-output entries: two event classes, the locking scribe and its info class, then
        // DebugOutputFile for the second time, then its X-prefixed error type.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileError.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\DebugOutputFileErrorNoCause.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\scribes\\DatabaseLockingScribe.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DatabaseLockingInfo.class", "2014/01/27"); 
        // Same path and date as the earlier DebugOutputFile entry, so this file is passed to
        // checkFileDate twice.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\DebugOutputFile.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\XDebugOutputFileError.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2014/01/27");
        // JdbcConnectionPool and its two nested types appear here and again after the JdbcUtils
        // group, so all three paths are passed twice.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2014/01/27");
        // EventHandlerAdminAdv with one nested type and EventHandlerAdminAdvRsp make three entries
        // before the repeated AuthAdvRsp pair.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2014/01/27");
        // Repeat of the EventHandlerAuthAdvRsp pair passed earlier, now placed beside the other
        // advice-response handlers. Each of these handlers pairs its outer class with one
        // ConvertCurrencyFromSinkAmountsHandler.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class", "2014/01/27"); 
        // Second copy of the seven Node entries, identical in path and date to the first. Removing
        // only one copy still leaves Node checked.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2014/01/27");
        // LoadManager takes five entries, the outer class plus four nested types, followed by the
        // hsm PerfMonCollectionInstance. Two more PerfMonCollectionInstance files, in the node and
        // tranmgr folders, appear below.
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2014/01/27");
        // JdbcHistoricalProfiler with five nested types and ServiceManager with three make ten env
        // entries.
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2014/01/27");
        // Five ipc entries: two standalone classes and EndpointFilter with two nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2014/01/27");
        // Twenty-two tranmgr manager entries. Every manager except PinVelocityManager is paired
        // with a nested ConfigData type. CutoverManager and ReconEntityManager carry extra nested
        // types, while PinVelocity, PinVelocityManager and PerfMonCollectionInstance stand alone.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2014/01/27");
        // TranCacheTimedHashtable has its own nested Node type, separate from the tranmgr Node
        // entries above; the outer-class prefix keeps the paths apart.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2014/01/27");
        // JdbcUtils takes seven entries, the outer class plus six nested wrapper, pool and state
        // types.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2014/01/27");
        // A second pass over the three JdbcConnectionPool paths already given after the
        // debug-output group, with the same date.
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2014/01/27");
        // Four crypto entries: AHsmMsgFactory and an implementation factory, each with one nested
        // type. The implementation sits two folders deeper, under impl.
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2014/01/27");
        // Track2, its validator, and the validator's nested Track2Elements form three bitmap
        // entries. The node entries after them add the integration and interchange base types.
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2014/01/27"); 
        // Nine ipc entries: four EndpointFilterProbe classes, then Sap with four nested event
        // types.
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2014/01/27"); 
        // Six single eventrecorder event entries lead into the scope group.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2014/01/27");  
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2014/01/27");  
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2014/01/27");
        // The scope group has 35 entries in the scope folder tree. Only MessagePacker, with three
        // nested types, and EndpointFilterDataEvent and EndpointFilterDisconnectedEvent, with one
        // each, bring nested entries; every other scope class is listed alone.
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2014/01/27"); 
        // TranProxyImpl takes five entries. Its nested AbortReason, StandIn and State share names
        // with nested types of Tran at the start of the list, but they live in the extract folder,
        // so the paths differ.
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2014/01/27"); 
        // Eight single entries across the eventrecorder, message, node, tranmgr and contexts
        // folders, with no nested types among them.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2014/01/27");
        // InterchangeSupport and PosEntitySupport each bring a nested LegacySupportEvent, and so
        // does Support below. These three same-named nested types are told apart only by their
        // outer class.
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2014/01/27"); 
        // Support takes eight entries, the outer class plus seven nested types.
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2014/01/27"); 
        // One crypto implementation class, then SupportEventCache with its nested pair type.
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2014/01/27"); 
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class", "2014/01/27"); 
        // Card loader entries: FileLoader, PosbalLoader with one nested type, and HotcardLoader.
        checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2014/01/27");
        // SafQueueSizeTrend with two nested types, then two tranmgr classes before the final
        // entry.
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2014/01/27");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class", "2014/01/27");
        // The list includes this class's own file. Changing and redeploying HotFix715 therefore
        // changes a file that this method itself checks, and the expected date here would have to
        // follow.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix715.class", "2014/01/27"); 
        
        
        // From here the paths start with a different root token and name executables, libraries,
        // help files, documentation, jars and one Python script rather than class files. Thirty
        // such entries follow, with related files grouped between blank lines.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2014/01/27"); 
        checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2014/01/27"); 
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_reg.dll", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_CertMgr.exe", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_pmc.exe", "2014/01/27");
        // Six entries in this section, this script among them, pass a different expected date
        // string from the rest. A shared constant for the date would have to leave these six out.
        checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PerfMonTools.py", "2014/01/24");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_TranManager.exe", "2014/01/27");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\C_TRANMANAGER.hlp", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2014/01/27");
        checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_perf_fw.dll", "2014/01/27");
        
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2014/01/27");
        // Another entry with the differing date string, unlike the executable and help file on
        // either side of it, so the three files in this group do not share one date.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2014/01/24");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2014/01/27");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.hlp", "2014/01/27");

        // Three jar files under the java lib folder, all with the common date string.
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_jce.jar", "2014/01/27");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\iaik_ssl.jar", "2014/01/27");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\w3c_http.jar", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2014/01/27");
        // Of these three files, only this one uses the differing date string.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2014/01/24");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2014/01/27");

        checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2014/01/27");

        // All three of these entries take the differing date string and are the last of the six.
        // The post_hsm.exe entry after them returns to the common date.
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2014/01/24");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2014/01/24");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2014/01/24");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2014/01/27");
        
       	// The last two paths use a third root token and end in a separator, so they name folders
       	// rather than single files. Their tab indentation differs from the rest of the method but
       	// has no effect on the code.
       	checkFileDate("%WIN%\\java\\classes\\iaik\\", "2014/01/27");
       	checkFileDate("%WIN%\\java\\classes\\org\\w3c\\", "2014/01/27");    	
        
        // Every stored procedure installed by this hotfix must be present in the database
        if(
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_task_set_down") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_node_get") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_get_closest_tran") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_get_last_tran_nr") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_nr_notifications") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_get_pending_notifications") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_nodes_update2") &&
        isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_get_with_tran_nr") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_get_with_source_key") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_get_furthest_next_tran") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_batch_get_tran_with_tran_nr") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_batch_get_trans") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_batch_get_trans_wf_upload") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_batch_get_tran_with_src_node") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_insert_all") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tranview_create_tm_trans") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_update_original_tran") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_should_desensitize_tran_data") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_tm_tran_get_sf_trans") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_sp_support_close_events") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_sp_support_close_entity_events") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_sp_support_event_log_and_close") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_sp_support_log_application_event_and_close") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_sp_support_close_open_trend_events") &&
        isStoredProcedurePresent("sp_support_get_entity_desc") &&
        isStoredProcedurePresent("sp_support_get_operation_time_limit") &&
        isStoredProcedurePresent("sp_support_check_operation_time_limit") &&
        isStoredProcedurePresent("app_aggreg_cfg_get") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_interface_delete") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_close_all_terminal_events") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_close_specific_terminal_events") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_log_terminal_event_and_close") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_close_all_interchange_events") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_close_specific_interchange_events") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_log_interchange_event_and_close") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_delete_trig") &&
        isStoredProcedurePresent("rollback_rtf_4_3_01_Patch715_node_support_log_interchange_event_and_close_by_event_nr")
        ) System.out.println("      Stored Procedure changes applied successfully.");
        else System.out.println("      Stored Procedure changes were NOT applied successfully.");
    }
    
    /**
     * Reports whether the database returns any definition text for one procedure name.
     * doValidation calls it for 38 names joined in a single && chain, which stops at the first
     * false. For example, if the eighth name is absent, only eight lookups run and the other
     * thirty are never tried. Thirty-three names share the rollback_ prefix and five do not. Any
     * failure, including one to connect, yields false, so the caller cannot tell a missing
     * procedure from an unreachable database.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so every path that never reaches the row check, including an exception
        // before it, reports absent.
        boolean is_present = false;
        // The three handles start as null so the finally block can pass them to cleanup even when
        // an early step fails before they are assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {    
            // Each call gets its own connection. With all 38 names present, doValidation opens and
            // releases 38 connections in turn, one per lookup.
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape so the driver maps it to the database's own call syntax.
            // The name is bound as a parameter rather than joined into the SQL text, so quotes or
            // brackets in it cannot alter the statement.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            // sp_helptext returns an object's definition as rows of text. For a name the database
            // does not know, it raises an error instead of returning an empty set, and that error
            // lands in the catch block.
            rs = stmt.executeQuery();
            
            // Only the first row is read: one row of definition text is enough to count the
            // procedure as present, and an empty result leaves the flag false.
            if(rs.next())
                is_present = true;
            
            // Runs only when the query succeeded. If it throws, the catch block resets the flag,
            // so a procedure whose text was found still reports false. For example, a row is read
            // and is_present becomes true, then commitAndClose fails, and the method returns
            // false.
            JdbcUtils.commitAndClose(cn, stmt, rs);            
        }
        catch(Exception e)
        {
            // Every Exception subtype ends here and none is printed. A bad connection setting, a
            // missing procedure and a failed commit all give the same false.
            is_present = false;
        }
        finally             
        {
            try {
                // Runs on every path, after commitAndClose as well as after a failure, with
                // whatever handles were assigned. On the success path it receives the same objects
                // commitAndClose already received.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e) {
                // Only SQLException from cleanup is caught. It is printed with the procedure name
                // and a stack trace, but it does not change the result already decided. Any other
                // exception thrown by cleanup leaves the method and skips the return below.
                System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure +"'." );
                e.printStackTrace();
            }
        }
        // Returns true only when a row was read and the commit-and-close step finished without an
        // exception.
        return is_present;
    }
}
