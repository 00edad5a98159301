package belvidor.core.crypto;

/**
 *  Contains the numeric 'error' values for the crypto module.
 *
 */
public class CryptoStatus
{
    public static final int OK = 0;

    /**
     * Failure codes. OK (0) is the only success value.
     */
    public static final int REQUEST_NOT_SUPPORTED = 98;
    public static final int INTERNAL_ERROR = 99;
    
} // belvidor.core.crypto.CryptoStatus
