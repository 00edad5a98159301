package belvidor.core.env;

import belvidor.core.util.XBelvidor;

/** 
 *  A <code>XServiceCommandPortNotRetrieved</code> is generated when the Services Manager fails to 
 *  retrieve the port it uses for transferring console commands.
 */
//--------------------------------------------------------------------------------------------------------
class XServiceCommandPortNotRetrieved extends XBelvidor
{
//--------------------------------------------------------------------------------------------------------
    /**
     * Constructs an instance.
     */
    public XServiceCommandPortNotRetrieved ()
    {
        // Only the application name is passed; there is no port value available to include.
        String[] log_parameters = new String[]
         { 
            App.getName()
         };
        init (-1073741218, log_parameters, null);
    }
//----------------------------------------------------------------------------------------------------
}   //  end of XServiceCommandPortNotRetrieved
