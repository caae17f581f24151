/*
 * Holds month-match progress in static fields: daily and monthly attempt counts, current and
 * previous daily and monthly reward counts, the normal-play count, the share flag and the current
 * level index. readData loads these from preferences and fetches network time. When that succeeds
 * and the stored date differs from today's network date, it rolls the counters over with
 * resetData. saveData writes everything back under the same keys. All date logic compares
 * "yyyy-MM-dd" strings taken from a network time that a background Timer advances once per second.
 */
package com.cylaza.gwlm.game.single.match;

import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MatchData
{
    public static final float layout_offset_x = 30;
    public static final float layout_offset_y = 130;

    private static SimpleDateFormat sdf;
    /**
     * Holds the network time in milliseconds. getDateByMilliseonds unboxes it, so a successful
     * fetch must come first, since unboxing a null value throws.
     */
    private static Long milliseconds_net_time;
    private static Timer timer;
    /**
     * Null after a failed fetch; after the first timer tick it holds the time as yyyy-MM-dd
     * HH:mm:ss.
     */
    public static String str_time;
    /**
     * The yyyy-MM-dd date of the last rollover; the empty string marks a new install.
     */
    public static String str_last_date;

    /**
     * Three rows of five ids each, as many rows as guan_number.
     */
    public static final int[][] mm_iconids_array =
            {
                    {0, 1, 2, 3, 5},
                    {0, 1, 2, 4, 5},
                    {0, 2, 3, 4, 5}
            };

    /**
     * The level index, cycled through 0, 1 and 2 by updateMid and saved under "mid".
     */
    public static int mid;
    public static final int step_limit = 30;
    public static final int guan_number = 3;

    private static int curr_day_reds;
    private static int curr_month_reds;
    private static int mm_times_day;

    public static int getMtd()
    {
        return mm_times_day;
    }

    public static void increaseMtdByWechat()
    {
        // The share flag limits the bonus to one attempt per day until resetData clears it. The
        // method then goes through static references to MonthMatch and this popup, so both must
        // exist.
        if (isShared()) return;
        MatchData.setShared();
        MatchData.increaseMtd();
        MonthMatch.monthMatch.setBtnStart();
        GetMMatchTimes.mMatchtimes.remove();
    }

    public static void resetMtd()
    {
        setMtd(0);
    }

    private static int mm_times_month;

    public static int getMtm()
    {
        return mm_times_month;
    }

    public static void setMtd(int mm_times_day)
    {
        MatchData.mm_times_day = mm_times_day;
    }

    /**
     * No lower bound is applied to either counter.
     */
    public static void decreaseMtd()
    {
        MatchData.mm_times_day--;
    }

    public static void decreaseMtm()
    {
        MatchData.mm_times_month--;
    }

    public static void increaseMtd()
    {
        MatchData.mm_times_day++;
    }

    public static void addMtd(int count)
    {
        MatchData.mm_times_day += count;
    }

    public static void addMtm(int count)
    {
        MatchData.mm_times_month += count;
    }


    private static int yesterday_reds, last_month_reds;

    public static void resetCurrDayReds()
    {
        setCurrDayReds(0);
    }

    public static void resetCurrMonthReds()
    {
        setCurrMonthReds(0);
    }

    public static void resetYesterdayReds()
    {
        setYesterdayReds(0);
    }

    public static void resetLastMonthReds()
    {
        setLastMonthReds(0);
    }

    public static void addCurrDayReds(int count)
    {
        MatchData.curr_day_reds += count;
    }

    public static void addCurrMonthReds(int count)
    {
        MatchData.curr_month_reds += count;
    }

    public static int getCurrDayReds()
    {
        return curr_day_reds;
    }

    public static void setCurrDayReds(int curr_day_reds)
    {
        MatchData.curr_day_reds = curr_day_reds;
    }

    public static int getCurrMonthReds()
    {
        return curr_month_reds;
    }

    public static void setCurrMonthReds(int curr_month_reds)
    {
        MatchData.curr_month_reds = curr_month_reds;
    }

    public static int getYesterdayReds()
    {
        return yesterday_reds;
    }

    public static void setYesterdayReds(int yesterday_reds)
    {
        MatchData.yesterday_reds = yesterday_reds;
    }

    public static int getLastMonthReds()
    {
        return last_month_reds;
    }

    public static void setLastMonthReds(int last_month_reds)
    {
        MatchData.last_month_reds = last_month_reds;
    }

    private static int pnt;
    /**
     * isPntOverLimit is false for 0 or 1 normal plays and true from 2 on; isPntJustReachLimit is
     * true only at exactly 2.
     */
    private final static int pnt_limit = 2;

    public static boolean isPntOverLimit()
    {
        return getPnt() >= pnt_limit;
    }

    public static boolean isPntJustReachLimit()
    {
        return getPnt() == pnt_limit;
    }

    public static int getPnt()
    {
        return MatchData.pnt;
    }

    public static void resetPnt()
    {
        MatchData.pnt = 0;
    }

    public static void increasePnt()
    {
        MatchData.pnt++;
    }

    private static boolean isShared;

    public static boolean isShared()
    {
        return MatchData.isShared;
    }

    public static void setShared()
    {
        MatchData.isShared = true;
    }

    /**
     * This overload restores the saved flag in readData.
     */
    public static void setShared(boolean isShared)
    {
        MatchData.isShared = isShared;
    }


    public static void resetShared()
    {
        MatchData.isShared = false;
    }

    public static String getStrDate()
    {
        return str_last_date;
    }

    public static String getNetworkTime()
    {
        return str_time;
    }

    public static void readData()
    {
        // These keys must match saveData's. On first run the defaults apply, so counts start at 0,
        // the flag at false and the date at "".
        MatchData.curr_day_reds = MyPreferences.getInt("dayEnvelope", 0);
        MatchData.curr_month_reds = MyPreferences.getInt("monthEnvelope", 0);
        MatchData.mm_times_day = MyPreferences.getInt("mm_times_day", 0);
        MatchData.mm_times_month = MyPreferences.getInt("mm_times_month", 0);
        MatchData.mid = MyPreferences.getInt("mid", 0);
        MatchData.pnt = MyPreferences.getInt("playNormalTimes", 0);
        MatchData.yesterday_reds = MyPreferences.getInt("rewardOfDayBefore", 0);
        MatchData.last_month_reds = MyPreferences.getInt("rewardOfMonthBefore", 0);
        MatchData.setShared(MyPreferences.getBoolean("isShareToGetTimes", false));
        MatchData.str_last_date = MyPreferences.getStr("str_last_date", "");
        // If the fetch fails, str_time is null and no rollover happens, so the counters carry over
        // from the last save.
        tryToGetNetworkTime();
        if (str_time != null && isNewDay()) resetData();
    }

    private static boolean isNewInstall()
    {
        return "".equals(str_last_date);
    }

    /**
     * Rolls the counters over on a new day: daily attempts become exactly 1 and the share flag is
     * cleared. With last day 14 and today 15 of the same month, yesterday's reward takes today's;
     * a larger gap zeroes it. A new month in the same year moves the month total to last month if
     * the months are adjacent, else zeroes it, then clears the current month. A new year clears
     * both. A new install counts as same year and month but not an adjacent day, so yesterday's
     * reward is reset.
     */
    private static void resetData()
    {
        resetMtd();
        increaseMtd();
        resetShared();
        if (isSameYear())
        {
            if (isSameMonth())
            {
                if (isCloseDay())
                    setYesterdayReds(getCurrDayReds());
                else
                    resetYesterdayReds();
            }
            else
            {
                if (isCloseMonth())
                    setLastMonthReds(getCurrMonthReds());
                else
                    resetLastMonthReds();
                resetCurrMonthReds();
            }
        }
        else
        {
            resetLastMonthReds();
            resetCurrMonthReds();
        }
        resetCurrDayReds();
        resetPnt();
        // The new date lives only in memory until saveData stores it.
        str_last_date = getDateByMilliseonds();
    }

    public static boolean isNewDay()
    {
        // Any difference in the date string counts as a new day, including a date earlier than the
        // stored one.
        return !str_last_date.equals(getDateByMilliseonds());
    }

    private static boolean isSameYear()
    {
        if (isNewInstall()) return true;
        // The first five characters are "yyyy-". A new install returns early, because substring on
        // the empty string would throw.
        return str_last_date.substring(0, 5).equals(getDateByMilliseonds().substring(0, 5));
    }

    private static boolean isSameMonth()
    {
        if (isNewInstall()) return true;
        // Characters 5 to 7 are the month digits "MM".
        return str_last_date.substring(5, 7).equals(getDateByMilliseonds().substring(5, 7));
    }

    private static boolean isCloseDay()
    {
        if (isNewInstall()) return false;
        // Only day numbers are compared, since this is reached only within the same month: 14 to
        // 15 gives true, 14 to 16 false.
        int num_last_day = Integer.parseInt(str_last_date.substring(8));
        int num_curr_day = Integer.parseInt(getDateByMilliseonds().substring(8));
        return (num_curr_day - num_last_day) == 1;
    }

    private static boolean isCloseMonth()
    {
        if (isNewInstall()) return false;
        int num_last_month = Integer.parseInt(str_last_date.substring(5, 7));
        int num_curr_month = Integer.parseInt(getDateByMilliseonds().substring(5, 7));
        // This is reached only within the same year, so December to January is handled by the year
        // branch instead.
        return (num_curr_month - num_last_month) == 1;
    }

    public static void tryToGetNetworkTime()
    {
        // A null str_time counts as failure: the user sees a toast and no new timer starts.
        str_time = Tools.getNetworkTime();
        milliseconds_net_time = Tools.getNetworkMilliseconds();
        if (str_time == null)
        {
            Tools.showToast("对不起，无法获取网络时间！");
        }
        else
        {
            initSdf();
            // The old timer is cancelled so that only one ticker advances the time, starting again
            // from the freshly fetched value.
            if (timer != null) timer.cancel();
            timer = new Timer();
            // advance the cached network time once per second
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // This runs on the Timer's own thread, first after 1 s and then every 1 s,
                    // adding 1000 ms each tick.
                    milliseconds_net_time = milliseconds_net_time + 1000;
                    str_time = sdf.format(new Date(milliseconds_net_time));
                }
            }, 1000, 1000);
        }
    }

    private static void initSdf()
    {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static void saveData()
    {
        MyPreferences.putInt("dayEnvelope", curr_day_reds);
        MyPreferences.putInt("monthEnvelope", curr_month_reds);
        MyPreferences.putInt("mm_times_day", mm_times_day);
        MyPreferences.putInt("mm_times_month", MatchData.getMtm());
        MyPreferences.putInt("mid", mid);
        MyPreferences.putInt("playNormalTimes", pnt);
        MyPreferences.putInt("rewardOfDayBefore", MatchData.getYesterdayReds());
        MyPreferences.putInt("rewardOfMonthBefore", MatchData.getLastMonthReds());
        MyPreferences.putBoolean("isShareToGetTimes", MatchData.isShared());
        // The date is stored only when network time was obtained.
        if (str_time != null) MyPreferences.putStr("str_last_date", str_last_date);
    }

    public static String getDateByMilliseonds()
    {
        // Formats in the device's default time zone, using a new formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milliseconds_net_time));
    }

    /**
     * Expects month 1 to 12. From month 8 on, even months get 31 days and odd months 30, so 8
     * gives 31 and 9 gives 30. Before that, odd months get 31 and even months 30, so 7 gives 31.
     * February gets 29 when year % 4 == 0, else 28.
     */
    public static int getDaysByYearAndMonth(int year, int month)
    {
        if (month >= 8)
        {
            if (month % 2 == 0) return 31;
            else return 30;
        }
        else
        {
            if (month == 2) return year % 4 == 0 ? 29 : 28;
            else
            {
                if (month % 2 == 0) return 30;
                else return 31;
            }
        }
    }

    public static void updateMid()
    {
        // The index is incremented and then wrapped: mid 2 becomes 3 % 3 = 0, so it cycles 0, 1,
        // 2.
        mid = ++mid % guan_number;
    }


}
