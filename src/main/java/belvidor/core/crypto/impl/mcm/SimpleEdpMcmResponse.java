package belvidor.core.crypto.impl.mcm;

import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

/*
 * A simple wrapper for an enhanced data protection MCM response.
 */
public class SimpleEdpMcmResponse extends SimpleEdpMcmMsg
{
    public SimpleEdpMcmResponse()
    {
    }

    public boolean isSuccessfulResponse()
    {
        return "000".equals(getResultCode());
    }

    public String getResultCode()
    {
        // The result code is the byte directly after the command code.
        int result_code_offset = getCmdOffset() + 1;

        // ensure proper message length : result code message code directly follows command code
        byte[] buffer = getMsgBuffer();
        if (buffer != null && buffer.length > FLAGS_OFFSET && buffer.length > result_code_offset)
        {
            String result_code = Byte.toString(buffer[result_code_offset]);
            return Convert.resize(result_code, 3, '0', false);
        }
        // Unlike getCommand, a short buffer throws here instead of returning a placeholder, so
        // isSuccessfulResponse throws too.
        throw new XSoftwareFailure("Result code could not be extracted from response message.");
    }
}
