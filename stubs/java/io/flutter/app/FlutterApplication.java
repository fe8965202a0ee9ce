package io.flutter.app;

import android.app.Application;

/**
 * Stand-in for Flutter's v1 embedding Application (the engine is not served here and no Dart code
 * ships with the app): a plain Application.
 */
public class FlutterApplication extends Application {
}
