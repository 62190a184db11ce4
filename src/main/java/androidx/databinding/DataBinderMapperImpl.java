/*
 * Maps a layout id to its binding class for data binding. Only bgas_dialog_load is known, and
 * every other lookup returns null or 0, which callers read as "no binding from this mapper".
 */
package androidx.databinding;

import android.view.View;

import com.ralbenex.commonbase.R;
import com.ralbenex.commonbase.databinding.BgasDialogLoadBinding;

/**
 * Hand-written in place of the mapper the data binding compiler generates: DataBindingUtil creates
 * this class and asks it for the binding of an inflated layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each call builds a new binding over the given view; nothing is cached between calls.
        if (layoutId == R.layout.bgas_dialog_load) {
            return new BgasDialogLoadBinding(component, view);
        }
        // Any other layout, including one without data-binding tags, gets no binding from this
        // mapper.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No data-binding layout here has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The hand-written layouts carry no binding tags.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No binding variables.
        return null;
    }
}
