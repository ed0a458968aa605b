/*
 * Wraps Android's SpeechRecognizer. start builds a free-form recognition intent with partial
 * results on and the caller's extras added, then posts the work to the main thread, where the
 * recognizer is created once and reused. An inner listener forwards ready, begin, partial, final,
 * finish and error events to the IRecogListener, turning errors into a code plus a short message.
 * release destroys the recognizer, so the next start builds a new one. Because every recognizer
 * call is posted to the same handler, a stop or release issued after start runs after it.
 */
package com.veldetra.utils.voice.recog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.veldetra.utils.voice.recog.listener.IRecogListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 语音识别：交给系统的 SpeechRecognizer，事件转给 IRecogListener。
 * SpeechRecognizer 只能在主线程使用，所以各操作都投递到主线程执行。
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";
    private final Context context;
    private final IRecogListener listener;
    /**
     * All access to speechRecognizer goes through this handler, so the field is only ever read and
     * written on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer speechRecognizer;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 开始识别，params 中的值按类型放入识别 Intent 的 extras
     */
    public void start(Map<String, Object> params) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Turns on the partial results that reach onPartialResults.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // Values that are not Integer, Boolean or String are skipped, so a Long or Float never
        // reaches the intent.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            }
        }
        MyLogger.info(TAG, "start " + params);
        // The intent is built on the caller's thread, and only the recognizer work is posted.
        mainHandler.post(() -> {
            // Created on the first start and reused until release clears it.
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                speechRecognizer.setRecognitionListener(new Listener());
            }
            speechRecognizer.startListening(intent);
        });
    }

    public void stop() {
        mainHandler.post(() -> {
            if (speechRecognizer != null) {
                // Ends audio capture, and results for speech already heard still arrive through
                // onResults.
                speechRecognizer.stopListening();
            }
        });
    }

    public void release() {
        mainHandler.post(() -> {
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
                // Cleared so that a later start creates a new recognizer instead of using the
                // destroyed one.
                speechRecognizer = null;
            }
        });
    }

    private static String firstResult(Bundle results) {
        // Takes the top candidate. A null bundle or an empty list gives an empty string rather
        // than null, so listeners always receive text.
        ArrayList<String> list = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    private static String errorMessage(int error) {
        // Both network codes share one message, and any code not listed gets the generic one.
        switch (error) {
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "ASR Engine is busy";
            case SpeechRecognizer.ERROR_AUDIO:
                return "recorder open failed";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "network error";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "no match";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "no speech";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "no permission";
            default:
                return "recognition error";
        }
    }

    /**
     * Forwards only ready, begin, partial, final and error events, and drops RMS, buffer,
     * end-of-speech and other events.
     */
    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            listener.onAsrReady();
        }

        @Override
        public void onBeginningOfSpeech() {
            listener.onAsrBegin();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            listener.onAsrFinishError(error, errorMessage(error));
        }

        @Override
        public void onResults(Bundle results) {
            // A final result is always followed by finish, while the error path reports only the
            // error.
            listener.onAsrFinalResult(firstResult(results));
            listener.onAsrFinish();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            listener.onAsrPartialResult(firstResult(partialResults));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
