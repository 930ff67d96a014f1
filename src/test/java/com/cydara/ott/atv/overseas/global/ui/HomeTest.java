package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Home;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.standin.StandIn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home's rows (MainFragment) from the stand-in, the client's rules for them, and the force-update check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class HomeTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Test
    public void homeRowsShowTheGroupsAndACardOpensItsProgramme() {
        Screens.started();
        PageAndListRowActivity home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        MainFragment main = await(() -> home.getMainFragment() != null && home.getMainFragment().rowsAdapter.size() > 1 ? home.getMainFragment() : null);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < main.rowsAdapter.size(); i++) rows.add(((ListRow) main.rowsAdapter.get(i)).getHeaderItem().getName());
        // a guest in HK: no favourites/history rows, the MO-only and not-in-HK groups and the SG-only banner left out
        assertEquals(List.of("Top Picks", "Recommended for You", "Live Channels", "Surprise Me", "More to Explore"), rows);
        assertEquals(3, main.mpms.size());

        main.setSelectedPosition(1);
        View card = await(() -> main.getRowViewHolder(1) == null ? null
                : ((ListRowPresenter.ViewHolder) main.getRowViewHolder(1)).getGridView().getChildAt(0));
        card.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Integer.valueOf(501), ((Programme) details.getSerializableExtra("programme")).getProgrammeId());

        main.getCat(20);   // the "Movies Premium" banner: its library is inside Movies, after the logo, Home, Hot search and Drama
        await(() -> home.getPageAndListRowFragment().getSelectedPosition() == 4);
    }

    @Test
    public void seeMoreOpensTheEditorialGroupAndPagesIt() {
        Application app = Screens.started();
        Utils.setCountryValue(app, "MO");
        PageAndListRowActivity home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        MainFragment main = await(() -> home.getMainFragment() != null && home.getMainFragment().rowsAdapter.size() > 1 ? home.getMainFragment() : null);
        int last = main.rowsAdapter.size() - 1;
        ListRow archive = (ListRow) main.rowsAdapter.get(last);
        assertEquals("Macau Archive", archive.getHeaderItem().getName());
        assertEquals(11, archive.getAdapter().size());     // the home's ten, then the see-more card
        main.setSelectedPosition(last);
        View first = await(() -> main.getRowViewHolder(last) == null ? null
                : ((ListRowPresenter.ViewHolder) main.getRowViewHolder(last)).getGridView().getChildAt(0));
        first.requestFocus();
        for (int i = 0; i < 10; i++) Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);   // the remote reaches the see-more card
        assertEquals("see_more", home.getWindow().getDecorView().findFocus().getTag());
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SeeMoreActivity.class.getName(), intent.getComponent().getClassName());

        SeeMoreActivity seeMore = Robolectric.buildActivity(SeeMoreActivity.class, intent).setup().get();
        SeeMoreFragment grid = (SeeMoreFragment) seeMore.getFragmentManager().findFragmentById(R.id.seemore_fragment);
        await(() -> grid.getAdapter() != null && grid.getAdapter().size() == 18);
        grid.setSelectedPosition(12);                         // past the first page's twelfth: the next page loads
        await(() -> grid.getAdapter().size() == 19);
    }

    @Test
    public void signedInHomeInMacauKeepsItsGroupsAndRandomGroupsKeepTheirProgrammes() throws Exception {
        Application app = Screens.started();
        Screens.signIn(app, "1002");
        Utils.initGo(app);
        HomeTest.<ApiResponse>call(cb -> Go.addFavorite(503, cb));
        Home home = call(cb -> Go.getHomeByCountryWithFilter(true, "MO", cb));
        List<String> names = new ArrayList<>();
        for (EditorialGroup g : home.getEditorialGroups()) names.add(g.getEditorialGroupName());
        // white list MO admits, black list HK does not drop; the favourites row shows once signed in
        assertTrue(names.toString(), names.containsAll(List.of("My Favourites", "Macau Specials", "Overseas Picks")));
        Set<Integer> random = new HashSet<>();
        for (Programme p : home.getEditorialGroups().get(names.indexOf("Surprise Me")).getProgrammes()) random.add(p.getProgrammeId());
        assertEquals(Set.of(501, 502, 505), random);
    }

    @Test
    public void anOlderAppShowsTheBlockingUpdateDialog() {
        Application app = Screens.started();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        PageAndListRowActivity home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        Dialog dialog = await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), "Please update the app\\.") != null) return d;
            }
            return null;
        });
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("https://www.ott-portal.example/tv-app", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<GoCallback<T>> request) {
        Object[] result = new Object[1];
        request.accept(new GoCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data == null ? "" : data;
            }

            @Override
            public void onError(Error error) {
                result[0] = error;
            }
        });
        Object r = await(() -> result[0]);
        if (r instanceof Error) throw new AssertionError(r);
        return (T) r;
    }
}
