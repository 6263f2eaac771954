// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class GsonHelper {
    /**
     * A missing member gives a NullPointerException here, whereas Minecraft throws a
     * JsonSyntaxException naming the member.
     */
    public static String m_13906_(JsonObject json, String member) {
        return json.get(member).getAsString();
    }

    public static String m_13851_(JsonObject json, String member, String fallback) {
        return json.has(member) ? json.get(member).getAsString() : fallback;
    }

    public static boolean m_13855_(JsonObject json, String member, boolean fallback) {
        return json.has(member) ? json.get(member).getAsBoolean() : fallback;
    }

    public static int m_13824_(JsonObject json, String member, int fallback) {
        return json.has(member) ? json.get(member).getAsInt() : fallback;
    }

    public static JsonObject m_13930_(JsonObject json, String member) {
        return json.getAsJsonObject(member);
    }

    public static JsonArray m_13933_(JsonObject json, String member) {
        return json.getAsJsonArray(member);
    }
}
