package com.lannotix.mobilecam.DataConvert;

import com.lannotix.mobilecam.data.entity.StreamInfo;

import java.util.HashMap;
import java.util.Map;

public class StreamInfoConvert {

    /**
     * Parses the camera's stream info, a codec name then "?" and "&"-separated W, H, BR and FPS
     * values, e.g. "H264?W=1920&H=1080&BR=5000000&FPS=30". Null when it cannot be parsed.
     */
    public static StreamInfo convertToStreamInfoBean(String streamInfo) {
        int mark = streamInfo.indexOf('?');
        if (mark <= 0) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String pair : streamInfo.substring(mark + 1).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                values.put(keyValue[0], keyValue[1]);
            }
        }
        try {
            // parseInt also throws NumberFormatException for a missing (null) value.
            return new StreamInfo(streamInfo.substring(0, mark), Integer.parseInt(values.get("W")),
                    Integer.parseInt(values.get("H")), Integer.parseInt(values.get("BR")),
                    Integer.parseInt(values.get("FPS")));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
