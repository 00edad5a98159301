package belvidor.core.extract;

import belvidor.core.tranmgr.XReconEntityNotFound;

/**
 * This exception is thrown from the constructors of ReconEntityProxyImpl,
 * and so from TranExtract.getReconEntity().
 *
 */
public class XExtractReconEntityNotFound extends XReconEntityNotFound { }
