/*
 * Combines the Iso8583 driver contract with the four extra Tranmgr-side file-update callbacks.
 */
package belvidor.core.node;

public interface IInterchangeDriver8583_1 extends IInterchangeDriver8583, IInterchangeDriver_Mixin_1
{
}
