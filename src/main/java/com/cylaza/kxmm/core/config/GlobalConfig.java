/*
 * Holds process-wide settings read from an internal text file, plus the screen-scale ratios that
 * KxGame sets at startup. Defaults apply to any key the file does not set. readConfig must run
 * before the virtual size is used, because it can replace sc_width and sc_height.
 */
package com.cylaza.kxmm.core.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;

public class GlobalConfig {
    private static final String cfg_path = "config/global.cfg";
    private static boolean wechat_switch;
    /**
     * Virtual design size, 480 × 850 unless the config overrides it.
     */
    private static float sc_height = 850f;
    private static float sc_width = 480f;
    private static boolean enc_img;
    /**
     * Stays 0 until setRationX or setRationY is called.
     */
    private static float ratio_x;
    private static float ratio_y;

    public static boolean isWechatSwitchOn() {
        return wechat_switch;
    }

    /**
     * Reads "key: value" lines; for example " sc_width : 720 " sets sc_width to 720.0. Blank
     * lines, lines starting with '*', lines without a colon and unknown keys are skipped. Any
     * exception, such as a missing file or an unparsable number, is printed and stops the loop, so
     * values parsed before it are kept and the rest stay at their defaults.
     */
    public static void readConfig() {
        FileHandle cfg_file = Gdx.files.internal(cfg_path);
        BufferedReader br = null;
        try {
            br = new BufferedReader(cfg_file.reader("UTF-8"));
            String one_line = null;
            while ((one_line = br.readLine()) != null) {
                // 去除左右两边空格
                String str_no_space = one_line.trim();
                // 去除空行
                if (str_no_space.length() == 0) {
                    continue;
                }
                // 去除注释
                if (str_no_space.startsWith("*")) {
                    continue;
                }
                String params[] = null;
                // The split happens at the first colon only, so the value may itself contain
                // colons.
                if (str_no_space.indexOf(":") != -1) {
                    // 以“:”为分界符,左边为key值, 右边为value值
                    params = new String[2];
                    params[0] = str_no_space.substring(0, str_no_space.indexOf(":"));
                    params[1] = str_no_space.substring(str_no_space.indexOf(":") + 1);
                }
                if (params != null) {
                    String key = params[0].trim();
                    String value = params[1].trim();
                    if (key.equals("sc_width")) {
                        sc_width = Float.parseFloat(value);
                    } else if (key.equals("sc_height")) {
                        sc_height = Float.parseFloat(value);
                    } else if (key.equals("enc_img")) {
                        // Only the exact text "true" enables the flag; any other value sets it to
                        // false.
                        enc_img = "true".equals(value);
                    } else if (key.equals("wechat_switch")) {
                        wechat_switch = "true".equals(value);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // The reader is closed whether parsing finished or failed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static boolean isEncImg() {
        return enc_img;
    }

    public static float getScWidth() {
        return sc_width;
    }
    public static float getScHeight() {
        return sc_height;
    }

    public static float getRatioX() {
        return ratio_x;
    }
    public static float getRatioY() {
        return ratio_y;
    }
    public static void setRationX(float ratio_x) {
        GlobalConfig.ratio_x = ratio_x;
    }
    public static void setRationY(float ratio_y) {
        GlobalConfig.ratio_y = ratio_y;
    }

}
