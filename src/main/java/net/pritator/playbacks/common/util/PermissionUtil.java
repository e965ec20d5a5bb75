/*
 * Returns true only when every permission result is PERMISSION_GRANTED; an empty results array, as
 * delivered when a request is interrupted, counts as not granted.
 */
package net.pritator.playbacks.common.util;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    public static boolean verifyPermissions(int[] grantResults){
        if(grantResults.length < 1){
            return false;
        }else{
            for(int result : grantResults){
                if(result != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }
}
