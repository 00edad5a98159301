package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.AHsmMsgFactory;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.IHsmMessage;
import belvidor.core.crypto.XCrypto;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XBelvidor;

/**
 * MCM implementation of the HSM message factory.
 */
public class McmMsgFactory extends AHsmMsgFactory
{
    /**
     * Returns a new HSM response message.
     * 
     * @return a new HSM response message.
     * 
     * @throws XCrypto
     *             When actual default HSM type cannot be determined.
     */
    public static McmResponse newResponse() throws XCrypto
    {
        // The message class follows the default HSM type read at call time, so changing the
        // configured type changes the class of every message built afterwards.
        return newResponse(CryptoManager.getDefaultHsmType());
    }

    /**
     * Returns a new HSM response message.
     * 
     * @param hsm_type
     *            Type of possible HSM
     * 
     * @return a new HSM response message.
     * 
     * @throws XInvalidParameter
     *             When the given HSM type is not supported.
     */
    static McmResponse newResponse(HsmType hsm_type)
    {
        // MCM and TSM310 share the legacy layout; only TSM410 gets the enhanced data protection
        // header.
        if (hsm_type == HsmType.MCM || hsm_type==HsmType.TSM310)
        {
            return new McmResponse();
        }
        else if (hsm_type == HsmType.TSM410)
        {
            return new EdpMcmResponse();
        }
        else
        {
            throw new XInvalidParameter("newResponse", "hsm_type", hsm_type
                    .toString());
        }
    }

    /**
     * Creates and returns a basic <CODE>IHsmMessage</CODE> response object.
     * 
     * @param data
     *            The payload information for this message.
     * 
     * @return an <CODE>IHsmMessage</CODE> response object.
     * 
     * @exception XBelvidor
     *                If something goes wrong, usually caused by miss-
     *                formatted data buffer.
     * 
     * @see IHsmMessage
     */
    public IHsmMessage newResponse(byte[] data) throws XBelvidor
    {
        // The wrapper class comes from the configured default HSM type, not from the bytes, so the
        // data must already be in that type's layout. Null data gives an empty wrapper.
        IHsmMessage rsp;

        if (CryptoManager.getDefaultHsmType() == HsmType.TSM410)
        {
            rsp = new SimpleEdpMcmResponse();
        }
        else
        {
            rsp = new SimpleMcmResponse();
        }
        if (data != null)
        {
            rsp.fromMsg(data);
        }
        return rsp;
    }

    /**
     * Creates and returns a basic <CODE>IHsmMessage</CODE> poll message
     * object to be sent to the HSM, used to determine whether the HSM is
     * still operational.
     * 
     * @return an <CODE>IHsmMessage</CODE> object to be sent to the HSM.
     * 
     * @exception XBelvidor
     *                If something goes wrong, usually caused by mismatched data
     *                buffers.
     * 
     * @see IHsmMessage
     */
    public IHsmMessage newPollRequest() throws XBelvidor
    {
        // The poll uses message code 055; isSuccessfulPollResponse expects the reply command 056.
        McmRequest req = newRequest();
        req.putField("CRC 16", "0000");
        req.putField("Message Code", "055");
        return req;
    }

    /**
     * Return true if the given response to a setup request indicates
     * success.
     * 
     * @param rsp
     *            the HSM's response to the setup request.
     * 
     * @return true if the setup request succeeded.
     */
    public boolean isSuccessfulSetupResponse(IHsmMessage rsp)
    {
        // EDP messages are recognised by class. Their result code sits after a header of variable
        // length, so the fixed legacy offset 3 cannot be used.
        if (isEdpMsg(rsp))
        {
            // enhanced data protection message
            SimpleEdpMcmResponse edp_rsp = (SimpleEdpMcmResponse) rsp;

            return edp_rsp.isSuccessfulResponse();
        }
        // else legacy message
        byte[] rsp_data;
        try
        {
            rsp_data = rsp.toMsg();
        }
        catch (XBelvidor x)
        {
            return false;
        }

        // Legacy layout has two leading bytes, then the command at offset 2 and the result code at
        // offset 3. Zero means success, and a buffer of 3 bytes or fewer counts as failure.
        if (rsp_data.length > 3 && rsp_data[3] == 0x00)
        {
            // command succeeded
            return true;
        }
        return false;
    }

    /**
     * Creates and returns a detailed <CODE>IHsmMessage</CODE> request object to be sent to
     * the HSM.
     * 
     * @param request
     *            The payload information for this message.
     * 
     * @return an <CODE>IHsmMessage</CODE> object to be sent to the HSM.
     * 
     * @exception XBelvidor
     *                If something goes wrong, usually caused by miss-
     *                formatted data buffer.
     * 
     * @see IHsmMessage
     */
    public IHsmMessage newDetailedRequest(byte[] request) throws XBelvidor
    {
        McmRequest req = newRequest();
        if (request != null)
        {
            req.fromMsg(request);
        }
        return req;
    }

    /**
     * Create and return an IHsmMessage object that can be used as an HSM
     * response message to indicate insufficient provision for this request
     * (i.e. error code 101).
     * <p>
     * 
     * @param request
     *            the original request for which this message is a response.
     *            <p>
     * @return a response message indicating insufficient provision for the
     *         original request.
     */
    public IHsmMessage newCapacityErrorResponse(IHsmMessage request)
            throws XBelvidor
    {
        // Integer.parseInt reads decimal, so the error byte is 101 (0x65).
        return newErrorResponse(request, (byte) Integer.parseInt("101"));
    }

    /**
     * Return <code>true</code> if the given response message indicates that
     * the HSM is still operating normally.
     * <p>
     * 
     * @param poll_rsp
     *            poll response from HSM
     * @return <code>true</code> if the HSM is in the operational state.
     */
    public boolean isSuccessfulPollResponse(IHsmMessage poll_rsp)
    {
        if (isEdpMsg(poll_rsp))
        {
            // enhanced data protection message
            SimpleEdpMcmResponse rsp = (SimpleEdpMcmResponse) poll_rsp;

            String rsp_cmd = rsp.getCommand();
            // Both the reply command 056, which answers poll code 055, and a zero result code are
            // required.
            return "056".equals(rsp_cmd) && rsp.isSuccessfulResponse();
        }
        // else legacy message
        byte[] rsp;
        try
        {
            rsp = poll_rsp.toMsg();
        }
        catch (XBelvidor x)
        {
            return false;
        }

        // 56 is the decimal command number, the same value as "056" in the EDP branch.
        if (rsp.length > 3 && rsp[2] == 56 && rsp[3] == 0x00)
        {
            // command succeeded
            return true;
        }
        return false;
    }

    /**
     * Determine the time category of a given request object or return
     * 0 if it cannot be determined.
     * 
     * @param request
     *            An IHsmMessage object to be sent to the HSM that might contain
     *            the necessary information.
     * 
     * @return HSM request execution time category known to this implementation.
     */
    public int getCommandTimeCategory(IHsmMessage request) throws XBelvidor
    {
        // A null command or the "??" placeholder, which the wrappers return for buffers too short
        // to hold a command, maps to category 0.
        String cmd = request.getCommand();
        if (cmd == null || cmd.equals("??"))
        {
            return 0;
        }

        return (getCommandTimeCategory(cmd));
    }

    /**
     * Builds a synthetic response: on TSM410 the request's EDP header is copied first, then
     * sequence 0, count 0, request command + 1 and the error code. Example in legacy layout:
     * request command 0x37 (055) with error 100 gives 00 00 38 64.
     */
    private IHsmMessage newErrorResponse(IHsmMessage request, byte err_code)
            throws XBelvidor
    {
        byte[] req = request.toMsg();

        byte rsp_cmd = 0;
        byte[] rsp_data;

        int edp_header_length = 0;
        if (CryptoManager.getDefaultHsmType() == HsmType.TSM410)
        {
            // The full header length is used, including the 4-byte token area, so the copied
            // header carries the request's token bytes.
            edp_header_length = EdpHeaderFormat.getMaxPackedLength();
            rsp_data = new byte[edp_header_length + 4];

            // copy EDP header fields
            System.arraycopy(req, 0, rsp_data, 0, edp_header_length);
        }
        else
        {
            rsp_data = new byte[4];
        }

        // response command is request command incremented by 1
        if (req != null && req.length > edp_header_length + 2)
        {
            // A request too short to hold a command leaves rsp_cmd at 0. Command 0xFF wraps to
            // 0x00.
            rsp_cmd = ++req[edp_header_length + 2];
        }

        // leave space for Seq Nr and Message Count for legacy
        rsp_data[edp_header_length] = 0;
        rsp_data[edp_header_length + 1] = 0;
        // required response command byte (request command +1)
        rsp_data[edp_header_length + 2] = rsp_cmd;
        // required error code
        rsp_data[edp_header_length + 3] = err_code;

        // newResponse(byte[]) picks its wrapper from the default HSM type, which matches the
        // layout chosen above.
        IHsmMessage rsp = newResponse(rsp_data);

        return rsp;
    }

    private static boolean isEdpMsg(IHsmMessage msg)
    {
        // Detection is by class only. A legacy wrapper holding EDP bytes is treated as legacy.
        if (msg instanceof EdpMcmRequest
                || msg instanceof EdpMcmResponse
                || msg instanceof SimpleEdpMcmMsg)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns a new HSM request message.
     * 
     * @return a new HSM request message.
     */
    public static McmRequest newRequest() throws XCrypto
    {
        return newRequest(CryptoManager.getDefaultHsmType());
    }

    /**
     * Returns a new HSM request message.
     * 
     * @param hsm_type
     *            Type of possible HSM
     * 
     * @return a new HSM request message.
     */
    static McmRequest newRequest(HsmType hsm_type)
    {
        // MCM and TSM310 share the legacy request layout; only TSM410 gets the EDP header fields
        // below.
        if (hsm_type == HsmType.MCM || hsm_type==HsmType.TSM310)
        {
            return new McmRequest();
        }
        else if (hsm_type == HsmType.TSM410)
        {
            // populate enhanced data protection header fields with defaults
            EdpMcmRequest req = new EdpMcmRequest();
            // Every TSM410 request starts with these header values. The TOKEN field stays zero
            // until echo data is assigned.
            req.putField("MAGIC_VERSION", "EDF1");
            req.putField("TARGET", "10");
            req.putField("FLAGS", "01");
            req.putField("ERROR", "FEED");
            req.putField("TOKEN", "00000000");
            return req;
        }
        else
        {
            throw new XInvalidParameter("newRequest", "hsm_type", hsm_type
                    .toString());
        }

    }

    /**
     * Creates and returns a basic <CODE>IHsmMessage</CODE> request object to be sent to
     * the HSM.
     * 
     * @param data
     *            The payload information for this message.
     * 
     * @return an <CODE>IHsmMessage</CODE> object to be sent to the HSM.
     * 
     * @exception XBelvidor
     *                If something goes wrong, usually caused by miss-
     *                formatted data buffers.
     * 
     * @see IHsmMessage
     */
    public IHsmMessage newRequest(byte[] data) throws XBelvidor
    {
        IHsmMessage req;
        // As in newResponse(byte[]), the class follows the configured HSM type, so the data must
        // match that layout.
        if (CryptoManager.getDefaultHsmType() == HsmType.TSM410)
        {
            req = new SimpleEdpMcmRequest();
        }
        else
        {
            req = new SimpleMcmRequest();
        }
        if (data != null)
        {
            req.fromMsg(data);
        }
        return req;
    }

    /**
     * Creates and returns a detailed <CODE>IHsmMessage</CODE> response object.
     * 
     * @param response
     *            The payload information for this message.
     * 
     * @return an <CODE>IHsmMessage</CODE> response object.
     * 
     * @exception XBelvidor
     *                If something goes wrong, usually caused by mismatched data
     *                buffers.
     * 
     * @see IHsmMessage
     */
    public IHsmMessage newDetailedResponse(byte[] response) throws XBelvidor
    {
        // The static newResponse() also follows the default HSM type, so the result is an
        // EdpMcmResponse on TSM410.
        McmResponse rsp = newResponse();
        if (response != null)
        {
            rsp.fromMsg(response);
        }
        return rsp;
    }

    /**
     * Create and return an IHsmMessage object that can be used as an HSM response
     * message to indicate that the request timed out (i.e. error code 100).
     * 
     * @param request
     *            the original request for which this message is a response.
     * 
     * @return a response message indicating that the request timed out.
     */
    public IHsmMessage newTimeoutResponse(IHsmMessage request) throws XBelvidor
    {
        // Decimal 100 (0x64), one below the capacity error code 101.
        return newErrorResponse(request, (byte) Integer.parseInt("100"));
    }

    /**
     * Returns the key for this request or reponse message; if applicable.
     * 
     * @param response
     *            A IHsmMessage object containing information from which the key
     *            is to be retrieved.
     * @return the key for this request or reponse message; if applicable;
     *         otherwise null.
     * @throws XBelvidor
     */
    public String getKey(IHsmMessage response) throws XBelvidor
    {
        if (response == null)
        {
            throw new XInvalidParameter("getKey", "response", "null");
        }
        // Legacy messages carry no token, so they have no key and null is returned.
        if (!isEdpMsg(response))
        {
            return null;
        }
        String key = null;
        byte[] echo_data = response.getEchoData();
        if (echo_data != null)
        {
            // The key is the hex form of the 4 echo bytes. For example, 00 00 01 02 gives
            // "00000102", the same string setKey returned for that request.
            key = Convert.getString(Convert.fromBinDataToHexData(echo_data));
        }

        return key;
    }

    /**
     * Sets a unique key as echo data on the given request; if applicable.
     * 
     * @param request
     *            IHsmMessage object to be sent to the HSM.
     * @return an optional key to identify this request in the HSM;
     *         otherwise null.
     * @throws XBelvidor
     */
    public String setKey(IHsmMessage request) throws XBelvidor
    {
        if (request == null)
        {
            throw new XInvalidParameter("getKey", "response", "null");
        }
        if (!isEdpMsg(request))
        {
            return null;
        }

        // Each EDP request gets a fresh id. The returned hex string matches what getKey later
        // reads from the response's echo data.
        byte[] echo_data = EchoDataGenerator.generate4ByteUniqueId();
        request.setEchoData(echo_data);
        String key = Convert.getString(Convert.fromBinDataToHexData(echo_data));

        return key;
    }

    /**
     * Return the request execution time category for given command.
     * 
     * @param command
     *            Command
     * 
     * @return 2 for commands 103 and 105, otherwise 0.
     */
    public static int getCommandTimeCategory(String command)
    {
        // Commands 103 and 105 are the only ones given category 2.
        if ("103".equals(command) || "105".equals(command))
        {
        	return 2;
        }
        return 0;
    }

    /**
     * Unique echo generator.
     */
    public static class EchoDataGenerator
    {
        /**
         * The counter is shared by every caller in the JVM and is touched only inside the
         * synchronized method.
         */
        private static int last_unique_id = 0;

        public static synchronized byte[] generate4ByteUniqueId()
        {
            // Ids are written big-endian. For example, 258 gives 00 00 01 02. After
            // Integer.MAX_VALUE the counter wraps to negative values, and ids repeat after 2^32
            // calls.
            int unique_id = last_unique_id++;

            byte[] echo_data = new byte[4];
            echo_data[0] = (byte) ((unique_id >> 24) & 0xFF);
            echo_data[1] = (byte) ((unique_id >> 16) & 0xFF);
            echo_data[2] = (byte) ((unique_id >> 8) & 0xFF);
            echo_data[3] = (byte) (unique_id & 0xFF);

            return echo_data;
        }

    }

}
