/*
 * Reads the result of one grab from a JSON reply: when integer rec is 1 it builds a RedenRob from
 * money (narrowed to float) and uid, and otherwise it returns null.
 */
package com.cylaza.gwlm.core.protocol.reden;

import com.cylaza.gwlm.core.protocol.BaseProtocol;
import com.cylaza.gwlm.game.screen.reden.pojo.RedenRob;

import org.json.JSONObject;

/**
 * 抢红包
 * 返回2个值：(1)money领取的金额 (2)uid 领取人的id
 */
public class RedenRobProtocol extends BaseProtocol<RedenRob>{

    public RedenRob parseJson(String jsonString) {
        try {
            JSONObject orderObject= new JSONObject(jsonString);
            if(orderObject.getInt("rec") == 1) {
                float money = (float) orderObject.getDouble("money");
                int uid = orderObject.getInt("uid");
                return new RedenRob(money, uid);
            }
        } catch (Exception e) {
            // Missing fields or malformed JSON also give null.
            e.printStackTrace();
            return null;
        }
        return null;
    }

}
