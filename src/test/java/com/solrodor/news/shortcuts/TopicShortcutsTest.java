package com.solrodor.news.shortcuts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.appcompat.widget.Toolbar;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13, topic shortcuts: the program's set-up publishes one shortcut per selected topic after the
 * first, and a shortcut opens its topic page.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicShortcutsTest {

    private final ProgramStart host = new ProgramStart();

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        ProgramStart.startToMainScreen();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void selectedTopicsArePublishedAndAShortcutOpensItsPage() {
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        ProgramStart.await("the topic shortcuts", () -> !shortcuts.getDynamicShortcuts().isEmpty());
        List<ShortcutInfo> published = shortcuts.getDynamicShortcuts();
        ShortcutInfo news = null;
        for (ShortcutInfo shortcut : published) {
            // The first selected topic (Top Stories, the main screen's first page) gets none.
            assertTrue(!"topStories".equals(shortcut.getId()));
            if ("news".equals(shortcut.getId())) {
                news = shortcut;
            }
        }
        assertEquals("News", news.getShortLabel().toString());

        Intent intent = news.getIntent();
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = ProgramStart.start(intent);
        Toolbar toolbar = page.findViewById(R.id.topic_detail_toolbar);
        assertEquals("News", toolbar.getTitle().toString());
        ProgramStart.await("the news feed", () -> ProgramStart.visibleText(page.getWindow().getDecorView())
                .contains("Christmas lights switched on in the city centre"));
    }
}
