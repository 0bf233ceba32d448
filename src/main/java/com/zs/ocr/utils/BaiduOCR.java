/*
 * Holds the key names and values used in the request map passed to the BaiduRIM SDK for ID card
 * recognition.
 */
package com.zs.ocr.utils;

    /**
     * Side values go under the side key; OcrModule defaults to OCR_IDCARD_SIDE_FRONT_AND_BACK but
     * handles results only for 1 and 2.
     */
    public class BaiduOCR {
        // 是否需要请求服务器认证的key
        public static final String OCR_IDCARD_SERVER_VALIDATE_KEY = "needServerValidate";
        // 业务参数的key，value为String
        public static final String OCR_IDCARD_SP_PARAMS = "spParams";
        public static final String OCR_IDCARD_CHECK_KEY = "check";
        public static final String OCR_IDCARD_SIDE_KEY = "side";
        // 检测身份证正面
        public static final int OCR_IDCARD_SIDE_FRONT = 1;
        // 检测身份证反面
        public static final int OCR_IDCARD_SIDE_BACK = 2;
        // 检测身份证正反面
        public static final int OCR_IDCARD_SIDE_FRONT_AND_BACK = 0;
        // 身份证正反面各字段的检测标志位
        public static final int OCR_IDCARD_CHECK_FRONT_NAME = 0x1;
        /**
         * Each check flag is a distinct bit, so flags combine with |; for example, name plus ID
         * number is 0x1 | 0x20 = 0x21. Front flags use bits up to 0x20, and back flags start at
         * 0x40.
         */
        public static final int OCR_IDCARD_CHECK_FRONT_SEX = 0x2;
        public static final int OCR_IDCARD_CHECK_FRONT_NATION = 0x4;
        public static final int OCR_IDCARD_CHECK_FRONT_BIRTH = 0x8;
        public static final int OCR_IDCARD_CHECK_FRONT_ADDRESS = 0x10;
        public static final int OCR_IDCARD_CHECK_FRONT_ID = 0x20;
        public static final int OCR_IDCARD_CHECK_BACK_SIGN_ORG = 0x40;
        public static final int OCR_IDCARD_CHECK_BACK_SIGN_DATE = 0x80;
        public static final int OCR_IDCARD_CHECK_BACK_EXP_DATE = 0x100;
    }
