package belvidor.core.extract;

import belvidor.core.tranmgr.XNodeNotFound;

/**
 * The exception is thrown from {@link TranExtract#getReconEntities TranExtract.getReconEntities}.
 *
 *
 */
public class XExtractNodeNotFound extends XNodeNotFound { }
