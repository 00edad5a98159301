/*
 * Marks a SimpleRG7000Msg as a request without adding any behaviour.
 */
package belvidor.core.crypto.impl.rg7000;

public class SimpleRG7000Request extends SimpleRG7000Msg
{
}
