/*
 * Loads fixed map tables from text files under the internal data/ folder when the class
 * initialises, and exposes them as static arrays. loadDataFile and loadLayoutFile open a file and
 * pass the reader to bufferToArray or bufferToLongArray. These parse a brace-nested text format
 * into Object arrays of int[] or long[] rows and nested groups. toTwiDemArray, toTriDemArray and
 * toTriLongArray then copy these into rectangular arrays of fixed size. If a file cannot be
 * opened, the error is printed and the matching field stays null.
 */
package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MapData {

    /**
     * Each field becomes [groups][rows][columns]; for example, icon_layouts gives one 10 by 7
     * table per top-level group. Rows or values past those sizes are dropped, and missing ones
     * stay 0.
     */
    public static int[][][] ICON_LAYOUTS = toTriDemArray(loadDataFile("icon_layouts"), 10, 7);
    public static int[][] conditions = toTwiDemArray(loadDataFile("conditions"), 13);
    public static long[][][] layout = toTriLongArray(loadLayoutFile("layout"), 10, 7);
    public static long[][][] mm_layout = toTriLongArray(loadLayoutFile("mm_layout"), 32, 7);
    public static int[][][] mm_icon_layouts = toTriDemArray(loadDataFile("mm_icon_layouts"), 36, 7);

    /**
     * Every element must be a row (int[]), so this file may hold no nested groups. Each row is cut
     * or zero-padded to empty columns.
     */
    private static int[][] toTwiDemArray(Object[] objects, int empty) {
        int[][] rst = null;
        if (objects != null) {
            rst = (int[][]) Array.newInstance(int.class, objects.length, empty);

            for (int i = 0; i < objects.length; i++) {
                int[] arr = (int[]) objects[i];
                for (int j = 0; j < arr.length && j < empty; j++) {
                    rst[i][j] = arr[j];
                }
            }
        }
        return rst;
    }

    private static int[][][] toTriDemArray(Object[] objects, int dimen1, int dimen2) {
        int[][][] rst = null;
        if (objects != null) {
            rst = (int[][][]) Array.newInstance(int.class, objects.length, dimen1, dimen2);
            for (int i = 0; i < objects.length; i++) {
                // Each top-level element must be a group of rows. A bare row at this level fails
                // the cast to Object[], and during class initialisation that stops MapData from
                // loading.
                Object[] arr = (Object[]) objects[i];
                for (int j = 0; j < arr.length && j < dimen1; j++) {
                    int[] arr2 = (int[]) arr[j];
                    for (int k = 0; k < arr2.length && k < dimen2; k++) {
                        rst[i][j][k] = arr2[k];
                    }
                }
            }
        }
        return rst;
    }

    /**
     * Same copy as toTriDemArray, but for long values read by loadLayoutFile.
     */
    private static long[][][] toTriLongArray(Object[] objects, int dimen1, int dimen2) {
        long[][][] rst = null;
        if (objects != null) {
            rst = (long[][][]) Array.newInstance(long.class, objects.length, dimen1, dimen2);
            for (int i = 0; i < objects.length; i++) {
                Object[] arr = (Object[]) objects[i];
                for (int j = 0; j < arr.length && j < dimen1; j++) {
                    long[] arr2 = (long[]) arr[j];
                    for (int k = 0; k < arr2.length && k < dimen2; k++) {
                        rst[i][j][k] = arr2[k];
                    }
                }
            }
        }
        return rst;
    }

    /**
     * The inner catch covers opening and parsing. The finally closes the reader whether parsing
     * succeeded or not. A null result makes the converter leave the field null.
     */
    private static Object[] loadDataFile(String url) {
        try {
            FileHandle fh = Gdx.files.internal("data/" + url);
            BufferedReader br = null;
            try {
                br = new BufferedReader(fh.reader("UTF-8"));
                return bufferToArray(br);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) StreamUtils.closeQuietly(br);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as loadDataFile, except that values are parsed as long.
     */
    private static Object[] loadLayoutFile(String url) {
        try {
            FileHandle fh = Gdx.files.internal("data/" + url);
            BufferedReader br = null;
            try {
                br = new BufferedReader(fh.reader("UTF-8"));
                return bufferToLongArray(br);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) StreamUtils.closeQuietly(br);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads lines until end of input or a closing brace. Lines are trimmed, and those starting
     * with # or // are skipped. A lone { starts a nested group, parsed by a recursive call on the
     * same reader, which returns at the matching } or },. A line that starts with { and ends with
     * } or }, is one row. Any other line is ignored.
     */
    private static Object[] bufferToArray(BufferedReader br) {
        List<Object> list = new ArrayList<Object>();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#")) continue;
                if (line.startsWith("//")) continue;
                if (line.equals("{")) {
                    list.add(bufferToArray(br));
                } else if (line.equals("}") || line.equals("},")) {
                    break;
                } else if (line.startsWith("{") && (line.endsWith("}") || line.endsWith("},"))) {
                    // For "{3, 0, 12}," the braces are stripped to "3, 0, 12", which is split on
                    // commas and trimmed into {3, 0, 12}.
                    line = line.replace("{", "").replace("},", "").replace("}", "");
                    String[] strs = line.split(",");
                    int[] arr = new int[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        // A value that is not an integer throws here, including the empty text
                        // left by "{}". The catch below ends only this level and returns the rows
                        // read so far.
                        arr[i] = Integer.parseInt(strs[i].trim());
                    }
                    list.add(arr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.toArray();
    }

    /**
     * Same format and recursion as bufferToArray, with values parsed as long.
     */
    private static Object[] bufferToLongArray(BufferedReader br) {
        List<Object> list = new ArrayList<Object>();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#")) continue;
                if (line.startsWith("//")) continue;
                if (line.equals("{")) {
                    list.add(bufferToLongArray(br));
                } else if (line.equals("}") || line.equals("},")) {
                    break;
                } else if (line.startsWith("{") && (line.endsWith("}") || line.endsWith("},"))) {
                    line = line.replace("{", "").replace("},", "").replace("}", "");
                    String[] strs = line.split(",");
                    long[] arr = new long[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        arr[i] = Long.parseLong(strs[i].trim());
                    }
                    list.add(arr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.toArray();
    }

}
