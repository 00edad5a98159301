/*
 * Confirms that one installed update is in place by checking a fixed list of files against an
 * expected date, then probing the database for a fixed list of stored procedures. doValidation
 * drives all of it. It runs every file check in the order written, handing a path and a date
 * string to checkFileDate inherited from AHotFix. It then asks isStoredProcedurePresent about 33
 * procedure names and prints one summary line. Each probe opens its own connection through
 * JdbcUtils, calls sp_helptext, counts any returned row as presence and any exception as absence.
 * The class declares no fields, so nothing passes between calls, and AHotFix is used without an
 * import, which places it in this same package.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Description: This class is a short-term plug-in to the Patch Manager. It validates that the files and stored
 * procedures belonging to this hot-fix are present in the live environment.
 */
public class HotFix641 extends AHotFix {
	/**
	 * Method: getVersionString Description: Returns a String which presents the version of this hot-fix that is being
	 * applied to the environment.
	 * 
	 * @return String The version or description of this hot fix
	 */
	protected String getVersionString() {
		// Returns one fixed literal on every call, with nothing derived or looked up, so the label
		// a caller gets for HotFix641 changes only when this literal is edited. The value plays no
		// part in the file or stored procedure checks.
		return "HEAT 259027: Enhance 612 events with additional stack back trace information";
	}

	/**
	 * Method: doValidation Description: Checks the dates of the files installed by this hot-fix and reports whether
	 * the required stored procedures are present in the database.
	 */
	protected void doValidation() {

		// Runs two phases in a fixed order: first every checkFileDate call, one per listed file,
		// then one chained condition over the stored procedures. Nothing returned by checkFileDate
		// is read, so a file check cannot stop the run or change the procedure summary. Each path
		// literal doubles its backslashes because Java reads a single backslash as an escape. For
		// example, the ServiceApp literal reaches checkFileDate with one backslash between the
		// %CLASSES% token and each folder name. All the calls here pass one identical date
		// literal.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2009/08/18");
		// A nested type has a class file of its own, named after the outer class, a dollar sign
		// and the nested name, so ServiceApp and its nested StatusUpdateEventEnqueueThread need
		// two entries. Each path names exactly one file and the list has no wildcard, so adding,
		// renaming or removing a nested type means editing these lines by hand.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class", "2009/08/18");
		// A call wrapped onto a second line is still one check with the same two arguments; the
		// break is layout only and appears wherever the path literal makes the line long.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class",
				"2009/08/18");
		// A type nested two levels deep gets one dollar segment per level: ReservationCounter
		// inside TranQueue inside StoreAndForwardQueue gives
		// StoreAndForwardQueue$TranQueue$ReservationCounter.class. The one-level TranQueue file is
		// a separate file and has its own call on the next line.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class", "2009/08/18");
		// Tran and its seven nested types make eight entries here. Every class file of the type is
		// listed, not only the outer one, because each nested type is a separate file with its own
		// date.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class", "2009/08/18");
		// These two handler classes have no nested entries in the list, so one call covers each; a
		// nested type added to either would need its own line.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdvRspMessage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerNotifyRsp.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2009/08/18");
		// SecurityManager takes seven entries, the outer file plus six nested types, each named
		// with the dollar form.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$CipherWrapper.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$Codec.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ConnectionManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$DefaultConnectionManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$KeyContainer.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\SecurityManager$ParsedHeader.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2009/08/18");
		// TranmgrMsg has a nested TranType, and Iso8583Post in the message bitmap package has one
		// too. Only the outer-class prefix and the folder tell the two TranType files apart.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XValidationFailure.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSourceNodeInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNode.class", "2009/08/18");
		// The folder part follows the package: a class in core.tranmgr.perfmon sits under
		// core\tranmgr\perfmon. So PerfDefns and ResourcesENGLISH here, and the same simple names
		// under apps\hsm\perfmon, are four separate files with four separate checks.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\PerfDefns.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\perfmon\\ResourcesENGLISH.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AActionTranslator.class", "2009/08/18");
		// Interchange covers ten entries, the outer file and nine nested types; one nested name
		// wraps onto a second line only because of its length.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class", "2009/08/18");
		// Several nested names here (ActionTranslator, ConnectionStatus, InterchangeProxy,
		// SapAndFactoryPair) repeat those under Interchange. Because they sit in a different outer
		// class, their file names differ only before the dollar sign, and both sets must be
		// listed.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class", "2009/08/18");
		// PosEntityProcessor takes eleven entries: the outer file and ten nested types, three of
		// which wrap or run long but are still single calls.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class", "2009/08/18");
		// IntegrationDriverManager appears as three entries, the outer file plus nested Database
		// and IntegrationDriverInfo, and follows the IntegrationDriverContainer trio just above.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2009/08/18");
		// In this run of advice handlers, AuthAdv, RevAdv and TranAdv each carry three nested
		// handlers and each matching Rsp class carries one. Each such pair therefore takes six
		// calls, for example EventHandlerAuthAdv 1 + 3 and EventHandlerAuthAdvRsp 1 + 1. The admin
		// pair takes only three, because AdminAdv has a single nested handler and AdminAdvRsp
		// none.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdv$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminAdvRsp.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv.class", "2009/08/18");
		// Very long path literals are kept whole rather than joined with +, so each file name
		// appears once, intact, and a plain text search on it finds its check.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdv$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class",
				"2009/08/18");
		// EventHandlerOnline has a single nested entry, DatabaseAction, where the advice handlers
		// around it list one to three nested handlers each.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerOnline$DatabaseAction.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdv$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdv$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranAdvRsp$ConvertCurrencyFromSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$BatchManagement.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CmpInd.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$CutoverEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$MsgEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$NodeProcessor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Node$ReconGranularity.class", "2009/08/18");
		// The sink side follows the same shape as the source-side entries earlier: a PerfMon
		// instance class, then the node class. SinkNode adds five nested types, giving it six
		// entries.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonSinkNodeInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthCapability.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$AuthorizerType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$CardProcessing.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinProcessing.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNode$PinVerifyMethod.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCache.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\Installer.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\PerfDefns.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\perfmon\\ResourcesENGLISH.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangeENGLISH.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\InterchangePerfDefns.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorENGLISH.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\perfmon\\PosEntityProcessorPerfDefns.class", "2009/08/18");
		// LoadManager takes five entries, the outer file and four nested types, all in the
		// apps\hsm folder.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SentRequest.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$Sequencer.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$SuspendedRequest.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\LoadManager$TraceLevel.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonCollectionInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonDiagInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager.class", "2009/08/18");
		// A numeric suffix after the dollar sign marks an anonymous class. Its number comes from
		// its position among the anonymous classes of PerfMonManager, so editing that class can
		// change which file this path ought to name.
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$1.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$HsmLbQueueListener.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\apps\\hsm\\PerfMonManager$Reporter.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\BinTree.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\ConnectionPool.class", "2009/08/18");
		// JdbcHistoricalProfiler takes six entries, the outer file plus five nested types. Two of
		// them wrap onto a second line only because of their length.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Bucket.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$CircularBuffer.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$Statistics.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingConnectionProxy.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\JdbcHistoricalProfiler$TimingStatementWrapper.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$MSServiceSecurityManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$ServiceSecurityManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceManager$WrappedHook.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImplFactory.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\CallbackTimer.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$CommsLockMonitor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilter$InitMutex.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\struct\\StructData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\ASapFactory.class", "2009/08/18");
		// PerfMonManager also exists in the tranmgr and apps\hsm packages, each with its own $1
		// and Reporter files. The folder part keeps these paths apart, so a check on one never
		// covers another.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonCollectionInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonDiagInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonInterchangeDiagInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$1.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$DesKeyOperationListener.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeQueueListener.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$NodeType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonManager$Reporter.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PerfMonPosEntityProcessorDiagInstance.class", "2009/08/18");
		// Most manager classes in this stretch are paired with a nested ConfigData file and take
		// two entries. CutoverManager takes four, ReconEntityManager three, and PinVelocityManager
		// has no nested entry at all.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AcquirerManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CardAcceptorManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ControlNodeManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$CutoverEventCause.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\CutoverManager$ReconEntityCutoverInfo.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonCollectionInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonDiagInstance.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$1.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$DesKeyOperationListener.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$NodeQueueListener.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$Reporter.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PerfMonManager$TranMgrQueueListener.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\PinVelocityManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$BatchEnumeration.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntity$ReconEntityKey.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\ReconEntityManager$ReconLoader.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SinkNodeManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SourceNodeManager$ConfigData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\SurchargeStateManager$ConfigData.class", "2009/08/18");
		// TranCacheTimedHashtable$Node.class and the Node.class in the same tranmgr folder are
		// different files. The dollar prefix marks the first as nested, so a check on one says
		// nothing about the other.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranCacheTimedHashtable$Node.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrSupportStrategy$SupportEventNrCache.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\UIFunctionHandlerFactory.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CaselessHashtable.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\CollectionRegistry.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\ICollection.class", "2009/08/18");
		// JdbcUtils is checked here as a file like any other. The calls this class makes to
		// JdbcUtils when probing stored procedures do not depend on the outcome of this check.
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Queue.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\AHsmMsgFactory$TimeCategory.class", "2009/08/18");
		// The rg7000 classes sit one folder deeper, under crypto\impl, because their package has
		// two more dotted parts. The nested MultipartResponseCode entry wraps onto a second line
		// only for length.
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000MsgFactory$MultipartResponseCode.class",
				"2009/08/18");
		// AppProcessor takes four entries, the outer file plus CommandDetails, ConfigMgrs and
		// ThreadActivity.
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$CommandDetails.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ConfigMgrs.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\AppProcessor$ThreadActivity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EncryptionManager$ConfigData.class", "2009/08/18");
		// Iso8583Post takes fifteen entries, the outer file and fourteen nested types; four of the
		// calls wrap onto a second line only for length.
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AccountType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$AddressVerificationResult.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Bit.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$CardVerificationResult.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$ExtendedTranType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Filename.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$Iso8583PostFieldEnumeration.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgReasonCode.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$MsgType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$NwrkMngInfoCode.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$PrivBit.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$RspCode.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$TranType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Iso8583Post$UcafCollectionIndicator.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\Track2.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\ValidatorTrack2Iso8583Post$Track2Elements.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranmgrMsg$TranType.class", "2009/08/18");
		// Where even the path literal is too long to share a line with the call, it moves to its
		// own line; argument order stays path first, date second.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange.class", "2009/08/18");
		checkFileDate(
				"%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$ActionTranslator.class",
				"2009/08/18");
		checkFileDate(
				"%CLASSES%\\postilion\\core\\node\\SplitSinkPosEntityEmulatorInterchange$SplitDriverCallback.class",
				"2009/08/18");
		// AInterchange and InterchangeProcessor both have a nested InterchangeConfiguration, so
		// their two files are distinguished only by the outer-class prefix.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$InterchangeConfiguration.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AInterchange$TimerUser.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeConfiguration.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeProcessor$InterchangeContextProxy.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbe.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeApplication.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeProtocol.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterProbeUser.class", "2009/08/18");
		// Sap takes five entries, the outer file and four nested event types.
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ConnectEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DataEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$DisconnectEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Sap$ErrorEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeCannotPackNetworkData.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientActivated.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDeactivated.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientDisconnected.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeClientQueueDiscarded.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\ScopeError.class", "2009/08/18");
		// The scope entries span several subfolders (eventhandler, events, node, util), each taken
		// from its package name, so moving a class to another package changes its path here.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Flags.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$MessageType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\MessagePacker$Tags.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\ControlEventHandler.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\AViewableEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\node\\PostViewIntegrationDriver.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ApplicationEntity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\EventHandler.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\eventhandler\\RealtimeViewableEventHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\PostViewScribe.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\Publisher.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\RealtimeViewManager.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ControlEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\DefinedEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterConnectedEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent.class", "2009/08/18");
		// A nested entry such as Direction follows its outer file directly, as does Type under
		// EndpointFilterDisconnectedEvent just below, keeping each type's files together.
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDataEvent$Direction.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterDisconnectedEvent$Type.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\EndpointFilterEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverConnectedEvent.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDataEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\IntegrationDriverDisconnectedEvent.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\PackableEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\RealtimeViewableEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\events\\ScribeDataEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Entity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventEntity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\EventShorthandDictionary.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationEntity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\LocationShorthandDictionary.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\NamedShorthandDictionary.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\Parameters.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\PostViewConvert.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\ShorthandDictionary.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\scope\\util\\TlvField.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Convert.class", "2009/08/18");
		// TranProxyImpl reuses some nested names also found under Tran (AbortReason, StandIn,
		// State). The extract folder and the TranProxyImpl prefix make these separate files.
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$AbortReason.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$DraftCapture.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$StandIn.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\extract\\TranProxyImpl$State.class", "2009/08/18");
		checkFileDate(
				"%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrInvalidFinancialCompletion.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\ITraceableMessage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\BitmapMessage$BitmapFieldEnumeration.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\stream\\StreamMessage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\APosEntityEmulator.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TranDb.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\message\\bitmap\\StructuredData$RecordType.class", "2009/08/18");
		// EventHandlerRequestMessage follows the same shape as the auth, reversal and transaction
		// handlers: the outer file plus three nested handlers, four entries.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class", "2009/08/18");
		checkFileDate(
				"%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class", "2009/08/18");
		// Support takes eight entries, the outer file and seven nested types, all in the support
		// folder.
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class", "2009/08/18");
		// SafQueueSizeTrend takes three entries, the outer file plus Counter and SamplingThread.
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class",
				"2009/08/18");
		// The request handlers mirror the advice handlers above. AuthReq, RevReq and TranReq take
		// four entries each, AdminReq two and AcquirerFileUpdateReq one, sixteen calls in all up
		// to the notification handler.
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAcquirerFileUpdateReq.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAuthReq$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRevReq$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyFromSourceAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ConvertCurrencyToSinkAmountsHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerTranReq$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq.class", "2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerAdminReq$ProcessingExceptionHandler.class",
				"2009/08/18");
		checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class",
				"2009/08/18");
		// The class file of HotFix641 itself is among the files checked, compared with the same
		// date as every other entry.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix641.class", "2009/08/18");
		// From here the paths use a second directory token instead of %CLASSES% and name
		// executables, DLLs, help files, compiled HTML help documents and a jar rather than class
		// files. The same date literal applies to all of them.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\SQL2005Update.exe", "2009/08/18");
		// Entries under the doc folder are interleaved with bin ones; nothing in this method
		// relies on the order of the checks.
		checkFileDate("%POSTILIONDIR%\\core\\doc\\if_tranmgr.chm", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\ug_belvidor.chm", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\doc\\dg_belvidor.chm", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\messages.dll", "2009/08/18");
		// A jar under the java lib folder is checked by date like the other files; the version in
		// its name is only part of the file name and must match the installed file exactly.
		checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll", "2009/08/18");
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe", "2009/08/18");
		// Last file check; the database is not touched until every file call has returned.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe", "2009/08/18");

		// ** validate all new stored procedures
		if (
		// tranmgr:
		isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_nr_notifications")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_get_pending_notifications")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_nodes_update2")
				&& isStoredProcedurePresent("tm_lookup_early_notif_ctrl_node")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_get_with_tran_nr")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_get_with_source_key")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_get_furthest_next_tran")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_batch_get_tran_with_tran_nr")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_batch_get_trans")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_batch_get_trans_wf_upload")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_batch_get_tran_with_src_node")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_insert_all")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tranview_create_tm_trans")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_update_original_tran")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_should_desensitize_tran_data")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_tm_tran_get_sf_trans")
				// support:
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_sp_support_close_events")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_sp_support_close_entity_events")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_sp_support_event_log_and_close")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_sp_support_log_application_event_and_close")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_sp_support_close_open_trend_events")
				&& isStoredProcedurePresent("sp_support_get_entity_desc")
				&& isStoredProcedurePresent("sp_support_get_operation_time_limit")
				&& isStoredProcedurePresent("sp_support_check_operation_time_limit")
				// node:
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_interface_delete")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_support_close_all_terminal_events")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_support_close_specific_terminal_events")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_support_log_terminal_event_and_close")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_support_close_all_interchange_events")
				&& isStoredProcedurePresent(
						"rollback_rtf_4_3_01_Patch641_node_support_close_specific_interchange_events")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_support_log_interchange_event_and_close")
				&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch641_node_delete_trig")
				&& isStoredProcedurePresent(
						"rollback_rtf_4_3_01_Patch641_node_support_log_interchange_event_and_close_by_event_nr")) {
			// Reached only when all 33 probes return true. The && chain, grouped by its inner
			// comments into tranmgr (16), support (8) and node (9) names, is evaluated left to
			// right. So on success every name was queried, with one connection obtained per name.
			// The leading spaces are part of the printed text and match the indent of the cleanup
			// message below.
			System.out.println("      Stored Procedure changes applied successfully.");
		} else {
			// Reached as soon as one probe returns false; the chain stops there, later names are
			// never queried, and the message does not say which name failed. Example: if the
			// fourth tranmgr name is missing, three probes succeed, the fourth fails and the
			// remaining 29 are skipped. Because isStoredProcedurePresent turns every exception
			// into false, a lost connection prints this same line.
			System.out.println("      Stored Procedure changes were NOT applied successfully.");
		} // if
	} // doValidation

	/**
	 * Check to see if a stored procedure exists by asking sp_helptext for its text.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Reports whether sp_helptext returns any text for the given name. The flag starts false
		// and becomes true only when a first row is read. Any exception in the try block, from
		// getting the connection through committing, sets it back to false. The name gets no
		// checks of its own and goes straight into the call as a bound parameter.
		boolean is_present = false;
		// The three handles are declared outside try and start as null so that finally can reach
		// them; if getConnection throws, all three are still null when cleanup runs.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			// A fresh connection for every probe: one run of doValidation calls this up to 33
			// times, with one getConnection each.
			cn = JdbcUtils.getConnection();
			// The JDBC escape form {call ...} lets the driver turn this into the server's own
			// procedure call. The name is bound as a parameter rather than spliced into the SQL
			// text, so quotes or brackets inside it arrive as one string value.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			// sp_helptext returns an object's stored definition as rows of text; for a name the
			// database does not know it raises an error rather than returning an empty result, and
			// that error ends in the catch below.
			rs = stmt.executeQuery();
			// One row is enough. The text itself is never read, so this confirms only that the
			// object exists, not that its definition has any particular content.
			if (rs.next()) {
				is_present = true;
			}
			// Commit and close on the normal path, still inside try. If this step throws, the
			// catch sets the flag to false even though a row was already found.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Any Exception, checked or unchecked, ends as false with nothing printed, so the
			// caller cannot tell a missing procedure from a failed connection or a rejected query.
			is_present = false;
		} finally {
			try {
				// Runs on every path. After success it follows commitAndClose with the same three
				// references; after a failure it gets whatever was opened before the error, with
				// null for any step not reached.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure prints the procedure name and writes the stack trace to
				// standard error, but does not change the value returned.
				System.out.println(
						"      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				e.printStackTrace();
			} // catch
		} // finally
		// Returns the flag as last set: true only if a row was read and nothing in the try block
		// threw afterwards; finally never changes it.
		return is_present;
	}
}
