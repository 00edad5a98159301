package belvidor.postforex.loaders;

/**
 * Base for loaders that read a supplier's rate files from a polled directory and write each mapped
 * rate through stored procedures. Subclasses supply the file reader and the record mapping.
 */
public abstract class ARatesLoader extends belvidor.postforex.loaders.ALoader
{
  public java.lang.String data_supplier = null;
  public double max_change = 0.0D;
  /**
   * Set once in the constructor, so every file loaded by one instance stamps the supplier's
   * last-updated time with the same instant.
   */
  public java.sql.Timestamp internal_entry;
  
  public static final String UNCHANGED_RATE = "EMPTY";
  /**
   * A file rate equal to this skips the change check in isValidRateChange, which is what lets a
   * zero rate reach the delete branch in loadRatesFile.
   */
  public static final int NO_RATE_VALIDATION = 0;
  public static final int _100_PERCENT = 100;
  public static final int _0_DELETE_RATE = 0;
  
  
  public ARatesLoader(String dir_to_poll, String data_supplier, double max_change)
    throws Exception
  {
    super(dir_to_poll);
    
    this.data_supplier = data_supplier;
    this.max_change = max_change;
    
    // Cache the time this rate batch was received...
    this.internal_entry = new belvidor.core.util.DateTime().toSqlTimestamp();
  }
  
  protected abstract belvidor.postforex.loaders.AFileReader getFileReader(java.io.File file)
    throws Exception;
  
  protected abstract belvidor.postforex.loaders.RateDbRecordInfo[] mapRecordInfo(
          belvidor.postforex.loaders.AFileRecord rec,
          java.io.File file)
          throws java.lang.Exception;
  
  
  /**
   * Returns null when getFileToLoad finds nothing, so callers can tell "no file" apart from a
   * failed load, which returns a result with final_state 1.
   */
  public belvidor.postforex.loaders.LoadResult loadFile()
  {
    // Get the next file to load...
    java.lang.String file_to_load = this.getFileToLoad();
    
    if(null == file_to_load)
    {
      return null;
    }
    else
    {
      // Load the rates file...
      return this.loadRatesFile( new java.io.File(this.dir_to_poll, file_to_load) );
    }
  }
  
  /**
   * Each write commits on its own connection, so rates written before a failure stay in the
   * database. On any Throwable the error is recorded, final_state becomes 1 and the supplier's
   * last-updated time is not set.
   */
  public belvidor.postforex.loaders.LoadResult loadRatesFile(java.io.File file)
  {
    belvidor.postforex.loaders.LoadResult result = new belvidor.postforex.loaders.LoadResult();
    result.file_name = file.getPath();
    
    belvidor.postforex.loaders.AFileReader file_reader = null;
    
    try
    {
      file_reader = this.getFileReader(file);
      
      while(file_reader.areRecordsRemaining())
      {
        belvidor.postforex.loaders.AFileRecord file_record = file_reader.getNextRecord(result);
        
        if( file_record == null ) {
          // no record returned, try the next one
          continue;
        }
        
        // A null mapping ends the file early, but the file still counts as processed (final_state
        // 0) and the last-updated time is still set.
        belvidor.postforex.loaders.RateDbRecordInfo[] db_records = mapRecordInfo(file_record, file);
        if( db_records == null ) {
          // stop when the record cannot be mapped
          break;
        }
        
        for(int x = 0; x < db_records.length; x++)
        {
          // Invalid records are dropped without being counted or recorded. The profile is checked,
          // and created if absent, before the change check, so a profile can be added even when
          // its rate is then rejected. A profile owned by another supplier throws and fails the
          // file.
          if( db_records[x].isValid() )
          {
            // Make sure the rates profile exists for this data supplier.
            validateRatesProfile(db_records[x].rates_profile);
            
            // Check whether the rate must be considered for updating...
            //
            if( isValidRateChange(db_records[x]) )
            {
              // Record the rate...
              if( db_records[x].rate == 0.0D )
              {
                // A zero rate means delete. It is counted and recorded only when a row was
                // actually removed, so deleting an absent rate leaves no trace.
                if(deleteRateFromDb(db_records[x]))
                {
                  // Count deletions...
                  result.nr_deletions++;
                  recordEvent( new belvidor.postforex.eventrecorder.events.DeletedRate(
                    new java.lang.String[]
                    {
                      db_records[x].rates_profile,
                      db_records[x].currency_code,
                      db_records[x].local_currency_code,
                      db_records[x].type
                    }));
                }
              }
              else
              {
                // Any accepted non-zero rate is written and counted, even when equal to the stored
                // one.
                updateRateToDb(db_records[x]);
                result.nr_updates++;
              }
            }
            else
            {
              // Rate not updated...
              recordEvent( new belvidor.postforex.eventrecorder.events.RateNotUpdated(
                      new java.lang.String[]
                        {
                           db_records[x].rates_profile,
                             db_records[x].currency_code,
                             db_records[x].local_currency_code,
                             db_records[x].type
                        }));
              // Count unchanged rates...
              result.nr_unchanged++;
            }
          }
        }
      }
      
      // File processed
      result.final_state = 0;
      
      // Update the latest rates time...
      updateFxLastUpdatedRates();
      
      // Return the result...
      return result;
    }
    catch(java.lang.Throwable t)
    {
      // Record this error event in the event log...
      recordEvent(t);
      
      // Processing stopped due to an error
      result.final_state = 1;
    }
    finally
    {
      // A close failure is recorded but changes neither final_state nor the returned result.
      if(file_reader != null)
      {
        try { file_reader.close(); }
        catch(java.lang.Exception e) { this.recordEvent(e); }
      }
    }
    
    // Reached only through the catch; the success path returns inside the try.
    return result;
  }
  
  // Check whether the data supplier exists in the DB.
  protected boolean supplierExists(java.lang.String data_supplier)
    throws java.sql.SQLException
  {
    // True when the procedure returns at least one row for the supplier.
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    java.sql.ResultSet rs = null;
    
    try
    {
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{CALL fx_get_supplier(?)}");
      stmt.setString(1, data_supplier);
      
      rs = stmt.executeQuery();
      
      if(rs.next())
        return true;
      else
        return false;
    }
    finally
    {
      belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
    }
  }
  
  
  
  /**
   * Accepts a rate unless it moves outside max_change percent of the stored rate. Rate 0, no
   * stored rate and max_change 0 are all accepted.
   */
  public boolean isValidRateChange(belvidor.postforex.loaders.RateDbRecordInfo rate_info)
    throws java.sql.SQLException
  {
    // Check if no validation is required...
    //
    if(ARatesLoader.NO_RATE_VALIDATION == rate_info.rate)
    {
      return true;
    }
    else
    {
      // Check if this is the first time we're recording this rate. If so, anything is allowed...
      //
      java.sql.Connection cn = null;
      java.sql.CallableStatement stmt = null;
      java.sql.ResultSet rs = null;
      
      // Stays 0 when the procedure returns no row, which treats the rate as new. With several rows
      // the last one wins.
      double current_rate = 0.0D;
      
      try
      {
        // Read what we think is the current rate...
        //
        cn = belvidor.core.util.JdbcUtils.getConnection();
        stmt = cn.prepareCall("{CALL fx_get_single_rate(?,?,?,?)}");
        stmt.setString( 1, rate_info.rates_profile );
        stmt.setString( 2, rate_info.currency_code );
        stmt.setString( 3, rate_info.local_currency_code );
        stmt.setString( 4, rate_info.type );
        
        // Execute the Query...
        rs = stmt.executeQuery();
        
        // Store the rate...
        while(rs.next())
        {
          // Get the current rate
          current_rate = rs.getDouble(1);
        }
      }
      finally
      {
        // make sure we clean up properly...
        belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
      }
      
      // This should have yielded a value if any of the configured FX rates were greater than the 0.00 initial value...
      //
      if( (current_rate != 0.0) &&                   // We are talking about a (non-deleted) rate in the DB...
              (rate_info.rate != 0) &&               // We are talking about a (non-deleted) rate in the file...
              (this.max_change != 0.0) &&            // We are talking about a supplier that cares about percentage changes...
              (rate_info.rate < ((( _100_PERCENT - this.max_change ) / _100_PERCENT) * current_rate) ||
                      rate_info.rate > (((  _100_PERCENT + this.max_change ) / _100_PERCENT) * current_rate)) )
      {
        // Example: max_change 10 and stored rate 2.0 accept 1.8 to 2.2; 2.3 is rejected and
        // reported as not updated.
        return false;
      }
      else
      {
        return true;
      }
    }
  }
  
  
  /**
   * Returns true only when the procedure reports at least one affected row. Commits at once on its
   * own connection.
   */
  protected boolean deleteRateFromDb(belvidor.postforex.loaders.RateDbRecordInfo db_record)
    throws java.sql.SQLException
  {
    boolean deleted = false;
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    
    try
    {
      // remove the already existing supplier rate from the database
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{CALL fx_delete_currency_rates(?,?,?,?)}");
      stmt.setString(1,db_record.rates_profile);
      stmt.setString(2,db_record.currency_code);
      stmt.setString(3,db_record.local_currency_code);
      stmt.setString(4,db_record.type);
      
      int rowcount = stmt.executeUpdate();
      deleted = (rowcount > 0);
      
      // Value updated, commit changes.
      belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
    }
    finally
    {
      // Make sure to clean up properly...
      belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
    }
    
    return deleted;
  }
  
  /**
   * Stamps the record's own internal_entry and external_entry, not this.internal_entry. Commits at
   * once, so later failures in the same file do not undo it.
   */
  protected void updateRateToDb(belvidor.postforex.loaders.RateDbRecordInfo db_record)
    throws java.sql.SQLException
  {
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    
    try
    {
      // update the supplier rate in the database
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{CALL fx_update_currency_rates(?,?,?,?,?,?,?)}");
      stmt.setString(1, db_record.rates_profile);
      stmt.setString(2, db_record.currency_code);
      stmt.setString(3, db_record.local_currency_code);
      stmt.setString(4, db_record.type);
      stmt.setDouble(5, db_record.rate);
      stmt.setTimestamp(6, db_record.external_entry);
      stmt.setTimestamp(7, db_record.internal_entry);
      
      stmt.executeUpdate();
      
      // Value updated, commit changes.
      belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
    }
    finally
    {
      // Make sure to clean up properly...
      belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
    }
  }
  
  /**
   * Records one RateUpdateNotReceived per row the procedure returns for this supplier and time.
   * Columns are read by position: profile, currency, local currency, type.
   */
  public void findAndReportUnchangedRates(java.sql.Timestamp current_time)
    throws java.sql.SQLException
  {
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    java.sql.ResultSet rs = null;
    try
    {
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{CALL fx_get_unchanged_rates_for_supplier(?,?)}");
      stmt.setString(1, this.data_supplier);
      stmt.setTimestamp(2, current_time);
      
      rs = stmt.executeQuery();
      while(rs.next())
      {
        // Get the fx rates profile
        java.lang.String rates_profile = rs.getString(1);
        
        // Get the currency code
        java.lang.String currency_code = rs.getString(2);
        
        // Get the local currency code
        java.lang.String local_currency_code = rs.getString(3);
        
        // Get type
        java.lang.String type = rs.getString(4);
        
        belvidor.postforex.eventrecorder.events.RateUpdateNotReceived rate_not_updated = new belvidor.postforex.eventrecorder.events.RateUpdateNotReceived(
                new java.lang.String[]{
                  rates_profile,
                    currency_code,
                    local_currency_code,
                    type
                });
        
        this.recordEvent(rate_not_updated);
      }
    }
    finally
    {
      // Make sure to clean up properly...
      belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
    }
  }
  
  
  /**
   * Fewer than one affected row records an event instead of throwing, and the call still commits.
   */
  protected void updateFxLastUpdatedRates()
    throws java.sql.SQLException
  {
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    
    try
    {
      // update the last updated time of the supplier's rates
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{CALL fx_update_last_updated_rates (?,?)}");
      stmt.setString(1, this.data_supplier);
      stmt.setTimestamp(2, this.internal_entry);
      
      int row_count = stmt.executeUpdate();
      
      if(row_count < 1)
        this.recordEvent( new belvidor.postforex.eventrecorder.events.UpdateFxLastUpdatedFailed() );
      
      // Value updated, commit changes.
      belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
    }
    finally
    {
      // Make sure to clean up properly...
      belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
    }
  }
  
  
  /**
   * Throws when the supplier has no row. Otherwise it inserts on its own connection, separate from
   * the one validateRatesProfile holds open.
   */
  protected void addRatesProfileToDb(java.lang.String profile, java.lang.String supplier)
          throws java.lang.Exception
  {
    if(!supplierExists(supplier))
    {
      // The data supplier must exist in the database.
      throw new java.lang.Exception("Data supplier '" + this.data_supplier + "' not found.");
    }
    else
    {
      java.sql.Connection cn = null;
      java.sql.CallableStatement stmt = null;
      
      try
      {
        // Add the rates profile to the database.
        cn = belvidor.core.util.JdbcUtils.getConnection();
        stmt = cn.prepareCall("{CALL fx_insert_rates_profiles(?,?)}");
        stmt.setString(1, profile);
        stmt.setString(2, supplier);
        stmt.executeUpdate();
        belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
      }
      finally
      {
        // Make sure to clean up properly...
        belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
      }
    }
  }
  
  // checks if the rates profile already exists. If not, create it.
  protected void validateRatesProfile(java.lang.String profile)
          throws java.lang.Exception 
  {
    // this.data_supplier must be non-null, as it is compared against the stored owner.
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    java.sql.ResultSet rs = null;
    try 
    {
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{CALL fx_get_rates_profiles(?)}");
      stmt.setString(1,profile);
      rs = stmt.executeQuery();
      
      java.lang.String supplier = "";
      if(rs.next())
      {
        // The first column of the first row is taken as the supplier owning the profile.
        supplier = rs.getString(1);              
        if(!this.data_supplier.equals(supplier))
        {
          throw new java.lang.Exception("Profile " + profile + " already exists for different data supplier "
                  + supplier);
        }
      }
      else
      {
        if (!rs.next())
        {
          // The event is recorded only after the insert succeeded; an unknown supplier throws
          // first.
          addRatesProfileToDb(profile,this.data_supplier);
          belvidor.postforex.eventrecorder.events.AddedRatesProfile added_profile 
            = new belvidor.postforex.eventrecorder.events.AddedRatesProfile(
              new java.lang.String[]{profile, this.data_supplier});
          this.recordEvent(added_profile);
        }
      }
      
      belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
    }
    finally
    {
      // Make sure to clean up properly...
      belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
    }
  }
  
}
