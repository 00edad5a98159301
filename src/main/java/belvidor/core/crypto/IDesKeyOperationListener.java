package belvidor.core.crypto;

/**
 * Both callbacks carry the DesKey concerned, so one listener can serve several keys at once.
 */
public interface IDesKeyOperationListener {

    /**
     * Notify listener that key operation completed.
     *
     * @param   op_code         Operation that was completed.
     */
    public void notifyCompleted(DesKey key, int op_code);

    /**
     * Notify listener that key operation timed out.
     */
    public void notifyTimedOut(DesKey key);
}
