package com.caltavex.jushi.view;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.CloudPlayInfo;
import com.caltavex.jushi.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清晰度工具. The player knows four clarities by name: FLUENCY (流畅), NORMAL (标清), HIGH (高清)
 * and SUPER (超清). Each goes by several codes, and every method here takes any of them:
 * <ul>
 * <li>the name itself;</li>
 * <li>the video code of in-site and cloud streams: 252009, 252013, 252021, 252022 (the episode's
 * pls list; the stream service keys its urls by the name);</li>
 * <li>the sharpness code of the settings and of sniffed streams: "0" to "3" (AppConfig
 * SHARPNESS_CODE_0..3);</li>
 * <li>the code of the clarity buttons and of SDK players: 161 to 164.</li>
 * </ul>
 * Clarity maps hold all four names, each true when the video offers that clarity.
 */
public class ClarityUtils {

    public static final String FLUENCY = "FLUENCY";
    public static final String NORMAL = "NORMAL";
    public static final String HIGH = "HIGH";
    public static final String SUPER = "SUPER";

    /**
     * The report's definition when the clarity is unknown: "3", the high clarity the player
     * defaults to.
     */
    public static final String DEFAULT_DEFINITION = "3";

    /**
     * One clarity with its codes and its label.
     */
    public static class ClarityItem {
        public final String key;
        public final String videoCode;
        public final String sharpness;
        public final String buttonCode;
        public final int titleResId;

        ClarityItem(String key, String videoCode, String sharpness, String buttonCode, int titleResId) {
            this.key = key;
            this.videoCode = videoCode;
            this.sharpness = sharpness;
            this.buttonCode = buttonCode;
            this.titleResId = titleResId;
        }

        /**
         * True when code is any code of this clarity.
         */
        boolean matches(String code) {
            return key.equalsIgnoreCase(code) || videoCode.equals(code) || sharpness.equals(code)
                    || buttonCode.equals(code);
        }
    }

    /**
     * From lowest to highest.
     */
    private static final ClarityItem[] ITEMS = {
            new ClarityItem(FLUENCY, "252009", AppConfig.SHARPNESS_CODE_0, "161", R.string.tv_definition_fluency),
            new ClarityItem(NORMAL, "252013", AppConfig.SHARPNESS_CODE_1, "162", R.string.tv_definition_common),
            new ClarityItem(HIGH, "252021", AppConfig.SHARPNESS_CODE_2, "163", R.string.tv_definition_high_clear),
            new ClarityItem(SUPER, "252022", AppConfig.SHARPNESS_CODE_3, "164", R.string.tv_definition_super2)
    };

    /**
     * The clarity of code, or null when code is none of the known codes.
     */
    public static ClarityItem getClarityItem(String code) {
        if (code == null) {
            return null;
        }
        String trimmed = code.trim();
        for (ClarityItem item : ITEMS) {
            if (item.matches(trimmed)) {
                return item;
            }
        }
        return null;
    }

    public static boolean isSupported(String code) {
        return getClarityItem(code) != null;
    }

    /**
     * The name of the clarity of code (FLUENCY, NORMAL, HIGH or SUPER), null when unknown. For
     * example 252013 gives NORMAL.
     */
    public static String getDefinitionName(String code) {
        ClarityItem item = getClarityItem(code);
        return item == null ? null : item.key;
    }

    /**
     * The definition the play reports carry: "1" for FLUENCY up to "4" for SUPER (the sharpness
     * code plus one), DEFAULT_DEFINITION when unknown.
     */
    public static String getDefinition(String code) {
        ClarityItem item = getClarityItem(code);
        if (item == null) {
            return DEFAULT_DEFINITION;
        }
        try {
            return String.valueOf(Integer.parseInt(item.sharpness) + 1);
        } catch (NumberFormatException e) {
            return DEFAULT_DEFINITION;
        }
    }

    public static boolean isFluencyDefinition(String code) {
        return isClarity(code, FLUENCY);
    }

    public static boolean isNormalDefinition(String code) {
        return isClarity(code, NORMAL);
    }

    public static boolean isHighDefinition(String code) {
        return isClarity(code, HIGH);
    }

    public static boolean isSuperDefinition(String code) {
        return isClarity(code, SUPER);
    }

    /**
     * True when code is the lowest clarity, so there is none to drop to.
     */
    public static boolean isLowestClarity(String code) {
        return isClarity(code, ITEMS[0].key);
    }

    /**
     * The entry of codes that has the clarity of clarity (a name or any code), in the form the
     * list uses; current when the list offers no such clarity. For example codes
     * [252009, 252021] with SUPER give current, with HIGH give 252021.
     */
    public static String getVideoCode(List<String> codes, String clarity, String current) {
        ClarityItem wanted = getClarityItem(clarity);
        if (wanted != null && codes != null) {
            for (String code : codes) {
                if (getClarityItem(code) == wanted) {
                    return code;
                }
            }
        }
        return current;
    }

    /**
     * The clarity map of a list of codes; unknown codes are ignored. A null list gives all
     * false.
     */
    public static HashMap<String, Boolean> getClarityMap(List<String> codes) {
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        for (ClarityItem item : ITEMS) {
            map.put(item.key, false);
        }
        if (codes != null) {
            for (String code : codes) {
                ClarityItem item = getClarityItem(code);
                if (item != null) {
                    map.put(item.key, true);
                }
            }
        }
        return map;
    }

    /**
     * The clarity map of the definitions an SDK player reports.
     */
    public static HashMap<String, Boolean> buildClarityMap(ArrayList<Integer> definitions) {
        List<String> codes = new ArrayList<String>();
        if (definitions != null) {
            for (Integer definition : definitions) {
                if (definition != null) {
                    codes.add(String.valueOf(definition));
                }
            }
        }
        return getClarityMap(codes);
    }

    /**
     * The clarity map of a cloud video: the clarities that have at least one url.
     */
    public static HashMap<String, Boolean> buildClarityMap(CloudPlayInfo info) {
        List<String> codes = new ArrayList<String>();
        if (info != null && info.getSupportVideoListObj() != null) {
            for (Map.Entry<String, ArrayList<String>> entry : info.getSupportVideoListObj().entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    codes.add(entry.getKey());
                }
            }
        }
        return getClarityMap(codes);
    }

    private static boolean isClarity(String code, String key) {
        ClarityItem item = getClarityItem(code);
        return item != null && item.key.equals(key);
    }
}
