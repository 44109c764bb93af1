/*
 * Creates, writes, deletes and measures files and directories, and formats byte counts for
 * display. The write methods create missing parent directories before opening output. The size and
 * delete methods walk directories recursively.
 */
package com.daldelor.raf.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {
	
	public static boolean isFileExist(String filePath, String fileName){
		File file = new File(filePath, fileName);
		return file.exists();
	}
	
	/**
	 * 在sd卡指定目录下创建目录并返回文件对象
	 * @param path 文件路径
	 * @param name 文件名称
	 * @return 文件
	 */
	public static File createFile(String path, String name) {
		// The path is resolved under the root of external storage; only the directories are made,
		// not the file.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + path);
		file.mkdirs();
		file = new File(file, name);
		return file;
	}

	public static void saveFile(String filePath, String fileName,
			InputStream in) throws IOException {
		File saveFile = new File(filePath, fileName);
		saveFile(saveFile, in);
	}	
	
	public static void saveFile(File file,InputStream in) throws IOException {
		createParentDirs(file);
		FileOutputStream output = null;
		byte buffer[] = new byte[8192];
		try {
			output = new FileOutputStream(file);
			int count;
			// Copies in 8 KB chunks until read reports the end. The caller's input stream is left
			// open, and the caller must close it.
			while ((count = in.read(buffer)) > 0) {
				output.write(buffer, 0, count);
				output.flush();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (output != null) {
				output.close();
			}
		}
	}
	
	public static void saveFile(File file,byte[] data) throws IOException {
		createParentDirs(file);
		// Null or empty data writes nothing and leaves any existing file as it was, though parent
		// directories are still created.
		if(data != null && data.length > 0){
			FileOutputStream fos=new FileOutputStream(file);
			fos.write(data);
			fos.close();
		}
	}

	public static void saveFile(String filePath, String fileName,
			byte[] data) throws IOException {
		if(data != null && data.length > 0){
			File file = new File(filePath, fileName);
			saveFile(file,data);
		}		
	}
	
	/**
	 * 删除文件，或删除目录下的内容
	 * @param filePath 文件路径
	 * @param fileName 文件名称
	 */
	public static void deleteFile(String filePath, String fileName) {
		File file = new File(filePath, fileName);
		deleteFile(file);
	}
	

	public static void deleteFile(File file) {
		if(file!=null&&file.exists()){
			// Only regular files are removed; the directory and any nested directories stay in
			// place, emptied of files.
			if(file.isDirectory()){
				File [] fileList =file.listFiles();
				for(int i=0;i<fileList.length; i++){
					if(fileList[i].isDirectory()){
						FileUtil.deleteFile(fileList[i]);
					}else{
						fileList[i].delete();
					}
				}
			}else{
				file.delete();
			}
		}
	}
	
	public static void createParentDirs(File file){
		File folder = file.getParentFile();
		if (!folder.exists()) {
			file.getParentFile().mkdirs();
		}
	}
	
	
	public static long getFileSize(File f) {
		long size = 0;
		// Sums the lengths of all regular files below a directory; directory entries themselves
		// add nothing.
		if(f.isDirectory()){
			File [] fileList =f.listFiles();
			for(int i=0;i<fileList.length; i++){
				if(fileList[i].isDirectory()){
					size += FileUtil.getFileSize(fileList[i]);
				}else{
					size += fileList[i].length();
				}
			}		
		}else{
			size = f.length();
		}	
		
		return size;
	}
	
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		
		String fileSizeString = "0B";
		if(fileS != 0){
			// Each step is a power of 1024, and the value keeps two decimals, so 1536 gives 1.50KB
			// and 512 gives 512.00B.
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}
		}
		
		return fileSizeString;
	}
}
