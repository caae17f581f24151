/*
 * Builds a character trie of blocked words from the internal file data/shield_word when the class
 * loads, and checks text against a trie. The static block picks a separator for each line and
 * passes the line to readSwByDivider, which splits it into words and inserts them into swMap.
 * checkStrIfItContainsSw walks a trie along the text one character at a time and reports whether
 * the end of any word was reached.
 */
package com.cylaza.gwlm.core.others;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShieldWord {


    /**
     * A character trie. Each key maps to a child map, and the key '\uFFFF' marks the end of a word.
     * Its value is null.
     */
    public static Map<Character, Object> swMap;

    static {
        FileHandle fh = Gdx.files.internal("data/shield_word");
        swMap = new HashMap<Character, Object>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(fh.reader("UTF-8"));
            String line;

            while ((line = br.readLine()) != null) {
                // The separator is chosen per line: the ideographic comma first, then a comma,
                // then a space. A line with none of them, such as a single word alone, adds
                // nothing.
                String divider = "、";
                if (!line.contains(divider)) {
                    if (line.contains(",")) {
                        divider = ",";
                    } else if (line.contains(" ")) {
                        divider = " ";
                    } else {
                        continue;
                    }
                }
                readSwByDivider(swMap, line, divider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 检查屏蔽字
     */
    public static boolean checkStrIfItContainsSw(String chat, Map<Character, Object> maps) {
        if (maps == null || maps.size() == 0) return false;
        Character fchar = '\uFFFF';
        Map<Character, Object> cursor = maps;

        for (int i = 0; i < chat.length(); i++) {
            // The end marker is checked before each character, so a word ending on the last
            // character is only caught by the check after the loop.
            if (cursor.containsKey(fchar)) return true;
            Character achar = chat.charAt(i);
            // A character equal to the one before it follows the trie only if the node has a
            // matching child; otherwise it is skipped. So with the word "ab", the text "aab" still
            // matches: a, then a skipped, then b reaches the marker.
            if (i > 0 && chat.charAt(i - 1) == achar.charValue()) {
                if (cursor.containsKey(achar)) {
                    cursor = (Map<Character, Object>) cursor.get(achar);
                }
            } else {
                if (cursor.containsKey(achar)) {
                    cursor = (Map<Character, Object>) cursor.get(achar);
                } else {
                    // On a mismatch the cursor goes back to the root, and the current character is
                    // tried as the start of a new word.
                    cursor = maps;
                    if (cursor.containsKey(achar)) {
                        cursor = (Map<Character, Object>) cursor.get(achar);
                    }
                }
            }
        }
        if (cursor.containsKey(fchar)) return true;
        return false;
    }

    private static void readSwByDivider(Map<Character, Object> swMap, String chat, String divider) {
        // split takes a regular expression, but the three separators used have no special meaning
        // in one, so they split literally.
        String[] sw = chat.split(divider);
        for (String s : sw) {
            s = s.trim();
            if ("".equals(s)) continue;

            // Tokens longer than 15 characters are split again on a comma or space; one with
            // neither is dropped.
            if (s.length() > 15) {
                if (s.contains(",")) {
                    readSwByDivider(swMap, s, ",");
                } else if (s.contains(" ")) {
                    readSwByDivider(swMap, s, " ");
                }
            } else {
                Map<Character, Object> cursor = swMap;
                for (int i = 0; i < s.length(); i++) {
                    Character achar = s.charAt(i);
                    if (!cursor.containsKey(achar))
                        cursor.put(achar, new HashMap<Character, Object>());
                    cursor = (Map<Character, Object>) cursor.get(achar);
                    if (i == s.length() - 1) {
                        // The marker sits inside the node of the last character, so "ab" stays
                        // marked even when "abc" continues past it.
                        cursor.put('\uFFFF', null);
                    }
                }
            }
        }
    }

    private static void readSwByDivider(List<String> swList, String chat, String divider) {
        String[] sw = chat.split(divider);
        for (String s : sw) {
            s = s.trim();
            if ("".equals(s)) continue;
            if (s.length() > 15) {
                if (s.contains(",")) {
                    readSwByDivider(swList, s, ",");
                } else if (s.contains(" ")) {
                    readSwByDivider(swList, s, " ");
                }
            } else {
                swList.add(s);
            }
        }
    }
}
