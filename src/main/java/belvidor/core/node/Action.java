package belvidor.core.node;

import java.util.Vector;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XSoftwareFailure;

/**
 * Represents an action to be effected by a Node.
 *
 * An action may hold messages to Tran Mgr, messages to the remote,
 * a connection action and timer actions.
 *
 * @see belvidor.core.node.Action.Comms
 * @see belvidor.core.node.Action.Timer
 */
public final class Action
{
    /**
     * A cause can be set in order to be application specified. <br>
     * The cause could indicate if, for instance, the Action as a result
     * of an exception or timeout.
     */
    private Object cause = null;
    /**
     * Messages to send to the TranMgr.
     */
    private Vector msg_to_tranmgr = null;
    /**
     * Messages to send to the remote.
     */
    private Vector msg_to_remote = null;
    /**
     * Connect or disconnect from this remote.
     */
    private Integer connection_action = null;
    /**
     * Timer actions are kept in the order they were added; like the message vectors, this stays
     * null until the first add.
     */
    private Vector timer_action = null;


    /**
     * Clears the msg to transaction manager.<p>
     *
     * @see #putMsgToTranmgr
     */
    public final void clearMsgToTranmgr()
    {
        // Resets to null rather than an empty Vector, so getMsgToTranmgr returns null and isEmpty
        // treats the messages as absent.
        this.msg_to_tranmgr = null;
    }


    /**
     * Put a timer action to this action.
     *
     * @param timer_action The timer to apply.
     */
    public final void putTimerAction(Timer timer_action)
    {
        // Null timers and timers without an action are dropped silently; the Vector is created
        // only once something is added.
        if (timer_action == null)
            return;

        if (timer_action.getAction() == null)
            return;

        if (this.timer_action == null)
            this.timer_action = new Vector();

        this.timer_action.addElement(timer_action);
    }


    /**
     * Returns the connection action.
     * @see belvidor.core.node.Action.Comms
     */
    final Integer getConnectionAction()
    {
        return connection_action;
    }


    /**
     * Set the connection action to this object.
     * @param connection_action Connect or disconnect this connection. <p>
     * @see belvidor.core.node.Action.Comms
     */
    public final void putConnectionAction(Integer connection_action)
    {
        // Null is accepted and clears any earlier connection action; only one is held, so the last
        // put wins.
        this.connection_action = connection_action;
    }


    /**
     * Default Constructor.
     */
    public Action()
    {
    }


    /**
     * Constructor.
     *
     * @param msg_to_tranmgr The message to route to the TranMgr
     * @param msg_to_remote The message to be sent to the remote
     * @param connection_action If the action indicates to connect or disconnect the host.
     * @param timer_action If the action indicates to start or stop a timer.
     */
    public Action(Iso8583Post msg_to_tranmgr, IMessage msg_to_remote, Integer connection_action, Timer timer_action)
    {
        // Each put method skips null, so new Action(null, null, null, null) is empty.
        putMsgToTranmgr(msg_to_tranmgr);
        putMsgToRemote(msg_to_remote);
        putConnectionAction(connection_action);
        putTimerAction(timer_action);
    }


    /**
     * Gets the messages to the TranMgr.
     *
     * @return The messages, or null.
     */
    public final Vector getMsgToTranmgr()
    {
        return msg_to_tranmgr;
    }


    /**
     * Adds another message to be routed to the transaction manager.
     *
     * @param msg The message to add.
     */
    public final void putMsgToTranmgr(Iso8583Post msg)
    {
        // Null messages are ignored, so a caller can pass an optional message straight through.
        if (msg == null)
            return;

        if (this.msg_to_tranmgr == null)
            this.msg_to_tranmgr = new Vector();

        this.msg_to_tranmgr.addElement(msg);
    }


    /**
     * Set a cause in order to classify the Action.
     *
     * @param cause The cause object.
     */
    void setCause(Object cause)
    {
        this.cause = cause;
    }


    /**
     * Returns the cause of the Action if any.
     *
     * @return object The cause or null.
     */
    Object getCause()
    {
        return cause;
    }


    /**
     * Clears the msg to remote.
     * @see #putMsgToRemote
     */
    public final void clearMsgToRemote()
    {
        this.msg_to_remote = null;
    }


    /**
     * Clears the timer action from the element.
     *
     * @see #putTimerAction
     */
    public final void clearTimerAction()
    {
        this.timer_action = null;
    }


    /**
     * Is this Action an empty Action
     * - all child elements should be null.<p>
     *
     * @return true If the Action is empty, otherwise false.
     */
    boolean isEmpty()
    {
        // The cause is not checked, so an Action holding only a cause still counts as empty. Any
        // non-null vector holds at least one element, because vectors are created only when
        // adding.
        return ((msg_to_tranmgr == null) && (msg_to_remote == null) && (timer_action == null) && (connection_action == null));
    }


    /**
     * Returns the messages to the remote.
     *
     * @return The messages, or null.
     */
    public final Vector getMsgToRemote()
    {
        return msg_to_remote;
    }


    /**
     * Add another message to be sent to the remote.
     *
     * @param msg The message to add.
     */
    public final void putMsgToRemote(IMessage msg)
    {
        if (msg == null)
            return;

        if (this.msg_to_remote == null)
            this.msg_to_remote = new Vector();

        // Messages keep the order in which they were added.
        this.msg_to_remote.addElement(msg);
    }


    /**
     * Return the timer action.
     */
    final Vector getTimerAction()
    {
        return timer_action;
    }


    /**
     * Encapsulates comms actions.
     */
    public static final class Comms
    {
        /**
         * Send CONNECT connection action.
         *
         * @see Action#getConnectionAction
         * @see Action#putConnectionAction
         */
        public static Integer CONNECT = new Integer(-2);
        /**
         * Send DISCONNECT connection action.
         *
         * @see Action#getConnectionAction
         * @see Action#putConnectionAction
         */
        public static Integer DISCONNECT = new Integer(-3);


        /**
         * Not to be instantiated.
         */
        private Comms()
        {
        }
    }


    /**
     * Represents a named timer with an action and optional echo data.
     */
    public static final class Timer
    {
        /**
         * STOP is -1, distinct from Comms.CONNECT (-2) and Comms.DISCONNECT (-3).
         */
        public static Integer STOP = new Integer(-1);
        /**
         * Represents the name of the timer.
         */
        private String name;
        /**
         * Represents an action to apply to the timer.
         */
        private Integer timer_action;
        /**
         * Data to be echoed back with the timer.
         */
        private Object echo_data;


        /**
         * Clients shall not be allowed to use a default constructor.<p>
         */
        private Timer()
        {
        }


        /**
         * Constructor to initialise the data members.<p>
         *
         * @param name         The name of the timer, may not be null.
         * @param timer_action The action to apply to the timer, may not be null.
         * @param echo_data    Data to be echoed back with the timer.
         */
        public Timer(String name, Integer timer_action, Object echo_data)
        {
            // Name and action are required; echo_data may be null and is handed back as given.
            if (name == null)
                throw new XSoftwareFailure("An Action.Timer name may not be null");

            if (timer_action == null)
                throw new XSoftwareFailure("An Action.Timer timer_action may not be null");

            this.name         = name;
            this.timer_action = timer_action;
            this.echo_data    = echo_data;
        }


        /**
         * Returns the echo data if any.
         */
        final Object getEchoData()
        {
            return echo_data;
        }


        /**
         * Returns the name of the timer.
         */
        final String getName()
        {
            return name;
        }


        /**
         * Return the timer action.
         */
        final Integer getAction()
        {
            return timer_action;
        }
    }
}
