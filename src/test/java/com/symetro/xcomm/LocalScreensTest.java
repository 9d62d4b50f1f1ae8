/*
 * Exercises the profiles screen, the profile name and count rules, login, forgot and logout, and
 * the bundled user guide, using the launch, idle, tap, navigate and restart helpers inherited from
 * AppTest. Screen tests go through clicks and read the list as the user sees it, while the rule
 * tests call ProfilesViewModel and ProfileRepository directly after an idle. The private helpers
 * turn the recycler's rows into strings, tap a row, click and settle, and fetch the newest bottom
 * sheet, so each step is asserted right after the action that caused it.
 */
package com.symetro.xcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.symetro.xcomm.data.ProfileRepository;
import com.symetro.xcomm.data.UserRepository;
import com.symetro.xcomm.data.local.SharedPreferencesDataSource;
import com.symetro.xcomm.model.ProfileBean;
import com.symetro.xcomm.ui.profiles.ProfilesViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalScreensTest extends AppTest {

    /**
     * Counts only the child views the RecyclerView has laid out, not the adapter's items; each
     * entry is the radio button's text, prefixed with "*" when checked, for example ["*Profile 1",
     * "Profile 2"].
     */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RadioButton rb = list.getChildAt(i).findViewById(R.id.item_rb);
            names.add((rb.isChecked() ? "*" : "") + rb.getText());
        }
        return names;
    }

    /**
     * The index is a laid-out child position, which matches the adapter position only while the
     * list sits unscrolled.
     */
    private void tapRow(int index) {
        tap(((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(index).findViewById(R.id.item_rb));
    }

    private void click(int id) {
        // Idling after the click lets navigation and posted LiveData updates land before the
        // caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    private BottomSheetDialog sheet() {
        // The cast needs the latest dialog to be a BottomSheetDialog; any other dialog shown last
        // makes it throw ClassCastException.
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /** Add, duplicate, rename and delete on the profiles screen; OK saves the selection, which a restart keeps. */
    @Test
    public void profilesScreenEditsAndSelects() throws Exception {
        // With the accessory paired, the launch lands on Home, where profile_name_btn lives.
        pairedAccessory();
        launch();
        click(R.id.profile_name_btn);
        assertEquals(R.id.nav_profiles, destination());
        assertEquals(List.of("*Profile 1"), rows());
        click(R.id.add_btn);
        assertEquals(List.of("*Profile 1", "Profile 2"), rows());
        tapRow(1);
        // The copy is added after the selected "Profile 2" with a " dup" suffix, while the check
        // stays on the source row.
        click(R.id.duplicate_btn);
        assertEquals(List.of("Profile 1", "*Profile 2", "Profile 2 dup"), rows());
        click(R.id.rename_btn);
        ((EditText) sheet().findViewById(R.id.name_et)).setText("Team A");
        // The sheet's button shares the id rename_btn with the screen's, so it is looked up on the
        // sheet rather than the activity.
        sheet().findViewById(R.id.rename_btn).performClick();
        idle();
        assertEquals(List.of("Profile 1", "*Team A", "Profile 2 dup"), rows());
        tapRow(2);
        click(R.id.delete_btn);
        sheet().findViewById(R.id.yes_btn).performClick();
        idle();
        // Deleting the checked "Profile 2 dup" moves the check to "Profile 1", not to the
        // neighbouring "Team A".
        assertEquals(List.of("*Profile 1", "Team A"), rows());
        tapRow(1);
        click(R.id.toolbar_ok_btn);
        assertEquals(R.id.nav_home, destination());
        assertEquals("Team A", text(R.id.profile_name_btn));

        // The name surviving a fresh activity shows the selection was stored, not only held in the
        // view model.
        restart();
        assertEquals("Team A", text(R.id.profile_name_btn));
        click(R.id.profile_name_btn);
        assertEquals(List.of("Profile 1", "*Team A"), rows());
    }

    /** Names: empty, over 20 characters and duplicates are refused with their toasts; Profile 1 and Profil 1 are one. */
    @Test
    public void profileNameRules() {
        ProfilesViewModel vm = XCommApplication.mProfilesViewModel;
        // Idling first lets work posted at start run before the view model's list is read.
        idle();
        assertFalse(vm.renameProfile("Profile 1", "   "));
        assertEquals(app.getString(R.string.profile_name_empty), ShadowToast.getTextOfLatestToast());
        // Twenty-one letters, one over the limit of 20.
        assertFalse(vm.renameProfile("Profile 1", "abcdefghijklmnopqrstu"));
        assertEquals(app.getString(R.string.profile_name_exceed), ShadowToast.getTextOfLatestToast());
        // Twenty-four characters raw but twenty after trimming, so the trim comes before the
        // length check.
        assertTrue(vm.renameProfile("Profile 1", "  abcdefghijklmnopqrst  "));
        assertTrue(vm.addProfile());
        // The name just given to the default profile is refused for the new "Profile 2".
        assertFalse(vm.renameProfile("Profile 2", "abcdefghijklmnopqrst"));
        assertEquals(app.getString(R.string.profile_name_duplicate), ShadowToast.getTextOfLatestToast());
        assertTrue(vm.renameProfile("abcdefghijklmnopqrst", "Profil 1"));
        // After the default profile was renamed to "Profil 1", it is still found under "Profile
        // 1".
        assertTrue("Profil 1 is the default profile under either spelling", vm.renameProfile("Profile 1", "Main"));
        assertEquals("Main", vm.profiles.getValue().get(0).getName());
    }

    /** New names count up from the highest "Profile N"; five is the most; delete keeps one and moves the selection back. */
    @Test
    public void profileNumberingLimitAndDelete() {
        ProfilesViewModel vm = XCommApplication.mProfilesViewModel;
        ProfileRepository repository = ProfileRepository.getInstance(SharedPreferencesDataSource.getInstance());
        idle();
        ProfileBean four = new ProfileBean();
        four.setName("Profile 4");
        vm.addProfile(four);
        ProfileBean dup = new ProfileBean();
        dup.setName("Profile 4 dup");
        vm.addProfile(dup);
        // The list is Profile 1, Profile 4 and Profile 4 dup, so the highest "Profile N" is 4 and
        // the new name is "Profile 5"; the " dup" entry does not raise the count.
        vm.addProfile();
        assertEquals("Profile 5", vm.profiles.getValue().get(3).getName());
        // This adds "Profile 6" as the fifth profile, so the next add is refused with the
        // max_profile toast.
        assertTrue(vm.addProfile());
        assertFalse(vm.addProfile());
        assertEquals(app.getString(R.string.max_profile), ShadowToast.getTextOfLatestToast());

        // Index 2 is "Profile 4 dup"; deleting it moves the selection back to the row before it.
        repository.saveSelectedProfile(vm.profiles.getValue().get(2));
        assertTrue(vm.delProfile("Profile 4 dup"));
        assertEquals("Profile 4", repository.selectedProfile.getValue().getName());
        for (String name : new String[]{"Profile 4", "Profile 5", "Profile 6"}) {
            assertTrue(vm.delProfile(name));
        }
        // Only "Profile 1" is left, so the delete is refused.
        assertFalse("the last profile stays", vm.delProfile("Profile 1"));
    }

    /** First login stores the account; a wrong password shows the error, the right one clears it; the eye shows the password as text; forgot clears the account; logout goes to Login and stays logged out. */
    @Test
    public void loginForgotAndLogout() {
        pairedAccessory();
        launch();
        navigate(R.id.nav_login);
        EditText account = activity.findViewById(R.id.account_et);
        EditText password = activity.findViewById(R.id.password_et);
        View failed = activity.findViewById(R.id.login_failed_iv);
        // With no stored account, the first login stores what is typed.
        account.setText("ops1");
        password.setText("secret");
        click(R.id.login_btn);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("ops1", SharedPreferencesDataSource.getInstance().getAccount());

        password.setText("wrong");
        click(R.id.login_btn);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // A rejected password also turns its text red.
        assertEquals(app.getColor(R.color.cc_red), password.getCurrentTextColor());
        password.setText("secret");
        click(R.id.login_btn);
        assertEquals(View.GONE, failed.getVisibility());

        ((CheckBox) activity.findViewById(R.id.password_eye_cb)).performClick();
        idle();
        // The eye swaps the field to a visible-password text type.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType());

        click(R.id.forgot_btn);
        assertEquals(app.getString(R.string.account_title_focused), text(R.id.account_tv));
        // Adding "" turns a null into "null", so this checks that the stored account is the empty
        // string and not null.
        assertEquals("", UserRepository.getInstance(SharedPreferencesDataSource.getInstance()).account.getValue() + "");

        navigate(R.id.nav_logout);
        click(R.id.logout_btn);
        assertEquals(R.id.nav_login, destination());
        click(R.id.forgot_btn);
        // Forgot after logout leaves isLogin false, so the logout is stored rather than undone.
        assertFalse("the stored logout stands", UserRepository.getInstance(SharedPreferencesDataSource.getInstance()).isLogin.getValue());
    }

    /** The user guide loads the bundled page with the bundled PDF. */
    @Test
    public void userGuideLoadsBundledManual() throws Exception {
        pairedAccessory();
        launch();
        navigate(R.id.nav_user_guide);
        WebView web = activity.findViewById(R.id.webview);
        // The PDF path travels as the "pdf" query parameter, relative to the page's own folder.
        assertEquals("file:///android_asset/manual/jssdk/index.html?pdf=../Manual.pdf", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("manual/jssdk/index.html");
             InputStream pdf = app.getAssets().open("manual/Manual.pdf")) {
            // The page reads that query parameter by name.
            assertTrue(new String(page.readAllBytes()).contains("get('pdf')"));
            // The first five bytes must carry the "%PDF" header every PDF file starts with.
            assertTrue(new String(pdf.readAllBytes(), 0, 5).startsWith("%PDF"));
        }
    }
}
