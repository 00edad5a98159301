/*
 * Refreshes hotcard tables for the institutions listed in mssql_systasks. main first runs the
 * incremental path, which reads the institutions tagged with the partial-file tag and passes each
 * institution's directory through one HotcardLoaderIncremental, collecting its statistics into the
 * shared stats vector. main runs the full path only if that path finds no institutions or its
 * query fails. The full path loads the complete-file institutions with FileLoader, then calls
 * stored procedures to build indexes and switch tables. Queued statistics are logged as events at
 * the end, and any exception or failed full-load step exits with code 1.
 */
package belvidor.core.card;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.Version;
import belvidor.core.util.DbInfo;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;

/**
 * Loads the hotcards for incremental and full files. It makes use of 
 * stored procedures to switch tables once all updates have commited
 * to the DBMS.
 */
public class HotcardLoader{      
    String 	destination 	= null;
    private DbInfo db_info		= null;
    /**
     * Flat queue of pairs, an Integer event id followed by its String[] parameters, in the layout
     * logStatistics reads.
     */
    private Vector 	stats 		= new Vector();
    /**
     * Values compared with tagobjecttype to pick the institutions for the full path and the
     * incremental path respectively.
     */
    public static final int COMPLETE_FILE_TAG = 2;
    public static final int PARTAIL_FILE_TAG  = 20;
    
    /**
     * Creates a hotcard loader instance.
     * @param destination The destination directory.
     */
    HotcardLoader(String destination){
        this.destination = destination;
		// db_info is used only here, to print the database and server names in the banner.
		this.db_info		= new DbInfo();
        
        System.out.println("");
        System.out.println("Hotcard Loader " + Version.version);
        System.out.println("");
        System.out.println("   Database : " + db_info.getDatabaseName());
        System.out.println("   Server   : " + db_info.getServerName());
    }
    
    /**
     * Moves each entry of the loader's statistics vector into stats, putting the same fixed event
     * id before it, so two entries become four stats elements.
     */
    private void retrieveStatistics(IncrementalLoader ldr){
        Vector tmp = ldr.getStats();
        while(tmp.size() != 0){
            stats.addElement(new Integer(1073747092));
            stats.addElement(tmp.elementAt(0));
            tmp.removeElementAt(0);	
        }           
    }
    
    /**
     * Runs the hotcard loader.
     * @param args Accepts the root of where the institutions are found.
     */
    public static void main(String[] args) {
        // Exactly one argument, the root destination, is required; otherwise the program exits
        // with code 1.
        if(args.length != 1){
            System.out.println("Usage : HotcardLoader <root destination>");
            System.exit(1);
        }
        
        Log.register("Hotcard Loader");
        HotcardLoader tmp = new HotcardLoader(args[0]);
        
        try{            
            // The full load runs only when the incremental path returns false, meaning its query
            // failed or listed no institutions.
            if(!tmp.loadIncrementalFiles())
                tmp.loadCompleteFiles();
        }catch(Exception e){
            // The program exits before logStatistics on this path, so queued statistics are not
            // reported.
            Log.reportEvent(-1073736562);
            System.exit(1);
        }
        tmp.logStatistics();
        Log.reportEvent(1073747085);
        System.out.println("Success !");
        System.exit(0);
    }
    
    private boolean loadIncrementalFiles() throws Exception{
		Vector vector 			= new Vector();
        Connection cn 			= null;
        PreparedStatement stmt 	= null;
        ResultSet rs 			= null; 
        String institution      = null;
		    
		try{
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareStatement("SELECT tagadditionalinfo FROM mssql_systasks WHERE tagobjectid=209138672" 
                + " AND tagobjecttype=" + HotcardLoader.PARTAIL_FILE_TAG);
       	    rs = stmt.executeQuery();             
            while(rs.next())
                vector.addElement(rs.getString(1));  
			JdbcUtils.commitAndClose(cn,stmt,rs);
		}catch(Throwable e){
			// Any failure, including an Error since Throwable is caught, becomes null, so the
			// method returns false and main falls back to the full load.
			vector = null;
        }finally{
			try{
				JdbcUtils.cleanup(cn,stmt,rs);
            }catch(SQLException e){
                Log.reportEvent(e);
			}    
        }

		if(vector != null && vector.size() > 0){            
            // One incremental loader is reused for every institution and closed once after the
            // loop.
            HotcardLoaderIncremental update = new HotcardLoaderIncremental();
            
            Enumeration e = vector.elements();
            if(!e.hasMoreElements())
                System.out.println("Nothing done ... ");
            
            while(e.hasMoreElements()){
                institution = (String)e.nextElement();
                System.out.println("\nProcessing incremental data for institution --> " + institution + "\n");
                // Builds the institution's directory, for example "hot" and "ABC" give
                // "hot/ABC/".
                String dir = destination + File.separator + institution + File.separator;
                update.setLocation(dir);
                update.setInstitution(institution);
                System.out.println(institution);
                
                // A failed institution is only reported, and the loop goes on; its statistics are
                // still collected, and the method still returns true.
                if(!update.handleHotcards())
                    System.out.println("\nFailed!!\n");
                
                retrieveStatistics(update);
            }
            update.close();
            return true;
        }
        return false;
    }
    
    /**
     * Loads all listed institutions into the new table, builds its indexes, then switches tables.
     * Any failing step exits with code 1, so the switch never runs after a failed load or index
     * build. A failed query exits with code 1; an empty result does nothing.
     */
    private void loadCompleteFiles(){
		System.out.println("\nProcessing full data.");
        System.out.println("");
		Vector vector 			= new Vector();
        Connection cn 			= null;
        PreparedStatement stmt 	= null;
        ResultSet rs 			= null;
        try{
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareStatement("SELECT tagadditionalinfo FROM mssql_systasks WHERE tagobjectid=209138672" 
                + " AND tagobjecttype=" + HotcardLoader.COMPLETE_FILE_TAG);
       	    rs = stmt.executeQuery();             
            while(rs.next())
                vector.addElement(rs.getString(1));  
			JdbcUtils.commitAndClose(cn,stmt,rs);
		}catch(Throwable e){
			vector = null;			
            System.out.println("Unable to list institutions ... aborting execution!!");
            System.out.println(e);
            System.exit(1);
        }finally{
			try{
				JdbcUtils.cleanup(cn,stmt,rs);
            }catch(SQLException e){
                System.out.println(e);
			}    
        }
        
		if(vector != null && vector.size() > 0){
            FileLoader loader   = null;
            Vector new_vector   = new Vector();
            try{
                // Gets the root directory and the institution list; an empty vector from loadData
                // is treated as a failed load and stops before indexing.
                loader = new FileLoader(destination,vector,
                    "hotcards" ,"hotcards","tm_hotcards",true);
                new_vector = loader.loadData(false);
                
                if(new_vector.size() == 0){
                    System.out.println("Unable to continue ... aborting execution!!");
                    System.exit(1);
                }
                
                System.out.println("\nCreating indexes ...");
                if (!loader.execSql("{call tm_hotcards_new_create_index}", true)) {
                    System.out.println("Unable to create index ... aborting execution!!");
                    System.exit(1);
                }
                
                System.out.println("\nSwitching tables ...");
                if(!loader.execSql("{call tm_hotcards_switch}",true)){
                    System.out.println("Unable to switch tables ... aborting execution!!");
                    System.exit(1);
                }
            }catch(Throwable e){
                System.out.println("Error occurred, unable to continue!");
                System.out.println(e);
                System.exit(1);
            }                            
        }
    }
    
    /**
     * Drains stats two elements at a time, reporting each event id with its parameter array.
     */
    private void logStatistics(){
        int id;
        String[] params;
        
        while(stats.size() != 0){
           id      = ((Integer)stats.elementAt(0)).intValue();
           params  = (String[])stats.elementAt(1);
           
           Log.reportEvent(id,params);
           // Index 1 is removed before index 0 so both removals hit the current pair; the other
           // order would shift the parameters to index 0 and then drop the next pair's id.
           stats.removeElementAt(1);
           stats.removeElementAt(0);     
        }
    }
}
