package belvidor.core.env;

import belvidor.core.util.XBelvidor;

//----------------------------------------------------------------------------------------------------
/** 
 *  A <code>XServiceClassNotFound</code> is generated when the <code>Services.Manager</code> fails to locate 
 *  the definition for a class during software installation.
 */
//--------------------------------------------------------------------------------------------------------
class XServiceClassNotFound extends XBelvidor
{
//--------------------------------------------------------------------------------------------------------
    /** Constructs an instance containing the specified string.
     *
     * @param   class_name the name of the class on which the exception occurred.
     */
    public XServiceClassNotFound (String class_name)
    {
        // App.getName() is evaluated when the exception is built and precedes the class name. This
        // parameter layout matches XServiceClassNotInstantiated; only the code passed to init
        // differs.
        String[] log_parameters = new String[]
        { 
            App.getName(),
            class_name
        };
        init (-1073741222, log_parameters, null);
    }
//----------------------------------------------------------------------------------------------------
}   //  end of XServiceClassNotFound
