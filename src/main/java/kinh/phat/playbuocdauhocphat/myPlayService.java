/*
 * Owns one MediaPlayer for its lifetime. Each start command resets it, sets the new link and
 * prepares it asynchronously. onPrepared then starts playback, posts an ongoing notification
 * titled with the lesson and begins the once-a-second progress loop. The prepared flag is shared
 * by the receivers and onDestroy, so seek, toggle and stop only touch a prepared player. Buffering
 * and progress go out as broadcasts whose extras are strings, never ints.
 */
package kinh.phat.playbuocdauhocphat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

import kinh.phat.buocdauhocphat.R;

/**
 * Plays the lesson's audio for PlayActivity, which talks to it only by intents and broadcasts:
 * it is started with "sendAudioLink" and "title", reports buffering and progress, and follows
 * the seek and play/pause broadcasts.
 */
public class myPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public static final String BROADCAST_BUFFER = "kinh.phat.playbuocdauhocphat.broadcastbuffer";
    public static final String BROADCAST_PROGRESS = "kinh.phat.playbuocdauhocphat.seekprogress";
    private static final int NOTIFICATION_ID = 1;

    MediaPlayer mediaPlayer;
    /**
     * False from each reset in onStartCommand until onPrepared runs. The receivers ignore their
     * broadcasts while it is false.
     */
    private boolean prepared;
    private String title;
    private final Handler handler = new Handler();

    // About once a second while the audio plays, the position goes to PlayActivity.
    private final Runnable sendUpdates = new Runnable() {

        public void run() {
            if (mediaPlayer.isPlaying()) sendProgress("0");
            // Re-posts itself whether or not the audio plays, so after a pause or the end the loop
            // keeps running idle until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // A broadcast without "seekpos" seeks to 0, the start of the audio.
            if (prepared) mediaPlayer.seekTo(intent.getIntExtra("seekpos", 0));
        }
    };

    // Each broadcast toggles; one that comes before the audio is prepared changes nothing.
    private final BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (!prepared) return;
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            else mediaPlayer.start();
        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        registerReceiver(seekReceiver, new IntentFilter(PlayActivity.BROADCAST_SEEKBAR));
        registerReceiver(playPauseReceiver, new IntentFilter(PlayActivity.BROADCAST_PLAYPAUSE));
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        title = intent.getStringExtra("title");
        // Reset returns the player to idle, which setDataSource needs when a later start command
        // reuses a player that has already played.
        mediaPlayer.reset();
        prepared = false;
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("sendAudioLink"));
        } catch (IOException e) {
            // Only an IOException from setDataSource is caught. The service then stops itself
            // without reporting buffering.
            stopSelf();
            return START_NOT_STICKY;
        }
        sendBuffering("1");
        mediaPlayer.prepareAsync();
        return START_NOT_STICKY;
    }

    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        sendBuffering("0");
        mp.start();
        Notification n = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setOngoing(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
        // Removing first keeps a second preparation, from a later start command, from running two
        // update loops at once.
        handler.removeCallbacks(sendUpdates);
        handler.post(sendUpdates);
    }

    public void onCompletion(MediaPlayer mp) {
        // "1" marks the end. The position and duration still go with it, so the receiver also gets
        // the final position.
        sendProgress("1");
    }

    public void onDestroy() {
        handler.removeCallbacks(sendUpdates);
        unregisterReceiver(seekReceiver);
        unregisterReceiver(playPauseReceiver);
        // stop is invalid in the idle, initialized and preparing states, so it is called only once
        // onPrepared has run. release follows either way.
        if (prepared) mediaPlayer.stop();
        mediaPlayer.release();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    private void sendBuffering(String value) {
        sendBroadcast(new Intent(BROADCAST_BUFFER).putExtra("buffering", value));
    }

    private void sendProgress(String songEnded) {
        sendBroadcast(new Intent(BROADCAST_PROGRESS)
                .putExtra("counter", String.valueOf(mediaPlayer.getCurrentPosition()))
                .putExtra("mediamax", String.valueOf(mediaPlayer.getDuration()))
                .putExtra("song_ended", songEnded));
    }
}
