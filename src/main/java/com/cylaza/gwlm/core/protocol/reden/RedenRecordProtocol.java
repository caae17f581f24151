/*
 * Parses a JSON reply into a list of RedenItem records when its integer rec is 1, and returns null
 * for any other rec or any parse error. Each element of the records array supplies id, money, date
 * and state.
 */
package com.cylaza.gwlm.core.protocol.reden;

import com.cylaza.gwlm.core.protocol.BaseProtocol;
import com.cylaza.gwlm.game.screen.reden.pojo.RedenItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析历史红包记录
 * 每条记录包含：id、money 金额、date 日期、state 状态
 */
public class RedenRecordProtocol extends BaseProtocol<List<RedenItem>>{

    public List<RedenItem> parseJson(String jsonString) {
        try {
            JSONObject orderObject= new JSONObject(jsonString);
            if(orderObject.getInt("rec") == 1) {
                List<RedenItem> redenRecords = new ArrayList<RedenItem>();
                JSONArray redenArray = orderObject.getJSONArray("records");
                // An empty records array gives an empty list, which callers can tell apart from
                // the null returned on failure.
                if (redenArray == null || redenArray.length() == 0) {
                    return redenRecords;
                }
                for (int i=0; i<redenArray.length(); i++) {
                    JSONObject order = redenArray.getJSONObject(i);
                    int id = order.getInt("id") ;
                    // money is read as a double and narrowed to float, so a value such as
                    // 12.345678901 keeps only about seven significant digits.
                    float money = (float) order.getDouble("money");
                    String date = order.getString("date");

                    int state = order.getInt("state");
                    // The constructor takes money and date first, then id and state, which is not
                    // the order the fields are read in.
                    RedenItem ol = new RedenItem(money, date, id, state);
                    redenRecords.add(ol);
                }
                return redenRecords;
            } else
                return null;
        } catch (Exception e) {
            // One malformed record discards the whole list, because the exception leaves the loop.
            e.printStackTrace();
            return null;
        }
    }



}
