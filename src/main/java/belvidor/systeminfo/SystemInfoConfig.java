/*
 * Holds the run options as string key/value pairs in a Hashtable, loaded on construction from
 * SystemInfo.cfg in the bin folder of the SystemInfo directory. readConfig parses key=value lines.
 * When EmailServer is "none", it tries the database lookup in readSMTPConfig and turns EmailReport
 * on if that finds a server. Any read failure replaces every value with setDefaultConfig's.
 * saveConfig writes toString's text back to the same file, and callers test the true/false options
 * through isSet.
 */
package belvidor.systeminfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.util.Utils;

public class SystemInfoConfig
{
      //--------------------------------------------------------------------------
      // Constants
      //--------------------------------------------------------------------------

      String config_file_name = "SystemInfo.cfg";

      //--------------------------------------------------------------------------
      // Data Members
      //--------------------------------------------------------------------------

      Hashtable            cfg          = new Hashtable();


      //--------------------------------------------------------------------------
      // Constants
      //--------------------------------------------------------------------------

      public static final String FULL_SYSTEM_INFORMATION       = "FullSystemInformation";
      public static final String SAVE_INTERFACE_PARAMETERS     = "SaveBelvidorInterfaceParameters";
      public static final String SAVE_APPLICATION_LOG          = "SaveApplicationLog";
      public static final String SAVE_SYSTEM_LOG               = "SaveSystemLog";
      public static final String SAVE_SECURITY_LOG             = "SaveSecurityLog";
      public static final String SAVE_SUPPORT_EVENTS           = "SaveSupportEvents";
      public static final String SAVE_CLASS_FILE_LIST          = "SaveClassFileList";
      public static final String ENCRYPT_REPORT                = "EncryptReport";
      public static final String EMAIL_REPORT                  = "EmailReport";
      public static final String EMAIL_ADDRESS                 = "EmailAddress";
      public static final String EMAIL_SERVER                  = "EmailServer";
      public static final String EMAIL_ACCOUNT                 = "EmailAccount";


      //--------------------------------------------------------------------------
      // Methods
      //--------------------------------------------------------------------------

      public String getProperty(String property)
      {
          String test = (String) cfg.get(property);

          // Returns null for any key that was not loaded. Callers that compare the result directly
          // need the key to be present.
          return (String) cfg.get(property);
      }

      public void setProperty(String property, String value)
      {
          // Hashtable rejects null keys and values, so passing null for either throws
          // NullPointerException.
          cfg.put(property, value);
      }


      public String toString()
      {
          // The text starts with an empty line and puts each of the twelve keys on its own
          // key=value line, with no line break after the last one. An unset key appears as "null",
          // and after a save and reload it comes back as the string "null".
          String s =   new StringBuffer().append("\r\n")
                       .append(FULL_SYSTEM_INFORMATION).append("=").append(cfg.get(FULL_SYSTEM_INFORMATION))       .append("\r\n")
                       .append(SAVE_INTERFACE_PARAMETERS).append("=").append(cfg.get(SAVE_INTERFACE_PARAMETERS))    .append("\r\n")
                       .append(SAVE_APPLICATION_LOG).append("=").append(cfg.get(SAVE_APPLICATION_LOG))              .append("\r\n")
                       .append(SAVE_SYSTEM_LOG).append("=").append(cfg.get(SAVE_SYSTEM_LOG))                        .append("\r\n")
                       .append(SAVE_SECURITY_LOG).append("=").append(cfg.get(SAVE_SECURITY_LOG))                    .append("\r\n")
                       .append(SAVE_SUPPORT_EVENTS).append("=").append(cfg.get(SAVE_SUPPORT_EVENTS))                .append("\r\n")
                       .append(SAVE_CLASS_FILE_LIST).append("=").append(cfg.get(SAVE_CLASS_FILE_LIST))              .append("\r\n")
                       .append(EMAIL_REPORT).append("=").append(cfg.get(EMAIL_REPORT))                              .append("\r\n")
                       .append(ENCRYPT_REPORT).append("=").append(cfg.get(ENCRYPT_REPORT))                          .append("\r\n")
                       .append(EMAIL_ADDRESS).append("=").append(cfg.get(EMAIL_ADDRESS))                            .append("\r\n")
                       .append(EMAIL_SERVER).append("=").append(cfg.get(EMAIL_SERVER))                              .append("\r\n")
                       .append(EMAIL_ACCOUNT).append("=").append(cfg.get(EMAIL_ACCOUNT))                            .toString();
          return s;
      }

      public static class value
      {

      }


      public SystemInfoConfig()
      {
          // Loading happens at once, so afterwards cfg holds either the file's values or the
          // defaults.
          readConfig();
      }

      public void readSMTPConfig() throws Exception
      {
          // The lookup runs only when the "Belvidor" component is installed. Only the first row
          // of support_email_config is used. Errors are printed and swallowed, leaving the current
          // values in place.
          if(Utils.belvidorServerComponentInstalled("Belvidor"))
          {
              Connection           cn      = null;
              Statement            stmt    = null;
              ResultSet            rs      = null;

              try
              {
                  // A null connection skips the query without raising an error.
                  cn          = JdbcUtils.getConnection("jdbc:odbc:belvidor");

                  if(cn != null)
                  {
                      stmt    = cn.createStatement();
                      rs      = stmt.executeQuery("SELECT e_server, e_from FROM support_email_config");

                      if(rs != null && rs.next())
                      {
                          // Hashtable rejects nulls, so a null column throws here. The catch below
                          // takes it, and the earlier email values stay.
                          cfg.put(EMAIL_SERVER, rs.getString(1));
                          cfg.put(EMAIL_ACCOUNT, rs.getString(2));
                      }
                  }

                  JdbcUtils.commitAndClose(cn, stmt, rs);
              }
              catch(Exception e)
              {
                  e.printStackTrace();
              }
              finally
              {
                  JdbcUtils.cleanup(cn, stmt, rs);
              }
          }

      }

      public void setDefaultConfig()
      {
          // The defaults turn on interface parameters, the application log, support events, the
          // class list, email and encryption. They leave full information and the system and
          // security logs off, and set the server and account to "none".
          cfg.put(FULL_SYSTEM_INFORMATION        ,"False");
          cfg.put(SAVE_INTERFACE_PARAMETERS      ,"True");
          cfg.put(SAVE_APPLICATION_LOG           ,"True");
          cfg.put(SAVE_SYSTEM_LOG                ,"False");
          cfg.put(SAVE_SECURITY_LOG              ,"False");
          cfg.put(SAVE_SUPPORT_EVENTS            ,"True");
          cfg.put(SAVE_CLASS_FILE_LIST           ,"True");
          cfg.put(EMAIL_REPORT                   ,"True");
          cfg.put(ENCRYPT_REPORT                 ,"True");
          cfg.put(EMAIL_ADDRESS                  ,"reports@vendor.example");
          cfg.put(EMAIL_SERVER                   ,"none");
          cfg.put(EMAIL_ACCOUNT                  ,"none");
      }

      public void saveConfig()
      {
          try
          {
              // Any failure opening or writing the file discards the in-memory settings and loads
              // the defaults instead.
              String         file_name = new StringBuffer().append(Utils.getBelvidorDir()).append(java.io.File.separator).append("SystemInfo").append(java.io.File.separator).append("bin").append(java.io.File.separator)
                                         .append(config_file_name).toString();
              BufferedWriter f = new BufferedWriter(new FileWriter(file_name));

              f.write(this.toString());

              f.flush();
              f.close();
          }
          catch(Exception e)
          {
              if(cfg != null)
                  cfg.clear();

              setDefaultConfig();
          }
      }

      public boolean isSet(String property)
      {
          // The comparison ignores case, so "TRUE" and "true" count as set. A null, "False", "yes"
          // or "1" do not.
          if(getProperty(property)==null || !getProperty(property).equalsIgnoreCase("True"))
              return false;
          else return true;
      }


      public void readConfig()
      {
          try
          {
              // config_file_name is only the file name. This path is built the same way as
              // saveConfig's, so reads and writes use the same file.
              String         file_name = new StringBuffer().append(Utils.getBelvidorDir()).append(java.io.File.separator).append("SystemInfo").append(java.io.File.separator).append("bin").append(java.io.File.separator)
                                         .append(config_file_name).toString();
              BufferedReader f = new BufferedReader(new FileReader(file_name));
              String         line;

              while((line = f.readLine()) != null)
              {
                  // A line needs an '=' after at least one character. Blank lines, toString's
                  // leading empty line and lines starting with '=' are skipped.
                  if(line.indexOf('=') > 0)
                  {
                      // StringTokenizer drops empty tokens and the loop keeps only the last one.
                      // So "A=B" gives B, "A=" gives "", "A=B=C" gives C and "A==B" gives B.
                      StringTokenizer st  = new StringTokenizer(new String(line),"=");
                      String          property  = st.nextToken();
                      String          value = "";
                      while(st.hasMoreTokens())
                          value = st.nextToken();

                      // If a key appears more than once in the file, its last value wins.
                      cfg.put(property,value);
                  }
              }

              // if no email server set then go get it from the database

              if(getProperty(EMAIL_SERVER).equalsIgnoreCase("none"))
              {
                  // Reached only when the file's EmailServer is "none". A file with no EmailServer
                  // line makes that check throw instead, and the catch below turns that into a
                  // reset to defaults.
                  readSMTPConfig();

                  // EmailReport is forced on only when the database supplied a server. A server
                  // set in the file leaves EmailReport as the file has it.
                  if(!getProperty(EMAIL_SERVER).equalsIgnoreCase("none"))
                      cfg.put(EMAIL_REPORT,"True");
              }
          }
          catch(Exception e)
          {
              e.printStackTrace();

              // The failure is recorded with its stack trace before the reset, so a missing or
              // unreadable file shows up as a failed step.
              EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[]{Convert.toStackBackTrace(e)}));
              if(cfg != null)
                  cfg.clear();

              // The defaults do not rerun the database lookup, so EmailServer stays "none" after a
              // failed read.
              setDefaultConfig();
          }
      }
}
