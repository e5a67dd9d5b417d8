/*
 * Drives real account screens under Robolectric against a server that is started before each test.
 * Screens are changed the way a user changes them: the test clicks, start waits for the intent the
 * activity launched, checks its target and builds that screen from it. Waits on network replies go
 * through TestSupport.waitFor, which polls a condition. Fresh accounts are made and inspected over
 * plain HTTP by register and userInfo, so tests that change or delete an account never touch the
 * shared demo login.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.AccountApi;

/**
 * Accounts against the replacement server: sign in, the OTP password reset, editing the profile
 * and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with its server up.
        TestSupport.startServerAndLoadConfig();
    }

    @Test
    public void loginFromProfileStoresTokenAndProfileShowsUser() {
        // setup() takes the activity through create, start and resume before the test touches it.
        ProfileActivity signedOut = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // No token is stored at this point, so the profile must settle on its signed-out layout.
        TestSupport.waitFor("signed-out layout",
                () -> signedOut.findViewById(R.id.loggedOutLayout).getVisibility() == View.VISIBLE);
        signedOut.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = start(signedOut, LoginActivity.class);

        // A wrong password must show the refusal text and leave no token behind.
        signIn(login, "demo", "wrong-password");
        TextView error = login.findViewById(R.id.errorMessage);
        TestSupport.waitFor("refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid email/username or password.", error.getText().toString());
        // authToken() returns "" when no token is stored.
        assertEquals("", authToken());

        // The same login screen is reused after the refusal, so it must accept a second attempt.
        signIn(login, "demo@example.com", "demo1234");
        ProfileActivity profile = start(login, ProfileActivity.class);
        // Checked after the profile has started, by which point the token must already be stored.
        assertFalse(authToken().isEmpty());
        TestSupport.waitFor("signed-in layout",
                () -> profile.findViewById(R.id.loggedInLayout).getVisibility() == View.VISIBLE);
        assertEquals("demo", text(profile, R.id.txtUserName));
        assertEquals("demo@example.com", text(profile, R.id.txtUserEmail));
        assertEquals("Joined Mar 14, 2025", text(profile, R.id.txtJoinedDate));
        // The bell follows the unread count on the normal path too.
        NotificationCounter.incrementCount(profile);
        TestSupport.waitFor("bell badge", () -> "1".equals(text(profile, R.id.notificationBadge)));
    }

    @Test
    public void otpResetChangesThePassword() throws Exception {
        // A fresh account, so the password change cannot affect the demo login that the first test
        // uses.
        String email = register("reset").getString("email");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordLink).performClick();
        ForgotPasswordActivity forgot = start(login, ForgotPasswordActivity.class);
        type(forgot, R.id.identifierInput, email);
        forgot.findViewById(R.id.sendOtpButton).performClick();
        VerifyOtpActivity verify = start(forgot, VerifyOtpActivity.class);

        // pendingOtp returns the code the server issued for this email.
        String sent = AccountApi.pendingOtp(email);
        // Types a code that always differs from the one issued, whatever that was, so verification
        // must fail.
        type(verify, R.id.otpInput, sent.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.verifyOtpButton).performClick();
        TextView error = verify.findViewById(R.id.errorMessage);
        TestSupport.waitFor("refused code", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid OTP. Please try again.", error.getText().toString());

        // The resend issues a new code; it is read after the toast, so the code typed is the one
        // the resend produced.
        verify.findViewById(R.id.resendOtpText).performClick();
        TestSupport.waitFor("resent code", () -> "OTP resent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        String resent = AccountApi.pendingOtp(email);
        type(verify, R.id.otpInput, resent);
        verify.findViewById(R.id.verifyOtpButton).performClick();
        ResetPasswordActivity reset = start(verify, ResetPasswordActivity.class);

        type(reset, R.id.newPasswordInput, "fresh-pass");
        type(reset, R.id.confirmPasswordInput, "fresh-pass");
        reset.findViewById(R.id.resetPasswordButton).performClick();
        // A successful reset returns to login, and signing in with the new password proves the
        // change took effect.
        LoginActivity again = start(reset, LoginActivity.class);
        signIn(again, email, "fresh-pass");
        start(again, ProfileActivity.class);
        assertFalse(authToken().isEmpty());
    }

    @Test
    public void otpServerFailuresFreeTheScreens() throws Exception {
        String email = register("outage").getString("email");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // otpOutage is shared static state, so the finally block resets it even when an assertion
        // fails.
        try {
            // An error page in place of the JSON reply.
            AccountApi.otpOutage = AccountApi.Outage.ERROR_PAGE;
            type(forgot, R.id.identifierInput, email);
            forgot.findViewById(R.id.sendOtpButton).performClick();
            // The overlay hiding marks the request as finished; the button must be enabled again
            // so the user can retry.
            TestSupport.waitFor("send refused",
                    () -> forgot.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
            assertEquals("Failed to send OTP.", text(forgot, R.id.errorMessage));
            assertTrue(forgot.findViewById(R.id.sendOtpButton).isEnabled());

            // With the outage off, the same screen and the email already typed must now succeed.
            AccountApi.otpOutage = AccountApi.Outage.NONE;
            forgot.findViewById(R.id.sendOtpButton).performClick();
            VerifyOtpActivity verify = start(forgot, VerifyOtpActivity.class);

            // The connection drops while the verify and then the resend reply is read.
            AccountApi.otpOutage = AccountApi.Outage.CUT_OFF;
            // The code is valid, so any error that follows comes only from the cut connection.
            type(verify, R.id.otpInput, AccountApi.pendingOtp(email));
            // The verify button and the resend link go through the same check, one after the
            // other.
            for (int button : new int[]{R.id.verifyOtpButton, R.id.resendOtpText}) {
                verify.findViewById(button).performClick();
                TestSupport.waitFor("request failed",
                        () -> verify.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
                assertEquals("Network error. Please try again.", text(verify, R.id.errorMessage));
            }
        } finally {
            AccountApi.otpOutage = AccountApi.Outage.NONE;
        }
    }

    @Test
    public void editProfileSaves() throws Exception {
        JSONObject user = register("edit");
        ProfileActivity profile = signedInProfile(user);
        profile.findViewById(R.id.btnEditProfile).performClick();
        // The edit form opens as a dialog, so its views are found through the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // A username that is only whitespace must be refused on the device with a toast.
        type(dialog, R.id.etUsername, " ");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Username cannot be empty", ShadowToast.getTextOfLatestToast());

        // Appending "x" gives a name that still differs from the registered one.
        String name = user.getString("username") + "x";
        type(dialog, R.id.etUsername, name);
        type(dialog, R.id.etBio, "Night owl");
        ((Switch) dialog.findViewById(R.id.switchAutoNext)).setChecked(false);
        RecyclerView avatars = dialog.findViewById(R.id.gridAvatars);
        // Waits until the avatar grid has an adapter and a laid-out holder at position 1.
        TestSupport.waitFor("avatars", () -> avatars.getAdapter() != null
                && avatars.findViewHolderForAdapterPosition(1) != null);
        // The avatar at position 1; the check below expects its saved path to end in
        // avatar-owl.png.
        avatars.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.btnSave).performClick();

        TestSupport.waitFor("saved name", () -> name.equals(text(profile, R.id.txtUserName)));
        // A successful save must also close the dialog.
        assertFalse(dialog.isShowing());
        JSONObject data = userInfo(user.getString("token"));
        assertEquals("Night owl", data.getString("bio"));
        assertEquals(0, data.getInt("auto_next"));
        assertEquals(1, data.getInt("autoplay"));
        assertTrue(data.getString("avatar").endsWith("/img/avatar-owl.png"));
    }

    @Test
    public void deleteAccountSignsOut() throws Exception {
        JSONObject user = register("gone");
        ProfileActivity profile = signedInProfile(user);
        profile.findViewById(R.id.btnDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor("signed-out layout",
                () -> profile.findViewById(R.id.loggedOutLayout).getVisibility() == View.VISIBLE);
        assertEquals("", authToken());
        // The deleted account's token must now be refused, so userInfo returns null.
        assertNull(userInfo(user.getString("token")));
    }

    /** A new account made through the server, with its token. */
    private static JSONObject register(String prefix) throws Exception {
        // The nanoTime suffix keeps names, and the emails built from them, unique across tests and
        // runs.
        String name = prefix + System.nanoTime();
        JSONObject body = new JSONObject().put("username", name)
                .put("email", name + "@example.com").put("password", "secret1");
        Request request = new Request.Builder().url(Config.MAIN_API + "/api/register.php")
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json"))).build();
        // A plain synchronous call on the test thread; try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            // The token is merged into the user object so that later steps can read it with
            // getString("token").
            return data.getJSONObject("user").put("token", data.getString("token"));
        }
    }

    /** The server's profile for a token, or null when it refuses the token. */
    private static JSONObject userInfo(String token) throws Exception {
        Request request = new Request.Builder().url(Config.MAIN_API + "/api/get-user-info")
                .header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // optJSONObject returns null when the reply has no "data" object.
            return new JSONObject(response.body().string()).optJSONObject("data");
        }
    }

    private static ProfileActivity signedInProfile(JSONObject user) throws Exception {
        // commit writes at once, so the token is stored before the profile reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .edit().putString("authToken", user.getString("token")).commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.waitFor("signed-in layout",
                () -> profile.findViewById(R.id.loggedInLayout).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static void signIn(LoginActivity login, String identifier, String password) {
        type(login, R.id.emailInput, identifier);
        type(login, R.id.passwordInput, password);
        login.findViewById(R.id.signInButton).performClick();
    }

    /** Waits until the activity starts the given screen, then builds that screen from the intent. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // peek leaves the intent queued; getNextStartedActivity then takes it, so the next start
        // call sees the screen launched after this one.
        TestSupport.waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the extras the caller added reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String authToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .getString("authToken", "");
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView on the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
