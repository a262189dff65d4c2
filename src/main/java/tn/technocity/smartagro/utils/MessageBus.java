package tn.technocity.smartagro.utils;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide channel for live JSON messages (device values and board status) from the RabbitMQ
 * services to the screens. Observers only see the latest message.
 */
public class MessageBus {

    private static MessageBus instance;

    /**
     * Holds only the last message. A newly added observer receives it at once, even if an earlier
     * observer already handled it.
     */
    private final MutableLiveData<String> liveMessage = new MutableLiveData<>();

    private MessageBus() {
    }

    /**
     * synchronized so that RabbitMQ threads and the main thread asking at the same time all get
     * one instance.
     */
    public static synchronized MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    /**
     * On the main thread the message is delivered at once, so messages posted one after another
     * each reach observers; from another thread it goes through postValue, where only the last of
     * several quick posts may be seen.
     */
    public void post(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveMessage.setValue(message);
        } else {
            liveMessage.postValue(message);
        }
    }

    public LiveData<String> getLiveMessage() {
        return liveMessage;
    }
}
