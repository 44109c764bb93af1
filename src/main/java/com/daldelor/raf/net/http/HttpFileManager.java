/*
 * Moves files over plain HttpURLConnection outside Volley: get streams a URL into a local file,
 * and uploadFile posts a local file as multipart form data, optionally gzip-compressed in memory
 * first. Both report the outcome through the success and error handlers and feed byte counts to
 * dealSchedule, which turns them into a 0 to 1 fraction for the progress listener. getMapParams
 * packs the form fields into one JSON string, and zip and unzip are the gzip helpers.
 */
package com.daldelor.raf.net.http;

import com.daldelor.raf.net.http.coder.IRequestEncoder;
import com.daldelor.raf.net.http.coder.IResponseDecoder;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileManager {

    public static final String FILE_UPLOAD_SUCCESS = "file upload success";

    public static final String FILE_UPLOAD_FAIL = "file upload fail";

    public static final String FILE_DOWNLOAD_SUCCESS = "file download success";

    public static final String FILE_DOWNLOAD_FAIL = "file download fail";

    /**
     * 8 KiB, the chunk size for copying, compressing and reading responses.
     */
    public static final int BUFFER_SIZE = 1024 * 8;

    /**
     * Both coders are applied only when present: getMapParams uses the encoder and uploadFile the
     * decoder.
     */
    private static IRequestEncoder requestEncoder;

    private static IResponseDecoder responseDecoder;

    public static void get(String fileUrl, String fileSavePath,
            ISuccessResponseHandler<String> onSuccess, IErrorResponseHandler<String> onError,
            IProgressLoad progress) throws Exception {

        LogUtil.d("NET", "URL", fileUrl);
        LogUtil.d("NET", "FILESAVEPATH", fileSavePath);

        File file = new File(fileSavePath);
        File parentDir = file.getParentFile();
        // Missing parent folders are created before the file is opened, since FileOutputStream
        // does not create them.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(file);
        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            LogUtil.d("NET", "FILE_DOWNLOAD", "file download start....");
            is = conn.getInputStream();
            // 获取文件总大小
            String contentLenStr = conn.getHeaderField("Content-Length");
            // Stays 0 when the server sends no Content-Length, and then no progress is reported at
            // all.
            int contentLen = 0;

            if (contentLenStr != null) {
                contentLen = Integer.parseInt(contentLenStr);
            }

            LogUtil.d("NET", "FILE_DOWNLOAD", "file length=" + contentLen);

            byte[] buffer = new byte[BUFFER_SIZE];
            int readLen;

            // 从流里读出的字节数
            int downloadLen = 0;
            // Example: with a Content-Length of 20000, progress is 8192 / 20000 = 0.4096 once 8192
            // bytes have been read.
            while ((readLen = is.read(buffer)) != -1) {

                // 如果从服务器获取了文件总大小则计算进度
                if (contentLen != 0) {
                    downloadLen += readLen;
                    dealSchedule(downloadLen, contentLen, progress);
                }
                fos.write(buffer, 0, readLen);
            }
            is.close();
            fos.flush();

            // Download failures are reported through onError rather than thrown. Only opening the
            // output file, or closing it or the download stream, can throw out of this method.
            onSuccess.success(FILE_DOWNLOAD_SUCCESS);

        } catch (Exception e) {
            LogUtil.e("NET", "FILE_DOWNLOAD", e);
            onError.error(FILE_DOWNLOAD_FAIL);
        } finally {
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (fos != null) {
                fos.close();
            }
        }

    }

    public static void uploadFile(String uploadUrl, String uploadFilePath,
            Map<String, String> params, ISuccessResponseHandler<String> onSuccess,
            IErrorResponseHandler<String> onError, IProgressLoad progress, boolean isZip)
            throws Exception {

        LogUtil.d("NET", "URL", uploadUrl);
        LogUtil.d("NET", "UPLOADFILEPATH", uploadFilePath);

        // multipart/form-data: the packed params as form fields, then the file (gzip-compressed
        // when isZip) under "file". The answer's body goes to onSuccess.
        String boundary = "----RafBoundary" + System.currentTimeMillis();
        // The timestamp makes the boundary differ between uploads; the boundary text must not
        // occur inside the field values or the file bytes.
        File file = new File(uploadFilePath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream os = conn.getOutputStream();
            // Null params send no form fields; otherwise one requestJson field, as left by the
            // encoder, is written.
            Map<String, String> finalParams = getMapParams(uploadUrl, params);
            if (finalParams != null) {
                for (Map.Entry<String, String> param : finalParams.entrySet()) {
                    os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n")
                            .getBytes("UTF-8"));
                }
            }
            // When zipped, ".gz" is added to the sent name, so report.txt goes out as
            // report.txt.gz.
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + (isZip ? ".gz" : "")
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream is = new FileInputStream(file);
            // The compressed bytes are held in memory and replace the file stream, so the progress
            // total below is the compressed size.
            if (isZip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                zip(is, zipped);
                is.close();
                is = new ByteArrayInputStream(zipped.toByteArray());
            }
            // The progress total is read from available() before any bytes are consumed.
            long fileLen = is.available();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readLen;
            int uploadLen = 0;
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
                uploadLen += readLen;
                dealSchedule(uploadLen, fileLen, progress);
            }
            is.close();
            // The closing boundary with the trailing -- ends the multipart body and must follow
            // the file bytes.
            os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            os.close();

            // Any status outside 200 to 299 becomes an exception and so is reported through
            // onError.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            while ((readLen = in.read(buffer)) != -1) {
                body.write(buffer, 0, readLen);
            }
            in.close();
            // The body is read as UTF-8 whatever charset the response declares, and is then passed
            // through the decoder if one is present.
            String ret = body.toString("UTF-8");
            if (responseDecoder != null) {
                ret = responseDecoder.decode(ret);
            }
            onSuccess.success(ret);
        } catch (Exception e) {
            // Every failure in the block, a missing upload file included, ends here with
            // FILE_UPLOAD_FAIL, so this part never throws to the caller.
            LogUtil.e("NET", "FILE_UPLOAD", e);
            onError.error(FILE_UPLOAD_FAIL);
        }
    }

    public static Map<String, String> getMapParams(String uploadUrl, Map<String, String> params) {
        // Null input gives null, which uploadFile treats as no form fields.
        if (params == null) {
            return null;
        }
        Map<String, String> finalParams = new HashMap<String, String>();

        try {
            JSONObject json = new JSONObject();
            for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {

                String key = iterator.next();
                // Values go in as they are; a null value leaves its key out, since org.json put
                // with null removes the name.
                json.put(key, params.get(key));
            }
            // Example: {a=1} becomes the single entry requestJson={"a":"1"}.
            finalParams.put("requestJson", json.toString());

            if (requestEncoder != null) {

                LogUtil.d("NET", "PARAMS_SOURCE", finalParams.toString());
                // The encoder receives the very map that is returned; anything it returns is not
                // used.
                requestEncoder.encode(uploadUrl, finalParams);
            }
        } catch (JSONException e) {
            // On a JSON error the map comes back without requestJson, so no form fields are sent.
            LogUtil.e("NET", "服务异常", e);
        }

        return finalParams;
    }

    public static void dealSchedule(int loadedLength, long fileLength,
            IProgressLoad loadProgress) {

        // A length of 0 or -1 means unknown: the error is logged and the listener is not called.
        if (fileLength == 0 || fileLength == -1) {
            LogUtil.e("NET", "PROGRESS_INFO", "upload or download file length error! check it!");
        } else {
            // Example: 4096 of 16384 bytes gives 0.25.
            float schedule = (float) loadedLength / (float) fileLength;
            if (loadProgress != null) {
                loadProgress.onProgress(schedule);
            }
        }

    }

    /**
     * zip gzip压缩
     * @param is
     * @param os
     */
    public static void zip(InputStream is, OutputStream os) {

        // Compresses everything read from is into os; closing the gzip stream also closes os,
        // while is is left open for the caller.
        GZIPOutputStream gos;
        try {
            gos = new GZIPOutputStream(os);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = is.read(buffer)) != -1) {
                gos.write(buffer, 0, count);
            }

            gos.flush();
            gos.finish();
            gos.close();
        } catch (IOException e) {
            // Errors are only logged, so os may hold partial or no data when this returns.
            LogUtil.e("NET", "FILE_ZIP", e);
        }

    }

    /**
     * unzip gzip解压缩
     * @param is
     * @param os
     */
    public static void unzip(InputStream is, OutputStream os) {
        // Decompresses is into os until the end of the stream; closing the gzip stream closes is,
        // while os stays open and is not flushed here.
        GZIPInputStream gis;
        try {
            gis = new GZIPInputStream(is);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = gis.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            gis.close();
        } catch (IOException e) {
            // As in zip, a failure is only logged and leaves os with whatever was written.
            LogUtil.e("NET", "FILE_UNZIP", e);
        }

    }

}
