// Stand-in for the font SDK's entry point (com.xinmei365.fontsdk.FontCenter); written from its
// callers. It fetches a category's font list over HTTP from the font server's replacement (data in
// stubs/server/font, base URL from the system property "fontsdk.server.url") and answers on the
// main thread. Downloaded fonts are the font files in the folder handed to init(File).
package com.xinmei365.fontsdk;

import android.os.Handler;
import android.os.Looper;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.IHttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FontCenter {
    public static final String SERVER_PROPERTY = "fontsdk.server.url";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8000/font/";
    private static final FontCenter INSTANCE = new FontCenter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File fontFolder;

    public static FontCenter getInstance() {
        return INSTANCE;
    }

    public static void init(File folder) {
        INSTANCE.fontFolder = folder;
    }

    public void getCateFontListFromServer(final IHttpCallBack callBack, final String cateId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(get(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)
                            + "category/" + cateId + ".json"));
                    if (json.optInt("code", -1) != 0) {
                        result = json.optString("msg", "error");
                    } else {
                        List<Font> fonts = new ArrayList<>();
                        JSONArray array = json.getJSONArray("fonts");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject f = array.getJSONObject(i);
                            fonts.add(new Font(f.getString("id"), f.optString("name"), f.optInt("type", 1),
                                    f.optString("thumbnail", null)));
                        }
                        result = fonts;
                        ok = true;
                    }
                } catch (Exception e) {
                    result = String.valueOf(e.getMessage());
                }
                final Object answer = result;
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.onSuccess(answer);
                        } else {
                            callBack.onErr((String) answer);
                        }
                    }
                });
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The usable fonts of a server list: those with an id. */
    public List<Font> getFonts(List<Font> fonts) {
        List<Font> list = new ArrayList<>();
        for (Font font : fonts) {
            if (font.getFontId() != null && !font.getFontId().isEmpty()) {
                list.add(font);
            }
        }
        return list;
    }

    /** The fonts whose files are in the font folder; a file's name (less its extension) is the font id. */
    public List<Font> getDownloadedFonts() {
        List<Font> list = new ArrayList<>();
        File[] files = fontFolder == null ? null : fontFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                String id = dot > 0 ? name.substring(0, dot) : name;
                list.add(new Font(id, id, 1, null));
            }
        }
        return list;
    }
}
