package belvidor.core.ipc;

import java.util.Hashtable;

import belvidor.core.util.Queue;

/**
 * The ServerSap is used by server applications to connect to the ipc for the
 * purpose of being server applications.
 * <p>
 *
 *
 * @see Sap
 * @see IServerEndpoint
 */
public class ServerSap extends Sap
{
    // Security related:
    private boolean secure; // true if ServerSap is secure
    private int max_nr_endpoints; // maximum number of allowed connections
    /**
     * Each allowed address is stored as both key and value, so the value search in
     * isSecureRemoteAddress gives the same answer as a key lookup.
     */
    private Hashtable allowed_address = new Hashtable(50); // for secure check

    /**
     * This method is called <b>internally</b> to tell whether the passed
     * address is in our list of secure addresses. This method is not for use by
     * applications.
     *
     * @param address
     *            The IP address, in string form, to check.
     * @return boolean TRUE if the passed IP address is in the secure list, and
     *         FALSE otherwise.
     */
    protected boolean isSecureRemoteAddress(String address)
    {
        // Hashtable.contains searches values. A null address throws NullPointerException.
        if (allowed_address.contains(address))
            return true;
        return false;
    }

    /**
     * This constructor is called to initialize and setup the ServerSap. This
     * method is not for use by applications.
     */
    protected ServerSap(String description, Queue event_q, Object user_ref, boolean secure, int max_nr_endpoints)
    {
        super(description, event_q, user_ref);
        this.secure = secure;
        this.max_nr_endpoints = max_nr_endpoints;
    }

    /**
     * This method is called <b>internally</b> to add a secure IP address.
     * This method is not for use by applications.
     */
    protected void addSecureRemoteAddress(String address)
    {
        // Ignored on a non-secure ServerSap, whose addEndpoint never consults this list.
        if (secure) allowed_address.put(address, address);
    }

    /**
     * This method is called <b>internally</b> to tell whether the passed
     * Endpoint object is a secure endpoint or not. This method is not for use
     * by applications.
     *
     * @return boolean TRUE if the passed endpoint is in the secure list, and
     *         FALSE otherwise.
     */
    protected boolean isSecureEndpoint(IServerEndpoint endpoint)
    {
        String address = endpoint.getSecureRemoteAddress();
        if (isSecureRemoteAddress(address))
        {
            return true;
        }
        return false;
    }

    /**
     * This method is called <b>internally</b> to add a new endpoint to this
     * ServerSap object. This method is not for use by applications.
     *
     * @return boolean This method returns TRUE if the endpoint was successfully
     *         added, and FALSE otherwise.
     */
    protected synchronized boolean addEndpoint(IServerEndpoint endpoint)
    {
        // This overloads Sap.addEndpoint(IEndpoint) rather than overriding it, so these checks
        // apply only when the argument's static type is IServerEndpoint. Capacity is checked
        // before the address: a full Sap refuses even allowed addresses, and a max_nr_endpoints of
        // 0 or less refuses every endpoint.
        if (nrEndpoints() >= max_nr_endpoints)
            return false;

        if (secure)
        {
            if (isSecureEndpoint(endpoint))
            {
                return super.addEndpoint(endpoint);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return super.addEndpoint(endpoint);
        }
    }

    /**
     * Method to indicate whether or not this ServerSap is secure.
     * <P>
     * A ServerSap is considered to be secure if it was created with the secure
     * parameter set to true
     *
     * @return boolean TRUE if this is a secure ServerSap, FALSE otherwise
     */
    public final boolean isSecure()
    {
        return secure;
    }
}
