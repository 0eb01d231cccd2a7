/*
 * A HashMap whose constructor copies the given fields; later changes to the source map do not
 * show.
 */
package com.library.base.request;

import java.util.HashMap;
import java.util.Map;

/** Form fields of a request, sent as they are. */
public class MapRequest extends HashMap<String, Object> {

    public MapRequest(Map<String, ?> fields) {
        super(fields);
    }
}
