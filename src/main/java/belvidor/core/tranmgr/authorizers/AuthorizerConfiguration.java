/*
 * Holds one authorizer node's settings, which the constructor sets and the getters return; no
 * method in this class changes them afterwards.
 */
package belvidor.core.tranmgr.authorizers;

/**
 * This class represents the information associated with an authorizer node configuration.
 */
public class AuthorizerConfiguration
{
	private String sink_node_name;
	private int auth_capability;
	private int authorizer_type;
	private String issuer_name;
	private int pin_processing;
	private int pin_verify_method;
	private String pin_key_name;
	private int card_processing;

	public String getSinkNodeName ()
	{
		return sink_node_name;
	}

	public int getPinVerifyMethod ()
	{
		return pin_verify_method;
	}

	/**
	 * Arguments come in a different order from both fields and getters: type, capability, sink
	 * node name, issuer name, card processing, PIN processing, PIN verify method, PIN key name.
	 * Neighbouring int or String arguments can be swapped without a compile error, so callers must
	 * match positions with care.
	 */
	public AuthorizerConfiguration (int authorizer_type, int auth_capability, String sink_node_name, String issuer_name,
		int card_processing, int pin_processing, int pin_verify_method, String pin_key_name)
	{
		this.auth_capability = auth_capability;
		this.authorizer_type = authorizer_type;
		this.card_processing = card_processing;
		this.issuer_name = issuer_name;
		this.pin_processing = pin_processing;
		this.pin_verify_method = pin_verify_method;
		this.sink_node_name = sink_node_name;
		this.pin_key_name = pin_key_name;
	}

	public int getCardProcessing ()
	{
		return card_processing;
	}

	public int getAuthorizerType ()
	{
		return authorizer_type;
	}

	public int getAuthCapability ()
	{
		return auth_capability;
	}

	public String getPinKeyName ()
	{
		return pin_key_name;
	}

	public int getPinProcessing ()
	{
		return pin_processing;
	}

	public String getIssuerName ()
	{
		return issuer_name;
	}
}
