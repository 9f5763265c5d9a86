/*
 * Lists one folder for the file browser. Entries are sorted case-insensitively and names starting
 * with a dot are dropped. Folders are placed before files, and each entry's folder label or media
 * kind goes into a static map keyed by full path. scanDirectory returns the ordered paths and
 * fills the name list, in the same order, for getNames. It also sets folderCount, which the click
 * handler uses to tell folder rows from file rows.
 */
package molo.molophotobrowse.fileslist;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import molo.appr.OfflineService;
import molo.appr.R;

/**
 * 檔案掃描器<br>
 *
 */
public final class FileScanner {
	
	public static int folderCount = -1;
	
	/**
	 * Shared by every scanner, and scanDirectory adds to it without clearing it.
	 */
	public static HashMap fileTypes = new HashMap();
	ArrayList names = new ArrayList();
	
	private static void classifyFile(final String folder,
			final String name) {

		// The extension is the text after the last dot, lowercased. "Photo.JPG" gives "jpg" at
		// index 5, so it is marked image. Index 9 is music, 4 to 8 image and 0 to 3 video, and
		// other extensions get no entry.
		int k = name.lastIndexOf('.') + 1;

		char c[] = new char[name.length() - name.lastIndexOf('.') - 1];

		for (int i = k; i < name.length(); i++) {
			c[i - k] = name.charAt(i);
		}

		String sort = String.valueOf(c).toLowerCase();

		String[] type = { "wmv", "mp4", "3gp", "avi", "jpeg", "jpg", "png",
				"gif", "bmp", "mp3" };

		for (int type_count = 0; type_count < 10; type_count++) {

			if (sort.equals(type[type_count])) {

				if (type_count == 9) {
					fileTypes.put(folder + "/" + name, "music");
				} else if (type_count >= 4) {
					fileTypes.put(folder + "/" + name, "image");
				} else {
					fileTypes.put(folder + "/" + name, "video");
				}
				break;
			}

		}
	}
	
	private static String[] listFileNames(final String folder) {
		String[] sFolderFiles;
		File f = new File(folder);
		File[] files = f.listFiles();
		if (files == null) {
			sFolderFiles = null;
		} else {
			sFolderFiles = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				sFolderFiles[i] = files[i].getName();
			}
			Arrays.sort(sFolderFiles, String.CASE_INSENSITIVE_ORDER);
		}
		return sFolderFiles;
	}
	
	public final ArrayList scanDirectory(final String folder) {
		ArrayList rFilesPath = new ArrayList();// 清單路徑
		ArrayList rFolderPath = new ArrayList();// 清單路徑
		ArrayList rFolderName = new ArrayList();// 清單名稱
		
		String files[] = listFileNames(folder);
		
		if(files == null){
			return null;
		}
		
		names.clear();

		String path;
		
		// For the root, an empty prefix makes child paths "/name" rather than "//name".
		if ("/".equals(folder)) {
			path = "";
		} else {
			path = folder;
		}

		for (int file_count = 0; file_count < files.length; file_count++) {
			String name = files[file_count];
			boolean isFolder = false;
			if ('.' != name.charAt(0)) {
				// A non-null child listing marks a directory, empty or not. Anything else with a
				// dot is classified by extension.
				File[] children = (new File(path + "/" + name)).listFiles();
				if (children != null) {
					if (children.length > 0) {
						isFolder = true;// 是目錄
						fileTypes.put(path + "/" + name, OfflineService.instance.getString(R.string.folder));
					} else {
						fileTypes.put(path + "/" + name, OfflineService.instance.getString(R.string.null_Folder));
						isFolder = true;// 是目錄
					}
				}else {
					if(name.lastIndexOf('.') != -1){
						classifyFile(path, name);
					}
				}
				//排序
				if (isFolder) {
					rFilesPath.add(path + "/" + name);
					names.add(name);
				} else {
					rFolderPath.add(path + "/" + name);
					rFolderName.add(name);
				}

			}
		}
		for (int i = 0; i < rFolderPath.size(); i++) {
			rFilesPath.add(rFolderPath.get(i));
			names.add(rFolderName.get(i));
		}

		// rFilesPath now holds folders plus files and rFolderPath holds only files, so the
		// difference is the folder count. For example, 3 folders and 5 files give 8 − 5 = 3.
		folderCount = rFilesPath.size() > rFolderPath.size() ? rFilesPath.size()
				- rFolderPath.size()
				: rFolderPath.size() - rFilesPath.size();

		return rFilesPath;
	}

	public final String[] getNames() {
		return (String[]) names.toArray(new String[names.size()]);
	}

}
