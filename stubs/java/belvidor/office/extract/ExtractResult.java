/*
 * Stand-in for belvidor.office.extract.ExtractResult of the Office host program's SDK (not in this
 * tree): what an extract plug-in returns for a transaction it processed, for the host to read. No
 * host runs extracts here, so nothing reads it back.
 */
package belvidor.office.extract;

public class ExtractResult
{
    public ExtractResult(int post_tran_id, boolean flag)
    {
    }
}
