/*
 * Holds the recognition result that OcrModule builds from the SDK's JSON string with
 * JsonUtils.fromJson: a compare score, the scanned front and back fields, and an edit section.
 */
package com.zs.ocr.utils;

import java.io.Serializable;

/**
 * 身份证扫描
 */
public class IDCardDetectModel implements Serializable {

    public Compare compare;
    public ScanResult scan;

    public EditResult edit;

    public static class Compare{
        /**
         * OcrModule rejects a front-side scan when this score is exactly 0.
         */
        public double score;
        public int is_match;
    }

    public static class EditResult{
        public String id_card;
        public String name;
        public String expdate;
        public String signdate;

        public String address;
    }

    public static class ScanResult{
        public FrontInfo frontInfo;
        public BackInfo backInfo;
    }

    /**
     * FrontInfo and BackInfo are Serializable so that OcrModule can put them in an Intent as
     * extras for ImageUploadActivity.
     */
    public static class FrontInfo implements Serializable{
        public String nation;
        public String name;
        public String id_card;
        public String sex;
        public String birth;
        public String image;
        public String address;
    }

    public static class BackInfo implements Serializable{
        public String expdate;
        public String image;
        public String signdate;
        public String sign_org;
    }

}
