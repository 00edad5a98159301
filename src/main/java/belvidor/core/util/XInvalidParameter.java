package belvidor.core.util;

/**
 *
 * Thrown when an invalid parameter is encountered.
 *
 */
public class XInvalidParameter extends XInvalidInput
{
	public XInvalidParameter (
		String method_name  ,
        String param_name   ,
        String param_value )
	{
        // The detail order is method name, parameter name, parameter value.
        super(-0x3FFFFFF4, new String[]{method_name, param_name, param_value} );
	}

}
