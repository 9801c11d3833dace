/*
 * Produces a thumbnail. It reads the document's content as an image and draws it scaled to the
 * requested width and height, with bilinear interpolation, onto a new ARGB canvas. It returns the
 * PNG-encoded bytes for the cache to keep.
 */
package org.cytato.application.framework.contentmanagement.cache.factories;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sf.ehcache.constructs.blocking.CacheEntryFactory;

import org.cytato.application.framework.core.util.QueryString;
import org.cytato.contentmanagement.gcubedocumentlibrary.io.DocumentReader;
import org.cytato.contentmanagement.gcubedocumentlibrary.projections.Projections;

/**
 * Gives the image of a document ("vre", "cid", "oid") scaled to "width" x "height", as PNG bytes
 */
public class ThumbnailCacheEntryFactory implements CacheEntryFactory {

    public Object createEntry(Object key) throws Exception {

        QueryString query = (QueryString) key;
        DocumentReader reader = new DocumentReader(query.get("cid"), query.get("vre"));
        // ImageIO.read returns null for content no installed reader recognises, such as plain
        // text, and the next check turns that into an IOException.
        BufferedImage image = ImageIO.read(reader.get(query.get("oid"), Projections.document()).resolveBytestream());
        if (image == null) {
            throw new IOException("The content of document " + query.get("oid") + " is not an image");
        }
        // Non-numeric sizes throw NumberFormatException. Zero or negative sizes make the
        // BufferedImage constructor throw IllegalArgumentException.
        int width = Integer.parseInt(query.get("width"));
        int height = Integer.parseInt(query.get("height"));
        BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = thumbnail.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The image is stretched to exactly width x height, so the aspect ratio is not kept: an
        // 80x60 source drawn at 40x40 comes out square.
        graphics.drawImage(image, 0, 0, width, height, null);
        // The graphics context is released before encoding so the drawing is complete.
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(thumbnail, "png", png);
        return png.toByteArray();
    }
}
