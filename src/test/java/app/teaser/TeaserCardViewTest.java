/*
 * Checks that TeaserCardView renders one fixed snapshot correctly for every pairing of six teaser
 * configs and four card sizes, 24 views in all. setUp waits for the application's set-up, takes
 * the placeholder logo drawable from its object graph and builds a themed AppCompatActivity to
 * host the views. Each pairing gets a fresh view, fed through onDataLoaded, then checked for
 * headline, tag, flag and logo. It also checks fab visibility by size, the lead text by
 * orientation, and the comment fields by whether the card enables comments.
 */
package app.teaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PlaceholderLogo;
import com.solrodor.news.MirrorApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The teaser card: an article teaser rendered in each card and each media size. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TeaserCardViewTest {

    /**
     * Image views must hold this exact drawable instance when a teaser has no image, so it is
     * compared by identity rather than by equality.
     */
    private android.graphics.drawable.Drawable logo;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // MirrorApp's set-up registers the teaser config with its placeholder logo.
        MirrorApp app = (MirrorApp) RuntimeEnvironment.getApplication();
        // Blocking here makes the object graph lookup below run only after set-up has finished.
        app.getSetupCompletable().blockingAwait();
        logo = app.getObjectGraph().get(PlaceholderLogo.class).getDrawable();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so that the card's Material views inflate
        // under it.
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
    }

    @Test
    public void rendersATeaserInEachCardAndMediaSize() {
        // Six configs crossed with the four sizes below give 24 renders per run.
        TeaserConfig[] cards = {TeaserCards.INSTANCE.getLargeCard(), TeaserCards.INSTANCE.getSmallCard(),
                TeaserCards.INSTANCE.getSmallCardAlt(), TeaserCards.INSTANCE.getOpinionLargeCard(),
                TeaserCards.INSTANCE.getOpinionSmallCard(), TeaserCards.INSTANCE.getSmallCardInverted()};
        CardSize[] sizes = {CardSize.LargeSize.INSTANCE, CardSize.SmallSize.INSTANCE,
                CardSize.MediumSize.INSTANCE, CardSize.CompactSize.INSTANCE};
        for (TeaserConfig card : cards) {
            for (CardSize size : sizes) {
                // A new view for each pairing keeps state from an earlier render from affecting
                // the next one's assertions.
                TeaserCardView view = new TeaserCardView(activity, card);
                // The headline, tag "Weather", flag "LIVE", timestamp "2 hours ago" and count 12
                // are the values asserted below.
                view.onDataLoaded(new TeaserListener.Snapshot(
                        new TeaserListener.Snapshot.Header("", "LIVE", true, size, false),
                        new TeaserListener.Snapshot.Content("Storm closes the bridge", "Lead text", 
                                new TeaserListener.Snapshot.Content.Media(7, "Weather")),
                        new TeaserListener.Snapshot.Flags("2 hours ago", 12, true, true, false),
                        false));
                // Prefixes every assertion message with the card's and size's class names, so a
                // failure names the pairing that broke.
                String where = card.getClass().getSimpleName() + "/" + size.getClass().getSimpleName();

                assertEquals(where, "Storm closes the bridge", text(view, IdResources.vertical_teaser_headline));
                assertEquals(where, "Weather", text(view, IdResources.vertical_teaser_tag));
                assertEquals(where, "LIVE", text(view, IdResources.vertical_teaser_flag));
                // a teaser without an image url shows the app logo
                assertSame(where, logo, ((android.widget.ImageView) view.findViewById(IdResources.vertical_teaser_image)).getDrawable());
                int fab = view.findViewById(IdResources.vertical_teaser_fab).getVisibility();
                // Only SmallSize and MediumSize expect a visible fab; LargeSize and CompactSize
                // expect it GONE.
                boolean media = size == CardSize.SmallSize.INSTANCE || size == CardSize.MediumSize.INSTANCE;
                assertEquals(where, media ? View.VISIBLE : View.GONE, fab);
                // the lead text shows on large cards on tablets only; the landscape layout has none
                View lead = view.findViewById(IdResources.vertical_teaser_lead_text);
                // The landscape layout has no lead view, so findViewById returns null; other
                // layouts hold the view, but hidden under this test's device configuration.
                if (card.getTeaserType() == Orientation.Landscape.INSTANCE) {
                    assertNull(where, lead);
                } else {
                    assertNotNull(where, lead);
                    assertEquals(where, View.GONE, lead.getVisibility());
                }
                // Cards with comments show the count passed as 12 as the text "12", plus the
                // timestamp and the fire icon.
                if (card.isCommentsEnabled()) {
                    assertEquals(where, "12", text(view, IdResources.vertical_teaser_comment_text));
                    assertEquals(where, "2 hours ago", text(view, IdResources.vertical_teaser_timestamp));
                    assertEquals(where, View.VISIBLE, view.findViewById(IdResources.vertical_teaser_comment_fire).getVisibility());
                } else {
                    // When comments are off, only the comment text's visibility is checked.
                    assertEquals(where, View.GONE, view.findViewById(IdResources.vertical_teaser_comment_text).getVisibility());
                }
            }
        }
    }

    /**
     * Throws a ClassCastException if the id names a view other than a TextView, and a
     * NullPointerException if the layout lacks that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
