/*
 * Reads and writes small text files. writeFile passes the content through NetWorkHelper.log before
 * writing, and readFile passes what it reads through NetWorkHelper.log1, so a file written by one
 * is read back by the other. The cfg methods just delegate to these two. Each method swallows
 * exceptions and reports failure as null or false, and writeFileWithOutCode writes the text as
 * UTF-8 with no log step.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存配置文件帮助类
 */
public class FileHelper {

    /**
     * 读取配置
     * @param filePath 文件路径
     * @return 配置内容
     */
    public static String readCfgFile(String filePath){
        return readFile(filePath);
    }

    /**
     * 保存配置
     * @param filePath 文件路径
     * @param content 配置内容
     * @return 保存结果
     */
    public static boolean saveCfgFile(String filePath, String content){
        return writeFile(filePath, content);
    }

    /**
     * A missing file is created empty first, so a first read returns an empty string rather than
     * null. Any exception, including one thrown by log1, returns null.
     */
    public static String readFile(String filename) {
        File file = new File(filename);
        String result = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileInputStream in = new FileInputStream(file);
            // Sizes the buffer from available() and reads once.
            byte[] bytes;
            try {
                bytes = new byte[in.available()];
                in.read(bytes);
            } finally {
                in.close();
            }
            result = new String(bytes);
            // Empty text skips log1, so an empty file reads back as an empty string.
            if(!TextUtils.isEmpty(result)){
                result = NetWorkHelper.log1(result);
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static boolean writeFile(String fileName, String content) {
        boolean result = false;
        try {
            // The content is converted before the stream is opened, so if log throws, the file on
            // disk is left as it was and false is returned.
            content = NetWorkHelper.log(content);
            // This constructor truncates an existing file, so whatever was there before is
            // replaced.
            FileOutputStream out = new FileOutputStream(fileName);
            try {
                out.write(content.getBytes("utf-8"));
            } finally {
                out.close();
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 不经编码直接保存文件内容
     */
    public static boolean writeFileWithOutCode(Context context, String filePath, String content) {
        boolean result = false;
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy年MM月dd日\u00a0\u00a0\u00a0HH:mm:ss");
            //获取当前时间
            Date        date = new Date(System.currentTimeMillis());
            simpleDateFormat.format(date);

            // Passing false for append truncates the file, so the new content replaces the old
            // one.
            FileOutputStream out = new FileOutputStream(filePath, false);
            try {
                out.write(content.getBytes("utf-8"));
            } finally {
                out.close();
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }
}
