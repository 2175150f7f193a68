/*
 * Lists directory contents and device images as FileAttr records in several sort orders, and picks
 * a cache directory. The folder readers share one pattern: an empty result for a null path, a
 * nonexistent directory or an empty one, otherwise the entries sorted once in that method's order,
 * by name ascending or descending, by absolute path, or newest modification first. sortFolder,
 * sortFolderToFiles and sortFolderCreateTimeToFiles make the directory with mkdir before listing;
 * getDownLoadFileList does not. getDownloadFiles and getLocalFiles wrap two of these readers,
 * while getLocalImages queries MediaStore through a ContentResolver.
 */
package com.garvenor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garvenor.bean.FileAttr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SortFiles {

    /**
     * 查找文件
     *
     * @param localPath
     * @return
     */
    public static List<FileAttr> getDownloadFiles(String localPath) {
        List<FileAttr> list = new ArrayList<FileAttr>();
        // Entries arrive in ascending name order; an empty array yields an empty list.
        File[] files = getDownLoadFileList(localPath);
        FileAttr lfa;
        for (int i = 0; i < files.length; i++) {
            String fname = files[i].getName();
            String fullfname = files[i].getAbsolutePath();

            // The prefix is the text before the first '_': "cam_001.jpg" gives "cam", and a name
            // with no '_' gives the whole name.
            String fnamepre= fname.split("_")[0];

            lfa = new FileAttr(fname, fullfname,fnamepre);
            list.add(lfa);
        }
        return list;
    }

    /**
     * String.compareTo orders by UTF-16 code units, so "B.txt" sorts before "a.txt".
     */
    private static File[] getDownLoadFileList(String strPath) {
        File[] emptyFiles = new File[0];
        if (strPath == null)
            return emptyFiles;
        File dir = new File(strPath);
        if (dir.exists() == false || (dir.isDirectory() == true && dir.listFiles().length == 0))
            return emptyFiles;
        File[] files = dir.listFiles();
        if (dir.listFiles().length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file1,
                                   File file2) {
                    return file1.getName().compareTo(file2.getName());
                }
            });
        }
        return files;
    }

    /**
     * 获取图片 文件名、创建时间
     *
     * @param uri
     * @param cr
     * @return
     */
    public static List<FileAttr> getLocalImages(Uri uri, ContentResolver cr) {
        final String IMAGE_TYPE = "image/jpeg";
        final String IMAGE_TYPE2 = "image/png";
        // Selects only JPEG and PNG rows, ordered by DATE_MODIFIED ascending; after the stable
        // sort below, that order survives only among images added on the same day.
        Cursor cursor = cr.query(uri,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{IMAGE_TYPE, IMAGE_TYPE2},
                MediaStore.Images.Media.DATE_MODIFIED);


        List<FileAttr> list=new ArrayList<FileAttr>();

        while (cursor.moveToNext()) {
            String pathImage = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
           // pathImage 是图片的路径

            long date=cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            // DATE_ADDED is in seconds while Date takes milliseconds, hence the factor 1000; the
            // day is formatted in the device's default time zone.
            String dateStr= sdf.format(new Date(date*1000));

            list.add(new FileAttr(pathImage,dateStr));
        }
        cursor.close();

        // yyyy-MM-dd strings compare as text in date order, so this puts the newest day first;
        // Collections.sort is stable, so images of one day keep the cursor's order.
        Collections.sort(list,new Comparator<FileAttr>() {
            @Override
            public int compare(FileAttr fileAttr, FileAttr fileAttr1) {
                return fileAttr1.getCreateTime().compareTo(fileAttr.getCreateTime());
            }
        });

        return list;
    }

    /**
     * 查找文件
     *
     * @param localPath
     * @return
     */
    public static List<FileAttr> getLocalFiles(String localPath) {
        // Newest-modified entries come first, since the listing is sorted by lastModified
        // descending.
        File[] files = sortFolderCreateTimeToFiles(localPath);
        List<FileAttr> list = new ArrayList<FileAttr>();

        for (File file : files) {
             String fname = file.getName();
             // createTime here is lastModified in milliseconds as a decimal string, not a
             // formatted date.
             String createTime = file.lastModified() + "";
             boolean isDir = file.isDirectory();
             String path = file.getAbsolutePath();

            FileAttr lfa = new FileAttr(fname, createTime, isDir, path);
            list.add(lfa);
        }
        return list;
    }


    /**
     * Returns absolute paths of the directory's entries in ascending String order, first making
     * the directory (only its last path segment, via mkdir) if it does not exist; a null path
     * gives an empty list.
     */
    public static List<String> sortFolder(String localPath){
        List<String> list=new ArrayList<String>();

        if(localPath==null)
            return list;

        File f=new File(localPath);
        if(!f.exists()){
            f.mkdir();
        }

        if(f.exists() == false || (f.isDirectory() == true && f.listFiles().length == 0))
            return list;

        File[] files = f.listFiles();
        int len= f.listFiles().length;

        list.clear();
        if(len>0){
            for(int i =0;i<len;i++){
                String fullPath= files[i].getAbsolutePath();
                list.add(fullPath);
            }

            Collections.sort(list);
        }
        return list;
    }

    /**
     * Returns the entries sorted by name descending, so "b.txt" comes before "a.txt".
     */
    public static File[] sortFolderToFiles(String localPath){
        File[] emptyFiles = new File[0];
        if (localPath == null)
            return emptyFiles;
        File dir = new File(localPath);

        if (dir.exists() == false) {
            dir.mkdir();
        }

        if (dir.exists() == false || (dir.isDirectory() == true && dir.listFiles().length == 0))
            return emptyFiles;
        File[] files = dir.listFiles();
        if (dir.listFiles().length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file1,
                                   File file2) {
                    return file2.getName().compareTo(file1.getName());
                }
            });
        }
        return files;


    }


    /**
     * Newest first by lastModified; Long.compare gives the sign without the overflow that
     * subtracting two longs and casting to int could cause.
     */
    public static File[] sortFolderCreateTimeToFiles(String localPath){
        File[] emptyFiles = new File[0];
        if (localPath == null)
            return emptyFiles;
        File dir = new File(localPath);

        if (dir.exists() == false) {
            dir.mkdir();
        }

        if (dir.exists() == false || (dir.isDirectory() == true && dir.listFiles().length == 0))
            return emptyFiles;
        File[] files = dir.listFiles();
        if (dir.listFiles().length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });
        }
        return files;


    }




    /**
     * Sorts the caller's list in place and returns that same list; createTime is compared as text,
     * descending, which is newest first for values of equal length such as yyyy-MM-dd dates.
     */
    public static List<FileAttr> sortCreateTime(List<FileAttr> list){
        Collections.sort(list,new Comparator<FileAttr>() {
            @Override
            public int compare(FileAttr fileAttr, FileAttr fileAttr1) {
                return fileAttr1.getCreateTime().compareTo(fileAttr.getCreateTime());
            }
        });
        return list;
    }

    /**
     * 获取UniqueName的缓存路径
     * @param context
     * @param uniqueName
     * @return
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when external storage is mounted or is not removable, otherwise
        // the app's internal cache; the returned File is not created on disk.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // For uniqueName "thumbs" this gives the chosen cache path followed by "/thumbs".
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取缓存路径
     * @param context
     * @return
     */
    public static File getDiskCacheDir(Context context) {
        String cachePath;
        // Same storage choice as the overload above, but returns the cache directory itself.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }



}
