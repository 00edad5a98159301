/*
 * Reports an unsupported PAN reference algorithm, appending the given algorithm name to a fixed
 * message.
 */
package belvidor.core.ipc;

import belvidor.core.util.XSoftwareFailure;

public class XDigestAlgorithmNotSupported extends XSoftwareFailure
{
	public XDigestAlgorithmNotSupported(String algorithm)
	{
		super("Unsupported PAN reference algorithm:"+algorithm);
	}
}
