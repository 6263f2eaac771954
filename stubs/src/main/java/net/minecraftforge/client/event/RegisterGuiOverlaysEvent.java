// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> aboveAll = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        this.aboveAll.put(id, overlay);
    }

    public Map<String, IGuiOverlay> getAboveAll() {
        return Collections.unmodifiableMap(this.aboveAll);
    }
}
