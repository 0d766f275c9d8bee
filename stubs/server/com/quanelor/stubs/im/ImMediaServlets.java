/*
 * The media part of the IM server stand-in (ImServer hands these requests over):
 * - MsgImageUploader keeps an image message's picture and makes its thumbnail "th_" + name
 *   (longest side 200 px, JPEG), which the receiver's chat list shows;
 * - BigFileUploader and ShortVideoUploader take a file in chunks (the multipart field "mFile" with
 *   name, chunk, chunks, totalLength and totalFileMd5), keep the chunks by the file's MD5 and
 *   join them when the last one is in; rest_post 1020-1-1 tells a client what it holds of a file
 *   (retCode 1 complete, 2 partial with chunkCount = the chunks held, 0 nothing), so an upload
 *   resumes;
 * - BigFileDownloader sends a joined file from skip_length on (a download resumes);
 *   ShortVideoDownloader sends a clip by its MD5; ShortVideoThumbUploader keeps a clip's first
 *   frame by its file_name (the clip's MD5 + ".jpg") and ShortVideoThumbDownloader sends it by
 *   video_file_md5.
 * While the file service is down (setFileServiceDown) every up- and download answers 503.
 * Everything else stays with ImServer (the plain uploaders keep their file under file_name,
 * BinaryDownloader sends it back).
 */
package com.quanelor.stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.stubs.backend.Multipart;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class ImMediaServlets {
    private static final Gson GSON = new Gson();
    private static final int THUMB_SIZE = 200;

    /** An answer of the file service. */
    static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer text(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer bytes(byte[] body) {
            return new Answer(200, "application/octet-stream", body);
        }
    }

    /** A file that comes in chunks. */
    private static final class Chunked {
        final String name;
        final int chunks;
        final Map<Integer, byte[]> received = new TreeMap<>();
        byte[] joined;

        Chunked(String name, int chunks) {
            this.name = name;
            this.chunks = chunks;
        }

        /** How many chunks from the first on are held without a gap. */
        synchronized int held() {
            int n = 0;
            while (received.containsKey(n + 1)) {
                n++;
            }
            return n;
        }
    }

    /** ImServer's store of the plain uploads, by file name. */
    private final Map<String, byte[]> files;
    /** Chunked files (big files and short videos), by MD5. */
    private final Map<String, Chunked> chunked = new ConcurrentHashMap<>();
    /** Short video first frames, by file name. */
    private final Map<String, byte[]> thumbs = new ConcurrentHashMap<>();
    private volatile boolean down = false;

    ImMediaServlets(Map<String, byte[]> files) {
        this.files = files;
    }

    /** Takes the file service down (uploads and downloads answer 503) or brings it back. */
    public void setFileServiceDown(boolean down) {
        this.down = down;
    }

    /** The joined file of this MD5, or null while it is not complete. */
    public byte[] chunkedFile(String md5) {
        Chunked c = chunked.get(md5);
        return c == null ? null : c.joined;
    }

    /** How many chunks of the file with this MD5 the service holds. */
    public int chunksHeld(String md5) {
        Chunked c = chunked.get(md5);
        return c == null ? 0 : c.held();
    }

    /** The answer to a request for servlet name, or null when ImServer answers it. */
    Answer serve(String name, Map<String, String> query, String contentType, byte[] request) throws IOException {
        boolean fileService = name.endsWith("Uploader") || name.endsWith("Uploder") || name.endsWith("Downloader");
        if (down && fileService) {
            return Answer.text(503, "file service down");
        }
        switch (name) {
            case "rest_post":
                return rest(JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject());
            case "MsgImageUploader":
                return imageUpload(multipart(contentType, request));
            case "BigFileUploader":
            case "ShortVideoUploader":
                return chunkUpload(multipart(contentType, request));
            case "BigFileDownloader": {
                byte[] file = chunkedFile(query.get("file_md5"));
                if (file == null) {
                    return new Answer(404, "text/plain", new byte[0]);
                }
                int skip = (int) Math.min(file.length, Math.max(0, parseLong(query.get("skip_length"))));
                return Answer.bytes(Arrays.copyOfRange(file, skip, file.length));
            }
            case "ShortVideoDownloader": {
                byte[] file = chunkedFile(query.get("file_md5"));
                return file == null ? new Answer(404, "text/plain", new byte[0]) : Answer.bytes(file);
            }
            case "ShortVideoThumbUploader": {
                Map<String, byte[]> parts = multipart(contentType, request);
                if (parts.get("file") == null || parts.get("file_name") == null) {
                    return Answer.text(400, "no file");
                }
                thumbs.put(text(parts.get("file_name")), parts.get("file"));
                return Answer.text(200, "1");
            }
            case "ShortVideoThumbDownloader": {
                byte[] thumb = thumbs.get(query.get("video_file_md5") + ".jpg");
                return thumb == null ? new Answer(404, "text/plain", new byte[0]) : Answer.bytes(thumb);
            }
            default:
                return null;
        }
    }

    private Answer rest(JsonObject dfc) {
        if (dfc.get("processorId").getAsInt() != 1020 || dfc.get("jobDispatchId").getAsInt() != 1
                || dfc.get("actionId").getAsInt() != 1) {
            return null;
        }
        JsonObject args = JsonParser.parseString(dfc.get("newData").getAsString()).getAsJsonObject();
        Chunked c = chunked.get(args.get("file_md5").getAsString());
        Map<String, Object> info = new LinkedHashMap<>();
        if (c != null && c.joined != null) {
            info.put("retCode", "1");
        } else if (c != null && c.held() > 0) {
            info.put("retCode", "2");
            info.put("chunkCount", String.valueOf(c.held()));
        } else {
            info.put("retCode", "0");
        }
        Map<String, Object> dfs = new LinkedHashMap<>();
        dfs.put("success", true);
        dfs.put("returnValue", GSON.toJson(info));
        return new Answer(200, "application/json; charset=utf-8", GSON.toJson(dfs).getBytes(StandardCharsets.UTF_8));
    }

    private Answer imageUpload(Map<String, byte[]> parts) throws IOException {
        byte[] image = parts.get("file");
        String fileName = parts.containsKey("file_name") ? text(parts.get("file_name")) : null;
        if (image == null || fileName == null) {
            return Answer.text(400, "no file");
        }
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
        if (source == null) {
            return Answer.text(415, "not an image");
        }
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        files.put(fileName, image);
        files.put("th_" + fileName, out.toByteArray());
        return Answer.text(200, "1");
    }

    private Answer chunkUpload(Map<String, byte[]> parts) {
        byte[] content = parts.get("mFile");
        String md5 = parts.containsKey("totalFileMd5") ? text(parts.get("totalFileMd5")) : null;
        int chunk = (int) parseLong(text(parts.get("chunk")));
        int chunks = (int) parseLong(text(parts.get("chunks")));
        if (content == null || md5 == null || chunk < 1 || chunk > chunks) {
            return Answer.text(400, "bad chunk");
        }
        Chunked c = chunked.computeIfAbsent(md5, k -> new Chunked(text(parts.get("name")), chunks));
        synchronized (c) {
            c.received.put(chunk, content);
            if (c.joined == null && c.held() == c.chunks) {
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] part : c.received.values()) {
                    whole.write(part, 0, part.length);
                }
                c.joined = whole.toByteArray();
            }
        }
        return Answer.text(200, "1");
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart form body by name. */
    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Multipart.parse(type, body).forEach((name, part) -> {
            if (name != null) {
                parts.put(name, part.content);
            }
        });
        return parts;
    }
}
