package belvidor.core.env;

import belvidor.core.util.XBelvidor;

//----------------------------------------------------------------------------------------------------
/**
 * <code>XServiceClassNotInstantiated</code> is generated when the
 * <code>Services Manager</code> fails to create an instance of 
 * a service during software installation. 
 */
//--------------------------------------------------------------------------------------------------------
class XServiceClassNotInstantiated extends XBelvidor
{
    //-----------------------------------------------------------------------------------------------------
    /** 
     * Constructs an instance containing the specified string.
     *
     * @param   class_name  the name of the class on which the exception 
     *                      occurred.
     */
    
    public XServiceClassNotInstantiated (String class_name)
    {
        // Same parameter layout as XServiceClassNotFound: the application name first, then the
        // class name. App.getName() is evaluated when the exception is constructed.
        String[] log_parameters = new String[]
                                             { 
            App.getName(),
            class_name
                                             };
        // The code differs from XServiceClassNotFound, which passes identical parameters, so the
        // code alone separates the two failures.
        init (-1073741221, log_parameters, null);
    }
//----------------------------------------------------------------------------------------------------
}   //  end of XServiceClassNotInstantiated
