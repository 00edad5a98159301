package belvidor.core.node;

import belvidor.core.message.bitmap.Iso8583Post;

/**
 * {@link AIntegrationDriver} is the abstract superclass of integration drivers.
 * <p> Methods with the {@code process} prefix are called when the event they handle occurs.
 *
 * @see Action
 */
public abstract class AIntegrationDriver {

    /**
     * Returns the offline response to deliver to the tranmgr; by default the given message itself.
     *
     * @param interchange an instance of {@link IInterchange}.
     * @param msg         the message.
     * @return the message delivered to the tranmgr.
     */
    protected Iso8583Post getOfflineRspToTranmgr(IInterchange interchange, Iso8583Post msg)
            throws Exception {
        // Returns the same object, not a copy, so later changes through the result also change
        // msg.
        return msg;
    }

    /**
     * Called when the integration driver is closed. The driver should do anything required for a clean shutdown here.
     */
    public void close(AIntegrationDriverEnvironment node_application) {
        // do nothing
    }

    /**
     * Specifies the action to take on a timer expiring.
     *
     * @param node_application the node_application in which this Integration driver is running.
     * @param timer_name       an expired timer's name.
     * @param echo_data        the echo data of the expired timer.
     * @throws Exception
     */
    public Action processTimeout(AIntegrationDriverEnvironment node_application, String timer_name, Object echo_data) throws Exception {
        // Null rather than an Action, unlike the connection handlers; callers therefore get both
        // forms from the defaults.
        return null;
    }

    /**
     * Process a connection of the tranmgr source node.
     *
     * @param node_application passed to the integration driver.
     */
    public Action processTranmgrSourceNodeConnected(AIntegrationDriverEnvironment node_application) throws Exception {
        // An Action built from four nulls rather than null itself.
        return new Action(null, null, null, null);
    }

    /**
     * Notify the integration driver that a connection to the remote host has been successfully established.
     *
     * @param node_application
     */
    public Action processRemoteConnected(AIntegrationDriverEnvironment node_application) throws Exception {
        // Same four-null Action as the other connection handlers.
        return new Action(null, null, null, null);
    }

    /**
     * <p> Process an incoming message from the tranmgr sink node.
     *
     * @param node_application
     * @param msg              the incoming message.
     * @throws Exception
     */
    public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception {
        // Passes msg on unchanged in the second constructor slot, as
        // processMessageFromTranmgrSourceNode does; processMsgFromRemote uses the first slot
        // instead.
        return new Action(null, msg, null, null);
    }

    /**
     * Process a {@code set} command.
     *
     * @param node_application the node_application in which this Integration driver is running.
     * @param param            the {@code set} command parameter.
     * @param value            the value to set the command parameter to.
     * @throws Exception
     */
    public Action processSetCommand(AIntegrationDriverEnvironment node_application, String param, String value) throws Exception {
        // User presented no "set" commands.
        throw new XNodeParameterUnknown(param);
    }

    /**
     * Process a resync command with the updated parameters.
     *
     * @param node_application              in which this Integration driver is running.
     * @param integration_driver_parameters the integration driver parameters.
     * @param custom_class_parameters       the custom class parameters.
     * @throws Exception
     */
    public void processResyncCommand(AIntegrationDriverEnvironment node_application, String integration_driver_parameters, String custom_class_parameters) throws Exception {
        // do nothing
    }

    /**
     * Process a user event.
     *
     * @param node_application
     * @param user_ref
     * @throws Exception
     */
    public Action processUserEvent(AIntegrationDriverEnvironment node_application, Object user_ref) throws Exception {
        // Null, as in processTimeout, so by default a user event yields no Action.
        return null;
    }

    /**
     * Process a connection to tranmgr source node.
     *
     * @param node_application
     * @throws Exception
     */
    public void processConnectedToTranmgrSourceNode(AIntegrationDriverEnvironment node_application) throws Exception {
        // do nothing
    }

    /**
     * Process a connection to the remote host.
     *
     * @param node_application in which this Integration driver is running.
     * @throws Exception
     */
    public void processConnectedToRemote(AIntegrationDriverEnvironment node_application) throws Exception {
        // do nothing
    }

    /**
     * Process disconnection from the tranmgr sink node.
     *
     * @param node_application
     * @throws Exception
     */
    public void processDisconnectedFromTranmgrSinkNode(AIntegrationDriverEnvironment node_application) throws Exception {
        // do nothing
    }

    /**
     * Process disconnection of the tranmgr sink node.
     *
     * @param node_application
     * @throws Exception
     */
    public Action processTranmgrSinkNodeDisconnected(AIntegrationDriverEnvironment node_application) throws Exception {
        // Four-null Action, not null, matching the other connection and disconnection handlers.
        return new Action(null, null, null, null);
    }

    /**
     * Process a {@code get} command; returns the value of the parameter, or null.
     *
     * @param node_application
     */
    public String processGetCommand(AIntegrationDriverEnvironment node_application, String param) throws Exception {
        // Null for every parameter name until a subclass overrides this.
        return null;
    }

    /**
     * Process connection of tranmgr sink node.
     *
     * @param node_application
     * @throws Exception
     */
    public Action processTranmgrSinkNodeConnected(AIntegrationDriverEnvironment node_application) throws Exception {
        // Four-null Action, not null.
        return new Action(null, null, null, null);
    }

    /**
     * Process a message from tranmgr source node.
     *
     * @param node_application
     * @param msg
     * @throws Exception
     */
    public Action processMessageFromTranmgrSourceNode(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception {
        // Same slot as processMessageFromTranmgrSinkNode: the message goes on unchanged in the
        // second position.
        return new Action(null, msg, null, null);
    }

    /**
     * Process a connection to tranmgr sink node.
     *
     * @param node_application
     * @throws Exception
     */
    public void processConnectedToTranmgrSinkNode(AIntegrationDriverEnvironment node_application) throws Exception {
        // do nothing
    }

    /**
     * Process a disconnection from tranmgr source node.
     *
     * @param node_application
     * @throws Exception
     */
    public void processDisconnectedFromTranmgrSourceNode(AIntegrationDriverEnvironment node_application) throws Exception {
        // do nothing
    }

    /**
     * Perfom initialization of the Integration driver.
     *
     * @param node_application the node_application given to the Integration driver.
     * @param integration_driver_parameters
     * @param custom_class_parameters
     * @throws Exception
     */
    public void init(AIntegrationDriverEnvironment node_application, String integration_driver_parameters, String custom_class_parameters) throws Exception {
        // do nothing
    }

    /**
     * Process an incoming message from the remote host.
     *
     * @param node_application passed to the integration driver.
     * @param msg              the incoming msg.
     * @throws Exception
     */
    public Action processMsgFromRemote(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception {
        // The only default that puts the message in the first constructor slot; the tranmgr
        // handlers use the second.
        return new Action(msg, null, null, null);
    }

    /**
     * Process disconnection from the remote host.
     *
     * @param node_application
     * @throws Exception
     */
    public void processDisconnectedFromRemote(AIntegrationDriverEnvironment node_application) throws Exception {
        // do nothing
    }

    /**
     * Process a disconnect from tranmgr source node.
     *
     * @param node_application
     * @throws Exception
     */
    public Action processTranmgrSourceNodeDisconnected(AIntegrationDriverEnvironment node_application) throws Exception {
        // Four-null Action, not null.
        return new Action(null, null, null, null);
    }

    /**
     * Process a disconnection of the remote host.
     *
     * @param node_application passed to the integration driver.
     * @throws Exception
     */
    public Action processRemoteDisconnected(AIntegrationDriverEnvironment node_application) throws Exception {
        // Four-null Action, not null.
        return new Action(null, null, null, null);
    }
}
