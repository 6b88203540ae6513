/*
 * Shows one Truyen loaded by the "_id" intent extra, with a banner ad and audio controls that
 * drive myPlayService through intents and broadcasts. The play button checks connectivity, starts
 * the service on its first press with the entry's diachi and ten, flips its image between play and
 * pause, and broadcasts a play/pause request. Progress broadcasts from the service feed updateUI,
 * which moves the seek bar and resets the button when the track ends; buffer broadcasts open or
 * dismiss a progress dialog. Dragging the seek bar broadcasts the chosen position. Two flags track
 * receiver registration so onResume, onPause and stopPlayService register or unregister each
 * receiver only when needed.
 */
package kinh.phat.playbuocdauhocphat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kinh.phat.buocdauhocphat.QuanLyDatabase;
import kinh.phat.buocdauhocphat.R;
import kinh.phat.buocdauhocphat.Truyen;

public class PlayActivity extends ActionBarActivity
    implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener
{

    /**
     * Sets up state before onCreate. The two receivers only forward to updateUI and showPD, which
     * run on the main thread because registerReceiver is called without a handler.
     */
    public PlayActivity()
    {        	    	
        boolMusicPlaying = false;
        mBroadcastIsRegistered = false;
        mBufferBroadcastIsRegistered = false;
        pdBuff = null;
        strAudioLink = "";
        broadcastReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent)
            {
                updateUI(intent);
            }
        };
        broadcastBufferReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent)
            {
                showPD(intent);
            }
        };
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);        
        tv_tieude = (TextView)findViewById(R.id.textView1);
        tv_noidung = (TextView)findViewById(R.id.textView2);
        ll = (RelativeLayout)findViewById(R.id.ll);        
        adView = (AdView)findViewById(R.id.adView);        
        AdRequest adRequest = (new AdRequest.Builder())
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)                
                .addTestDevice("ACECB7BDA0DF6DBCD1FBDF75874E143D")                
                .build();
        adView.loadAd(adRequest);        
        // Requires an "_id" extra; if the extras bundle or that key is missing, this line throws
        // NullPointerException.
        _id = getIntent().getExtras().get("_id").toString();        
        db = new QuanLyDatabase(this);        
        // The loaded entry is kept in mottruyen and reused by the play button for its link and
        // title.
        mottruyen = db.layMotTruyen(_id);                     
        tv_tieude.setText(mottruyen.ten);
        tv_noidung.setText(mottruyen.noidung);
        tv_tieude_play = (TextView)findViewById(R.id.tv_play_title);
        btn_play = (Button)findViewById(R.id.bt_play);        
        seekBar = (SeekBar)findViewById(R.id.seekBar);        

        // An entry without diachi has no audio link to pass to the service, so the ll layout is
        // hidden.
        if (mottruyen.diachi==null) ll.setVisibility(View.GONE);        
        
        // Wires the play button and the seek bar; it must run after btn_play, seekBar and
        // mottruyen are set above.
        taonhackieumoi();
        // The button starts on the play image, and the click handler compares against this
        // drawable to decide the toggle.
        btn_play.setBackgroundResource(R.drawable.play);

    }

    //hien thi menu khi additem trong xml
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.truyen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        
        if (id == R.id.action_tang_size) {
        	// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX; for example,
        	// 42px becomes 45px, and both views change by the same 3px step.
        	float x = tv_tieude.getTextSize();
        	tv_tieude.setTextSize(TypedValue.COMPLEX_UNIT_PX, x + 3);
        	float y = tv_noidung.getTextSize();
        	tv_noidung.setTextSize(TypedValue.COMPLEX_UNIT_PX, y + 3);
        }
        else
	        if (id == R.id.action_giam_size) {
	        	// Shrinks both views by 3px in the same way; for example, 45px goes back to 42px.
	        	float x = tv_tieude.getTextSize();
	        	tv_tieude.setTextSize(TypedValue.COMPLEX_UNIT_PX, x - 3);
	        	float y = tv_noidung.getTextSize();
	        	tv_noidung.setTextSize(TypedValue.COMPLEX_UNIT_PX, y - 3);
	        }        
        return super.onOptionsItemSelected(item);        
    }

    /**
     * Releases the ad view, the MediaPlayer if the play button created one, and any buffering
     * dialog still showing.
     */
    protected void onDestroy()
    {        
        super.onDestroy();
        adView.destroy();
        if (mediaPlayer != null) { mediaPlayer.stop(); mediaPlayer.release(); }
        if (pdBuff != null) pdBuff.dismiss();
    }

    public void taonhackieumoi()
    {        
        try
        {
            // serviceIntent is reused to start and stop the service, so the extras that playAudio
            // puts on it stay there.
            serviceIntent = new Intent(this, myPlayService.class);
            // Broadcast intents for seek and play/pause requests are built once and reused; each
            // send overwrites the same extra key.
            intent = new Intent(BROADCAST_SEEKBAR);
            intentplaypause = new Intent(BROADCAST_PLAYPAUSE);
            btn_play.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                	// Without a connection, only a toast is shown and nothing else changes.
                	if (!kiemtrainternet(PlayActivity.this))
                        Toast.makeText(PlayActivity.this, "Khong co ket noi internet", Toast.LENGTH_SHORT).show();                    else
                    {
                        // mediaPlayer acts as a first-press marker: once it is set here, later
                        // presses skip starting the service and only toggle the image and
                        // broadcast.
                        if (mediaPlayer == null)
                        {                            
                            mediaPlayer = new MediaPlayer();
                            // Stopping first clears any earlier service run and the progress
                            // receiver, and it sets boolMusicPlaying to false, so
                            // buttonPlayStopClick then takes its playAudio branch.
                            stopPlayService();                            
                            buttonPlayStopClick(mottruyen.diachi, mottruyen.ten);
                        }
                        tv_tieude_play.setText(mottruyen.ten);
                        // The current image is found by comparing ConstantState with the pause and
                        // play drawables. Pause switches to play, play switches to pause, and any
                        // other background is left as it is.
                        if (btn_play.getBackground().getConstantState() == getResources().getDrawable(R.drawable.pause).getConstantState())                        	btn_play.setBackgroundResource(R.drawable.play);
                        else
                            if (btn_play.getBackground().getConstantState() == getResources().getDrawable(R.drawable.play).getConstantState())                                
                            	btn_play.setBackgroundResource(R.drawable.pause);
                        
                        // The broadcast carries the same "pause" value whether the button now
                        // shows play or pause.
                        intentplaypause.putExtra("playpause", "pause");
                        sendBroadcast(intentplaypause);                       
                    }
                }

            });            
            // The activity itself handles seek changes in onProgressChanged.
            seekBar.setOnSeekBarChangeListener(this);
        }
        catch(Exception exception) { }
    }

    private void updateUI(Intent serviceIntent)
    {
        // The counter, mediamax and song_ended extras must all be integer strings, or parseInt
        // throws on the main thread.
        String counter = serviceIntent.getStringExtra("counter");
        String mediamax = serviceIntent.getStringExtra("mediamax");
        String strSongEnded = serviceIntent.getStringExtra("song_ended");
        int seekProgress = Integer.parseInt(counter);
        // The max is reset on every broadcast. For example, counter "30000" with mediamax "180000"
        // puts the thumb at one sixth of the bar.
        seekMax = Integer.parseInt(mediamax);
        songEnded = Integer.parseInt(strSongEnded);
        seekBar.setMax(seekMax);
        // setProgress calls onProgressChanged with fromUser false, so this update sends no seek
        // back to the service.
        seekBar.setProgress(seekProgress);
        // Only a song_ended value of 1 resets the button to play; any other value leaves it
        // unchanged.
        if (songEnded == 1)
        {
            btn_play.setBackgroundResource(R.drawable.play);
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    protected void buttonPlayStopClick(String diachi, String title)
    {        
        // Toggles between starting the service with this link and title and stopping it, tracked
        // by boolMusicPlaying. The play button calls this only right after stopPlayService, so
        // from there it always starts playback.
        if (!boolMusicPlaying)
        {
            playAudio(diachi, title);            
            boolMusicPlaying = true;
        }
        else
            if (boolMusicPlaying)
            {
                stopPlayService();
                boolMusicPlaying = false;
            }
    }

    private void stopPlayService()
    {

        // Unregisters only when the flag is set, because unregistering a receiver that is not
        // registered throws IllegalArgumentException. The buffer receiver stays registered.
        if (mBroadcastIsRegistered)
            try
            {
                unregisterReceiver(broadcastReceiver);
                mBroadcastIsRegistered = false;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        try
        {
            stopService(serviceIntent);
            boolMusicPlaying = false;
        }
        catch(Exception exception) { }
    }

    private void playAudio(String link, String title)
    {
        // The link and title reach the service as the sendAudioLink and title extras on the reused
        // serviceIntent.
        serviceIntent.putExtra("sendAudioLink", link);
        serviceIntent.putExtra("title", title);
        try
        {
            startService(serviceIntent);
        }
        catch(Exception exception) { }        
        // Registered without checking the flag; callers reach this after stopPlayService has
        // unregistered the receiver, so the flag and the registration stay in step.
        registerReceiver(broadcastReceiver, new IntentFilter(myPlayService.BROADCAST_PROGRESS));
        mBroadcastIsRegistered = true;
    }

    private void showPD(Intent intent)
    {
        // A value of 1 opens the dialog, 0 dismisses the last one if there is one, and any other
        // number is ignored; a non-numeric value makes parseInt throw.
        String bufferValue = intent.getStringExtra("buffering");
        int bufferIntValue = Integer.parseInt(bufferValue);
        switch(bufferIntValue)
        {
        default:
            return;

        case 1:
            BufferDialogue();
            return;

        case 0:
            break;
        }
        // Only the most recent dialog is kept in pdBuff, so only that one is dismissed here.
        if (pdBuff != null)
            pdBuff.dismiss();
    }

    private void BufferDialogue()
    {
        // An indeterminate dialog is stored in pdBuff so that showPD and onDestroy can dismiss it.
        pdBuff = ProgressDialog.show(this, "\ufffd?ang t\u1ea3i", "Vui l\u00f2ng \u0111\u1ee3i trong gi\u00e2y l\u00e1t...", true);
    }

    protected void onResume()
    {
        // Registers both receivers while the activity is in front; the flags skip any receiver
        // that is already registered, so neither one is registered twice.
        if (!mBufferBroadcastIsRegistered)
        {
            registerReceiver(broadcastBufferReceiver, new IntentFilter(myPlayService.BROADCAST_BUFFER));
            mBufferBroadcastIsRegistered = true;
        }
        if (!mBroadcastIsRegistered)
        {
            registerReceiver(broadcastReceiver, new IntentFilter(myPlayService.BROADCAST_PROGRESS));
            mBroadcastIsRegistered = true;
        }  
        adView.resume();
        super.onResume();
    }

    protected void onPause()
    {
        // Unregisters both receivers so no broadcast reaches the UI while the activity is not in
        // front; progress shows again with the first broadcast after onResume.
        if (mBufferBroadcastIsRegistered)
        {
            unregisterReceiver(broadcastBufferReceiver);
            mBufferBroadcastIsRegistered = false;
        }
        if (mBroadcastIsRegistered)
            try
            {
                unregisterReceiver(broadcastReceiver);
                mBroadcastIsRegistered = false;
            }
            catch(Exception exception) { }
        adView.pause();
        super.onPause();
    }

    public void onClick(View v)
    {
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    public void onCompletion(MediaPlayer mp)
    {
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {        
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags are sent, so the setProgress calls from updateUI do not echo back as
        // seeks.
        if (fromUser)
        {            
            Toast.makeText(this, "Vui long cho trong giay lat", Toast.LENGTH_SHORT).show();
            // The position is on the same scale as mediamax; for example, dragging to the middle
            // of a 180000 max sends seekpos 90000.
            int seekPos = seekbar.getProgress();
            intent.putExtra("seekpos", seekPos);
            sendBroadcast(intent);            
        }        
    }

    public void onBackPressed()
    {
        // Stops the service through the same serviceIntent used to start it before the activity
        // finishes.
        stopService(serviceIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * Returns true if wifi, mobile or the active network is connected, checked
     * in that order.
     */
    public boolean kiemtrainternet(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Each check falls through to the next only when the previous network is null or not
        // connected.
        if (wifiNetwork == null || !wifiNetwork.isConnected())
        {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork == null || !mobileNetwork.isConnected())
            {
                // The active network also covers connection types other than wifi and mobile, such
                // as ethernet.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null || !activeNetwork.isConnected())
                    return false;
            }
        }
        return true;
    }

    private AdView adView;
    /**
     * Static, so the last song_ended value is shared by every instance and outlives a recreated
     * activity; only updateUI writes it.
     */
    private static int songEnded = 0;
    /**
     * Entry loaded in onCreate; its diachi is sent as the audio link and its ten as the title.
     */
    Truyen mottruyen;
    TextView tv_tieude;
    TextView tv_tieude_play;
    TextView tv_noidung;
    RelativeLayout ll;
    String _id;
    QuanLyDatabase db;
    /**
     * Action strings for the seek and play/pause broadcasts this activity sends.
     */
    public static final String BROADCAST_SEEKBAR = "kinh.phat.playbuocdauhocphat.sendseekbar";
    public static final String BROADCAST_PLAYPAUSE = "kinh.phat.playbuocdauhocphat.playpause";
    Intent intent;
    Intent intentplaypause;
    private Button btn_play;
    private SeekBar seekBar;    
    /**
     * Set to true by buttonPlayStopClick after playAudio, and cleared whenever stopPlayService
     * runs.
     */
    boolean boolMusicPlaying;
    /**
     * Track whether each receiver is registered, so register and unregister calls stay paired.
     */
    boolean mBroadcastIsRegistered;
    boolean mBufferBroadcastIsRegistered;
    /**
     * The last buffering dialog shown; null until the first one.
     */
    private ProgressDialog pdBuff;
    Intent serviceIntent;
    private int seekMax;
    /**
     * Created on the first play press and used as the marker that playback was started from this
     * screen.
     */
    private MediaPlayer mediaPlayer;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver broadcastBufferReceiver;
    String strAudioLink;

}
