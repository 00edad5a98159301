/*
 * Deletes the files in one directory whose names end with a given suffix, using an inner
 * FilenameFilter to select names from File.list.
 */
package belvidor.systeminfo.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Deletes the files in a directory based on their extension
 * 
 */
public class DeleteFiles {
	public DeleteFiles(){}

	public void deleteFilesWithExtention(String dir, String ext) throws Exception {
		ExtensionFilter filter = new ExtensionFilter(ext);
		
		File file_dir = new File (dir);
		String[] list = file_dir.list(filter);	
		
		// no files with the extension
		if (list.length == 0) return;
				
		for (int i=0; i < list.length; i++)
		{
			// File.list gives bare names, so the directory path is joined back onto each one
			// before it is deleted.
			String file_name = dir + File.separator + list[i];
			
			File file = new File(file_name);
			file.delete();
		}
	}		

	class ExtensionFilter implements FilenameFilter
	{
		private String extension;
		
		public ExtensionFilter(String extension)
		{
			this.extension = extension;
		}

		public boolean accept(File dir, String name)
		{
			// Plain case-sensitive suffix match: "txt" matches "a.txt" and also "atxt".
			return (name.endsWith(extension));
		}
	}	
}
