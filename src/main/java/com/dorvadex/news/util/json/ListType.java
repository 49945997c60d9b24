/*
 * Describes the type ArrayList<E> for an element type known only at runtime, so Gson can read a
 * JSON array into a typed list.
 */
package com.dorvadex.news.util.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON 解析用的ArrayList泛型类型
 */
public class ListType implements ParameterizedType {

    private Type elementType;

    public ListType(Type elementType) {
        this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementType};
    }

    @Override
    public Type getRawType() {
        return ArrayList.class;
    }

    @Override
    public Type getOwnerType() {
        // Null because ArrayList is a top-level class.
        return null;
    }
}
