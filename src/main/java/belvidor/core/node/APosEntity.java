package belvidor.core.node;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.AVersion;
import belvidor.core.ApplicationVersion;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.env.App;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.maintenance.HotFixVersion;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.terminal.TerminalInfo;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * Base for node pos entities. Almost every hook returns null, false or does nothing, so subclasses
 * override only what they handle; getAppState is the only abstract method.
 */
public abstract class APosEntity
{
    /**
     * Null until initializeTerminalInfoCache is called; while null, every getTerminalInfo lookup
     * goes to the database.
     */
    private Hashtable terminal_info_cache = null;

    /**
     *  Return the pos_entity ID for the specified remote 'endpoint'.
     *
     *  @param endpoint  a representation of the remote endpoint.
     *
     *  @return          the pos_entity identifier, or null by default.
     *
     *  @throws Exception
     */
    public String determineId(IEndpoint endpoint) throws Exception
    {
        return null;
    }

    /**
     *  Return the pos_entity ID for the specified ipc message.
     *
     *  @param msg    the IPC message sent by a remote pos_entity.
     *
     *  @return       the pos_entity identifier, or null by default.
     *
     *  @throws Exception
     */
    public String determineId(IMessage msg) throws Exception
    {
        return null;
    }

    /**
     *  Return the pos_entity ID for the specified ISO8583 message.
     *
     *  @param msg    the ISO8583 message.
     *
     *  @return       the pos_entity identifier, or null by default.
     *
     *  @throws Exception
     */
    public String determineId(Iso8583Post msg) throws Exception
    {
        return null;
    }

    /**
     *  Return this PosEntity's identification code.  The pos_entity object may
     *  return 'null' until its id has been determined.
     *
     *  @return  the identification code of this pos_entity
     */
    public String getId()
    {
        return null;
    }

    /**
     *  Returns the terminal info for the given id, taken from the cache if present,
     *  otherwise read via the node_terminal_info_get stored procedure.
     *
     *  @param pos_entity_id  the terminal id; null yields null.
     *  @return               the terminal info, or null if not found.
     *  @throws Exception
     */
    public TerminalInfo getTerminalInfo(String pos_entity_id) throws Exception
    {
        TerminalInfo    term_info = null;

        // Checked before the cache lookup because Hashtable.get throws NullPointerException on a
        // null key.
        if (pos_entity_id == null)
        {
            return null;
        }

        // A cache hit skips the database entirely. Rows read below are not added to the cache, so
        // repeated misses query the database each time.
        if ((term_info = getCachedTerminalInfo(pos_entity_id)) != null)
        {
            return term_info;
        }

        Connection          cn = null;
        CallableStatement   stmt = null;
        ResultSet           rs = null;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("{call node_terminal_info_get(?)}");

            stmt.setString(1, pos_entity_id);

            rs = stmt.executeQuery();

            // Only the first row is used; when there is no row, term_info stays null and null is
            // returned.
            if (rs.next())
            {
                term_info = new TerminalInfo();

                // Columns are read by position, so this mapping depends on the column order
                // returned by node_terminal_info_get. Columns 14 and 15 are not read.
                term_info.setId                (rs.getString(1));
                term_info.setShortName        (rs.getString(2));
                term_info.setType                (rs.getInt   (3));
                term_info.setActive                (rs.getInt   (4));
                term_info.setSupportTeam        (rs.getInt   (5));
                term_info.setCondition        (rs.getInt   (6));
                term_info.setCardAcceptor        (rs.getString(7));
                term_info.setParticipantId        (rs.getInt   (8));
                term_info.setPosGeographicData(rs.getString(9));
                term_info.setSponsorBank        (rs.getString(10));
                term_info.setPosDataCode        (rs.getString(11));
                term_info.setSerialNr            (rs.getString(12));
                term_info.setDateDeployed        (rs.getTimestamp(13));
                term_info.setStatus            (rs.getString(16));
                term_info.setHardwareConfig(rs.getString(17));
                term_info.setValueBars        (rs.getString(18));
                term_info.setMiscellaneous    (rs.getString(19));
                term_info.setSecurityTeam        (rs.getInt   (20));
                term_info.setMediaTeam        (rs.getInt   (21));
                term_info.setSuppliesTeam        (rs.getInt   (22));
                term_info.setTerminalMode        (rs.getInt   (23));
            }

            // Commits only after the row has been copied into term_info.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        finally
        {
            // Runs on every exit, including when the query or a getter throws before
            // commitAndClose is reached.
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        return term_info;
    }

    public Action processAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    public Action processAcquirerRevReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    public Action processTranCmpRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    /**
     *  Returns the class whose package is used to locate the Version class in
     *  registerVersion().
     */
    protected Class getPosEntityClass()
    {
        // ALegacyPosEntity overrides this to return the wrapped object's class instead of the
        // adapter's.
        return getClass();
    }

    public Action processTimeout(String timer_name, Object echo_data) throws Exception
    {
        return null;
    }

    public Action processDisconnected() throws Exception
    {
        return null;
    }

    /**
     *  Can be used to discard messages received from some remote endpoint.  If
     *  implemented, this method should return 'true' if the message should be
     *  dropped by the PosEntity and not processed, and 'false' otherwise.
     *
     *  @param msg   the message received from the remote pos_entity.
     *
     *  @return      true if this message should be dropped; false if processing
     *               may continue.
     */
    public boolean shouldDiscardMsgFromRemote(IMessage msg)
    {
        return false;
    }

    /**
     *  Used by inheriting classes to register custom methods for profiling using the PerfMonManager utility.
     */
    protected void registerMethod(String method_name)
    {
        PerfMonManager.registerMethod(method_name);
    }

    public Action processNwrkMngReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    /**
     *  Will delegate calls to more strongly type-discriminating processXXXXFromTranmgr() methods.  Override
     *  the appropriate processXXXXFromTranmgr() instead of this method.
     *
     *  @param msg    the message received from the transaction manager
     *
     *  @return       whatever the specific processXXXXFromTranmgr() method returns, or null
     *                for unhandled message types
     *
     *  @throws Exception
     */
    public Action processMsgFromTransactionManager(Iso8583Post msg) throws Exception
    {
        // Message types are the decimal values of the hexadecimal MTIs (e.g. 272 = 0x0110)
        switch (msg.getMsgType())
        {
            // Further worked values: 528 = 0x0210, 530 = 0x0212, 1040 = 0x0410, 1296 = 0x0510,
            // 1552 = 0x0610, 2064 = 0x0810, 784 = 0x0310.
            case     272:    return this.processAuthReqRspFromTranmgr(msg);
            case     304:    return this.processAuthAdvRspFromTranmgr(msg);
            case     528:    return this.processTranReqRspFromTranmgr(msg);
            case     530:    return this.processTranCmpRspFromTranmgr(msg);
            case     560:    return this.processTranAdvRspFromTranmgr(msg);
            case    1040:    return this.processAcquirerRevReqRspFromTranmgr(msg);
            case    1072:    return this.processAcquirerRevAdvRspFromTranmgr(msg);
            case    1296:    return this.processAcquirerReconReqRspFromTranmgr(msg);
            case    1328:    return this.processAcquirerReconAdvRspFromTranmgr(msg);
            case    2064:    return this.processNwrkMngReqRspFromTranmgr(msg);
            case    1552:    return this.processAdminReqRspFromTranmgr(msg);
            case    1584:    return this.processAdminAdvRspFromTranmgr(msg);
            case     784:    return this.processAcquirerFileUpdateReqRspFromTranmgr(msg);
            case     816:    return this.processAcquirerFileUpdateAdvRspFromTranmgr(msg);
        }

        // Any message type not listed above yields null without reaching a handler.
        return null;
    }

    /**
     *  Processes a 'close' command.
     */
    public Action processCloseCommand() throws Exception
    {
        return null;
    }

    /**
     *  Processes a 'get' command.
     */
    public String processGetCommand(String param) throws Exception
    {
        return null;
    }

    public Action processAuthAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    public Action processAuthReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    public Action processTranAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    public Action processTranReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    /**
     * Used by extending classes to access cached information.
     *
     * @param pos_entity_id is the id whose data should be returned.
     *
     * @return the data for the specified id, if it exists in cache.
     */
    protected TerminalInfo getCachedTerminalInfo(String pos_entity_id)
    {
        // Until initializeTerminalInfoCache runs there is no cache, so every id misses.
        if (terminal_info_cache == null)
        {
            return null;
        }
        // pos_entity_id must not be null here, since Hashtable.get throws NullPointerException on
        // a null key.
        return (TerminalInfo)terminal_info_cache.get(pos_entity_id);
    }

    /**
     * Sets the terminal info cache used by getCachedTerminalInfo().
     */
    void initializeTerminalInfoCache(Hashtable terminal_info_cache)
    {
        // Stores the caller's table itself, not a copy, so later changes made through that
        // reference are seen by lookups here.
        this.terminal_info_cache = terminal_info_cache;
    }

    /**
     *  Create and return a new IPC message.
     */
    public IMessage newMsg(byte[] data) throws Exception
    {
        return null;
    }

    /**
     *  Commits.
     */
    public void commit() throws Exception
    {
    }

    /**
     *  Handle any special processing of messages that could not be sent to the remote
     *  endpoint.
     *
     *  @param msg   the message that could not be sent.
     */
    public Action handleFailureSendingMsgToRemote(IMessage msg) throws Exception
    {
        return null;
    }

    /**
     *  Processes invalid messages received from the endpoint.
     *
     *  @param data    the raw data received from the endpoint
     *  @param t       the exception generated while trying to parse the data.
     */
    public Action processInvalidMsgFromRemote(byte[] data, Throwable t) throws Exception
    {
        return null;
    }

    public Action processAcquirerReconAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    public Action processAcquirerReconReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return null;
    }

    /**
     *  Registers the version of this pos_entity under the application name.  The Version
     *  class (or its nested Info class) in the package of getPosEntityClass() must extend
     *  ApplicationVersion.  Hotfix versions for that package are registered too.  Failures
     *  are recorded as events.
     */
    protected void registerVersion()
    {
        String pos_entity_class_name = getPosEntityClass().getName();
        // Same derivation as the legacy adapters. package_period is 0 only for the default
        // package, and the prefix keeps its trailing period, giving for example
        // belvidor.node.usp5.Version.
        int  package_period = pos_entity_class_name.lastIndexOf(".") + 1;

        if (package_period == 0)
        {
            // Outside the try, so this escapes to the caller instead of being recorded as an
            // event.
            throw new XSoftwareFailure("Node pos entity is unpackaged");
        }

        String  pos_entity_package = pos_entity_class_name.substring(0, package_period);
        String  version_class = pos_entity_package + "Version";

        try
        {
            // newInstance needs an accessible no-argument constructor; otherwise the exception is
            // recorded below and nothing is registered.
            Object version_obj = Class.forName(version_class).newInstance();

            if (!(version_obj instanceof ApplicationVersion))
            {
                // Fallback for a Version class that is not itself an ApplicationVersion: its
                // nested Info class is tried. If Info is missing, the ClassNotFoundException is
                // recorded.
                version_obj = Class.forName(version_class + "$Info").newInstance();

                if (!(version_obj instanceof ApplicationVersion))
                {
                    // Thrown inside the try, so it is recorded as an event, not propagated.
                    throw new XSoftwareFailure("Node Version class does not extend ApplicationVersion");
                }
            }

            ApplicationVersion version = (ApplicationVersion) version_obj;

            // Registered under the application name, whereas the legacy adapters register under
            // the wrapped class name.
            version.register(App.getName());

            // register the hotfix versions of the package
            HotFixVersion hotfixes = new HotFixVersion(pos_entity_package);

            // Reached only if the main version registered without throwing.
            hotfixes.register(App.getName());

        }
        catch (Exception e)
        {
            // Every failure after the package check ends here, so a missing or wrong Version class
            // never makes registerVersion throw.
            EventRecorder.recordEvent(e);
        }
    }

    public Action processUserEvent(Object object) throws Exception
    {
        return null;
    }

    public Action processConnected() throws Exception
    {
        return null;
    }

    /**
     *  Resync this pos_entity.
     */
    public void processResyncCommand() throws Exception
    {
    }

    /**
     *  qparam is the parameter being set, qvalue is the value it is set to.
     */
    public Action processSetCommand(String qparam, String qvalue) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
    {
        return null;
    }

    public Vector processTranmgrConnected() throws Exception
    {
        return null;
    }

    /**
     *  Processes loss of connectivity to the upstream transaction manager.
     *
     *  @param msg   the message that was to be sent toward the transaction manager, or maybe 'null'
     */
    public Action processUpstreamConnectivityLoss(IMessage msg) throws Exception
    {
        return null;
    }

    /**
     *  Used by inheriting classes to profile generic methods using the PerfMonManager utility.
     */
    protected void enterMethod(String method_name)
    {
        PerfMonManager.enterMethod(method_name);
    }

    /**
     *  Used by inheriting classes to profile generic methods using the PerfMonManager utility.
     */
    protected void exitMethod(String method_name)
    {
        PerfMonManager.exitMethod(method_name);
    }

    /**
     *  Rolls back.
     */
    public void rollback() throws Exception
    {
    }

    /**
     *  Processes a message received from the remote endpoint.
     */
    public Action processMsg(IMessage msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        return null;
    }

    /**
     *  Obtain a user-friendly textual representation of current processing details.
     *
     *  @return a string containing current activity details, or null by default.
     */
    public String getCurrentDetails()
    {
        return null;
    }

    /**
     *  Can be used to discard messages received from the transaction manager.  If implemented,
     *  this method should return 'true' if the message should be dropped by the PosEntity and not
     *  processed, and 'false' otherwise.
     *
     *  @param msg    the message received from the transaction manager.
     *
     *  @return       true if this message should be dropped; false if processing may continue.
     */
    public boolean shouldDiscardMsgFromTranMgr(Iso8583Post msg)
    {
        return false;
    }

    /**
     * Gets the current application state value for this object.
     */
    public abstract int getAppState() throws Exception;

    public boolean init(String pos_entity_id) throws Exception
    {
        return false;
    }

    public Action processOpenCommand() throws Exception
    {
        return null;
    }

    public String processVersionCommand() throws Exception
    {
        // The placeholder replaces a null global version, so this command always returns text.
        String global_version = AVersion.getGlobalVersionString(true);

        if (global_version == null)
        {
            return "<NO VERSION INFORMATION AVAILABLE>";
        }

        return global_version;
    }

    public Action processAdminAdvRspFromTranmgr(Iso8583Post msg)
    throws Exception
    {
        return null;
    }

    public Action processAdminReqRspFromTranmgr(Iso8583Post msg)
    throws Exception
    {
        return null;
    }

   public Action processCardIssuerFileUpdateAdvFromTranmgr(Iso8583Post msg)
   throws Exception
   {
       // Not dispatched by processMsgFromTransactionManager, so it is only reached by a direct
       // call.
       return null;
   }

    public Action processAcquirerFileUpdateAdvRspFromTranmgr(Iso8583Post msg)
    throws Exception
    {
        return null;
    }

    public Action processAcquirerFileUpdateReqRspFromTranmgr(Iso8583Post msg)
    throws Exception
    {
        return null;
    }
}
