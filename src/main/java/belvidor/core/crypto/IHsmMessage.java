package belvidor.core.crypto;

import belvidor.core.message.IMessage;
import belvidor.core.util.XBelvidor;

/**
 * A message exchanged with an HSM.
 */
public interface IHsmMessage extends IMessage {

    /**
     * Get the echo data included inside the HSM message for tie-up purposes.
     * @return the echo data.
     * @throws XBelvidor
     */
    public byte[] getEchoData() throws XBelvidor;

    /**
     * Set the echo data which we want to be echoed back in the HSMs response.
     * @param indata the echo data.
     * @throws XBelvidor
     */
    public void setEchoData(byte[] indata) throws XBelvidor;

    /*
     * Get the command code of the HSM message.
     */
    public String getCommand() throws XBelvidor;

}
