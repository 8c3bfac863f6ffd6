// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), written from this project's callers.
package com.baidu.ocr.sdk.model;

import java.io.File;

/** What to recognise: the image file and its language. */
public class GeneralBasicParams {
    public static final String CHINESE_ENGLISH = "CHN_ENG";
    public static final String ENGLISH = "ENG";

    private File imageFile;
    private String languageType = CHINESE_ENGLISH;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getLanguageType() {
        return languageType;
    }

    /** The cloud turns rotated photos upright; tesseract here reads them as they are. */
    public void setDetectDirection(boolean detectDirection) {
    }
}
