/*
 * Keeps the reden game's state in static fields that every screen and dialog reads and writes
 * directly: play chances, a slide count checked against a limit, a countdown value,
 * pause/start/timing flags, and a list of records fetched from a server. readData loads saved
 * values through MyPreferences and, when MatchData.str_time is set and the saved date differs from
 * today's, gives back one chance and sets the slide and share flags to true. saveData writes the
 * values back with today's date. resetData clears only per-round values, so chances and flags
 * survive between rounds. Both network methods do nothing when Tools reports no connection.
 */
package com.cylaza.gwlm.game.screen.reden;

import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.protocol.reden.RecProtocol;
import com.cylaza.gwlm.core.protocol.reden.RedenRecordProtocol;
import com.cylaza.gwlm.core.util.MyUtil;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.screen.reden.pojo.RedenItem;
import com.cylaza.gwlm.game.single.match.MatchData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedsData {
    public static boolean isStart;
    private static boolean over;
    /**
     * Set once a query has been sent while connected, so checkIfIsOver asks the server at most one
     * time per process, whatever the answer.
     */
    private static boolean requested;
    public static boolean isGetTimesBySlide;

    public static boolean isGetTimesByShare;
    /**
     * Starts at 1, and readData also falls back to 1 when nothing has been saved yet.
     */
    public static int timesOfEntries = 1;//游戏机会数
    public static int slidingScreenLimit = 30;//滑屏结束的次数
    public static int slidingScreenNum = 0;//滑屏的次数
    public static boolean isPause;
    public static boolean isJishi;
    /**
     * Countdown value; resetTime and readData's default both give 30, and decreaseTime lowers it
     * with no floor.
     */
    public static int time = 30;

    public static String str_last_date;
    /**
     * 刷出来的福包list
     */
    public static List<RedenItem> ri_list;

    /**
     * 是否结束
     */
    public static boolean isOver() {
        return over;
    }

    /**
     * 读取远程服务器是否结束标志
     */
    public static void checkIfIsOver() {
        // Skips the query once it has been made or once the game is known to be over; while
        // offline nothing is marked, so a later call tries again.
        if (!requested && !over) {
            if (Tools.isNetworkConnected()) {
                // The reply is read as a number, and only the value 1 marks the game as over.
                over = new RecProtocol().load("{\"act\":\"reden.over\"}").intValue() == 1;
                requested = true;
            }
        }
    }

    /**
     * 是否有被放过的福包
     */
    public static boolean hasRecord() {
        if (ri_list == null)
            return false;
        if (ri_list.size() == 0)
            return false;
        else
            return true;
    }

    /**
     * 从远程服务器获取被放过的福包
     */
    public static void fillRiList(boolean refresh) {
        if (!Tools.isNetworkConnected()) return;
        // An existing list is kept unless refresh is true; a list still null after an offline call
        // is fetched on the next call.
        if (ri_list != null && !refresh) return;
        Map<String, Object> map = new HashMap<>();
        map.put("act", "reden.record");
        map.put("uid", Properties.getUid());
        // The protocol result is cast to List<RedenItem> without a check, so a reply of any other
        // type only fails where the list is used.
        ri_list = (List<RedenItem>) new RedenRecordProtocol().load(MyUtil.jsonEnclose(map).toString());
    }

    /**
     * 读取计时器的时间
     */
    public static int getTime() {
        return time;
    }

    public static String getStrDate() {
        return str_last_date;
    }

    /**
     * 是否通过分享获取过游戏机会
     */
    public static boolean getTimesByShare() {
        return isGetTimesByShare;
    }

    /**
     * 设置是否通过分享获取过游戏机会
     */
    public static void setGetTimesByShare(boolean is) {
        isGetTimesByShare = is;
    }

    /**
     * 重置获取过游戏机会标志为true
     */
    public static void resetGetTimesByShare() {
        // Despite the name, "reset" here sets the share flag to true rather than clearing it.
        setGetTimesByShare(true);
    }

    /**
     * 是否自然滑动获取过游戏机会
     */
    public static boolean getTimesBySlide() {
        return isGetTimesBySlide;
    }

    public static void setGetTimesBySlide(boolean is) {
        isGetTimesBySlide = is;
    }

    /**
     * 重置获取过游戏机会标志为true
     */
    public static void resetGetTimesBySlide() {
        setGetTimesBySlide(true);
    }

    public static int getTimesOfEntries() {
        return timesOfEntries;
    }

    public static void setTimesOfEntries(int times) {
        timesOfEntries = times;
    }

    public static void increaseTimesOfEntries() {
        timesOfEntries++;
    }

    public static void resetTimesOfEntries() {
        // Sets the count to 0; resetTimesData follows this with increaseTimesOfEntries, so a new
        // day ends with exactly 1 chance.
        setTimesOfEntries(0);
    }

    public static void decreaseTimesOfEntries() {
        // Has no lower bound, so calling it at 0 gives -1.
        timesOfEntries--;
    }

    /**
     * 游戏是否出于暂停状态
     */
    public static boolean getStop() {
        return isPause;
    }

    /**
     * 设置游戏是否处于暂停状态
     */
    public static void setStop(boolean is) {
        isPause = is;
    }

    /**
     * 游戏是否已开始
     */
    public static boolean getStart() {
        return isStart;
    }

    public static void setStart(boolean is) {
        isStart = is;
    }

    public static void resetStart() {
        setStart(false);
    }

    /**
     * 是否开始计时
     */
    public static boolean getJishi() {
        return isJishi;
    }

    public static void setJishi(boolean is) {
        isJishi = is;
    }

    public static void resetJishi() {
        setJishi(false);
    }

    /**
     * 设置计时器的时间
     */
    public static void setTime(int i) {
        time = i;
    }

    /**
     * 时间自减
     */
    public static void decreaseTime() {
        time--;
    }

    /**
     * 时间重置为30
     */
    public static void resetTime() {
        setTime(30);
    }

    /**
     * 获得滑动屏的次数
     */
    public static int getSlidingScreenNum() {
        return slidingScreenNum;
    }

    public static void setSlidingScreenNum(int n) {
        slidingScreenNum = n;
    }

    /**
     * 滑动屏的次数自增
     */
    public static void increaseSlidingScreenNum() {
        slidingScreenNum++;
    }

    public static void resetSlidingScreenNum() {
        setSlidingScreenNum(0);
    }


    /**
     * 读取上一次红包游戏的实时数据
     */
    public static void readData() {
        time = MyPreferences.getInt("time", 30);
        slidingScreenNum = MyPreferences.getInt("slidingScreenNum", 0);
        timesOfEntries = MyPreferences.getInt("timesOfEntries", 1);
        str_last_date = MyPreferences.getStr("str_last_date", "");
        isGetTimesBySlide = MyPreferences.getBoolean("isGetTimesBySlide", true);
        // The new-day check is skipped while MatchData.str_time is null, so the saved chance count
        // and flags carry over unchanged.
        if (MatchData.str_time != null) {
            if (isNewDay()) {
                // On a new day this replaces the chance count just read from preferences and sets
                // both flags to true.
                resetTimesData();
            }
        }
    }

    /**
     * 保存当前红包游戏的实时数据
     */
    public static void saveData() {
        MyPreferences.putInt("time", time);
        MyPreferences.putInt("slidingScreenNum", slidingScreenNum);
        MyPreferences.putInt("timesOfEntries", timesOfEntries);
        MyPreferences.putBoolean("isGetTimesBySlide", isGetTimesBySlide);
        if (MatchData.str_time != null) {
            // The date is only written when MatchData.str_time is set; otherwise the previously
            // saved date stays and the next readData compares against it.
            MyPreferences.putStr("str_last_date", MatchData.getDateByMilliseonds());
        }
    }

    /**
     * 判断是否是新的一天
     */
    private static boolean isNewDay() {
        // True whenever the saved date string differs from today's, so a saved date two days old
        // or one in the future both count as a new day.
        return !getStrDate().equals(MatchData.getDateByMilliseonds());
    }

    /**
     * 新的一天，重置游戏机会数据
     */
    private static void resetTimesData() {
        // Order matters: reset to 0 then add 1; reversing the two calls would leave 0 chances.
        resetTimesOfEntries();
        increaseTimesOfEntries();
        resetGetTimesBySlide();
        resetGetTimesByShare();
    }

    /**
     * 初始化相关数据
     */
    public static void resetData() {
        // Clears timing, slide count, start flag and countdown for a new round; chance count and
        // the slide/share flags are left as they are.
        resetJishi();
        resetSlidingScreenNum();
        resetStart();
        resetTime();
    }


}
