package com.solrodor.news.shortcuts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.appcompat.widget.Toolbar;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.walesonline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Topic shortcuts: the program publishes one shortcut per selected topic after the first
 * once the configuration is in, and a shortcut opens its topic page. Native graphics: a shortcut's
 * icon is its topic's glyph drawn to a bitmap of the glyph's measured size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicShortcutsTest {

    @Rule
    public final ProgramStart host = new ProgramStart();

    @Test
    public void selectedTopicsArePublishedAndAShortcutOpensItsPage() {
        ProgramStart.startToMainScreen();
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        ProgramStart.await("the topic shortcuts", () -> !shortcuts.getDynamicShortcuts().isEmpty());
        List<ShortcutInfo> published = shortcuts.getDynamicShortcuts();
        ShortcutInfo news = null;
        for (ShortcutInfo shortcut : published) {
            // The first selected topic (Top Stories, the main screen's first page) gets none.
            assertTrue(!"sections_topStories".equals(shortcut.getId()));
            if ("sections_news".equals(shortcut.getId())) {
                news = shortcut;
            }
        }
        assertEquals("News", news.getShortLabel().toString());

        Intent intent = news.getIntent();
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = ProgramStart.start(intent);
        Toolbar toolbar = page.findViewById(R.id.topic_detail_toolbar);
        assertEquals("News", toolbar.getTitle().toString());
        ProgramStart.awaitText(page, "New footbridge opens across Cardiff Bay");
    }
}
