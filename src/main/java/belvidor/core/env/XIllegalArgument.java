package belvidor.core.env;

import belvidor.core.util.XSoftwareFailure;

//----------------------------------------------------------------------------------------------------
/** 
 *  A <code>XIllegalArgument</code> is thrown by methods in this package to indicate that 
 *  they received an argument of a form they do not understand.
 */
//----------------------------------------------------------------------------------------------------
class XIllegalArgument extends XSoftwareFailure
{
//--------------------------------------------------------------------------------------------------------
    /** Constructs an instance containing the specified string.
     *
     * @param   str     the bad string as a String.
     */
    public XIllegalArgument (String str)
    {
        // The rejected string becomes the message, and isTrue may pass null. Within
        // SystemProperties, getAsBoolean replaces this exception with XInvalidSystemPropertyValue.
        super (str);
    }
//----------------------------------------------------------------------------------------------------
}   //  end of XIllegalArgument
