/*
 * Builds paths for recordings under a folder whose name is held in a static field set by
 * setRecordingFolderName, and derives file sizes and upload part counts from those files.
 * getFileLocation prefers the app's external files directory and falls back to internal storage;
 * createFile, getPartCount and getFileSizeInMB all resolve paths through it.
 */
package net.pritator.playbacks.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import net.pritator.playbacks.common.io.PreferenceManager;

public class FileUtil {

	/**
	 * Static, so one folder name is shared by the whole process; it must be set before any path is
	 * built, or the concatenation appends the text null.
	 */
	private static String AUDIO_RECORDER_FOLDER ;

	public static String getFileLocation(Context context)
	{

		String fileLocation;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Log.d("context",""+context);
			File fileLoc = context.getExternalFilesDir(null);
			// getExternalFilesDir can return null even when storage is mounted, so internal
			// storage is used in that case too.
			if(fileLoc == null)
				fileLocation = context.getFilesDir().getAbsolutePath();
			else
				fileLocation = fileLoc.getAbsolutePath();

		}
		else
		{
			fileLocation = context.getFilesDir().getAbsolutePath();
		}
		return fileLocation + "/" + getRecordingFolderName();
	}


	public static String getRecordingFolderName() {
		return AUDIO_RECORDER_FOLDER ;
	}


	public static void setRecordingFolderName(String audioRecorderFolder){
		AUDIO_RECORDER_FOLDER = audioRecorderFolder;
	}

	public static File createFile(final Context context, String fileName)
	{
		File file = new File(getFileLocation(context), fileName);
		return file;
	}

	public static String getFileName(Context context)
	{
		return PreferenceManager.getInstance(context).getRecordingStartName();
	}

	public static long getPartCount(Context context, String fileName)
	{
		long length = createFile(context, fileName).length();
		// 5 MB per upload part
		long maxUploadSize = Constants.RecorderKeys.SIZE_OF_FILES;
		// Rounds up: a length of 12 with a part size of 5 gives 2 with remainder 2, so 3 parts; a
		// missing or empty file has length 0 and gives 0 parts.
		long partCount = length / maxUploadSize;
		if(length % maxUploadSize != 0)
			partCount++;
		return partCount;
	}

	public static long getFileSizeInMB(Context context, String fileName)
	{
		// Integer division truncates, so a 1.9 MB file reports 1.
		return createFile(context, fileName).length()/1024/1024;
	}

}
