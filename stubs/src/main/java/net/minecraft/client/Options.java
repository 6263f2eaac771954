// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    public KeyMapping f_92096_ = new KeyMapping();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
