/*
 * Stand-in for belvidor.office.extract.AExtractEnhanced of the Office host program's SDK (not in
 * this tree): the base of an extract plug-in. The host calls the plug-in's hooks (init,
 * getSelectStatement, processExtractedTransaction, done); no host runs extracts here, so the base
 * adds nothing.
 */
package belvidor.office.extract;

public abstract class AExtractEnhanced
{
}
