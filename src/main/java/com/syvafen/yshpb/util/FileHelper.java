/*
 * Deletes a file or a whole directory tree, depth first.
 */
package com.syvafen.yshpb.util;

import java.io.File;

/**
 * 文件操作工具类
 */
public class FileHelper {

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // Children are deleted first because a directory must be empty to be deleted; the return
        // value reflects only the top-level delete.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDir(file);
                }
            }
        }
        return dir.delete();
    }
}
