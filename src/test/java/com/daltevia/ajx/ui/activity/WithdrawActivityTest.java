/*
 * Drives the withdraw screen through its page module calls and checks what each call starts or
 * fires, while a home screen stays open alongside it so its refresh events can be counted. The two
 * editor calls launch the bank and account editing screens, and the returned result makes the
 * withdraw page fire infoChange whether it was cancelled or OK. Each way of closing the screen
 * (the back view, the back key, or the page's own finish call) fires one more infoChange on the
 * home page, so the home count climbs 1, 2, 3 across three screens.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw screen's editors, its sound, and the home page refresh when it closes.
 */
public class WithdrawActivityTest extends AppTestBase {

    @Test
    public void editorsRefreshPageSoundPlaysAndEveryCloseRefreshesHome() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // The home screen is set up first and kept open for the whole test, because every later
        // close is counted on its page instance.
        ActivityController<MainIndexActivity> home = Robolectric.buildActivity(MainIndexActivity.class).setup();
        ActivityController<WithdrawActivity> screen = Robolectric.buildActivity(WithdrawActivity.class).setup();
        WithdrawActivity withdraw = screen.get();
        WXSDKInstance page = withdraw.mWXSDKInstance;

        page.callModule("withdrawEvent", "withdrawViewEvent", "modifyBank");
        Intent bank = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(UpdateBankActivity.class.getName(), bank.getComponent().getClassName());
        // A cancelled result with no data still reaches the page, as the event count below shows.
        shadowOf(withdraw).receiveResult(bank, Activity.RESULT_CANCELED, null);
        page.callModule("withdrawEvent", "withdrawViewEvent", "openAlipay");
        Intent alipay = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(UpdateAliPayActivity.class.getName(), alipay.getComponent().getClassName());
        shadowOf(withdraw).receiveResult(alipay, Activity.RESULT_OK, null);
        // One cancelled and one OK result give two events, so the page refreshes whatever the
        // result code.
        assertEquals(2, count(page, "infoChange"));

        List<MediaPlayer> players = new ArrayList<>();
        // The listener captures each MediaPlayer the screen creates. The media info registered
        // next gives the sound's resource URI a 1000 ms duration, so the shadow player can prepare
        // and start it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.whithdraw_success_audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.callModule("withdrawEvent", "withdrawViewEvent", "playerWithdrawAudio");
        assertTrue(players.get(0).isPlaying());

        withdraw.findViewById(R.id.action_go_back).performClick();
        assertTrue(withdraw.isFinishing());
        // Only the home page's own instance is counted here, so this proves the close path
        // notified home rather than the withdraw page.
        assertEquals(1, count(home.get().mWXSDKInstance, "infoChange"));
        screen.close();

        // Each new screen replaces the closed one, while the home count keeps accumulating, so
        // each close path must add exactly one event.
        screen = Robolectric.buildActivity(WithdrawActivity.class).setup();
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.get().isFinishing());
        assertEquals(2, count(home.get().mWXSDKInstance, "infoChange"));
        screen.close();

        screen = Robolectric.buildActivity(WithdrawActivity.class).setup();
        screen.get().mWXSDKInstance.callModule("withdrawEvent", "withdrawViewEvent", "finish");
        assertTrue(screen.get().isFinishing());
        assertEquals(3, count(home.get().mWXSDKInstance, "infoChange"));
        screen.close();
        home.close();
    }

    private static long count(WXSDKInstance page, String name) {
        return page.getFiredEvents().stream().filter(e -> e.name.equals(name)).count();
    }
}
