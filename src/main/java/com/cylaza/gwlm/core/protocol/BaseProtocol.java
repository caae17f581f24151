/*
 * Abstract base for parsers that turn a JSON string into a value of type T.
 */
package com.cylaza.gwlm.core.protocol;

public abstract class BaseProtocol<T> {


    public T load(String content) {
        return null;
    }


    public abstract T parseJson(String jsonString);


}
