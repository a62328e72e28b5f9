// Stand-in for SlimAdapter's IViewInjector (not served by any registry): acts on the views of one
// item's layout.
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

/**
 * Only with and clicked exist here, where the library's injector also has shortcuts such as text,
 * image and visible.
 */
public interface IViewInjector {
    <V extends View> IViewInjector with(int viewId, Action<V> action);

    IViewInjector clicked(int viewId, View.OnClickListener listener);

    interface Action<V extends View> {
        void action(V view);
    }
}
