package app.ad.readtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The in-read list container: it splices the ad row into the host's RecyclerView and reports the slot. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListContainerTest {

    private final List<Integer> states = new ArrayList<>();

    private final AdContainerEvents events = new AdContainerEvents() {
        @Override public void onViewReady() { }
        @Override public void onError(MelsadexError melsadexError) { }
        @Override public void onStateChanged(int state) { states.add(state); }
    };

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
    public void insertsAdRowAtItsPositionAndReportsTheSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelsadexConfiguration configuration = new MelsadexConfiguration();
        configuration.timeout = 2;
        RecyclerView view = list(activity, 5);
        RecyclerView.Adapter<?> hostAdapter = view.getAdapter();

        ListContainer container = new ListContainer(activity, events, view, configuration);
        container.onLoadStart();

        assertTrue(view.getAdapter() instanceof WrappingAdInsertingAdapter);
        assertEquals(6, view.getAdapter().getItemCount());
        assertEquals(hostAdapter.getItemViewType(1), view.getAdapter().getItemViewType(1));
        assertEquals(Arrays.asList(0, 1), states);

        container.destroy();
        assertEquals(null, container.getAdContent());
    }

    @Test
    public void listShorterThanTheAdPositionHasNoSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelsadexConfiguration configuration = new MelsadexConfiguration();
        configuration.timeout = 3;
        RecyclerView view = list(activity, 2);

        new ListContainer(activity, events, view, configuration).onLoadStart();

        assertEquals(2, view.getAdapter().getItemCount());
        assertEquals(Arrays.asList(0, -1), states);
    }
}
