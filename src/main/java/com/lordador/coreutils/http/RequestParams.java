package com.lordador.coreutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Body parameters in the order added. A java.io.File value makes the request multipart; any
 * other value is sent as its text (String.valueOf); a null value is left out.
 */
public class RequestParams {

    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public void addBodyParameter(String name, Object value) {
        names.add(name);
        values.add(value);
    }
}
