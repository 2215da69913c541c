/*
 * Checks how BaseRecyclerAdapter maps adapter positions to data once header and footer rows exist.
 * A minimal String adapter with blank views is filled with two items. Item count, view types and
 * item lookups are then checked before and after a header callback is set, after removing an item
 * and after resetting the list.
 */
package com.milavel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.milavel.base.basic.BaseApplication;
import com.milavel.base.basic.BaseRecyclerAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list adapter's header/footer rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseStoreAndListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Only the abstract create and bind hooks are filled, with a blank view and no binding, so the
     * test exercises the base class alone.
     */
    static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(Context c, int mode) { super(c, mode); }
        @Override protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
        @Override protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, String item, int position) { }
    }

    @Test
    public void headerAndFooterRowsShiftTheItems() {
        Adapter adapter = new Adapter(ctx, BaseRecyclerAdapter.BOTH_HEADER_FOOTER);
        adapter.addAll(Arrays.asList("a", "b"));
        assertEquals(3, adapter.getItemCount()); // no header until a header callback is set
        adapter.setOnLoadingHeaderCallBack(new BaseRecyclerAdapter.OnLoadingHeaderCallBack() {
            @Override public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) { return null; }
            @Override public void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position) { }
        });
        // With the header: header + 2 items + footer = 4, so the header sits at 0 and the footer
        // at the last index, 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(BaseRecyclerAdapter.VIEW_TYPE_FOOTER, adapter.getItemViewType(3));
        // getItem takes adapter positions, so the header row at 0 gives null and position 1 gives
        // the first item.
        assertNull(adapter.getItem(0));
        assertEquals("a", adapter.getItem(1));
        // removeItem also takes adapter position 1, so "a" goes and "b" moves up to position 1;
        // getCount counts data items only, giving 1.
        adapter.removeItem(1);
        assertEquals("b", adapter.getItem(1));
        assertEquals(1, adapter.getCount());
        // resetItem replaces the whole list rather than appending, so "b" is gone.
        adapter.resetItem(Arrays.asList("c"));
        assertFalse(adapter.getItems().contains("b"));
    }
}
