/*
 * Serializable holder for the words string from OCR; toString prints it in quotes, and a null
 * field prints as null.
 */
package com.melbebex.www.bean;

import java.io.Serializable;

/**
 * ocr返回字符串
 */
public class OcrWordBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String words;

    @Override
    public String toString() {
        return "OcrWordBean{" +
                "words='" + words + '\'' +
                '}';
    }
}
