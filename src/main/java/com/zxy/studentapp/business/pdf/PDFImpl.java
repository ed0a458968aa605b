/*
 * Callback contract for an object that performs playback given a PDFActivity.
 */
package com.zxy.studentapp.business.pdf;

public interface PDFImpl {
    public void playBack(PDFActivity pdfActivity);
}
