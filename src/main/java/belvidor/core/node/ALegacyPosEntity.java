/*
 * Wraps a legacy IPosEntity so it can be driven through the APosEntity methods. Nearly every
 * override hands its arguments straight to the wrapped object and returns its result unchanged, so
 * behaviour, exceptions and commit or rollback are all the legacy entity's. The base class's
 * processMsgFromTransactionManager switch calls these overrides, so transaction manager responses
 * reach the legacy handlers through it. processVersionCommand answers from global version data
 * instead of asking the wrapped entity. The acquirer file update response is forwarded only when
 * the legacy object implements IPosEntity_Mixin_1, and registerVersion finds a Version class
 * beside the legacy class by reflection.
 */
package belvidor.core.node;

import java.lang.reflect.Field;
import java.util.Vector;

import belvidor.core.AVersion;
import belvidor.core.ApplicationVersion;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XSoftwareFailure;

/**
 *  Adapts a legacy IPosEntity to the APosEntity interface by forwarding calls to it.
 */
class ALegacyPosEntity extends APosEntity
{
    /**
     * The wrapped legacy entity, assigned once by the package-private constructor. Every
     * forwarding method dereferences it, so if it were null each call would throw
     * NullPointerException.
     */
    protected IPosEntity pos_entity = null;

    /**
     * The legacy entity's answer, including null when it cannot identify the endpoint, is returned
     * as is.
     */
    public String determineId(IEndpoint endpoint) throws Exception
    {
        return pos_entity.determineId(endpoint);
    }

    public String determineId(IMessage msg) throws Exception
    {
        return pos_entity.determineId(msg);
    }

    public String determineId(Iso8583Post msg) throws Exception
    {
        return pos_entity.determineId(msg);
    }

    public String getId()
    {
        return pos_entity.getId();
    }

    /**
     * Returns the legacy class rather than this adapter's, so APosEntity code that uses it sees
     * the legacy package instead of belvidor.core.node.
     */
    protected Class getPosEntityClass()
    {
        return pos_entity.getClass();
    }

    public Action processTimeout(String timer_name, Object echo_data) throws Exception
    {
        return pos_entity.processTimeout(timer_name, echo_data);
    }

    public Action processDisconnected() throws Exception
    {
        return pos_entity.processDisconnected();
    }

    public Action processNwrkMngReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processNwrkMngReqRspFromTranmgr(msg);
    }

    public Action processCloseCommand() throws Exception
    {
        return pos_entity.processCloseCommand();
    }

    public String processGetCommand(String param) throws Exception
    {
        return pos_entity.processGetCommand(param);
    }

    public Action processAuthAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAuthAdvRspFromTranmgr(msg);
    }

    public Action processAuthReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAuthReqRspFromTranmgr(msg);
    }

    public Action processTranAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processTranAdvRspFromTranmgr(msg);
    }

    public Action processTranReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processTranReqRspFromTranmgr(msg);
    }

    public IMessage newMsg(byte[] data) throws Exception
    {
        return pos_entity.newMsg(data);
    }

    public void commit() throws Exception
    {
        pos_entity.commit();
    }

    /**
     * Returns the same instance that all calls are forwarded to, not a copy, so calls made on it
     * change the state this adapter works with.
     */
    protected IPosEntity getPosEntityHandle()
    {
        return pos_entity;
    }

    public Action processAcquirerReconAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAcquirerReconAdvRspFromTranmgr(msg);
    }

    public Action processAcquirerReconReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAcquirerReconReqRspFromTranmgr(msg);
    }

    /**
     *    To determine this pos_entity's version, we infer it based on the legacy
     *    pos_entity package.  For example, if the legacy package is belvidor.node.usp5, then the
     *    legacy version class will be belvidor.node.usp5.Version, whose static 'version'
     *    field is registered under the legacy class name.  Failures are ignored.
     */
    protected void registerVersion()
    {

        // The runtime class of the wrapped object is used, so a subclass of a legacy entity looks
        // for Version in its own package.
        String legacy_pos_entity_class_name = pos_entity.getClass().getName();

        // lastIndexOf yields -1 when there is no period, so package_period is 0 only for a class
        // in the default package. For belvidor.node.usp5.PosEntity the last period is at 19, so
        // package_period is 20 and the substring keeps the trailing period.
        int  package_period = legacy_pos_entity_class_name.lastIndexOf(".") + 1;

        // This check sits outside the try below, so an unpackaged legacy class fails with
        // XSoftwareFailure to the caller, while every later failure is swallowed.
        if (package_period == 0)
        {
            throw new XSoftwareFailure("Legacy pos_entity is unpackaged");
        }

        String  legacy_pos_entity_package = legacy_pos_entity_class_name.substring(0, package_period);
        // For the example above this gives belvidor.node.usp5.Version.
        String  legacy_version_class = legacy_pos_entity_package + "Version";

        try
        {
            Class version_class = Class.forName(legacy_version_class);

            // getDeclaredField finds only a field declared on Version itself, not an inherited
            // one. A missing field, a non-static one (get(null) then throws NullPointerException),
            // a non-String value (ClassCastException) or a field that reflection may not read all
            // end in the empty catch, leaving nothing registered.
            Field version_field = version_class.getDeclaredField("version");
            String version_string = (String)version_field.get(null);
            ApplicationVersion app_ver = new ApplicationVersion(version_string);
            // The key is the legacy class name, not the application name that
            // APosEntity.registerVersion uses, so each wrapped class gets its own entry.
            app_ver.register(legacy_pos_entity_class_name);
        }
        catch (Exception e) { /* do nothing */ }
    }

    /**
     * Stops construction without a wrapped entity from outside this class.
     */
    private ALegacyPosEntity() { }

    ALegacyPosEntity(IPosEntity pos_entity)
    {
        this.pos_entity = pos_entity;
    }

    public Action processConnected() throws Exception
    {
        return pos_entity.processConnected();
    }

    public void processResyncCommand() throws Exception
    {
        pos_entity.processResyncCommand();
    }

    public Action processSetCommand(String param, String value) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
    {
        return pos_entity.processSetCommand(param, value);
    }

    public Vector processTranmgrConnected() throws Exception
    {
        return pos_entity.processTranmgrConnected();
    }

    public Action processUserEvent(Object object) throws Exception
    {
        return pos_entity.processUserEvent(object);
    }

    public void rollback() throws Exception
    {
        pos_entity.rollback();
    }

    public Action processMsg(IMessage msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        return pos_entity.processMsg(msg, kwp_to_tranmgr);
    }

    public int getAppState() throws Exception
    {
        return pos_entity.getAppState();
    }

    public boolean init(String pos_entity_id) throws Exception
    {
        return pos_entity.init(pos_entity_id);
    }

    public Action processOpenCommand() throws Exception
    {
        return pos_entity.processOpenCommand();
    }

    /**
     * Not forwarded: the reply is built from AVersion's global version string, the same as the
     * base implementation, so any version handling in the legacy entity is bypassed.
     */
    public String processVersionCommand() throws Exception
    {
        String global_version = AVersion.getGlobalVersionString(true);

        if (global_version == null)
        {
            return "<NO VERSION INFORMATION AVAILABLE>";
        }

        return global_version;
    }

    public Action processAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAcquirerRevAdvRspFromTranmgr(msg);
    }

    public Action processAcquirerFileUpdateReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        // Only legacy entities implementing the mixin support this message
        if (pos_entity instanceof IPosEntity_Mixin_1)
        {
            return ((IPosEntity_Mixin_1)pos_entity).processAcquirerFileUpdateReqRspFromTranmgr(msg);
        }
        else
        {
            // Without the mixin, the APosEntity default runs, which returns null, meaning no
            // action for this response.
            return super.processAcquirerFileUpdateReqRspFromTranmgr(msg);
        }
    }

    public Action processAdminReqRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAdminReqRspFromTranmgr(msg);
    }

    public Action processAdminAdvRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processAdminAdvRspFromTranmgr(msg);
    }

    public Action processTranCmpRspFromTranmgr(Iso8583Post msg) throws Exception
    {
        return pos_entity.processTranCmpRspFromTranmgr(msg);
    }
}
