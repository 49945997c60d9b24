/*
 * Checked exception that JsonHelper throws when Gson cannot parse JSON into the requested type.
 */
package com.dorvadex.news.util.json;

/**
 * JSON解析异常
 */
public class JSONFormatException extends Exception {

	private static final long serialVersionUID = 6411745024910244643L;

	public JSONFormatException() {
    }

    public JSONFormatException(String message) {
        super(message);
    }


}
