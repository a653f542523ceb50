/*
 * Drives ListContainer against a RecyclerView that list() builds with a chosen number of blank
 * rows, recording each state the container reports through AdContainerEvents. It also checks how
 * WrappingAdInsertingAdapter maps a content position to its list row once an ad row is placed.
 */
package app.ad.readtop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.adapter.WrappingAdInsertingAdapter;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.MelsadexError;

/** The in-read list container reports no slot when the host's list is shorter than the ad position (the ad in a list: NativeVideoAdPublisherTest). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListContainerTest {

    /**
     * States in the order onStateChanged reported them; the first test expects exactly 0 followed
     * by -1.
     */
    private final List<Integer> states = new ArrayList<>();

    private final AdContainerEvents events = new AdContainerEvents() {
        @Override public void onViewReady() { }
        @Override public void onError(MelsadexError melsadexError) { }
        @Override public void onStateChanged(int state) { states.add(state); }
    };

    /**
     * Builds a list whose adapter has rows plain Views that bind nothing, so only the item count
     * matters to the code under test.
     */
    private RecyclerView list(Activity activity, int rows) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return rows; }
        });
        return view;
    }

    @Test
    public void listShorterThanTheAdPositionHasNoSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelsadexConfiguration configuration = new MelsadexConfiguration();
        configuration.timeout = 3;
        RecyclerView view = list(activity, 2);

        // With only two rows in the host's list, onLoadStart reports state 0 and then -1.
        new ListContainer(activity, events, view, configuration).onLoadStart();

        // The count stays at two, so no ad row was added to the host's list.
        assertEquals(2, view.getAdapter().getItemCount());
        assertEquals(Arrays.asList(0, -1), states);
    }

    @Test
    public void aContentChangeAfterTheAdReachesTheListAtItsShiftedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wraps the five-row content adapter; the first constructor argument is null here.
        WrappingAdInsertingAdapter adapter = new WrappingAdInsertingAdapter(null, (RecyclerView.Adapter) list(activity, 5).getAdapter());
        List<Integer> changed = new ArrayList<>();
        // Records the start row of each range-changed notification that the wrapper sends to its
        // own observers.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { changed.add(start); }
        });
        adapter.setAdPosition(1);

        // Content item 3 sits under the ad row, at row 4.
        adapter.onItemChanged(3);

        // Exactly one notification must arrive, at the shifted row 4; an unshifted row 3 would
        // fail this.
        assertEquals(Arrays.asList(4), changed);
    }
}
