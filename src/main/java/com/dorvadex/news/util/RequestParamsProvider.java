/*
 * Declares how to reset, set and release a request parameter map.
 */
package com.dorvadex.news.util;

import java.util.HashMap;

public interface RequestParamsProvider {
    void reset();

    void setParams(HashMap<String, String> params);

    void release();
}
