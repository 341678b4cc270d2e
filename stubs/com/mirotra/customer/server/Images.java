// Local stand-in of the app's API server: the image host's /image/<W>x<H>/<imageId>.png. Uploaded
// avatars are served as uploaded; an image id named in the seed gets a drawn W x H PNG (a colour
// of its own with a diagonal band); other ids are 404.
package com.mirotra.customer.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private static final Pattern PATH = Pattern.compile("/image/(\\d{1,5})x(\\d{1,5})/(.+)\\.png");
    private static final int MAX_SIDE = 2048;

    private final State state;

    Images(State state) {
        this.state = state;
    }

    void register(Server server) {
        server.raw("/image/", this::image);
    }

    private Object image(Server.Call call) {
        Matcher m = PATH.matcher(call.path());
        if (!m.matches()) {
            return new Server.Raw(404, "text/plain; charset=utf-8", "Not an image path".getBytes(StandardCharsets.UTF_8));
        }
        String id;
        try {
            id = URLDecoder.decode(m.group(3), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            id = m.group(3);
        }
        Server.Raw raw;
        byte[] upload = state.uploads.get(id);
        if (upload != null) {
            raw = new Server.Raw(200, contentType(upload), upload);
        } else if (state.knownImages.contains(id)) {
            int w = Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(m.group(1))));
            int h = Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(m.group(2))));
            raw = new Server.Raw(200, "image/png", png(w, h, id.hashCode()));
        } else {
            return new Server.Raw(404, "text/plain; charset=utf-8", ("No image " + id).getBytes(StandardCharsets.UTF_8));
        }
        raw.headers.add(new String[]{"Cache-Control", "public, max-age=86400"});
        return raw;
    }

    /** The image type from the file's first bytes, or null when it is none of the four. */
    static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        return null;
    }

    /** An 8-bit RGB PNG of the given size. */
    static byte[] png(int width, int height, int seed) {
        int r = 64 + ((seed >>> 16) & 0x7f);
        int g = 64 + ((seed >>> 8) & 0x7f);
        int b = 64 + (seed & 0x7f);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            byte[] row = new byte[1 + width * 3];
            int band = Math.max(1, Math.min(width, height) / 6);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean inBand = Math.abs(x * height / Math.max(1, width) - y) < band;
                    row[1 + x * 3] = (byte) (inBand ? 255 - r / 2 : r);
                    row[2 + x * 3] = (byte) (inBand ? 255 - g / 2 : g);
                    row[3 + x * 3] = (byte) (inBand ? 255 - b / 2 : b);
                }
                deflater.write(row);
            }
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", pixels.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
