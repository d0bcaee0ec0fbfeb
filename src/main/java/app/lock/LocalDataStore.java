/*
 * Base for data that lives on a server but is cached in a local file: subclasses supply the file
 * name, string conversion in both directions, and the remote fetch. getLocalData and setLocalData
 * go through loadLocalData and saveToFile, which read and write the whole file as one string. A
 * single RequestManager is shared in a static field by every subclass.
 */
package app.lock;

import android.content.Context;

import app.media.upload.RequestManager;
import app.common.helper.AppFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提供通用本地存储数据服务的抽象类，用于获取/设置一般情况下存储于服务器、本地又需要暂存的数据
 */
public abstract class LocalDataStore<T> {

    /**
     * 获得本地保存的该数据
     */
    public T getLocalData() {
        // Reads the file again on every call; nothing is cached in memory.
        return loadLocalData();
    }

    public static RequestManager sScheduler;

    /**
     * Created lazily on first call with that caller's context, then returned to every later caller
     * of any subclass.
     */
    public RequestManager getScheduler(Context context) {
        if (sScheduler == null) {
            sScheduler = new RequestManager(context);
        }
        return sScheduler;
    }

    public void setLocalData(T data) {
        saveToFile(data);
    }

    public T loadLocalData() {
        File dataFile;
        FileInputStream fis;
        String string = null;
        try {
            // A missing file makes FileInputStream throw, which lands in the catch below.
            dataFile = AppFileUtils.getDataFile(getDataFileName());

            fis = new FileInputStream(dataFile);
            try {
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                string = new String(buffer);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On any read failure the string stays null, so localDataFromString must accept null.
        return localDataFromString(string);
    }

    public void saveToFile(T data) {
        try {
            File dataFile = AppFileUtils.getDataFile(getDataFileName());
            File dataFolder = dataFile.getParentFile();
            // Parent folders are created first so the output stream can open the file on a first
            // save.
            if (!dataFolder.exists()) {
                dataFolder.mkdirs();
            }
            // Opening without append replaces any earlier contents with the new string.
            FileOutputStream fos = new FileOutputStream(dataFile);
            try {
                //将数据转类型换为用于文件存储的形式
                fos.write(localDataToString(data).getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取该数据并通过callback传递出去
     */
    public abstract void getRemoteData(Context context, RemoteDataCallback callback);

    /**
     * 本地该数据的文件名
     */
    public abstract String getDataFileName();

    /**
     * 用于对象转换成本地存储字符串
     */
    public abstract String localDataToString(T data);

    /**
     * 用于从本地读取的字符串转换为对象
     */
    public abstract T localDataFromString(String string);

    /**
     * 回调接口，用于从网络端获取该数据，请求完成后回调
     *
     * @see LocalDataStore#getRemoteData(Context,
     * LocalDataStore.RemoteDataCallback)
     */
    public interface RemoteDataCallback {
        /**
         * 请求完成后回调onGetRemoteDataFinish方法
         *
         * @param data 获取到的数据
         * @param e    异常，如果没有异常则为null
         */
        void onGetRemoteDataFinish(Object data, Exception e);
    }

}
