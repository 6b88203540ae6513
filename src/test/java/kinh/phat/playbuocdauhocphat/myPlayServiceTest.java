/*
 * Drives the audio path end to end under Robolectric. A tap in PlayActivity records a started
 * service, runStartedService creates and starts it, and the main looper's fake clock is advanced
 * to deliver broadcasts, preparation and progress ticks. ShadowMediaPlayer supplies the audio's
 * duration and preparation delay, so timings are exact.
 */
package kinh.phat.playbuocdauhocphat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import kinh.phat.buocdauhocphat.MainActivityTest;
import kinh.phat.buocdauhocphat.R;

@RunWith(RobolectricTestRunner.class)
public class myPlayServiceTest {

	static final String BAI1 = "http://audio.example.com/bai1.mp3";

	Application app = RuntimeEnvironment.getApplication();
	PlayActivity play;
	Button bt;

	@Before
	public void openLessonWithAudio() {
		// Registered before the tap so the service's setDataSource finds media info for BAI1. A
		// test may register it again with a delay before tapping.
		audio(0);
		play = MainActivityTest.openLesson(0);
		bt = (Button) play.findViewById(R.id.bt_play);
	}

	/** Stands for the network's audio at BAI1: 10 s long, prepared after this delay. */
	static void audio(int preparationDelayMs) {
		// A 10000 ms duration, which is why the seek bar's maximum is 10000 and the end is reached
		// within 11 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BAI1), new ShadowMediaPlayer.MediaInfo(10000, preparationDelayMs));
	}

	/** Runs the service that the last tap started, as the system would, then delivers broadcasts. */
	ServiceController<myPlayService> runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		// create runs onCreate, which registers the receivers. startCommand then runs
		// onStartCommand with the recorded intent.
		ServiceController<myPlayService> sc = Robolectric.buildService(myPlayService.class, started).create().startCommand(0, 0);
		// Runs what is due now: a zero-delay preparation calls onPrepared, and queued broadcasts
		// reach the activity.
		idle(0);
		return sc;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	boolean shows(int drawable) {
		// Each getDrawable call gives a new Drawable, so the button's background is matched by
		// shared constant state instead.
		return bt.getBackground().getConstantState() == play.getResources().getDrawable(drawable).getConstantState();
	}

	@Test
	public void tapWithoutConnectionStartsNothing() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		bt.performClick();
		assertEquals("Khong co ket noi internet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(shows(R.drawable.play));
	}

	@Test
	public void tapsPlayThenPauseAndPlayOn() {
		bt.performClick();
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(BAI1, started.getStringExtra("sendAudioLink"));
		assertEquals("Bai 1", started.getStringExtra("title"));
		myPlayService service = runStartedService().get();
		assertTrue(shows(R.drawable.pause));
		assertTrue(service.mediaPlayer.isPlaying());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Bai 1", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

		bt.performClick();
		idle(0);
		assertTrue(shows(R.drawable.play));
		assertFalse(service.mediaPlayer.isPlaying());

		bt.performClick();
		idle(0);
		assertTrue(shows(R.drawable.pause));
		assertTrue(service.mediaPlayer.isPlaying());
	}

	@Test
	public void bufferingOpensThenClosesDialogAndEarlyToggleChangesNothing() {
		audio(2000);
		bt.performClick();
		myPlayService service = runStartedService().get();
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		// Sent while preparation is still pending, so prepared is false and the receiver returns
		// without playing.
		play.sendBroadcast(new Intent(PlayActivity.BROADCAST_PLAYPAUSE));
		idle(0);
		assertFalse(service.mediaPlayer.isPlaying());
		// After 2000 ms preparation ends. onPrepared sends buffering "0", which closes the dialog,
		// and starts playback.
		idle(2000);
		assertFalse(pd.isShowing());
		assertTrue(service.mediaPlayer.isPlaying());
	}

	@Test
	public void progressMovesSeekBarAndEndShowsPlayThenTapReplays() {
		bt.performClick();
		myPlayService service = runStartedService().get();
		SeekBar seekBar = (SeekBar) play.findViewById(R.id.seekBar);
		idle(3000);
		assertEquals(10000, seekBar.getMax());
		// Progress ticks follow onPrepared at 0, 1000, 2000 and 3000 ms, so the bar has reached at
		// least 2000.
		assertTrue(seekBar.getProgress() >= 2000);
		assertTrue(shows(R.drawable.pause));
		// 11 s in all passes the 10 s duration, so completion sends "1" with position 10000 and
		// the activity shows play.
		idle(8000);
		assertEquals(10000, seekBar.getProgress());
		assertTrue(shows(R.drawable.play));
		bt.performClick();
		idle(0);
		assertTrue(shows(R.drawable.pause));
		assertTrue(service.mediaPlayer.isPlaying());
	}

	@Test
	public void draggingBarSeeksAudio() {
		bt.performClick();
		myPlayService service = runStartedService().get();
		SeekBar seekBar = (SeekBar) play.findViewById(R.id.seekBar);
		idle(1000);
		seekBar.setProgress(6000);
		// setProgress from code reports fromUser false, so a user's drag is simulated by calling
		// the listener with true.
		play.onProgressChanged(seekBar, 6000, true);
		idle(0);
		assertEquals(6000, service.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void backStopsServiceAndAudio() {
		bt.performClick();
		ServiceController<myPlayService> sc = runStartedService();
		MediaPlayer player = sc.get().mediaPlayer;
		play.onBackPressed();
		assertEquals(myPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// onBackPressed only records the stop request under Robolectric, so the test destroys the
		// service itself to run onDestroy.
		sc.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(play.isFinishing());
	}
}
