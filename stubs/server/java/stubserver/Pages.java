// Part of the back-end stand-in (see StubServer): the three web pages of page/ and one plain
// placeholder picture for every image address under img/.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.imageio.ImageIO;

class Pages {

    private static byte[] picture;

    /** The page or picture at path, or null when path is an API route. */
    static Object serve(StubServer server, String path) throws Exception {
        if (path.startsWith("page/")) {
            InputStream in = Pages.class.getClassLoader().getResourceAsStream(path);
            return in == null ? "<html><body>没有这个页面</body></html>" : Store.read(in);
        }
        if (path.startsWith("img/")) {
            if (picture == null) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0xE0, 0x4A, 0x3C));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                picture = out.toByteArray();
            }
            return picture;
        }
        return null;
    }
}
