/*
 * Plays the C++ game's side of the Facebook plugin under Robolectric: each test calls a
 * JniBridgeCtrl entry point, reads the screen the game opened for a result, answers it, and checks
 * the calls the game received. screen pops the next started activity and checks its intent action,
 * and answer feeds a result back and idles the main looper. Login, cancel, invite, share, logout,
 * token expiry and the two game-request kinds are covered. The order of the strings in received()
 * is part of each assertion.
 */
package com.telvavik.vegasluckyslots;

import static com.telvavik.vegasluckyslots.GameRun.idle;
import static com.telvavik.vegasluckyslots.GameRun.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {
    private VegasLuckySlots game;

    @Before
    public void start() {
        game = GameRun.start().get();
    }

    private IntentForResult screen(String action) {
        // Each call takes the next recorded activity-for-result, so screens must be read in the
        // order they were started.
        IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        return screen;
    }

    // Facebook's screen answers as the Facebook app would
    private void answer(IntentForResult screen, int resultCode, Intent data) {
        shadowOf(game).receiveResult(screen.intent, resultCode, data);
        // Lets work posted to the main looper by the result run before the test reads received().
        idle();
    }

    private void logIn(long expires) {
        JniBridgeCtrl.jniFbLoginOrInvite();
        IntentForResult login = screen("com.facebook.LOGIN");
        // putExtras copies the request's extras, such as the permission list, into the answer
        // before the user fields are added. expires uses the same clock as
        // System.currentTimeMillis().
        answer(login, Activity.RESULT_OK, new Intent().putExtras(login.intent).putExtra("id", "1001")
                .putExtra("name", "Ann").putExtra("email", "ann@example.com").putExtra("token", "token-1")
                .putExtra("expires", expires));
    }

    @Test
    public void loginSendsTheUserToTheGame() {
        // Long.MAX_VALUE is a token that never expires.
        logIn(Long.MAX_VALUE);

        assertEquals(List.of("setUserData(Ann, 1001, token-1)", "facebookLoginStatus(true)",
                "facebookSendProfile(Ann, ann@example.com)"), received());
    }

    // The user grants no email, then the network drops before the profile is asked for: the game still hears the login
    @Test
    public void loginNeedsNoEmailNorProfileAnswer() {
        JniBridgeCtrl.jniFbLoginOrInvite();
        IntentForResult login = screen("com.facebook.LOGIN");
        // No email extra is put, so the profile is expected to carry an empty email.
        Intent bo = new Intent().putExtras(login.intent).putExtra("id", "1002").putExtra("name", "Bo")
                .putExtra("token", "token-2");
        answer(login, Activity.RESULT_OK, bo);
        assertEquals(List.of("setUserData(Bo, 1002, token-2)", "facebookLoginStatus(true)",
                "facebookSendProfile(Bo, )"), received());

        JniBridgeCtrl.jniFbLogOut();
        idle();
        // Logging out adds its own status call, so the list is cleared to start the second login
        // from empty.
        received().clear();
        JniBridgeCtrl.jniFbLoginOrInvite();
        // No idle() follows the result before the network is dropped, so anything the result
        // posted to the main looper runs only at the next idle(), with no active network.
        shadowOf(game).receiveResult(screen("com.facebook.LOGIN").intent, Activity.RESULT_OK, bo);
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        idle();

        // The profile call is gone while the user data and login status still arrive.
        assertEquals(List.of("setUserData(Bo, 1002, token-2)", "facebookLoginStatus(true)"), received());
    }

    @Test
    public void canceledLoginIsReported() {
        JniBridgeCtrl.jniFbLoginOrInvite();
        IntentForResult login = screen("com.facebook.LOGIN");
        // The permissions are expected in this exact order.
        assertEquals(List.of("public_profile", "user_friends", "email"), login.intent.getStringArrayListExtra("permissions"));

        // A canceled result with null data yields only the false status, with no user data.
        answer(login, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("facebookLoginStatus(false)"), received());
    }

    @Test
    public void loggedInUserInvitesToTheApp() {
        logIn(Long.MAX_VALUE);

        // The same entry point opens the invite screen once a user is logged in.
        JniBridgeCtrl.jniFbLoginOrInvite();

        Intent invite = screen("com.facebook.APP_INVITE").intent;
        assertEquals("https://fb.example/app-invite", invite.getStringExtra("applinkUrl"));
        // Only the file part of the preview URL is fixed, so just its end is checked.
        assertTrue(invite.getStringExtra("previewImageUrl").endsWith("/fbinvite/fb_invite.jpg"));
    }

    @Test
    public void statusNeedsATokenThatHasNotExpired() {
        // Before any login there is no token, so the status is false.
        assertFalse(JniBridgeCtrl.jniGetFacebookStatus());

        // A token that expired one second ago counts as logged out.
        logIn(System.currentTimeMillis() - 1000);
        assertFalse(JniBridgeCtrl.jniGetFacebookStatus());

        logIn(Long.MAX_VALUE);
        assertTrue(JniBridgeCtrl.jniGetFacebookStatus());
    }

    @Test
    public void logOutIsReported() {
        logIn(Long.MAX_VALUE);
        received().clear();

        JniBridgeCtrl.jniFbLogOut();
        idle();

        // Logging out reports a false status, and the status query follows it.
        assertEquals(List.of("facebookLogOutStatus(false)"), received());
        assertFalse(JniBridgeCtrl.jniGetFacebookStatus());
    }

    @Test
    public void shareOpensTheShareScreen() {
        JniBridgeCtrl.jniFbShare("https://cdn.example/big_win.png", "I won 10,000 coins!");

        Intent share = screen("com.facebook.SHARE").intent;
        assertEquals("Slot Casino", share.getStringExtra("contentTitle"));
        assertEquals("I won 10,000 coins!", share.getStringExtra("contentDescription"));
        // The share link is the same URL as the invite link.
        assertEquals("https://fb.example/app-invite", share.getStringExtra("contentUrl"));
        assertEquals("https://cdn.example/big_win.png", share.getStringExtra("imageUrl"));
    }

    // A game request goes to the friends with data naming this install; the game hears whether it was sent
    private JSONObject gameRequest(Runnable send, String status) throws Exception {
        // Sends twice: the first request is answered RESULT_OK and the second canceled, so the
        // game should hear status(true) and then status(false).
        send.run();
        IntentForResult request = screen("com.facebook.GAME_REQUEST");
        // The comma-separated ids arrive as a two-element recipient list.
        assertEquals(List.of("id1", "id2"), request.intent.getStringArrayListExtra("recipients"));
        answer(request, Activity.RESULT_OK, new Intent());
        send.run();
        answer(screen("com.facebook.GAME_REQUEST"), Activity.RESULT_CANCELED, null);

        assertEquals(List.of(status + "(true)", status + "(false)"), received());
        JSONObject data = new JSONObject(request.intent.getStringExtra("data"));
        // The request data names this install by the game's own UUID.
        assertEquals(game.jniGetUUID(), data.getString("udid"));
        return data;
    }

    @Test
    public void inviteFriendsSendsAGameRequest() throws Exception {
        JSONObject data = gameRequest(() -> JniBridgeCtrl.fbInviteFriends("id1,id2"), "facebookInviteFriendsStatus");

        assertEquals("INVITE", data.getString("actionType"));
    }

    @Test
    public void sendGiftSendsAGameRequest() throws Exception {
        JSONObject data = gameRequest(() -> JniBridgeCtrl.fbSendGift("coins", "id1,id2"), "facebookSendGiftStatus");

        assertEquals("SEND", data.getString("actionType"));
        assertEquals("coins", data.getString("itemType"));
    }
}
