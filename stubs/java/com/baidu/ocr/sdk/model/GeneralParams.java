// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), written from this project's callers.
package com.baidu.ocr.sdk.model;

/** The parameters of the accurate (and located) recognitions; here the same as the basic ones. */
public class GeneralParams extends GeneralBasicParams {
}
