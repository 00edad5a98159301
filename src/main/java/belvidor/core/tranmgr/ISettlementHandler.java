/*
 * Package-private handler that processes settlement for a source node against a recon entity,
 * letting any exception propagate.
 */
package belvidor.core.tranmgr;

interface ISettlementHandler
{
    void process(Node source_node, ReconEntity recon_ent) throws Exception;
}
