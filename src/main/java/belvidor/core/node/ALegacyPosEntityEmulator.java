/*
 * Wraps a legacy IPosEntityEmulator so it can be driven through the APosEntityEmulator methods.
 * Each process method that receives an IPosEntityEmulatorInterchange drops it and passes on only
 * the message, timer data, id or key, so the legacy emulator never sees the interchange. Results
 * and exceptions come back unchanged. registerVersion reflectively finds a Version class in the
 * legacy emulator's package and registers its static version string.
 */
package belvidor.core.node;

import java.lang.reflect.Field;

import belvidor.core.ApplicationVersion;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XSoftwareFailure;

/**
 *  Adapts a legacy IPosEntityEmulator to the APosEntityEmulator interface by forwarding
 *  calls to it; the interchange argument is not passed on.
 */
class ALegacyPosEntityEmulator extends APosEntityEmulator
{
    /**
     * The wrapped legacy emulator, set once by the constructor. Every forwarding call dereferences
     * it.
     */
    protected IPosEntityEmulator emulator = null;

    public String getId()
    {
        return emulator.getId();
    }

    public String getId(Iso8583Post msg)
    {
        return emulator.getId(msg);
    }

    public Action processAcquirerReconAdvFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg) throws Exception
    {
        return emulator.processAcquirerReconAdvFromTranmgr(msg);
    }

    /**
     * Reports the legacy class, not this adapter's, to callers that need the emulator's own class.
     */
    protected Class getEmulatorClass()
    {
        return emulator.getClass();
    }

    /**
     *    To determine this emulator's version, we infer it based on the legacy
     *    emulator package.  For example, if the legacy package is belvidor.node.usp5, then the
     *    legacy version class will be belvidor.node.usp5.Version, whose static 'version'
     *    field is registered under the legacy class name.  Failures are ignored.
     */
    protected void registerVersion()
    {
        // The runtime class of the wrapped emulator is used, so its own package decides where
        // Version is looked up.
        String legacy_emulator_class_name = emulator.getClass().getName();
        // Same derivation as ALegacyPosEntity. For belvidor.node.usp5.Emulator, lastIndexOf gives
        // 19, so package_period is 20 and the prefix keeps its trailing period; 0 means the
        // default package.
        int  package_period = legacy_emulator_class_name.lastIndexOf(".") + 1;

        // Thrown before the try, so this is the one failure the caller sees. Anything raised
        // inside the try is swallowed.
        if (package_period == 0)
        {
            throw new XSoftwareFailure("Legacy emulator is unpackaged");
        }

        String  legacy_emulator_package = legacy_emulator_class_name.substring(0, package_period);
        String  legacy_version_class = legacy_emulator_package + "Version";

        try
        {
            Class version_class = Class.forName(legacy_version_class);

            // Only a field declared directly on Version is found. It must be static, since
            // get(null) has no instance, and must hold a String, or the cast fails. Any such
            // failure, or a missing class, leaves nothing registered.
            Field version_field = version_class.getDeclaredField("version");
            String version_string = (String)version_field.get(null);
            ApplicationVersion app_ver = new ApplicationVersion(version_string);
            // The key is the legacy emulator class name, giving one entry per wrapped class.
            app_ver.register(legacy_emulator_class_name);
        }
        catch (Exception e) { /* do nothing */ }
    }

    public Action processTimeout(IPosEntityEmulatorInterchange interface_to_node, String timer_name, Object echo_data) throws Exception
    {
        return emulator.processTimeout(timer_name, echo_data);
    }

    public Action processDisconnected(IPosEntityEmulatorInterchange interface_to_node) throws Exception
    {
        return emulator.processDisconnected();
    }

    /**
     * Keeps the adapter from being built outside this class without an emulator.
     */
    private ALegacyPosEntityEmulator() { }

    /**
     * Declares Exception but only stores the reference. A null emulator is accepted here and fails
     * only on the first forwarded call.
     */
    ALegacyPosEntityEmulator(IPosEntityEmulator emulator) throws Exception
    {
        this.emulator = emulator;
    }

    public Action processConnected(IPosEntityEmulatorInterchange iface) throws Exception
    {
        return emulator.processConnected();
    }

    protected IPosEntityEmulator getEmulatorHandle()
    {
        // Returns the same instance all calls are forwarded to, so changes made through it affect
        // this adapter.
        return emulator;
    }

    public Action processMsg(IPosEntityEmulatorInterchange interface_to_node, IMessage msg) throws Exception
    {
        return emulator.processMsg(msg);
    }

    public Action processAuthAdvFromTranmgr(IPosEntityEmulatorInterchange interface_to_node, Iso8583Post msg) throws Exception
    {
        return emulator.processAuthAdvFromTranmgr(msg);
    }

    /**
     * Besides the message, the key is the only argument that reaches the legacy emulator. Only the
     * auth and tran request handlers pass one on.
     */
    public Action processAuthReqFromTranmgr(IPosEntityEmulatorInterchange interface_to_node, Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        return emulator.processAuthReqFromTranmgr(msg, kwp_to_tranmgr);
    }

    public Action processTranAdvFromTranmgr(IPosEntityEmulatorInterchange interface_to_node, Iso8583Post msg) throws Exception
    {
        return emulator.processTranAdvFromTranmgr(msg);
    }

    public Action processTranReqFromTranmgr(IPosEntityEmulatorInterchange interface_to_node, Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        return emulator.processTranReqFromTranmgr(msg, kwp_to_tranmgr);
    }

    public IMessage newMsg(byte[] data) throws Exception
    {
        return emulator.newMsg(data);
    }

    public void commit() throws Exception
    {
        emulator.commit();
    }

    /**
     * The id is passed on, and the legacy emulator's boolean result is returned unchanged.
     */
    public boolean init(IPosEntityEmulatorInterchange interface_to_node, String id) throws Exception
    {
        return emulator.init(id);
    }

    public Action processOpenCommand(IPosEntityEmulatorInterchange interface_to_node) throws Exception
    {
        return emulator.processOpenCommand();
    }

    public Action processAcquirerRevAdvFromTranmgr(IPosEntityEmulatorInterchange iface, Iso8583Post msg) throws Exception
    {
        return emulator.processAcquirerRevAdvFromTranmgr(msg);
    }

    public Action processTranCmpFromTranmgr(IPosEntityEmulatorInterchange iface, Iso8583Post msg) throws Exception
    {
        return emulator.processTranCmpFromTranmgr(msg);
    }
}
