package belvidor.core.message.stream;

import java.util.Hashtable;

/**
 * You must use this Hashtable if you want the AStreamFormatter field validation to be switched off.
 * 
 * That is, any contained fields in here will not be validated once validation is switched off.
 * Validation is decided based on the Hashtable because that Hashtable can get deep, and there's
 * no other way to know that far down whether validation should be done.
 */
public class FieldData extends Hashtable
{

	/**
	 * Defaults to true. A FieldData therefore validates like a plain Hashtable until
	 * setValidateContent(false) is called.
	 */
	protected boolean validate_content = true;
	
	/**
	 * Not set = validate
	 * @return boolean
	 */
	public 
	boolean 
	shouldValidateContent() 
	{
		return (validate_content);
	}

	/**
	 * @param	validate_content flag
	 * false = don't validate
	 */
	public 
	void 
	setValidateContent(boolean validate_content) 
	{
		this.validate_content = validate_content;
	}

}
