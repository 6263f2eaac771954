// Stand-in for Curios: only the members this mod calls; not the real implementation.
package top.theillusivec4.curios.api.client;

public interface ICurioRenderer {
}
