package com.ixlevel.parser;

/**
 * Turns a server reply into the object a screen shows.
 */
public interface BaseParser<T> {
    T parseJSON(String json) throws Exception;
}
