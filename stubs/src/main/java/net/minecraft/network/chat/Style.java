// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null, List.of());

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final List<ChatFormatting> formats;

    private Style(Integer color, Boolean bold, Boolean italic, List<ChatFormatting> formats) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.formats = formats;
    }

    public Style m_178520_(int color) {
        return new Style(color, bold, italic, formats);
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, formats);
    }

    public Style m_131155_(Boolean italic) {
        return new Style(color, bold, italic, formats);
    }

    /**
     * Formats are only recorded in a list, whereas Minecraft applies each format to the colour,
     * bold and similar fields.
     */
    Style withFormat(ChatFormatting format) {
        List<ChatFormatting> applied = new ArrayList<>(formats);
        applied.add(format);
        return new Style(color, bold, italic, List.copyOf(applied));
    }
}
