package belvidor.core.extract;

import belvidor.core.tranmgr.XBatchNotFound;

/**
 * This exception is thrown from TranExtract.getBatch().
 *
 */
public class XExtractBatchNotFound extends XBatchNotFound { }
