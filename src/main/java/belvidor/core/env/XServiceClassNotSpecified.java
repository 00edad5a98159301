package belvidor.core.env;

import belvidor.core.util.XBelvidor;

//----------------------------------------------------------------------------------------------------
/** 
 *  A <code>XServiceClassNotSpecified</code> is generated when a service is installed, and no filename 
 *  of the class to run has been passed to the <code>Services Manager</code>.
 */
//--------------------------------------------------------------------------------------------------------
class XServiceClassNotSpecified extends XBelvidor
{
//--------------------------------------------------------------------------------------------------------
    /** Constructs an instance.
     */
    public XServiceClassNotSpecified ()
    {
        // Only the application name is passed, since no class name was given to report.
        String[] log_parameters = new String[]
        { 
            App.getName()
        };
        init (-1073741219, log_parameters, null);
    }
//----------------------------------------------------------------------------------------------------
}   //  end of XServiceClassNotSpecified
