/*
 * Maps a JSON reply to 1 when its string field rec equals "1" and to 0 in every other case,
 * including malformed JSON.
 */
package com.cylaza.gwlm.core.protocol.reden;

import com.cylaza.gwlm.core.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * 解析抢红包的返回值
 */
public class RecProtocol extends BaseProtocol<Integer> {

    public Integer parseJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String rec = json.getString("rec");
            if("1".equals(rec))
                return 1;
            else {
                return 0;
            }
        } catch (Exception e) {
            // A missing rec key or unparsable text lands here, so callers see 0, the same as a
            // refusal.
            e.printStackTrace();
            return 0;
        }
    }

}
