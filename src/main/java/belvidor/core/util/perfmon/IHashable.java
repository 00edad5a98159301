package belvidor.core.util.perfmon;

/**
 * Perf Mon hashable interface
 */
interface IHashable {


    public byte[] getHashableComponents();

    public ObjectID[] getIDList();
}
