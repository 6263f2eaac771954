// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.util;

public class CameraShakeManager {
    public static void addCameraShake(CameraShakeData data) {
    }
}
