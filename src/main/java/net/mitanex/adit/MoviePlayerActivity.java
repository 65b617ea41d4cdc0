/*
 * Plays a video ad in a portrait activity, using playback options passed in the intent extras.
 * onCreate sets the target volume, builds the video, close, optional mute and progress views, and
 * starts a timeout that closes the activity if playback never begins. onPrepared applies the
 * volume, starts playback and schedules the skip button. The isPlaying and isTimerCompleted flags
 * let both delayed runnables and onResume decide what to show. onPause saves the playback position
 * for the next prepare, and onDestroy puts back the stream volume the activity found.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.Random;

public class MoviePlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, AditViewEventListenerCallBack, MediaPlayer.OnPreparedListener{
    /**
     * Saved in onPause and used by onPrepared, so playback resumes at the same point after the
     * activity returns.
     */
    private int currentVideoPosition;
    private Long skipButtonDelay;
    private Long timeoutDelay;
    private  ImageButton closeButton;
    private  ImageButton muteButton;
    private Drawable iconSoundOff;
    private Drawable iconSoundOn;
    private Drawable iconClose;
    private VideoView video;
    private AudioManager audioManager;
    private int currentStreamVolume;
    /**
     * The volume set on prepare: 0 when the video starts muted, otherwise the movieVolume extra
     * times 15.
     */
    private int movieVolume;
    /**
     * The volume to restore on unmute. When the video starts muted it holds the scaled extra, and
     * each mute click refreshes it from the stream.
     */
    private int currentMovieVolume;
    private boolean displaySkipButton=true;
    /**
     * Starts from the videoIsMuted extra and flips on each mute click. It picks both the icon and
     * the volume to apply.
     */
    private boolean currentAudioManagerMuted;
    private ProgressBar progressBar;
    /**
     * Set once the skip delay has passed while playing, so onResume can show the close button
     * again after onPause hides it.
     */
    private boolean isTimerCompleted = false;
    private boolean isPlaying = false;

    private final Handler timer = new Handler();
    private final Handler timerSkipButton = new Handler();

    /**
     * Shows the close button only if playback has begun and skipping is enabled. Otherwise the
     * button stays hidden for the rest of the session, since the flag is never set.
     */
    private final Runnable showSkipButton = new Runnable() {

        @Override
        public void run() {
            if (isPlaying && displaySkipButton) {
                closeButton.setVisibility(View.VISIBLE);
                isTimerCompleted = true;
            }
        }
    };

    /**
     * Closes the activity only when the video has not been prepared within timeoutDelay. Once
     * playback has begun, the timeout does nothing.
     */
    private final Runnable videoTimeout = new Runnable() {

        @Override
        public void run() {
            if (!isPlaying) {
                finish();
            }
        }
    };

    @Override
    public void clickPerformed() {

    }

    /**
     * Gives the touch listener this activity as its context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras= getIntent().getExtras();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        audioManager= (AudioManager) getSystemService(AUDIO_SERVICE);
        currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentAudioManagerMuted = extras.getBoolean("videoIsMuted");
        // The extra is scaled by 15 and truncated, so 0.5 gives 7.
        movieVolume = currentAudioManagerMuted ? 0   : (int)(extras.getDouble("movieVolume") * 15) ;
        currentMovieVolume = currentAudioManagerMuted ? (int)(extras.getDouble("movieVolume") * 15) :0;
        displaySkipButton = extras.getBoolean("displayMovieSkipButton");
        // Both delays arrive in seconds and are kept in milliseconds for postDelayed, so 5 becomes
        // 5000.
        skipButtonDelay = extras.getLong("closeDelay")* 1000;
        timeoutDelay = extras.getLong("timeoutDelay")* 1000;

        video= new VideoView(this);

        // The video needs an id so the close and mute buttons can be aligned to its top and bottom
        // edges in the RelativeLayout.
        video.setId(new Random().nextInt());

        video.setOnTouchListener(new AditViewEventListener(this, extras.getString("redirectionURL"), extras.getBoolean("showInApp"), extras.getBoolean("alertBeforeShowAd")));

        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);

        video.setVideoPath(extras.getString("movieURL"));

        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        video.setLayoutParams(videoLayoutParams);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screens below high density get the small icons, and the rest get the _big variants.
        if(metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
            iconSoundOn = AditUtils.getDrawableFromJar("net/mitanex/adit/media/sound-on.png");
            iconSoundOff = AditUtils.getDrawableFromJar("net/mitanex/adit/media/sound-off.png");
            iconClose = AditUtils.getDrawableFromJar("net/mitanex/adit/media/close.png");
        } else {
            iconSoundOn = AditUtils.getDrawableFromJar("net/mitanex/adit/media/sound-on_big.png");
            iconSoundOff = AditUtils.getDrawableFromJar("net/mitanex/adit/media/sound-off_big.png");
            iconClose = AditUtils.getDrawableFromJar("net/mitanex/adit/media/close_big.png");
        }

        if(extras.getBoolean("showMuteButton")) {
            muteButton = new ImageButton(this);
            muteButton.setBackgroundDrawable(currentAudioManagerMuted ? iconSoundOff:iconSoundOn);
            muteButton.setVisibility(View.VISIBLE);
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current level is saved only while unmuted. Muting then remembers the
                    // volume in use, and unmuting restores it.
                    if(!currentAudioManagerMuted) currentMovieVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    muteButton.setBackgroundDrawable(currentAudioManagerMuted ? iconSoundOn:iconSoundOff);
                    // The icon, the stream volume and the flag all switch together. Unmuting sets
                    // currentMovieVolume, muting sets 0.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentAudioManagerMuted ? currentMovieVolume:0, 0);
                    currentAudioManagerMuted=!currentAudioManagerMuted;
                }
            });

            RelativeLayout.LayoutParams muteLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            muteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            muteLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, video.getId());
            muteButton.setLayoutParams(muteLayoutParams);
        }

        closeButton = new ImageButton(this);
        closeButton.setBackgroundDrawable(iconClose);
        // Hidden until the showSkipButton runnable makes it visible.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, video.getId());
        closeButton.setLayoutParams(closeLayoutParams);

        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);

        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressLayoutParams);

        RelativeLayout rl = new RelativeLayout(this);
        rl.addView(video);
        rl.addView(closeButton);
        if(extras.getBoolean("showMuteButton")) rl.addView(muteButton);
        // Added last so the spinner draws above the video until onPrepared hides it.
        rl.addView(progressBar);


        ViewGroup.LayoutParams rll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addContentView(rl, rll);
        // The timeout clock starts at creation, before the video is prepared.
        timer.postDelayed(videoTimeout, timeoutDelay);

    }


    @Override
    protected void onDestroy() {
        // Restores the volume read in onCreate only if the stream level changed, then tells
        // AditView that the full banner can be hidden.
        if (currentStreamVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        AditView.fullBannerReadyToBeHidden();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event){
        // The back key is not passed to the superclass, so the default back handling does not run
        // and the ad cannot be left this way.
        if(KeyCode == KeyEvent.KEYCODE_BACK) return false;

        return super.onKeyDown(KeyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The button is hidden while paused. onResume shows it again only if the skip delay had
        // already passed.
        closeButton.setVisibility(View.GONE);
        currentVideoPosition=video.getCurrentPosition();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The stream level is changed only when it differs from the target volume.
        if (currentStreamVolume != movieVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, movieVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        isPlaying = true;
        // The skip countdown starts each time the video is prepared, after isPlaying is set, so
        // the runnable sees playback as started.
        timerSkipButton.postDelayed(showSkipButton, skipButtonDelay);
        // Seeks to the position saved in onPause, which is 0 on the first prepare.
        mp.seekTo(currentVideoPosition);
        mp.start();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The spinner is shown on every resume, and onPrepared hides it when playback restarts.
        progressBar.setVisibility(View.VISIBLE);
        if (isTimerCompleted) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }
}
