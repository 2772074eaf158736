/*
 * Holds process-wide static state for tracking the user's activity. init creates the multi-process
 * storage and the activity-recognition client once, and isInitialised requires both. start
 * registers for transitions into the five listed activity types, delivered to
 * UserActivityIntentService through a PendingIntent, and stop unregisters with an equal
 * PendingIntent. loadUserActivity and saveUserActivity read and write the serialized UserActivity
 * under the "user_activity" key and throw IllegalStateException unless init has run.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.core.UserActivityIntentService;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class UserActivityManager {
  public static final String TAG = "x2";

  public static MultiProcessStorage storage;

  public static ActivityRecognitionClient activityClient;

  /**
   * Each type becomes one ENTER transition in createTransitionRequest, so adding a type here
   * widens what wakes the service. Exit transitions are never requested.
   */
  public static int[] transitionTypes = {
      DetectedActivity.STILL,
      DetectedActivity.ON_BICYCLE,
      DetectedActivity.WALKING,
      DetectedActivity.RUNNING,
      DetectedActivity.IN_VEHICLE
  };

  public static void ensureInitialised() {
    if (!isInitialised()) {
      throw new IllegalStateException(TAG + " has not yet been initialised.");
    }
  }

  public static ActivityTransitionRequest createTransitionRequest() {
    List<ActivityTransition> list = new ArrayList<ActivityTransition>();
    for (int type : transitionTypes) {
      list.add(createTransition(type));
    }

    return new ActivityTransitionRequest(list);
  }

  public static UserActivity loadUserActivity() {

    CyrifenLogger.log("STORAGE", "Loading UserActivity");

    ensureInitialised();

    // When nothing has been stored yet, UserActivity.fromJson receives the empty-string default.
    String data = storage.getString("user_activity", "");
    UserActivity activity = UserActivity.fromJson(data);

    CyrifenLogger.log("STORAGE - DATA", activity.toString());

    return activity;
  }

  public static PendingIntent createPendingIntent(Context context) {
    // The PendingIntent triggered by the Activity Recognition API when the current user activity
    // changes to one of the selected ones.
    Intent intent = new Intent(context, UserActivityIntentService.class);
    // FLAG_MUTABLE exists only from API 31; the system must be able to add the transition
    // result extras. Request code 0 and the same Intent let stop match
    // the PendingIntent registered in start.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
      return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    } else {
      return PendingIntent.getService(context, 0, intent, 0);
    }
  }

  public static ActivityTransition createTransition(int activityType) {
    return new ActivityTransition.Builder()
        .setActivityType(activityType)
        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        .build();
  }

  public static void init(Context context) {
    // Repeat calls keep the existing storage and client, so both stay built from the context of
    // the first call.
    if (isInitialised()) {
      return;
    }

    // A dedicated multi-process storage holds the user activity.
    storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");

    // Listen to user activity.
    activityClient = ActivityRecognition.getClient(context);
  }

  public static boolean isInitialised() {
    return storage != null && activityClient != null;
  }

  public static void onUpdateSuccess(Void aVoid) {
    CyrifenLogger.log("SDK_FLOW", "UAT success");
  }

  public static void onUpdateFailure(Exception e) {
    CyrifenLogger.log("SDK_FLOW", "UAT failure: " + e.getMessage());
  }

  public static void start(Context context) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");

    init(context);

    // Make sure we have correctly initialised the SettingsManager.
    SettingsManager.init(context);

    // Request and listen to user activity changes.
    CyrifenLogger.log("SDK_FLOW", "Requesting User Activity Transition updates");
    // The request completes asynchronously: the method returns before either listener fires, and
    // the listeners only log the outcome.
    Task<Void> task = activityClient.requestActivityTransitionUpdates(createTransitionRequest(), createPendingIntent(context));
    task.addOnSuccessListener((Void aVoid) -> onUpdateSuccess(aVoid));
    task.addOnFailureListener((Exception e) -> onUpdateFailure(e));

    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
  }

  public static void stop(Context context) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");

    // Calling init lets stop work in a process where start never ran, since it needs only a client
    // and an equal PendingIntent.
    init(context);

    // Remove the transition updates requested in start().
    activityClient.removeActivityTransitionUpdates(createPendingIntent(context));

    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
  }

  public static void saveUserActivity(UserActivity activity) {

    CyrifenLogger.log("STORAGE", "Storing UserActivity");

    ensureInitialised();

    // A null activity removes the key, so the next load sees the empty-string default again.
    if (activity == null) {
      CyrifenLogger.log("STORAGE - DATA", "null");
      storage.remove("user_activity").commit();

    } else {
      CyrifenLogger.log("STORAGE - DATA", activity.toString());
      // The stored text is activity.toString(), the same string loadUserActivity later hands to
      // UserActivity.fromJson.
      storage.putString("user_activity", activity.toString()).commit();
    }
  }
}
