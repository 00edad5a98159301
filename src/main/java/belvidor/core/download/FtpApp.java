package belvidor.core.download;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fetches files with ftp.exe into loc_dir/temp. It then moves them into loc_dir with the same
 * backup rule as CopyApp and removes the temp directory.
 */
public class FtpApp {

    // -----------------------------------------------------------------------//

    public boolean process(String[] args) {
        boolean ok = false;
        CopyApp cx = new CopyApp();

        String rem_host = args[0];
        String ftp_user = args[1];
        String ftp_passwd = args[2];
        String rem_dir = args[3];
        String loc_dir = args[4];
        FileOutputStream writer = null;
        String s;
        int i;

        //make temp dir
        if (!cx.createDirectory(loc_dir + File.separator + "temp")) {
            return false;
        }

        //write an ftp script that gets the files specified by args[5]..args[n]
        ok = true;
        try {
            // The script keeps ftp's command order. Because ftp.exe runs with -n, there is no
            // auto-login, so the password goes on its own line after "user". Transfers use ascii
            // mode.
            writer = new FileOutputStream(loc_dir + File.separator + "temp" + File.separator + "__ftp_script__");

            s = "open " + rem_host + "\r\n";
            writer.write(s.getBytes());

            s = "user " + ftp_user + "\r\n";
            writer.write(s.getBytes());

            s = ftp_passwd + "\r\n";
            writer.write(s.getBytes());

            s = "cd " + rem_dir + "\r\n";
            writer.write(s.getBytes());

            s = "lcd " + loc_dir + File.separator + "temp\r\n";
            writer.write(s.getBytes());

            s = "ascii\r\n";
            writer.write(s.getBytes());

            for (i = 5; i < args.length; i++) {
                s = "get " + args[i] + "\r\n";
                writer.write(s.getBytes());
            }

            s = "bye " + "\r\n";
            writer.write(s.getBytes());
        } catch (Throwable e) {
            ok = false;
        } finally {
            try {
                try {
                    writer.close();
                }
                catch (Throwable e) {
                    ok = false;
                }
            }
            catch (Throwable e) {
                throw e;
            }
        }
        if (!ok) {
            return false;
        }

        //run ftp
        cx.system("ftp.exe -n -s:" + loc_dir + File.separator + "temp" + File.separator + "__ftp_script__");

        //copy from temp to loc_dir
        i = 5;
        if (!cx.copyFiles(loc_dir + File.separator + "temp",loc_dir,args,5)) {
            cx.deleteDirectory(loc_dir + File.separator + "temp");
            return false;
        }

        //delete temp dir
        if (!cx.deleteDirectory(loc_dir + File.separator + "temp")) {
            return false;
        }

        return true;
    }

    // -----------------------------------------------------------------------//

    /**
     * The FtpApp entry method.
     * @param args arg0 = rem_host, arg1 = ftp_user, arg2 = ftp_passwd, arg3 = rem_dir, arg4 = loc_dir, arg5-n = files...
     */
    public static void main (String[] args) {

        FtpApp x = new FtpApp();

        if (!x.process(args)) {
            System.out.println("\nFailed!!");
            System.exit(1);
        }

        System.out.println("\nSuccess!!");
        System.exit(0);
    }
}
