/*
 * Request-side EDP message; all header handling is inherited unchanged.
 */
package belvidor.core.crypto.impl.mcm;

public class SimpleEdpMcmRequest extends SimpleEdpMcmMsg
{
    public SimpleEdpMcmRequest ()
    {
    }
}
