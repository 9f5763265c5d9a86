/*
 * Builds upload missions from a file or a path. Both factories validate their arguments and throw
 * IllegalArgumentException on the first bad one. They then open the file and return a
 * FileUploadTask that holds the open stream.
 */
package gs.molo.moloapp.http.upload;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.mission.Mission;
import gs.molo.moloapp.http.mission.MissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Upload
 * a request is created from a file or from a file path
 *
 *
 */
public abstract class UploadRequest extends Mission {

	protected UploadRequest(MissionListener listener, String address) {
		super(listener, address);
	}

	public static UploadRequest createFromFile(final MissionListener listener, final String address, final File file,final String partName, MultipartBuilder builder) {
		// The file checks run in this order: null, directory, existence, all before the stream is
		// opened.
		if (file == null) {
			throw new IllegalArgumentException("file is Null");
		}
		if (file.isDirectory()) {
			throw new IllegalArgumentException("file is Directory,not a file");
		}
		if (!file.exists()) {
			throw new IllegalArgumentException("file is Not Exists");
		}
		String filename = file.getName();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			System.out.print("InputStream is Null");
		}
		if (address == null) {
			throw new IllegalArgumentException("RequestAddress is Null");
		}
		if (stream == null) {
			throw new IllegalArgumentException("InputStream is Null");
		}
		if (filename == null) {
			throw new IllegalArgumentException("Filename is Null");
		}
		if (partName == null) {
			throw new IllegalArgumentException("Upload_name is Null");
		}
		if (builder == null) {
			throw new IllegalArgumentException("MultipartBuilder is Null");
		}
		// listener is passed on without a null check.
		return new FileUploadTask(listener, address, stream, builder, partName, filename);
	}

	public static UploadRequest createFromPath(final MissionListener listener, final String address,final String filepath,final String partName, MultipartBuilder builder) {
		// A path is only checked for null, then turned into a File and validated by
		// createFromFile.
		if (filepath == null) {
			throw new IllegalArgumentException("filepath is null");
		}
		return createFromFile(listener, address, new File(filepath), partName, builder);
	}

}
