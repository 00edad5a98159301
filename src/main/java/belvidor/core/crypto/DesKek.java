/*
 * Wraps a KEK key; init runs the base initialisation and then verifyIsTerminalOrZoneKey, so the
 * check sees the loaded contents.
 */
package belvidor.core.crypto;

public class DesKek extends DesKey
{
  private IDesKekImpl impl;

  protected DesKek()
  {
  }

  protected DesKek(IDesKekImpl impl) throws XCrypto
  {
    super(impl);
    this.impl = impl;
  }
  protected DesKek(IDesKekImpl impl, DesKeyContents key_contents) throws XCrypto {
      super(impl, key_contents);
      this.impl = impl;
  }

  protected void init(DesKeyContents key_contents) throws XCrypto {
    super.init( key_contents );
    verifyIsTerminalOrZoneKey();
  }
}
