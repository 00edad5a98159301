package belvidor.core.tranmgr.authorizers;

import belvidor.core.tranmgr.AAuthorizer;

public abstract class AAuthorizerIssuer extends AAuthorizer
{
	protected String issuer_name = null;

	/**
	 * Stores the issuer name, then passes the parameters on to the base authorizer.
	 */
	public void init (String issuer_name, String parameters) throws Exception
	{
		// Stored before super.init, so the name is set even if base initialisation throws.
		this.issuer_name = issuer_name;
		super.init (parameters);
	}

}
