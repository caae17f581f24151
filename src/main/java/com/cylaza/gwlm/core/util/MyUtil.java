/*
 * Converts nested Maps and Lists into org.json JSONObject and JSONArray values, recursing into
 * each value; every other object is returned unchanged.
 */
package com.cylaza.gwlm.core.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class MyUtil {
	public static Object jsonEnclose(Object object) {
		Object result = null;
		try {
			if (object instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) object;
				Iterator<?> it = map.entrySet().iterator();
				// Each level is written with JSONStringer and then parsed back. Map keys must be
				// Strings. Any exception makes the result the exception's message, which a parent
				// level then stores as a plain string value.
				JSONStringer jsonStringer = (JSONStringer) new JSONStringer().object();
				while (it.hasNext()) {
					Map.Entry pairs = (Map.Entry) it.next();
					jsonStringer.key((String) pairs.getKey()).value(jsonEnclose(pairs.getValue()));
				}
				JSONObject jSONObject = new JSONObject(new JSONTokener(jsonStringer.endObject().toString()));
				result = jSONObject;
			} else if (object instanceof List) {
				List<?> list = (List<?>) object;
				JSONStringer jsonStringer = (JSONStringer) new JSONStringer().array();
				for (int index = 0; index < list.size(); index++) {
					jsonStringer.value(jsonEnclose(list.get(index)));
				}
				JSONArray jSONArray = new JSONArray(new JSONTokener(jsonStringer.endArray().toString()));
				result = jSONArray;
			} else {
				result = object;
			}
		} catch (Exception e) {
			result = e.getMessage();
		}

		return result;
	}
}
