package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerProviderTest {

    @Test
    public void workRunsOnIoAndTheResultArrivesOnTheMainThread() throws Exception {
        SchedulerProvider provider = new SchedulerProvider.DefaultSchedulerProvider();
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> receiver = new AtomicReference<>();
        Single.fromCallable(() -> {
                    worker.set(Thread.currentThread());
                    return 1;
                })
                .compose(provider.<Integer>singleTransformer())
                .subscribe(value -> receiver.set(Thread.currentThread()));
        while (receiver.get() == null) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertEquals(Looper.getMainLooper().getThread(), receiver.get());
    }
}
