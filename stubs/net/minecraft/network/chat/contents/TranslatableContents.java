// Stand-in for the host: Minecraft's TranslatableContents.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.Translations;

/** A translation key plus arguments, resolved through the loaded language files. */
public final class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String resolve() {
        String pattern = Translations.has(key) ? Translations.get(key) : fallback != null ? fallback : key;
        return format(pattern);
    }

    /** Fills %s and %n$s with the arguments; %% is a percent sign. A missing argument stays as written. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            if (d == 's') {
                // A missing argument is left as written here; Minecraft shows the whole pattern
                // unformatted.
                out.append(next < args.length ? argText(args[next]) : "%s");
                next++;
                i += 2;
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                int index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                out.append(index >= 0 && index < args.length ? argText(args[index]) : pattern.substring(i, j + 2));
                i = j + 2;
                continue;
            }
            // An unknown % sequence is copied through here, where Minecraft treats it as a format
            // error.
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        // Component arguments flatten to plain text here and lose the style Minecraft keeps.
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
