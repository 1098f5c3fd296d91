/*
 * Downloads a URL to a local file on its own thread, deleting any existing file first, then runs
 * the optional callback.
 */
package com.example.znjj_client.utils;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class DownloadFileThread extends Thread {

    String fileurl;
    String localPath;
    Runnable onDownloaded;

    public DownloadFileThread(String fileurl, String localPath, Runnable onDownloaded) {
        this.fileurl = fileurl;
        this.localPath = localPath;

        this.onDownloaded = onDownloaded;
    }

    @Override
    public void run() {
        try {
            File file = new File(localPath);
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            URL url = new URL(fileurl);
            FileUtils.copyURLToFile(url, new File(localPath));
            System.out.println("下载完成" + fileurl);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("下载文件失败" + fileurl);
        }
        // Runs after success and failure alike, on this thread, so the callback cannot tell from
        // the call alone whether the file arrived.
        if (onDownloaded != null) {
            onDownloaded.run();
        }
    }
}
