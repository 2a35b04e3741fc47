/*
 * Reads and writes whole strings to files, chosen by a boolean flag in the two public entry
 * points. Plain text goes through default-charset FileReader and FileWriter; the other mode uses
 * UTF-8 wrapped in GZIP streams. I/O errors are caught and printed, never thrown. Writers return a
 * status flag, and readers return whatever text was read before a failure, or an empty string.
 */
package us.melretix.bearing.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p>文件操作类</p>
 * 
 *
 */
public final class FileUtility{
	private static final String LogTag = FileUtility.class.getCanonicalName();
	
	/**
	 * 在应用文件目录下构建文件
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static File build(Context context, String fileName){
		// Only builds the File object; nothing is created on disk here.
		File f = new File(context.getFilesDir(), fileName);
		return f;
	}
	
	/**
	 * 存入字符串
	 * @param content
	 * @param target
	 * @param enableGZIP
	 * @return
	 */
	public static boolean string2file(String content, File target, boolean enableGZIP){
		Log.d(LogTag, target.toString());
		// mkdir creates just one missing level. For files from build, the parent is the app files
		// directory.
		if (!target.getParentFile().exists()) {
			target.getParentFile().mkdir();
		}
		
		boolean status = false;
		if (enableGZIP){
			status = string2gzip(content, target);
		}else{
			status = string2text(content, target);
		}
		return status;
	}
	
	/**
	 * 取回字符串
	 * @param file
	 * @param enableGZIP
	 * @return
	 */
	public static String file2string(File file, boolean enableGZIP){
		String reContent;
		if(enableGZIP){
			reContent = gzip2string(file);
		}else {
			reContent = text2string(file);
		}
		return reContent;
	}
	
	private static boolean string2gzip(String content, File target){
		boolean flag = false;
		try {
			FileOutputStream fos = new FileOutputStream(target);
			Writer writer = new OutputStreamWriter(new GZIPOutputStream(fos),"utf-8");
			writer.write(content);
			writer.flush();
			writer.close();
			fos.flush();
			fos.close();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	private static String gzip2string(File target){
		StringBuilder reContent = new StringBuilder();
		try {
			FileInputStream fis = new FileInputStream(target);
			Reader reader = new InputStreamReader(new GZIPInputStream(fis),"utf-8");
			int r;
			// Reads one character at a time until read returns -1 at end of stream, and casts each
			// int back to a char.
			for( ;(r = reader.read()) != -1; r++){
				reContent.append((char) r);
			}
			reader.close();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return reContent.toString();
	}
	
	private static boolean string2text(String content, File target){
		boolean flag = false;
		// FileWriter truncates an existing file, so each call replaces the whole content. flag
		// becomes true only after write and flush both succeed, and try-with-resources closes the
		// writer either way.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(target))) {
			out.write(content);
			out.flush();
			flag = true;
		}catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	private static String text2string(File file){
		StringBuilder reContent = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String readline;
			// readLine strips line terminators and the lines are joined with nothing between them,
			// so "a" then "b" on two lines comes back as "ab".
			while ((readline = in.readLine()) != null){
				reContent.append(readline);
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reContent.toString(); 
	}
}
