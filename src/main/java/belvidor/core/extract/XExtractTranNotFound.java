package belvidor.core.extract;

import belvidor.core.tranmgr.XTmTranNotFound;

/**
 * This exception is thrown when a transaction proxy cannot be loaded.
 *
 */
public class XExtractTranNotFound extends XTmTranNotFound { }
