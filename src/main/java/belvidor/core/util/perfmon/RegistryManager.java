/*
 * Installs and removes a Windows performance-counter provider for a named component through the
 * registry. install reads the stored counter range and digests and either returns the existing
 * First Counter or, under a named mutex, uninstalls and reinstalls. Installation registers the
 * component keys, writes a C header of counter offsets and an ini file of names and help into
 * BIN_DIR, and loads them with RegistryKey.loadPerfmonCounters. It then stores the digests and
 * reads back First Counter. Checked RegistryException and IOException are rethrown as the
 * unchecked RegistryError and IOError defined at the end.
 */
package belvidor.core.util.perfmon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.RegistryException;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.XChainedRuntimeException;
import belvidor.core.util.win32.Win32Mutex;

public class RegistryManager {
    public static final String PERF_INFO_REG_KEY = "PostRTFWPerf";

    /**
     * Holds the same string as COMPONENT_SYNC_KEY, so both constants name the same registry value.
     */
    public static final String GLOBAL_SYNC_KEY = "SyncNotification";

    public static final String DEFAULT_MAP_KEY = "DefaultPerformanceMap";

    public static final String COMPONENT_KEY = "ComponentName";

    public static final String COMPONENT_SYNC_KEY = "SyncNotification";

    public static final String MAP_NAME_KEY = "PerformanceMapName";

    public static final String LIBRARAY_NAME_KEY = "Library";
    public static final String LIBRARY_OPEN_KEY = "Open";
    public static final String LIBRARY_CLOSE_KEY = "Close";
    public static final String LIBRARY_COLLECT_KEY = "Collect";
    public static final String COLLECTION_DISABLE_KEY = "Disable Performance Counters";

    public static final String LIBRARY_NAME = "post_perf_fw.dll";
    public static final String LIBRARY_OPEN_DATA = "Open";
    public static final String LIBRARY_CLOSE_DATA = "Close";
    public static final String LIBRARY_COLLECT_DATA = "Collect";

    /**
     * An 8-byte value whose last byte is 1. registerComponent writes it under the component's
     * Performance key; COLLECTION_DISABLE_OFF is the all-zero counterpart.
     */
    public static final byte[] COLLECTION_DISABLE_ON = { 0, 0, 0, 0, 0, 0, 0, 1 };
    public static final byte[] COLLECTION_DISABLE_OFF = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Built once at class load and ends with a separator, so a file name can be appended directly;
     * TextOutputFile writes here and uninstall deletes from here.
     */
    static final String BIN_DIR = SystemProperties.getBelvidorDirectory() + File.separator + "core" + File.separator + "bin" + File.separator;

    private static final String REG_MUTEX_NAME = "Belvidor Performance Framework: ApplicationInstallation";

    /**
     * A single static mutex acquired by install around the uninstall/install sequence, so
     * concurrent install calls do not interleave registry and file writes.
     */
    private static Win32Mutex reg_mutex = new Win32Mutex(REG_MUTEX_NAME);

    /**
     * Derives an include guard from the component name: " my comp " becomes "MY COMP", then
     * "MY_COMP", then "_MY_COMP_H".
     */
    private static void writeSymbolFileHeader(String component_name,
            TextOutputFile symbol_file) throws IOException {
        String symbol_file_header = component_name.toUpperCase();
        symbol_file_header = symbol_file_header.trim();
        symbol_file_header = symbol_file_header.replace(' ', '_');
        symbol_file_header = "_" + symbol_file_header + "_H";

        symbol_file.writeLine("#ifndef " + symbol_file_header);
        symbol_file.writeLine("#define " + symbol_file_header);

        symbol_file.writeLine("");
        symbol_file
                .writeLine("// Symbol file that defines constant values for the objects");
        symbol_file
                .writeLine("// and counters that the provider provides. The counters should be");
        symbol_file.writeLine("// grouped by object.");
        symbol_file.writeLine("");
    }

    /**
     * Writes the symbol file completely before the ini file. writeSymbolFileIndexesAndCounters
     * sorts counter_list in place, so both ini sections walk the counters in that sorted order.
     * The files map receives the two closed TextOutputFile objects, keyed "Symbol" and "Init";
     * callers use only getFile on them. Any IOException, including one from close, is rethrown as
     * IOError.
     */
    private static void createSymbolAndInitializationFiles(
            String component_name, ObjectID[] counter_list,
            ALanguageResources lang_resources, Hashtable files) {
        TextOutputFile symbol_file = null;

        try {
            // The name is trimmed before spaces become underscores, so "My Comp " yields
            // "My_Comp_offsets.h"; uninstall rebuilds the same name to delete it.
            symbol_file = new TextOutputFile(component_name.trim().replace(' ',
                    '_')
                    + "_offsets.h");
            writeSymbolFileHeader(component_name, symbol_file);
            writeSymbolFileIndexesAndCounters(counter_list, symbol_file);
        } catch (IOException e) {
            throw new IOError(e);
        } finally {
            if (symbol_file != null) {
                try {
                    symbol_file.close();
                } catch (IOException e) {
                    throw new IOError(e);
                }
            }
        }

        TextOutputFile ini_file = null;
        try {
            ini_file = new TextOutputFile(component_name.trim().replace(' ',
                    '_')
                    + "_perfdefns.ini");
            // symbol_file cannot be null here, because a failure to create it would already have
            // thrown IOError from the block above.
            writeINIFileHeader(component_name, ini_file, symbol_file.getFile()
                    .getName());
            writeINIFileObjectsAndLanguages(counter_list, lang_resources,
                    ini_file);
            writeINIFileCountersAndHelp(counter_list, lang_resources, ini_file);

            files.put("Symbol", symbol_file);
            files.put("Init", ini_file);
        } catch (IOException e) {
            throw new IOError(e);
        } finally {
            if (ini_file != null) {
                try {
                    ini_file.close();
                } catch (IOException e) {
                    throw new IOError(e);
                }
            }
        }
    }

    /**
     * Merges two arrays already sorted by compareTo into a new array of combined length. Ties take
     * the left element first, so equal IDs keep their input order. For example, left [1,4] and
     * right [2,3] merge to [1,2,3,4].
     */
    private static ObjectID[] merge(ObjectID[] left, ObjectID[] right) {
        ObjectID[] result = new ObjectID[left.length + right.length];
        int result_idx = 0;

        int cur_left_idx = 0;
        int cur_right_idx = 0;

        while ((cur_left_idx < left.length)
                || (cur_right_idx < right.length)) {
            if ((cur_left_idx < left.length)
                    && (cur_right_idx < right.length)) {
                if (left[cur_left_idx].compareTo(right[cur_right_idx]) <= 0) {
                    result[result_idx++] = left[cur_left_idx++];
                } else {
                    result[result_idx++] = right[cur_right_idx++];
                }
            } else {
                if (cur_left_idx < left.length) {
                    result[result_idx++] = left[cur_left_idx++];
                } else {
                    result[result_idx++] = right[cur_right_idx++];
                }
            }
        }
        return result;
    }

    /**
     * Removes the component's subkey under PERF_INFO_REG_KEY\Components. An IOException from
     * deleteSubKey is ignored, so a missing subkey does not stop uninstall. A RegistryException
     * from opening the key propagates to the caller.
     */
    private static void deregisterComponent(String component_name)
            throws RegistryException {
        try {

            RegistryKey perf_ext = new RegistryKey(
                    2, "SYSTEM\\"
                    + "CurrentControlSet\\Services\\"
                    + PERF_INFO_REG_KEY + "\\Components", 4);

            try {

                perf_ext.deleteSubKey(component_name);
            } catch (IOException e) {
            }

            perf_ext.close();
        } catch (RegistryException e) {
            throw e;
        }

    }

    /**
     * Performs the actual install and returns the First Counter value that the load produced, or
     * -1 if it is absent. Order matters here: the component keys are registered first, then the
     * files are generated, then the counters are loaded from the ini file's canonical path. The
     * digests are stored only after the load succeeds, so a failed load leaves them unchanged and
     * a later install call will not skip because of matching digests.
     */
    private static int installCounters(byte[] md5_hash, byte[] sha_hash,
            String component_name, ALanguageResources lang_resources,
            ObjectID[] counter_list) throws RegistryException {
        registerComponent(component_name);

        PerfMonDebugFile.getInstance().writeLine(
                "Creating symbol and init files...");

        Hashtable files = new Hashtable();

        createSymbolAndInitializationFiles(component_name, counter_list,
                lang_resources, files);

        PerfMonDebugFile.getInstance().writeLine("Loading the counters...");

        try {

            File tmp = ((TextOutputFile) files.get("Init")).getFile();
            RegistryKey.loadPerfmonCounters(tmp.getCanonicalPath(), false);
        } catch (RegistryException re) {
            throw re;
        } catch (IOException ioe) {
            throw new IOError(ioe);
        }

        RegistryKey app_perf = new RegistryKey(2,
                "SYSTEM\\CurrentControlSet\\Services\\" + component_name
                        + "\\Performance", 2);

        PerfMonDebugFile.getInstance().writeLine("Writing the hashes...");

        app_perf.setValue("MD5 Digest", md5_hash);
        app_perf.setValue("SHA Digest", sha_hash);

        PerfMonDebugFile.getInstance().writeLine(
                "Deleting the library keys...");

        // The four library values written by registerComponent are removed from the component's
        // own Performance key once loading is done; the copies under PERF_INFO_REG_KEY\Performance
        // remain.
        app_perf.deleteValue(LIBRARAY_NAME_KEY);
        app_perf.deleteValue(LIBRARY_OPEN_KEY);
        app_perf.deleteValue(LIBRARY_CLOSE_KEY);
        app_perf.deleteValue(LIBRARY_COLLECT_KEY);

        PerfMonDebugFile.getInstance().writeLine("Returning First Counter.");

        int first_counter = app_perf.getIntValue("First Counter", -1);
        app_perf.close();

        return first_counter;
    }

    /**
     * Writes four sets of registry data: the Components key, which is opened and closed with no
     * reads or writes; the per-component subkey holding ComponentName; the component's service
     * Performance key with library name, entry points and COLLECTION_DISABLE_ON; and the
     * PERF_INFO_REG_KEY Performance key with the same library values. Each key is closed before
     * the next one is opened.
     */
    private static void registerComponent(String component_name)
            throws RegistryException {
        PerfMonDebugFile.getInstance().writeLine(
                "Registering [" + component_name + "]");

        RegistryKey perf_cmp = new RegistryKey(2,
                "SYSTEM\\" + "CurrentControlSet\\Services\\"
                        + PERF_INFO_REG_KEY + "\\Components",
                4);
        perf_cmp.close();

        RegistryKey perf_ext = new RegistryKey(2,
                "SYSTEM\\" + "CurrentControlSet\\Services\\"
                        + PERF_INFO_REG_KEY + "\\Components\\" + component_name,
                4);
        perf_ext.setValue(COMPONENT_KEY, component_name);
        perf_ext.close();

        RegistryKey app_perf = new RegistryKey(2,
                "SYSTEM\\" + "CurrentControlSet\\Services\\" + component_name
                        + "\\Performance", 4);

        app_perf.setValue(LIBRARAY_NAME_KEY, LIBRARY_NAME);
        app_perf.setValue(LIBRARY_OPEN_KEY, LIBRARY_OPEN_DATA);
        app_perf.setValue(LIBRARY_CLOSE_KEY, LIBRARY_CLOSE_DATA);
        app_perf.setValue(LIBRARY_COLLECT_KEY, LIBRARY_COLLECT_DATA);
        app_perf.setValue(COLLECTION_DISABLE_KEY, COLLECTION_DISABLE_ON);

        app_perf.close();

        RegistryKey perf_perf = new RegistryKey(2,
                "SYSTEM\\" + "CurrentControlSet\\Services\\"
                        + PERF_INFO_REG_KEY + "\\Performance", 4);

        perf_perf.setValue(LIBRARAY_NAME_KEY, LIBRARY_NAME);
        perf_perf.setValue(LIBRARY_OPEN_KEY, LIBRARY_OPEN_DATA);
        perf_perf.setValue(LIBRARY_CLOSE_KEY, LIBRARY_CLOSE_DATA);
        perf_perf.setValue(LIBRARY_COLLECT_KEY, LIBRARY_COLLECT_DATA);

        perf_perf.close();
    }

    /**
     * Writes the [text] section with a NAME line and a HELP line for every counter and object,
     * using the same name rules as the symbol file. With language code "009", the ID "PRFOBJ_DISK"
     * produces "DISK_OBJECT_009_NAME=..." and "DISK_OBJECT_009_HELP=...".
     */
    private static void writeINIFileCountersAndHelp(ObjectID[] counter_list,
            ALanguageResources lang_resources, TextOutputFile ini_file)
            throws IOException {
        ini_file.writeLine("[text]");
        String language_code = lang_resources.getLanguageCode();
        LanguageResource lang_resource = null;

        for (int i = 0; i < counter_list.length; i++) {
            String object_id_str = counter_list[i].getIdStr().toUpperCase()
                    .trim();
            String counter = object_id_str.replace(' ', '_');

            if (counter.startsWith("PRFOBJ")) {
                counter = replace(counter, "PRFOBJ_", "");
                counter = counter + "_OBJECT";
            }

            // The resource is looked up by the original ObjectID, not by the derived symbol name.
            lang_resource = lang_resources.getResource(counter_list[i]);
            String counter_name = lang_resource.getName();
            String help_desc = lang_resource.getHelp();

            String counter_text = counter + "_" + language_code + "_NAME="
                    + counter_name;
            String help_text = counter + "_" + language_code + "_HELP="
                    + help_desc;

            ini_file.writeLine(counter_text);
            ini_file.writeLine(help_text);
            ini_file.writeLine("");
        }

    }

    /**
     * Removes the counter text via uninstallLanguage, ignoring any RegistryError it raises. It
     * then deletes the service's Performance subkey, deregisters the component and deletes both
     * generated files from BIN_DIR. The results of File.delete are not checked. It returns true,
     * or throws RegistryError if a registry step fails.
     */
    public static boolean uninstall(String component_name) {

        try {
            uninstallLanguage(component_name, "009");
        } catch (RegistryError e) {
        }

        try {

            RegistryKey app_service = new RegistryKey(
                    2, "SYSTEM\\"
                            + "CurrentControlSet\\Services\\" + component_name,
                    2);

            app_service.deleteSubKey("Performance");

            deregisterComponent(component_name);

            File ini_file = new File(BIN_DIR
                    + (component_name.trim().replace(' ', '_'))
                    + "_perfdefns.ini");

            File symbol_file = new File(BIN_DIR
                    + (component_name.trim().replace(' ', '_'))
                    + "_offsets.h");

            ini_file.delete();
            symbol_file.delete();

            return true;
        } catch (RegistryException e) {
            throw new RegistryError(e);
        }
    }

    /**
     * Removes every occurrence of old_str, rescanning from the start after each replacement, so
     * occurrences formed by a removal are also replaced. For example, "PRFOBPRFOBJ_J_X" with
     * old_str "PRFOBJ_" and an empty new_str becomes "PRFOBJ_X" and then "X".
     */
    private static String replace(String input, String old_str, String new_str) {
        String result = input;
        int idx = 0;
        int old_str_len = old_str.length();

        while ((idx = result.indexOf(old_str)) > -1) {
            result = result.substring(0, idx) + new_str
                    + result.substring(idx + old_str_len);
        }
        return result;
    }

    /**
     * Sorts the caller's array in place by copying the sorted result back. Arrays of length 0 or 1
     * are returned unchanged without allocating.
     */
    private static void mergeSort(ObjectID[] input) {
        if (input.length <= 1) {
            return;
        }

        ObjectID[] sorted_arr = mergeSortImpl(input);
        System.arraycopy(sorted_arr, 0, input, 0, sorted_arr.length);
    }

    /**
     * Returns the component's First Counter. If the stored MD5 and SHA digests equal the given
     * ones and all four range values exist, the existing value is returned without any change.
     * Otherwise, under reg_mutex, an existing install (all four range values present) is
     * uninstalled, and then a fresh install runs. A RegistryException while the existing key is
     * opened or read is swallowed, and the method falls through to a fresh install with
     * should_uninstall as it stood at that point.
     */
    static long install(byte[] md5_hash, byte[] sha_hash, String component_name,
            ALanguageResources lang_resources, ObjectID[] counter_list) {

        int first_counter = -1;
        int last_counter = -1;
        int first_help = -1;
        int last_help = -1;

        boolean should_uninstall = false;
        boolean all_range_values_present = false;

        try {
            RegistryKey app_perf = null;

            try {
                app_perf = new RegistryKey(2,
                        "SYSTEM\\" + "CurrentControlSet\\Services\\"
                                + component_name + "\\Performance",
                        1);

                first_counter = app_perf.getIntValue("First Counter", -1);
                last_counter = app_perf.getIntValue("Last Counter", -1);

                first_help = app_perf.getIntValue("First Help", -1);
                last_help = app_perf.getIntValue("Last Help", -1);

                // A range counts as present only if none of the four values is -1, which is the
                // default getIntValue returns when a value is absent.
                all_range_values_present = (first_counter != -1)
                        && (last_counter != -1) && (first_help != -1)
                        && (last_help != -1);

                if (all_range_values_present) {
                    should_uninstall = true;
                }

                byte[] current_md5_hash = app_perf.getBinaryValue(
                        "MD5 Digest", null);
                byte[] current_sha_hash = app_perf.getBinaryValue(
                        "SHA Digest", null);

                // Unchanged digests with a registered counter range need no reinstall.
                if (Convert.isEqualData(md5_hash, current_md5_hash)
                        && Convert.isEqualData(sha_hash, current_sha_hash)
                        && all_range_values_present) {

                    try {
                        PerfMonDebugFile.getInstance().writeLine(
                                "No changes detected, skipping install");
                        should_uninstall = false;

                        return app_perf.getIntValue("First Counter");
                    } catch (RegistryException e) {
                        throw new RegistryError(e);
                    }
                }

                // Reached only when a reinstall is needed; the read-only key is closed before the
                // mutex is taken.
                app_perf.close();

            } catch (RegistryException e) {
                if (app_perf != null) {
                    app_perf.close();
                }
            }

            try {

                // The uninstall and the install are done as one step under the mutex, so another
                // caller cannot see the component half removed.
                reg_mutex.acquire();

                if (should_uninstall) {
                    PerfMonDebugFile.getInstance().writeLine(
                            "---------------[ Uninstall ]--------------------");
                    RegistryManager.uninstall(component_name);
                }

                PerfMonDebugFile.getInstance().writeLine(
                        "---------------[ Install ]--------------------");
                first_counter = RegistryManager.installCounters(md5_hash,
                        sha_hash, component_name, lang_resources, counter_list);

                return first_counter;
            } finally {
                reg_mutex.release();
            }
        } catch (RegistryException e) {
            throw new RegistryError(e);
        }
    }

    /**
     * Writes the [info] section, which names the driver and the symbol header file so that the
     * loader can resolve the symbolic names used in later sections; trusted is written with an
     * empty value.
     */
    private static void writeINIFileHeader(String component_name,
            TextOutputFile ini_file, String symbol_filename) throws IOException {
        ini_file.writeLine("// " + component_name + " initialization file");
        ini_file.writeLine("");
        ini_file.writeLine("[info]");
        ini_file.writeLine("drivername=" + component_name);
        ini_file.writeLine("symbolfile=" + symbol_filename);
        ini_file.writeLine("trusted=");
        ini_file.writeLine("");
    }

    /**
     * Recursive top-down merge sort. An odd length puts the extra element on the right, so 5
     * elements split into 2 and 3. The input array is only read; the sorted result is a new array,
     * except for lengths 0 and 1, where the input itself is returned.
     */
    private static ObjectID[] mergeSortImpl(ObjectID[] input) {
        if (input.length <= 1) {
            return input;
        }

        int midpoint = (input.length) / 2;
        ObjectID[] left = new ObjectID[midpoint];
        ObjectID[] right = new ObjectID[input.length - midpoint];

        for (int j = 0; j < midpoint; j++) {
            left[j] = input[j];
        }

        for (int j = midpoint; j < input.length; j++) {
            right[j - midpoint] = input[j];
        }

        left = mergeSortImpl(left);
        right = mergeSortImpl(right);
        return merge(left, right);
    }

    /**
     * Unloads the component's counter text through RegistryKey.unloadPerfmonCounters and returns
     * true; a RegistryException is rethrown as RegistryError.
     */
    static boolean uninstallLanguage(String component_name, String lang_code) {
        try {
            RegistryKey.unloadPerfmonCounters(component_name, false);

            return true;
        } catch (RegistryException e) {
            throw new RegistryError(e);
        }
    }

    /**
     * Lists only the object entries (IDs starting with "PRFOBJ"), each as a key with an empty
     * value, such as "DISK_OBJECT_009_NAME=". It then writes the [languages] section that maps the
     * code to its language name.
     */
    private static void writeINIFileObjectsAndLanguages(
            ObjectID[] counter_list, ALanguageResources lang_resources,
            TextOutputFile ini_file) throws IOException {
        ini_file.writeLine("[objects]");
        String language_code = lang_resources.getLanguageCode();
        String language = Language.getLanguageName(language_code);

        for (int i = 0; i < counter_list.length; i++) {
            String object_id_str = counter_list[i].getIdStr().toUpperCase()
                    .trim();
            String counter = object_id_str.replace(' ', '_');

            if (counter.startsWith("PRFOBJ")) {
                counter = replace(counter, "PRFOBJ_", "");
                counter = counter + "_OBJECT_" + language_code
                        + "_NAME=";

                ini_file.writeLine(counter);
            }
        }
        ini_file.writeLine("");
        ini_file.writeLine("[languages]");
        ini_file.writeLine(language_code + "=" + language);
        ini_file.writeLine("");
    }

    /**
     * Stores the default map bytes as a binary value on the component's subkey under
     * PERF_INFO_REG_KEY\Components.
     */
    static void storeDefaultMap(String component_name, byte[] default_map) {
        PerfMonDebugFile.getInstance().writeLine(
                "Updating [" + component_name + "] empty map");

        try {

            RegistryKey perf_ext = new RegistryKey(2,
                    "SYSTEM\\" + "CurrentControlSet\\Services\\"
                            + PERF_INFO_REG_KEY + "\\Components\\"
                            + component_name, 4);

            perf_ext.setValue(DEFAULT_MAP_KEY, default_map);
            perf_ext.close();
        } catch (RegistryException e) {
            throw new RegistryError(e);
        }
    }

    /**
     * Sorts the counters and writes one #define per entry, with its relative index. Before each
     * object that has a nonzero index, the method closes the previous object's group with
     * LAST_<object>_COUNTER_OFFSET set to the name of the last counter written. For example,
     * PRFOBJ_DISK at 0, READS at 2 and PRFOBJ_NET at 4 give DISK_OBJECT 0, READS 2,
     * LAST_DISK_OBJECT_COUNTER_OFFSET READS, NET_OBJECT 4, and finally
     * LAST_NET_OBJECT_COUNTER_OFFSET NET_OBJECT.
     */
    private static void writeSymbolFileIndexesAndCounters(
            ObjectID[] counter_list, TextOutputFile symbol_file)
            throws IOException {
        mergeSort(counter_list);

        String last_object = null;
        String last_counter = null;
        for (int i = 0; i < counter_list.length; i++) {
            long index = counter_list[i].getRelativeIndex();
            String object_id_str = counter_list[i].getIdStr().toUpperCase()
                    .trim();
            String counter = object_id_str.replace(' ', '_');

            // The check accepts any ID starting with "PRFOBJ", but replace strips only "PRFOBJ_",
            // so an ID without the underscore keeps its prefix and still gets "_OBJECT" appended.
            if (counter.startsWith("PRFOBJ")) {
                counter = replace(counter, "PRFOBJ_", "");
                counter = counter + "_OBJECT";

                if (index > 0) {
                    symbol_file.writeLine("");
                    symbol_file.writeLine("#define LAST_" + last_object
                            + "_COUNTER_OFFSET   " + last_counter);
                    symbol_file.writeLine("");
                }
                last_object = counter;
            }
            symbol_file.writeLine("#define " + counter + "          " + index);
            last_counter = counter;
        }

        // The final group is closed after the loop, because no later object line triggers it.
        symbol_file.writeLine("");
        symbol_file.writeLine("#define LAST_" + last_object
                + "_COUNTER_OFFSET   " + last_counter);
        symbol_file.writeLine("");
        symbol_file.writeLine("#endif");
    }

    /**
     * Stores the map name as a string value on the component's subkey under
     * PERF_INFO_REG_KEY\Components.
     */
    static void updateMapName(String component_name, String map_name) {
        PerfMonDebugFile.getInstance().writeLine(
                "Updating [" + component_name + "] map: " + map_name);
        try {

            RegistryKey perf_ext = new RegistryKey(2,
                    "SYSTEM\\" + "CurrentControlSet\\Services\\"
                            + PERF_INFO_REG_KEY + "\\Components\\"
                            + component_name, 4);

            perf_ext.setValue(MAP_NAME_KEY, map_name);
            perf_ext.close();
        } catch (RegistryException e) {
            throw new RegistryError(e);
        }
    }

    /**
     * The writer opens in overwrite mode, so an existing file of the same name is replaced by the
     * new lines. uninstall deletes both generated files by these names.
     */
    private static class TextOutputFile {

        private File text_output_file = null;
        private BufferedWriter file_writer = null;

        public void close() throws IOException {
            if (file_writer != null) {
                file_writer.close();
            }
        }

        /**
         * Creates the file in BIN_DIR and opens it at once; an IOException here means no object is
         * created, so callers see a null reference.
         */
        public TextOutputFile(String filename) throws IOException {
            String text_output_dir = RegistryManager.BIN_DIR;

            text_output_file = new File(text_output_dir, filename);
            file_writer = new BufferedWriter(new FileWriter(text_output_file, false));
        }

        /**
         * newLine writes the platform line separator rather than a fixed "\n".
         */
        public void writeLine(String line) throws IOException {
            file_writer.write(line);
            file_writer.newLine();
        }

        public File getFile() {
            return text_output_file;
        }
    }

    /**
     * Unchecked exception carrying only a reason message.
     */
    public static class AssertionFailure extends RuntimeException {
        public AssertionFailure(String reason) {
            super(reason);
        }
    }

    /**
     * Unchecked wrapper that copies the IOException's message and keeps the exception as its
     * cause.
     */
    public static class IOError extends XChainedRuntimeException {
        public IOError(IOException e) {
            super(e.getMessage());
            super.initCause(e);
        }
    }

    /**
     * Unchecked wrapper that copies the RegistryException's message and keeps the exception as its
     * cause.
     */
    public static class RegistryError extends XChainedRuntimeException {
        public RegistryError(RegistryException e) {
            super(e.getMessage());
            super.initCause(e);
        }
    }
}
