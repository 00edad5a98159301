/*
 * Marks a key kind that adds no operations to the shared key contract.
 */
package belvidor.core.crypto;

public interface IDesKekImpl extends IDesKeyImpl
{
}
