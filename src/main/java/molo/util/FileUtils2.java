/*
 * Static helpers that copy, write, read, check and delete files, turning backslashes into slashes
 * in any string path first. writeBytes creates missing parent directories and the file before
 * writing, and readFile returns null for a missing file. copyFile throws IOException, while the
 * other helpers print or ignore failures.
 */
package molo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils2 {

	public static void copyFile(File source, File target) throws IOException{
		InputStream inputStream = new FileInputStream(source);
		OutputStream outputStream = new FileOutputStream(target);
		byte[]buffer = new byte[10*1024];
		int count  =0;
		// read returns -1 at end of input, which ends the loop.
		while ((count=inputStream.read(buffer)) > 0) {
			outputStream.write(buffer,0,count);
		}
		outputStream.flush();
		inputStream.close();
		outputStream.close();
	}
	public static void writeBytes(String fileName,byte[] bytes) {
		fileName = fileName.replace("\\","/");
		
		File file = new File(fileName);
		if (!file.exists()) {
			// For "a/b/c.txt" the parts are a, b and c.txt; tempPath becomes "a/b/" and, with
			// three parts, is trimmed to "a/b". For "a/c.txt" it stays "a/".
			String[] path = fileName.split("/");			
			String name = path[path.length - 1];
			String tempPath = "";			
			for(int i = 0; i < path.length-1; ++i)
			{
				tempPath += path[i] + "/";
			}			
			if(path.length > 2)
			{
				tempPath = tempPath.substring(0,tempPath.length() - 1);
			}			
			File fileDir = new File(tempPath);			
			if (!fileDir.exists()){
				fileDir.mkdirs();
			}
			File newfile = new File(tempPath + name);
		}
		file = new File(fileName);
		// A failed createNewFile is ignored, and the exists check below then skips writing.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		try {
			if (file.exists()) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	public static boolean deleteRecursive(File file) {        
		if(file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; ++i)
			{
				if(files[i].isDirectory()) {
					// The recursive call empties the subdirectory and then deletes it through its
					// own final delete.
					deleteRecursive(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// Returns false when the deletion fails.
		return file.delete(); 
	}
	
	public static boolean exists(String fileName) {
		fileName = fileName.replace("\\","/");
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		return true;
	}
	
	private static byte[] readBytes(File file) {
		byte[] data = null;
		try {
			InputStream is = new FileInputStream(file);
			// The array size is the file length cast to int.
			data = new byte[(int)file.length()];
			int size = 0;
			int offset = 0;
			// read may return fewer bytes than asked, so this loops until the array is full or
			// read returns -1 at end of file.
			while (offset < data.length && (size = is.read(data, offset, data.length - offset)) >= 0) {
				offset += size;
			}
			is.close();
		} catch (Exception e) {
		}
		// Null when the file cannot be opened; if a later read fails, the partly filled array is
		// returned.
		return data;
	}
	
	public static byte[] readFile(String fileName) {
		fileName = fileName.replace("\\","/");
		
		byte[] data = null;
		File file = new File(fileName);
		if(file.exists()){
			data = readBytes(file);
		}else{
			data = null;
		}
		return data;
	}
	
	public static void makeDirs(String fileName){
		fileName = fileName.replace("\\","/");
		
		File file = new File(fileName);
		if(!file.exists()){
			file.mkdirs();
		}	
	}
	
}
