/*
 * Declares the initCause and getCause pair with Throwable's signatures.
 */
package belvidor.core.util;

interface IChainedException {

    public Throwable initCause(Throwable cause);
    
    public Throwable getCause();

}
