/*
 * Supplies the decimalization table and validation data used for IBM-style PIN work. A legacy
 * configuration class may be loaded by name when the object is built. While that configuration
 * exists, both values come from it, keyed by the HSM's legacy device type. Otherwise a fixed table
 * and PAN-derived validation data are used. The Track2 overloads just take the PAN and delegate.
 */
package belvidor.core.crypto;

import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;

public class IbmPinScheme
{
    private static final String
        LEGACY_CRYPTO_CONFIG_USER_CLASS_NAME
            = "belvidor.core.tranmgr.CryptoConfigUser";

    
    private static final String
        DECIMALIZATION_TABLE = "0123456789012345";
    
    private ICryptoConfig legacy_config=null;
        
    /**
     * Any failure to find or create the legacy class is swallowed and legacy_config stays null,
     * which switches every lookup to the built-in defaults.
     */
    public IbmPinScheme()
    {
        try {
            Class   c   = Class.forName(LEGACY_CRYPTO_CONFIG_USER_CLASS_NAME);
            legacy_config = (ICryptoConfig) c.newInstance();
        } catch (Exception e) {
            // Legacy configuration is optional.
        }
    }
    
    /**
     * The pan argument does not affect the result: it is either the configured table for the
     * device type or the fixed sixteen-character table.
     */
    public String getDecimalizationTable(HsmType hsm_type, String pan) {
        if (legacy_config != null) {
            return legacy_config.getDecTable(
                hsm_type.getLegacyDeviceType());
        }
        return DECIMALIZATION_TABLE;
    }

    public String getDecimalizationTable(HsmType hsm_type, Track2 track2) {
        return getDecimalizationTable(hsm_type, track2.getPan());
    }

    public String getAccountNumber(HsmType hsm_type, Track2 track2) {
    	return track2.getPan();
    }

    public String getValidationData(HsmType hsm_type, String pan) {
        if (legacy_config != null) {
            return legacy_config.getValidationData(
                hsm_type.getLegacyDeviceType(), pan);
        } else {
        	// With no configuration, a null PAN yields sixteen zeros.
        	int nb = 0;
        	String vd = "0000000000000000";
        	if (pan == null) {
        		return vd;
        	}
        	if (hsm_type == HsmType.RACAL) { 
	        	nb = pan.length();
	        	// For a 16-digit PAN such as 4111111111111111, this gives 4111111111N1: the first
	        	// ten digits, N, then the last digit.
	        	if (pan.length() >= 16) {        		
	        		vd = pan.substring(0, 10) + "N" + pan.substring(nb-1, nb);
	        	} else {
	        		// For a 13-digit PAN such as 1234567890123, this gives 1234567N3: all but the
	        		// last six digits, N, then the last digit. It is then resized to 12 with '0'.
	        		vd = pan.substring(0, nb-6) + "N" + pan.substring(nb-1, nb);
	        		vd = Convert.resize(vd, 12, '0', true);
	        	} 
        	} else {
        		// For other HSM types, at most the first 16 digits are taken and the result is
        		// padded with zeros to 16. For example, 13 digits become the PAN plus 000.
        		nb = (pan.length() >= 16) ? 16 : pan.length();
        		vd = pan.substring(0, nb) + vd.substring(0, 16 - nb);
        	}
        	return vd;
        }
    }
    
    public String getValidationData(HsmType hsm_type, Track2 track2) {
        return getValidationData(hsm_type, track2.getPan());
    }
}
