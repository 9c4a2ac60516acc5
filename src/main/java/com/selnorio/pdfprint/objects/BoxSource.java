package com.selnorio.pdfprint.objects;

import java.io.Serializable;

/**
 * Marker of the classes that hold page geometry (boxes, paths, display lists, form fields).
 */
public interface BoxSource extends Serializable {
}
