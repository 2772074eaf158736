/*
 * Receives activity-transition intents, keeps the activity type of the last event in the batch,
 * and saves it through UserActivityManager. The logger is initialized first so the start and end
 * entries written on every path are kept. An intent with no transition result, or with no events,
 * ends without saving anything.
 */
package ai.cyrifen.sdk.core;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import app.tracking.UserActivity;
import app.tracking.UserActivityManager;

import java.util.List;

public class UserActivityIntentService extends IntentService {

    public static final String SERVICE_NAME = UserActivityIntentService.class.getSimpleName();

    @SuppressWarnings("unused") // Android needs a non-parametrized constructor to use as entry point
    public UserActivityIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log(CyrifenLogger.TAG_SDK_FLOW_START, SERVICE_NAME + ".onHandleIntent()");
        if (!ActivityTransitionResult.hasResult(intent)) {
            CyrifenLogger.log(CyrifenLogger.TAG_SDK_FLOW_END, SERVICE_NAME + ".onHandleIntent()");
            return;
        }

        ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
        if (result != null && result.getTransitionEvents() != null && !result.getTransitionEvents().isEmpty()) {
            List<ActivityTransitionEvent> transitionEvents = result.getTransitionEvents();
            // The last event in the list is taken as the current activity, and earlier events in
            // the same batch are ignored.
            ActivityTransitionEvent last = transitionEvents.get(transitionEvents.size() - 1);
            UserActivity userActivity = new UserActivity(last.getActivityType());
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Detected UserActivity: " + userActivity.toString());
            // UserActivityManager is initialized with the application context on every intent,
            // before the save.
            UserActivityManager.init(getApplicationContext());
            UserActivityManager.saveUserActivity(userActivity);
            CyrifenLogger.log(CyrifenLogger.TAG_SDK_FLOW_END, SERVICE_NAME + ".onHandleIntent()");
            return;
        }
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No Activity transitions in intent");
        CyrifenLogger.log(CyrifenLogger.TAG_SDK_FLOW_END, SERVICE_NAME + ".onHandleIntent()");
    }
}
