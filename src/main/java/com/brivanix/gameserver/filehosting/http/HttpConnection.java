package com.brivanix.gameserver.filehosting.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.brivanix.gameserver.filehosting.io.FileLengthInputStream;
import com.brivanix.gameserver.filehosting.io.NetworkUtils;
import com.brivanix.gameserver.filehosting.io.RemainingBufferedInputStream;
import com.brivanix.gameserver.hash.Md5Util;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.utils.DmLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Serves a single HTTP GET request for the app's own APK or the end marker.
 */
public class HttpConnection {
    /**
     * Request paths are the app's package name plus ".end" or ".apk", compared case-insensitively
     * with the URL after its leading slash is dropped.
     */
    private static final String endRequestPath = DmZapyaSDK.getContext().getPackageName() + ".end";
    private static final String apkRequestPath = DmZapyaSDK.getContext().getPackageName() + ".apk";

    private int requestType;
    private static final int ZAPYA_END_REQUEST = 0x01;
    private static final int APK_REQUEST = 0x02;


    private int statusCode;
    private String statusText;
    private String mimeType;

    private long rangeStart = 0;
    /**
     * -1 means "to the end of the file"; sendHeaders replaces it with mediaSize - 1.
     */
    private long rangeEnd = -1;
    private long pendingBytes = 0;
    public String clientId;
    private long lastProgressTime = 0;

    private Socket socket;
    private OutputStream output;

    private String md5;
    private String apkPath;

    private ConnectionListener listener;

    private long fileLength;
    private long sentBytes;
    // 0 when the active network is Wi-Fi, 1 otherwise
    private int connectionType;
    private boolean stopped;
    private Context context;

    public interface ConnectionListener {
        void onProgress(long totalBytes, long transferredBytes);
        void onFinish();
    }

    public HttpConnection(Socket socket, Context context, ConnectionListener listener) {
        this.socket = socket;
        this.requestType = -1;
        this.statusCode = 200;
        this.statusText = "OK";
        this.context = context;
        this.stopped = false;
        this.listener = listener;
        Integer netType = NetworkUtils.getActiveNetworkType(context);
        if (netType != null && netType == ConnectivityManager.TYPE_WIFI) {
            connectionType = 0;
        } else {
            connectionType = 1;
        }
    }

    public String getRemoteAddress() {
        return socket.getInetAddress().getHostAddress();
    }

    /**
     * Setting stopped makes copyStream leave its loop after the current chunk; a failing
     * shutdownOutput is ignored.
     */
    public void closeOutput() {
        stopped = true;
        try {
            socket.shutdownOutput();
        } catch (Exception e) {
            // can't help
        }
    }


    /**
     * Parses the request line and the Range and User-Agent headers. It returns false with
     * statusCode/statusText set for the error reply, or true with requestType set.
     */
    private boolean readRequest() {
        String request = null;
        try {
            ByteArrayOutputStream headerStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            // Reading stops at end of stream or at the first read shorter than 1024 bytes. A read
            // of exactly 1024 bytes means more may follow.
            while (true) {
                int count = socket.getInputStream().read(buffer);
                if (count == -1) {
                    break;
                }

                headerStream.write(buffer, 0, count);
                if (count < 1024) {
                    break;
                }
            }

            request = headerStream.toString();
        } catch (IOException e) {
            statusCode = 500;
            statusText = "Internal Server Error";

            DmLog.e("DmHttpConnection",
                    "Error reading HTTP request header from stream:", e);
            return false;
        }

        String url;
        // An empty request (immediate end of stream) also lands here and gets 501.
        if (!request.startsWith("GET ")) {
            DmLog.w("DmHttpConnection", "Only GET is supported");
            statusText = "Not Implemented";
            statusCode = 501;
            return false;
        }

        // Lines are split on "\n" only, so each keeps its trailing "\r". The Range value strips it
        // with the whitespace removal below.
        String[] lines = request.split("\n");
        String firstLine = lines[0];
        // Remove leading "GET "
        firstLine = firstLine.substring("GET ".length());

        int urlEnd = firstLine.indexOf(' ');
        if (urlEnd == -1) {
            DmLog.w("DmHttpConnection", "Illegal GET " + firstLine);
            return false;
        } else {
            // Drops the first character, taken to be the "/".
            url = firstLine.substring(1, urlEnd); // remove leading /
        }

        int i;
        for (i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Examples: "bytes=100-199" gives start 100, end 199. "bytes=100-" leaves end at -1.
            // "bytes=-500" has its hyphen at index 0, so "-500" is parsed as a negative start.
            if (line.startsWith("Range: bytes=")) {
                String range = line.substring("Range: bytes=".length()).replaceAll("\\s", "");
                int hyphen = range.indexOf('-');

                if (hyphen > 0) {
                    String secondPart = range.substring(hyphen + 1);
                    range = range.substring(0, hyphen);
                    try {
                        if (!TextUtils.isEmpty(secondPart)) {
                            this.rangeEnd = Long.parseLong(secondPart);
                        }
                    } catch (Exception e) {
                        // keep the default end when it can't be parsed
                    }

                }

                try {
                    // a suffix range ("-n") leaves a negative start, resolved against the file length later
                    this.rangeStart = Long.parseLong(range);
                    // 206 is set only when the start parses; otherwise the reply stays a full 200.
                    this.statusCode = 206;
                } catch (NumberFormatException e) {
                    // serve the whole file when the range start can't be parsed
                }
            }

            if (line.startsWith("User-Agent: ")) {
                String userAgent = line.substring("User-Agent: ".length());
                // Yields null when no space follows the id value, e.g. when "id=" is the last
                // token before the "\r".
                clientId = getParamValue(userAgent, "id=");
            }
        }


        DmLog.e("DmHttpConnection", "urlLine:"+url);
        // Only the two package-named paths are served; anything else gets 404.
        if (url.equalsIgnoreCase(apkRequestPath)) {
            requestType = APK_REQUEST;
        }else if (url.equalsIgnoreCase(endRequestPath)) {
            requestType = ZAPYA_END_REQUEST;
        }else {
            statusCode = 404;
            statusText = "Not Found";
            return false;
        }

        mimeType = "video/*";
        int rdot = url.lastIndexOf('.');
        if (rdot > 0 && rdot != (url.length() - 1)) {
            String type = url.substring(rdot + 1);
            if (type.equalsIgnoreCase("3gp"))
                mimeType = "video/3gpp";
            else if (type.equalsIgnoreCase("mp4"))
                mimeType = "video/mp4";
            else if (type.equalsIgnoreCase("jpg"))
                mimeType = "image/jpeg";
            else if (type.equalsIgnoreCase("gif"))
                mimeType = "image/gif";
            else if (type.equalsIgnoreCase("png"))
                mimeType = "image/png";
            else if (type.equalsIgnoreCase("bmp"))
                mimeType = "image/bmp";
            else if (type.equalsIgnoreCase("mp3"))
                mimeType = "audio/mpeg";
            else if (type.equalsIgnoreCase("wav"))
                mimeType = "audio/vnd.wave";
            else if (type.equalsIgnoreCase("html"))
                mimeType = "text/html";
            else if (type.equalsIgnoreCase("css"))
                mimeType = "text/css";
            else if (type.equalsIgnoreCase("apk")) {
                mimeType = "application/vnd.android.package-archive";
            }
        }

        return true;
    }

    /**
     * Returns the text between the key and the next space, e.g. "x id=abc y" with "id=" gives
     * "abc". Returns null if the key is missing or no space follows.
     */
    private String getParamValue(String fullURL, String key) {
        int keyPos = fullURL.indexOf(key);
        if (keyPos >= 0) {
            int endPos = fullURL.indexOf(" ", keyPos);
            if (endPos > keyPos) {
                return fullURL.substring(keyPos + key.length(), endPos);
            }
        }

        return null;
    }

    /**
     * Sends the status line and Connection: close only, with no body.
     */
    private void sendErrorResponse() {
        StringBuilder msg = new StringBuilder();
        msg.append("HTTP/1.1 ").append(this.statusCode).append(" ")
                .append(this.statusText).append("\r\n");
        msg.append("Connection: close\r\n");
        msg.append("\r\n");
        try {
            output.write(msg.toString().getBytes());
            output.flush();
        } catch (IOException e) {
            DmLog.d("DmHttpConnection", e.getMessage());
        }
    }

    /**
     * A 200 reply always covers the whole file; a 206 reply fills an open end with mediaSize - 1.
     * Either way rangeEnd becomes the last byte copyStream sends.
     */
    private boolean sendHeaders(long mediaSize) {
        StringBuilder msg = new StringBuilder(128);
        if (statusCode == 200) {
            msg.append("HTTP/1.1 200 OK\r\n");
            msg.append("Accept-Ranges: bytes\r\n");
            rangeEnd = mediaSize - 1;
        } else {
            if (rangeEnd < 0)
                rangeEnd = mediaSize - 1;
            msg.append("HTTP/1.1 206 Partial Content\r\n");
            msg.append("Content-Range: bytes ");
            msg.append(rangeStart);
            msg.append("-");
            msg.append(rangeEnd);
            msg.append("/");
            msg.append(mediaSize);
            msg.append("\r\n");
        }

        // A negative mediaSize (the end marker) omits Content-Length and Content-MD5. Example:
        // range 100-199 gives Content-Length 100.
        if (mediaSize >= 0) {
            msg.append("Content-Length: ").append(rangeEnd - rangeStart + 1).append("\r\n");
            String mediaMd5 = getMd5();
            if (!TextUtils.isEmpty(mediaMd5)) {
                msg.append("Content-MD5: ").append(mediaMd5).append("\r\n");
            }
        }

        msg.append("Content-Type: ").append(mimeType).append("\r\n");
        msg.append("Connection: close\r\n");
        msg.append("\r\n");

        DmLog.e("DmHttpConnection", msg.toString());

        try {
            output.write(msg.toString().getBytes());
            output.flush();
        } catch (IOException e) {
            DmLog.d("DmHttpConnection", e.getMessage());
            return false;
        }

        return true;
    }

    private void closeSocket() {
        if (!socket.isClosed()) {
            try {
                // With linger on, close blocks for up to 30 seconds while unsent data is
                // delivered.
                socket.setSoLinger(true, 30);
                socket.close();
            } catch (SocketException e) {
                DmLog.e("DmHttpConnection", e.getMessage());
            } catch (IOException e) {
                DmLog.e("DmHttpConnection", e.getMessage());
            }
        }
    }

    public void handle(boolean withRange) {
        try {
            output = new BufferedOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            return;
        }

        if (readRequest()) {
            switch (requestType) {
                case ZAPYA_END_REQUEST:
                    sendEndMarker();
                    break;
                case APK_REQUEST:
                    sendApkFile();
                    break;
                default:
                    break;
            }
        } else {
            sendErrorResponse();
        }

        // Flush before closing the socket, since closing it also closes its output stream and
        // buffered bytes would be lost. Errors from the later output.close() are swallowed.
        try {
            if (output != null) {
                output.flush();
            }

            closeSocket();

            if (output != null) {
                output.close();
            }
        } catch (Exception e) {

        }
        if (pendingBytes > 0) {
        }
    }

    /**
     * Headers only, no body, then onFinish is reported to the listener.
     */
    private void sendEndMarker() {
        statusCode = 200;
        sendHeaders(-1);
        notifyFinished();
    }

    /**
     * Resolved once from the app's own sourceDir and cached.
     */
    private String getApkPath() {
        if (TextUtils.isEmpty(apkPath)) {
            ApplicationInfo appInfo = this.context.getApplicationInfo();
            if (appInfo != null) {
                apkPath = appInfo.sourceDir;
            }
        }

        return apkPath;
    }

    private void sendApkFile() {
        RemainingBufferedInputStream inMedia = null;
        fileLength = 0;
        try {
            String filePath = getApkPath();
            if (filePath != null) {
                inMedia = new RemainingBufferedInputStream(new FileLengthInputStream(filePath));
                fileLength = inMedia.getRemaining();
                // A suffix range counts back from the end, clamped at 0. With a 1000-byte file,
                // -300 gives 700 and -5000 gives 0.
                if (rangeStart < 0) {
                    rangeStart = Math.max(0, fileLength + rangeStart);
                }
                // sentBytes starts at the range start, so progress reports an absolute offset
                // within the file.
                sentBytes = rangeStart;
                inMedia.skip(rangeStart);
            } else {
                statusCode = 404;
                statusText = "Not Found";
            }
        } catch (Exception e) {
            // Any failure to open or skip the file is reported as 404.
            statusCode = 404;
            statusText = "Not Found";
        }

        try {
            if (statusCode == 200 || statusCode == 206) {
                if (sendHeaders(fileLength)) {
                    copyStream(inMedia);
                }
            } else {
                sendErrorResponse();
            }
        } catch (Exception e) {

        } finally {

            if (inMedia != null)
                try {
                    inMedia.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * Hashes the APK once and caches the result for later replies.
     */
    private String getMd5() {
        if (TextUtils.isEmpty(md5)) {
            String filePath = getApkPath();
            md5 = Md5Util.md5(filePath);
        }
        return md5;
    }

    // Returns true when the whole stream was sent, false when stopped early.
    private boolean copyStream(InputStream inputStream) throws IOException {
        byte[] buff = new byte[8192];
        while (!stopped) {
            long remaining = rangeEnd - sentBytes + 1;
            if (remaining <= 0) {
                output.flush();
                return true;
            }
            int cbRead = inputStream.read(buff, 0, (int) Math.min(buff.length, remaining));
            if (cbRead < 0) {
                output.flush();
                return true;
            }
            output.write(buff, 0, cbRead);
            sentBytes += cbRead;
            // Progress is throttled to once per 500 ms, plus once when the last file byte is sent.
            // lastProgressTime starts at 0, so the first chunk always reports.
            if (fileLength == sentBytes || (System.currentTimeMillis() - lastProgressTime) >= 500) {
                notifyProgress(fileLength, sentBytes);
                lastProgressTime = System.currentTimeMillis();
            }
        }

        output.flush();
        return false;
    }

    public void notifyProgress(long max, long current) {
        if (this.listener != null) {
            listener.onProgress(max, current);
        }
    }

    public void notifyFinished() {
        if (this.listener != null) {
            listener.onFinish();
        }
    }
}
