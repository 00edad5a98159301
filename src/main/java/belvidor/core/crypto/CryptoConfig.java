/*
 * Supplies validation data and a decimal table for a device type. Both are delegated to an
 * ICryptoConfig loaded by class name when that class can be instantiated; otherwise built-in
 * defaults are computed.
 */
package belvidor.core.crypto;

public final class CryptoConfig
	implements ICryptoConfig
{

	private static Class crypto_user_class = null;
	private static ICryptoConfig crypto_config_user = null;
	public static String CRYPTO_CONFIG_USER_CLASS_NAME = "belvidor.core.tranmgr.CryptoConfigUser";
	/**
	 * If the class is missing or cannot be instantiated, the delegate stays null and the defaults
	 * are used; only these three exceptions are caught.
	 */
	static
	{
		try
		{
			crypto_user_class = Class.forName(CRYPTO_CONFIG_USER_CLASS_NAME);
			crypto_config_user = (ICryptoConfig)crypto_user_class.newInstance();
		}
        catch (ClassNotFoundException e1)
        {
        	crypto_config_user = null;
        }
		catch (InstantiationException e2)
		{
			crypto_config_user = null;
		}
		catch (IllegalAccessException e3)
		{
			crypto_config_user = null;
		}
	}
	
	public String getValidationData(int device_type, String pan)
	{
	    if(crypto_config_user != null)
		    return crypto_config_user.getValidationData(device_type, pan);
	    
        int nb = 0;
        String default_data = "0000000000000000";
        String val_data = default_data;
        
        if(pan == null)
            return val_data;
        
        // Type 2 needs a PAN of at least ten characters and yields its first ten, then N, then its
        // last character. Any other type takes up to 16 characters and pads with zeros to 16; for
        // example, a 12-digit PAN gets four zeros appended.
        switch(device_type)
        {
            case 2:
            {
                nb = pan.length();
                val_data = pan.substring(0,10) + "N" + pan.substring(nb-1,nb);
    		    break;
            }
            default:
            {
                if((pan.length()) >= 16)
                    nb = 16;
                else
                    nb = pan.length();
                
                val_data = pan.substring(0,nb) + default_data.substring(0, 16-nb);
                break;
            }
        }
            
        return val_data;
    }
    
    public String getDecTable(int device_type)
    {
        if(crypto_config_user != null)
		    return crypto_config_user.getDecTable(device_type);
        
        return "0123456789012345";
    }
}
