/*
 * Builds a diagnostic bundle for this machine and can email it. The bundle holds a full report,
 * optional event-log and support-event dumps and a class-file listing, all written under si_dir,
 * then zipped and scrambled. There are two drivers with the same steps. generateSystemInfoReports
 * is the headless path that main picks. generateSystemInfoReportsFromConsole is reached through
 * run() when the console starts this thread, and it adds label and progress updates. The steps
 * share si_dir as state, since helper scripts in its bin folder add or delete files there.
 * zipReport sets report_name, which emailReport and the success event read, so zipping must come
 * before both.
 */
package belvidor.systeminfo;

import com.ms.wfc.app.Application;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.util.DateTime;
import belvidor.systeminfo.email.Email;
import belvidor.systeminfo.eventlogsaver.EventLogSaver;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationSuccess;
import belvidor.systeminfo.eventrecorder.events.StartedWithParams;
import belvidor.systeminfo.report.SystemInfoReport;
import belvidor.systeminfo.supporteventsaver.SupportEventSaver;
import belvidor.systeminfo.util.Utils;

public class SystemInfo
    extends Thread
{

      //--------------------------------------------------------------------------
      // Data Members
      //--------------------------------------------------------------------------

      String           si_dir;     // directory to write SystemInfo files
      /**
       * Set only by zipReport, as computer name, timestamp and ".SystemInfo". It stays null until
       * the first zip of this instance.
       */
      String           report_name; // Name of the last generated report
      boolean          show_console; // whether or not to show the console
      /**
       * Every driver reads this to choose the optional steps. isSet treats only a case-insensitive
       * "True" as on.
       */
      SystemInfoConfig cfg;         // configuration of  SystemInfo
      LauncherConsole  console;     // Launcher console shown

      //--------------------------------------------------------------------------
      // Methods
      //--------------------------------------------------------------------------

      public void saveApplicationLog() throws Exception
      {
          // The three log savers differ only in the log name they pass; all give si_dir as the
          // target.
          EventLogSaver.generate("Application", si_dir);
      }

      public void saveSecurityLog() throws Exception
      {
          EventLogSaver.generate("Security", si_dir);
      }

      public void saveSystemLog() throws Exception
      {
          EventLogSaver.generate("System", si_dir);
      }

      /**
       * Registering the scribe first gives the StartedWithParams and ReportGenerationSuccess
       * events recorded later somewhere to go. si_dir is the Belvidor directory plus
       * its SystemInfo folder, and every helper script runs from its bin folder. A null console leaves the
       * field null, so run() only works on an instance built with a console.
       */
      SystemInfo(SystemInfoConfig cfg, LauncherConsole console) throws Exception
      {
          EventRecorder.register(new EventLogScribe("SystemInfo"));
          si_dir    = new StringBuffer().append(Utils.getBelvidorDir()).append(java.io.File.separator).append("SystemInfo").toString();
          this.cfg  = cfg;

          if(console != null)
              this.console = console;
      }

      public void saveSystemInfoReport() throws Exception
      {
          // "ALL" is the scope handed to SystemInfoReport. After the report is built, winmsd.txt
          // is passed to del_files.cmd in si_dir's bin folder.
          SystemInfoReport.generate("ALL", si_dir, cfg);

          Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd winmsd.txt").toString());
      }

      public void emailReport() throws Exception
      {
          Email  email = new Email();
          // The subject always uses the plain report_name. The attachment name gains a
          // "Encrypted." prefix when EncryptReport is set, so "SRV1.yyyyMMdd.14h07.SystemInfo" is
          // attached as "Encrypted.SRV1.yyyyMMdd.14h07.SystemInfo". This needs zipReport to have
          // set report_name first.
          String filename = report_name;
          if(cfg.isSet(SystemInfoConfig.ENCRYPT_REPORT))
              filename = new StringBuffer().append("Encrypted.").append(filename).toString();

          // Server, sender account and recipient come straight from cfg. They hold whatever the
          // config file or SystemInfoConfig's database lookup supplied.
          Email.sendMail(
             cfg.getProperty(SystemInfoConfig.EMAIL_SERVER),
             cfg.getProperty(SystemInfoConfig.EMAIL_ACCOUNT),
             cfg.getProperty(SystemInfoConfig.EMAIL_ADDRESS),
             new StringBuffer().append("SystemInfo Report: ").append(report_name).toString(),
             "Sent by SystemInfo.",
             filename);

      }

      public void saveSupportEvents() throws Exception
      {
          SupportEventSaver.generate(si_dir);
      }


      // Non Console
      public void generateSystemInfoReports()
      {
          try
          {
              // The whole cfg dump is the start event's only parameter, recorded before any file
              // is touched.
              EventRecorder.recordEvent(new StartedWithParams(new String[]{cfg.toString()}));

              long start_time = System.currentTimeMillis();

              // Passes *SystemInfo* to del_files.cmd before anything is generated. Report names
              // end in ".SystemInfo", so earlier zips match this pattern too.
              Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd *SystemInfo*").toString());

              // The main report is the one unconditional step. An exception here or in any later
              // step skips everything after it, including cleanup and the success event, and is
              // only printed.
              saveSystemInfoReport();

              if(cfg.isSet(SystemInfoConfig.SAVE_SUPPORT_EVENTS))
                  saveSupportEvents();

              if(cfg.isSet(SystemInfoConfig.SAVE_APPLICATION_LOG))
                  saveApplicationLog();

              if(cfg.isSet(SystemInfoConfig.SAVE_SECURITY_LOG))
                  saveSecurityLog();

              if(cfg.isSet(SystemInfoConfig.SAVE_SYSTEM_LOG))
                  saveSystemLog();

              if(cfg.isSet(SystemInfoConfig.SAVE_CLASS_FILE_LIST))
                  saveClassFileList();

              // Zipping runs after every optional step and before emailing, because emailReport
              // needs the report_name set here.
              zipReport();

              if(cfg.isSet(SystemInfoConfig.EMAIL_REPORT))
                  emailReport();

              // clear out any temp filed dropped
              Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd *Eventlog.html").toString());
              // These two patterns cover the event-log HTML files and every .txt output that is
              // now inside the zip. SystemInfo.html and the zip itself match neither pattern.
              Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd *.txt").toString());

              long end_time         = System.currentTimeMillis();
              // Integer division truncates to whole seconds, so 12,900 ms is reported as "12".
              String generation_time = String.valueOf((end_time - start_time)/1000);

              EventRecorder.recordEvent(new ReportGenerationSuccess(new String[]{report_name,generation_time}));
          }
          catch(Exception e)
          {
              e.printStackTrace();
          }

      }


      public static void main(String[] args)
      {
          try
          {
              boolean          show_console = false;
              // Only a single argument equal to "1" opens the console. No arguments, more than
              // one, or any other value runs headless.
              if(args.length == 1  && args[0].equals("1"))
                  show_console = true;

              SystemInfoConfig cfg          = new SystemInfoConfig();
              if(show_console)
              {
                  LauncherConsole L         = new LauncherConsole(cfg);
                  // The console form takes over from here; report generation is started from the
                  // console, not from main.
                  Application.run(L);
              }
              else
              {
                  SystemInfo systeminfo = new SystemInfo(cfg, null);

                  systeminfo.generateSystemInfoReports();
              }
          }
          catch(Exception e)
          {
              // Both drivers catch their own errors, so anything reaching here comes from
              // construction or the console. Exit status 1 signals that.
              System.exit(1);  // we have a problem and should exit immediately
          }
      }

      public void saveClassFileList() throws Exception
      {
          // Runs dir_classes.cmd from si_dir's bin folder with no arguments.
          Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("dir_classes.cmd").toString());
      }


      public void run()
      {
          // Runs on the new thread once start() is called. Calling run() directly would instead
          // run the whole job on the caller's thread.
          generateSystemInfoReportsFromConsole(console);
      }

      public void zipReport() throws Exception
      {
          // These names go to Utils.zip whichever steps cfg switched on, so the list does not
          // follow the flags.
          String [] filenames = {
                                     "SystemInfo.html",
                                     "SystemInfo.txt",
                                     "ApplicationEventlog.html",
                                     "ApplicationEventlog.txt",
                                     "SecurityEventlog.html",
                                     "SecurityEventlog.txt",
                                     "SystemEventlog.html",
                                     "SystemEventlog.txt",
                                     "SupportEventlog.html",
                                     "SupportEventlog.txt",
                                     "SystemInfo.classes.txt"
                                };


          DateTime dt          = new DateTime();
          // Date followed by hour and minute with a literal 'h', so 14:07 ends in "14h07". Two
          // runs in the same minute produce the same report_name.
          String time_stamp    = dt.get("yyyyMMdd.HH'h'mm");
          // The Windows registry value ComputerName supplies the first part of report_name.
          String server_name   = Utils.readRegStr("System\\CurrentControlSet\\Control\\ComputerName\\ComputerName",
                                                  "ComputerName");
          report_name          = new StringBuffer().append(server_name).append(".").append(time_stamp).append(".SystemInfo").toString();
          Utils.zip(si_dir, report_name, filenames);

          // The zip's full path goes to Utils.scrambleFile on every run, whether or not
          // EncryptReport is set. In this class that flag is read only by emailReport.
          Utils.scrambleFile(new StringBuffer().append(si_dir).append(java.io.File.separator).append(report_name).toString());
      }

      public void generateSystemInfoReportsFromConsole(LauncherConsole console)
      {
          try
          {
              // Config controls are disabled first and re-enabled near the end, after the success
              // event is recorded.
              console.disableConfig();
              EventRecorder.recordEvent(new StartedWithParams(new String[]{cfg.toString()}));

              long start_time = System.currentTimeMillis();

              console.setLabelText("Deleting old files...");
              Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd *SystemInfo*").toString());

              // Progress moves through fixed points: 10, 20, 40, 60, 80, 90, 95, 100. It advances
              // even when an optional step is skipped.
              console.setProgressBar(10);

              console.setLabelText("Generating SystemInfo Report...");
              saveSystemInfoReport();

              console.setProgressBar(20);
              if(cfg.isSet(SystemInfoConfig.SAVE_APPLICATION_LOG))
              {
                  console.setLabelText("Saving Application Eventlog...");
                  saveApplicationLog();
              }

              console.setProgressBar(40);

              if(cfg.isSet(SystemInfoConfig.SAVE_SECURITY_LOG))
              {
                  console.setLabelText("Saving Security Eventlog...");
                  saveSecurityLog();
              }

              console.setProgressBar(60);

              if(cfg.isSet(SystemInfoConfig.SAVE_SYSTEM_LOG))
              {
                  console.setLabelText("Saving System Eventlog Report...");
                  saveSystemLog();
              }

              console.setProgressBar(80);

              // Unlike the headless driver, this one saves support events after the three event
              // logs. Both orders finish before zipping.
              if(cfg.isSet(SystemInfoConfig.SAVE_SUPPORT_EVENTS))
              {
                  console.setLabelText("Saving Support Events...");
                  saveSupportEvents();
              }

              if(cfg.isSet(SystemInfoConfig.SAVE_CLASS_FILE_LIST))
              {
                  console.setLabelText("Saving class file listing...");
                  saveClassFileList();
              }

              console.setProgressBar(90);

              console.setLabelText("Generating zip file ...");
              zipReport();

              console.setProgressBar(95);

              if(cfg.isSet(SystemInfoConfig.EMAIL_REPORT))
              {
                  console.setLabelText("Emailing report...");
                  emailReport();
              }

              console.setProgressBar(100);

              //clear out any temp files dropped
              console.setLabelText("Deleting tempory files...");

              Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd *Eventlog.html").toString());
              Utils.execCommand(new StringBuffer().append(si_dir).append(java.io.File.separator).append("bin").append(java.io.File.separator).append("del_files.cmd *.txt").toString());

              long end_time         = System.currentTimeMillis();
              String generation_time = String.valueOf((end_time - start_time)/1000);

              EventRecorder.recordEvent(new ReportGenerationSuccess(new String[]{report_name,generation_time}));

              console.enableConfig();
              // The final label shows the zip name, for example "Report created and saved as
              // SRV1.yyyyMMdd.14h07.SystemInfo...".
              console.setLabelText(new StringBuffer().append("Report created and saved as ").append(report_name).append("...").toString());
          }
          catch(Exception e)
          {
              // Errors are only printed; the label keeps the text of the last step shown.
              e.printStackTrace();
          }

      }
}
