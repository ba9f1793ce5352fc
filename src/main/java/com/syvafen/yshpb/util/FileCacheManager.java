/*
 * Maps an image URL to a file path inside an image cache directory on external storage, creating
 * the directory on first use.
 */
package com.syvafen.yshpb.util;

import android.os.Environment;

import java.io.File;

/**
 * 图片文件缓存路径管理（外部存储）
 */
public class FileCacheManager {

    private static final String IMAGE_CACHE_DIR = "com.syvafen.yshpb/Cache/image/";

    /**
     * 返回url对应的本地缓存文件路径，目录不存在时先创建
     */
    public static String getImagePath(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = url.replaceAll("/", ".").replaceAll(":", "").replace("?", ".");
        return new File(dir, fileName).getAbsolutePath();
    }
}
