// Stand-in for the host: Minecraft's Advancement.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonObject;

/** An advancement as read from data: its criterion names and its display title key, if any. */
public record Advancement(Set<String> criteria, String titleKey) {
    public static Advancement fromJson(JsonObject json) {
        Set<String> criteria = new LinkedHashSet<>();
        if (json.has("criteria")) {
            criteria.addAll(json.getAsJsonObject("criteria").keySet());
        }
        String title = "";
        if (json.has("display")) {
            JsonObject display = json.getAsJsonObject("display");
            if (display.has("title") && display.get("title").isJsonObject()
                    && display.getAsJsonObject("title").has("translate")) {
                title = display.getAsJsonObject("title").get("translate").getAsString();
            }
        }
        return new Advancement(Set.copyOf(criteria), title);
    }
}
