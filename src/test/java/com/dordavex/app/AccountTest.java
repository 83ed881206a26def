/*
 * Drives the account screens end to end against the ApiServer and the Amplify sign-in plugin:
 * sign-in, guest entry, registration, terms, forgotten and changed passwords, the profile and its
 * roles, session refresh, the monthly FIDE rating refresh and guest bookmarks. The private helpers
 * at the end type, click and read errors on an Activity, a Dialog or a plain View alike. Work done
 * off the main thread is awaited with waitFor, and results are read from the requests the server
 * recorded, from User, from captured dialogs and toasts, and from the codes lastCode reports.
 */
package com.dordavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.dordavex.app.activity.Home;
import com.dordavex.app.activity.LoginAmazon;
import com.dordavex.app.activity.Profile;
import com.dordavex.app.activity.Registration;
import com.dordavex.app.activity.TermsConditions;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.fragment.FragmentOtpVerify;
import com.dordavex.app.fragment.Fragment_Change_Password;
import com.dordavex.app.fragment.Fragment_Settings;
import com.dordavex.app.helper.BottomSheetRole;
import com.dordavex.app.model.Role;
import com.dordavex.app.model.User;
import com.dordavex.app.stub.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import it.sephiroth.android.library.widget.HListView;

/**
 * The account against the sign-in stand-in (stubs/accounts.json) and the API stand-in.
 */
public class AccountTest extends AppTestBase {
    /**
     * Login details the sign-in service accepts; the first account is confirmed and reaches Home,
     * while the second is unconfirmed and gets the email verification dialog.
     */
    private static final String MEERA = "meera.rao@example.com", MEERA_PASSWORD = "Checkmate@1";
    private static final String ARJUN = "arjun.patel@example.com", ARJUN_PASSWORD = "Rook$takes2";
    private static final String RAVI = "ravi@example.com";
    /**
     * Exact text the screens set on the password field when the rule fails; the tables below
     * trigger it with no upper case letter, with '#' as the only special sign, and with 'Bishop@'.
     */
    private static final String RULE = "Password must be minimum 8 character including uppercase, lowercase, number, special character";

    /**
     * Sign-in must start Home, finish the login screen and leave the whole profile in User;
     * requests from the new Home then carry the stored token and no guest id.
     */
    @Test
    public void signInStoresTheUserAndAuthorizesRequests() throws Exception {
        LoginAmazon login = openLogin(startApp());
        Intent next = signIn(login, MEERA, MEERA_PASSWORD);

        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = new User(login);
        assertEquals("Logged-in User", user.getUserType());
        // Joining every profile field with '|' compares them in one assertion; the empty slot
        // between birth date and country is the profile picture value.
        assertEquals("Meera Rao|" + MEERA + "|+919800000001|1994-03-18||India|IND|25000017|2134", String.join("|", user.getName(),
                user.getEmail(), user.getMobileNo(), user.getDOB(), user.getUserProfile(), user.getCountry().getName(),
                user.getCountry().getId(), user.getFIDEId(), user.getFideRating()));
        // Only the token's shape is checked: three dot-separated parts, where the limit -1 keeps
        // trailing empty parts in the count.
        assertEquals(3, user.getToken().split("\\.", -1).length);
        assertFalse(user.getRefreshToken().isEmpty());

        buildHome(next);
        // The second recorded HOME request is the one from the Home built here; the Home that
        // startApp opened as a guest is expected to account for the first.
        ApiServer.Recorded home = requestsTo(APIs.HOME).get(1);
        assertEquals(user.getToken(), home.headers.get("authorization"));
        assertNull(home.headers.get("x-guest-user-id"));
    }

    @Test
    public void signInShowsEmptyWrongAndUnconfirmedCases() {
        LoginAmazon login = openLogin(startApp());
        tap(login, R.id.btn_signin);
        // One tap sets both errors, so the empty check does not stop at the first field.
        assertEquals("Please enter your email id", error(login, R.id.edt_email));
        assertEquals("Please enter your password", error(login, R.id.edt_password));

        submit(login, MEERA, "Checkmate@2");
        waitForDialog("Wrong Credentials");
        assertTrue(login.findViewById(R.id.btn_signin).isEnabled());

        // A changed code proves that signing in to the unconfirmed account made the service send a
        // new one.
        String before = AWSCognitoAuthPlugin.lastCode(ARJUN);
        submit(login, ARJUN, ARJUN_PASSWORD);
        Dialog dialog = waitForDialog("Email verification");
        assertNotEquals(before, AWSCognitoAuthPlugin.lastCode(ARJUN));
        assertFalse(login.isFinishing());
        // Only the dialog's OK finishes the login screen, and it starts no other activity.
        tap(dialog, R.id.btn_ok);
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void continueAsGuestGoesHomeAndStaysOnFailure() {
        Home home = startApp();
        // The guest id startApp set up; continuing as guest must replace it with a new one.
        String firstId = new User(home).getId();
        LoginAmazon login = openLogin(home);
        tap(login, R.id.txt_guest);
        Intent[] next = new Intent[1];
        // The array slot keeps the intent found inside the lambda, since getNextStartedActivity
        // removes it from the queue when read.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = new User(login);
        assertEquals(User.TYPE_GUEST, user.getUserType());
        assertNotEquals(firstId, user.getId());

        // A second login screen with the server stopped makes the guest request fail: sign-in is
        // disabled while it runs, then the controls return, the spinner hides, and the screen
        // neither finishes nor starts anything.
        LoginAmazon again = Robolectric.buildActivity(LoginAmazon.class).setup().get();
        server.stop();
        tap(again, R.id.txt_guest);
        assertFalse(again.findViewById(R.id.btn_signin).isEnabled());
        waitFor(() -> again.findViewById(R.id.txt_guest).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.progressBar).getVisibility());
        assertTrue(again.findViewById(R.id.btn_signin).isEnabled());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void registrationChecksOpensTermsAndSignsUpUnconfirmed() {
        LoginAmazon login = openLogin(startApp());
        tap(login, R.id.txt_registration);
        Registration reg = Robolectric.buildActivity(Registration.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // Columns are name, email, password, retype, then the resource name of the field expected
        // to show the error and its text; each row clears the previous row's problem, so the
        // checks run name, email, empty password, rule, empty retype, mismatch.
        String[][] steps = {
                {"", "", "", "", "edt_name", "Please enter your name"},
                {"Ravi", "", "", "", "edt_email", "Please enter your email id"},
                {"Ravi", RAVI, "", "", "edt_password", "Please enter your password"},
                {"Ravi", RAVI, "knight@12", "", "edt_password", RULE},
                {"Ravi", RAVI, "Knight#12", "", "edt_password", RULE},
                {"Ravi", RAVI, "Knight@12", "", "edt_retype_password", "Please enter retype password"},
                {"Ravi", RAVI, "Knight@12", "Knight@13", "edt_retype_password", "Your passwords are not matching please check."}};
        expectErrors(reg.getWindow().getDecorView(), R.id.btn_signup,
                new int[]{R.id.edt_name, R.id.edt_email, R.id.edt_password, R.id.edt_retype_password}, steps);

        // The terms link opens TermsConditions; waiting for the text view to become visible covers
        // loading its content.
        tap(reg, R.id.txt_terms);
        TermsConditions terms = Robolectric.buildActivity(TermsConditions.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        TextView text = terms.findViewById(R.id.txt_terms);
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertTrue(text.getText().toString().startsWith("Terms and conditions"));

        // The last row left Knight@13 in the retype field; correcting it makes the whole form
        // valid.
        type(reg, R.id.edt_retype_password, "Knight@12");
        tap(reg, R.id.btn_signup);
        // Sign-up leaves the account unconfirmed: the verification dialog appears and a code is on
        // record for the address.
        tap(waitForDialog("Email verification"), R.id.btn_ok);
        assertNotNull(AWSCognitoAuthPlugin.lastCode(RAVI));
        // OK returns to sign-in with the new address as the email extra, which fills the email
        // field there, and finishes Registration.
        Intent back = shadowOf(reg).getNextStartedActivity();
        assertEquals(RAVI, back.getStringExtra("email"));
        assertTrue(reg.isFinishing());

        // The new account exists, unconfirmed: signing in sends the code again.
        LoginAmazon signIn = Robolectric.buildActivity(LoginAmazon.class, back).setup().get();
        assertEquals(RAVI, ((EditText) signIn.findViewById(R.id.edt_email)).getText().toString());
        type(signIn, R.id.edt_password, "Knight@12");
        tap(signIn, R.id.btn_signin);
        waitForDialog("Email verification");
    }

    @Test
    public void termsShowNoRecordAndConnectionMessages() {
        // With the terms entry taken out of the server's data, the screen shows the no-details
        // message and leaves the terms text invisible rather than gone.
        server.data.remove("terms");
        TermsConditions terms = Robolectric.buildActivity(TermsConditions.class).setup().get();
        waitFor(() -> terms.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        assertEquals(terms.getString(R.string.no_details_available), text(terms, R.id.txt_error));
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.txt_terms).getVisibility());

        server.stop();
        TermsConditions offline = Robolectric.buildActivity(TermsConditions.class).setup().get();
        waitFor(() -> offline.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        assertEquals(offline.getString(R.string.please_check_your_internet_connect), text(offline, R.id.txt_error));
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCode() {
        LoginAmazon login = openLogin(startApp());
        tap(login, R.id.txt_forgot_password);
        // The click adds the fragment in a pending transaction; running it now lets the lookup by
        // tag find it.
        login.getSupportFragmentManager().executePendingTransactions();
        FragmentOtpVerify otp = (FragmentOtpVerify) login.getSupportFragmentManager().findFragmentByTag("Login Page");
        View root = otp.requireView();
        tap(root, R.id.btn_submit);
        assertEquals("Please enter your email id", error(root, R.id.edt_email));

        type(root, R.id.edt_email, MEERA);
        tap(root, R.id.btn_submit);
        // A sent code switches the fragment from the request panel to the reset panel.
        waitFor(() -> root.findViewById(R.id.llResetPass).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.llForgotPass).getVisibility());
        String code = AWSCognitoAuthPlugin.lastCode(MEERA);
        assertEquals(6, code.length());

        // Columns are code, password, retype, expected field and message. Queen@9x meets the rule,
        // so the empty retype is reported; queen@9xy breaks it and the rule error wins although
        // retype is also empty, so the rule is checked first.
        String[][] steps = {
                {"", "", "", "edt_OTP", "Please enter otp"},
                {"12345", "", "", "edt_OTP", "Please enter valid otp"},
                {code, "", "", "edt_password", "Please enter password"},
                {code, "Queen@9x", "", "edt_retype_password", "Please enter retype password"},
                {code, "queen@9xy", "", "edt_password", RULE},
                {code, "Queen@9xy", "Queen@9xz", "edt_retype_password", "Your passwords are not matching please check."}};
        expectErrors(root, R.id.btn_ok, new int[]{R.id.edt_OTP, R.id.edt_password, R.id.edt_retype_password}, steps);

        type(root, R.id.edt_retype_password, "Queen@9xy");
        // A wrong code of the right length: 000000, or 111111 when the mailed code is 000000, so
        // it never equals the real one.
        type(root, R.id.edt_OTP, code.equals("000000") ? "111111" : "000000");
        tap(root, R.id.btn_ok);
        // The service's rejection shows as a toast mentioning the verification code, and the
        // fragment stays attached.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("verification code"));
        assertTrue(otp.isAdded());

        type(root, R.id.edt_OTP, code);
        tap(root, R.id.btn_ok);
        // The right code resets the password: a dialog titled with the reset_password string
        // appears, then the fragment is removed, after which the old password fails and the new
        // one signs in.
        waitForDialog(login.getString(R.string.reset_password));
        waitFor(() -> !otp.isAdded());

        submit(login, MEERA, MEERA_PASSWORD);
        waitForDialog("Wrong Credentials");
        assertEquals(Home.class.getName(), signIn(login, MEERA, "Queen@9xy").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksOldPasswordAndTheNewOneSignsIn() {
        Home home = signedInHome();
        View root = openChangePassword(home);

        // Columns are old, new and confirm password, expected field and message; Bishop@ has no
        // digit and only seven characters, so it breaks the rule.
        String[][] steps = {
                {"", "", "", "edt_old_password", home.getString(R.string.please_enter_your_old_password)},
                {MEERA_PASSWORD, "", "", "edt_new_password", home.getString(R.string.please_enter_your_new_password)},
                {MEERA_PASSWORD, "Bishop@5", "", "edt_confirm_password", home.getString(R.string.please_re_enter_your_new_password)},
                {MEERA_PASSWORD, "Bishop@", "", "edt_new_password", RULE},
                {MEERA_PASSWORD, "Bishop@5", "Bishop@6", "edt_confirm_password", home.getString(R.string.your_password_is_miss_match)}};
        expectErrors(root, R.id.btn_submit, new int[]{R.id.edt_old_password, R.id.edt_new_password, R.id.edt_confirm_password}, steps);

        // The table left Bishop@5 and Bishop@6; fixing the confirmation and typing a wrong old
        // password means only the service can reject the request.
        type(root, R.id.edt_old_password, "Checkmate@2");
        type(root, R.id.edt_confirm_password, "Bishop@5");
        tap(root, R.id.btn_submit);
        tap(waitForDialog("Wrong Password"), R.id.btn_ok);

        type(root, R.id.edt_old_password, MEERA_PASSWORD);
        tap(root, R.id.btn_submit);
        // With the right old password the change succeeds, and after OK Fragment_Settings is the
        // shown fragment again.
        tap(waitForDialog(home.getString(R.string.change_password)), R.id.btn_ok);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(home) instanceof Fragment_Settings);

        // A fresh login screen shows the change reached the service: the old password fails, the
        // new one signs in.
        LoginAmazon login = Robolectric.buildActivity(LoginAmazon.class).setup().get();
        submit(login, MEERA, MEERA_PASSWORD);
        waitForDialog("Wrong Credentials");
        assertEquals(Home.class.getName(), signIn(login, MEERA, "Bishop@5").getComponent().getClassName());

        // An old password from outside the rule ('#') is sent to the service as it is.
        Home other = buildHome(signIn(Robolectric.buildActivity(LoginAmazon.class).setup().get(), "kavya.nair@example.com", "Bishop#77a"));
        View change = openChangePassword(other);
        type(change, R.id.edt_old_password, "Bishop#77a");
        type(change, R.id.edt_new_password, "Bishop@8");
        type(change, R.id.edt_confirm_password, "Bishop@8");
        tap(change, R.id.btn_submit);
        tap(waitForDialog(home.getString(R.string.change_password)), R.id.btn_ok);
    }

    @Test
    public void profileShowsTheUserAndSavesNameAndRoles() throws Exception {
        // A guest's settings hide both the change-password and the edit-profile rows; once signed
        // in, they show and edit profile starts Profile.
        Home guest = startApp();
        View rows = ((Fragment_Settings) navigate(guest, R.id.nav_settings)).requireView();
        assertEquals(View.GONE, rows.findViewById(R.id.layout_change_password).getVisibility());
        assertEquals(View.GONE, rows.findViewById(R.id.layout_edit_profile).getVisibility());

        LoginAmazon login = openLogin(guest);
        Home home = buildHome(signIn(login, MEERA, MEERA_PASSWORD));
        View settings = ((Fragment_Settings) navigate(home, R.id.nav_settings)).requireView();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_change_password).getVisibility());
        tap(settings, R.id.layout_edit_profile);
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Profile shows name, email, phone, FIDE id, rating and country from User, and the
        // no-roles text while nothing is chosen.
        assertEquals("Meera Rao|" + MEERA + "|+919800000001|25000017|2134|India|" + profile.getString(R.string.account_no_roles),
                String.join("|", text(profile, R.id.edt_name), text(profile, R.id.txt_email), text(profile, R.id.txt_phone),
                        text(profile, R.id.txt_fide_id), text(profile, R.id.txt_rating), text(profile, R.id.txt_country), text(profile, R.id.txt_roles)));

        type(profile, R.id.edt_name, "Meera R. Rao");
        tap(profile, R.id.btn_save_name);
        waitFor(() -> profile.getString(R.string.account_name_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Meera R. Rao", new User(profile).getName());
        AtomicReference<String> saved = new AtomicReference<>();
        // Reads the name attribute back from the auth service through Amplify's callbacks; on
        // error the error text is stored instead, so the wait still ends and the assertion shows
        // why.
        Amplify.Auth.fetchUserAttributes(list -> list.stream().filter(a -> a.getKey().getKeyString().equals("name"))
                .forEach(a -> saved.set(a.getValue())), e -> saved.set(e.toString()));
        waitFor(() -> saved.get() != null);
        assertEquals("Meera R. Rao", saved.get());

        Dialog sheet = openRoles(profile);
        ListView list = sheet.findViewById(R.id.list_view);
        // Done with no role ticked shows a toast asking for one.
        tap(sheet, R.id.btn_done);
        assertEquals("Please select a role", ShadowToast.getTextOfLatestToast());
        // Positions 0 and 2 tick the first and third roles, without a real row view.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        tap(sheet, R.id.btn_done);
        // The label joins roles with ", ", the request body with a bare comma, and
        // ApiExecutor.roles keeps the two chosen.
        waitFor(() -> "Player, Arbiter".equals(text(profile, R.id.txt_roles)));
        assertEquals("Player,Arbiter", new JSONObject(requestsTo(APIs.ATTACH_USER_ROLE).get(0).body).optString("roles"));
        assertEquals(2, ApiExecutor.roles.size());

        ListView again = openRoles(profile).findViewById(R.id.list_view);
        for (int i = 0; i < again.getAdapter().getCount(); i++)
            assertEquals(i == 0 || i == 2, ((Role) again.getAdapter().getItem(i)).isSelected());

        // A new process knows no roles yet: Profile reads the user's own from the stand-in.
        ApiExecutor.roles = null;
        // A Profile built from a plain intent has to load the roles itself, refilling
        // ApiExecutor.roles with the same two.
        Profile reopened = Robolectric.buildActivity(Profile.class, new Intent(home, Profile.class)).setup().get();
        waitFor(() -> "Player, Arbiter".equals(text(reopened, R.id.txt_roles)));
        assertEquals(2, ApiExecutor.roles.size());
    }

    @Test
    public void expiredSessionIsRefreshedBeforeTheNextRequest() {
        Home home = signedInHome();
        User user = new User(home);
        String old = user.getToken();
        // The dashboard said refreshAfterMinsLapsed 30: 29 minutes keep the token, 31 refresh it.
        tokenAge(home, 29);
        navigate(home, R.id.nav_news);
        waitFor(() -> requestsTo(APIs.NEWS).size() == 1);
        assertEquals(old, requestsTo(APIs.NEWS).get(0).headers.get("authorization"));
        // At 29 minutes the old token goes out and no refresh header is added.
        assertNull(requestsTo(APIs.NEWS).get(0).headers.get("x-android-refreshed-session"));

        tokenAge(home, 31);
        navigate(home, R.id.nav_bookmark);
        waitFor(() -> requestsTo(APIs.MY_BOOKMARK).size() == 1);
        ApiServer.Recorded refreshed = requestsTo(APIs.MY_BOOKMARK).get(0);
        // At 31 minutes the request carries the refresh header and a new token, the same one User
        // now stores, and the session no longer counts as expired.
        assertEquals("true", refreshed.headers.get("x-android-refreshed-session"));
        assertNotEquals(old, refreshed.headers.get("authorization"));
        assertEquals(user.getToken(), refreshed.headers.get("authorization"));
        assertFalse(user.isSessionExpire());

        // With nobody signed in at the service any more, the refresh gives empty tokens and the
        // request still goes out.
        AppController.getInstance().setupCognito();
        tokenAge(home, 31);
        navigate(home, R.id.nav_news);
        waitFor(() -> requestsTo(APIs.NEWS).size() == 2);
        // The authorization header is present but empty, not missing.
        assertEquals("", requestsTo(APIs.NEWS).get(1).headers.get("authorization"));
    }

    @Test
    public void startInALaterMonthRefreshesTheFideRating() throws Exception {
        Home home = signedInHome();
        User user = new User(home);
        // 40L*24*60*60*1000 is 3,456,000,000 ms, beyond int range, hence the long literal; 40 days
        // back always falls in an earlier calendar month.
        user.setRatingLastUpdated(System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000);
        startApp();
        // Starting the app again triggers the refresh; the wait ends when User holds the new
        // rating.
        waitFor(() -> "2151".equals(user.getFideRating()));
        List<ApiServer.Recorded> asked = requestsTo(APIs.GET_FIDE_DETAILS);
        assertEquals(1, asked.size());
        // Exactly one request is sent, carrying the stored FIDE id in its body, and the stored
        // update time is renewed.
        assertEquals("25000017", new JSONObject(asked.get(0).body).getString("fide"));
        assertTrue(System.currentTimeMillis() - user.getRatingLastUpdated() < 60000);

        // Updated this month: the next start does not ask again.
        startApp();
        assertEquals(1, requestsTo(APIs.GET_FIDE_DETAILS).size());
    }

    @Test
    public void guestRequestsCarryTheGuestIdAndItsBookmarksAreKept() {
        Home home = startApp();
        String id = new User(home).getId();
        HListView videos = home.findViewById(R.id.list_videos);
        // tap on the list finds the first bookmark icon among its rows, as findViewById returns
        // the first match in the tree.
        tap(videos, R.id.img_bookmark);
        waitFor(() -> requestsTo(APIs.ADD_BOOKMARK).size() == 1);
        assertEquals(id, requestsTo(APIs.ADD_BOOKMARK).get(0).headers.get("x-guest-user-id"));

        navigate(home, R.id.nav_bookmark);
        HListView kept = shown(home).requireView().findViewById(R.id.listVideos);
        waitFor(() -> kept.getAdapter() != null);
        assertEquals(1, kept.getAdapter().getCount());
        // A later bookmark-list request still carries the same guest id.
        assertEquals(id, requestsTo(APIs.MY_BOOKMARK).get(1).headers.get("x-guest-user-id"));
    }

    // --- little helpers ---

    private LoginAmazon openLogin(Home home) {
        // The login menu item starts LoginAmazon here; the intent is checked and then used to
        // build the screen.
        navigate(home, R.id.nav_login);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginAmazon.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAmazon.class, intent).setup().get();
    }

    /**
     * Fills both fields and taps sign-in without waiting; callers then wait for a dialog or an
     * intent.
     */
    private static void submit(LoginAmazon login, String email, String password) {
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        tap(login, R.id.btn_signin);
    }

    /** Signs in on the screen and returns the intent it starts. */
    private static Intent signIn(LoginAmazon login, String email, String password) {
        submit(login, email, password);
        // Keeps the intent across polls: getNextStartedActivity removes it when read, so once
        // found it is held while the wait goes on for isFinishing.
        Intent[] next = new Intent[1];
        // The session callback starts Home and then finishes, on the sign-in worker thread.
        waitFor(() -> (next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null)
                && login.isFinishing());
        return next[0];
    }

    private Home signedInHome() {
        return buildHome(signIn(openLogin(startApp()), MEERA, MEERA_PASSWORD));
    }

    private static Home buildHome(Intent intent) {
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        // Loaded means the progress bar is gone or invisible; any state other than VISIBLE ends
        // the wait.
        waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return home;
    }

    private View openChangePassword(Home home) {
        Fragment_Settings settings = navigate(home, R.id.nav_settings);
        // The settings row opens the change-password fragment in a pending transaction, run here
        // so shown returns it.
        tap(settings.requireView(), R.id.layout_change_password);
        home.getSupportFragmentManager().executePendingTransactions();
        return ((Fragment_Change_Password) shown(home)).requireView();
    }

    private static Dialog openRoles(Profile profile) {
        tap(profile, R.id.btn_roles);
        profile.getSupportFragmentManager().executePendingTransactions();
        List<androidx.fragment.app.Fragment> sheets = profile.getSupportFragmentManager().getFragments();
        // The sheet is taken as the last fragment listed, the one the click just added; the wait
        // covers loading the role list.
        Dialog sheet = ((BottomSheetRole) sheets.get(sheets.size() - 1)).requireDialog();
        ListView list = sheet.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return sheet;
    }

    private static void tokenAge(Context context, int minutes) {
        // Stores lastSessionRefreshMilliSec as the given minutes ago, a decimal string of
        // milliseconds; 31 gives now minus 1,860,000. commit writes at once, so the next request
        // reads it.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("lastSessionRefreshMilliSec", "" + (System.currentTimeMillis() - minutes * 60000L)).commit();
    }

    /** Each step fills the fields, submits, and expects its error on the named field. */
    private static void expectErrors(View root, int submit, int[] fields, String[][] steps) {
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++) {
                // Each field's error is cleared after typing, so a stale error from an earlier
                // step cannot satisfy this step's check.
                type(root, fields[i], step[i]);
                ((EditText) root.findViewById(fields[i])).setError(null);
            }
            tap(root, submit);
            // The row names its field by resource name, looked up in the app package; with three
            // fields, slot 3 holds that name and slot 4 the message.
            int id = root.getResources().getIdentifier(step[fields.length], "id", root.getContext().getPackageName());
            assertEquals(step[fields.length + 1], error(root, id));
        }
    }

    /**
     * Polls until the latest dialog is showing with a txt_title whose text equals the title
     * exactly, then returns that dialog.
     */
    private static Dialog waitForDialog(String title) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Object screen, int id, String text) {
        ((EditText) view(screen).findViewById(id)).setText(text);
    }

    private static void tap(Object screen, int id) {
        view(screen).findViewById(id).performClick();
    }

    private static View view(Object screen) {
        // An Activity or Dialog gives its window's decor view; anything else is cast to View.
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
    }

    private static String error(Object screen, int id) {
        CharSequence error = ((EditText) view(screen).findViewById(id)).getError();
        // A field without an error gives null, so the equals check fails instead of throwing.
        return error == null ? null : error.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
