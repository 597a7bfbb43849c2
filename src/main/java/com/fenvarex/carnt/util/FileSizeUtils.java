package com.fenvarex.carnt.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小计算工具
 */
public class FileSizeUtils {
    /**
     * 遍历获取文件路径或者文件夹路径总大小
     * @param file  文件或文件夹
     * @return
     */
    public static long getDirSize(File file) {
        //判断是否为文件
        if (file.isFile()) {
            //如果是文件则直接返回其大小,以字节为单位
            return file.length();
        } else {
            long blockSize = 0;
            // listFiles returns null for a missing or unreadable directory. Those count as 0, so a
            // missing path gives 0.
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return 0;
            }
            for (File aFileList : fileList) {
                //递归计算其内文件的大小
                blockSize += getDirSize(aFileList);
            }
            //返回总大小
            return blockSize;
        }
    }

    /**
     * 格式化字节大小显示
     * @param size
     * @return
     */
    public static String formatSize(long size){
        // Floating-point division keeps the fraction. For example, 1536 bytes gives
        // "1.5KB", and 512 bytes gives "0.5KB".
        double sizeKb = size / 1024.0;
        if(sizeKb < 1024){
            BigDecimal bg = new BigDecimal(sizeKb);
            double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String unit="KB";
            return String.valueOf(f1)+unit;
        }
        // Used from 1024 KB upward. For example, 5,242,880 bytes is 5120 KB, which gives "5.0MB".
        double sizeMB = sizeKb/(1024.0);
        BigDecimal bg = new BigDecimal(sizeMB);
        double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String unit="MB";
        return String.valueOf(f1)+unit;
    }

}
