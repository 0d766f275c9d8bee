/*
 * Orders files for the picker list: directories come before files, and entries of the same kind
 * are ordered by name ignoring case, so "b" sorts before "C" and a folder "Docs" before "a.txt".
 */
package com.quanelor.rc.im.lfilepickerlibrary.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 根据File的类型以及文件名字来排序
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        if (lhs == rhs) {
            return 0;
        } else if (lhs.isDirectory() && rhs.isFile()) {
            //如果是文件夹在文件前面
            return -1;
        } else if (lhs.isFile() && rhs.isDirectory()) {
            //如果是文件在文件夹后面
            return 1;
        } else {
            //忽略大小写比较名字
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }

}
