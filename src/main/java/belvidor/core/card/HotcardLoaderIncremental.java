/*
 * Sets up the IncrementalLoader arrays for a single table, tm_hotcards, with file name hotcards
 * and six quoted fields, and exposes it through handleHotcards, which passes table index 0 to
 * handleTable.
 */
package belvidor.core.card;

/**
 * Handles incremental tables of hotcards.
 */
public class HotcardLoaderIncremental extends IncrementalLoader{
    private int TM_HOTCARDS = 0;
    
    public HotcardLoaderIncremental(){
        super("HotCards");
        FIELD_COUNT = 		new int[]{6};
        TABLE_NAME =       new String[]{"tm_hotcards"};
        FILE_NAME	=		new String[]{"hotcards"};
        FIELD_QUOTES	=	new boolean[][]{{true,true,true,true,true,true}};
        DEPENDENCIES	=	new int[][]{new int[1]};
        
        //set the field names
        FIELD_NAMES	=   new String[][]{{    
        "pan",
        "rsp_code",
        "auth_id_rsp",
        "seq_nr",
        "tel_nr",
        "last_used"
        }};       
         
        // Key columns are indexes into FIELD_NAMES: 0 is pan and 3 is seq_nr.
        PRIMARY_KEYS = 	new int[][]{{0,3}};
    }
    
    public boolean handleHotcards() throws Exception{
        return handleTable(TM_HOTCARDS);
    }
}
