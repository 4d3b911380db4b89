/*
 * Static helpers that check whether paths exist, test whether external storage can be used, create
 * directories, and delete files or whole directory trees. getFile and createFile first ask
 * isExistSDCard and give back null or false when it says no; otherwise they create the directory
 * path with mkdirs. deleteFile walks a tree depth-first, so each directory's children are removed
 * before the directory itself.
 */
package com.alveren.core.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {

    /**
     * @Description   判断一个文件或文件夹是否存在
     */
    public static boolean isExistFile(String path) {
        boolean isExist = false;
        File file = new File(path);
        isExist = file.exists();
        return isExist;
    }

    /**
     * Performs exactly the same existence test as isExistFile, under a different name.
     */
    public static boolean isExsit(String filePath) {
        boolean isExsit = false;
        File file = new File(filePath);
        isExsit = file.exists();
        return isExsit;
    }

    /**
     * @Description 判断是否有存储卡
     */
    public static boolean isExistSDCard() {
        // Storage counts as present when it is mounted, or when it is built in (not removable)
        // even if its state is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            return true;
        }
        return false;
    }

    /**
     * @Description 创建目录并获取文件
     */
    public static File getFile(String path, String fileName) {
        File dir;
        File file = null;
        if (isExistSDCard()) {
            dir = new File(path);
            if (!isExistFile(path)) {
                // mkdirs also creates any missing parents; its boolean result is not checked, so
                // the File below is returned either way.
                dir.mkdirs();
            }
            file = new File(path, fileName);
        }
        return file;
    }

    /**
     * @Description 创建文件
     */
    public static boolean createFile(String path) {
        File dir;
        if (isExistSDCard()) {
            dir = new File(path);
            // The whole path is created as directories, so a path ending in a file name becomes a
            // folder of that name.
            if (!isExistFile(path)) {
                dir.mkdirs();
            }
            // Existence is checked again so the result shows whether the directory is there after
            // mkdirs, or was already there.
            return isExistFile(path);
        }
        return false;
    }

    /**
     * @Description 获取文件
     */
    public static File getFile(String path) {
        if (isExistSDCard()) {
            return new File(path);
        }
        return null;
    }

    // 存放所有文件夹的列表
    public static ArrayList<File> allFileDirectory = new ArrayList<File>();
    // 存放所有文件的列表
    public static ArrayList<File> allFile = new ArrayList<File>();

    /**
     * 删除文件或文件夹
     *
     * @param file
     */
    public static void deleteFile(File file) {

        File[] childFile;

        // A path that does not exist is ignored; the results of delete calls are never checked.
        if (file.exists()) {
            // 判断是文件还是文件夹
            if (file.isFile()) {
                // 删除文件
                file.delete();
            } else if (file.isDirectory()) {
                // 查询子目录
                childFile = file.listFiles();

                // listFiles gives null when the directory cannot be read; both null and empty go
                // straight to deleting the directory.
                if (childFile == null || childFile.length == 0) {
                    // 删除空文件夹
                    file.delete();
                    return;
                }

                // 递归删除子目录中的文件
                for (File f : childFile) {
                    // Children are removed first because File.delete only removes a directory once
                    // it is empty.
                    deleteFile(f);
                }

                // 删除空文件夹
                file.delete();

            }
        }
    }

}
