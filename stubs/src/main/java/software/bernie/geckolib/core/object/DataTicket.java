// Stand-in for GeckoLib: only the members this mod calls; not the real implementation.
package software.bernie.geckolib.core.object;

public class DataTicket<D> {
    public DataTicket(String id, Class<? extends D> objectType) {
    }
}
