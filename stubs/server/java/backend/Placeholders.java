/*
 * Part of the STAND-IN for the app's backend (see BackendServer): the placeholder files it serves in place of the
 * real server's pictures, videos and app package. Every img/<name>.png named in data.json is a small PNG of one solid
 * shape (circle, square or triangle) in its own colour on a light background; every media/<name>.mp4 is a few bytes
 * served as video/mp4; the app package is a small zip.
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Placeholders {

    /** A minimal MP4 header ("ftyp" box) so the bytes at least say what they stand for. */
    private static final byte[] MP4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final Map<String, Integer> pictures = new HashMap<>();   // "img/x.png" -> its index (colour, shape)
    private final Map<String, byte[]> cache = new HashMap<>();
    private final java.util.Set<String> videos = new TreeSet<>();

    /** Collects the picture and video names the data file mentions: only those are served. */
    Placeholders(String dataText) {
        TreeSet<String> names = new TreeSet<>();
        Matcher m = Pattern.compile("img/[A-Za-z0-9_-]+\\.png").matcher(dataText);
        while (m.find()) names.add(m.group());
        for (String n : names) pictures.put(n, pictures.size());
        Matcher v = Pattern.compile("media/[A-Za-z0-9_-]+\\.mp4").matcher(dataText);
        while (v.find()) videos.add(v.group());
    }

    byte[] file(String path) throws IOException {
        if (videos.contains(path)) return MP4;
        Integer index = pictures.get(path);
        if (index == null) return null;
        byte[] png = cache.get(path);
        if (png == null) cache.put(path, png = png(index));
        return png;
    }

    byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder for the app package, version " + version + ", served by the backend stand-in.\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static byte[] png(int index) throws IOException {
        int size = 160;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.getHSBColor((index * 0.618034f) % 1f, 0.85f, 0.80f - (index / 7 % 3) * 0.12f));
        switch (index % 3) {
            case 0:
                g.fillOval(28, 28, 104, 104);
                break;
            case 1:
                g.fillRect(32, 32, 96, 96);
                break;
            default:
                g.fillPolygon(new int[]{80, 134, 26}, new int[]{26, 130, 130}, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String typeOf(String ext, String fallback) {
        switch (ext.toLowerCase()) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".gif": return "image/gif";
            case ".webp": return "image/webp";
            case ".mp4": return "video/mp4";
            case ".3gp": return "video/3gpp";
            case ".html": return "text/html;charset=UTF-8";
            case ".apk": return "application/vnd.android.package-archive";
            default: return fallback != null ? fallback : "application/octet-stream";
        }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
