/*
 * Java side of a native audio engine loaded from the native-audio-jni library. initTrack must run
 * first: it builds the engine, creates the buffer queue and sets the STOPPED state. write copies
 * PCM data into fixed-size buffers on that queue. play switches to PLAYING and submits the head
 * buffer through playPCM. Each playFinished call submits the next buffer, and an empty queue turns
 * the state to PAUSED. The queue and the play state are read and written under this object's
 * monitor.
 */
package com.android.nativeaudio;

import java.util.ArrayDeque;

public class OpenSLAudioTrack {
   public static final int PLAYSTATE_INVALID = 0;
   public static final int PLAYSTATE_PAUSED = 2;
   public static final int PLAYSTATE_PLAYING = 3;
   public static final int PLAYSTATE_STOPPED = 1;
   private static final String EXCEPTION_ADJUST_VOLUME = "Exception adjusting OpenSLAudioTrack\'s volume";
   private static final String EXCEPTION_CREATE_ENGINE = "Exception creating OpenSLAudioTrack\'s native engine";
   private static final String EXCEPTION_MUTE = "Exception muting / unmuting OpenSLAudioTrack";
   private static final String EXCEPTION_PLAY_PCM = "Exception playing your PCM buffer";
   private boolean isPaused = false;
   /**
    * Stays INVALID until initTrack succeeds.
    */
   private int mPlaystate = PLAYSTATE_INVALID;
   /**
    * Null until initTrack runs, so write or play before then throws NullPointerException.
    */
   private ArrayDeque<byte[]> queue;
   /**
    * Counter kept in Java within 0 to 5, starting at 5. The native volume is adjusted separately
    * by adjustVolume.
    */
   private int volume = 5;

   private static native boolean adjustVolume(boolean increase);

   private static native boolean createEngine(OpenSLAudioTrack track, int channels, int sampleRate, boolean firstMode, int encoding);

   private static native boolean mute(boolean mute);

   private static native boolean playPCM(byte[] buffer);

   private static native boolean shutdown();

   static
   {
      // Runs when the class loads, before any native method can be called. A missing library
      // raises UnsatisfiedLinkError here.
      System.loadLibrary("native-audio-jni");
   }

   public final class AudioTrackException extends Exception {
      public AudioTrackException(String append) { super(append); }
   }

   public enum PcmEncoding {
      PCM_ENCODING_8(8),
      PCM_ENCODING_16(16),
      PCM_ENCODING_20(20),
      PCM_ENCODING_24(24),
      PCM_ENCODING_28(28),
      PCM_ENCODING_32(32),
      PCM_ENCODING_64(64);

      private final int value;

      private PcmEncoding(int value) {
         this.value = value;
      }

      final int getValue() {
         return this.value;
      }
   }

   public static final class PlayMode {
      public static final int VALUE_ONE = 1;
      public static final int VALUE_TWO = 2;
      private static final int[] VALUES;

      static {
         VALUES = new int[]{VALUE_ONE, VALUE_TWO};
      }


      protected PlayMode() {
      }
   }

   public OpenSLAudioTrack() {
   }

   public void play() throws OpenSLAudioTrack.AudioTrackException {
      // A second play while already PLAYING does nothing, so only one buffer is in flight.
      // Otherwise the state becomes PLAYING before a buffer is submitted, which executePlay
      // requires.
      if(PLAYSTATE_PLAYING != this.getPlayState()) {
         this.setPlayState(PLAYSTATE_PLAYING);
         this.executePlay();
      }

   }

   private void executePlay() throws OpenSLAudioTrack.AudioTrackException {
      byte[] data;
      synchronized(this) {
         // poll returns null on an empty queue instead of throwing.
         data = this.queue.poll();
      }

      // When the state is not PLAYING, a polled buffer is taken off the queue without being
      // played.
      if(PLAYSTATE_PLAYING == this.getPlayState() && data != null) {
         if(!playPCM(data)) {
            throw new OpenSLAudioTrack.AudioTrackException(EXCEPTION_PLAY_PCM);
         }
      } else if(data == null) {
         // An empty queue ends playback by moving to PAUSED, so a later play call restarts
         // submission after more data is written.
         this.setPlayState(PLAYSTATE_PAUSED);
      }

   }

   public void pause() {
      this.setPlayState(PLAYSTATE_PAUSED);
   }

   /**
    * offsetInBytes plus sizeInBytes must stay within audioData, or arraycopy throws. The result is
    * the queue's add result.
    */
   public boolean write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
      // Each queued buffer is 2048 bytes. Shorter input is zero-padded, and a size over 2048
      // bytes makes arraycopy throw.
      byte[] audioBuffer = new byte['\u0800'];
      System.arraycopy(audioData, offsetInBytes, audioBuffer, 0, sizeInBytes);
      synchronized(this) {

         return this.queue.add(audioBuffer);
      }
   }

   public final void playFinished() throws OpenSLAudioTrack.AudioTrackException {
      // Submits the next queued buffer. After pause, the PLAYING check in executePlay stops
      // further playPCM calls.
      this.executePlay();
   }

   private void setPlayState(int state) {
      synchronized(this) {
         this.mPlaystate = state;
      }
   }

   public int getPlayState() {
      synchronized(this) {
         return this.mPlaystate;
      }
   }

   public void setVolume(boolean isIncrease) throws OpenSLAudioTrack.AudioTrackException {
      // Clamps the counter: with volume at 5 an increase leaves it at 5, and at 0 a decrease
      // leaves it at 0. adjustVolume is still called in both cases.
      if(isIncrease && this.volume < 5) {
         ++this.volume;
      } else if(!isIncrease && this.volume > 0) {
         --this.volume;
      }

      if(!adjustVolume(isIncrease)) {
         throw new OpenSLAudioTrack.AudioTrackException(EXCEPTION_ADJUST_VOLUME);
      }
   }

   public int getVolume() {
      return this.volume;
   }

   public void setMute(boolean mute) throws OpenSLAudioTrack.AudioTrackException {
      if(!mute(mute)) {
         throw new OpenSLAudioTrack.AudioTrackException(EXCEPTION_MUTE);
      }
   }

   public void dispose() {
      shutdown();
   }

   public void initTrack(int channels, int sampleRate, int playMode, PcmEncoding pcmEncoding) throws AudioTrackException {
      // playMode VALUE_ONE becomes firstMode true, and any other value false. The encoding is
      // passed as its bit count, for example PCM_ENCODING_16 passes 16.
      if (!createEngine(this, channels, sampleRate, playMode == PlayMode.VALUE_ONE, pcmEncoding.getValue()))
         throw new AudioTrackException(EXCEPTION_CREATE_ENGINE);
      // Created only after the engine succeeds, so a failed initTrack leaves the queue and state
      // as they were. A repeated call drops previously queued buffers.
      queue = new ArrayDeque();
      setPlayState(PLAYSTATE_STOPPED);
   }
}
