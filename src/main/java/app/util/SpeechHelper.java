/*
 * Reads text aloud with one TextToSpeech engine held in static fields, swapping a speak button for
 * a stop button while speech runs. A SpeechHelper must be constructed first, since that creates
 * the shared Handler. initTextToSpeech must then be called to create the engine before the static
 * methods do anything. speakWithToggle starts speech and polls the speaking flag until the
 * utterance listener or stopSpeaking clears it, then restores the buttons.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

public class SpeechHelper {
  private static TextToSpeech tts;
  /**
   * Set only by speak, and only when the engine was idle.
   */
  private static boolean speaking = false;
  /**
   * Static so the static methods can post to it. Each new SpeechHelper replaces it with a Handler
   * on the constructing thread.
   */
  private static Handler handler;
  /**
   * Only the most recently started polling runnable is kept.
   */
  private static Runnable highlightRunnable;
  private Context context;

  public SpeechHelper(
          Context context) {
    this.context = context;
    handler = new Handler();
  }

  /**
   * Restores the buttons at once instead of waiting for the next poll. A poll still pending then
   * sees speaking false and restores them again.
   */
  public static void resetSpeechViews(
          View speakButton, View stopButton) {
    stopSpeaking();
    speakButton.setVisibility(View.VISIBLE);
    stopButton.setVisibility(View.GONE);
  }

  public static void speakWithToggle(
      View speakButton,
          View stopButton,
      String text) {
    try {
      // While speech is running, a tap does nothing, so repeated taps do not restart the text.
      if (!speaking) {
        if (speakButton != null) {
          String toSpeak = text;
          // Empty text falls back to the button's tag. For example, text "" with tag "Hello"
          // speaks "Hello".
          if (toSpeak.equals("")
              && speakButton.getTag() != null) {
            toSpeak = speakButton.getTag().toString();
          }
          speak(toSpeak);
          speakButton.setVisibility(View.GONE);
          stopButton.setVisibility(View.VISIBLE);
          // Polls every 100 ms until speaking is cleared by onDone, onError or stopSpeaking, then
          // restores the speak and stop buttons.
          highlightRunnable =
              new Runnable() {
                @Override
                public void run() {
                  if (!speaking) {
                    speakButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    handler.removeCallbacks(highlightRunnable);
                  } else {
                    // Every 100 milliseconds, check speaking status and act accordingly
                    handler.postDelayed(this, 100);
                  }
                  Log.v("TTS", "Speaking");
                }
              };
          handler.postDelayed(highlightRunnable, 100);
        }
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public static void speak(String text) {
    try {
      // If the engine is already speaking, the call is ignored and the flag is left alone.
      // Otherwise QUEUE_FLUSH drops anything still queued. The utterance id passed is the
      // constant's own value, and the listener callbacks ignore it.
      if (!tts.isSpeaking()) {
        speaking = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * Does nothing before initTextToSpeech has created the engine.
   */
  public static void stopSpeaking() {
    if (tts != null) {
      speaking = false;
      tts.stop();
    }
  }

  /**
   * Engine setup is asynchronous. onInit runs later, after tts has been assigned, and a failed
   * init only shows a toast.
   */
  public void initTextToSpeech() {
    try {
      tts =
          new TextToSpeech(
              context,
              new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                  if (status == TextToSpeech.SUCCESS) {
                    // The language and listener are only set after a successful init. After that,
                    // speaking is cleared only by onDone, onError or stopSpeaking.
                    tts.setLanguage(Locale.UK);
                    Log.v("TTS", "Text To Speech success...");
                    tts.setOnUtteranceProgressListener(
                        new UtteranceProgressListener() {
                          @Override
                          public void onStart(String utteranceId) {
                            Log.v("TTS", "onStart...");
                          }

                          @Override
                          public void onDone(String utteranceId) {
                            speaking = false;
                          }

                          @Override
                          public void onError(String utteranceId) {
                            speaking = false;
                          }
                        });
                  } else {
                    Toaster.show(
                        context, "Sorry! Text To Speech failed...");
                  }
                }
              });
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
