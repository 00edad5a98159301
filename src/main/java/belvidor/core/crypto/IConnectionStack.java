/*
 * A push/pop stack of crypto connections that can also remove one given connection.
 */
package belvidor.core.crypto;

interface IConnectionStack
{
	public void push(CryptoConnection c);
	public CryptoConnection pop();
	public int getSize();
	public boolean isEmpty();
	public void remove(CryptoConnection c);
}
