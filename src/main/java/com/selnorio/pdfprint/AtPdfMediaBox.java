package com.selnorio.pdfprint;

import com.selnorio.pdfprint.objects.AtPdfReadUtil;

import java.awt.geom.Rectangle2D;

/**
 * The boxes of one page as PDF array text ("[0 0 612 792]"), its rotation (0, 90, 180 or 270)
 * and the zoom it is drawn at (1.0 by default).
 */
public class AtPdfMediaBox {

    private String mediaBox;
    private String cropBox;
    private String bleedBox;
    private String trimBox;
    private String artBox;
    private int rotation;
    private double zoom = 1.0;

    public AtPdfMediaBox(String mediaBox, String cropBox) {
        this.mediaBox = mediaBox;
        this.cropBox = cropBox;
    }

    /**
     * A copy that shares nothing with this one, so its zoom can change alone.
     */
    public AtPdfMediaBox newInstance() {
        AtPdfMediaBox copy = new AtPdfMediaBox(mediaBox, cropBox);
        copy.bleedBox = bleedBox;
        copy.trimBox = trimBox;
        copy.artBox = artBox;
        copy.rotation = rotation;
        copy.zoom = zoom;
        return copy;
    }

    /**
     * The visible part of the page in PDF points: the crop box, or the media box when there is
     * none. A quarter turn (90 or 270) swaps width and height, since the page is shown turned.
     */
    public Rectangle2D.Float getPrintableArea() {
        return AtPdfReadUtil.getPrintableArea(this);
    }

    public String getMediaBox() {
        return mediaBox;
    }

    public String getCropBox() {
        return cropBox;
    }

    public String getBleedBox() {
        return bleedBox;
    }

    public void setBleedBox(String bleedBox) {
        this.bleedBox = bleedBox;
    }

    public String getTrimBox() {
        return trimBox;
    }

    public void setTrimBox(String trimBox) {
        this.trimBox = trimBox;
    }

    public String getArtBox() {
        return artBox;
    }

    public void setArtBox(String artBox) {
        this.artBox = artBox;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * /Rotate turns clockwise in steps of 90; -90 is kept as 270, so the page turns the right way.
     */
    public void setRotation(int rotation) {
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }
}
