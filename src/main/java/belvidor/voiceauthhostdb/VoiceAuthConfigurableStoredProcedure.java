/*
 * Builds the stored procedure's parameter values from an ISO 8583 message and puts a reference in
 * place of the raw PAN. The constructor reads a system property, default true, that picks how the
 * reference is made. When true, the security manager supplies its own PAN reference. Otherwise the
 * decimal PAN is packed into bytes, hashed by the security manager and hex-encoded behind a "00"
 * prefix. Every other parameter is passed through as read from the message.
 */
package belvidor.voiceauthhostdb;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.ipc.SecurityManager;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.hostdb.ConfigurableStoredProcedure;
import belvidor.hostdb.Parameter;

public class VoiceAuthConfigurableStoredProcedure extends ConfigurableStoredProcedure
{
    private SecurityManager sec_manager = null;
    private boolean use_sec_manager_pan_ref = true;
    /**
     * In ISO 8583, field 2 carries the primary account number, so parameters bound to this field
     * are replaced.
     */
    public static final int _2_PAN = 2;
    private static final String SHA_1_PREFIX = "00";
    private static final String USE_SEC_MANAGER_PAN_REF = "belvidor.voiceauthhostdb.use_sec_manager_pan_ref";

    public VoiceAuthConfigurableStoredProcedure
    (
        IInterchange _interchange,
        String _stored_procedure_name
    ) throws Exception
    {
        super (_interchange, _stored_procedure_name);
        sec_manager = new SecurityManager ();
        use_sec_manager_pan_ref = 
            SystemProperties.getAsBoolean (USE_SEC_MANAGER_PAN_REF, true);
    }

    /**
     * The meta method name is not used; this constructor only delegates to the two-argument one.
     */
    public VoiceAuthConfigurableStoredProcedure
    (
        IInterchange _interchange,
        String _stored_procedure_name,
        String _meta_method_name
    ) throws Exception
    {
        this (_interchange, _stored_procedure_name);
    }

    /**
     * Parses the decimal PAN as a BigInteger, writes it in base 16 and resizes it to 16 hex
     * characters with '0' as filler, which gives 8 bytes. For example, "255" becomes "ff" before
     * resizing. A non-numeric PAN makes the BigInteger constructor throw NumberFormatException.
     */
    byte[] toHex (String decimal)
    {
        BigInteger bi  = new BigInteger (decimal);
        
        String hex = bi.toString (16);
        
        hex = Convert.resize (hex, 16, '0', false);
            
        return Convert.fromHexStringToHexData (hex); 
    }

    public Vector getParameters (Iso8583Post post)
        throws Exception
    {
        Vector param_values = new Vector ();
        // Parameters are walked in their stored order, so the returned vector holds one value per
        // parameter in that same order.
        Enumeration e = parameters.elements ();
        while (e.hasMoreElements ())
        {
            Parameter parameter = (Parameter)e.nextElement ();
            if (parameter.getField () == _2_PAN)
            {
                String pan    = (String)parameter.getValueFromMsg (post);
                String pan_ref = null;
                if (use_sec_manager_pan_ref == true)
                {
                    pan_ref = sec_manager.getPanReference (pan);
                }
                else
                {                
                    byte[] bytes = toHex (pan);
                    
                    // The hash is taken over the packed bytes, not over the PAN text, so the
                    // reference depends on the numeric value alone.
                    byte[] value = sec_manager.hash (bytes);
                    
                    pan_ref = SHA_1_PREFIX + Convert.toStringHex (value);
                }
                
                param_values.addElement (pan_ref);
            }
            else
            {
                param_values.addElement
                (
                    parameter.getValueFromMsg (post)
                );
            }
        }
        return param_values;
    }

}
