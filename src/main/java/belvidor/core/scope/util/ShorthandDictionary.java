/*
 * Top-level dictionary of applications whose entries are ApplicationEntity objects with one-byte
 * codes. Event and location acknowledgements are passed to the dictionaries each application owns.
 */
package belvidor.core.scope.util;

public class ShorthandDictionary extends NamedShorthandDictionary
{
	public void acknowledgeApplication(String name, byte code)
	{
		getEntity(name).acknowlegde(new byte[] {code});
	}

	protected byte[] allocateCode(short code_agent_knows)
	{
		// Keeps only the low byte of the counter, so 256 gives {0}.
		return new byte[] {(byte)code_agent_knows};
	}

	protected Entity newEntity(String name)
	{
		return new ApplicationEntity(name);
	}

	protected Entity newEntity(String name, byte[] code)
	{
		return new ApplicationEntity(name, code[0]);
	}

	public void acknowledgeEvent(String app_name, String name, byte[] code)
	{
		// app_name must already be registered, or getEntity returns null and the call fails.
		ApplicationEntity ae = (ApplicationEntity)getEntity(app_name);
		ae.getEventShorthandDictionary().acknowledge(name, code);
	}

	public void acknowledgeLocation(String app_name, String name, byte[] code)
	{
		ApplicationEntity ae = (ApplicationEntity)getEntity(app_name);
		ae.getLocationShorthandDictionary().acknowledge(name, code);
	}
}
