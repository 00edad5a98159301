package belvidor.core.util;

/**
 *
 * Thrown to indicate a Java API method has been passed a parameter of 
 * an incorrect type.
 *
 */
public class XInvalidParameterType extends XInvalidInput
{
	public XInvalidParameterType (
		String method_name  			       ,
        String param_name                      ,
        Class  param_type, Class expected_type )
	{
	    // The details carry the names of the actual and expected types. Both Class arguments must
	    // be non-null.
	    super(-0x3FFFFFF2, new String[]{method_name, param_name, param_type.getName(), expected_type.getName()} );
	}

}
