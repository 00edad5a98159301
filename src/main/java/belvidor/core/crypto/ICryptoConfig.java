/*
 * Configuration lookups keyed by key-space id, and the validation data also depends on a PAN.
 */
package belvidor.core.crypto;

public interface ICryptoConfig
{
	public String getDecTable(int key_space_id);
	
	public String getValidationData(int key_space_id, String pan);
}
