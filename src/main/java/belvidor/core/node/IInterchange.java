package belvidor.core.node;

import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCrypto;
import belvidor.core.util.Queue;

/**
 *  Specifies interface for protocol drivers.
 */
public interface IInterchange
{
    /**
     * Used to notify the Node of the Interchange status.
     *
     * @param code The condition (OK, CRITICAL...)
     * @param xlation Identifies the status text.
     */
    public void updateStatus(int code, String xlation) throws Exception;


    /**
     * Log a support event for this interchange.
     *
     * @param event_id Identifies the support event.
     * @param short_description - The short description for a support entry.
     * @param long_desc  - The description for a support entry.
     */
    public void logSupportEvent(int event_id, String short_description, String long_desc)
      throws Exception;


    /**
     * Log a support event for this interchange.
     *
     * @param event_id Identifies the support event.
     * @param short_description - The short description for a support entry.
     * @param long_desc  - The description for a support entry.
     * @param reference The reference to use for a support entry.
     */
    public void logSupportEvent(int event_id, String short_description, String long_desc,
        String reference) throws Exception;


    /**
     * Log a support event for this interchange.
     *
     * @param event_id Identifies the support event.
     * @param event_details The details for a support entry.
     */
    public void logSupportEvent(int event_id, String[] event_details) throws Exception;


    /**
     * Determine if this interchange is connected to a tran mgr.
     * @return Whether this interchange is connected
     */
    public boolean isConnectedToTranmgr();


    /**
     * Return the support team related to this driver.
     * @return The support team to which internal support events will be registered.
     */
    public int getSupportTeam();


    /**
     * Retrieve the name of this interchange instance.
     * @return The name of this interchange.
     */
    public String getName();


    /**
     * Retrieve the interchange specific user parameter.
     * @return The user parameter assigned for this interchange.
     */
    public String getUserParameter();


    /**
     * Is this interchange a sink node.
     * @return true if it is a sink node; otherwise false.
     */
    public boolean isSinkNode();


    /**
     * Is this interchange a source node.
     * @return true if it is a source node; otherwise false.
     */
    public boolean isSourceNode();


    /**
     * Get the queue of this interchange.
     * @return The queue of this interchange.
     */
    public Queue getQueue();


    /**
     * Load the source zone key.
     * @param key_part1 - The first key part.
     * @param key_part2 - The second key part.
     * @return success
     */
    public boolean loadSourceNodeKey(String key_part1, String key_part2);


    /**
     * Generate the source zone key.
     * @return success
     */
    public boolean generateSourceNodeKey();


    /**
     * Retrieve the source zone key.
     */
    public IDea1Key getSourceNodeKey();


    /**
     * Retrieve the source zone key in KWP format.
     */
    public DesKwp getSourceNodeKwp() throws XCrypto;


    /**
     * Load the sink zone key.
     * @param key_part1 - The first key part.
     * @param key_part2 - The second key part.
     * @return success
     */
    public boolean loadSinkNodeKey(String key_part1, String key_part2);


    /**
     * Generate the sink zone key.
     * @return success
     */
    public boolean generateSinkNodeKey();


    /**
     * Retrieve the sink zone key.
     */
    public IDea1Key getSinkNodeKey();


    /**
     * Retrieve the sink zone key in KWP format.
     */
    public DesKwp getSinkNodeKwp() throws XCrypto;


    /**
     * A holder for the StatusCondition.
     * @see #updateStatus
     */
    static class StatusCondition
    {
        /**
         * Statuses supported by the node.
         */
        public final static byte OK = 0;
        /**
         * The status values are the bytes 0, 1 and 2, and they widen to int when passed as the
         * code to updateStatus. A class declared inside an interface is implicitly public and
         * static, so callers reach these as IInterchange.StatusCondition.OK and so on.
         */
        public final static byte CRITICAL = 1;
        public final static byte SUSPECT = 2;
    }
}
