/*
 * Combines IPosEntity with the extra acquirer file-update response handler.
 */
package belvidor.core.node;

public interface IPosEntity_1 extends IPosEntity, IPosEntity_Mixin_1
{
}
