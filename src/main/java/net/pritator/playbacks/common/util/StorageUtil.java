package net.pritator.playbacks.common.util;

import android.content.Context;
import android.os.StatFs;

/**
 * Free space on the internal storage that holds the app's files, in megabytes. The recorder
 * pauses when it drops to 350 or less.
 */
public class StorageUtil {

    private static final double BYTES_PER_MB = 1024 * 1024;

    public static double getAvailableInternalMemorySize(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / BYTES_PER_MB;
    }
}
