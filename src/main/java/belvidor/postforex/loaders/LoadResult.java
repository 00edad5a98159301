/*
 * Counts what happened to the lines of one load and holds its final state, with a readable
 * description of that state.
 */
package belvidor.postforex.loaders;

public class LoadResult
{
    public String file_name;
    public int nr_unchanged;
    public int nr_deletions;
    public int nr_updates;
    public int nr_unable_to_parse;
    public int final_state;

    public LoadResult()
    {
        nr_unchanged = 0;
        nr_deletions = 0;
        nr_updates   = 0;        
        nr_unable_to_parse = 0;
        // Starts as failed, so a load that never sets the state reports failure.
        final_state = FinalState._1_LOAD_FAILED;
    }

    public String getStateDescription()
    {
        switch (final_state)
        {
        case FinalState._0_LOAD_COMPLETE            : return FinalStateDescription._0_LOAD_COMPLETE;
        case FinalState._1_LOAD_FAILED              : return FinalStateDescription._1_LOAD_FAILED;
        case FinalState._2_LOAD_PARTIAL             : return FinalStateDescription._2_LOAD_PARTIAL;
        }
        // Any other value, e.g. 7, also reads as Load Failed.
        return FinalStateDescription._1_LOAD_FAILED;
    }

    /**
     * Codes for final_state; getStateDescription pairs each with the same-named text in
     * FinalStateDescription.
     */
    public static class FinalState
    {
        public static final int _0_LOAD_COMPLETE        = 0; 
        public static final int _1_LOAD_FAILED          = 1; 
        public static final int _2_LOAD_PARTIAL         = 2;
    };        

    public static class FinalStateDescription
    {
        public static final String _0_LOAD_COMPLETE     = "Load Complete";
        public static final String _1_LOAD_FAILED       = "Load Failed"; 
        public static final String _2_LOAD_PARTIAL      = "Partially Loaded";
    };        
};
