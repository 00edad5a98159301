/*
 * Combines the base driver contract with the four extra Tranmgr-side file-update callbacks.
 */
package belvidor.core.node;

public interface IInterchangeDriver_1 extends IInterchangeDriver, IInterchangeDriver_Mixin_1
{
}
