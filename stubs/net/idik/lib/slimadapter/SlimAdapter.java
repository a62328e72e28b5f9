// Stand-in for SlimAdapter (not served by any registry): a RecyclerView adapter that shows each
// item in the layout registered for its type and binds it through that layout's injector.
package net.idik.lib.slimadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector> injectors = new ArrayList<>();
    private List<?> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /** The item type is read from the injector's type argument; Object when it has none. */
    public <T> SlimAdapter register(final int layoutRes, final SlimInjector<T> injector) {
        Class<?> type = Object.class;
        for (final Type face : injector.getClass().getGenericInterfaces()) {
            if (face instanceof ParameterizedType && ((ParameterizedType) face).getActualTypeArguments()[0] instanceof Class) {
                type = (Class<?>) ((ParameterizedType) face).getActualTypeArguments()[0];
            }
        }
        this.types.add(type);
        this.layouts.add(layoutRes);
        this.injectors.add(injector);
        return this;
    }

    public SlimAdapter attachTo(final RecyclerView... views) {
        for (final RecyclerView view : views) {
            view.setAdapter(this);
        }
        return this;
    }

    public SlimAdapter updateData(final List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = this.data.get(position);
        for (int i = 0; i < this.types.size(); i++) {
            if (this.types.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No layout registered for " + item.getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(this.layouts.get(viewType), parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.injectors.get(holder.getItemViewType()).onInject(this.data.get(position), (Holder) holder);
    }

    private static final class Holder extends RecyclerView.ViewHolder implements IViewInjector {
        Holder(final View itemView) {
            super(itemView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <V extends View> IViewInjector with(final int viewId, final Action<V> action) {
            action.action((V) this.itemView.findViewById(viewId));
            return this;
        }

        @Override
        public IViewInjector clicked(final int viewId, final View.OnClickListener listener) {
            this.itemView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }
    }
}
