// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.util;

import java.util.List;
import net.minecraft.network.chat.Component;

public class TooltipsUtils {
    public static int indexOfComponent(List<Component> lines, String translationKey) {
        return -1;
    }
}
