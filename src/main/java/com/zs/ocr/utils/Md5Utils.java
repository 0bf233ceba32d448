package com.zs.ocr.utils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Md5Utils {
    /**
     * The sign of params: "name=value" pairs sorted by name, each followed by separator, then
     * "key=" + key; the MD5 of that text as 32 lower-case hex digits.
     */
    public static String toMd5(JSONObject params, String key, String separator) {
        List<String> names = new ArrayList<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('=').append(params.opt(name)).append(separator);
        }
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
