/*
 * File helpers that create files and folders, save stream data and copy files, either under the
 * external storage root kept in SDPATH or at absolute paths. Both writeFileFromInput variants
 * first make the folder, then the file, then copy the stream through a 4 KB buffer. Errors are
 * printed rather than thrown. SD names are joined straight onto SDPATH, and folder paths are
 * joined to file names with no separator.
 */
package app.net;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmojiFileUtils{
    public String SDPATH;
    public static final String TAG = "Loveand:EmojiFileUtils";

    public EmojiFileUtils() {
        //得到当前外部存储设备的目录
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }
    /**
     * 在SD卡上创建文件
     */
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // createNewFile returns false when the file already exists, and that result is ignored, so
        // an existing file is returned and later overwritten. A missing parent folder makes it
        // throw IOException.
        file.createNewFile();
        return file;
    }

    /**
     * 创建本地文件
     * @param filePath  文件路径
     */
    public File creatLocalFile(String filePath) throws IOException {
        File file = new File(filePath);
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // Any existing entry with this name counts, whether it is a file or a folder. mkdirs also
        // creates missing parent folders.
        if (isFileExist(dirName)) {
            return dir;
        } else if(dir.mkdirs()) {
            return dir;
        }

        // Null means the folder was absent and could not be made.
        return null;
    }
    public File creatLocalDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return dir;
        } else if(dir.mkdirs()) {
            return dir;
        }

        return null;
    }

    /**
     * 判断SD卡上的文件夹是否存在
     */
    public boolean isFileExist(String fileName){
        File file = new File(SDPATH + fileName);
        return  file.exists();
    }
    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File writeFileFromInput(String path, String fileName, InputStream input,
                                   long fileLength){
        File file = null;
        OutputStream output = null;
        try {
            if (null == creatSDDir(path)){
                return null;
            }
            // path is joined to fileName directly, so path must end with a slash: emoji/ plus
            // a.png gives emoji/a.png.
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer [] = new byte[4 * 1024];
            boolean finish = false;
            while (!finish) {
                // Each read asks for at most the bytes still expected. For fileLength 10000, the
                // requests are 4096, 4096, then 1808 if the stream fills each one. A fileLength of
                // 0 reads nothing and leaves an empty file.
                int count = input.read(buffer, 0, (int) Math.min(fileLength, buffer.length));
                if (count < 0) {
                    throw new IOException("unexpected end of stream");
                }
                output.write(buffer, 0, count);
                fileLength -= count;
                finish = fileLength <= 0;
            }
            output.flush();
        } catch(Exception e){
            e.printStackTrace();
            // Any failure, including a stream that ends early, yields null, though bytes already
            // written stay on disk.
            file = null;
        }finally{
            try{
                if (output != null) {
                    output.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    return file;
    }
    /**
     * 将一个InputStream里面的数据写入到本地文件中
     */
    public File writeFileFromInput_local(String path, String fileName, InputStream input){
        File file = null;
        OutputStream output = null;
        try {
            if (null == creatLocalDir(path)){
                return null;
            }
            file = creatLocalFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer [] = new byte[4 * 1024];
            int byteCount = input.read(buffer, 0, buffer.length);
            // Copies until read returns 0 or -1, with no expected length.
            while (byteCount > 0){
                output.write(buffer, 0, byteCount);
                byteCount = input.read(buffer, 0, buffer.length);
            }
            output.flush();
        } catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                if (output != null) {
                    output.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 复制文件
     */
    public static void copyFile(String source_path, String dest_path){
        InputStream inStream = null;
        FileOutputStream fs = null;

        // copy file
        try {
            File f = new File(source_path);
            // A missing source is skipped silently. The destination is created or truncated only
            // when the source exists.
            if (f.exists()) {
                inStream = new FileInputStream(source_path);
                fs = new FileOutputStream(dest_path);
                byte[] buffer = new byte[1444];
                int byteread;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 读取SD卡上的文件
     */
    public FileInputStream readFile(String path){
        FileInputStream stream = null;
        // Returns null both when the name is not found under SDPATH and when opening fails. The
        // caller must close any stream it gets back.
        if(isFileExist(path)){
            try {
                stream = new FileInputStream(SDPATH+path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {    // not found on SD card
                return null;
        }
        return stream;
    }

    /**
     * 返回本地的SD卡路径
     */
    public String getSDPATH(){
        return SDPATH;
    }
}
