/*
 * Turns one JSON message into an immutable object, resolving title and url for a single language
 * when it is built, so later reads need no JSON. shouldShow then decides from the resolved url
 * alone.
 */
package messages;

import android.content.Context;

import org.json.JSONObject;

/**
 * One news message of msgs.json: {"idSeq": 3, "title": ..., "url": ...}, where title and url are
 * either plain strings or objects keyed by language ("en" is the fallback).
 */
public class Message {
    private final int id;
    private final String title;
    private final String url;

    private Message(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    private static String localized(JSONObject json, String key, String language) {
        JSONObject byLanguage = json.optJSONObject(key);
        if (byLanguage == null) {
            return json.optString(key, null);
        }
        // An object that lacks the language falls back to "en", and to null when "en" is missing
        // too; a plain string serves every language.
        return byLanguage.has(language) ? byLanguage.optString(language) : byLanguage.optString("en", null);
    }

    public static Message fromJson(JSONObject json, String language) {
        // A missing idSeq gives 0.
        return new Message(json.optInt("idSeq"), localized(json, "title", language), localized(json, "url", language));
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A message without a page for this language has nothing to show.
     */
    public boolean shouldShow(Context context) {
        return url != null && !url.isEmpty();
    }
}
