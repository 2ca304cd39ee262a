/*
 * Downloads one job's video for a worker thread, reports a result code, and records the download
 * type, URL and size on the entity as it goes. downloadFile picks a destination and a URL list,
 * then hands each transfer to retry as an Attempt: fetch for a single URL (which branches to
 * saveMp4 or saveM3u8), or fetchToFile for each playlist part or piece. The I/O exception
 * subclasses tell retry which failures to give up on at once and which to try again. mGeneration
 * and mConnection are shared with onPause on another thread. Every result leaves through finish.
 */
package com.caltavex.jushi.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.parser.PlayInfoRequest;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.view.ClarityUtils;
import com.lvideo.http.bean.RequestTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载一个任务的文件（每个 DownloadJob 一个实例）
 *
 * downloadFile() runs on a DownloadTask's worker thread. Without URLs from an out-site sniff it
 * asks the API for the episode's stream (stream/cloud, rtype "download"), then fetches it:
 * <ul>
 * <li>mp4: one file, resumed with a Range request from the bytes already on disk;</li>
 * <li>m3u8: the playlist (the first variant of a master playlist) is read, each segment and key
 * is saved beside it and a local playlist listing their absolute paths is written last, so that
 * M3u8Httpd can serve it; segments already on disk are skipped on resume;</li>
 * <li>several URLs (an out-site stream in pieces): each piece is saved as its own mp4.</li>
 * </ul>
 * Every pause moves a generation counter; a running download that sees the counter
 * move, or its job leave DOWNLOADING, stops and returns RESULT_CANCELLED. Runs of one job are
 * serialised, so a restarted job waits until the stopped run has let go of its files.
 */
public class DownloadHandler {

    public static final String TAG = "CDNDownloadHandler";

    /** 下载完成 */
    public static final int RESULT_SUCCESS = DownloadJob.NO_USER_PAUSE;
    /** 下载被暂停、删除或重新开始 */
    public static final int RESULT_CANCELLED = -1;

    /**
     * Timeouts in milliseconds for each connection that open makes.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Used for the copy buffers and for the BufferedInputStream, whose buffer also covers the
     * 7-byte mark that isM3u8 sets.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * Failed attempts are followed by sleeps of 1, 2 and 3 seconds. The sleep also comes after the
     * last attempt, before its error is returned.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * noSpace multiplies ContainSizeManager.getFreeSize by 1024*1024 before comparing it with this
     * byte count.
     */
    private static final long MIN_FREE_BYTES = 1024 * 1024;
    /**
     * Clarity sent in the stream request when the entity has none.
     */
    private static final String DEFAULT_CLARITY = "252013";
    /**
     * Group 1 is the quoted value of a tag's URI attribute. saveM3u8 uses its start and end
     * offsets to put a local path in its place.
     */
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]*)\"");

    /**
     * The helpers read and update this job, not the job passed to downloadFile.
     */
    private final DownloadJob mJob;
    /**
     * Each run takes a snapshot of this counter at its start. Any onPause after that makes
     * isStopped true for the run.
     */
    private final AtomicInteger mGeneration = new AtomicInteger();
    /**
     * Set by open before the request is sent and cleared in the helpers' finally blocks. It is
     * volatile so that onPause, on another thread, can disconnect a transfer that is blocked in
     * connect or read.
     */
    private volatile HttpURLConnection mConnection;
    /**
     * When this list is non-empty, downloadFile skips the stream request. It is read once, at the
     * start of a run.
     */
    private volatile List<String> mResultUrlList;

    public DownloadHandler(DownloadJob job) {
        this.mJob = job;
    }

    /**
     * 任务开始（或进入等待）时调用
     */
    public void onStart() {
        // A job that is only waiting is not reported as started.
        if (mJob.getStatus() == DownloadJob.DOWNLOADING) {
            mJob.setExceptionType(DownloadJob.NO_USER_PAUSE);
            mJob.notifyDownloadStarted();
        }
    }

    /**
     * 任务暂停、失败或被删除时调用：停止正在进行的传输，保存进度
     */
    public void onPause(DownloadJob job) {
        // The counter is moved before the disconnect. The blocked worker then fails with an
        // IOException, and retry's isStopped check returns RESULT_CANCELLED instead of trying
        // again.
        mGeneration.incrementAndGet();
        // Taken into a local because fetch's finally may set the field to null at the same moment.
        final HttpURLConnection connection = mConnection;
        if (connection != null) {
            // Closing the socket may touch the network, which is not allowed on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connection.disconnect();
                }
            }, "download-disconnect").start();
        }
        // A deleted job keeps no progress; finish removes its files.
        if (job.getStatus() != DownloadJob.DELETE && job.getDownloadManager() != null) {
            job.getDownloadManager().getProvider().saveProgress(job);
        }
    }

    void setResultUrlList(List<String> resultUrlList) {
        this.mResultUrlList = resultUrlList;
    }

    /**
     * 下载任务的文件，返回 RESULT_SUCCESS、RESULT_CANCELLED 或 DownloadJob 的异常类型
     */
    public synchronized int downloadFile(DownloadJob job) throws Exception {
        // Runs are serialised by synchronized, so a run started after a pause takes the new
        // generation.
        final int gen = mGeneration.get();
        if (isStopped(gen)) {
            return finish(RESULT_CANCELLED);
        }
        DownloadEntity entity = job.getEntity();
        String dir = job.getmDestination();
        // The destination is the job's own, else the entity's path, else the default folder. It is
        // stored back so that retry's disk checks and finish use the same folder.
        if (TextUtils.isEmpty(dir)) {
            dir = TextUtils.isEmpty(entity.getPath()) ? DownloadHelper.getDownloadPath() : entity.getPath();
            job.setmDestination(dir);
        }
        if (TextUtils.isEmpty(entity.getPath())) {
            entity.setPath(dir);
        }
        File dirFile = new File(dir);
        // A folder that cannot be created is reported as a missing SD card.
        if (!dirFile.isDirectory() && !dirFile.mkdirs()) {
            LogUtil.error(TAG, "cannot create " + dir);
            return finish(DownloadJob.NO_SD);
        }
        if (!NetworkUtils.isNetworkAvailable(CatApplication.getInstance())) {
            return finish(DownloadJob.NET_SHUT_DOWN);
        }

        // A local copy, because the field is volatile and may be replaced during the run.
        List<String> urls = mResultUrlList;
        if (urls == null || urls.isEmpty()) {
            // The stream request is a network call that can take time, so a stop is checked again
            // after it.
            String url = requestStreamUrl(job);
            if (isStopped(gen)) {
                return finish(RESULT_CANCELLED);
            }
            if (TextUtils.isEmpty(url)) {
                LogUtil.error(TAG, "no stream for " + entity);
                return finish(DownloadJob.DOWNLOAD_FAILUER);
            }
            urls = new ArrayList<String>();
            urls.add(url);
        }
        LogUtil.info(TAG, "downloading " + entity.getDisplayName() + " from " + urls);

        int result;
        // A single URL is retried as one unit. With several pieces, downloadPieces retries each
        // piece on its own.
        if (urls.size() == 1) {
            final String url = urls.get(0);
            final String path = dir;
            result = retry(gen, new Attempt() {
                @Override
                public int run() throws IOException {
                    return fetch(path, url, gen);
                }
            });
        } else {
            result = downloadPieces(dir, urls, gen);
        }
        // The m3u8 and piece paths cap progress at 99, so 100 is reported only here.
        if (result == RESULT_SUCCESS) {
            mJob.updateProgress(100);
        }
        return finish(result);
    }

    /**
     * Every return of downloadFile passes through here.
     */
    private int finish(int result) {
        // Only a run cancelled by deletion cleans up; a paused run keeps its files for resuming.
        if (result == RESULT_CANCELLED && mJob.getStatus() == DownloadJob.DELETE) {
            // deleteDownload removed the files already; this removes what was written since.
            DownloadEntity entity = mJob.getEntity();
            DownloadHelper.deleteFiles(entity, TextUtils.isEmpty(entity.getPath())
                    ? mJob.getmDestination() : entity.getPath());
        }
        return result;
    }

    /**
     * A run counts as stopped after any pause since its snapshot, when the job has left
     * DOWNLOADING, or when the thread is interrupted.
     */
    private boolean isStopped(int gen) {
        return gen != mGeneration.get() || mJob.getStatus() != DownloadJob.DOWNLOADING
                || Thread.currentThread().isInterrupted();
    }

    /**
     * 向服务端请求剧集的下载地址（stream/cloud，rtype=download），无结果时返回 null
     */
    private String requestStreamUrl(DownloadJob job) {
        DownloadEntity entity = job.getEntity();
        String clarity = TextUtils.isEmpty(entity.getCurrClarity()) ? DEFAULT_CLARITY : entity.getCurrClarity();
        Bundle params = new Bundle();
        // The L-video mid is preferred when set; otherwise the entity's mid is sent.
        params.putString(CatHttpApi.StreamParams.MID,
                TextUtils.isEmpty(entity.getLVideoMid()) ? entity.getMid() : entity.getLVideoMid());
        params.putString(CatHttpApi.StreamParams.PLS, clarity);
        params.putString(CatHttpApi.StreamParams.CDE_TYPE, CatHttpApi.StreamParams.ONE);
        params.putString(CatHttpApi.StreamParams.RTYPE, CatHttpApi.StreamParams.DOWNLOAD);
        params.putString(CatHttpApi.StreamParams.VID, entity.getVid() == null ? "" : entity.getVid());
        if (!TextUtils.isEmpty(entity.getCloudId())) {
            params.putString(CatHttpApi.StreamParams.CLOUD_ID, entity.getCloudId());
        }
        if (!TextUtils.isEmpty(entity.getSrc())) {
            params.putString(CatHttpApi.StreamParams.SRC, entity.getSrc());
        }
        RequestTask<CloudDiskResult> task = CatHttpApi.requestStreamCloud(new PlayInfoRequest(), params);
        // Only code 259 with data counts as success. Anything else yields null, and downloadFile
        // reports DOWNLOAD_FAILUER.
        if (task == null || task.getCode() != 259 || task.getData() == null) {
            LogUtil.error(TAG, "stream request failed: " + (task == null ? "no task" : task.getCode()));
            return null;
        }
        // The reply holds the streams by definition name, as for playing (PlayMediaController).
        CloudDiskResult result = task.getData();
        // A supported clarity is looked up by its definition name first, then by the raw clarity
        // value as a fallback.
        String definition = ClarityUtils.isSupported(clarity) ? ClarityUtils.getDefinitionName(clarity) : clarity;
        String url = mainUrl(result.get(definition));
        if (TextUtils.isEmpty(url)) {
            url = mainUrl(result.get(clarity));
        }
        return url;
    }

    /**
     * Returns null when the reply has no stream for that key.
     */
    private static String mainUrl(CloudDiskResult.StreamUrl streamUrl) {
        return streamUrl == null ? null : streamUrl.getMainUrl();
    }

    /**
     * One try at a transfer. It returns a result code, or throws an IOException that retry
     * classifies.
     */
    private interface Attempt {
        int run() throws IOException;
    }

    /**
     * Runs an attempt up to MAX_ATTEMPTS times while it fails with an I/O error; each new attempt
     * resumes from what is on disk.
     */
    private int retry(int gen, Attempt attempt) {
        // Stays DOWNLOAD_FAILUER unless the last failure was a timeout.
        int lastError = DownloadJob.DOWNLOAD_FAILUER;
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            try {
                return attempt.run();
            } catch (HttpStatusException e) {
                LogUtil.error(TAG, e.getMessage());
                return DownloadJob.DOWNLOAD_FAILUER;
            } catch (LocalFileException e) {
                LogUtil.error(TAG, e.getMessage());
                // A local write failure is reported as a full disk when free space is low, as
                // NO_SD when the destination folder is gone, and as FILE_NOT_FOUND otherwise.
                if (noSpace()) {
                    return DownloadJob.SD_SPACE_FULL;
                }
                String dir = mJob.getmDestination();
                return (dir != null && !new File(dir).isDirectory()) ? DownloadJob.NO_SD : DownloadJob.FILE_NOT_FOUND;
            } catch (SocketTimeoutException e) {
                lastError = DownloadJob.NET_TIMEOUT;
            } catch (IOException e) {
                lastError = DownloadJob.DOWNLOAD_FAILUER;
                LogUtil.error(TAG, "attempt " + (i + 1) + " failed: " + e);
            }
            // After a retryable failure, a stop, a full disk or a lost network ends the loop
            // before any wait.
            if (isStopped(gen)) {
                return RESULT_CANCELLED;
            }
            if (noSpace()) {
                return DownloadJob.SD_SPACE_FULL;
            }
            if (!NetworkUtils.isNetworkAvailable(CatApplication.getInstance())) {
                return DownloadJob.NET_SHUT_DOWN;
            }
            mJob.setRetryNum(i + 1);
            try {
                // Backs off 1 s, then 2 s, then 3 s.
                Thread.sleep(1000L * (i + 1));
            } catch (InterruptedException e) {
                return RESULT_CANCELLED;
            }
        }
        // After three failures, the result is NET_TIMEOUT if the last failure timed out, else
        // DOWNLOAD_FAILUER.
        return lastError;
    }

    private boolean noSpace() {
        String dir = mJob.getmDestination();
        return dir != null && ContainSizeManager.getFreeSize(dir) * 1024 * 1024 < MIN_FREE_BYTES;
    }

    /**
     * Fetches one URL (or reads a local playlist file) and saves it as mp4 or m3u8.
     */
    private int fetch(String dir, String url, int gen) throws IOException {
        DownloadEntity entity = mJob.getEntity();
        // A local playlist path, plain or with a file: prefix, is read from disk. Its base URL is
        // null, so its entries are used as written.
        if (url.startsWith("/") || url.startsWith("file:")) {
            String file = url.startsWith("file:") ? url.substring("file:".length()) : url;
            return saveM3u8(dir, readText(new FileInputStream(file)), null, gen);
        }
        File mp4 = DownloadHelper.getMp4File(entity, dir);
        // Resumes only a file this entity already recorded as mp4. Otherwise existing is 0 and the
        // request carries no Range.
        long existing = ("mp4".equals(entity.getDownloadType()) && mp4.isFile()) ? mp4.length() : 0;
        HttpURLConnection conn = open(url, existing);
        try {
            int code = conn.getResponseCode();
            // The server rejected the range. If the file already reaches the known size, it is
            // done. Otherwise the file is deleted and the IOException makes the next attempt start
            // from byte 0.
            if (code == 416 && existing > 0) {
                if (entity.getFileSize() > 0 && existing >= entity.getFileSize()) {
                    mJob.setTotalSize(entity.getFileSize());
                    mJob.setDownloadedSize(existing);
                    return RESULT_SUCCESS;
                }
                mp4.delete();
                throw new IOException("range not satisfiable, starting over");
            }
            // Any other status except 200 or 206 fails without a retry.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpStatusException(url, code);
            }
            InputStream in = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
            // The URL after redirects, used as the base for relative playlist entries.
            String finalUrl = conn.getURL().toString();
            if (isM3u8(conn, finalUrl, in)) {
                // Setting the type to m3u8 makes the next attempt's existing 0, so that attempt
                // sends no Range. The plain IOException triggers that retry.
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    // A playlist must be read whole; ask again without the range.
                    in.close();
                    entity.setDownloadType("m3u8");
                    throw new IOException("partial playlist");
                }
                return saveM3u8(dir, readText(in), finalUrl, gen);
            }
            // Only a 206 appends from existing. A 200 means the server ignored the Range, so the
            // file is rewritten from 0.
            return saveMp4(mp4, conn, in, code == HttpURLConnection.HTTP_PARTIAL ? existing : 0, url, gen);
        } finally {
            mConnection = null;
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url, long rangeStart) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // Redirects are followed by HttpURLConnection, which does not follow them between http and
        // https.
        conn.setInstanceFollowRedirects(true);
        if (!TextUtils.isEmpty(mJob.getmUser_agent())) {
            conn.setRequestProperty("User-Agent", mJob.getmUser_agent());
        }
        Map<String, String> headers = mJob.getmHeaderMap();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with a null key or value are skipped.
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        // An open-ended range, for example "bytes=4000000-", asks for the rest of the file.
        if (rangeStart > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        mConnection = conn;
        return conn;
    }

    /**
     * An m3u8 by its content type, its URL, or its first line "#EXTM3U".
     */
    private static boolean isM3u8(HttpURLConnection conn, String url, InputStream in) throws IOException {
        // Matches both application/vnd.apple.mpegurl and audio/x-mpegurl.
        String type = conn.getContentType();
        if (type != null && type.toLowerCase().contains("mpegurl")) {
            return true;
        }
        // The query is dropped, so "a/index.m3u8?t=1" still counts as a playlist.
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.toLowerCase().endsWith(".m3u8")) {
            return true;
        }
        // Peeks 7 bytes, the length of "#EXTM3U". mark and reset put them back, so readText or
        // saveMp4 still receives the whole body.
        byte[] head = new byte[7];
        in.mark(head.length);
        int n = 0;
        while (n < head.length) {
            int r = in.read(head, n, head.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        in.reset();
        return n == head.length && "#EXTM3U".equals(new String(head, "UTF-8"));
    }

    private int saveMp4(File mp4, HttpURLConnection conn, InputStream in, long existing, String url, int gen)
            throws IOException {
        DownloadEntity entity = mJob.getEntity();
        // -1 when the header is absent or not a number.
        long length = parseLong(conn.getHeaderField("Content-Length"));
        long total = -1;
        // Worked case for a resume: with existing 4000000 and "Content-Range: bytes
        // 4000000-9999999/10000000", total is 10000000. Without that header, a Content-Length of
        // 6000000 gives the same total.
        if (existing > 0) {
            total = parseRangeTotal(conn.getHeaderField("Content-Range"));
            if (total <= 0 && length >= 0) {
                total = existing + length;
            }
        } else if (length >= 0) {
            total = length;
        }
        // Type and URL are saved before any bytes arrive, so a later run of this job takes the
        // Range path in fetch.
        entity.setDownloadType("mp4");
        entity.setDownloadUrl(url);
        if (total > 0) {
            entity.setFileSize(total);
            mJob.setTotalSize(total);
        }
        mJob.getDownloadManager().getProvider().updateDownloadEntity(mJob);

        long downloaded = existing;
        mJob.setDownloadedSize(downloaded);
        OutputStream out = openOutput(mp4, existing > 0);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked before each write. On a stop the bytes just read are dropped, so the
                // file holds only counted bytes for the next resume.
                if (isStopped(gen)) {
                    return RESULT_CANCELLED;
                }
                writeTo(out, buffer, n, mp4);
                downloaded += n;
                mJob.setDownloadedSize(downloaded);
                mJob.setRate();
            }
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        if (isStopped(gen)) {
            return RESULT_CANCELLED;
        }
        // A body cut short becomes an IOException. retry then tries again, and fetch resumes from
        // the file's new length.
        if (total > 0 && downloaded < total) {
            throw new IOException("connection closed at " + downloaded + " of " + total);
        }
        // With no size from the headers, the size is whatever arrived.
        if (total <= 0) {
            entity.setFileSize(downloaded);
            mJob.setTotalSize(downloaded);
            mJob.getDownloadManager().getProvider().updateDownloadEntity(mJob);
        }
        mJob.setDownloadedSize(downloaded);
        return RESULT_SUCCESS;
    }

    /**
     * Saves an m3u8 and its parts under the job's folder. baseUrl resolves relative entries; it is
     * null for a playlist read from a local file, whose entries must be absolute.
     */
    private int saveM3u8(String dir, String text, String baseUrl, int gen) throws IOException {
        DownloadEntity entity = mJob.getEntity();
        // A master playlist lists variants; the first one is downloaded.
        for (int depth = 0; depth < 3 && text.contains("#EXT-X-STREAM-INF"); depth++) {
            String variant = firstVariant(text);
            if (variant == null) {
                break;
            }
            String variantUrl = resolve(baseUrl, variant);
            text = fetchText(variantUrl);
            baseUrl = variantUrl;
        }
        if (isStopped(gen)) {
            return RESULT_CANCELLED;
        }
        // Type and URL are saved before the parts are fetched, so a resumed run keeps the same
        // layout.
        entity.setDownloadType("m3u8");
        if (baseUrl != null) {
            entity.setDownloadUrl(baseUrl);
        }
        mJob.getDownloadManager().getProvider().updateDownloadEntity(mJob);

        File jobDir = DownloadHelper.getJobDir(entity, dir);
        if (!jobDir.isDirectory() && !jobDir.mkdirs()) {
            throw new LocalFileException("cannot create " + jobDir);
        }

        List<String> lines = new ArrayList<String>();
        List<String> partUrls = new ArrayList<String>();
        List<File> partFiles = new ArrayList<File>();
        int segments = 0;
        int keys = 0;
        // Lines may end in LF or CRLF; each is trimmed and blank lines are dropped.
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#")) {
                Matcher m = URI_ATTR.matcher(line);
                // KEY and MAP tags with a URI are fetched as key0, key1 and so on, taking the
                // URL's extension or ".key". Only the URI value changes:
                // METHOD="AES-128",URI="k.bin" becomes URI="/…/key0.bin".
                if ((line.startsWith("#EXT-X-KEY") || line.startsWith("#EXT-X-MAP")) && m.find()) {
                    String partUrl = resolve(baseUrl, m.group(1));
                    File file = new File(jobDir, "key" + (keys++) + extensionOf(partUrl, ".key"));
                    partUrls.add(partUrl);
                    partFiles.add(file);
                    line = line.substring(0, m.start(1)) + file.getAbsolutePath() + line.substring(m.end(1));
                }
                // Every tag line, changed or not, is copied in order.
                lines.add(line);
            } else {
                String partUrl = resolve(baseUrl, line);
                // Segments are named 0, 1, 2 and so on, with the URL's extension or ".ts". The
                // same playlist therefore maps to the same files on resume.
                File file = new File(jobDir, (segments++) + extensionOf(partUrl, ".ts"));
                partUrls.add(partUrl);
                partFiles.add(file);
                // The player asks M3u8Httpd for this path on the local host.
                lines.add(file.getAbsolutePath());
            }
        }
        // A playlist without segments is a final failure: code 0 makes retry return
        // DOWNLOAD_FAILUER at once.
        if (segments == 0) {
            throw new HttpStatusException(baseUrl, 0);
        }

        // Progress counts segments only; key files are recognised by their "key" name prefix. With
        // 4 segments, the third one done gives 75.
        int done = 0;
        for (int i = 0; i < partUrls.size(); i++) {
            final String partUrl = partUrls.get(i);
            final File file = partFiles.get(i);
            // A final copy of gen for the anonymous Attempt.
            final int g = gen;
            // fetchToFile creates the final name only after a complete transfer, so any file
            // already present is whole and is skipped.
            if (!file.isFile()) {
                int r = retry(gen, new Attempt() {
                    @Override
                    public int run() throws IOException {
                        return fetchToFile(partUrl, file, g);
                    }
                });
                if (r != RESULT_SUCCESS) {
                    // Any part that does not succeed ends the run. Parts already saved stay for
                    // the next run.
                    return r;
                }
            }
            if (isStopped(gen)) {
                return RESULT_CANCELLED;
            }
            if (!file.getName().startsWith("key")) {
                done++;
                mJob.updateProgress(Math.min(99, done * 100 / segments));
            }
        }

        // The playlist is written only after every part it lists has been saved.
        File playlist = DownloadHelper.getM3u8File(entity, dir);
        writeText(playlist, lines);
        // The size comes from DownloadHelper's measure of the files on disk.
        entity.setFileSize(DownloadHelper.getDownloadedFileSize(entity, dir));
        mJob.setTotalSize(entity.getFileSize());
        mJob.getDownloadManager().getProvider().updateDownloadEntity(mJob);
        return RESULT_SUCCESS;
    }

    /**
     * Several URLs: the pieces of one video, each saved as an mp4 of its own.
     */
    private int downloadPieces(String dir, List<String> urls, final int gen) {
        DownloadEntity entity = mJob.getEntity();
        // The piece count is saved as the slice count before any piece is fetched.
        entity.setDownloadType("mp4");
        entity.setMp4Slice(String.valueOf(urls.size()));
        mJob.getDownloadManager().getProvider().updateDownloadEntity(mJob);
        File jobDir = DownloadHelper.getJobDir(entity, dir);
        if (!jobDir.isDirectory() && !jobDir.mkdirs()) {
            return DownloadJob.NO_SD;
        }
        for (int i = 0; i < urls.size(); i++) {
            mJob.setCurrentDownloadPiece(i);
            final String url = urls.get(i);
            // Pieces already present are whole because fetchToFile renames only finished files, so
            // they are skipped.
            final File piece = DownloadHelper.getPieceFile(entity, dir, i);
            if (!piece.isFile()) {
                int r = retry(gen, new Attempt() {
                    @Override
                    public int run() throws IOException {
                        return fetchToFile(url, piece, gen);
                    }
                });
                if (r != RESULT_SUCCESS) {
                    return r;
                }
            }
            // Progress goes by pieces; for example, 2 of 3 done gives 66.
            mJob.updateProgress(Math.min(99, (i + 1) * 100 / urls.size()));
        }
        entity.setFileSize(DownloadHelper.getDownloadedFileSize(entity, dir));
        mJob.setTotalSize(entity.getFileSize());
        mJob.getDownloadManager().getProvider().updateDownloadEntity(mJob);
        return RESULT_SUCCESS;
    }

    /**
     * Saves one URL to file through a ".tmp" file, so that a file that exists is always whole.
     */
    private int fetchToFile(String url, File file, int gen) throws IOException {
        // The temporary file is opened without append, so each attempt starts it again from empty.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = open(url, 0);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            // Parts send no Range, so only 200 is accepted.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(url, code);
            }
            in = conn.getInputStream();
            out = openOutput(tmp, false);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isStopped(gen)) {
                    return RESULT_CANCELLED;
                }
                writeTo(out, buffer, n, tmp);
                // Receives the byte count of each chunk, n, rather than a running total.
                mJob.setmM3u8DownloadedSize(n);
                mJob.setM3u8Rate();
            }
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            mConnection = null;
            conn.disconnect();
        }
        // On a stop, the temporary file is left behind and the final name is never created.
        if (isStopped(gen)) {
            return RESULT_CANCELLED;
        }
        // A failed rename is handled as a disk problem, like a write error.
        if (!tmp.renameTo(file)) {
            throw new LocalFileException("cannot rename " + tmp);
        }
        return RESULT_SUCCESS;
    }

    private String fetchText(String url) throws IOException {
        HttpURLConnection conn = open(url, 0);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(url, code);
            }
            return readText(conn.getInputStream());
        } finally {
            mConnection = null;
            conn.disconnect();
        }
    }

    /**
     * Returns the first non-blank, non-tag line after a STREAM-INF tag, or null when there is
     * none.
     */
    private static String firstVariant(String text) {
        boolean afterStreamInf = false;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                afterStreamInf = true;
            } else if (afterStreamInf && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        return null;
    }

    private static String resolve(String baseUrl, String ref) throws IOException {
        if (baseUrl == null || ref.startsWith("http://") || ref.startsWith("https://")) {
            return ref;
        }
        return new URL(new URL(baseUrl), ref).toString();
    }

    /**
     * Takes the last dot after the last slash, up to 5 characters including the dot, in lower
     * case. "a/b.TS?x=1" gives ".ts"; "b.mpegts" gives the fallback.
     */
    private static String extensionOf(String url, String fallback) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash && path.length() - dot <= 5) {
            return path.substring(dot).toLowerCase();
        }
        return fallback;
    }

    /**
     * Wraps the open failure as LocalFileException, so retry treats it as a disk problem and does
     * not try again.
     */
    private static OutputStream openOutput(File file, boolean append) throws LocalFileException {
        try {
            return new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            throw new LocalFileException("cannot write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Write errors are kept apart from network read errors; only the read errors are retried.
     */
    private static void writeTo(OutputStream out, byte[] buffer, int n, File file) throws LocalFileException {
        try {
            out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new LocalFileException("cannot write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Writes UTF-8 text with "\n" after every line. Only a failure to open becomes
     * LocalFileException; a failed write stays a plain IOException.
     */
    private static void writeText(File file, List<String> lines) throws IOException {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (FileNotFoundException e) {
            throw new LocalFileException("cannot write " + file + ": " + e.getMessage());
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Reads the whole stream into memory as UTF-8 and always closes it.
     */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Returns -1 for null or unparsable text, which callers treat as an unknown size.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The total of "bytes a-b/total", or -1.
     */
    private static long parseRangeTotal(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        return slash < 0 ? -1 : parseLong(contentRange.substring(slash + 1));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** The server answered with a status that retrying will not change. */
    private static class HttpStatusException extends IOException {
        /**
         * Status code 0 is also used for a playlist that has no segments.
         */
        HttpStatusException(String url, int code) {
            super("HTTP " + code + " for " + url);
        }
    }

    /** Writing to the download folder failed. */
    private static class LocalFileException extends IOException {
        /**
         * Any failure to open, write or rename a file in the download folder.
         */
        LocalFileException(String message) {
            super(message);
        }
    }
}
