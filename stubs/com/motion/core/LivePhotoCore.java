// Stand-in for the phone maker's live-photo library (com.motion.core), which joins a still and a
// short video into one live photo. Here a plain phone has no live photos; an export keeps the
// still (cover) image as the result.
package com.motion.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePhotoCore {
    public int initCore(Context context) {
        return context == null ? -1 : 0;
    }

    public Map<Long, Boolean> isLivePhoto(List<Long> ids) {
        Map<Long, Boolean> result = new HashMap<>();
        if (ids != null) {
            for (Long id : ids) {
                result.put(id, false);
            }
        }
        return result;
    }

    public String getCoreMetaData() {
        return "{\"exVersion\":2}";
    }

    public String getVideoMetaData(long timestamp, String videoPath) {
        return "{\"errorCode\":-1}";
    }

    public int exportLivePhoto(String json) {
        try {
            JSONObject param = new JSONObject(json);
            return copy(param.getString("coverPath"), new File(param.getString("exportPath"))) ? 0 : -1;
        } catch (JSONException e) {
            return -1;
        }
    }

    public String exportLivePhotoByNameEx(String json) {
        JSONObject result = new JSONObject();
        try {
            JSONObject param = new JSONObject(json);
            File out = new File(param.getString("exportDir"), param.getString("exportName"));
            boolean ok = copy(param.getString("coverPath"), out);
            result.put("errorCode", ok ? 0 : -1);
            result.put("exportAbsolutePath", ok ? out.getAbsolutePath() : "");
        } catch (JSONException e) {
            return "{\"errorCode\":-1}";
        }
        return result.toString();
    }

    private static boolean copy(String from, File to) {
        try {
            File parent = to.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(new File(from).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
