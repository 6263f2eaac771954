// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
