/*
 * Wraps one Gson instance, built with HTML escaping off, in a lazily created singleton. fromJson
 * and fromJsonList log a Gson parse failure and rethrow it as a checked JSONFormatException that
 * carries the target type name and the raw input. fromJsonBytes cuts everything after the last
 * closing brace and then delegates to fromJson. toJsonBytes serializes through toJson.
 */
package com.dorvadex.news.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import com.dorvadex.news.util.log.Logger;

import java.util.List;

/**
 * JSON工具类
 */
@SuppressWarnings("ALL")
public class JsonHelper {

    public static final String DEFAULT_TAG = "a";

    private static JsonHelper instance;
    private Gson gson;

    private JsonHelper() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }
    }

    /**
     * Both methods lock the class monitor, and Java locks are reentrant, so the nested
     * initInstance call cannot deadlock.
     */
    public static synchronized JsonHelper getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * json转bean对象
     *
     * @param json      json格式数据
     * @param tclass    bean类
     * @param <T>       bean对象
     * @return  根据json数据转换成的bean
     * @throws JSONFormatException
     */
    public <T> T fromJson(String json, Class<T> tclass) throws JSONFormatException {
        try {
            return gson.fromJson(json, tclass);
        } catch (JsonParseException e) {
            Logger.logException(e);
            throw new JSONFormatException("json format to " + tclass.getName() + " exception:" + json);
        }
    }

    /**
     *json转集合
     *
     * @param json      json格式数据
     * @param tclass    集合类型
     * @param <T>       集合子项bean
     * @return  根据json数据转成的bean集合
     * @throws JSONFormatException
     */
    public <T> List<T> fromJsonList(String json, Class<T> tclass) throws JSONFormatException {
        try {
            // ListType reports ArrayList<tclass>, so Gson builds an ArrayList whose elements are
            // tclass beans and not generic maps.
            ListType type = new ListType(tclass);
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.logException(e);
            throw new JSONFormatException("json format to " + tclass.getName() + " exception:" + json);
        }
    }

    /**
     * 将byte数组转成bean对象，截去最后一个"}"之后的内容
     *
     * @throws JSONFormatException
     */
    public <T> T fromJsonBytes(byte[] jsonBytes, Class<T> clazz) throws JSONFormatException {
        // A null array returns null without an exception; callers must handle both outcomes.
        if(jsonBytes==null)
            return null;
        // Decodes with the platform default charset, the same one toJsonBytes encodes with.
        String json = new String(jsonBytes);
        // For example, "{"a":1}" followed by two trailing bytes has its last brace at 6 and a
        // length of 9, so it is cut to the first 7 characters. Input with no brace at all is cut
        // to an empty string.
        if(json.lastIndexOf("}") != json.length() - 1)
            json = json.substring(0, json.lastIndexOf("}") + 1);

        return fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public byte[] toJsonBytes(Object object){
        // Encodes with the platform default charset.
        return toJson(object).getBytes();
    }


}
