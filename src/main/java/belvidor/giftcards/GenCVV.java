/*
 * Command-line tool that reads a file of semicolon-separated digit fields, appends a CVV and a
 * CVV2 computed with keys named on the command line, and GPG-encrypts the result. main parses the
 * arguments into the shared static programArg, which every other method reads, so it must be set
 * first. encryptFile has feed write plaintext lines to a temporary file, runs gpg on that file and
 * then deletes it. Each CVV value comes from generateCVV, which returns null on any failure so
 * that getCVV and getCVV2 can retry.
 */
package belvidor.giftcards;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Random;
import java.util.StringTokenizer;

import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKvc;
import belvidor.core.message.bitmap.ServiceRestrictionCode;

public class GenCVV
{
    /**
     * Set once by main; holds the paths, key names, delay and flags that every other method reads.
     */
    private static ProgramArg programArg;

    /**
     * The sc argument is not used; generateCVV2 always passes its own fixed service code.
     */
    static String getCVV2(String pan, String exp_date, String sc) throws Exception
    {
        String cvv2;
        // Up to three attempts with a sleep after each null result, so with the default 500 ms a
        // total failure takes about 1.5 s before throwing.
        for (int i = 0; i < 3; i++)
        {
            cvv2 = generateCVV2(programArg.cvv2, pan, exp_date);
            if (cvv2 != null)
                return cvv2;

            Thread.sleep(programArg.sleep);
        }

        throw new Exception("generateCVV2() FAILED");
    }

    private static String generateCVV2(String params, String pan, String expiryDate)
    {
        // The CVV2 is computed with the fixed service restriction code "000" and the key named by
        // the cvv2 option.
        String src = "000";
        return generateCVV(params, pan, expiryDate, src);
    }

    static String getCVV(String pan, String exp_date, String sc) throws Exception
    {
        String cvv;
        for (int i = 0; i < 3; i++)
        {
            // Uses the key named by the cvv option and the caller's service code, with the same
            // three-try, sleep-on-failure scheme as getCVV2.
            cvv = generateCVV(programArg.cvv, pan, exp_date, sc);
            if (cvv != null)
                return cvv;

            Thread.sleep(programArg.sleep);
        }

        throw new Exception("generateCVV() FAILED");
    }

    public static void main(String[] args)
    {
        try
        {

            // Its constructor throws on bad or missing arguments, which lands in the generic catch
            // below before any file is touched.
            programArg = new ProgramArg(args);
            encryptFile();
            System.out.println("dupa");
            if (!programArg.quiet)
                System.out.println("");
        }
        catch (IOException ex)
        {
            System.out.println("\nI/O ERROR: " + ex.getMessage());
        }
        catch (Exception ex)
        {
            System.out.println("\nERROR: " + ex.getMessage());
        }
    }

    /**
     * Each step catches its own exception, prints it and returns null, so a failure becomes a
     * retry in getCVV or getCVV2 instead of an exception.
     */
    private static String generateCVV(String params, String pan, String expiryDate, String serviceRestrictionCode)
    {
        System.out.println("generateCVV 1");
        System.out.println(params);
        ServiceRestrictionCode src = null;
        try
        {
            src = new ServiceRestrictionCode(serviceRestrictionCode);
            System.out.println("generateCVV 2");
        }
        catch (Exception e)
        {
            System.out.println("unable to create service restriction code object !!!");
            System.out.println(e.toString());
            return null;
        }

        System.out.println("generateCVV 3");
        CryptoCfgManager cryptoCfgManager = null;

        try
        {
            cryptoCfgManager = CryptoManager.getStaticConfiguration();
            System.out.println("generateCVV 4");
        }
        catch (Exception e)
        {
            System.out.println("unable to initialize crypto config manager !!!");
            System.out.println(e.toString());
            return null;
        }

        System.out.println("generateCVV 5");
        DesKvc key = null;

        try
        {
            key = cryptoCfgManager.getKvc(params);
            System.out.println("generateCVV 6");
        }
        catch (Exception e)
        {
            System.out.println("unable to get crypto key (" + params + ") !!!");
            System.out.println(e.toString());
            return null;
        }

        System.out.println("generateCVV 7");

        try
        {
            // An exception here also becomes null, which getCVV and getCVV2 treat as a failed
            // attempt.
            return key.generateCvv(pan, expiryDate, src);
        }
        catch (Exception e)
        {
            System.out.println("unable to generate cvv !!!");
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Reads programArg.input line by line and writes each record plus its two computed values to
     * fname; the first malformed line throws and ends the run.
     */
    private static void feed(String fname) throws Exception
    {

        LineNumberReader reader = new LineNumberReader(new FileReader(programArg.input));
        BufferedWriter writer = new BufferedWriter(new FileWriter(fname));
        try
        {
            if (!programArg.quiet)
                System.out.print("Processing file " + programArg.input);

            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                // Blank or whitespace-only lines are skipped without output.
                if (line.length() <= 0)
                    continue;

                // StringTokenizer drops empty fields, so "1;;2;3" yields the tokens 1, 2 and 3
                // rather than an empty second field; tokens after the third are ignored.
                StringTokenizer st = new StringTokenizer(line, ";", false);
                String[] parts =
                { null, null, null };

                for (int i = 0; i < parts.length; i++)
                {
                    if (!st.hasMoreTokens())
                        throw new Exception("Syntax ERROR at line " + reader.getLineNumber() + " in file " + programArg.input);

                    parts[i] = st.nextToken();
                    parts[i] = parts[i].trim();

                    // Each field must be digits only after trimming, e.g. "1111;2222;333" passes
                    // while "1111;22a2;333" throws naming the line.
                    for (int j = 0; j < parts[i].length(); j++)
                    {
                        if (!Character.isDigit(parts[i].charAt(j)))
                            throw new Exception("Syntax ERROR at line " + reader.getLineNumber() + " in file " + programArg.input);
                    }
                }

                // Output is the three input fields, then the CVV, then the CVV2, e.g.
                // "1111;2222;333;<cvv>;<cvv2>"; each call may itself sleep and retry.
                writer.write(parts[0] + ";" + parts[1] + ";" + parts[2] + ";" + getCVV(parts[0], parts[1], parts[2]) + ";" + getCVV2(parts[0], parts[1], parts[2]));
                writer.newLine();
                writer.flush();

                if (!programArg.quiet)
                    System.out.print(".");

                // Pauses between records as well as between retries, using the same -s delay.
                Thread.sleep(programArg.sleep);
            }

            if (!programArg.quiet)
                System.out.print("OK");

        }
        finally
        {
            // Closed on both paths; closing the writer also flushes any text still buffered before
            // gpg reads the file.
            writer.close();
            reader.close();
        }
    }

    /**
     * Old output is removed, plaintext goes to a temp file, gpg encrypts it to the output path,
     * and the temp file is removed whether or not any step fails.
     */
    private static void encryptFile() throws Exception
    {
        String temp;
        String gpg_cmd;
        // The temporary name is the random long in hex, relative to the working directory; for
        // example a value of 255 gives "ff".
        temp = Long.toHexString(new Random().nextLong());
        // Removing the old output first means a failed run leaves no earlier result behind under
        // the same name.
        new File(programArg.output).delete();

        try
        {
            feed(temp);

            gpg_cmd = programArg.gpg + " --encrypt --armour --recipient " + programArg.key + " --output " + programArg.output;
            if (!programArg.quiet)
                System.out.print("\nRunning [" + gpg_cmd + "]...");

            // The temp file name is appended last, as the input that gpg encrypts for the -r
            // recipient into the -o path.
            Process gpg = Runtime.getRuntime().exec(gpg_cmd + " " + temp);
            // Both streams are drained on their own threads so gpg cannot stall writing to a full
            // pipe while this thread waits.
            ThreadReader out = new ThreadReader(gpg.getInputStream());
            ThreadReader err = new ThreadReader(gpg.getErrorStream());

            int exit_code = gpg.waitFor();
            // Joining after waitFor ensures the buffers hold all of gpg's output before err is
            // read for the error message.
            out.join();
            err.join();

            if (exit_code != 0)
                throw new Exception("GPG returned ERROR code " + exit_code + "\n" + err.asString());

            if (!programArg.quiet)
                System.out.print("OK");
        }
        finally
        {
            new File(temp).delete();
        }
    }

    /**
     * Parsed settings: -i input and -r recipient key are required, -o output defaults to the input
     * plus ".gpg", -g the gpg command, -s the delay in ms, -cvv and -cvv2 the key names, -q quiet.
     */
    private static class ProgramArg
    {
        public String input = null;
        public String output = null;
        public String key = null;
        public String cvv = "";
        public String cvv2 = "";

        public int sleep = 500;
        public String gpg = "gpg";
        public boolean quiet = false;

        public ProgramArg(String[] args) throws Exception
        {
            int i, c;
            String o, v = "";
            for (i = 0; i < args.length; i++)
            {
                // The value is everything after the first colon, so "-o:a:b" sets output to "a:b";
                // the option name is the text between the leading - or / and that colon,
                // lower-cased, so "/I:x" means -i.
                c = args[i].indexOf(':');
                o = "";
                v = "";

                if (c >= 0)
                    v = args[i].substring(c + 1);

                if (args[i].charAt(0) == '/' || args[i].charAt(0) == '-')
                {
                    if (c >= 0)
                        o = args[i].substring(1, c).toLowerCase();
                    else
                        o = args[i].substring(1).toLowerCase();
                }

                // An argument without a leading - or / leaves o empty, matches nothing and is
                // rejected by the final else.
                if (o.compareTo("i") == 0)
                    input = v;

                else if (o.compareTo("o") == 0)
                    output = v;

                else if (o.compareTo("g") == 0)
                    gpg = v;

                else if (o.compareTo("r") == 0)
                    key = v;

                else if (o.compareTo("s") == 0)
                {
                    try
                    {
                        // A non-numeric -s value throws NumberFormatException and ends argument
                        // parsing.
                        sleep = Integer.parseInt(v);
                    }
                    catch (Throwable e)
                    {
                        throw e;
                    }
                }
                else if (o.compareTo("cvv") == 0)
                    cvv = v;
                else if (o.compareTo("cvv2") == 0)
                    cvv2 = v;
                else if (o.compareTo("q") == 0)
                    quiet = true;
                else
                    throw new Exception("INVALID cmd line arg #" + (i + 1) + ": " + args[i]);
            }

            if (input == null)
                throw new Exception("No INPUT file (use -i:filename)");

            if (key == null)
                throw new Exception("No KEY id (use -r:key_id)");

            if (output == null)
                output = input + ".gpg";
        }
    }

    /**
     * Background reader that starts itself on construction and copies a stream into a buffer until
     * end of stream.
     */
    private static class ThreadReader extends Thread
    {
        private InputStreamReader is;
        private StringBuffer buf;
        private String err;

        public ThreadReader(InputStream in)
        {
            this.is = new InputStreamReader(in);
            this.buf = new StringBuffer();
            this.err = null;
            this.start();
        }

        public String asString() throws Exception
        {
            // A read failure is reported here rather than from run, which cannot throw checked
            // exceptions.
            if (err != null)
                throw new Exception(err);

            return buf.toString();
        }

        public void run()
        {
            try
            {
                char[] tmp = new char[1024];
                int read;
                while ((read = is.read(tmp)) != -1)
                    buf.append(tmp, 0, read);
            }
            catch (Exception ex)
            {
                err = ex.getMessage();
            }
        }
    }

}
