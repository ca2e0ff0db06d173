// Stand-in for xUtils 2's RequestParams: the body fields (text, or files for multipart).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parameters keep call order and may repeat a name; a null String value is stored as an empty
 * string.
 */
public class RequestParams {
    /** 请求体字段：value 为 String 或 File。 */
    public static final class Param {
        public final String name;
        public final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Param> bodyParams = new ArrayList<Param>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value == null ? "" : value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Param(name, file));
    }

    public List<Param> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }

    public boolean hasFile() {
        for (Param p : bodyParams) if (p.value instanceof File) return true;
        return false;
    }
}
