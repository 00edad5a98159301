/*
 * main passes the arguments to run, which executes args[0] plus args[1] through the Windows
 * command shell and, only if that exits with code 0, copies each file named from args[3] onward.
 * Helpers report failure by printing a message and returning false instead of throwing. The first
 * false aborts the remaining steps, and main turns it into exit code 1.
 */
package belvidor.core.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Command-line tool that runs a user command against a remote directory, then copies the named
 * files into a local directory. Paths are joined with this system's separator.
 */
public class CopyApp {

    //
    // Constructor.
    //
    public CopyApp() {
    }


    /**
     * Exit code 1 means run returned false; 0 means the command ran and every listed file was
     * copied.
     */
    public static void main (String[] args) {

        CopyApp x = new CopyApp();

        if (!x.run(args)) {
            System.out.println("\nFailed!!");
            System.exit(1);
        }

        System.out.println("\nSuccess!!");
        System.exit(0);
    }

    public boolean isDirectory(String directory) {

        return (new File(directory)).isDirectory();
    }

    /**
     * Succeeds at once for an existing directory; mkdirs also creates missing parents, so a path
     * such as L/old works on a first run.
     */
    public boolean createDirectory(String directory) {

        if (!isDirectory(directory)) {
            if (!((new File(directory)).mkdirs())) {
                System.out.println(("> error: could not create directory -> '" + directory + "'"));
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false without deleting when the path is missing or is a directory.
     */
    public boolean deleteFile(String filename) {

        File file = new File(filename);
        if (!file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Handles args from index arg_base in order and stops at the first failure, leaving earlier
     * copies in place. With args {"c","R","L","a.txt"} and arg_base 3, an existing L/a.txt is
     * first copied to L/old/a.txt, then R/a.txt overwrites L/a.txt.
     */
    public boolean copyFiles(String rem_dir, String loc_dir, String[] args, int arg_base) {
        String filename;

        for (int i = arg_base; i < args.length; i++) {
            filename = args[i];

            //back up an existing file into the "old" directory
            if (isFile(loc_dir + File.separator + filename)) {
                if (!copyFile(loc_dir, loc_dir + File.separator + "old", filename)) {
                    return false;
                }
            }

            if (!copyFile(rem_dir, loc_dir, filename)) {
                //copy from rem_dir to loc_dir
                return false;
            }
        }

        return true;
    }

    /**
     * Needs at least three arguments; with exactly three, no file is copied and the result depends
     * only on the command.
     */
    public boolean run(String[] args) {
        String user_cmd;
        String rem_dir;
        String loc_dir;
        String cmd;

        user_cmd = args[0];
        rem_dir = args[1];
        loc_dir = args[2];

        // The remote directory becomes the command's last argument, separated by one space.
        cmd = user_cmd + " " + rem_dir;
        if (!system(cmd)) {
            return false;
        }

        if (!copyFiles(rem_dir, loc_dir, args, 3)) {
            return false;
        }

        return true;
    }

    /**
     * A command starting with '-' is never run and counts as success; only a non-zero exit code or
     * an exception while starting or waiting yields false.
     */
    public boolean system(String command) {
        String cmd = null;
        int rc = 0;
        boolean ok = true;

        if (!command.startsWith("-")) {
            System.out.println(("> Executing command -> '" + command + "'"));

            try {
                cmd = "cmd.exe /c \"" + command + "\"";
                Process process = Runtime.getRuntime().exec(cmd);
                // The command's output and error output are read and dropped on threads of their
                // own, so a command that prints more than a pipe holds cannot block waitFor.
                new Thread(() -> process.inputReader().lines().forEach(line -> { })).start();
                new Thread(() -> process.errorReader().lines().forEach(line -> { })).start();
                rc = process.waitFor();
                if (rc != 0) {
                    ok = false;
                }
            } catch (Exception e) {
                ok = false;
            }
        }

        if (!ok) {
            System.out.println(("> error: could not execute command -> '" + command + "'"));
        }

        return ok;
    }

    /**
     * Removes only plain files directly inside the directory, then the directory itself; a
     * subdirectory entry makes deleteFile fail and stops the loop, keeping the remaining entries.
     */
    public boolean deleteDirectory(String directory) {
        File dir = null;
        String[] list;

        dir = new File(directory);
        if (!dir.isDirectory()) {
            return false;
        }

        list = dir.list();
        if (list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (!deleteFile(directory + File.separator + list[i])) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Copies rdir/filename to ldir/filename in chunks of 1,000,000 bytes, creating ldir first and
     * overwriting any existing target. If the copy fails, a partly written target can remain.
     */
    public boolean copyFile(String rdir, String ldir, String filename) {
        boolean ok = true;
        byte[] buf = new byte[1000000];
        int len = 0;
        String reader_filename = rdir + File.separator + filename;
        FileInputStream reader = null;
        String writer_filename = ldir + File.separator + filename;
        FileOutputStream writer = null;

        //create directory
        if (!createDirectory(ldir)) {
            return false;
        }

        try {
            System.out.println(("> Copying file '" + reader_filename + "' to '" +
                                writer_filename + "'"));
            reader = new FileInputStream(reader_filename);
            writer = new FileOutputStream(writer_filename);

            // read returns -1 only at end of stream, and each write uses the count just read, so a
            // final partial chunk is written at its exact length.
            len = reader.read(buf, 0, buf.length);
            while (len != -1) {
                writer.write(buf, 0, len);

                len = reader.read(buf, 0, buf.length);
            }
        } catch (Throwable e) {
            ok = false;
        }
        finally {
            // Errors while closing are swallowed and leave ok unchanged.
            try {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                }
                catch (Throwable e) {
                }
            }
            catch (Throwable e) {
                throw e;
            }
        }

        if (!ok) {
            System.out.println(("> error: could not copy file '" + reader_filename + "' to '" +
                                writer_filename + "'"));
        }

        return ok;
    }

    public boolean isFile(String filename) {
        return (new File(filename)).isFile();
    }
}
