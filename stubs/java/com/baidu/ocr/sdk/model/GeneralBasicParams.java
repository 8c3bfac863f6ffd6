// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), written from this project's callers.
package com.baidu.ocr.sdk.model;

import java.io.File;

/** What to recognise: the image file. */
public class GeneralBasicParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
