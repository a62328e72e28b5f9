// Stand-in for SlimAdapter's SlimInjector (not served by any registry): binds one item to its view.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
