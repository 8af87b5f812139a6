package com.iapppay.mpay.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the iapppay billing SDK's order builder. It builds the order's URL parameter
 * string from the added parameters, in the order added. Billing is not rebuilt, so no result is
 * ever signed by a billing server: isLegalSign always refuses.
 */
public class PayRequest {

    private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();

    public void addParam(String name, Object value) {
        mParams.put(name, value);
    }

    /**
     * The parameters as "name=value&..." (values URL-encoded as UTF-8). The key is not used: no
     * billing server checks the request here.
     */
    public String genSignedUrlParamString(String key) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Always false: this stand-in never accepts a payment signature. */
    public static boolean isLegalSign(String sign, String key) {
        return false;
    }
}
