/*
 * Marks a SimpleRG7000Msg as a response without adding any behaviour.
 */
package belvidor.core.crypto.impl.rg7000;

public class SimpleRG7000Response extends SimpleRG7000Msg
{
}
