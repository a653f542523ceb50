package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void requestsAreTheAppsTypedRequestsWithTheirOptions() {
        Context context = RuntimeEnvironment.getApplication();
        GlideRequests requests = GlideApp.with(context);
        GlideRequest<Drawable> request = requests.load("http://127.0.0.1/image.jpg").placeholderRes(android.R.color.white).centerCrop();
        assertEquals(android.R.color.white, request.getPlaceholderId());
        assertTrue(request.isTransformationSet());
    }

    public static class Subscriber {
        final List<Object> events = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
            loopers.add(Looper.myLooper());
        }
    }

    @Test
    public void eventsPostedFromAnyThreadReachSubscribersOnTheMainThread() throws Exception {
        LoggerSingleton.Logger bus = LoggerSingleton.INSTANCE.getLogger();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        Thread worker = new Thread(() -> bus.post("done"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(subscriber);
        bus.post("after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("done"), subscriber.events);
        assertSame(Looper.getMainLooper(), subscriber.loopers.get(0));
    }
}
