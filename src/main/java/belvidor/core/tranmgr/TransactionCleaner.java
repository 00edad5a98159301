package belvidor.core.tranmgr;

/**
 * TransactionCleaner is a stand alone application that delegates to
 * the transaction cleaner in the cleaner package.
 */
public final class TransactionCleaner {

    /**
    * This is the application's main entry point.
    * @param args command line arguments
    */
    public static void main (String args[]) throws Exception {
        // Arguments are passed on unchanged.
        belvidor.core.tranmgr.cleaner.TransactionCleaner.main (args);
    }
}
