/*
 * Maps card acceptor IDs to acquiring institution names, using the visabase12_cps_acq_inst_mapping
 * table with an in-memory Hashtable in front of it. refreshTable reloads the table from a text
 * file. It reads every line, empties the table, then splits, validates and inserts each line on
 * one connection. Afterwards it renames the file with a day suffix, adding "_err" on failure.
 * getAcqInstName checks table_in_use first, then the cache, then queries the table and caches the
 * result or a miss marker. table_in_use is recomputed by counting rows at construction and at the
 * start of each refresh.
 */
package belvidor.visabase12;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.visabase12.eventrecorder.events.CpsFileEmpty;
import belvidor.visabase12.eventrecorder.events.CpsSuccessfulRefresh;

public class AcqInstNameList
{
  /**
   * Keys are card acceptor IDs. Values are the 15-character names from loadFromDB or the NOT_IN_DB
   * marker. The cache is emptied whenever the table is cleared, and when the file is missing but
   * the table is in use.
   */
  Hashtable cached_names;
  /**
   * When false, getAcqInstName returns null without touching the cache or the database.
   */
  boolean table_in_use;
  // NOT_IN_DB marks a cached lookup that found no row in the table
  private static String NOT_IN_DB = "^^^", KEY_VIOLATION = "Violation of PRIMARY KEY constraint";
  
  /**
   * All lines are read into memory before refreshTable clears the table, so a read error throws
   * while the old rows are still in place.
   */
  private Enumeration loadRecords(String file_name) throws Exception
  {
    Vector lines = new Vector();
    String line = null;
    
    BufferedReader br = new BufferedReader(new FileReader(file_name));
    line = br.readLine();
    while(line != null)
    {
      lines.addElement(line);
      line = br.readLine();
    }
    br.close();
    return lines.elements();
  }
  
  /**
   * A failure in checkTableInUse is recorded, not thrown. table_in_use then stays false and every
   * lookup returns null until a refresh sets it.
   */
  public AcqInstNameList()
  {
    table_in_use = false;
    try
    {
      cached_names = new Hashtable();
      table_in_use = checkTableInUse();
    } catch(Exception e)
    {
      EventRecorder.recordEvent(e);
    }
  }
  /**
   * A missing file keeps the current rows but clears the cache when the table is in use. An empty
   * file clears the table, is renamed as a success and is reported with CpsFileEmpty. Any other
   * file fully replaces the table.
   */
  public void refreshTable(String file_name) throws Exception
  {
    Enumeration e;
    int no_records_updated;
    File file = new File(file_name);
    
    table_in_use = checkTableInUse();
    if(!file.exists())
    {
      if(table_in_use)
      {
        cached_names.clear();

      }
      return;
    }
    if(file.length() == 0)  //file is empty, clear the name list
    {
      clearNameList();
      String new_file_name = renameFile(file_name, true);
      table_in_use = false;
      EventRecorder.recordEvent(new CpsFileEmpty(new String[] {file_name, new_file_name}));
      return;
    }
    
       
    // Loading comes before clearNameList so that an unreadable file leaves the table intact.
    e = loadRecords(file_name);

    clearNameList();
    no_records_updated = saveRecords(e, file_name);
    // If saveRecords throws, this is skipped; saveRecords has already set table_in_use to false on
    // its error paths.
    if(no_records_updated > 0)
      table_in_use = true;
    else
      table_in_use = false;
  }
  /**
   * The path is cut at the first '.' of its file name, then the new DateTime().get("DDD") value is
   * added, after "_err" on failure. For "acq.txt" this gives "acq." or "acq_err." plus that value.
   * The file name must contain a '.'. Any file already at the new name is deleted first.
   */
  private String renameFile(String file_name, boolean result) throws Exception
  {
     String new_file_name = null;
     // The search for '.' starts where the bare file name begins, so dots in directory names are
     // skipped. For "/d/v1.2/acq.txt" it starts at "acq.txt" and cuts to "/d/v1.2/acq".
     new_file_name = file_name.substring(0, file_name.indexOf(".", file_name.length() - new File(file_name).getName().length()));
      if(result)
        new_file_name += "." + new DateTime().get("DDD");
      else
        new_file_name += "_err." + new DateTime().get("DDD");
      (new File(new_file_name)).delete();
      (new File(file_name)).renameTo(new File(new_file_name));
      return(new_file_name);
  }
  /**
   * Errors from the delete are recorded, not thrown, and the cache is cleared whether or not the
   * delete succeeded.
   */
  private void clearNameList() throws Exception
  {
    Connection cn = null;
    CallableStatement stmt = null;
    
    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("delete from visabase12_cps_acq_inst_mapping");
      stmt.executeUpdate();
      JdbcUtils.commitAndClose(cn, stmt);
    }
    catch(Exception e)
    {
      EventRecorder.recordEvent(e);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt);
    }
    cached_names.clear();
  }
  /**
   * Returns the number of inserted rows; on success the file is renamed and CpsSuccessfulRefresh
   * is recorded. A record that fails validation rolls back, clears the table and throws
   * XCpsFormatError. A primary key violation commits the rows so far, then clears the table and
   * throws XCpsDuplicateKey. Both paths rename the file with "_err". Any other SQLException clears
   * the table and is rethrown without renaming.
   */
  private int saveRecords(Enumeration e, String file_name) throws Exception
  {
    String line, card_acceptor_id = null, acq_inst_name = null, new_file_name = null;
    Connection cn = null;
    PreparedStatement stmt = null;
    int delimiter_pos, no_records_updated = 0, record_no = 0;

    try
    {
      cn = JdbcUtils.getConnection();
      while(e.hasMoreElements())
      {
        // Counts from 1, so the third line gives record_no 3 in any exception.
        record_no++;
        line = (String)e.nextElement();
        delimiter_pos = line.indexOf(Convert.fromHexToBin("BB"));
        // With no delimiter, both values keep those of the previous line; on the first line they
        // are still null and validation rejects it.
        if(delimiter_pos >= 0)
        {
          card_acceptor_id = line.substring(0, delimiter_pos);
          acq_inst_name = line.substring(delimiter_pos + 1);
        }
        if(!validateFields(card_acceptor_id, acq_inst_name))
        {
          cn.rollback();
          this.clearNameList();
          this.table_in_use = false;
          new_file_name = this.renameFile(file_name, false);
          throw new XCpsFormatError(file_name, record_no, new_file_name);
        }
        stmt = cn.prepareStatement("insert into visabase12_cps_acq_inst_mapping(card_acceptor_id,acq_inst_name) values(?,?)");
        stmt.setString(1, card_acceptor_id);
        stmt.setString(2, acq_inst_name);
        stmt.executeUpdate();
        no_records_updated++;
      }
      JdbcUtils.commitAndClose(cn, stmt);
      
    }
    catch(SQLException exception)
    {
      String message;
      
      message = exception.getMessage();
      // A duplicate key is detected only by this text in the database's error message.
      if(message.indexOf(KEY_VIOLATION) >= 0)
      {
        JdbcUtils.commitAndClose(cn, stmt);
        this.clearNameList();
        this.table_in_use = false;
        new_file_name = this.renameFile(file_name, false);
        throw new XCpsDuplicateKey(file_name, record_no, new_file_name);
      }
      this.clearNameList();
      this.table_in_use = false;
      throw exception;

    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt);
    }
    
    // Reached only after the loop completes, because every failure above throws first.
    new_file_name = this.renameFile(file_name, true);
    EventRecorder.recordEvent(new CpsSuccessfulRefresh(new String[] {file_name, String.valueOf(no_records_updated), new_file_name}));
    return(no_records_updated);

  }
  
  public boolean isTableInUse()
  {
    return(table_in_use);
  }
  /**
   * True when the row count is nonzero.
   */
  private boolean checkTableInUse() throws Exception
  {
    Connection cn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareStatement("select count(card_acceptor_id) from visabase12_cps_acq_inst_mapping");
      rs = stmt.executeQuery();
      if(rs.next())
      {
        if(rs.getInt(1) != 0)
          return(true);
      }
      return(false);
    }
    finally
    {
      JdbcUtils.commitAndClose(cn, stmt, rs);
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }
  /**
   * A hit is resized to 15 characters with ' ' and cached. A miss caches NOT_IN_DB so the same ID
   * is not queried again until the cache is cleared.
   */
  private String loadFromDB(String card_acceptor_id) throws Exception
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    
    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("select acq_inst_name from visabase12_cps_acq_inst_mapping where card_acceptor_id = ?");
      stmt.setString(1, card_acceptor_id);
      rs = stmt.executeQuery();
      if(rs.next())
      {
        String name = Convert.resize(rs.getString(1), 15, ' ', true);
        cached_names.put(card_acceptor_id, name);
        return(name);
      }
      else
      {
        cached_names.put(card_acceptor_id, NOT_IN_DB);
        return(null);
      }
    }
    finally
    {
      JdbcUtils.commitAndClose(cn, stmt, rs);
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }
  /**
   * The card acceptor ID must be valid ans and exactly 15 characters; the name must be valid ans
   * and 1 to 15 characters. For example, a 14-character ID or an empty name fails.
   */
  private boolean validateFields(String card_acceptor_id, String acq_inst_name) throws Exception
  {
    if(card_acceptor_id != null)
    {
      if(Validator.isValidAns(card_acceptor_id))
      {
        if(card_acceptor_id.length() != 15)
          return false;
      }
      else
        return false;
    }
    else
      return false;
        
    if(acq_inst_name != null)
    {
      if(Validator.isValidAns(acq_inst_name))
      {
        if(acq_inst_name.length() == 0 || acq_inst_name.length() > 15)
          return false;
      }
      else
        return false;
    }
    else
      return false;
    
    
    return(true);
  }
  /**
   * Returns null when the table is not in use, when a cached miss is found, or when the table has
   * no row for the ID.
   */
  public String getAcqInstName(String card_acceptor_id) throws Exception
  {
    String acq_inst_name;
    
    if(!table_in_use)
      return(null);
    
    if(cached_names.containsKey(card_acceptor_id))
    {
      acq_inst_name = (String)cached_names.get(card_acceptor_id);
      if(acq_inst_name.equals(NOT_IN_DB))
        return(null);
      else
        return(acq_inst_name);
    }
    return(this.loadFromDB(card_acceptor_id));
  }

  
}
