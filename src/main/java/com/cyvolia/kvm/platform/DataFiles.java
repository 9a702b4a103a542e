/*
 * Static helpers that open game data from the APK's assets, from the filesystem or from
 * app-private storage, and that write encoded DataBlock contents to disk. The opening methods
 * return null instead of throwing when the engine has no app yet or the source cannot be opened,
 * printing the cause, so callers must check for null and close what they receive. The writers
 * encode the block and report success as a boolean.
 */
package com.cyvolia.kvm.platform;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvolia.io.DataBlock;
import com.cyvolia.io.DataReader;
import com.cyvolia.io.impl.StreamDataReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据文件相关方法
 */
public final class DataFiles {

    /**
     * 打开一个assets资源
     */
    private static InputStream openAsset(String assetName) {

        AssetManager assetManager;
        InputStream input = null;

        if (GameEngine.getApp() == null) {
            System.err.println("没有起动引擎");
            return null;
        } else {
            assetManager = GameEngine.getApp().getAssets();
        }

        // AssetManager reports a missing asset by throwing, which is printed here and leaves input
        // null.
        try {
            if ((input = assetManager.open(assetName)) == null) {
                System.err.println("找不到assets资源流：" + assetName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Looks only at the filesystem path; returns null when the file is absent or cannot be opened.
     */
    public static InputStream openAssetOrFile(String filename) {
        File f = new File(filename);
        FileInputStream is = null;
        if (f.exists()) {
            try {
                is = new FileInputStream(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Replaces any existing file with the encoded bytes; returns true only once the bytes are
     * written and the streams closed, and false on any IOException.
     */
    public static boolean writeToFile(DataBlock buf, String filename) {
        File file = new File(filename);
        byte[] data = buf.encode();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos;
            dos = new DataOutputStream(fos);
            try {
                dos.write(data);
            } finally {
                // Closing the data stream also closes fos; both close even when the write throws.
                dos.close();
                fos.close();
            }
            Logger.log("数据成功写到：" + file.getPath());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开一个assets资源并生成读取器
     */
    public static DataReader readDataReader(String index) {
        // Stays null when the asset cannot be opened or the reader cannot be built from it.
        DataReader indexReader = null;
        InputStream index_is = openAsset(index);
        if (index_is != null) {
            try {
                indexReader = new StreamDataReader(new DataInputStream(index_is));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return indexReader;
    }

    public static boolean writeToPrivateFile(final DataBlock block, final String fileName) {
        boolean res = false;
        try {
            FileOutputStream fos;
            // Writes to the app's internal storage and replaces any existing file;
            // GameEngine.getApp() must be non-null, since only IOException is caught.
            fos = GameEngine.getApp().openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(block.encode());
                fos.flush();
            } finally {
                fos.close();
            }
            Logger.log("数据成功写到：" + fileName);
            res = true;
        } catch (IOException e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    public static DataInputStream openDataInput(final String assetName) {
        DataInputStream dis = null;
        InputStream in = openAsset(assetName);
        if (in != null) {
            try {
                dis = new DataInputStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dis;
    }

    public static DataInputStream openPrivateDataInput(final String privateFileName) {
        DataInputStream dis = null;
        try {
            // A missing private file lands in the first catch and yields null.
            FileInputStream fis = GameEngine.getApp().openFileInput(privateFileName);
            dis = new DataInputStream(fis);
        } catch (FileNotFoundException e) {
            System.out.println("文件为空");
        } catch (IOException e) {
            System.out.println("文件为空");
        }

        return dis;
    }

}
