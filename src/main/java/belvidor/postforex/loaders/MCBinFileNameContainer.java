/*
 * Provides one shared formatter container whose single field is the literal MPE_BIN.TXT, returned
 * by MCBinLoader as the file name layout it expects.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

public class MCBinFileNameContainer
{
    private MCBinFileNameContainer()
    {}
    
    public static StreamFormatterContainer getInstance()
    {
        return stream;
    }
    
    protected static final StreamFormatterContainer stream;
    
    static
    {
        stream = new StreamFormatterContainer();
        StreamFormatterFieldFixed file_name = new StreamFormatterFieldFixed("File Name", "MPE_BIN.TXT");
      
        stream.add(file_name);
    }
    
    public static class FileNameFields
    {
        /**
         * Label of that one field, matching the name given in the static block.
         */
        public static final String FILE_NAME = "File Name";
    }
}
